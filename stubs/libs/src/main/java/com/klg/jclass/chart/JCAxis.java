// Stand-in for the JClass chart class JCAxis: an x or y axis of the chart with its range (set, or
// from the data of the views drawn against it), its tick labels (numbers, or times: value v stands
// for timeBase + v * timeUnit ms) in their font, a grid and a title (a label, hidden until shown).
// Only the members this project calls.
package com.klg.jclass.chart;

import java.awt.Font;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JLabel;

public class JCAxis {
    /** Annotation methods: numbers (default) or times. */
    public static final int VALUE = 0, TIME_LABELS = 2;
    /** Placements: a y axis on the left (default) or the right; the x axis at the bottom. */
    public static final int LEFT = 1, RIGHT = 2, BOTTOM = 5;

    private static final long[] TIME_STEPS = {1000, 2000, 5000, 10000, 15000, 30000, 60000, 120000,
        300000, 600000, 900000, 1800000, 3600000, 7200000, 10800000, 21600000, 43200000, 86400000};

    JCChart chart;
    boolean vertical;
    int placement = LEFT;
    private double tickSpacing;
    private double origin;
    private final JCChartStyle gridStyle = new JCChartStyle(null);
    private int annotationMethod = VALUE;
    private long timeUnit = 1000;
    private long timeBase;
    private String timeFormat = "HH:mm:ss";
    private double min, max;
    private boolean minIsDefault = true, maxIsDefault = true;
    private final JLabel title = new JLabel();
    /** The font of the tick labels; null: the chart's. */
    Font font;

    public JCAxis() {
        title.setVisible(false);
    }

    /** The title, drawn below the x axis or above a y axis. */
    public JLabel getTitle() {
        return title;
    }

    public void setFont(Font font) {
        this.font = font;
        changed();
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        changed();
    }

    /** LEFT or RIGHT for a y axis; an x axis is always drawn at the bottom. */
    public void setPlacement(int placement) {
        this.placement = placement;
        changed();
    }

    /** Distance between ticks in axis values; 0 or less chooses it from the range. */
    public void setTickSpacing(double spacing) {
        tickSpacing = spacing;
        changed();
    }

    /** Ticks lie at origin + k * spacing. */
    public void setOrigin(double origin) {
        this.origin = origin;
        changed();
    }

    /** Grid lines are drawn at the ticks once a line colour is set. */
    public JCChartStyle getGridStyle() {
        return gridStyle;
    }

    public void setAnnotationMethod(int method) {
        annotationMethod = method;
        changed();
    }

    public int getAnnotationMethod() {
        return annotationMethod;
    }

    /** Milliseconds per axis unit. */
    public void setTimeUnit(long ms) {
        timeUnit = ms;
        changed();
    }

    /** The time of axis value 0. */
    public void setTimeBase(Date base) {
        timeBase = base.getTime();
        changed();
    }

    /** SimpleDateFormat pattern of the time labels. */
    public void setTimeFormat(String pattern) {
        timeFormat = pattern;
        changed();
    }

    public double dateToValue(Date d) {
        return (d.getTime() - timeBase) / (double) timeUnit;
    }

    public Date valueToDate(double v) {
        return new Date(timeBase + Math.round(v * timeUnit));
    }

    public void setMin(double v) {
        min = v;
        minIsDefault = false;
        changed();
    }

    public void setMax(double v) {
        max = v;
        maxIsDefault = false;
        changed();
    }

    /** The set maximum, or with setMaxIsDefault(true) the largest value drawn against this axis. */
    public double getMax() {
        return range()[1];
    }

    /** true: the minimum follows the data again. */
    public void setMinIsDefault(boolean b) {
        minIsDefault = b;
        changed();
    }

    public void setMaxIsDefault(boolean b) {
        maxIsDefault = b;
        changed();
    }

    /** {min, max}: set values, else the data's; no data gives 0..1, an empty range a width of 1. */
    double[] range() {
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        if ((minIsDefault || maxIsDefault) && chart != null) {
            for (ChartDataView v : chart.views) {
                ChartDataModel m = v.getDataSource();
                if (m == null || (vertical ? v.getYAxis() : v.getXAxis()) != this) {
                    continue;
                }
                for (int s = 0, n = m.getNumSeries(); s < n; s++) {
                    double[] xs = m.getXSeries(s), ys = m.getYSeries(s);
                    for (int j = 0; xs != null && ys != null && j < Math.min(xs.length, ys.length); j++) {
                        if (!v.isHole(xs[j]) && !v.isHole(ys[j])) {
                            double d = vertical ? ys[j] : xs[j];
                            lo = Math.min(lo, d);
                            hi = Math.max(hi, d);
                        }
                    }
                }
            }
        }
        double a = minIsDefault ? lo : min, b = maxIsDefault ? hi : max;
        if (Double.isInfinite(a)) {
            a = Double.isInfinite(b) ? 0 : b - 1;
        }
        if (Double.isInfinite(b) || b <= a) {
            b = a + 1;
        }
        return new double[] {a, b};
    }

    /** Tick distance for about n ticks over a..b. */
    double step(double a, double b, int n) {
        if (tickSpacing > 0) {
            return tickSpacing;
        }
        double raw = (b - a) / Math.max(1, n);
        if (annotationMethod == TIME_LABELS) {
            for (long ms : TIME_STEPS) {
                if (ms >= raw * timeUnit) {
                    return ms / (double) timeUnit;
                }
            }
        }
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / mag;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * mag;
    }

    /** Moves the ends of d that follow the data out to the next tick. */
    void roundOut(double[] d, double step) {
        if (minIsDefault) {
            d[0] = origin + Math.floor((d[0] - origin) / step + 1e-9) * step;
        }
        if (maxIsDefault) {
            d[1] = origin + Math.ceil((d[1] - origin) / step - 1e-9) * step;
        }
    }

    /** The ticks origin + k * step within d = {min, max, step} (at most 100). */
    double[] tickValues(double[] d) {
        double first = origin + Math.ceil((d[0] - origin) / d[2] - 1e-9) * d[2];
        int n = (int) Math.min(100, Math.floor((d[1] - first) / d[2] + 1e-9) + 1);
        double[] t = new double[Math.max(0, n)];
        for (int k = 0; k < t.length; k++) {
            t[k] = first + k * d[2];
        }
        return t;
    }

    String label(double v) {
        if (annotationMethod == TIME_LABELS) {
            return new SimpleDateFormat(timeFormat).format(valueToDate(v));
        }
        return new DecimalFormat("#,##0.###").format(Math.abs(v) < 1e-9 ? 0 : v);
    }

    private void changed() {
        if (chart != null) {
            chart.changed();
        }
    }
}
