package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * The handler of the advanced options panels of a chart threshold or marker
 * (ChartAdvancedOptionsDialog): the colour (COLOR) of the selected item of the state's list and,
 * for a marker (the panel has AXIS_VALUE and AXIS_TIME), its axis ("-4256"; when the item does not
 * say, the axis the dialog was given: a time axis or the value axis).
 */
public class ChartAdvancedOptionsPanelHandler extends CPanelBaseHandler {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartAdvancedOptionsPanelHandler", "candle.fw.pres.dialogs", "1.0");

    static final Color[] COLORS = {Color.red, Color.yellow, Color.green, Color.blue, Color.black, Color.magenta,
        Color.orange, Color.gray};
    private static final String[] COLOR_KEYS = {"CHART_RED", "CHART_YELLOW", "CHART_GREEN", "CHART_BLUE", "CHART_BLACK",
        "CHART_MAGENTA", "CHART_ORANGE", "CHART_GRAY"};

    private MutablePBased state;
    private String selectedItem;
    private JCAxis selectedAxis;

    public void afterPanelBuilt() {
        JComboBox colors = (JComboBox) tPanel.getComponent("COLOR");
        for (int i = 0; i < COLOR_KEYS.length; i++)
            colors.addItem(KfwBundle.getBundle().getString(COLOR_KEYS[i]));
    }

    public void setState(MutablePBased theState) {
        state = theState;
    }

    public void setSelectedItem(String label) {
        selectedItem = label;
    }

    public void setSelectedAxis(JCAxis axis) {
        selectedAxis = axis;
    }

    private boolean isMarker() {
        return tPanel.getComponent("AXIS_TIME") != null;
    }

    private Vector list() {
        return state == null ? null : (Vector) state.getProperty(isMarker() ? "-4253" : "-4252");
    }

    /** The index in the list of the selected item, or -1. */
    private int item() {
        Vector list = list();
        for (int i = 0; list != null && i < list.size(); i++)
            if (((PBased) list.elementAt(i)).getProperty("-1022").equals(selectedItem))
                return i;
        return -1;
    }

    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        int i = item();
        PBased it = i < 0 ? new PropertySet() : (PBased) list().elementAt(i);
        int c = java.util.Arrays.asList(COLORS).indexOf(it.getProperty("-4255", Color.red));
        ((JComboBox) tPanel.getComponent("COLOR")).setSelectedIndex(Math.max(c, 0));
        if (isMarker()) {
            Object onValue = it.getProperty("-4256");
            boolean time = onValue == null ? selectedAxis != null && selectedAxis.getAnnotationMethod() == JCAxis.TIME_LABELS
                : Boolean.FALSE.equals(onValue);
            ((JRadioButton) tPanel.getComponent("AXIS_TIME")).setSelected(time);
            ((JRadioButton) tPanel.getComponent("AXIS_VALUE")).setSelected(!time);
        }
        f.exit();
    }

    /** Puts the item with the options chosen in a new list in the state. */
    public void updateStateFromComponent() {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        int i = item();
        if (i >= 0) {
            Vector list = new Vector(list());
            PropertySet it = new PropertySet();
            it.addProperties((PBased) list.elementAt(i));
            it.putProperty("-4255", COLORS[Math.max(((JComboBox) tPanel.getComponent("COLOR")).getSelectedIndex(), 0)]);
            if (isMarker())
                it.putProperty("-4256", Boolean.valueOf(((JRadioButton) tPanel.getComponent("AXIS_VALUE")).isSelected()));
            list.setElementAt(it, i);
            state.putProperty(isMarker() ? "-4253" : "-4252", list);
        }
        f.exit();
    }

    public void cleanup() {
        state = null;
        selectedAxis = null;
        super.cleanup();
    }
}
