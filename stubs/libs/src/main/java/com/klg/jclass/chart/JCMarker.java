// Stand-in for the JClass chart class JCMarker: a straight line across the plot at one value, of
// the x axis (vertical line) or, by default, of the view's y axis (horizontal line). Its label
// names it; it is not drawn. Only the members this project calls.
package com.klg.jclass.chart;

public class JCMarker {
    private final String label;
    final double value;
    private final JCLineStyle lineStyle = new JCLineStyle();
    boolean onYAxis = true;

    public JCMarker(String label, double value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public JCLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setAssociatedWithYAxis(boolean onYAxis) {
        this.onYAxis = onYAxis;
    }
}
