// Stand-in for the JClass chart interface ChartDataModel: a data source the chart pulls its
// series from. Only the members this project calls.
package com.klg.jclass.chart;

public interface ChartDataModel {
    /** The x values of series i; a value equal to the view's hole value is a gap. */
    double[] getXSeries(int i);

    /** The y values of series i, point by point with getXSeries(i). */
    double[] getYSeries(int i);

    int getNumSeries();
}
