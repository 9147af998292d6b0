/*
 * Runs table find on a TableAdapter that TableServer feeds with rows. The test builds a FindDialog
 * over the view on the event thread and types a criterion into its criteria table. After each
 * button press it reads the view's selected row. The view, find and window fields are shared by
 * the helpers, and teardown clears the server connection.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.ServerConnection;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.pres.adapters.TableServer;
import candle.fw.util.ExpressionPredicate;

import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Table find on a table view: FindDialog with FindTablePanelHandler over TableAdapter.findObject. */
public class TableFindTest {
    private TableAdapter view;
    private FindDialog find;
    private JDialog window;

    @After
    public void tearDown() throws Exception {
        ServerConnection.setConnection(null);
    }

    /** Puts "Name == text" (a string predicate) in the first criteria row. */
    private void criterion(final String text) throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                JTable criteria = (JTable) DialogDriver.find(window, JTable.class, null);
                // Row 0, whose label column must read Name, gets an == predicate on #SYS.NAME in
                // column 1. Attribute type 4 is set on it, and the doc comment calls that a string
                // predicate.
                ExpressionPredicate p = new ExpressionPredicate("VALUE", "#SYS.NAME", "==", text, "AND");
                p.setAttributeType(Long.valueOf(4));
                assertEquals("Name", criteria.getValueAt(0, 0));
                ((TableModelAdapter) criteria.getModel()).setValueAt(p, 0, 1);
            }
        });
    }

    private int press(final AbstractButton b) throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        // onEdt has returned by this point, so the selection read here reflects the click.
        return view.getTableComponent().getSelectedRow();
    }

    /**
     * "Name == system" matches by prefix: Find selects the first such row, Find Next the next;
     * without Match case "System2" finds system2; a miss says so.
     */
    @Test
    public void findSelectsMatchingRowsAndReportsAMiss() throws Exception {
        ServerConnection.setConnection(new TableServer());
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                view = new TableAdapter();
                view.setWorkspace(new Workspace(null, null));
                view.getState().putProperty("-1022", "Load");
                new Context(new ContextGroup(null), view, new PBasedRequest("QUERY", 0, "QUERY", "Q1")).restoreModel((PBased) null, 0);
                find = FindDialog.make(null, view);
                window = (JDialog) find.getComponent();
                find.run();
            }
        });
        criterion("system");
        // "system" matches by prefix: Find selects row 0 and Find Next moves on to row 1.
        assertEquals(0, press(find.getFindButton()));
        assertEquals(1, press(find.getFindNextButton()));
        criterion("System2");
        ((AbstractButton) DialogDriver.find(window, AbstractButton.class, "CHKBOX_CASE_SENSITIVE")).setSelected(false);
        assertEquals(2, press(find.getFindNextButton()));
        criterion("host");
        // A miss shows a modal message, so the click is queued and closeMessage supplies the
        // message's text.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find.getFindNextButton().doClick();
            }
        });
        assertEquals(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("SEARCH_ROW_NOT_FOUND"),
                DialogDriver.closeMessage());
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // editClose with a null argument closes the dialog on the event thread before
                // teardown clears the connection.
                find.editClose(null);
            }
        });
    }
}
