package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.EditableChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.FontMetrics;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Contract for the data source of a chart view. JCMultInstLegend calls getLegendItems on any view
 * source of this type, passing the legend items the chart built by default for that view.
 */
public interface JCIChartDataModel 
    extends LabelledChartDataModel, ChartDataManageable, EditableChartDataModel,
        ChartConstants 
{

    public Vector<Attribute> getAttributeList();
    
    public void formatAndSetRowData(Attribute a, int startIdx, int endIdx, int colIdx, int labelIdx);

    public boolean getIsPreview();

    public void setIsPreview(boolean isPreview);

    public String getSeriesLabel(int col);

    public String getSeriesName(int col);

    public String [] getSeriesNames();

    public void cleanup();

    public Vector<Date> getHistoricalTimeLabels();

    public void buildHistoricalTimeLabels(PBasedTable m, PBasedTable timeDi, int idx);

    public PBasedTable getModel();

    public void setRefreshRate(int rr);

    public int getRefreshRate();

    public void setDuration(int d);

    public int getDuration();

    public int getLastDataPoint();

    public int getNumDataPoints();

    public double getStartTime();

    public double getEndTime();

    public double getCurrentTime();

    public double getX(int dataPoint);

    public double getY(int series, int dataPoint);

    public double getMinYValue();

    public double getMaxYValue();

    public Object copy(boolean copyData);

    public String toString();

    public void setTruncate(boolean truncate);

    public boolean getTruncate();

    public boolean is100Percent();
    
    /**
     * Names whose origin is unclear from the signature; implementations define the order and
     * content.
     */
    public List<String> getOriginNodeList();
 
    /**
     * Returns the list of JCLegendItems for this data source, based on the
     * list of legend items which is passed in.
     *
     * @param fm the font metrics
     * @param legendItemList the current legend items for this data view
     * @return the List of JCLegendItems for this data source
     */
    List<JCLegendItem> getLegendItems(FontMetrics fm, List<JCLegendItem> legendItemList);

    /**
     * Clears the list of <code>JCLegendItem</code> held for legend items.
     */
    public void clearLegendItems();

}
