/*
 * Tests the Find dialog on a navigator tree. FindActionHandler opens the dialog on a TreeAdapter,
 * and the test keeps the adapter, dialog and window in fields so that runnables on the EDT and the
 * test thread share them. Each step toggles one option box and presses Find Next. It then checks
 * that the adapter's cursor moved and that the tree's selection follows it. A final miss shows the
 * not-found message, leaves the cursor where it was and records the criteria, and closing the
 * dialog clears it from the adapter.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.util.FixMessageFormat;

import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FindDialogTest {

    private TreeAdapter adapter;
    private FindDialog find;
    private JDialog window;

    private void click(final String box) throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) DialogDriver.find(window, AbstractButton.class, box)).doClick();
            }
        });
    }

    /** Presses Find Next and gives the node the view moved to. */
    private Object next() throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                find.getFindNextButton().doClick();
            }
        });
        // The tree's selected node must equal the cursor, so every move also selects the node in
        // the JTree.
        assertEquals(adapter.getCursor(), ((JTree) adapter.getComponent()).getSelectionPath().getLastPathComponent());
        return adapter.getCursor();
    }

    /** The Find action on the navigator tree: case, wrap, backwards, a miss, the criteria history. */
    @Test
    public void findTextInTree() throws Exception {
        // The tree is Enterprise with two children, Linux Systems (which has the child linux01)
        // and Windows Systems.
        final PBasedTree tree = new PBasedTree();
        PBasedModel root = new PBasedModel("0", "NODE", "Enterprise");
        PBasedModel linux = new PBasedModel("1", "NODE", "Linux Systems");
        PBasedModel linux01 = new PBasedModel("2", "NODE", "linux01");
        PBasedModel windows = new PBasedModel("3", "NODE", "Windows Systems");
        tree.addEdge(root, linux, null);
        tree.addEdge(linux, linux01, null);
        tree.addEdge(root, windows, null);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                adapter = TreeAdapter.make();
                adapter.setModel(tree);
                // Running the action opens the dialog on the adapter, which then holds it until
                // editClose.
                new FindActionHandler().execute(adapter.getActionContext(), new Object[0], new Object[0], -1);
                find = (FindDialog) adapter.getFindDialog();
                window = (JDialog) find.getComponent();
                JComboBox combo = (JComboBox) DialogDriver.find(window, JComboBox.class, "COMBO_FIND_CRITERIA");
                // typed, and taken by the combo box as the focus moves to Find
                combo.setSelectedItem("linux");
                find.getFindButton().doClick();
            }
        });
        // The first Find for "linux" lands on linux01. Each box click below toggles one option
        // before Find Next, and the cursor alternates between linux01 and Linux Systems.
        assertEquals(linux01, adapter.getCursor());
        click("CHKBOX_CASE_SENSITIVE");
        assertEquals(linux, next());
        click("CHKBOX_BACKWARDS");
        assertEquals(linux01, next());
        click("CHKBOX_WRAP_SEARCH");
        assertEquals(linux, next());
        // The last Find Next is queued rather than run with onEdt, because it raises a message
        // box. The box says SEARCH_ITEM_NOT_FOUND filled with "linux", and the cursor stays on
        // Linux Systems.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find.getFindNextButton().doClick();
            }
        });
        String notFound = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("SEARCH_ITEM_NOT_FOUND");
        assertEquals(FixMessageFormat.format(notFound, new String[] { "linux" }), DialogDriver.closeMessage());
        assertEquals(linux, adapter.getCursor());
        assertTrue(adapter.getPreviousCriteria().contains("linux"));
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                find.editClose(null);
            }
        });
        // editClose drops the adapter's reference to the dialog.
        assertEquals(null, adapter.getFindDialog());
    }
}
