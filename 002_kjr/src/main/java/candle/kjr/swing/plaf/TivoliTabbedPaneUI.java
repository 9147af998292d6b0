/*
 * Paints tabbed panes with image-based tabs. Each top or bottom tab is built from a left image
 * clipped to the tab's width plus a fixed-width right cap image, each with a selected variant. The
 * content area is framed by single grey lines. installDefaults pushes this class's colors and
 * insets into UIManager before the base class reads them. Tab height and the label area then
 * follow from the right cap image's size, and paintTab draws the border images first and lays out
 * title and icon in the space left of the cap.
 */
package candle.kjr.swing.plaf;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrImageBundle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public 
class TivoliTabbedPaneUI 
        extends BasicTabbedPaneUI 
{
    /**
     * All eight images are loaded once, when the class is initialized, from the shared image
     * bundle, so every tabbed pane using this UI draws the same images.
     */
    static Bundle bundle = KjrImageBundle.getBundle( );

    static ImageIcon blImage = new ImageIcon( 
            bundle.getImage("KJR206BL") );
            
    static ImageIcon brImage = new ImageIcon( 
            bundle.getImage("KJR206BR") );
            
    static ImageIcon blsImage = new ImageIcon( 
            bundle.getImage("KJR206BLS") );
            
    static ImageIcon brsImage = new ImageIcon( 
            bundle.getImage("KJR206BRS") );
            
    static ImageIcon tlImage = new ImageIcon( 
            bundle.getImage("KJR206TL") );
            
    static ImageIcon trImage = new ImageIcon( 
            bundle.getImage("KJR206TR") );
            
    static ImageIcon tlsImage = new ImageIcon( 
            bundle.getImage("KJR206TLS") );
            
    static ImageIcon trsImage = new ImageIcon( 
            bundle.getImage("KJR206TRS") );
            
    /**
     * Both tab dimensions come from the unselected bottom-right image; its width is the space
     * reserved for the right cap in every tab.
     */
    static int imageWidth = brImage.getIconWidth();
    static int imageHeight = brImage.getIconHeight();
    
    static Color bkColor = new Color(0xF0, 0xF0, 0xF0);
    static Color borderColor = new Color(0x77, 0x77, 0x77);
    static Color contentColor = new Color(0xFF, 0xFF, 0xFF);
    
    static Insets selectedTabPadding = new Insets(0, 2, 0, 2);
    static Insets tabAreaPadding = new Insets(3,2,2,2);
    /**
     * The right inset equals the cap width, so the label area computed in paintTab stops exactly
     * where the right cap image begins.
     */
    static Insets tabPadding = new Insets(0, 8, 0, imageWidth);
    static Insets contentBorderPadding = new Insets(3, 3, 3, 3);

    public static 
    ComponentUI 
    createUI( JComponent c ) 
    {
        return new TivoliTabbedPaneUI();
    }

    protected 
    void 
    installDefaults() 
    {
        // These puts change the shared UIManager defaults, not just this pane, and must precede
        // super.installDefaults, which reads these keys into fields such as tabInsets and
        // contentBorderInsets.
        javax.swing.UIManager.put( "TabbedPane.contentAreaColor", contentColor );
        javax.swing.UIManager.put( "TabbedPane.background", bkColor);
        javax.swing.UIManager.put( "TabbedPane.foreground", Color.BLACK );
        javax.swing.UIManager.put( "TabbedPane.selectedTabPadInsets", selectedTabPadding);
        javax.swing.UIManager.put( "TabbedPane.tabAreaInsets", tabAreaPadding );
        javax.swing.UIManager.put( "TabbedPane.tabInsets", tabPadding );
        javax.swing.UIManager.put( "TabbedPane.contentBorderInsets", contentBorderPadding );
        javax.swing.UIManager.put( "TabbedPane.opaque", Boolean.FALSE);
        super.installDefaults();
    }

    /**
     * Determine the height of tabs for the presented tabs.
     */
    protected int calculateMaxTabHeight(int tabPlacement) {
        // Every tab gets the cap image's height, whatever the font, icon or placement.
        return (imageHeight);
    }

    /**
     * Returns number of pixels tab runs overlap.
     */
    protected int getTabRunOverlay(int tabPlacement) {
        return (7);
    }

    /**
      * Paints the top edge of the content border.
      */
    protected void paintContentBorderTopEdge(Graphics g, int tabPlacement,
                                             int selectedIndex,
                                             int x, int y, int w, int h) {

        // With tabs on top the line is raised one pixel, to y - 1, just above the content area's
        // first row.
        if (tabPlacement == TOP) {
            y--;
        }
            
        g.setColor(borderColor);
        g.drawLine(x, y, x + w, y); 

    }
    /**
      * Paints the left edge of the content border.
      */
    protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement,
                                              int selectedIndex,
                                              int x, int y, int w, int h) {
        g.setColor(borderColor);
        g.drawLine(x, y, x, y + h); 

    }
    /**
      * Paints the right edge of the content border.
      */
    protected void paintContentBorderRightEdge(Graphics g, int tabPlacement,
                                               int selectedIndex,
                                               int x, int y, int w, int h) {
        g.setColor(borderColor);
        g.drawLine(x + w - 1, y, x + w - 1, y + h); 

    }
    /**
      * Paints the bottom edge of the content border.
      */
    protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement,
                                                int selectedIndex,
                                                int x, int y, int w, int h) {
        // For any placement but BOTTOM the line moves up to y + h - 1, the last row inside the
        // area; with tabs at the bottom it stays at y + h.
        if (tabPlacement != BOTTOM)
            h--;
            
        g.setColor(borderColor);
        g.drawLine(x, y + h, x + w, y + h); 

    }

    /**
     * Paint a single tab and it's border
     */
    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, 
                            int tabIndex, Rectangle iconRect, Rectangle textRect) 
    {
        boolean isSelected = (tabPane.getSelectedIndex() == tabIndex);

        //Set TabLabel
        String tabtitle = tabPane.getTitleAt(tabIndex);
        
        //Set TabTitle Font
        Font f = tabPane.getFont();
        FontMetrics metrics = tabPane.getFontMetrics(f);
        
        Icon icon = getIconForTab(tabIndex);
        

        // calcRect is the base class's shared scratch rectangle and is overwritten for each tab,
        // so its value only holds within this call.
        calcRect.setBounds(rects[tabIndex]);

        // The border images are painted first, with the full tab bounds, so the text and icon
        // drawn afterwards land on top of them.
        paintTabBorder(g, tabPlacement, tabIndex, calcRect.x, calcRect.y, calcRect.width, calcRect.height, isSelected);

        // Narrowing by tabInsets leaves the label between the left padding and the right cap: a
        // 100-pixel tab at x 10 with left inset 8 and a 20-pixel cap becomes x 18, width 72,
        // ending at 90 where the cap is drawn.
        calcRect.x += tabInsets.left;
        calcRect.width -= (tabInsets.left + tabInsets.right);
        
        layoutLabel(tabPlacement, metrics, tabIndex, tabtitle, icon, calcRect, iconRect, textRect, isSelected); 
        
        paintText(g, tabPlacement, f, metrics, tabIndex, tabtitle, textRect, isSelected);

        paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected);
    }

    /*
     * Paint the tab border; only top and bottom placements are drawn.
     */
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) 
    {
        // The incoming clip is saved so it can be restored after the left image is clipped,
        // leaving the Graphics with its original clip on return.
        Shape clip = g.getClip();
        // middle is both the width allowed for the left image and the offset of the right cap; for
        // w 100 and a 20-pixel cap the left image is cut at 80 and the cap starts at x + 80.
        int middle = w - imageWidth;
        Image image;
                
        // Only TOP and BOTTOM draw images; LEFT and RIGHT placements fall to default and paint no
        // tab border at all.
        switch (tabPlacement) 
        {
            case TOP: 
            {
                //Set clip to keep 3d effect on transparent GIFs for the left image
                g.clipRect(x, y, middle, h);
                image = isSelected ? tlsImage.getImage() : tlImage.getImage();
                
                g.drawImage(image, x, y, null);

                //Reset clip to get passed it to the right image
                g.setClip(clip);
                x += middle;
                image = isSelected ? trsImage.getImage() : trImage.getImage();
                g.drawImage(image, x, y, null);
                break;
            }
            case BOTTOM: 
            {
                //Set clip to keep 3d effect on transparent GIFs for the left image
                g.clipRect(x, y, middle, h);
                image = isSelected ? blsImage.getImage() : blImage.getImage();
                g.drawImage(image, x, y, null);

                //Reset clip to get passed it to the right image
                g.setClip(clip);
                x += middle;
                image = isSelected ? brsImage.getImage() : brImage.getImage();
                g.drawImage(image, x, y, null);
                break;
            }
            default:
                break;
        }
    }

}
