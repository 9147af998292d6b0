package candle.fw.pres.adapters;

import candle.fw.FW_Globals;

import java.awt.Color;
import java.awt.Insets;

/**
 * Constants shared by the chart views, their data models and their settings pages: the
 * separators of the composite series names, the series limit, the chart implementations, the
 * colour tables and the titles of the settings tabs.
 */
public interface ChartConstants
{
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /** Separates the instance part of a series name or label from its attribute part. */
    public static final String ATTR_SEPARATOR = ": ";
    public static final int ATTR_SEPARATOR_LENGTH = ATTR_SEPARATOR.length();

    /** Separates the parts of a composite primary key; one character long. */
    public static final String PRIMARYKEY_SEPARATOR = ";";

    /** Tag of the instance number in a primary key, e.g. "Instance 2". */
    public static final String PLOT_INSTANCE_LABEL = "Instance ";

    /** The column naming the managed system a row comes from, and its key prefix. */
    public static final String ORIGINNODE = "ORIGINNODE";
    public static final String ORIGINNODE_EQ = ORIGINNODE + "=";
    public static final int originnodePrefixLength = ORIGINNODE_EQ.length();

    /** The most series a row based chart plots. */
    public static final int PLOT_MAX_NUMSERIES = 50;

    /** The most rows a chart asks its query for (historical and real time charts). */
    public static final int MAX_PULL_SIZE = 10000;

    /** The chart implementations of a view, by slot: real time, historical, both. */
    public static final String[] chartImplTypes = {"Realtime", "Historical", "HistoricalRealtime"};

    /** Colours given to the series of a chart by columns, one per attribute. */
    public static final Color[] PlotChartDefaultColors = {Color.blue, Color.red, new Color(0, 150, 0),
        Color.magenta, Color.orange, new Color(0, 150, 150), Color.darkGray, new Color(150, 75, 0)};

    /** Colours given to the series of a chart by rows, one per instance and attribute. */
    public static final Color[] PlotChartSeriesColors = {Color.blue, Color.red, new Color(0, 150, 0),
        Color.magenta, Color.orange, new Color(0, 150, 150), Color.darkGray, new Color(150, 75, 0),
        Color.pink, Color.cyan, Color.gray, new Color(100, 0, 150)};

    /** The bar chart types, indexed by the chart type code "-4201" (0 bar, 1 stacked bar). */
    public static final String[] barChartTypes = {"Bar", "Stacked Bar"};

    /** Titles of the settings tabs. */
    public static final String BAR_CHART_STR = "Bar Chart";
    public static final String STACKBAR_CHART_STR = "Stacked Bar Chart";
    public static final String PIE_CHART_STR = "Pie Chart";
    public static final String LINE_CHART_STR = "Plot Chart";
    public static final String AREA_CHART_STR = "Area Chart";
    public static final String MAP_CHART_STR = "Map";
    public static final String HEADER_STR = "Header";
    public static final String FOOTER_STR = "Footer";
    public static final String VALUE_STR = "Value";
    public static final String XAXIS_STR = "Category Axis";
    public static final String YAXIS_STR = "Value Axis";
    public static final String LEGEND_LABEL_STR = "Legend Labels";
    public static final String CATEGORY_LABEL_STR = "Category Labels";

    public static final Insets INSETS0 = new Insets(0, 0, 0, 0);
}
