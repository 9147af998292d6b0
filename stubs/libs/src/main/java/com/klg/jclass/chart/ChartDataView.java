// Stand-in for the JClass chart class ChartDataView: one data source drawn against an x and a y
// axis, with its series, markers and hole value. The series and points are pulled from the source
// at each paint; the source's data events repaint the chart. Only the members this project calls.
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartDataView {
    JCChart chart;
    JCAxis xAxis;
    JCAxis yAxis;
    private ChartDataModel source;
    private final List<ChartDataViewSeries> series = new ArrayList<>();
    final List<JCMarker> markers = new CopyOnWriteArrayList<>();
    private double holeValue = Double.MAX_VALUE;
    private final ChartDataListener listener = (type, s, p) -> changed();

    /** A view without axes: JCChart.setDataView gives it the chart's x axis and first y axis. */
    public ChartDataView() {
    }

    public JCAxis getXAxis() {
        return xAxis;
    }

    public JCAxis getYAxis() {
        return yAxis;
    }

    /** Draws this view against another y axis, e.g. an axis of JCChartArea.getYAxes(). */
    public void setYAxis(JCAxis axis) {
        yAxis = axis;
        if (chart != null && axis != null) {
            axis.chart = chart;
        }
        changed();
    }

    public ChartDataModel getDataSource() {
        return source;
    }

    /** Replaces the source (null clears the view); series names and labels set before are dropped. */
    public void setDataSource(ChartDataModel model) {
        if (source instanceof ChartDataManageable) {
            ChartDataManager m = ((ChartDataManageable) source).getChartDataManager();
            if (m != null) {
                m.removeChartDataListener(listener);
            }
        }
        source = model;
        synchronized (this) {
            series.clear();
        }
        if (model instanceof ChartDataManageable) {
            ChartDataManager m = ((ChartDataManageable) model).getChartDataManager();
            if (m != null) {
                m.addChartDataListener(listener);
            }
        }
        changed();
    }

    /** The source's series count (0 without a source). */
    public int getNumSeries() {
        return source == null ? 0 : source.getNumSeries();
    }

    public synchronized ChartDataViewSeries getSeries(int i) {
        while (series.size() <= i) {
            series.add(new ChartDataViewSeries(this, series.size()));
        }
        return series.get(i);
    }

    public int getNumMarkers() {
        return markers.size();
    }

    public JCMarker getMarker(int i) {
        return markers.get(i);
    }

    public void addMarker(JCMarker m) {
        markers.add(m);
        changed();
    }

    public void removeMarker(int i) {
        markers.remove(i);
        changed();
    }

    /** Always 0: nothing in the project adds a threshold to a view. */
    public int getNumThresholds() {
        return 0;
    }

    /** Points whose x or y equals this value are not drawn; the line breaks there. */
    public void setHoleValue(double v) {
        holeValue = v;
        changed();
    }

    boolean isHole(double v) {
        return v == holeValue || Double.isNaN(v) || Double.isInfinite(v);
    }

    void changed() {
        if (chart != null) {
            chart.changed();
        }
    }
}
