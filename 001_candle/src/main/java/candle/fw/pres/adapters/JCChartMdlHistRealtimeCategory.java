package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.JCAxis;

/**
 * JCChartMdlHistRealtimeCategory is the historical and realtime model of a chart by columns whose
 * category is not a time: the samples are kept over the timespan as in JCChartMdlHistRealtimeCol.
 */
public class JCChartMdlHistRealtimeCategory extends JCChartMdlHistRealtimeCol
{
    private static final String IBMCopyright = FW_Globals.IBMCopyright;

    public JCChartMdlHistRealtimeCategory(PBasedTable filteredModel, PBasedTable unfilteredModel,
        String categoryName, int categoryUnfilteredIndex, int categoryFilteredIndex, String historyName,
        int historyUnfilteredIndex, int historyFilteredIndex, int refreshRate, int duration, int timespan,
        JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            historyName, historyUnfilteredIndex, historyFilteredIndex, refreshRate, duration, timespan, axis);
    }
}
