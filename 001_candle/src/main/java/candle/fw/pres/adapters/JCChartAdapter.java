package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.RequestFactory;
import candle.fw.pres.Context;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.dialogs.ChartThresholdPanel;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.legend.JCLegend;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A chart view: a JCChart over the numeric columns of the view's query, under the toolbar that
 * RequestHelper builds (history button, paging). Each new result is filtered to those columns and
 * handed to one of the chart implementations (chartImplList): real time (slot 0), historical
 * (slot 1, the query has a time span) or historical plus real time (slot 2, state "-4250B"). The
 * series names, labels and colours are kept in the state ("-4220", ChartSeries).
 */
public abstract class JCChartAdapter extends PresentationAdapter implements ChartConstants
{
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("JCChartAdapter", "candle.fw.pres.adapters", "1.0");

    protected JCChart chart;
    protected boolean effect;
    protected boolean isPreview;
    /** The current result comes from a query with a time span. */
    protected boolean isHistorical;
    protected boolean hadHistoricalData;
    /** The view is in historical plus real time mode (state "-4250B"). */
    protected boolean isRealAndLast;
    protected boolean wasRealAndLast;
    protected boolean hasOverlay;
    /** A result failed since the chart was built. */
    protected boolean modelCleared;
    protected IChartImpl[] chartImplList;
    protected String categoryColumnId;
    protected String oldCategoryColumnId;
    protected String historyColumnId;
    protected int categoryFilteredIndex = -1;
    protected int categoryUnfilteredIndex = -1;
    protected int historyFilteredIndex = -1;
    protected int historyUnfilteredIndex = -1;
    protected int overlayCategoryFilteredIdx = -1;
    protected int overlayHistoryFilteredIdx = -1;
    /** Seconds of history shown in historical plus real time mode. */
    protected int timespan;
    protected PBasedTable filteredModel;
    protected PBasedTable unfilteredModel;
    protected PBasedTable overlayModel;
    protected JCIChartDataModel modelAdapter;
    protected JCIChartDataModel overlayAdapter;
    protected RequestHelper requestHelper;

    private int chartType = -1;
    private Sequence timespanSeq;
    private String timespanColumnId;
    private boolean setUpDone = false;
    private JPanel panel = new JPanel(new BorderLayout());
    private JScrollPane scrollPane;

    protected JCChartAdapter()
    {
        state = new PBasedModel();
        chart = new JCChart();
        scrollPane = new JScrollPane(chart);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    /** The chart type code ("-4201": 4 a line chart). */
    public void setChartType(int type)
    {
        chartType = type;
    }

    public JCChart getChart()
    {
        return chart;
    }

    /** The chart under its toolbar. */
    public Object getComponent()
    {
        return panel;
    }

    /** Keeps the state as a PBasedModel (its listeners hear of changes). */
    public void setState(MutablePBased theState)
    {
        if (theState != null && !(theState instanceof PBasedModel))
        {
            PBasedModel model = new PBasedModel();
            for (Enumeration e = theState.propertyElements(); e.hasMoreElements();)
            {
                PropertyElement pe = (PropertyElement) e.nextElement();
                model.putProperty(pe.getName(), pe.getValue());
            }
            theState = model;
        }
        super.setState(theState);
    }

    /**
     * Builds the toolbar and takes the workspace's refresh rate; the subclass sets up the chart's
     * axes and markers. Done once, when the view first shows its state or a model.
     */
    public void setUp()
    {
        Function f = unit.entry(entryOf.Public, "setUp()");
        if (requestHelper == null)
        {
            Object pageSize = getProperty("-2507");
            requestHelper = new RequestHelper(this, (pageSize instanceof Integer) ? ((Integer) pageSize).intValue() : 0);
            requestHelper.setScrollPane(scrollPane);
            panel.add((Component) requestHelper.buildToolBar().getComponent(), BorderLayout.NORTH);
        }
        setRefreshRateFromWorkspace();
        f.exit();
    }

    private void ensureSetUp()
    {
        if (!setUpDone)
        {
            setUpDone = true;
            setUp();
        }
    }

    /** Takes the refresh rate of the workspace; true when it changed. None by default. */
    public boolean setRefreshRateFromWorkspace()
    {
        return false;
    }

    /** Shows the state; a new query ("QUERY") gives the view's context a new request, run at once. */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        isPreview = Boolean.TRUE.equals(getProperty("-4064"));
        ensureSetUp();
        updateStyle();
        Context context = getContext();
        PBasedRequest request = (context == null) ? null : context.getModelRequest();
        Object query = getProperty("QUERY");
        if (request != null && query != null && !query.equals(request.getId()))
        {
            PBasedRequest next = RequestFactory.makeRequest("QUERY", 0, "", query);
            if (request.getConstraint("NODE") != null)
            {
                next.putConstraint("NODE", request.getConstraint("NODE"));
            }
            disconnectDataSource();
            context.restoreModel(next, 0);
        }
        f.exit();
    }

