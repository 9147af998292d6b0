// Stand-in for the JClass chart class JCChartStyle: the line colour of a series or of an axis grid.
// Only the members this project calls.
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle {
    private Color lineColor;

    JCChartStyle(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineColor(Color c) {
        lineColor = c;
    }

    public Color getLineColor() {
        return lineColor;
    }
}
