// Stand-in for the JClass chart class JCChart: a Swing line chart. It holds data views (view 0
// from the start, drawn against the chart area's x axis and first y axis), the header on top and
// the footer below (labels, hidden until shown), the plot area in the centre and the legend at its
// right (hidden until setVisible(true), JCLegend.setAnchor moves it), whose items come from a
// JCChartLegendManager. Only the members this project calls.
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class JCChart extends JComponent {
    final List<ChartDataView> views = new CopyOnWriteArrayList<>();
    private final JCChartArea area = new JCChartArea(this);
    private final JCLegend legend = new JCLegend();
    private final JLabel header = new JLabel("", JLabel.CENTER);
    private final JLabel footer = new JLabel("", JLabel.CENTER);

    public JCChart() {
        setLayout(new BorderLayout());
        Font font = UIManager.getFont("Label.font");
        setFont(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
        setBackground(Color.white);
        setOpaque(true);
        setDataView(0, new ChartDataView());
        JCChartLegendManager manager = new JCChartLegendManager(this);
        legend.setLegendPopulator(manager);
        legend.setLegendRenderer(manager);
        legend.setVisible(false);
        header.setVisible(false);
        footer.setVisible(false);
        JComponent body = new JComponent() {};
        body.setLayout(new BorderLayout());
        body.add(area, BorderLayout.CENTER);
        body.add(legend, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);
        add(body, BorderLayout.CENTER);
        add(footer, BorderLayout.SOUTH);
    }

    /** View i, or null if there is none. */
    public ChartDataView getDataView(int i) {
        return i >= 0 && i < views.size() ? views.get(i) : null;
    }

    /**
     * Puts a view at index i (i == getNumData() adds one); null removes view i. A view without
     * axes gets the x axis of the chart area and its first y axis.
     */
    public void setDataView(int i, ChartDataView view) {
        if (view == null) {
            if (i >= 0 && i < views.size()) {
                views.remove(i).chart = null;
            }
        } else {
            if (view.xAxis == null) {
                view.xAxis = area.xAxis;
            }
            if (view.yAxis == null) {
                view.yAxis = area.yAxes.get(0);
            }
            view.chart = this;
            view.xAxis.chart = this;
            view.yAxis.chart = this;
            if (i < views.size()) {
                ChartDataView old = views.set(i, view);
                if (old != view) {
                    old.chart = null;
                }
            } else {
                views.add(view);
            }
        }
        changed();
    }

    public int getNumData() {
        return views.size();
    }

    public JCChartArea getChartArea() {
        return area;
    }

    /** The header, a label. */
    public JComponent getHeader() {
        return header;
    }

    /** The footer, a label. */
    public JComponent getFooter() {
        return footer;
    }

    public JCLegend getLegend() {
        return legend;
    }

    void changed() {
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
