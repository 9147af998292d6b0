/*
 * Copies the state's series list into a two-column table model, holding each series' name and
 * label, where only the label can be edited. updateStateFromComponent reads the rows back by
 * position into new ChartSeries objects, keeping each series' data view index, name and colour. It
 * then puts the new list in the state in place of the old one.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.pres.adapters.ChartSeries;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The legend labels of a chart: one row per series of the state ("-4220", ChartSeries), its name
 * and the label the legend shows, which the user may edit.
 */
public class ChartLegendLabelPanel extends TabbedSettingsPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartLegendLabelPanel", "candle.fw.pres.dialogs", "1.0");
    private static Bundle bundle = KfwBundle.getBundle();

    private DefaultTableModel rows = new DefaultTableModel(
        new Object[] {bundle.getString("CHART_SERIES"), bundle.getString("CHART_LABEL")}, 0) {
        // Column 0, the series name, stays read-only, so row i keeps matching series i.
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }
    };
    private JTable table = new JTable(rows);
    private JScrollPane pane = new JScrollPane(table);

    public void init(MutablePBased def, String labelTitle) {
        editDef = def;
        title = labelTitle;
        addTab(labelTitle, pane);
    }

    /** The component showing the labels. */
    public Component getComponent() {
        return pane;
    }

    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        // Clearing first keeps repeated loads from appending the rows again.
        rows.setRowCount(0);
        Vector series = state == null ? null : (Vector) state.getProperty("-4220");
        for (int i = 0; series != null && i < series.size(); i++) {
            ChartSeries s = (ChartSeries) series.elementAt(i);
            rows.addRow(new Object[] {s.getName(), s.getLabel()});
        }
        f.exit();
    }

    /** Puts a new series list with the labels shown in the state (a cleared label is the name). */
    public void updateStateFromComponent() {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        // Commits a cell that is still being edited; without this the typed label would not yet be
        // in the table model and would be lost.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Vector series = state == null ? null : (Vector) state.getProperty("-4220");
        // Rows are matched to series by index, so a list whose size no longer equals the row count
        // is left unchanged.
        if (series != null && series.size() == rows.getRowCount()) {
            Vector labelled = new Vector();
            for (int i = 0; i < series.size(); i++) {
                ChartSeries s = (ChartSeries) series.elementAt(i);
                // Example: a label of two spaces trims to empty and becomes the series name;
                // String.valueOf turns a null cell into the text null.
                String label = String.valueOf(rows.getValueAt(i, 1)).trim();
                labelled.addElement(new ChartSeries(s.getDataViewIndex(), s.getName(),
                    label.length() == 0 ? s.getName() : label, s.getColor()));
            }
            // A new Vector holding new ChartSeries replaces the list; the old series objects are
            // not changed.
            state.putProperty("-4220", labelled);
        }
        f.exit();
    }
}
