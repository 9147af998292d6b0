package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

/**
 * JCChartMdlRealtimeCol is a JCChartModel implementation for the plotting of realtime data in a
 * column oriented fashion: each value column is one series, and each call to appendDataItems adds
 * the point of the current time, taken from the first row of the model.
 */
public class JCChartMdlRealtimeCol extends JCChartMdlHistCol implements JCIRealtimeChartMdl
{
    private static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("JCChartMdlRealtimeCol", "candle.fw.pres.adapters", "1.0");

    protected JCChartMdlRealtimeCol()
    {
    }

    /** No data yet: duration/refresh time slots, one series per value column. */
    public JCChartMdlRealtimeCol(PBasedTable table, String categoryName, int categoryUnfilteredIndex,
        int categoryFilteredIndex, int refreshRate, int duration, boolean isPreview)
    {
        super(table, categoryName, categoryUnfilteredIndex, categoryFilteredIndex, refreshRate, duration, isPreview);
        if (filteredModel != null)
        {
            createDataTable(attributeList.size(), xDataNum);
        }
    }

    /** Starts from the history of the rows (see JCChartMdlHistCol). */
    protected JCChartMdlRealtimeCol(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyName, int historyUnfilteredIndex,
        int historyFilteredIndex, int refreshRate, int duration, JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            historyName, historyUnfilteredIndex, historyFilteredIndex, refreshRate, duration, axis);
    }

    /**
     * Adds the sample of the first row of filteredModel at x value time (trimData drops the
     * oldest sample first). False when there is no model.
     */
    public boolean appendDataItems(PBasedTable filteredModel, PBasedTable unfilteredModel, double time,
        boolean trimData)
    {
        Function f = unit.entry(entryOf.Public, "appendDataItems(PBasedTable,PBasedTable,double,boolean)");
        if (filteredModel == null || this.filteredModel == null)
        {
            return f.exitFunction(false);
        }
        this.filteredModel = filteredModel;
        if (unfilteredModel != null)
        {
            this.unfilteredModel = unfilteredModel;
        }
        modelRowNum = filteredModel.getRowCount();
        modelColNum = filteredModel.getColumnCount();
        int point = ChartUtility.nextTimePoint(this, time, trimData);
        if (modelRowNum > 0)
        {
            setRowData(0, point);
        }
        return f.exitFunction(true);
    }

    public Object copy(boolean isPreview)
    {
        JCChartMdlRealtimeCol theClone = new JCChartMdlRealtimeCol();
        cloneDeep(theClone);
        theClone.setIsPreview(isPreview);
        return theClone;
    }
}
