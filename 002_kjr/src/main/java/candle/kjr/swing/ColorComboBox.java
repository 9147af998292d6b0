/*
 * Renders each Threshold item as its name beside a 12-pixel square filled with its background
 * color and outlined in its foreground color; any other item keeps the default list rendering.
 */
package candle.kjr.swing;

import candle.kjr.JR_Globals;
import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of Thresholds (states): each shows its name after a swatch of its colors.
 */
public class ColorComboBox extends JComboBox {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public ColorComboBox() {
    setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        // The super call sets the selection colors and default text; the Threshold branch then
        // replaces the text and icon.
        super.getListCellRendererComponent(list, value, index, selected, focus);
        if (value instanceof Threshold) {
          final Threshold t = (Threshold)value;
          setText(t.name());
          setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
              // A null background falls back to the painted component's own, a null foreground to
              // black.
              g.setColor(t.backgroundColor() == null ? c.getBackground() : t.backgroundColor());
              g.fillRect(x, y, 12, 12);
              g.setColor(t.foregroundColor() == null ? Color.black : t.foregroundColor());
              // A width of 11 puts the outline's last pixel at x+11, inside the 12-pixel square.
              g.drawRect(x, y, 11, 11);
            }
            public int getIconWidth() {return 12;}
            public int getIconHeight() {return 12;}
          });
        }
        return this;
      }
    });
  }
}
