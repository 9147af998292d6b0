// Stand-in for the JClass chart interface EditableChartDataModel: a data source whose y values
// can be set. Only the members this project calls.
package com.klg.jclass.chart;

public interface EditableChartDataModel extends ChartDataModel {
    /** Implemented by the project's models; the chart itself never edits data. */
    boolean setDataItem(int series, int point, double value);
}
