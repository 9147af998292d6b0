package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

/**
 * JCChartMdlRealtimeRow is a JCChartModel implementation for the plotting of realtime data in a
 * row oriented fashion: each row instance (by its primary key) and value column is one series,
 * and each call to appendDataItems adds the point of the current time for every row.
 */
public class JCChartMdlRealtimeRow extends JCChartMdlHistRow implements JCIRealtimeChartMdl
{
    private static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("JCChartMdlRealtimeRow", "candle.fw.pres.adapters", "1.0");

    protected JCChartMdlRealtimeRow()
    {
    }

    /** No data yet: duration/refresh time slots; series are added as instances arrive. */
    public JCChartMdlRealtimeRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
        int categoryUnfilteredIndex, int categoryFilteredIndex, int refreshRate, int duration, boolean isPreview)
    {
        super(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            refreshRate, duration, isPreview);
        if (this.filteredModel != null)
        {
            buildPrimaryKeyList();
            createDataTable(0, xDataNum);
        }
    }

    /** Starts from the history of the rows (see JCChartMdlHistRow). */
    protected JCChartMdlRealtimeRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyName, int historyUnfilteredIndex,
        int historyFilteredIndex, int refreshRate, int duration, JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            historyName, historyUnfilteredIndex, historyFilteredIndex, refreshRate, duration, axis);
    }

    /**
     * Adds the sample of every row of filteredModel at x value time, each to the series of its
     * instance (trimData drops the oldest sample first). False when there is no model.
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
        for (int idx = 0; idx < modelRowNum; idx++)
        {
            Sequence row = filteredModel.getRow(idx);
            int rowIdx = (row instanceof PBased) ? getUnfilteredModelIndex((PBased) row) : -1;
            if (rowIdx >= 0)
            {
                formatAndSetRowData(rowIdx, idx, point);
            }
        }
        updateStyle();
        return f.exitFunction(true);
    }

    public Object copy(boolean isPreview)
    {
        JCChartMdlRealtimeRow theClone = new JCChartMdlRealtimeRow();
        cloneDeep(theClone);
        theClone.setIsPreview(isPreview);
        return theClone;
    }
}
