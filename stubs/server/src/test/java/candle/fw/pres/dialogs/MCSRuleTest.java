package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.pres.DialogAdapter;
import candle.fw.pres.ResString;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import com.ibm.tec.grb.parameditor.ParamEditor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MCS rule jobs in the situation editor, opened on the event correlation system's node,
 * against the server stand-in's event classes and event servers; drives it as SituationEditorTest.
 */
public class MCSRuleTest {
    private final SituationEditorTest t = new SituationEditorTest();
    private SituationPropertiesDialog editor;

    @BeforeClass
    public static void openMainWindow() throws Exception {
        SituationEditorTest.openMainWindow();
    }

    @After
    public void close() throws Exception {
        t.close();
    }

    static <T extends DialogAdapter> T adapter(Class<T> c) throws Exception {
        return c.cast(SituationEditorTest.window(c).getRootPane().getClientProperty(DialogAdapter.class));
    }

    static void select(JComboBox box, String text) throws Exception {
        SituationEditorTest.edt(() -> {
            for (int i = 0; i < box.getItemCount(); i++)
                if (text.equals(String.valueOf(box.getItemAt(i))))
                    box.setSelectedIndex(i);
            return null;
        });
        SituationEditorTest.settle();
    }

    static <T> List<T> all(Container in, Class<T> c) {
        List<T> found = new ArrayList<T>();
        for (java.awt.Component x : in.getComponents()) {
            if (c.isInstance(x))
                found.add(c.cast(x));
            if (x instanceof Container)
                found.addAll(all((Container) x, c));
        }
        return found;
    }

