package candle.kjr.swing;

import candle.kjr.JR_Globals;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image icon with a small glyph image drawn over it, such as the mark of a shared node.
 */
public class AugmentedImageIcon extends ImageIcon {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** A glyph image and where its top left corner lies on the icon. */
  public static class Glyph {
    final Image image;
    final int x;
    final int y;

    Glyph(Image image, int x, int y) {
      this.image = image;
      this.x = x;
      this.y = y;
    }
  }

  private Glyph glyph;

  public AugmentedImageIcon(Image image) {
    super(image);
  }

  /** The glyph image drawn at (x, y) of the icon. */
  public static Glyph createGlyph(Image image, int x, int y) {
    return new Glyph(image, x, y);
  }

  public void setGlyph(Glyph glyph) {
    this.glyph = glyph;
  }

  public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    if (glyph != null && glyph.image != null)
      g.drawImage(glyph.image, x + glyph.x, y + glyph.y, c);
  }
}