    /**
     * Shows a new result of the view's query: keeps its numeric columns (filterModel), finds its
     * history column and lets the chart implementation of the current mode build or extend the
     * chart. In historical plus real time mode the time span is taken off the request once the
     * history is plotted, so that later refreshes bring the current samples.
     */
    public void updateComponentFromModel(PBasedModel theModel)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        ensureSetUp();
        if (!(theModel instanceof PBasedTable))
        {
            modelCleared = true;
            requestHelper.updateComponentFromModel(theModel);
            f.exit();
            return;
        }
        unfilteredModel = (PBasedTable) theModel;
        Context context = getContext();
        PBasedRequest request = (context == null) ? null : context.getModelRequest();
        wasRealAndLast = isRealAndLast;
        isRealAndLast = isHistoricalAndRealtime();
        hadHistoricalData = isHistorical;
        isHistorical = (request != null) && (request.getConstraint("-17007") != null);

        historyUnfilteredIndex = -1;
        historyColumnId = null;
        for (int i = 0; i < unfilteredModel.getColumnCount() && historyUnfilteredIndex < 0; i++)
        {
            Object col = unfilteredModel.getColumn(i);
            if (col instanceof Attribute && ((Attribute) col).isHistoricalTimestamp())
            {
                historyUnfilteredIndex = i;
                historyColumnId = (String) ((Attribute) col).getProperty("-1020");
            }
        }
        categoryUnfilteredIndex = columnIndex(unfilteredModel, categoryColumnId);
        filteredModel = (PBasedTable) filterModel(unfilteredModel);
        categoryFilteredIndex = columnIndex(filteredModel, categoryColumnId);
        historyFilteredIndex = columnIndex(filteredModel, historyColumnId);

