/*
 * Registers TivoliTabbedPaneUI with UIManager, checks that a new JTabbedPane takes it, then paints
 * a two-tab pane with a 40-point font at top and bottom placement and asserts the first tab stays
 * TivoliTabbedPaneUI.imageHeight tall; the previous entry is put back in finally.
 */
package candle.kjr.swing.plaf;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.junit.Test;

public class TivoliTabbedPaneUITest {

  /** Installed as the look of tabbed panes, the UI sizes tabs by its images (a large font gets no taller tab) and paints both placements. */
  @Test
  public void tabLookInstalledAndPainting() {
    Object old = UIManager.get("TabbedPaneUI");
    // This must come before the JTabbedPane constructor, which looks up this key to choose its UI.
    UIManager.put("TabbedPaneUI", TivoliTabbedPaneUI.class.getName());
    try {
      JTabbedPane tabs = new JTabbedPane();
      assertTrue(tabs.getUI() instanceof TivoliTabbedPaneUI);
      tabs.addTab("First", new JLabel("one"));
      tabs.addTab("Second", new JLabel("two"));
      tabs.setSelectedIndex(1);
      tabs.setFont(tabs.getFont().deriveFont(40f));
      tabs.setSize(300, 200);
      BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
      for (int placement : new int[] {JTabbedPane.TOP, JTabbedPane.BOTTOM}) {
        tabs.setTabPlacement(placement);
        // Lays the tabs out again for the new placement, so that getBoundsAt reads their current
        // bounds.
        tabs.doLayout();
        Graphics2D g = img.createGraphics();
        tabs.paint(g);
        g.dispose();
        assertEquals(TivoliTabbedPaneUI.imageHeight, tabs.getBoundsAt(0).height);
      }
    } finally {
      UIManager.put("TabbedPaneUI", old);
    }
  }
}
