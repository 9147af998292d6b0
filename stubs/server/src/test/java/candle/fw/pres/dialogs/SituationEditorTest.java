package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.ServerConnection;
import candle.fw.model.SituationHelper;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.Workplace;
import candle.fw.util.CNPAppContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MonitoringServer;

/**
 * The situation editor's jobs, from the navigator node's popup action (kfw.EditSituations) on,
 * against the server stand-in.
 */
public class SituationEditorTest {
    private static Workplace workplace;
    private SituationPropertiesDialog editor;

    @BeforeClass
    public static void openMainWindow() throws Exception {
        System.setProperty("-17003c", "true");
        ServerConnection.setConnection(new MonitoringServer());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                workplace = Workplace.open(new JFrame(), new CNPAppContext("CNP_WINDOW_1"), null);
            }
        });
    }

    @After
    public void close() throws Exception {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                edt(() -> { w.dispose(); return null; });
        SituationHelper.FlushCache();
    }

    // ---- helpers

    public static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(t);
        return t.get();
    }

    /** Runs r on the event thread without waiting (it may open a modal dialog). */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(150);
            edt(() -> null);
        }
    }

    /**
     * The showing dialog whose title or message holds text, waited for up to 10 s; then settled, as
     * an option pane clears its value when its shown event comes, so an earlier press is lost.
     */
    static JDialog dialog(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && (String.valueOf(((JDialog) w).getTitle()).contains(text)
                        || message((JDialog) w).contains(text))) {
                    settle();
                    return (JDialog) w;
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showing " + text);
    }

    /** The showing dialog window of class c (a JDialog or a DialogAdapter), waited for up to 10 s. */
    static JDialog window(Class c) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && (c.isInstance(w)
                        || c.isInstance(((JDialog) w).getRootPane().getClientProperty(DialogAdapter.class))))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + c.getName() + " showing");
    }

    /** Presses the editor's tool whose tip is the KfwBundle text of key. */
    void tool(String key) throws Exception {
        String tip = candle.fw.resources.KfwBundle.getBundle().getString(key);
        for (AbstractButton b : buttons(editor.getWindow()))
            if (tip.equals(b.getToolTipText())) {
                later(() -> b.doClick());
                return;
            }
        throw new AssertionError("no tool " + tip);
    }

    static List<javax.swing.JLabel> labels(Container in) {
        List<javax.swing.JLabel> all = new ArrayList<javax.swing.JLabel>();
        for (Component c : in.getComponents()) {
            if (c instanceof javax.swing.JLabel) all.add((javax.swing.JLabel) c);
            if (c instanceof Container) all.addAll(labels((Container) c));
        }
        return all;
    }

    static List<AbstractButton> buttons(Container in) {
        List<AbstractButton> all = new ArrayList<AbstractButton>();
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton)
                all.add((AbstractButton) c);
            if (c instanceof Container)
                all.addAll(buttons((Container) c));
        }
        return all;
    }

    /** Creates a situation through the create tool (or create another, key KFW0065c); gives the dialog. */
    JDialog create(String key, String name, boolean ok) throws Exception {
        tool(key);
        JDialog d = window(CreateSitDialog.class);
        JTextComponent field = find(d, JTextComponent.class, "SIT_NAME");
        edt(() -> { field.setText(name); return null; });
        if (ok)
            press(d, "OK");
        return d;
    }

    /**
     * Gives a new situation its condition as its condition tab asks: picks % Processor Time in the
     * attribute dialog the tab opens, then types the value into the grid.
     */
    void condition() throws Exception {
        JDialog d = window(AttributeSelectionDialog.class);
        javax.swing.JList groups = lists(d).get(0), attrs = lists(d).get(1);
        for (int i = 0; i < 100 && groups.getModel().getSize() == 0; i++)
            Thread.sleep(50);
        edt(() -> { groups.setSelectedIndex(0); return null; });
        int pct = -1;
        for (int t = 0; t < 100 && pct < 0; t++, Thread.sleep(50))
            for (int i = 0; i < attrs.getModel().getSize(); i++)
                if ("% Processor Time".equals(((PBased) attrs.getModel().getElementAt(i)).getProperty("-1022")))
                    pct = i;
        final int at = pct;
        edt(() -> { attrs.setSelectedIndex(at); return null; });
        press(d, candle.fw.pres.ResString.getString("OK"));
        for (int i = 0; i < 100 && editor.getEditAdapter(null) == null; i++)
            Thread.sleep(100);
        javax.swing.JTable grid = find(tab("SITCONDITION"), javax.swing.JTable.class, null);
        edt(() -> {
            grid.editCellAt(0, 0);
            ((FunctorTextComponent) grid.getEditorComponent()).setText("> 90");
            return grid.getCellEditor().stopCellEditing();
        });
    }

    static String message(JDialog d) {
        JOptionPane p = find(d, JOptionPane.class, null);
        return p == null ? "" : String.valueOf(p.getMessage());
    }

    static <T extends Component> T find(Container parent, Class<T> c, String textOrName) {
        for (Component child : parent.getComponents()) {
            if (c.isInstance(child) && (textOrName == null || textOrName.equals(child.getName())
                    || child instanceof AbstractButton && textOrName.equals(((AbstractButton) child).getText())))
                return c.cast(child);
            T found = child instanceof Container ? find((Container) child, c, textOrName) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static void press(Container in, String text) throws Exception {
        final AbstractButton b = find(in, AbstractButton.class, text);
        assertNotNull("button " + text, b);
        later(() -> b.doClick());
        settle();
    }

    /** Opens the editor of the node's situations as its popup action does. */
    SituationPropertiesDialog openEditor(String nodeId) throws Exception {
        final Navigator nav = workplace.getNavigator();
        final PBasedModel node = edt(() -> (PBasedModel) nav.getNode(nodeId, true, true));
        later(() -> ObjectTypeMgr.executeAction(((candle.fw.pres.SGraphContext) nav.getCurrentContext()).getTreeAdapter().getActionContext(),
                ObjectTypeMgr.getAction("kfw.EditSituations"), node));
        JDialog window = dialog(nodeId.toLowerCase());
        editor = (SituationPropertiesDialog) window.getRootPane().getClientProperty(DialogAdapter.class);
        for (int i = 0; i < 100 && situations().isEmpty(); i++)
            Thread.sleep(100);
        settle();
        return editor;
    }

    PBasedTree tree() {
        return (PBasedTree) editor.getNavigatorModel();
    }

    /** The names of the situations in the editor's tree. */
    List<String> situations() {
        List<String> names = new ArrayList<String>();
        PBasedTree t = tree();
        if (t == null || t.getRootNode() == null)
            return names;
        for (Enumeration e = new PBasedGraph.Iterator(t, t.getRootNode(), PBasedGraph.TO_NODE, true); e.hasMoreElements();) {
            PBased n = (PBased) e.nextElement();
            if ("SITUATION".equals(n.getProperty("-1021")))
                names.add((String) n.getProperty("-1022"));
        }
        return names;
    }

    PBasedModel situation(String name) {
        PBasedTree t = tree();
        for (Enumeration e = new PBasedGraph.Iterator(t, t.getRootNode(), PBasedGraph.TO_NODE, true); e.hasMoreElements();) {
            PBasedModel n = (PBasedModel) e.nextElement();
            if (name.equals(n.getProperty("-1022")) && "SITUATION".equals(n.getProperty("-1021")))
                return n;
        }
        return null;
    }

    /** Clicks the situation's row in the tree, which opens it in the editor; gives the edit model. */
    PBasedModel select(String name) throws Exception {
        final PBasedModel n = situation(name);
        final JTree t = (JTree) editor.getNavigatorAdapter().getComponent();
        final java.awt.Rectangle row = edt(() -> {
            javax.swing.tree.TreePath p = new javax.swing.tree.TreePath(tree().getPathForNode(n));
            t.scrollPathToVisible(p);
            return t.getPathBounds(p);
        });
        later(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                        row.x + row.width / 2, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
        });
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            candle.fw.pres.EditAdapter a = (candle.fw.pres.EditAdapter) editor.getEditAdapter(null);
            if (a != null && a.getEditModel() != null && name.equals(a.getEditModel().getProperty("-1022")))
                break;
        }
        settle();
        return ((candle.fw.pres.EditAdapter) editor.getEditAdapter(null)).getEditModel();
    }

    /** Selects the editor's tab titled by the ResourceGroup id; gives its component. */
    Container tab(String id) throws Exception {
        JTabbedPane tabs = find(editor.getWindow(), JTabbedPane.class, null);
        String title = new candle.fw.pres.ResourceGroup(id).getText();
        Container c = edt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return (Container) tabs.getSelectedComponent();
        });
        settle();
        return c;
    }

    /** The situation in the editor. */
    PBasedModel edited() {
        return ((candle.fw.pres.EditAdapter) editor.getEditAdapter(null)).getEditModel();
    }

    /** Fails when a message box shows. */
    static void showing() throws Exception {
        settle();
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, null) != null)
                throw new AssertionError("message shows: " + message((JDialog) w));
    }

    static PBasedModel onServer(String name) {
        SituationHelper.FlushCache();
        return SituationHelper.GetSituationDefinition(name);
    }

    // ---- jobs

    @Test
    public void showsTheSituationsOfTheNodeOrAll() throws Exception {
        openEditor("HOSTA");
        List<String> shown = situations();
        assertTrue(shown.toString(), shown.contains("NT_High_CPU"));
        assertFalse(shown.toString(), shown.contains("UX_FS_Full"));

        tool("KFW0065b");
        JDialog filter = window(SituationPropertiesDialog.SituationFilterDialog.class);
        AbstractButton ofNode = find(filter, AbstractButton.class, candle.fw.pres.ResString.getString("SITFILTOBJ"));
        AbstractButton eligible = find(filter, AbstractButton.class, candle.fw.pres.ResString.getString("SITFILTELI"));
        edt(() -> { ofNode.doClick(); eligible.doClick(); return null; });
        press(filter, candle.fw.pres.ResString.getString("OK"));
        for (int i = 0; i < 50 && !situations().contains("UX_FS_Full"); i++)
            Thread.sleep(100);
        assertTrue(situations().toString(), situations().contains("UX_FS_Full"));
    }

    @Test
    public void createsASituationKeptOnApply() throws Exception {
        openEditor("HOSTA");
        create("KFW0065a", "NT_Disk_Low", true);
        condition();
        for (int i = 0; i < 50 && !situations().contains("NT_Disk_Low"); i++)
            Thread.sleep(100);
        assertTrue(situations().toString(), situations().contains("NT_Disk_Low"));
        assertEquals("NT_Disk_Low", edited().getProperty("-1022"));
        assertNull(onServer("NT_Disk_Low"));
        JTextComponent advice = find(tab("SITADVICE"), JTextComponent.class, null);
        edt(() -> { advice.setText("Free some disk space."); return null; });
        press(editor.getWindow(), candle.fw.pres.ResString.getString("APPLY"));
        showing();
        assertEquals("Free some disk space.", onServer("NT_Disk_Low").getProperty("-17004"));
    }

    /** Creates a situation with that name and advice and applies it. */
    void createAndApply(String name) throws Exception {
        create("KFW0065a", name, true);
        condition();
        for (int i = 0; i < 50 && !name.equals(edited() == null ? null : edited().getProperty("-1022")); i++)
            Thread.sleep(100);
        settle();
        JTextComponent advice = find(tab("SITADVICE"), JTextComponent.class, null);
        edt(() -> { advice.setText("Advice of " + name); return null; });
        press(editor.getWindow(), candle.fw.pres.ResString.getString("APPLY"));
        showing();
        assertNotNull(onServer(name));
    }

    @Test
    public void refusesAnInvalidOrTakenName() throws Exception {
        openEditor("HOSTA");
        createAndApply("NT_Taken");
        JDialog d = create("KFW0065a", "1 bad name", false);
        assertFalse(find(d, AbstractButton.class, "OK").isEnabled());
        JTextComponent field = find(d, JTextComponent.class, "SIT_NAME");
        edt(() -> { field.setText("NT_Taken"); return null; });
        press(d, "OK");
        JDialog refusal = dialog("NT_Taken");
        assertTrue(message(refusal), message(refusal).contains("NT_Taken"));
        press(refusal, "OK");
        press(window(CreateSitDialog.class), candle.fw.pres.ResString.getString("CANCEL"));
        showing();
        assertEquals(1, java.util.Collections.frequency(situations(), "NT_Taken"));
    }

    @Test
    public void createsAnotherFromTheSelected() throws Exception {
        openEditor("HOSTA");
        select("NT_High_CPU");
        create("KFW0065c", "NT_High_CPU_Copy", true);
        for (int i = 0; i < 50 && !situations().contains("NT_High_CPU_Copy"); i++)
            Thread.sleep(100);
        settle();
        press(editor.getWindow(), candle.fw.pres.ResString.getString("APPLY"));
        showing();
        assertEquals(onServer("NT_High_CPU").getProperty("-17007a"), onServer("NT_High_CPU_Copy").getProperty("-17007a"));
    }

    @Test
    public void deletesAfterConfirmUnlessOthersUseIt() throws Exception {
        openEditor("HOSTA");
        select("NT_High_CPU");
        tool("KFW0065e");
        press(dialog(candle.fw.resources.KfwBundle.getBundle().getString("KFWc0698b")), "Yes");
        JDialog refusal = dialog(candle.fw.resources.KfwBundle.getBundle().getString("XREF_TITLE"));
        assertTrue(message(refusal), message(refusal).contains("NT_CPU_Interrupts"));
        press(refusal, candle.fw.resources.KfwBundle.getBundle().getString("XREF_CANCEL"));
        showing();
        assertNotNull(onServer("NT_High_CPU"));
        assertTrue(situations().contains("NT_High_CPU"));

        createAndApply("NT_Short_Lived");
        select("NT_Short_Lived");
        tool("KFW0065e");
        JDialog confirm = dialog(candle.fw.resources.KfwBundle.getBundle().getString("KFWc0698b"));
        assertTrue(message(confirm), message(confirm).contains("NT_Short_Lived"));
        press(confirm, "Yes");
        for (int i = 0; i < 150 && situations().contains("NT_Short_Lived"); i++)
            Thread.sleep(100);
        showing();
        assertFalse(situations().contains("NT_Short_Lived"));
        assertNull(onServer("NT_Short_Lived"));
    }

    @Test
    public void savesWithOKAndShowsItOnReopening() throws Exception {
        openEditor("HOSTA");
        select("NT_CPU_Interrupts");
        JTextComponent advice = find(tab("SITADVICE"), JTextComponent.class, null);
        edt(() -> { advice.setText("Look at the interrupts."); return null; });
        press(editor.getWindow(), "OK");
        showing();
        assertFalse(editor.getWindow() != null && editor.getWindow().isShowing());
        openEditor("HOSTA");
        select("NT_CPU_Interrupts");
        assertEquals("Look at the interrupts.", find(tab("SITADVICE"), JTextComponent.class, null).getText());
    }

    /** Runs the action as the editor tree's popup does on the situation. */
    void popup(String action, String name) throws Exception {
        final PBasedModel n = situation(name);
        final java.util.Hashtable table = editor.getNavigatorAdapter().getActionContext();
        later(() -> ObjectTypeMgr.executeAction(table, ObjectTypeMgr.getAction(action), editor.new SelectedTreeNode(tree(), n)));
    }

    @Test
    public void startsAndStops() throws Exception {
        openEditor("HOSTA");
        popup("kfw.StopSituation", "NT_High_CPU");
        for (int i = 0; i < 50 && !Integer.valueOf(0).equals(onServer("NT_High_CPU").getProperty("-17031")); i++)
            Thread.sleep(100);
        assertEquals(0, onServer("NT_High_CPU").getProperty("-17031"));
        popup("kfw.StartSituation", "NT_High_CPU");
        for (int i = 0; i < 50 && !Integer.valueOf(1).equals(onServer("NT_High_CPU").getProperty("-17031")); i++)
            Thread.sleep(100);
        assertEquals(1, onServer("NT_High_CPU").getProperty("-17031"));
    }

    @Test
    public void actionTabKeepsTheCommand() throws Exception {
        openEditor("HOSTA");
        createAndApply("NT_With_Action");
        Container action = tab("TAKEACTION");
        JTextComponent command = find(action, JTextComponent.class, null);
        AbstractButton each = find(action, AbstractButton.class, candle.fw.resources.KfwBundle.getBundle().getString("SITACTION-17010"));
        edt(() -> { command.setText("net send admin busy"); each.doClick(); return null; });
        press(editor.getWindow(), candle.fw.pres.ResString.getString("APPLY"));
        showing();
        assertEquals("net send admin busy", onServer("NT_With_Action").getProperty("-17009"));
        assertEquals(Boolean.TRUE, onServer("NT_With_Action").getProperty("-17010"));
    }

    @Test
    public void forwardsEventsToTheChosenServer() throws Exception {
        openEditor("HOSTA");
        createAndApply("NT_Forwarded");
        Container tec = tab("SITTEC");
        javax.swing.JList servers = find(tec, javax.swing.JList.class, "-17003b");
        javax.swing.JComboBox severity = find(tec, javax.swing.JComboBox.class, "-17003a");
        assertEquals(3, servers.getModel().getSize());
        edt(() -> { servers.setSelectedIndex(1); severity.setSelectedItem("Warning"); return null; });
        press(editor.getWindow(), candle.fw.pres.ResString.getString("APPLY"));
        showing();
        assertEquals("Array[2]", String.valueOf(onServer("NT_Forwarded").getProperty("-17003b")));
        assertEquals("Warning", onServer("NT_Forwarded").getProperty("-17003a"));
    }

    @Test
    public void untilTabKeepsTheUntilSituationAndInterval() throws Exception {
        openEditor("HOSTA");
        select("NT_CPU_Interrupts");
        Container until = tab("SITUNTIL");
        AbstractButton bySit = find(until, AbstractButton.class, "SIT_UNTIL_SIT_CHECKBOX");
        javax.swing.JComboBox choice = find(until, javax.swing.JComboBox.class, "SIT_UNTIL_SELECTED_SIT");
        for (int i = 0; i < 50 && choice.getItemCount() == 0; i++)
            Thread.sleep(100);
        List<Object> offered = new ArrayList<Object>();
        for (int i = 0; i < choice.getItemCount(); i++)
            offered.add(choice.getItemAt(i));
        assertFalse(offered.toString(), offered.contains("NT_High_CPU") || offered.contains("NT_CPU_Interrupts"));
        assertFalse(offered.toString(), offered.contains("UX_FS_Full"));
        assertTrue(offered.toString(), offered.size() > 0);
        AbstractButton byTime = find(until, AbstractButton.class, "SIT_UNTIL_TIME_CHECKBOX");
        candle.kjr.swing.DurationSpinner duration = find(until, candle.kjr.swing.DurationSpinner.class, "SIT_UNTIL_EXPIRE_DURATION");
        edt(() -> {
            bySit.doClick();
            choice.setSelectedIndex(0);
            byTime.doClick();
            for (int[] typed : new int[][] { { 4, 2 }, { 6, 30 } }) {
                javax.swing.JSpinner field = (javax.swing.JSpinner) duration.getComponent(typed[0]);
                assertTrue(field.isShowing() && field.getWidth() > 0);
                javax.swing.JFormattedTextField text = ((javax.swing.JSpinner.DefaultEditor) field.getEditor()).getTextField();
                text.setText(String.valueOf(typed[1]));
                text.commitEdit();
            }
            return null;
        });
        press(editor.getWindow(), "OK");
        showing();
        assertEquals(offered.get(0), onServer("NT_CPU_Interrupts").getProperty("-17020"));
        assertEquals("0:00:02:30", onServer("NT_CPU_Interrupts").getProperty("-17021"));
        openEditor("HOSTA");
        select("NT_CPU_Interrupts");
        assertEquals(150, find(tab("SITUNTIL"), candle.kjr.swing.DurationSpinner.class, "SIT_UNTIL_EXPIRE_DURATION").getDuration());
    }

    /** The index of the item shown as text in list, waited for up to 10 s; -1 if none. */
    static int item(javax.swing.JList list, String text) throws Exception {
        for (int t = 0; t < 100; t++) {
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (text.equals(String.valueOf(list.getModel().getElementAt(i))))
                    return i;
            Thread.sleep(100);
        }
        return -1;
    }

    @Test
    public void distributesToSystemsAndEditsTheLists() throws Exception {
        openEditor("HOSTA");
        createAndApply("NT_Distributed");
        Container systems = tab("SYSTEMS");
        javax.swing.JList available = find(systems, javax.swing.JList.class, "MS_LIST");
        int hostb = item(available, "Primary:HOSTB:NT");
        assertTrue(hostb >= 0);
        edt(() -> { available.setSelectedIndex(hostb); return null; });
        press(systems, "<<");
        press(editor.getWindow(), candle.fw.pres.ResString.getString("APPLY"));
        showing();
        assertTrue(String.valueOf(onServer("NT_Distributed").getProperty("-17005")).contains("Primary:HOSTB:NT"));

        press(systems, candle.fw.pres.ResString.getString("EDITMSYSLIST"));
        JDialog lists = window(ManagedSystemListDialog.class);
        press(lists, candle.fw.resources.KfwBundle.getBundle().getString("MSL_NEW"));
        JDialog ask = dialog(candle.fw.resources.KfwBundle.getBundle().getString("MSL_NAME"));
        JTextComponent name = find(ask, JTextComponent.class, null);
        edt(() -> { name.setText("*MY_NT"); return null; });
        press(ask, "OK");
        javax.swing.JList m = lists(lists).get(1);
        int hosta = item(m, "Primary:HOSTA:NT");
        edt(() -> { m.setSelectedIndex(hosta); return null; });
        press(lists, candle.fw.resources.KfwBundle.getBundle().getString("MSL_SAVE"));
        press(lists, candle.fw.pres.ResString.getString("CLOSE"));
        javax.swing.JList available2 = find(systems, javax.swing.JList.class, "MSL_LIST");
        assertTrue(item(available2, "*MY_NT") >= 0);
    }

    static List<javax.swing.JList> lists(Container in) {
        List<javax.swing.JList> all = new ArrayList<javax.swing.JList>();
        for (Component c : in.getComponents()) {
            if (c instanceof javax.swing.JList)
                all.add((javax.swing.JList) c);
            if (c instanceof Container)
                all.addAll(lists((Container) c));
        }
        return all;
    }
}
