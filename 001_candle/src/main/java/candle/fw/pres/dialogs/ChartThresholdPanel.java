package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCMarker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Thresholds tab of a chart's plot page: lines across the plot at values of the value axis,
 * each with a label and a value, added, removed and given advanced options (colour) here. They are
 * kept in the state ("-4252", a Vector of PropertySets: "-1022" label, "-4254" value as a Double,
 * "-4255" colour) and drawn on the chart (applyToChart) when the page is written back.
 */
public class ChartThresholdPanel implements ActionListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartThresholdPanel", "candle.fw.pres.dialogs", "1.0");
    protected static Bundle bundle = KfwBundle.getBundle();

    /** The label of the chart's own current-time marker, which the lines of the state leave alone. */
    private static final String TIME_MARKER = "__CurrentTimeMarker__";

    protected MutablePBased editDef;
    protected MutablePBased state;
    protected PBasedModel model;
    protected JCChart chart;
    /** The state key of the list edited. */
    protected String listKey = "-4252";

    private Vector items = new Vector();
    private DefaultTableModel rows = new DefaultTableModel(
        new Object[] {bundle.getString("CHART_LABEL"), bundle.getString("CHART_VALUE")}, 0);
    protected JTable table = new JTable(rows);
    private JButton add = new JButton(bundle.getString("CHART_ADD"));
    private JButton remove = new JButton(bundle.getString("CHART_REMOVE"));
    private JButton advanced = new JButton(bundle.getString("CHART_ADVANCED"));
    private JPanel dataPanel = new JPanel(new BorderLayout());
    private ChangeListener handler = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            stopEditing();
        }
    };

    /** @param theChart the chart of the view, null when there is none to draw on */
    public void init(MutablePBased def, MutablePBased theState, PBasedModel theModel, JCChart theChart) {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,MutablePBased,PBasedModel,JCChart)");
        editDef = def;
        state = theState;
        model = theModel;
        chart = theChart;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton[] all = {add, remove, advanced};
        for (int i = 0; i < all.length; i++) {
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        dataPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        dataPanel.add(buttons, BorderLayout.SOUTH);
        f.exit();
    }

    public Component getDataPanel() {
        return dataPanel;
    }

    /** Ends a cell edit when another tab is chosen. */
    public ChangeListener getPanelHandler() {
        return handler;
    }

    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        rows.setRowCount(0);
        items.clear();
        Vector list = state == null ? null : (Vector) state.getProperty(listKey);
        for (int i = 0; list != null && i < list.size(); i++) {
            PropertySet item = new PropertySet();
            item.addProperties((PBased) list.elementAt(i));
            items.addElement(item);
            rows.addRow(new Object[] {item.getProperty("-1022"), item.getProperty("-4254")});
        }
        f.exit();
    }

    /** Writes the rows into the state (a row whose value is no number is dropped) and draws them. */
    public void updateStateFromComponent() {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        storeItems();
        if (chart != null)
            applyToChart(state, chart);
        f.exit();
    }

    private void storeItems() {
        stopEditing();
        Vector list = new Vector();
        for (int i = 0; i < rows.getRowCount(); i++) {
            PropertySet item = new PropertySet();
            item.addProperties((PBased) items.elementAt(i));
            item.putProperty("-1022", String.valueOf(rows.getValueAt(i, 0)).trim());
            try {
                item.putProperty("-4254", Double.valueOf(String.valueOf(rows.getValueAt(i, 1)).trim()));
                list.addElement(item);
            } catch (NumberFormatException e) {
                continue;
            }
        }
        if (state != null)
            state.putProperty(listKey, list);
    }

    private void stopEditing() {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    public void actionPerformed(ActionEvent e) {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        int row = table.getSelectedRow();
        if (e.getSource() == add) {
            PropertySet item = new PropertySet();
            item.putProperty("-4255", Color.red);
            items.addElement(item);
            rows.addRow(new Object[] {bundle.getString(listKey.equals("-4252") ? "CHART_THRESHOLD" : "CHART_MARKER") + " " + (rows.getRowCount() + 1),
                Double.valueOf(0)});
        } else if (e.getSource() == remove && row >= 0) {
            stopEditing();
            items.removeElementAt(row);
            rows.removeRow(row);
        } else if (e.getSource() == advanced && row >= 0) {
            storeItems();
            openAdvanced(String.valueOf(rows.getValueAt(row, 0)).trim()).run();
            updateComponentFromState();
        }
        f.exit();
    }

    /** The advanced options dialog of the item of that label. */
    protected ChartAdvancedOptionsDialog openAdvanced(String label) {
        return new ChartAdvancedOptionsDialog.ChartThresholdAdvancedOptionsDialog(dataPanel, state, label);
    }

    /**
     * Draws the thresholds ("-4252", on the value axis) and markers ("-4253", on the value axis
     * unless "-4256" is FALSE) of the state on the first data view of the chart, in place of those
     * drawn before.
     */
    public static void applyToChart(PBased theState, JCChart theChart) {
        Function f = unit.entry(entryOf.Public, "applyToChart(PBased,JCChart)");
        ChartDataView view = theChart.getDataView(0);
        for (int i = view.getNumMarkers() - 1; i >= 0; i--)
            if (!TIME_MARKER.equals(view.getMarker(i).getLabel()))
                view.removeMarker(i);
        String[] keys = {"-4252", "-4253"};
        for (int k = 0; k < keys.length; k++) {
            Vector list = (Vector) theState.getProperty(keys[k]);
            for (int i = 0; list != null && i < list.size(); i++) {
                PBased item = (PBased) list.elementAt(i);
                JCMarker m = new JCMarker((String) item.getProperty("-1022"), ((Number) item.getProperty("-4254")).doubleValue());
                m.getLineStyle().setColor((Color) item.getProperty("-4255", Color.red));
                m.setAssociatedWithYAxis(!Boolean.FALSE.equals(item.getProperty("-4256")));
                view.addMarker(m);
            }
        }
        f.exit();
    }
}
