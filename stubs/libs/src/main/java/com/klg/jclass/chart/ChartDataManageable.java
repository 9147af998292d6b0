// Stand-in for the JClass chart interface ChartDataManageable: a data source that tells the chart
// of its changes through a ChartDataManager. Only the members this project calls.
package com.klg.jclass.chart;

public interface ChartDataManageable {
    ChartDataManager getChartDataManager();
}
