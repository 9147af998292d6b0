// Stand-in for the JClass chart class ChartDataSupport: the ChartDataManager a data source keeps,
// passing each fired change to the registered views. Only the members this project calls.
package com.klg.jclass.chart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartDataSupport implements ChartDataManager {
    private final List<ChartDataListener> listeners = new CopyOnWriteArrayList<>();

    public void addChartDataListener(ChartDataListener l) {
        listeners.add(l);
    }

    public void removeChartDataListener(ChartDataListener l) {
        listeners.remove(l);
    }

    public void fireChartDataEvent(int type, int series, int point) {
        for (ChartDataListener l : listeners) {
            l.chartDataChange(type, series, point);
        }
    }
}
