// Stand-in for the JClass legend class JCLegend: a Swing component that lists the populator's
// entries in one column, block after block. It draws each entry's symbol line and text itself,
// except entries of drawType TEXT_ONLY, which the renderer draws; setAnchor puts it at a side of
// its parent's BorderLayout. Only the members this project calls.
package com.klg.jclass.util.legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class JCLegend extends JComponent {
    /** The one truncation mode: the end of the text gives way to "...". */
    public static final int TRUNCATE_END = 0;

    /** The sides setAnchor takes. */
    public static final int NORTH = 0, EAST = 1, SOUTH = 2, WEST = 3;

    private static final int INSET = 4, SYMBOL = 16;
    private static final String[] SIDES = {BorderLayout.NORTH, BorderLayout.EAST, BorderLayout.SOUTH, BorderLayout.WEST};

    private JCLegendPopulator populator;
    private JCLegendRenderer renderer;
    private List<JCLegendItem> items = new ArrayList<>();
    private int anchor = EAST;

    public void setLegendPopulator(JCLegendPopulator p) {
        populator = p;
        revalidate();
        repaint();
    }

    public void setLegendRenderer(JCLegendRenderer r) {
        renderer = r;
        repaint();
    }

    /** Moves the legend to that side of the plot area (EAST at first). */
    public void setAnchor(int side) {
        if (side != anchor) {
            anchor = side;
            getParent().add(this, SIDES[side]);
            getParent().revalidate();
        }
    }

    /** When on, hovering an entry shows its whole text as a tool tip. */
    public void setItemTextToolTipEnabled(boolean on) {
        if (on) {
            ToolTipManager.sharedInstance().registerComponent(this);
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(this);
        }
    }

    /** s, or as much of its start as fits width pixels together with "...". */
    public String truncateString(Graphics g, String s, int width, int mode) {
        FontMetrics fm = g.getFontMetrics();
        if (fm.stringWidth(s) <= width) {
            return s;
        }
        int n = s.length();
        while (n > 0 && fm.stringWidth(s.substring(0, n) + "...") > width) {
            n--;
        }
        return s.substring(0, n) + "...";
    }

    /** TRUNCATE_END for every kind of entry. */
    public int getTruncateMode(int kind) {
        return TRUNCATE_END;
    }

    public Dimension getPreferredSize() {
        int w = 0, h = INSET;
        for (JCLegendItem it : layoutItems(getFontMetrics(getFont()))) {
            w = Math.max(w, width(it));
            h = it.pos.y + height(it);
        }
        return new Dimension(w + 2 * INSET, h + INSET);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(getFont());
        items = layoutItems(g.getFontMetrics());
        for (JCLegendItem it : items) {
            g.setColor(Color.black);
            if (it.drawType == JCLegendItem.TEXT_ONLY) {
                if (renderer != null) {
                    renderer.drawLegendItem(g, getFont(), it);
                }
                continue;
            }
            int base = it.pos.y + it.textDim.height;
            if (it.symbol != null) {
                g.setColor(it.symbol);
                int ly = base - g.getFontMetrics().getAscent() / 2;
                g.fillRect(it.pos.x, ly - 1, SYMBOL, 2);
                g.setColor(Color.black);
            }
            if (it.contents instanceof String) {
                g.drawString((String) it.contents, it.pos.x + SYMBOL + INSET, base);
            }
        }
    }

    public String getToolTipText(MouseEvent e) {
        for (JCLegendItem it : items) {
            if (e.getY() >= it.pos.y && e.getY() < it.pos.y + height(it) && it.contents instanceof String) {
                return (String) it.contents;
            }
        }
        return null;
    }

    /** The entries in one column, each with pos set. */
    private List<JCLegendItem> layoutItems(FontMetrics fm) {
        List<JCLegendItem> all = new ArrayList<>();
        List<List<JCLegendItem>> blocks = populator == null ? null : populator.getLegendItems(fm);
        int y = INSET;
        for (List<JCLegendItem> block : blocks == null ? List.<List<JCLegendItem>>of() : blocks) {
            for (JCLegendItem it : block) {
                if (it.textDim == null) {
                    it.textDim = new Dimension(0, 0);
                }
                it.pos = new Point(INSET, y);
                y += height(it);
                all.add(it);
            }
        }
        return all;
    }

    private static int height(JCLegendItem it) {
        return it.textDim.height == 0 ? 0 : it.textDim.height + 3;
    }

    private static int width(JCLegendItem it) {
        return it.textDim.width + (it.drawType == JCLegendItem.TEXT_ONLY ? 0 : SYMBOL + INSET);
    }
}
