package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A picture of a view made of named regions (the Style tab's image map): a subclass adds the
 * regions and draws the picture. The selected region is framed; selecting one tells the viewer
 * showing the map, which reports the region's name to its listeners.
 */
public class ImageMapPanel extends JComponent {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ImageMapPanel", "candle.fw.pres.dialogs", "1.0");

    private Map<String, Rectangle> regions = new LinkedHashMap<String, Rectangle>();
    private String selected;
    private ImageMapViewerPanel viewer;

    public ImageMapPanel() {
        setPreferredSize(new Dimension(200, 150));
        setBackground(Color.white);
    }

    protected void addRegion(String name, Rectangle r) {
        regions.put(name, r);
    }

    /** The name of the region at p, or null. */
    public String regionAt(Point p) {
        for (Iterator<Map.Entry<String, Rectangle>> i = regions.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Rectangle> e = i.next();
            if (e.getValue().contains(p))
                return e.getKey();
        }
        return null;
    }

    /** Selects the region of that name (an unknown name selects none) and tells the viewer. */
    public void selectImageRegion(String name) {
        Function f = unit.entry(entryOf.Public, "selectImageRegion(String)");
        selected = regions.containsKey(name) ? name : null;
        repaint();
        if (selected != null && viewer != null)
            viewer.regionSelected(selected);
        f.exit();
    }

    void setViewer(ImageMapViewerPanel v) {
        viewer = v;
    }

    /** Draws the regions as named boxes; subclasses draw their picture over them. */
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        for (Iterator<Map.Entry<String, Rectangle>> i = regions.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Rectangle> e = i.next();
            Rectangle r = e.getValue();
            g.setColor(e.getKey().equals(selected) ? new Color(200, 220, 255) : Color.white);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(e.getKey().equals(selected) ? Color.blue : Color.lightGray);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
    }

    public void cleanup() {
        viewer = null;
        regions.clear();
    }
}
