package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The image map of the line chart view: Header above the plot, ValueAxis at its left, Plot,
 * Legend at its right, CategoryAxis (time) under it and Footer at the bottom.
 */
public class LineChartImageMapPanel extends ImageMapPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public LineChartImageMapPanel() {
        addRegion("Header", new Rectangle(30, 2, 120, 18));
        addRegion("ValueAxis", new Rectangle(2, 22, 26, 96));
        addRegion("Plot", new Rectangle(30, 22, 120, 96));
        addRegion("Legend", new Rectangle(152, 22, 46, 96));
        addRegion("CategoryAxis", new Rectangle(30, 120, 120, 12));
        addRegion("Footer", new Rectangle(30, 134, 120, 14));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.darkGray);
        g.drawString("Header", 70, 16);
        g.drawLine(30, 118, 150, 118);
        g.drawLine(30, 22, 30, 118);
        int[] ys = {100, 80, 90, 50, 60, 35};
        g.setColor(Color.blue);
        for (int i = 1; i < ys.length; i++)
            g.drawLine(30 + (i - 1) * 24, ys[i - 1], 30 + i * 24, ys[i]);
        g.setColor(Color.red);
        g.drawLine(30, 45, 150, 45);
        g.setColor(Color.darkGray);
        for (int i = 0; i < 3; i++)
            g.fillRect(156, 30 + i * 14, 8, 8);
        g.drawString("Footer", 70, 146);
    }
}
