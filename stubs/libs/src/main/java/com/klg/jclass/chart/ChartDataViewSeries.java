// Stand-in for the JClass chart class ChartDataViewSeries: series i of a data view, with its name,
// its legend label (the data source's series label unless one is set) and its line style.
// Only the members this project calls.
package com.klg.jclass.chart;

import java.awt.Color;

public class ChartDataViewSeries {
    private static final Color[] COLORS = {Color.blue, Color.red, new Color(0, 150, 0), Color.magenta,
        Color.orange, new Color(0, 150, 150), Color.darkGray, new Color(150, 75, 0)};

    private final ChartDataView view;
    private final int index;
    private String name;
    private String label;
    private final JCChartStyle style;

    ChartDataViewSeries(ChartDataView view, int index) {
        this.view = view;
        this.index = index;
        style = new JCChartStyle(COLORS[index % COLORS.length]);
    }

    /** The name set with setName; null until then. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The label set with setLabel, otherwise entry i of the source's getSeriesLabels(). */
    public String getLabel() {
        if (label != null) {
            return label;
        }
        if (view.getDataSource() instanceof LabelledChartDataModel) {
            String[] labels = ((LabelledChartDataModel) view.getDataSource()).getSeriesLabels();
            if (labels != null && index < labels.length) {
                return labels[index];
            }
        }
        return null;
    }

    public void setLabel(String label) {
        this.label = label;
        view.changed();
    }

    /** The line colour of the series (getLineColor/setLineColor). */
    public JCChartStyle getStyle() {
        return style;
    }
}
