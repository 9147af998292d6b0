// Stand-in for the JClass chart data listener: told of each change a data source fires.
package com.klg.jclass.chart;

public interface ChartDataListener {
    /** type as fired by the source (the project fires 2 for a new series), series and point index. */
    void chartDataChange(int type, int series, int point);
}
