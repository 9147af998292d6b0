/*
 * Drives SituationConditionPanel, the Condition tab, inside a real JFrame. Each test opens the tab
 * over a model from PredicateTableRulesTest.situation and works its buttons, dialogs and grid on
 * the event thread through DialogDriver. It then checks what updateStateFromComponent writes into
 * the model. The panel's PredicateTableAdapter is reached by reflection on its private pta field.
 * Clicks that open modal dialogs are queued with invokeLater so that the test thread stays free to
 * find the dialog, and settle lets the event that ran the dialog finish before asserting.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.ServerConnection;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.util.SoundManager;

import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the situation editor's Condition tab. */
public class SituationConditionTest {
    private static final ResourceBundle MSGS = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private JFrame frame;
    private SituationConditionPanel panel;
    private PBasedModel model;

    @Before
    public void server() throws Exception {
        ConditionServer.install();
        // attrDesc is a static field, so it is set with a null instance, and this happens before
        // any panel is built in open.
        Field f = SituationPropertiesDialog.class.getDeclaredField("attrDesc");
        f.setAccessible(true);
        f.set(null, new BrowserAdapter("about:blank"));
    }

    @After
    public void close() throws Exception {
        // Disposing runs on the event thread; frame is null if a test failed before open created
        // it.
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                if (frame != null)
                    frame.dispose();
            }
        });
        ServerConnection.setConnection(null);
    }

    /** Opens the tab on a situation with the formula text in a frame. */
    private void open(final PBasedModel m) throws Exception {
        model = m;
        // Every model opened here gets these two integer properties before setEditModel.
        // loadedAgainForAnotherSituation loads a model without them and expects a duration of 900.
        model.putProperty("-17001", Integer.valueOf(300));
        model.putProperty("-17003", Integer.valueOf(30));
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                panel = new SituationConditionPanel();
                panel.setEditModel(model);
                frame = new JFrame();
                frame.getContentPane().add((Component) panel.getComponent());
                frame.setSize(900, 700);
                frame.setVisible(true);
                // activate is called last, once the panel's component sits in a frame that is
                // shown.
                panel.activate();
            }
        });
    }

    private PredicateTableAdapter pta() throws Exception {
        Field f = SituationConditionPanel.class.getDeclaredField("pta");
        f.setAccessible(true);
        return (PredicateTableAdapter) f.get(panel);
    }

    private PBasedTable grid() throws Exception {
        return (PBasedTable) pta().getModel();
    }

    /**
     * Searches depth-first for the first button whose text equals the given text and returns null
     * when none matches. Callers call doClick on the result directly, so a wrong text fails with a
     * NullPointerException.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private void click(final Container c, final String text) {
        // The click uses invokeLater rather than onEdt because it may open a modal dialog that
        // does not return until closed; the test then finds that dialog from its own thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(c, text).doClick();
            }
        });
    }

    /** Types text into the grid cell through its editor. */
    private void edit(final int row, final int col, final String text) throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                try {
                    JTable t = pta().getMainTable();
                    t.editCellAt(row, col);
                    ((FunctorTextComponent) t.getEditorComponent()).setText(text);
                    t.getCellEditor().stopCellEditing();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** The grid shows the formula; cells and rows edited are saved and shown again on reopening. */
    @Test
    public void gridEditedSavedAndReopened() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80 *OR *VALUE SYS.LOAD *LT 5"));
        assertEquals("> 80", grid().getCell(0, 0).toString());
        // Row 2 lies past the two formula rows, so this edit adds a third OR branch.
        edit(2, 0, "== 50");
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                try {
                    // With cell 0,0 selected, deleteSelectedRows removes the > 80 branch, leaving
                    // < 5 and then == 50 in the saved text.
                    pta().getMainTable().setRowSelectionInterval(0, 0);
                    pta().getMainTable().setColumnSelectionInterval(0, 0);
                    ((GridCellComposite) DialogDriver.find((Container) panel.getComponent(), GridCellComposite.class, null))
                        .deleteSelectedRows();
                    panel.updateStateFromComponent();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        String saved = (String) model.getProperty("-17007a");
        assertEquals("*IF *VALUE SYS.LOAD *LT 5 *OR *VALUE SYS.LOAD *EQ 50", saved);
        // Reopening on a fresh model built from the saved text checks that the text maps back onto
        // the same grid rows.
        close();
        open(PredicateTableRulesTest.situation(saved));
        assertEquals("< 5|== 50", grid().getCell(0, 0) + "|" + grid().getCell(1, 0));
    }

    /** The dialog showing a list, once it has the number of rows given. */
    private static JDialog dialogWithList(int index, int rows) throws Exception {
        // Finds the dialog holding a JList, then polls up to 100 times at 50 ms, about 5 s, until
        // the chosen list has the given number of rows, because items can arrive after the dialog
        // appears.
        JDialog d = DialogDriver.waitFor(JList.class);
        for (int i = 0; i < 100 && list(d, index).getModel().getSize() < rows; i++)
            Thread.sleep(50);
        return d;
    }

    private static JList list(Container c, int index) {
        // Lists are collected in depth-first component order, and index picks among them in that
        // order.
        java.util.ArrayList<JList> all = new java.util.ArrayList<JList>();
        collect(c, all);
        return all.get(index);
    }

    private static void collect(Container c, java.util.List<JList> all) {
        for (Component child : c.getComponents()) {
            if (child instanceof JList)
                all.add((JList) child);
            else if (child instanceof Container)
                collect((Container) child, all);
        }
    }

    private static void pickAndOk(final JDialog d, final int listIndex, final int... rows) throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                list(d, listIndex).setSelectedIndices(rows);
                button(d, ResString.getString("OK")).doClick();
            }
        });
        // settle runs after OK so that whatever follows the modal dialog's return has finished
        // before the caller asserts.
        settle();
    }

    /** Waits for what the event thread has queued (the rest of the event that ran a modal dialog). */
    private static void settle() throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /** Conditions come from the application's catalogue, at most 50 of them. */
    @Test
    public void addConditionsUpToFifty() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80"));
        click((Container) panel.getComponent(), ResString.getString("ADDCOND"));
        // List 1 must reach two attribute rows. List 0 holds Pairs, and the first element of its
        // first entry is the application name SYS.
        JDialog d = dialogWithList(1, 2);
        assertEquals("SYS", ((com.objectspace.jgl.Pair) list(d, 0).getModel().getElementAt(0)).first);
        // Picking the first attribute closes the dialog and adds SYS.NAME as column 1.
        pickAndOk(d, 1, 0);
        assertFalse(d.isShowing());
        assertEquals("SYS.NAME", grid().getColumn(1) instanceof candle.fw.model.Attribute
            ? ((candle.fw.model.Attribute) grid().getColumn(1)).getProperty("-1020") : null);
        assertEquals(2, pta().getMainTable().getColumnCount());
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                try {
                    // Adding columns for i from 2 to 48 makes 47 more, so the grid reaches 49
                    // columns and one slot of the 50 is left.
                    for (int i = 2; i < 49; i++)
                        pta().addAttributeColumn((candle.fw.model.Attribute) grid().getColumn(0), 0, false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        click((Container) panel.getComponent(), ResString.getString("ADDCOND"));
        d = dialogWithList(1, 2);
        // Two picks do not fit the one slot left, so the dialog stays open. One pick then fits,
        // making 50 columns and disabling the Add Condition button.
        pickAndOk(d, 1, 0, 1);
        assertTrue(d.isShowing());
        pickAndOk(d, 1, 1);
        assertFalse(d.isShowing());
        assertEquals(50, grid().getColumnCount());
        assertFalse(button((Container) panel.getComponent(), ResString.getString("ADDCOND")).isEnabled());
    }

    /** A correlated situation takes other situations (not itself) as conditions. */
    @Test
    public void correlatedSituationPicksSituations() throws Exception {
        PBasedModel m = PredicateTableRulesTest.situation("*IF *SIT Other_Sit *EQ *TRUE *AND *VALUE SYS.LOAD *GT 1");
        // With this property TRUE, the add dialog lists situations, and its only entry is
        // Third_Sit; My_Sit itself is not offered.
        m.putProperty("-17029", Boolean.TRUE);
        open(m);
        click((Container) panel.getComponent(), ResString.getString("ADDCOND"));
        JDialog d = dialogWithList(0, 1);
        assertEquals(1, list(d, 0).getModel().getSize());
        assertEquals("Third_Sit", list(d, 0).getModel().getElementAt(0));
        pickAndOk(d, 0, 0);
        // The picked situation becomes column 2, after the two columns from the formula.
        assertEquals("Third_Sit", ((PBasedModel) grid().getColumn(2)).getProperty("-1020"));
        edit(0, 2, "*TRUE");
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                panel.updateStateFromComponent();
            }
        });
        assertEquals("*IF *SIT Other_Sit *EQ *TRUE *AND *VALUE SYS.LOAD *GT 1 *AND *SIT Third_Sit *EQ *TRUE",
            model.getProperty("-17007a"));
    }

    private JProgressBar capacity() {
        return (JProgressBar) DialogDriver.find((Container) panel.getComponent(), JProgressBar.class, null);
    }

    /** The advanced options are kept in the model; the capacity bar follows the formula. */
    @Test
    public void advancedOptionsAndCapacity() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80"));
        click((Container) panel.getComponent(), ResString.getString("ADVANCED"));
        // The advanced dialog is told apart from the others by containing a JSpinner.
        final JDialog d = DialogDriver.waitFor(JSpinner.class);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                ((JSpinner) DialogDriver.find(d, JSpinner.class, null)).setValue(Integer.valueOf(3));
                ((javax.swing.JComboBox) DialogDriver.find(d, javax.swing.JComboBox.class, null)).setSelectedItem("SYS.LOAD");
                button(d, ResString.getString("OK")).doClick();
            }
        });
        settle();
        // Pressing OK writes the spinner value and the combo choice into the model and also sets
        // this Boolean property to TRUE.
        assertEquals(Integer.valueOf(3), model.getProperty("-17026"));
        assertEquals("SYS.LOAD", model.getProperty("-17027"));
        assertEquals(Boolean.TRUE, model.getProperty("-17037"));

        // At first the bar shows exactly getPctFull of the same one-condition formula.
        int small = capacity().getValue();
        assertEquals(new candle.fw.util.SituationFormula("My_Sit", "*IF *VALUE SYS.LOAD *GT 80").getPctFull(), small);
        pta().addAttributeColumn(ConditionServer.nameAttribute(), 1, false);
        for (int r = 0; r < 3; r++)
            edit(r, 1, "'" + new String(new char[400]).replace('\0', 'x') + "'");
        assertEquals(100, capacity().getValue());
        assertEquals(KfwBundle.getBundle().getString("SITFORMTOOLARGE"), capacity().getString());
        try {
            pta().updateStateFromComponent();
            throw new AssertionError("a formula too large was saved");
        } catch (IllegalStateException e) {
            assertEquals(MSGS.getString("SITUATION_FORMULA_TOO_LARGE"), e.getMessage());
        }
        edit(0, 1, "");
        edit(1, 1, "");
        // With one long string left, the bar reads above the one-condition value but below 80.
        assertTrue(capacity().getValue() > small && capacity().getValue() < 80);
    }

    /** A range from the Between dialog (a start above the end refused) becomes the cell's value. */
    @Test
    public void betweenRangeBecomesTheCell() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80"));
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                try {
                    pta().getMainTable().editCellAt(1, 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The cell editor's ... button opens the Between dialog, which the test finds by its
        // JCheckBox.
        final Container editor = (Container) pta().getMainTable().getEditorComponent();
        click(editor, "...");
        final JDialog d = DialogDriver.waitFor(JCheckBox.class);
        // A start of 5 above an end of 1 is refused and the dialog stays open. Then 1.0005 to 5,
        // exclusive, is accepted, and the cell keeps all four decimals.
        range(d, "5", "1", false);
        assertTrue(d.isShowing());
        range(d, "1.0005", "5", true);
        settle();
        assertFalse(d.isShowing());
        assertEquals("> 1.0005 AND < 5", grid().getCell(1, 0).toString());
    }

    /** Fills the Between dialog's start and end fields and exclusive box, then presses OK. */
    private static void range(final JDialog d, final String start, final String end, final boolean excl) throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // The end field is taken to be the other JTextField sharing a parent with the
                // first text field found.
                JTextField first = (JTextField) DialogDriver.find(d, JTextField.class, null);
                first.setText(start);
                for (Component c : first.getParent().getComponents())
                    if (c instanceof JTextField && c != first)
                        ((JTextField) c).setText(end);
                ((JCheckBox) DialogDriver.find(d, JCheckBox.class, null)).setSelected(excl);
                button(d, ResString.getString("OK")).doClick();
            }
        });
    }

    /** The sound is enabled, played (the shipped tone) and edited into a sound record. */
    @Test
    public void soundPlayedAndEdited() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80"));
        final Container c = (Container) panel.getComponent();
        // SoundManager must be able to load the shipped tone named by this key before the test
        // plays it.
        assertNotNull(SoundManager.getSound(KfwBundle.getBundle().getString("KFWj149")));
        click(c, KfwBundle.getBundle().getString("KFWz002008"));
        // This second click opens the sound edit dialog, which is found by its JTextField.
        click(c, KfwBundle.getBundle().getString("KFWz002007"));
        final JDialog d = DialogDriver.waitFor(JTextField.class);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                ((JTextField) DialogDriver.find(d, JTextField.class, null)).setText("alarm.wav");
                ((JCheckBox) DialogDriver.find(d, JCheckBox.class, null)).setSelected(true);
                button(d, ResString.getString("OK")).doClick();
            }
        });
        settle();
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                panel.updateStateFromComponent();
            }
        });
        assertTrue(((JCheckBox) button(c, KfwBundle.getBundle().getString("KFWz002006"))).isSelected());
        // The sound record is the first element of the Sequence under -10600. It carries the file
        // name, the checkbox flag, the situation name and Warning.
        PropertySet sound = (PropertySet) ((Sequence) model.getProperty("-10600")).at(0);
        assertEquals("alarm.wav|true|My_Sit|Warning", sound.getProperty("-10601") + "|" + sound.getProperty("-10602") + "|"
            + sound.getProperty("-1022") + "|" + sound.getProperty("-17003"));
    }

    /** Leaving the tab lists the columns without conditions in a warning and removes them. */
    @Test
    public void leavingTheTabRemovesEmptyColumns() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80"));
        // A Name column is added at index 0 with no conditions, so the tab has an empty column to
        // report.
        pta().addAttributeColumn(ConditionServer.nameAttribute(), 0, true);
        assertEquals(2, grid().getColumnCount());
        // Changing this property is how the test leaves the tab. The warning that follows is
        // modal, hence invokeLater, and it lists Name in a JList.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                model.putProperty("-17050", "SITDISTRIBUTION");
            }
        });
        final JDialog box = DialogDriver.waitFor(javax.swing.JOptionPane.class);
        assertEquals("Name", ((JList) DialogDriver.find(box, JList.class, null)).getModel().getElementAt(0));
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                box.dispose();
            }
        });
        settle();
        // Once the warning closes, only the Load column is left.
        assertEquals(1, grid().getColumnCount());
        assertEquals("Load", pta().getMainTable().getColumnModel().getColumn(0).getHeaderValue());
    }

    /** The tab loaded again for a situation without an interval: 15 minutes, and one set of states and buttons. */
    @Test
    public void loadedAgainForAnotherSituation() throws Exception {
        open(PredicateTableRulesTest.situation("*IF *VALUE SYS.LOAD *GT 80"));
        final PBasedModel other = PredicateTableRulesTest.situation("*IF *VALUE SYS.NAME *EQ 'b'");
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // Loads a second model into the same panel without reopening it. Counting
                // listeners afterwards checks that reloading did not register handlers a second
                // time.
                panel.setEditModel(other);
                panel.updateFromEditState();
            }
        });
        Container c = (Container) panel.getComponent();
        assertEquals(900, ((candle.kjr.swing.DurationSpinner) DialogDriver.find(c, candle.kjr.swing.DurationSpinner.class, null))
            .getDuration());
        assertEquals(3, ((javax.swing.JComboBox) DialogDriver.find(c, candle.kjr.swing.ColorComboBox.class, null)).getItemCount());
        // Exactly one action listener on the edit button shows that loading again did not add its
        // handler twice.
        assertEquals(1, button(c, KfwBundle.getBundle().getString("KFWz002007")).getActionListeners().length);
        assertEquals("== 'b'", grid().getCell(0, 0).toString());
        int described = 0;
        // Only listeners whose class name ends in DescriptionKeyListener are counted.
        for (java.awt.event.KeyListener l : DialogDriver.find(c, candle.kjr.swing.FixedLengthTextArea.class, null).getKeyListeners())
            if (l.getClass().getName().endsWith("DescriptionKeyListener"))
                described++;
        assertEquals("a typed key is taken once", 1, described);
    }
}
