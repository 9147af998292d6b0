/*
 * Fills a combo box with a blank first entry and then the model's table columns by their "-1022"
 * text, and keeps a parallel ids list so that combo index i maps to ids element i. init builds
 * both lists. updateComponentFromState and updateStateFromComponent translate between the id
 * stored in the state and that index.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The category page of a chart: the column of the model whose values label the categories
 * (state "-4249", the column's id "-1020"; none: the rows are numbered).
 */
public class ChartCategoryPanel extends TabbedSettingsPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartCategoryPanel", "candle.fw.pres.dialogs", "1.0");

    private JComboBox columns = new JComboBox();
    private java.util.Vector ids = new java.util.Vector();

    public void init(MutablePBased def, String categoryTitle, PBasedModel model) {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,PBasedModel)");
        editDef = def;
        title = categoryTitle;
        columns.addItem("");
        ids.addElement(null);
        // A model that is not a PBasedTable leaves only the blank entry.
        for (int i = 0; model instanceof PBasedTable && i < ((PBasedTable) model).getColumnCount(); i++) {
            PBased col = (PBased) ((PBasedTable) model).getColumn(i);
            columns.addItem(String.valueOf(col.getProperty("-1022")));
            ids.addElement(col.getProperty("-1020"));
        }
        JPanel page = addPage(categoryTitle);
        page.add(new JLabel(KfwBundle.getBundle().getString("CHART_CATEGORY_COLUMN")));
        page.add(columns);
        f.exit();
    }

    public void updateComponentFromState() {
        // Example: with ids null, A, B and a stored B, index 2 is selected; an id not among the
        // columns gives -1, which is shown as the blank entry.
        int i = state == null ? -1 : ids.indexOf(state.getProperty("-4249"));
        columns.setSelectedIndex(Math.max(i, 0));
    }

    public void updateStateFromComponent() {
        // The blank entry maps to a null id, which removes the key instead of storing a value.
        Object id = columns.getSelectedIndex() < 0 ? null : ids.elementAt(columns.getSelectedIndex());
        if (state != null && id != null)
            state.putProperty("-4249", id);
        else if (state != null)
            state.removeProperty("-4249");
    }
}
