package candle.kjr.dnd;

import candle.kjr.JR_Globals;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Autoscroll for a component in a scroll pane during drag and drop: a drag within MARGIN pixels
 * of the visible edge scrolls the component that way.
 */
public class JR_AutoscrollHelper {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public static final int MARGIN = 12;

  private JComponent component;

  public JR_AutoscrollHelper(JComponent component) {
    this.component = component;
  }

  /** The autoscroll region: the band of MARGIN pixels inside the visible part. */
  public Insets getAutoscrollInsets() {
    Rectangle v = component.getVisibleRect();
    return new Insets(v.y + MARGIN, v.x + MARGIN, component.getHeight() - v.y - v.height + MARGIN,
                      component.getWidth() - v.x - v.width + MARGIN);
  }

  /** Scrolls so the area MARGIN pixels around the cursor is visible. */
  public void autoscroll(Point cursor) {
    component.scrollRectToVisible(new Rectangle(cursor.x - MARGIN, cursor.y - MARGIN, 2 * MARGIN, 2 * MARGIN));
  }
}