        chartImplList[isRealAndLast ? 2 : (isHistorical ? 1 : 0)].updateChartFromModel();
        if (isRealAndLast && isHistorical && modelAdapter instanceof JCIHistRealtimeChartMdl)
        {
            request.removeConstraint("-17007");
        }
        f.exit();
    }

    /** The index of the column with id ("-1020") columnId, or -1. */
    private static int columnIndex(PBasedTable table, String columnId)
    {
        for (int i = 0; columnId != null && i < table.getColumnCount(); i++)
        {
            if (columnId.equals(((PBased) table.getColumn(i)).getProperty("-1020")))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The result as the chart plots it: the rows that meet the view's filter (state "-4058",
     * {column id, operator, value}), the columns whose values are of a type the view allows
     * (state "-4050", constraint "-17500": class names, java.lang.Number by default; judged by the
     * first row), with the table's properties. Each row keeps ("-1020") its row index in the
     * result counted back from Integer.MAX_VALUE (the last row is Integer.MAX_VALUE).
     */
    public PBasedModel filterModel(PBasedModel theModel)
    {
        Function f = unit.entry(entryOf.Public, "filterModel(PBasedModel)");
        PBasedTable in = (PBasedTable) theModel;
        String[] types = {"java.lang.Number"};
        Object constraints = getProperty("-4050");
        if (constraints instanceof PBased && ((PBased) constraints).getProperty("-17500") instanceof String[])
        {
            types = (String[]) ((PBased) constraints).getProperty("-17500");
        }
        int rows = in.getRowCount();
        Vector<Integer> keep = new Vector<Integer>();
        Array columns = new Array();
        for (int c = 0; rows > 0 && c < in.getColumnCount(); c++)
        {
            Object cell = in.getCell(0, c);
            for (int t = 0; t < types.length; t++)
            {
                try
                {
                    if (Class.forName(types[t]).isInstance(cell))
                    {
                        keep.addElement(c);
                        columns.add(in.getColumn(c));
                        break;
                    }
                }
                catch (ClassNotFoundException e)
                {
                    if (f.isTracing(classOf.Error))
                    {
                        f.print("EXCEPTION: no column type " + types[t]);
                    }
                }
            }
        }
        PBasedTable out = new PBasedTable(columns);
        for (Enumeration e = in.propertyElements(); e.hasMoreElements();)
        {
            PropertyElement pe = (PropertyElement) e.nextElement();
            out.putProperty(pe.getName(), pe.getValue());
        }
        String[] filter = (getProperty("-4058") instanceof String[]) ? (String[]) getProperty("-4058") : null;
        int filterColumn = (filter == null) ? -1 : columnIndex(in, filter[0]);
        for (int r = 0; r < rows; r++)
        {
            if (filterColumn >= 0 && !meets(in.getCell(r, filterColumn), filter[1], filter[2]))
            {
                continue;
            }
            Array cells = new Array();
            for (int k = 0; k < keep.size(); k++)
            {
                cells.add(in.getCell(r, keep.elementAt(k)));
            }
            PBasedTable.Row row = new PBasedTable.Row(out, cells);
            row.putProperty("-1020", Integer.valueOf(Integer.MAX_VALUE - (rows - 1 - r)));
            out.addRow(row);
        }
        return (PBasedModel) f.exitFunction(out);
    }

    /** Whether cell meets "cell op value" (==, !=, <, <=, >, >=): as numbers when both are, else as text. */
    static boolean meets(Object cell, String op, String value)
    {
        int c;
        try
        {
            c = Double.compare(((Number) cell).doubleValue(), Double.parseDouble(value));
        }
        catch (RuntimeException e)
        {
            c = String.valueOf(cell).compareTo(value);
        }
        return op.equals("==") ? c == 0 : op.equals("!=") ? c != 0 : op.equals("<") ? c < 0
            : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
    }

    public boolean isPreview()
    {
        return isPreview;
    }

    public boolean isHistorical()
    {
        return isHistorical;
    }

    /** Historical plus real time ("current and last") mode, state "-4250B". */
    public boolean isHistoricalAndRealtime()
    {
        return Boolean.TRUE.equals(getProperty("-4250B"));
    }

    public boolean isHistoricalAndRealtimeSupported()
    {
        return false;
    }

    public boolean hasOverlay()
    {
        return hasOverlay;
    }

    /** The time span constraint of historical plus real time mode (off the request). */
    public Sequence getTimespanSeq()
    {
        return timespanSeq;
    }

    public int getTimespan()
    {
        return timespan;
    }

    public String getTimespanColumnId()
    {
        return timespanColumnId;
    }

    /**
     * Takes the time span of a request that has one ("-17007"): the constraint, the column of its
     * TIMESPAN condition and its length in seconds (the delta of the condition's value "start,
     * end,delta,..."; 0 when there is none). True when a time span was taken (the result holds
     * history); false for a result of current samples.
     */
    public boolean setTimeSpanFromModel()
    {
        Function f = unit.entry(entryOf.Public, "setTimeSpanFromModel()");
        Context context = getContext();
        PBasedRequest request = (context == null) ? null : context.getModelRequest();
        Object constraint = (request == null) ? null : request.getConstraint("-17007");
        if (!(constraint instanceof Sequence))
        {
            return f.exitFunction(false);
        }
        timespanSeq = (Sequence) constraint;
        timespan = 0;
        for (int i = 0; i < timespanSeq.size(); i++)
        {
            Object row = timespanSeq.at(i);
            for (Enumeration e = (row instanceof ExpressionList) ? ((ExpressionList) row).elements() : null;
                e != null && e.hasMoreElements();)
            {
                ExpressionPredicate p = (ExpressionPredicate) e.nextElement();
                if ("TIMESPAN".equals(p.function()))
                {
                    timespanColumnId = p.attribute();
                    try
                    {
                        timespan = Integer.parseInt((p.value() + ",,").split(",", -1)[2].trim());
                    }
                    catch (NumberFormatException ex)
                    {
                        if (f.isTracing(classOf.Error))
                        {
                            f.print("EXCEPTION: no delta in time span " + p.value());
                        }
                    }
                }
            }
        }
        return f.exitFunction(true);
    }

    /** Takes the category column from the state; none is kept there, so the x axis is time. */
    public boolean setCategoryFromState()
    {
        oldCategoryColumnId = categoryColumnId;
        return false;
    }

    /** Whether the overlay query changed; no overlay is set up, so never. */
    public boolean isOverlayChanged()
    {
        return false;
    }

    /** Whether the state's list of nodes changed; the state keeps none, so never. */
    public boolean setNodeListFromState()
    {
        return false;
    }

    /**
     * Whether the series of the model differ from those in the state ("-4220", data view 0):
     * true when the model has value columns but the state no series list.
     */
    public boolean isLegendLabelChanged(PBasedTable tabDm)
    {
        Function f = unit.entry(entryOf.Public, "isLegendLabelChanged(PBasedTable)");
        Vector series = (Vector) getState().getProperty("-4220");
        Vector<String> inModel = new Vector<String>();
        for (int i = 0; tabDm != null && i < tabDm.getColumnCount(); i++)
        {
            if (i != categoryFilteredIndex && i != historyFilteredIndex)
            {
                inModel.addElement((String) ((PBased) tabDm.getColumn(i)).getProperty("-1022"));
            }
        }
        if (series == null)
        {
            return f.exitFunction(!inModel.isEmpty());
        }
        Vector<String> inState = new Vector<String>();
        for (int i = 0; i < series.size(); i++)
        {
            ChartSeries s = (ChartSeries) series.elementAt(i);
            if (s.getDataViewIndex() == 0)
            {
                inState.addElement(s.getName());
            }
        }
        return f.exitFunction(!inModel.equals(inState));
    }

    /** Lets the series of the chart follow the state; see the subclass. */
    public void handleLegendLabels(PBasedTable tabDm)
    {
    }

    /**
     * Puts a new series list in the state ("-4220"): every series of every data view, with its
     * name, its current label and a colour (seriesColors by rows, state "-4250A", else colors).
     */
    public void createStateFromLegendLabel(Color[] colors, Color[] seriesColors)
    {
        Function f = unit.entry(entryOf.Public, "createStateFromLegendLabel(Color[],Color[])");
        Color[] palette = Boolean.TRUE.equals(getProperty("-4250A")) ? seriesColors : colors;
        Vector<ChartSeries> series = new Vector<ChartSeries>();
        for (int v = 0; v < chart.getNumData(); v++)
        {
            ChartDataView view = chart.getDataView(v);
            for (int j = 0; j < view.getNumSeries(); j++)
            {
                ChartDataViewSeries s = view.getSeries(j);
                series.addElement(new ChartSeries(v, s.getName(), s.getLabel(),
                    palette[series.size() % palette.length]));
            }
        }
        getState().putProperty("-4220", series);
        f.exit();
    }

    /**
     * Brings the state's series list in line with the chart: with forceReset it is made anew;
     * otherwise series still on the chart keep their label and colour, new ones are added and
     * gone ones dropped. The labels are then set on the chart.
     */
    public void updateStateFromLegendLabel(boolean forceReset, Color[] colors, Color[] seriesColors)
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromLegendLabel(boolean,Color[],Color[])");
        Vector old = (Vector) getState().getProperty("-4220");
        createStateFromLegendLabel(colors, seriesColors);
        if (!forceReset && old != null)
        {
            Vector series = (Vector) getState().getProperty("-4220");
            for (int i = 0; i < series.size(); i++)
            {
                ChartSeries s = (ChartSeries) series.elementAt(i);
                ChartSeries kept = findSeries(old, s.getDataViewIndex(), s.getName());
                if (kept != null)
                {
                    series.setElementAt(kept, i);
                }
            }
        }
        setLegendLabelFromState();
        f.exit();
    }

    private static ChartSeries findSeries(Vector series, int view, String name)
    {
        for (int i = 0; series != null && name != null && i < series.size(); i++)
        {
            ChartSeries s = (ChartSeries) series.elementAt(i);
            if (s.getDataViewIndex() == view && name.equals(s.getName()))
            {
                return s;
            }
        }
        return null;
    }

    /** Gives each chart series the label and colour the state keeps for it. */
    public void setLegendLabelFromState()
    {
        Function f = unit.entry(entryOf.Public, "setLegendLabelFromState()");
        Vector series = (Vector) getState().getProperty("-4220");
        for (int v = 0; series != null && v < chart.getNumData(); v++)
        {
            ChartDataView view = chart.getDataView(v);
            for (int j = 0; j < view.getNumSeries(); j++)
            {
                ChartDataViewSeries s = view.getSeries(j);
                ChartSeries kept = findSeries(series, v, s.getName());
                if (kept != null)
                {
                    s.setLabel(ChartUtility.removeControlCharacters(
                        NamedAttributeHelper.resolveText(kept.getLabel()), true));
                    if (kept.getColor() != null)
                    {
                        s.getStyle().setLineColor(kept.getColor());
                    }
                }
            }
        }
        f.exit();
    }

    /** Names the series of the chart after the data models (the views drop names with a new source). */
    public void updateStyle()
    {
        for (int v = 0; v < chart.getNumData(); v++)
        {
            ChartDataView view = chart.getDataView(v);
            if (view.getDataSource() instanceof JCIChartDataModel)
            {
                setSeriesNames((JCIChartDataModel) view.getDataSource(), view);
            }
        }
    }

    /**
     * Shows what the state's Style pages set: the header, footer and axis titles (shown, text, font),
     * the labels' fonts of the category and value axes, the legend (shown, side, font, the series
     * labels), thresholds and markers.
     */
    public void setChartStyleFromState()
    {
        ChartDataView view = chart.getDataView(0);
        setTitleFromState((JLabel) chart.getHeader(), "-4204", "-4203", fontFromState("-4206", "-4208", "-4207"));
        setTitleFromState((JLabel) chart.getFooter(), "-4209", "-4210", fontFromState("-4211", "-4213", "-4212"));
        setTitleFromState(view.getXAxis().getTitle(), "-4223", "-4224", fontFromState("-4225", "-4227", "-4226"));
        setTitleFromState(view.getYAxis().getTitle(), "-4233", "-4234", fontFromState("-4235", "-4237", "-4236"));
        view.getXAxis().setFont(fontFromState("-4229", "-4231", "-4230"));
        view.getYAxis().setFont(fontFromState("-4239", "-4241", "-4240"));
        JCLegend legend = chart.getLegend();
        legend.setVisible(!Boolean.FALSE.equals(getProperty("-4214")));
        legend.setFont(fontFromState("-4217", "-4219", "-4218"));
        // "-4216": 0 right, 1 bottom, 2 left, 3 top
        legend.setAnchor(new int[] {JCLegend.EAST, JCLegend.SOUTH, JCLegend.WEST, JCLegend.NORTH}[((Integer) getProperty("-4216", 0)).intValue()]);
        setLegendLabelFromState();
        ChartThresholdPanel.applyToChart(getState(), chart);
    }

    /** Shows the title when the state's shown key is true, with the text of its text key. */
    private void setTitleFromState(JLabel title, String shown, String text, Font font)
    {
        title.setText(String.valueOf(getProperty(text, "")));
        title.setVisible(Boolean.TRUE.equals(getProperty(shown)));
        title.setFont(font);
    }

    /** The font of the state's name, style and size keys. */
    private Font fontFromState(String name, String style, String size)
    {
        return new Font((String) getProperty(name, "Dialog"), ((Integer) getProperty(style, 0)).intValue(),
            ((Integer) getProperty(size, 12)).intValue());
    }

    /** Names series j of the view after the model's series j. */
    public void setSeriesNames(JCIChartDataModel model, ChartDataView view)
    {
        int n = Math.min(view.getNumSeries(), model.getNumSeries());
        for (int j = 0; j < n; j++)
        {
            view.getSeries(j).setName(model.getSeriesName(j));
        }
    }

    /** Draws the overlay model in data view 1 against the right value axis (none: no view 1). */
    public void updateOverlay()
    {
        ChartDataView view = chart.getDataView(1);
        if (overlayAdapter == null)
        {
            if (view != null)
            {
                chart.setDataView(1, null);
            }
            return;
        }
        if (view == null)
        {
            view = new ChartDataView();
            view.setYAxis(chart.getChartArea().getYAxes().get(1));
            chart.setDataView(1, view);
        }
        if (view.getDataSource() != overlayAdapter)
        {
            view.setDataSource(overlayAdapter);
        }
        setSeriesNames(overlayAdapter, view);
    }

    /** Lets the chart's axes follow the data again. */
    public void clearChart()
    {
        ChartDataView view = chart.getDataView(0);
        view.getXAxis().setMinIsDefault(true);
        view.getXAxis().setMaxIsDefault(true);
    }

    /** Takes the models off the chart and drops them. */
    public void disconnectDataSource()
    {
        Function f = unit.entry(entryOf.Public, "disconnectDataSource()");
        chart.getDataView(0).setDataSource(null);
        if (chart.getDataView(1) != null)
        {
            chart.setDataView(1, null);
        }
        if (modelAdapter != null)
        {
            modelAdapter.cleanup();
            modelAdapter = null;
        }
        if (overlayAdapter != null)
        {
            overlayAdapter.cleanup();
            overlayAdapter = null;
        }
        modelCleared = false;
        f.exit();
    }

    /** The view's mouse listener (its popup) also hears the chart, whose clicks the scroll pane would keep. */
    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        chart.removeMouseListener(mouseListener);
        chart.addMouseListener(mouseListener);
    }

    public void deregisterComponentListeners()
    {
        chart.removeMouseListener(mouseListener);
        super.deregisterComponentListeners();
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        disconnectDataSource();
        if (requestHelper != null)
        {
            requestHelper.cleanup();
            requestHelper = null;
        }
        super.cleanup();
        f.exit();
    }

    /** A way of drawing the view's results on the chart. */
    protected interface IChartImpl
    {
        void createChart();

        void updateChartFromModel();
    }

    /** A chart implementation. */
    protected abstract class AbstractChartImpl implements IChartImpl
    {
        protected AbstractChartImpl()
        {
        }

        /** Whether the data source must be rebuilt for model; none by default. */
        protected boolean disconnectDataSourceIfNeeded(ChartDataView dv, PBasedTable model)
        {
            return false;
        }

        /** The model as this chart plots it; the model itself by default. */
        protected PBasedTable createLimitedModel(PBasedTable model)
        {
            return model;
        }

        /**
         * The model with at most limit rows of each history timestamp (the first ones; without a
         * history column, the first limit rows), with its columns and properties.
         */
        protected PBasedTable createLimitedModel(PBasedTable model, int limit)
        {
            Function f = unit.entry(entryOf.Public, "AbstractChartImpl.createLimitedModel(PBasedTable,int)");
            PBasedTable tab = new PBasedTable(model.getColumns());
            for (Enumeration e = model.propertyElements(); e.hasMoreElements();)
            {
                PropertyElement pe = (PropertyElement) e.nextElement();
                tab.putProperty(pe.getName(), pe.getValue());
            }
            HashMap<Object, Integer> perTime = new HashMap<Object, Integer>();
            for (int r = 0; r < model.getRowCount(); r++)
            {
                Sequence row = model.getRow(r);
                Object time = null;
                if (historyUnfilteredIndex >= 0 && row instanceof PBased)
                {
                    Object back = ((PBased) row).getProperty("-1020");
                    int u = (back instanceof Number)
                        ? unfilteredModel.getRowCount() - 1 - (Integer.MAX_VALUE - ((Number) back).intValue()) : -1;
                    time = (u >= 0) ? unfilteredModel.getCell(u, historyUnfilteredIndex) : null;
                }
                Integer count = perTime.get(time);
                int n = (count == null) ? 0 : count.intValue();
                if (n < limit)
                {
                    tab.addRow(row);
                }
                perTime.put(time, Integer.valueOf(n + 1));
            }
            return f.exitFunction(tab);
        }
    }

    /**
     * A chart that grows with each refresh: the first result (or one after a change that needs a
     * new data source) creates the chart, and every result adds a sample.
     */
    protected abstract class AbstractRealtimeChart extends AbstractChartImpl
    {
        protected AbstractRealtimeChart()
        {
        }

        public void updateChartFromModel()
        {
            Function f = unit.entry(entryOf.Public, "AbstractRealtimeChart.updateChartFromModel()");
            ChartDataView dv = chart.getDataView(0);
            boolean created = false;
            if (disconnectDataSourceIfNeeded(dv, filteredModel) || dv.getDataSource() == null)
            {
                createChart();
                created = true;
            }
            // A historical plus real time model starts from the history just fetched; a real time
            // model starts empty and takes this result as its first sample.
            if (modelAdapter != null && dv.getDataSource() != null
                && !(created && modelAdapter instanceof JCIHistRealtimeChartMdl))
            {
                addSample();
            }
            updateStyle();
            handleLegendLabels(filteredModel);
            requestHelper.updateComponentFromModel(filteredModel);
            f.exit();
        }

        /**
         * Appends the current samples to a historical plus real time model (and its overlay) at
         * the current time; true when the model took them.
         */
        protected boolean addSample()
        {
            Function f = unit.entry(entryOf.Public, "AbstractRealtimeChart.addSample()");
            if (!(modelAdapter instanceof JCIHistRealtimeChartMdl))
            {
                return f.exitFunction(false);
            }
            JCAxis xAxis = chart.getDataView(0).getXAxis();
            long now = System.currentTimeMillis();
            boolean added = ((JCIHistRealtimeChartMdl) modelAdapter).appendDataItems(
                createLimitedModel(filteredModel), unfilteredModel, categoryUnfilteredIndex,
                categoryFilteredIndex, historyUnfilteredIndex, historyFilteredIndex, now, xAxis);
            if (overlayAdapter instanceof JCIHistRealtimeChartMdl && overlayModel != null)
            {
                ((JCIHistRealtimeChartMdl) overlayAdapter).appendDataItems(createLimitedModel(overlayModel),
                    unfilteredModel, categoryUnfilteredIndex, overlayCategoryFilteredIdx, historyUnfilteredIndex,
                    overlayHistoryFilteredIdx, now, xAxis);
                updateOverlay();
            }
            updateStyle();
            return f.exitFunction(added);
        }
    }

    /** Applies changes of the state to the chart's series names, labels and style. */
    protected class ChartPropertyListener implements PBasedModel.Listener
    {
        private boolean busy = false;

        public ChartPropertyListener()
        {
        }

        public void propertyAdded(PBasedEvent evt)
        {
            changed();
        }

        public void propertyChanged(PBasedEvent evt)
        {
            changed();
        }

        public void propertyRemoved(PBasedEvent evt)
        {
            changed();
        }

        private void changed()
        {
            if (!busy)
            {
                busy = true;
                try
                {
                    updateStyle();
                }
                finally
                {
                    busy = false;
                }
            }
        }
    }
}
