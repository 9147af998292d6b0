/*
 * Links an ImageMapPanel to mouse clicks and to action listeners. The shared mouse adapter turns a
 * click into the map's selectImageRegion. The map then calls regionSelected on its viewer, and
 * that method sends the ActionEvent. Because the report comes from the map, a region selected from
 * code also reaches the listeners. Only one map is attached at a time.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Shows an image map: a click on a region selects it, and each selection is reported to the
 * action listeners as an ActionEvent from this panel whose command is the region's name.
 */
public class ImageMapViewerPanel extends JPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ImageMapViewerPanel", "candle.fw.pres.dialogs", "1.0");

    private ImageMapPanel map;
    private Vector listeners = new Vector();
    /**
     * One adapter instance is kept so setImageMap can remove that same object from the old map. A
     * click outside every region gives a null name and leaves the current selection as it is.
     */
    private MouseAdapter clicks = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            String name = map == null ? null : map.regionAt(e.getPoint());
            if (name != null)
                map.selectImageRegion(name);
        }
    };

    public ImageMapViewerPanel() {
        super(new BorderLayout());
    }

    /** Shows map (null shows none). */
    public void setImageMap(ImageMapPanel theMap) {
        // The old map is unhooked before the new one is hooked, so it no longer reports to this
        // viewer.
        if (map != null) {
            map.removeMouseListener(clicks);
            map.setViewer(null);
            remove(map);
        }
        map = theMap;
        if (map != null) {
            map.setViewer(this);
            map.addMouseListener(clicks);
            add(map, BorderLayout.CENTER);
        }
        revalidate();
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }

    void regionSelected(String name) {
        Function f = unit.entry(entryOf.Public, "regionSelected(String)");
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
        // Listeners are called on a copy, so a listener that adds or removes listeners during the
        // callback does not disturb this loop.
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((ActionListener) copy.elementAt(i)).actionPerformed(e);
        f.exit();
    }
}
