/*
 * Adds to the chart data model a boolean call that appends table data up to a maximum duration.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;

public interface JCIRealtimeChartMdl extends JCIChartDataModel
{
    boolean appendDataItems(PBasedTable origin, PBasedTable x, double maxDuration, boolean decreaseAfterMax);
}
