/*
 * Adds to the chart data model one boolean call that appends a table's row range against a chart
 * axis.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.JCAxis;

public interface JCIHistRealtimeChartMdl extends JCIChartDataModel
{
    boolean appendDataItems(PBasedTable origin, PBasedTable x, int startIdx, int endIdx, int col, int refreshRate, long timeStamp, JCAxis xAxisObj);
}
