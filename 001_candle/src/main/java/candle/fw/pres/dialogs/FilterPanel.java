package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Filter tab of a view's properties: a condition the view's rows must meet, a column of its
 * result, an operator and a value, kept in the state as "-4058" (String[] {column id, operator,
 * value}; none: every row). A value given to a numeric column must be a number.
 */
public class FilterPanel extends EditAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("FilterPanel", "candle.fw.pres.dialogs", "1.0");

    static final String[] OPERATORS = {"==", "!=", "<", "<=", ">", ">="};

    private JComboBox columns = new JComboBox();
    private JComboBox operators = new JComboBox(OPERATORS);
    private JTextField value = new JTextField(12);
    private Vector ids = new Vector();
    private Vector numeric = new Vector();
    private JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    public FilterPanel() {
        columns.setToolTipText(KfwBundle.getBundle().getString("CHART_FILTER_COLUMN"));
        panel.add(columns);
        panel.add(operators);
        panel.add(value);
    }

    public Object getComponent() {
        return panel;
    }

    /** Offers the columns of the view's result and shows the state's condition. */
    public void updateFromEditState() {
        Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        columns.removeAllItems();
        ids.clear();
        numeric.clear();
        columns.addItem("");
        ids.addElement(null);
        numeric.addElement(Boolean.FALSE);
        PBasedModel model = getEditModel();
        for (int i = 0; model instanceof PBasedTable && i < ((PBasedTable) model).getColumnCount(); i++) {
            PBasedTable t = (PBasedTable) model;
            PBased col = (PBased) t.getColumn(i);
            columns.addItem(String.valueOf(col.getProperty("-1022")));
            ids.addElement(col.getProperty("-1020"));
            numeric.addElement(Boolean.valueOf(t.getRowCount() > 0 && t.getCell(0, i) instanceof Number));
        }
        String[] filter = (String[]) getEditState().getProperty("-4058");
        columns.setSelectedIndex(filter == null ? 0 : Math.max(ids.indexOf(filter[0]), 0));
        operators.setSelectedItem(filter == null ? OPERATORS[0] : filter[1]);
        value.setText(filter == null ? "" : filter[2]);
        f.exit();
    }

    /** Refuses a condition without a value, or a numeric column's value that is no number. */
    public void validate() throws InvalidObjException {
        int i = columns.getSelectedIndex();
        String v = value.getText().trim();
        if (i > 0 && v.length() == 0)
            throw new InvalidObjException(value);
        try {
            if (i > 0 && Boolean.TRUE.equals(numeric.elementAt(i)))
                Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new InvalidObjException(value);
        }
    }

    public void updateStateFromComponent() {
        int i = columns.getSelectedIndex();
        if (i > 0)
            getEditState().putProperty("-4058",
                new String[] {String.valueOf(ids.elementAt(i)), (String) operators.getSelectedItem(), value.getText().trim()});
        else
            getEditState().removeProperty("-4058");
    }

    public ResourceGroup createResourceGroup() {
        ResourceGroup group = new ResourceGroup("FILTER");
        putProperty("-1031", group);
        return group;
    }
}
