package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLegendManager;
import com.klg.jclass.chart.JCMarker;
import com.klg.jclass.chart.JCThreshold;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

/**
 * Lets JCIChartDataModel sources replace each view's default legend items, and draws
 * JCLegendInstanceItem entries as text only, with no symbol.
 */
public class JCMultInstLegend 
    extends JCChartLegendManager
{
    public static final String IBMCopyright =
    FW_Globals.IBMCopyright;
    
    /**
     * With Integer.MAX_VALUE no text width can exceed the limit, so nothing is truncated until
     * setMaxItemTextWidth is called.
     */
    private int maxItemTextWidth = Integer.MAX_VALUE;

    static Unit unit = null;
    
    static
    { 
        unit = new Unit
            ("JCMultInstLegend", 
             "candle.fw.pres.adapters", 
             "1.4");
    }

    public JCMultInstLegend(JCChart chart) 
    {
        super(chart);
    }

    /**
     * The parent result holds one list per data view. Entry i must stay paired with
     * chart.getDataView(i), so every view adds exactly one list, even when that list is unchanged.
     */
    public List getLegendItems(FontMetrics fm) 
    {
        Function f = unit.entry(entryOf.Public, "getLegendItems(FontMetrics)");
   
        // Get the parent list of lists. Each list is per data view.
        List legendItemsList = super.getLegendItems(fm);
        // A null or empty parent result is returned as it is.
        int size = (legendItemsList == null) ? 0 : legendItemsList.size();
        if (size > 0) {
            // Replace the returned legend items list.
            List newList = new Vector(size);
            for (int i = 0; i < size; i++) {
                // Get the current set of legend items. 
                List legendItems = (List) legendItemsList.get(i);
                // Get the data view from the chart at index i.
                ChartDataView view = chart.getDataView(i);
                ChartDataModel mdl = view.getDataSource();
                if (mdl instanceof JCIChartDataModel) {
                    JCIChartDataModel csd = (JCIChartDataModel)mdl;
                  // Pass the current set of items to this method. 
                    List dataLegendItems = csd.getLegendItems(fm, legendItems);
                    // Check if this particular view has any markers or 
                    // thresholds.
                    int numThresholds = view.getNumThresholds();
                    int numMarkers = view.getNumMarkers();
                    // Only row based models get the threshold and marker
                    // items appended.
                    boolean okay = true;
                    if( csd instanceof JCChartMdlAbstractRow)
                        okay = true;
                    else
                        okay = false;
                    if (okay  && (numThresholds > 0 || numMarkers > 0)) {
                        // The source's list must be non-null on this path, because size() is
                        // called on it.
                        int size2 = dataLegendItems.size();
                        List newDataLegendItems =
                            new Vector(size2 + numThresholds + numMarkers);
                        // Add the data source's items first.
                        newDataLegendItems.addAll(dataLegendItems);
                        // Fetch the threshold items from the original items 
                        // and add to the list.
                        int size3 = legendItems.size();
                        // Two separate passes put all threshold items before all marker items,
                        // whatever their order in the default list.
                        for (int j = 0; j < size3; j++) {
                            JCLegendItem legendItem = 
                                (JCLegendItem)legendItems.get(j);
                            Object obj = legendItem.itemInfo;
                            if (obj instanceof JCThreshold) {
                                newDataLegendItems.add(legendItem);
                            }
                        }
                        // Fetch the marker items from the original items and 
                        // add to the list.
                        for (int j = 0; j < size3; j++) {
                            JCLegendItem legendItem = 
                                (JCLegendItem)legendItems.get(j);
                            Object obj = legendItem.itemInfo;
                            if (obj instanceof JCMarker) {
                                newDataLegendItems.add(legendItem);
                            }
                        }
                        // Add the new legend items list to return value.
                        newList.add(newDataLegendItems);
                    }
                    else {
                        // Just add the data source's legend items list.
                        newList.add(dataLegendItems);
                    }
                }
                else {
                    // Just add the legend items list as it is.
                    newList.add(legendItems);
                }
            }
            // Replace the returned legend items list.
            legendItemsList = newList;
        }
        return (List)f.exitFunction(legendItemsList);
    }

    /**
     * Draws a special legend item in the legend.
     * <br><br>
     * Only items that are instances of <code>JCLegendInstanceItem</code>
     * with non-empty String contents are drawn; the text is drawn without
     * the symbol, truncated to <code>maxItemTextWidth</code> if needed, and
     * underlined if <code>JCLegendInstanceItem.isUnderlined</code> is set.
     * @param g the GC of the Legend panel
     * @param f the font to be used for the Legend
     * @param legendItem the legend item to be drawn
     */
    public void drawLegendItem(Graphics g, Font f, JCLegendItem legendItem) 
    {
        Function fn = unit.entry(entryOf.Public, 
                                 "drawLegendItem(Graphics,Font,JCLegendItem)");
       // A null graphics context, font or item, or any item that is not a JCLegendInstanceItem,
       // draws nothing here. This override does not call the superclass drawing.
       if (g != null && f != null && legendItem != null) {
           if (legendItem instanceof JCLegendInstanceItem) {
               // Draw the item text, underlined if requested.
               Object obj = legendItem.contents;
               if (obj != null && obj instanceof String && 
                   ((String)obj).length() > 0) {
                   // The text baseline sits at pos.y + textDim.height. Truncation applies only
                   // when the measured width is over the limit.
                   if (legendItem.textDim.width > maxItemTextWidth) {
                       g.drawString
                           (
                            chart.getLegend().truncateString(
                                                             g, (String)obj, maxItemTextWidth, 
                                                             chart.getLegend().getTruncateMode(0)), 
                             legendItem.pos.x, 
                             legendItem.pos.y + 
                             legendItem.textDim.height
                            );
                       // The underline runs 2 pixels below the baseline and stops 5 pixels short
                       // of the limit. For example, pos.x 10 and maxItemTextWidth 100 give a line
                       // from x 10 to x 105.
                       if ( ((JCLegendInstanceItem)legendItem).isUnderlined)
                           g.drawLine(legendItem.pos.x, 
                                      legendItem.pos.y + 
                                      legendItem.textDim.height + 2, 
                                      legendItem.pos.x + 
                                      maxItemTextWidth - 5,
                                      legendItem.pos.y + 
                                      legendItem.textDim.height + 2
                                      );
                   }
                   else {
                       g.drawString((String)obj, 
                                    legendItem.pos.x, 
                                    legendItem.pos.y + 
                                    legendItem.textDim.height);
                       // Draw an underline underneath the text.
                       if ( ((JCLegendInstanceItem)legendItem).isUnderlined)
                           g.drawLine(legendItem.pos.x, 
                                      legendItem.pos.y + 
                                      legendItem.textDim.height + 2,
                                      legendItem.pos.x + 
                                      legendItem.textDim.width,
                                      legendItem.pos.y + 
                                      legendItem.textDim.height + 2 
                                      );
                   }
               }
           }
       }
       fn.exit();
    }
    
    /**
     * Sets the maxItemTextWidth.
     * @param maxItemTextWidth The maxItemTextWidth to set
     */
    public void setMaxItemTextWidth(int maxItemTextWidth)
    {
        this.maxItemTextWidth = maxItemTextWidth;
    }

    /**
     * Returns the maxItemTextWidth.
     * @return int
     */
    public int getMaxItemTextWidth()
    {
        return maxItemTextWidth;
    }
    
    /**
     * A class derivative of <code>JCLegendItem</code>
     */
    static public class JCLegendInstanceItem
        extends JCLegendItem 
    {
        public String name = null;
        public boolean isUnderlined = false;
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
            boolean okay = false;
            if (obj == this) {
                okay = true;
            }
            else if (obj instanceof JCLegendInstanceItem) {
                JCLegendInstanceItem item = (JCLegendInstanceItem)obj;
                if (item.contents instanceof String &&
                    contents instanceof String) {
                    if ( ((String)item.contents).equals((String)contents) &&
                        item.name != null && item.name.equals(name) ) {
                        okay = true;
                    }
                }
            }
            return okay;
        }
        
        public String toString()
        {
            // Lists the fields that affect drawing and equality, for tracing.
            StringBuffer buff = new StringBuffer(((Object)this).getClass().getName());
            buff.append( ": name=").append(name);
            buff.append( ": contents=").append((Object)contents);
            buff.append( ", textDim=").append(textDim);
            buff.append( ", drawType=").append(drawType);
            buff.append( ", symbol=").append((Object)symbol);
            buff.append( ", isUnderlined=").append(isUnderlined);
            buff.append( ", itemTextTruncated=").append(itemTextTruncated);
            return buff.toString();
        }
   }
}
