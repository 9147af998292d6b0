// Stand-in for the JClass chart class JCChartArea: the plot area of a JCChart. It holds the x axis
// and the list of y axes, and paints the axes drawn by some data view (ticks, labels in the axis
// font, grid), the first view's axis titles, each series as a line broken at hole values (a lone
// point as a dot) and the markers.
// Only the members this project calls.
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCChartArea extends JComponent {
    private final JCChart chart;
    final JCAxis xAxis = new JCAxis();
    final List<JCAxis> yAxes = new CopyOnWriteArrayList<>();

    JCChartArea(JCChart chart) {
        this.chart = chart;
        xAxis.placement = JCAxis.BOTTOM;
        JCAxis y = new JCAxis();
        y.vertical = true;
        yAxes.add(y);
        setPreferredSize(new java.awt.Dimension(300, 200));
    }

    /** The y axes (read only). */
    public List<JCAxis> getYAxes() {
        return Collections.unmodifiableList(yAxes);
    }

    /** Sets y axis i; i == size adds one; null removes axis i. */
    public void setYAxis(int i, JCAxis axis) {
        if (axis == null) {
            if (i < yAxes.size()) {
                yAxes.remove(i);
            }
        } else {
            axis.chart = chart;
            if (i < yAxes.size()) {
                yAxes.set(i, axis);
            } else {
                yAxes.add(axis);
            }
        }
        chart.changed();
    }

    protected void paintComponent(Graphics g0) {
        ChartDataView first = chart.getDataView(0);
        if (first == null) {
            return;
        }
        JCAxis xa = first.getXAxis();
        JLabel xTitle = xa.getTitle(), yTitle = first.getYAxis().getTitle();
        FontMetrics fm = getFontMetrics(font(xa));
        int fh = fm.getHeight();
        // {min, max, step} of each axis drawn: every view's y axis, then the first view's x axis
        Map<JCAxis, double[]> r = new LinkedHashMap<>();
        int left = 8, right = 8, top = fh / 2 + 4 + height(yTitle), bottom = fh + 8 + height(xTitle);
        for (ChartDataView v : chart.views) {
            JCAxis y = v.getYAxis();
            if (!r.containsKey(y)) {
                fm = getFontMetrics(font(y));
                double[] d = ticks(y, Math.max(2, (getHeight() - top - bottom) / (3 * fm.getHeight())));
                int w = 0;
                for (double t : y.tickValues(d)) {
                    w = Math.max(w, fm.stringWidth(y.label(t)));
                }
                r.put(y, d);
                if (y.placement == JCAxis.RIGHT) {
                    right += w + 6;
                } else {
                    left += w + 6;
                }
            }
        }
        Rectangle p = new Rectangle(left, top, getWidth() - left - right, getHeight() - top - bottom);
        if (p.width < 10 || p.height < 10) {
            return;
        }
        Graphics2D g = (Graphics2D) g0.create();
        fm = getFontMetrics(font(xa));
        r.put(xa, ticks(xa, Math.max(1, p.width / (fm.stringWidth(xa.label(xa.range()[0])) + 16))));
        for (Map.Entry<JCAxis, double[]> e : r.entrySet()) {
            JCAxis a = e.getKey();
            double[] d = e.getValue();
            g.setFont(font(a));
            fm = g.getFontMetrics();
            boolean onRight = a.vertical && a.placement == JCAxis.RIGHT;
            for (double t : a.tickValues(d)) {
                int px = a.vertical ? (onRight ? p.x + p.width : p.x) : x(p, d, t);
                int py = a.vertical ? y(p, d, t) : p.y + p.height;
                Color grid = a.getGridStyle().getLineColor();
                if (grid != null) {
                    g.setColor(grid);
                    if (a.vertical) {
                        g.drawLine(p.x, py, p.x + p.width, py);
                    } else {
                        g.drawLine(px, p.y, px, p.y + p.height);
                    }
                }
                g.setColor(Color.black);
                String s = a.label(t);
                if (!a.vertical) {
                    g.drawLine(px, py, px, py + 4);
                    g.drawString(s, Math.max(0, Math.min(px - fm.stringWidth(s) / 2,
                        getWidth() - fm.stringWidth(s))), py + 4 + fm.getAscent());
                } else if (onRight) {
                    g.drawLine(px, py, px + 4, py);
                    g.drawString(s, px + 6, py + fm.getAscent() / 2);
                } else {
                    g.drawLine(px - 4, py, px, py);
                    g.drawString(s, px - 6 - fm.stringWidth(s), py + fm.getAscent() / 2);
                }
            }
        }
        g.setColor(Color.black);
        g.drawRect(p.x, p.y, p.width, p.height);
        if (height(xTitle) > 0) {
            g.setFont(xTitle.getFont());
            g.drawString(xTitle.getText(), p.x + (p.width - g.getFontMetrics().stringWidth(xTitle.getText())) / 2,
                getHeight() - 4 - g.getFontMetrics().getDescent());
        }
        if (height(yTitle) > 0) {
            g.setFont(yTitle.getFont());
            g.drawString(yTitle.getText(), 4, p.y - fh / 2 - 4 - g.getFontMetrics().getDescent());
        }
        g.clipRect(p.x, p.y, p.width + 1, p.height + 1);
        for (ChartDataView v : chart.views) {
            double[] dx = r.get(v.getXAxis()), dy = r.get(v.getYAxis());
            if (dx == null) {
                continue;
            }
            ChartDataModel m = v.getDataSource();
            for (int s = 0, n = m == null ? 0 : m.getNumSeries(); s < n; s++) {
                double[] xs = m.getXSeries(s), ys = m.getYSeries(s);
                g.setColor(v.getSeries(s).getStyle().getLineColor());
                int run = 0, lx = 0, ly = 0;
                for (int j = 0; xs != null && ys != null && j <= Math.min(xs.length, ys.length); j++) {
                    boolean hole = j == Math.min(xs.length, ys.length) || v.isHole(xs[j]) || v.isHole(ys[j]);
                    if (hole) {
                        if (run == 1) {
                            g.fillRect(lx - 1, ly - 1, 3, 3);
                        }
                        run = 0;
                        continue;
                    }
                    int px = x(p, dx, xs[j]), py = y(p, dy, ys[j]);
                    if (run > 0) {
                        g.drawLine(lx, ly, px, py);
                    }
                    run++;
                    lx = px;
                    ly = py;
                }
            }
            for (JCMarker mk : v.markers) {
                g.setColor(mk.getLineStyle().getColor());
                if (mk.onYAxis) {
                    int py = y(p, dy, mk.value);
                    g.drawLine(p.x, py, p.x + p.width, py);
                } else {
                    int px = x(p, dx, mk.value);
                    g.drawLine(px, p.y, px, p.y + p.height);
                }
            }
        }
        g.dispose();
    }

    private Font font(JCAxis a) {
        return a.font != null ? a.font : getFont();
    }

    /** The height of a title that is drawn, else 0. */
    private int height(JLabel title) {
        return title.isVisible() && !title.getText().isEmpty() ? getFontMetrics(title.getFont()).getHeight() : 0;
    }

    /** {min, max, step} for about n ticks; ends that follow the data go out to a tick. */
    private static double[] ticks(JCAxis a, int n) {
        double[] d = a.range();
        double step = a.step(d[0], d[1], n);
        a.roundOut(d, step);
        return new double[] {d[0], d[1], step};
    }

    private static int x(Rectangle p, double[] d, double v) {
        return p.x + (int) Math.round(clamp((v - d[0]) / (d[1] - d[0])) * p.width);
    }

    private static int y(Rectangle p, double[] d, double v) {
        return p.y + p.height - (int) Math.round(clamp((v - d[0]) / (d[1] - d[0])) * p.height);
    }

    /** Keeps far-off values within int range; the clip hides them. */
    private static double clamp(double f) {
        return Math.max(-10, Math.min(10, f));
    }
}
