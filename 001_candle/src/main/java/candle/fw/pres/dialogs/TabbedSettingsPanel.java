package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * A settings page of the Style tab (StylePanel): tabs that edit the view's state. Subclasses lay
 * their fields out with addPage and bind; a bound field shows a state property and is written back
 * to it: a check box as a Boolean, a text field as a String, a combo box as the Integer of its
 * selected index (of a combo box of Integers, the Integer selected).
 */
public class TabbedSettingsPanel extends JTabbedPane {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TabbedSettingsPanel", "candle.fw.pres.dialogs", "1.0");

    /** The definition of the view edited; its "-1029" is its state. */
    protected MutablePBased editDef;
    /** The state edited. */
    protected MutablePBased state;
    protected String title;

    private Vector keys = new Vector();
    private Vector fields = new Vector();
    private Vector defaults = new Vector();

    public void setState(MutablePBased theState) {
        state = theState;
    }

    /** A new tab of that title whose rows bind adds. */
    protected JPanel addPage(String tabTitle) {
        JPanel page = new JPanel(new GridBagLayout());
        JPanel outer = new JPanel(new java.awt.BorderLayout());
        outer.add(page, java.awt.BorderLayout.NORTH);
        addTab(tabTitle, outer);
        return page;
    }

    /** Adds a row (label, field) to page, the field showing state property key (def when none). */
    protected JComponent bind(JPanel page, String label, String key, JComponent field, Object def) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = page.getComponentCount();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        if (label != null)
            page.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = field instanceof JCheckBox ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        page.add(field, c);
        keys.addElement(key);
        fields.addElement(field);
        defaults.addElement(def);
        return field;
    }

    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        for (int i = 0; state != null && i < keys.size(); i++) {
            Object v = state.getProperty((String) keys.elementAt(i), defaults.elementAt(i));
            Object c = fields.elementAt(i);
            if (c instanceof JCheckBox)
                ((JCheckBox) c).setSelected(Boolean.TRUE.equals(v));
            else if (c instanceof JTextComponent)
                ((JTextComponent) c).setText(v == null ? "" : v.toString());
            else if (c instanceof JComboBox && byItem((JComboBox) c))
                ((JComboBox) c).setSelectedItem(v);
            else if (c instanceof JComboBox && v instanceof Integer && ((Integer) v).intValue() < ((JComboBox) c).getItemCount())
                ((JComboBox) c).setSelectedIndex(((Integer) v).intValue());
        }
        f.exit();
    }

    public void updateStateFromComponent() {
        store();
    }

    private void store() {
        Function f = unit.entry(entryOf.Private, "store()");
        for (int i = 0; state != null && i < keys.size(); i++) {
            Object c = fields.elementAt(i);
            Object v = null;
            if (c instanceof JCheckBox)
                v = Boolean.valueOf(((JCheckBox) c).isSelected());
            else if (c instanceof JTextComponent)
                v = ((JTextComponent) c).getText();
            else if (c instanceof JComboBox)
                v = byItem((JComboBox) c) ? ((JComboBox) c).getSelectedItem() : Integer.valueOf(((JComboBox) c).getSelectedIndex());
            if (v != null)
                state.putProperty((String) keys.elementAt(i), v);
        }
        f.exit();
    }

    /** A combo box of Integers (a font size) stands for its item, any other for its index. */
    private static boolean byItem(JComboBox c) {
        return c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer;
    }

    /** A combo box of font sizes. */
    protected static JComboBox sizes() {
        JComboBox c = new JComboBox();
        for (int i = 8; i <= 24; i += 2)
            c.addItem(Integer.valueOf(i));
        return c;
    }

    /** Writes the bound fields back (another page replaces this one) and lets them go. */
    public void cleanup() {
        store();
        removeAll();
        keys.clear();
        fields.clear();
        defaults.clear();
        editDef = null;
        state = null;
    }
}
