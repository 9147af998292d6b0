// Stand-in for the JClass legend class JCLegendItem: one entry of a legend. The populator fills
// contents, itemInfo, textDim and symbol; JCLegend sets pos (the entry's top-left corner; its text
// baseline is pos.y + textDim.height) when it lays the entries out. Only the members this project
// calls.
package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

public class JCLegendItem {
    /** drawType of an entry without a symbol: JCLegend leaves its drawing to the renderer. Other
     *  values (default 0): JCLegend draws a short line in the symbol colour, then the text. */
    public static final int TEXT_ONLY = 5;

    /** The text, a String (other values draw nothing). */
    public Object contents;
    /** What the entry stands for, e.g. a JCDataIndex for a data series. */
    public Object itemInfo;
    public Dimension textDim;
    public Point pos;
    public int drawType;
    /** Colour of the symbol line; null draws none. */
    public Color symbol;
    /** Set by a populator that has already fitted the text. */
    public boolean itemTextTruncated;
}
