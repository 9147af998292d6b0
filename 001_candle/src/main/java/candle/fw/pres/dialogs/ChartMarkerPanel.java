package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;

/**
 * The Markers tab of a chart's plot page: like the thresholds, lines with a label and a value,
 * kept in the state under "-4253"; a marker's advanced options also put it on the value axis
 * (default) or the time axis ("-4256" FALSE).
 */
public class ChartMarkerPanel extends ChartThresholdPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public ChartMarkerPanel() {
        listKey = "-4253";
    }

    protected ChartAdvancedOptionsDialog openAdvanced(String label) {
        return new ChartAdvancedOptionsDialog.ChartMarkerAdvancedOptionsDialog(table, state, label,
            chart == null ? null : chart.getDataView(0).getYAxis());
    }
}
