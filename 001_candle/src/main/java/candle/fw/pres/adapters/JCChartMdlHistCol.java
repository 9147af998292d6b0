/*
 * Builds one chart series per value column and one time-axis point per distinct history timestamp.
 * The main constructor first reads each filtered row's timestamp through rowTime, which finds the
 * matching unfiltered row and parses its history cell. It then sorts the distinct timestamps and
 * sizes the x data, leaving spare slots for later samples. Next it converts the timestamps to axis
 * values and writes each row's values into its timestamp's slot through setRowData. The inherited
 * fields (modelRowNum, histVector, xData, attributeList) must be set by the superclass constructor
 * before this runs.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;

/**
 * JCChartMdlHistCol is a JCChartModel implementation for the plotting of historical data in a
 * column oriented fashion: each value column of the filtered model is one series, and each
 * distinct history timestamp of the rows one point on the time axis (oldest first).
 */
public class JCChartMdlHistCol extends JCLabelledChartModel
{
    private static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("JCChartMdlHistCol", "candle.fw.pres.adapters", "1.0");

    protected JCChartMdlHistCol()
    {
    }

    /** Real time start: no data yet, duration/refresh time slots. */
    protected JCChartMdlHistCol(PBasedTable table, String categoryName, int categoryUnfilteredIndex,
        int categoryFilteredIndex, int refreshRate, int duration, boolean isPreview)
    {
        super(table, categoryName, categoryUnfilteredIndex, categoryFilteredIndex, refreshRate, duration, isPreview);
    }

    public JCChartMdlHistCol(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyName, int historyUnfilteredIndex,
        int historyFilteredIndex, JCAxis axis)
    {
        // Passes a refresh rate and duration of 0, so no spare slots are added and the axis
        // maximum stays at its default.
        this(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            historyName, historyUnfilteredIndex, historyFilteredIndex, 0, 0, axis);
    }

    /**
     * Fills the series from the rows' history timestamps. With a duration and a refresh rate,
     * duration/refresh more time slots are kept free for samples to come and the axis reaches
     * duration seconds past now.
     */
    protected JCChartMdlHistCol(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyName, int historyUnfilteredIndex,
        int historyFilteredIndex, int refreshRate, int duration, JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryName, categoryUnfilteredIndex, categoryFilteredIndex,
            historyName, historyUnfilteredIndex, historyFilteredIndex, refreshRate, duration, axis);
        Function f = unit.entry(entryOf.Public,
            "JCChartMdlHistCol(PBasedTable,PBasedTable,String,int,int,String,int,int,int,int,JCAxis)");
        if (this.filteredModel != null)
        {
            Attribute histAttr = null;
            // If the history index is out of range, histAttr stays null, rowTime returns null for
            // every row, and no points are placed.
            if (this.historyUnfilteredIndex >= 0 && this.unfilteredModel != null
                && this.historyUnfilteredIndex < this.unfilteredModel.getColumnCount())
            {
                histAttr = (Attribute) this.unfilteredModel.getColumn(this.historyUnfilteredIndex);
            }
            // Timestamps are kept per row so the second pass can find each row's slot without
            // parsing again.
            Date[] rowTimes = new Date[modelRowNum];
            for (int idx = 0; idx < modelRowNum; idx++)
            {
                rowTimes[idx] = rowTime(idx, histAttr);
                // Rows with equal timestamps share one slot; contains is a linear search, so this
                // loop is quadratic in the row count.
                if (rowTimes[idx] != null && !histVector.contains(rowTimes[idx]))
                {
                    histVector.addElement(rowTimes[idx]);
                }
            }
            // The sorted order sets the point index, so the oldest timestamp becomes point 0.
            Collections.sort(histVector);
            int count = histVector.size();
            int size = count;
            if (duration > 0 && refreshRate > 0)
            {
                // Integer division. With 5 timestamps, duration 600 and refresh 60, size is 5 + 10
                // = 15; with duration 90 it is 5 + 1 = 6.
                size += duration / refreshRate;
            }
            // At least one slot is kept, so the data table is never zero wide when no timestamp
            // was found.
            initXData(Math.max(size, 1));
            createDataTable(attributeList.size(), xDataNum);
            if (count > 0)
            {
                // The oldest timestamp is set as the time base before any dateToValue call.
                axis.setTimeBase(histVector.firstElement());
                for (int i = 0; i < count; i++)
                {
                    xData[i] = axis.dateToValue(histVector.elementAt(i));
                }
                axis.setMinIsDefault(true);
                // The 1000L makes the seconds-to-milliseconds product a long, so large durations
                // cannot overflow int.
                double end = axis.dateToValue(new Date(System.currentTimeMillis() + duration * 1000L));
                // An explicit maximum is used only when a duration is given and now plus duration
                // falls after the first point.
                if (duration > 0 && end > xData[0])
                {
                    axis.setMax(end);
                }
                else
                {
                    axis.setMaxIsDefault(true);
                }
            }
            for (int idx = 0; idx < modelRowNum; idx++)
            {
                if (rowTimes[idx] != null)
                {
                    // When several rows share a timestamp they write the same point, and the later
                    // row overwrites the earlier one.
                    setRowData(idx, histVector.indexOf(rowTimes[idx]));
                }
            }
            // Index of the newest filled slot, or -1 when no timestamp was found.
            lastDataPoint = count - 1;
        }
        f.exit();
    }

    /** The history timestamp of filtered row idx, or null. */
    private Date rowTime(int idx, Attribute histAttr)
    {
        Sequence row = filteredModel.getRow(idx);
        // A row that is not PBased, or that has no match in the unfiltered model, has no
        // timestamp.
        int rowIdx = (row instanceof PBased) ? getUnfilteredModelIndex((PBased) row) : -1;
        if (histAttr == null || rowIdx < 0)
        {
            return null;
        }
        Object value = unfilteredModel.getCell(rowIdx, historyUnfilteredIndex);
        try
        {
            // The cell is first formatted to text by the history attribute and then parsed by
            // FW_Utility.toDate.
            return value == null ? null : FW_Utility.toDate(histAttr.format(value, false));
        }
        catch (ParseException e)
        {
            // The trace entry is opened only on this error path and closed before returning.
            Function f = unit.entry(entryOf.Private, "rowTime(int,Attribute)");
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: Could not determine timestamp " + value + ": " + e);
            }
            f.exit();
            return null;
        }
    }

    /** Sets point pointIndex of every series from filtered row idx. */
    protected void setRowData(int idx, int pointIndex)
    {
        // Starts at -1 and is incremented before use. With four columns, category 0 and history 1,
        // columns 2 and 3 become series 0 and 1.
        int seriesIndex = -1;
        for (int col = 0; col < modelColNum; col++)
        {
            if (col == categoryFilteredIndex || col == historyFilteredIndex)
            {
                continue;
            }
            seriesIndex++;
            // Value columns beyond the series created in the data table are skipped.
            if (seriesIndex < yDataRowNum)
            {
                formatAndSetRowData((Attribute) filteredModel.getColumn(col), idx, col, seriesIndex, pointIndex);
            }
        }
    }

    public Object copy(boolean isPreview)
    {
        // The no-argument constructor builds an empty instance, which cloneDeep then fills from
        // this one.
        JCChartMdlHistCol theClone = new JCChartMdlHistCol();
        cloneDeep(theClone);
        theClone.setIsPreview(isPreview);
        return theClone;
    }
}
