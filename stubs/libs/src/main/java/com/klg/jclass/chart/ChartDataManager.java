// Stand-in for the JClass chart interface ChartDataManager: where a chart data view registers to
// hear of data changes. Only the members this project calls.
package com.klg.jclass.chart;

public interface ChartDataManager {
    void addChartDataListener(ChartDataListener l);

    void removeChartDataListener(ChartDataListener l);
}
