package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.CNPAppContext;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A window's frame. Its glass pane draws what is being dragged (a view's title bar) under the
 * mouse while a drag is on.
 */
public class FrameAdapter extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private JFrame frame;
    private GlassPane glassPane = new GlassPane();

    public FrameAdapter(JFrame theFrame, CNPAppContext ctx) {
        frame = theFrame;
        frame.setGlassPane(glassPane);
        setAppContext(ctx);
    }

    public Object getComponent() {
        return frame;
    }

    public GlassPane getGlassPane() {
        return glassPane;
    }

    /** Draws a picture of a component at a point of the screen while a drag is active. */
    public static class GlassPane extends JComponent {
        private BufferedImage image;
        private Point point;
        private boolean dragActive = false;

        public GlassPane() {
            setOpaque(false);
        }

        /** The component whose picture is dragged. */
        public void setComponent(Component c) {
            image = null;
            if (c != null && c.getWidth() > 0 && c.getHeight() > 0) {
                image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics g = image.getGraphics();
                c.paint(g);
                g.dispose();
            }
        }

        /** The mouse on the screen; null ends the drawing. */
        public void setPoint(Point screenPoint) {
            if (screenPoint == null) {
                point = null;
                dragActive = false;
            } else if (isShowing()) {
                point = new Point(screenPoint);
                SwingUtilities.convertPointFromScreen(point, this);
            }
            setVisible(point != null);
            repaint();
        }

        public void setDragActive(boolean active) {
            dragActive = active;
            repaint();
        }

        protected void paintComponent(Graphics g) {
            if (dragActive && image != null && point != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
                g2.drawImage(image, point.x, point.y, null);
                g2.dispose();
            }
        }
    }
}
