// Stand-in for the JClass chart class JCLineStyle: the colour of a marker line.
// Only the members this project calls.
package com.klg.jclass.chart;

import java.awt.Color;

public class JCLineStyle {
    private Color color = Color.black;

    public void setColor(Color c) {
        color = c;
    }

    public Color getColor() {
        return color;
    }
}
