package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.JCAxis;

/**
 * JCChartMdlHistCategory is a JCChartModel implementation for historical data whose category is
 * not a time: one series per value column, one point per row (x = 1..N), labelled with the row's
 * category value. The x axis shows plain values over the rows.
 */
public class JCChartMdlHistCategory extends JCLabelledChartModel
{
    private static final String IBMCopyright = FW_Globals.IBMCopyright;

    public JCChartMdlHistCategory(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyName, int historyUnfilteredIndex,
        int historyFilteredIndex, JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            historyName, historyUnfilteredIndex, historyFilteredIndex, false);
        axis.setAnnotationMethod(JCAxis.VALUE);
        axis.setMinIsDefault(true);
        axis.setMaxIsDefault(true);
    }
}
