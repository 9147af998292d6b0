// Stand-in for the JClass chart interface LabelledChartDataModel: a data source that also names
// its series (legend texts), its points and itself. Only the members this project calls.
package com.klg.jclass.chart;

public interface LabelledChartDataModel extends ChartDataModel {
    String[] getPointLabels();

    /** Default series labels; entry i labels series i (null or short arrays leave it unlabelled). */
    String[] getSeriesLabels();

    /** Title of the view's legend block; null for none. */
    String getDataSourceName();
}