    static List<String> items(JList list) {
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++)
            all.add(String.valueOf(list.getModel().getElementAt(i)));
        return all;
    }

    /** Creates an MCS rule: the create tool, the event correlation application, the rule choice. */
    void createRule(String name) throws Exception {
        editor = t.openEditor("ECA");
        t.tool("KFW0065a");
        JDialog d = SituationEditorTest.window(CreateSitDialog.class);
        select(SituationEditorTest.find(d, JComboBox.class, "SIT_APPLICATIONS"), "Event Correlation");
        AbstractButton rule = SituationEditorTest.find(d, AbstractButton.class, "SIT_ACTCORR");
        JTextComponent field = SituationEditorTest.find(d, JTextComponent.class, "SIT_NAME");
        SituationEditorTest.edt(() -> { rule.doClick(); field.setText(name); return null; });
        SituationEditorTest.press(d, "OK");
    }

    /** Moves the classes named from the event class tree to the chosen list. */
    static void pickClasses(MCSEventClassSelectionDialog d, String... names) throws Exception {
        JTree tree = SituationEditorTest.find((Container) d.getWindow(), JTree.class, null);
        SituationEditorTest.edt(() -> {
            tree.clearSelection();
            for (int i = 0; i < tree.getRowCount(); i++)
                for (String n : names)
                    if (tree.getPathForRow(i).getLastPathComponent().toString().equals(n))
                        tree.addSelectionRow(i);
            d.addButton.doClick();
            return null;
        });
        SituationEditorTest.settle();
    }

    /** Types text into the table's cell through its editor. */
    static void type(JTable table, int row, int col, String text) throws Exception {
        SituationEditorTest.edt(() -> {
            table.editCellAt(row, col);
            java.awt.Component c = table.getEditorComponent();
            if (c instanceof FunctorTextComponent)
                ((FunctorTextComponent) c).setText(text);
            else
                ((JTextComponent) c).setText(text);
            table.getCellEditor().stopCellEditing();
            return null;
        });
        SituationEditorTest.settle();
    }

    /** Picks the item shown as text in the drop-down editor of the parameter in row. */
    static void choose(ParamEditor params, int row, String text) throws Exception {
        SituationEditorTest.edt(() -> { params.editCellAt(row, 1); return null; });
        select((JComboBox) params.getEditorComponent(), text);
        SituationEditorTest.edt(() -> params.getCellEditor().stopCellEditing());
    }

    /**
     * An MCS rule made of event classes, common attributes' conditions (a string one among them), a pattern and its
     * parameters, a forwarding destination; the drop-down choices are kept, with no save prompt after Apply.
     */
    @Test
    public void createsARuleThatReopensTheSame() throws Exception {
        createRule("MCS_New_Rule");
        MCSEventClassSelectionDialog classes = adapter(MCSEventClassSelectionDialog.class);
        pickClasses(classes, "NT_Event", "UX_Event");
        SituationEditorTest.press((Container) classes.getWindow(), "OK");
        MCSAttributeSelectionDialog attrs = adapter(MCSAttributeSelectionDialog.class);
        assertEquals("[msg, hostname, severity, event_id]", items(attrs.availableAttrList).toString());
        SituationEditorTest.press((Container) attrs.getWindow(), attrs.backButton.getText());
        classes = adapter(MCSEventClassSelectionDialog.class);
        SituationEditorTest.press((Container) classes.getWindow(), "OK");
        MCSAttributeSelectionDialog again = adapter(MCSAttributeSelectionDialog.class);
        SituationEditorTest.edt(() -> { again.availableAttrList.setSelectedIndices(new int[] {0, 3}); again.addButton.doClick(); return null; });
        SituationEditorTest.press((Container) again.getWindow(), "OK");
        Container formula = t.tab("SITCONDITION");
        List<JTable> tables = all(formula, JTable.class);
        type(tables.get(0), 0, 0, "== 7");
        type(tables.get(0), 0, 1, "== disk full");
        select(all(formula, JComboBox.class).get(0), "Threshold");
        ParamEditor params = SituationEditorTest.find(formula, ParamEditor.class, null);
        type(params, 0, 1, "3");
        type(params, 1, 1, "60");
        choose(params, 2, "Last event");
        Container action = t.tab("TAKEACTION");
        select(all(action, JComboBox.class).get(0), candle.fw.resources.KfwBundle.getBundle().getString("KFWmcs111"));
        choose(SituationEditorTest.find(action, ParamEditor.class, null), 0, "omni1");
        SituationEditorTest.press(editor.getWindow(), ResString.getString("APPLY"));
        SituationEditorTest.showing();
        SituationEditorTest.press(editor.getWindow(), "OK");
        SituationEditorTest.showing();
        String text = "*IF *MCSRULE KER_MCSRULE.Status *EQ t[NT_Event,UX_Event;{i:event_id *EQ 7,s:msg *EQ 'disk full'}]forward;_n=3;_s='last';_w=60;dest='omni1@omnisrv:9998';";
        assertEquals(text, SituationEditorTest.onServer("MCS_New_Rule").getProperty("-17007a"));
        editor = t.openEditor("ECA");
        MCSFormula reopened = (MCSFormula) t.select("MCS_New_Rule").getProperty("-17007b");
        assertEquals("[NT_Event, UX_Event]", String.valueOf(reopened.getEventCollector()));
        assertEquals("3|60", reopened.getPatternParameters().get("_n") + "|" + reopened.getPatternParameters().get("_w"));
        assertEquals(text, reopened.formula());
        JTable shown = all(t.tab("SITCONDITION"), JTable.class).get(0);
        assertEquals("event_id|msg", shown.getColumnName(0) + "|" + shown.getColumnName(1));
        assertTrue(String.valueOf(shown.getValueAt(0, 0)), String.valueOf(shown.getValueAt(0, 0)).endsWith("7"));
        assertEquals("== disk full", String.valueOf(shown.getValueAt(0, 1)));
        SituationEditorTest.press(editor.getWindow(), ResString.getString("APPLY"));
        assertEquals(text, SituationEditorTest.onServer("MCS_New_Rule").getProperty("-17007a"));
    }

    /** With the class tree collapsed, OK gives the class chosen, not every event class. */
    @Test
    public void collapsedTreeGivesTheChosenClass() throws Exception {
        createRule("MCS_Collapsed");
        MCSEventClassSelectionDialog classes = adapter(MCSEventClassSelectionDialog.class);
        pickClasses(classes, "NT_Event");
        JTree tree = SituationEditorTest.find((Container) classes.getWindow(), JTree.class, null);
        SituationEditorTest.edt(() -> { tree.collapseRow(0); return null; });
        SituationEditorTest.press((Container) classes.getWindow(), "OK");
        // the class's own attribute is offered, not only those every event class has
        assertEquals("[msg, hostname, severity, event_id]", items(adapter(MCSAttributeSelectionDialog.class).availableAttrList).toString());
    }

    /** The Action tab: an action, its parameters (a required one refused empty), log and discard, a forwarding destination. */
    @Test
    public void actionTabKeepsTheActionAndItsParameters() throws Exception {
        editor = t.openEditor("ECA");
        t.select("MCS_Disk_Rule");
        Container action = t.tab("TAKEACTION");
        candle.kjr.resource.Bundle b = candle.fw.resources.KfwBundle.getBundle();
        JComboBox actions = all(action, JComboBox.class).get(0);
        select(actions, b.getString("KFWmcs113"));
        ParamEditor params = SituationEditorTest.find(action, ParamEditor.class, null);
        SituationEditorTest.press(editor.getWindow(), ResString.getString("APPLY"));
        String required = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("MCS_PARAMETER_REQUIRED");
        assertEquals(java.text.MessageFormat.format(required, b.getString("KFWmcs114")), t.edited().getProperty("-17051"));
        assertTrue(String.valueOf(SituationEditorTest.onServer("MCS_Disk_Rule").getProperty("-17007a")).contains("]drop;"));

        type(params, 0, 1, "disk is full");
        AbstractButton log = SituationEditorTest.find(action, AbstractButton.class, b.getString("KFWmcs00006"));
        AbstractButton discard = SituationEditorTest.find(action, AbstractButton.class, b.getString("KFWmcs00007"));
        SituationEditorTest.edt(() -> { log.doClick(); discard.doClick(); return null; });
        SituationEditorTest.press(editor.getWindow(), ResString.getString("APPLY"));
        String text = (String) SituationEditorTest.onServer("MCS_Disk_Rule").getProperty("-17007a");
        assertTrue(text, text.contains("]notify;") && text.contains(";text='disk is full';") && text.contains(";log=true;") && text.contains(";drop=true;"));

        select(actions, b.getString("KFWmcs111"));
        SituationEditorTest.edt(() -> { params.editCellAt(0, 1); return null; });
        JComboBox servers = (JComboBox) params.getEditorComponent();
        List<String> offered = new ArrayList<String>();
        for (int i = 0; i < servers.getItemCount(); i++)
            offered.add(((com.ibm.tec.grb.parameditor.paramtypes.ParamEnum.EnumItem) servers.getItemAt(i)).getName());
        assertEquals("[tec1, omni1]", offered.toString());
        SituationEditorTest.edt(() -> { servers.setSelectedIndex(1); params.getCellEditor().stopCellEditing(); return null; });
        SituationEditorTest.press(editor.getWindow(), ResString.getString("APPLY"));
        text = (String) SituationEditorTest.onServer("MCS_Disk_Rule").getProperty("-17007a");
        assertTrue(text, text.contains("]forward;") && text.contains(";dest='omni1@omnisrv:9998';"));
    }

    /** A decoded AND chain that branches into an OR block comes back the same from its graph, and counts its conditions. */
    @Test
    public void branchingAndChainSurvivesTheGraph() {
        String text = "*IF *MCSRULE KER_MCSRULE.Status *EQ t[NT_Event;{i:event_id *EQ 1,s:hostname *EQ 'h',(s:msg *EQ 'a',s:msg *EQ 'b')}]drop";
        MCSFormula formula = new MCSFormula("X", text + ";");
        assertTrue(formula.compileFormula());
        formula.setFormula(formula.formulaGraph());
        assertEquals(text, formula.formula());
        assertEquals(4, formula.uniquePredicateCount());
        // with the OR block before hostname, hostname stays a required term of the chain
        formula = new MCSFormula("X", text.replace("s:hostname *EQ 'h',(s:msg *EQ 'a',s:msg *EQ 'b')", "(s:msg *EQ 'a',s:msg *EQ 'b'),s:hostname *EQ 'h'") + ";");
        assertTrue(formula.compileFormula());
        formula.setFormula(formula.formulaGraph());
        assertEquals(text, formula.formula());
    }

    /** A rule text that does not parse gives no graph. */
    @Test
    public void unparsedRuleIsNotCompiled() {
        assertFalse(new MCSFormula("X", "*IF *MCSRULE KER_MCSRULE.Status *EQ t[NT_Event;{i:event_id *EQ 1").compileFormula());
    }
}
