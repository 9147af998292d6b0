// Stand-in for the JClass legend interface JCLegendRenderer: draws the legend entries of drawType
// JCLegendItem.TEXT_ONLY.
package com.klg.jclass.util.legend;

import java.awt.Font;
import java.awt.Graphics;

public interface JCLegendRenderer {
    void drawLegendItem(Graphics g, Font f, JCLegendItem item);
}
