/*
 * Draws line charts with the JClass chart library from table data in three modes: a live view that
 * grows by sampling, a stored history, and history followed by live samples. The constructor fills
 * chartImplList with one inner class per mode. Each inner class builds the chart data model in
 * createChart, and the live ones also add samples and decide when the data source must be dropped.
 * Those classes share this adapter's fields, which the setXxxFromState methods load from the
 * component state or the workspace: refresh, duration, dataPoints and the cached plotRows flag.
 * setUp adds a second value axis and a current-time marker, and registerAdapterType adds the
 * adapter with its panels and default state to AdapterTypeTable.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.Workspace;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCMarker;
import com.klg.jclass.util.legend.JCLegend;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Sequence;

import java.util.Date;
import java.util.Vector;

/**
 * Adapter to generate a line chart using JClass.
 */
public class JCLineChartAdapter extends JCChartAdapter
{
    /**
     * Default constructor.
     * 
     * @exception java.lang.Exception
     *                thrown if creation of the object fails
     */
    public JCLineChartAdapter() throws Exception
    {
        // Later steps read the inherited chart field, such as its legend, so the superclass
        // constructor must have set it up by the time this returns.
        super();
        // Most methods here open a trace Function with unit.entry and close it with exit or
        // exitFunction; exitFunction also hands the method's return value through. Keep that
        // pairing when adding early returns.
        Function f = unit.entry(entryOf.Public, "JCLineChartAdapter()");
        try
        {
            // The chart type code goes to the superclass before any mode implementation is built.
            setChartType(4);
            
            // The effect flag starts off for this chart type.
            effect = false;
            
            // -30 marks that no refresh rate has been read yet. setRefreshRateFromState and
            // setRefreshRateFromWorkspace both treat it as missing, and either replaces a negative
            // refresh with the default of 30.
            refresh = -30;
            // 600 is the same plot length that registerAdapterType stores under "-4247" and that
            // setPlotDurationFromState falls back to when the state holds none.
            duration = 600;
            
            // This uses the literal default rate 30 rather than the -30 sentinel, so dataPoints
            // starts at 600 / 30 = 20. That keeps it non-negative, which isDataPointChanged needs
            // before it will recompute.
            dataPoints = duration / 30;
            // currentTime stays null until the first live sample sets it, and cleanup sets it back
            // to null.
            currentTime = null;
            listener = null;

            // The array length comes from ChartConstants.chartImplTypes. Positions 0, 1 and 2 get
            // the live, historical and combined implementations, so any slot past 2 stays null.
            chartImplList = new IChartImpl[ChartConstants.chartImplTypes.length];
            chartImplList[0] = new RealtimeLineChart();
            chartImplList[1] = new HistoricalLineChart();
            chartImplList[2] = new HistRealtimeLineChart();

            // The single JCMultInstLegend object both fills the legend with items and draws them,
            // so both roles share one view of the chart.
            JCLegend chartLegend = chart.getLegend();
            JCMultInstLegend legendPainter = new JCMultInstLegend(this.chart);
            chartLegend.setLegendPopulator(legendPainter);
            chartLegend.setLegendRenderer(legendPainter);
            chartLegend.setVisible(true);
            // The legend is forced visible, and tooltips on item text are turned off.
            chartLegend.setItemTextToolTipEnabled(false);
        }
        catch (Exception ex)
        {
            // On failure the error is traced only when error tracing is on. The exception is
            // always rethrown, but only its message text is carried into the
            // InstantiationException, and f.exit is not reached on this path.
            if(f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: JCLineChartAdapter construction failed: "+ex.toString());
            }
            throw new InstantiationException(ex.toString());
        }
        f.exit();
    }

    /**
     * Deploy ChartImpl on the chart once
     */
    public void setUp()
    {
        Function f = unit.entry(entryOf.Public, "setUp()");
        // start is used only to report elapsed time in the detail trace at the end.
        long start = System.currentTimeMillis();
        // The superclass setup runs first, so every axis, marker and hole setting below is applied
        // on top of whatever it configured.
        super.setUp();
        // Data view 0 is the primary view. Its X axis is the time or category axis, and its Y axis
        // is the first value axis.
        ChartDataView dv = chart.getDataView(0);
        JCAxis jcaxis = dv.getXAxis();

        //sets category axis
        jcaxis.getGridStyle().setLineColor(Colors.chartGrid());

        //make sure there is only one value axis on each side
        JCChartArea jcca = chart.getChartArea();

        // set up the value axis
        JCAxis axis = dv.getYAxis();
        // The primary value axis gets placement code 1, and the new secondary axis below gets code
        // 2, so the two are kept apart.
        axis.setPlacement(1);
        axis.getGridStyle().setLineColor(Colors.chartGrid());

        // This block checks whether data view 1 already has its own Y axis. The flag is true only
        // when that view exists, has a Y axis, and the axis is a different object from the primary
        // one; in that case the existing pair is kept.
        boolean hasMoreThanOneYAxes = false;
        JCAxis old = null;
        ChartDataView dv2 = chart.getDataView(1);
        if (null != dv2)
        {
            old = dv2.getYAxis();
            if (null != old && old != axis)
            {
                hasMoreThanOneYAxes = true;
            }
        }

        if (!hasMoreThanOneYAxes)
        {
            // With no separate second axis, a fresh vertical axis is built with placement 2 and
            // tick spacing 0, then put into chart-area slot 1.
            axis = new JCAxis();
            axis.setVertical(true);
            axis.setPlacement(2);
            axis.setTickSpacing(0);

            // if old axis on both side, replace one with the new one
            if ((jcca.getYAxes()).size() > 1)
            {
                // When the chart area already lists more than one Y axis, slot 1 is cleared first,
                // so the new axis takes its place and is not added beside it.
                jcca.setYAxis(1, null);
            }

            // add the second value axis
            jcca.setYAxis(1, axis);
        }

        //create a time marker & make it invisible for now.
        JCMarker marker = null;
        // setUp can run more than once on the same chart, so the marker is looked up by its label
        // first. This keeps a second call from adding a duplicate current-time marker.
        int numMarkers = dv.getNumMarkers();
        for (int i=0; i<numMarkers; i++)
        {
            JCMarker marker_i = dv.getMarker(i);
            //good practice to use string 'equals' method with literal first
            //and variable second to prevent a null pointer exception
            //in the event that marker_i.getLabel() should return null
            if ("__CurrentTimeMarker__".equals(marker_i.getLabel()))
            {
                marker = marker_i;
                break;
            }
        }
        if (null == marker)
        {
            // The label "__CurrentTimeMarker__" must match the one in
            // AbstractRealtimeLineChart.setMarkerPosition. That method finds the marker by this
            // label, removes it, and adds a new one at the model's current time in place of this
            // -1 start.
            marker = new JCMarker("__CurrentTimeMarker__", -1);
            marker.getLineStyle().setColor(Colors.chartMarker());
            // The marker is not tied to a value axis, so it spans the plot whichever Y axis the
            // series use.
            marker.setAssociatedWithYAxis(false);
            dv.addMarker(marker);
        }

        // treat Double.MAX_VALUE as a hole in the data
        dv.setHoleValue(Double.MAX_VALUE);

        // Context property "-4071" is set TRUE here and again by stopAutoRefresh, while
        // startAutoRefresh sets it FALSE just before starting the timer. Any other code that reads
        // it sees the timer state through this flag.
        Context context = getContext();
        if (context != null)
        {
            context.putProperty("-4071", Boolean.TRUE);
        }

        if( f.isTracing(classOf.Detail) )
        {
            f.print( "method execution time=" + (System.currentTimeMillis()
                - start));
        }
        f.exit();
    }

    /**
     * Indicate if refresh rate is changed
     *
     * @return true if refresh rate is changed;
     * otherwise, return false
     */
    public boolean setRefreshRateFromWorkspace()
    {
        // Reads the refresh rate from the workspace property "-2021" into the refresh field and
        // returns true only when the field changes. Traces: refresh -30 and workspace 60 gives
        // refresh 60 and true; workspace 0 gives refresh 30, writes 30 back to the workspace, and
        // returns true; no workspace value with refresh -30 gives refresh 30 and false.
        Workspace workspace;
        Number refreshRateObj;
        // newRefresh keeps the -30 sentinel unless a workspace exists and holds a value, so a
        // stored value of exactly -30 cannot be told apart from a missing one.
        int newRefresh = -30;
        Function f = unit.entry( entryOf.Public , "setRefreshRateFromWorkspace");
        boolean reset = false;

        workspace = this.getWorkspace();
        if (null != workspace)
        {
            // The workspace value must be a Number or null; any other type fails the cast.
            refreshRateObj = (Number) workspace.getProperty("-2021");
            if (null != refreshRateObj)
            {
                newRefresh = refreshRateObj.intValue();
            }
            else
            {
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("WARNING: no refresh rate info from the workspace.");
                }
            }
        }
        // This branch runs only when a value was read, which means the workspace was not null, so
        // the workspace.putProperty below always has a workspace to write to.
        if (-30 != newRefresh)
        {
            if (newRefresh != refresh)
            {
                reset = true;
                // In workspace, property is always >= 0
                if (0 == newRefresh)
                {
                    // A zero rate is replaced with 30 and written back, so the workspace and this
                    // adapter agree on the rate from then on.
                    refresh = 30;
                    // reset workspace
                    workspace.putProperty("-2021",
                        refresh);
                    if( f.isTracing(classOf.Detail) )
                    {
                        f.print("WARNING: refresh rate from the workspace is 0.  Default refresh rate is used: "
                            + refresh);
                    }
                }
                else
                {
                    refresh = newRefresh;
                }
            }
        }
        else
        {
            // With no value found, a negative refresh such as the initial -30 becomes 30, and a
            // rate set earlier is kept. reset stays false in both cases.
            if (refresh < 0)
            {
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("WARNING: new refresh rate was "+newRefresh+".  Use default refresh rate: "+30);
                }
                refresh = 30;
            }
            else
            {
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("WARNING: new refresh rate was "+newRefresh+".  Use existing refresh rate "+refresh);
                }
            }
        }
        return f.exitFunction(reset);
    }

    /**
     * Indicate if refresh rate is changed
     *
     * @return true if refresh rate is changed;
     * otherwise, return false
     */
    public boolean setRefreshRateFromState()
    {
        // This overload never touches the auto-refresh timer; the live addSample methods use it to
        // pick up a rate change without restarting the timer.
        return setRefreshRateFromState(false);
    }

    /**
     * Indicate if refresh rate is changed; may need to restart timer with new refresh rate
     *
     * @param resetTimer whether to reset timer
     *
     * @return true if refresh rate is changed;
     * otherwise, return false
     */
    public boolean setRefreshRateFromState(boolean resetTimer)
    {
        // Like the workspace variant, but it looks in the component state first. A state value
        // also sets rate_included, which decides whether the timer is started or stopped when
        // resetTimer is true. For example, state 15 with refresh 30 sets refresh to 15, returns
        // true, and with resetTimer starts the timer at 15.
        int refreshRateNumber = -30;
        Function f = unit.entry( entryOf.Public , "setRefreshRateFromState(boolean)");
        boolean reset = false; // if refresh rate is changed

        int newRefresh = -30;
        boolean rate_included = false;

        PBasedModel state = (PBasedModel) this.getState();
        // The state must hold a Number or nothing under "-2021". When it holds nothing, the
        // workspace field is used as the fallback source.
        Number number = (Number) state.getProperty("-2021", true);

        if (null != number)
        {
            refreshRateNumber = number.intValue();
            rate_included = true;
            if( f.isTracing(classOf.Detail) )
            {
                f.print( "using refresh rate from state="
                    + refreshRateNumber);
            }
        }
        else // get info from workspace
        {
            // When the rate comes from the workspace, refresh is still updated, but rate_included
            // stays false. A caller that passes resetTimer therefore stops the timer instead of
            // starting it.
            if (null != workspace) // missing value will be non-positive number
            {
                number = (Number) workspace.getProperty("-2021");

                if (null != number)
                {
                    refreshRateNumber = number.intValue();
                    if( f.isTracing(classOf.Detail) )
                    {
                        f.print(
                            "refresh rate info from the workspace="
                                + refreshRateNumber);
                    }
                }
                else
                {
                    if( f.isTracing(classOf.Detail) )
                    {
                        f.print(
                            "WARNING: no refresh rate info from the workspace.");
                    }
                }
            }
        }

        // Only positive values other than -30 are taken as a new rate. Zero, negative values and a
        // missing value all go to the else branch, which keeps the current refresh unless it is
        // still negative.
        if (-30 != refreshRateNumber && refreshRateNumber > 0)
        {
            newRefresh = refreshRateNumber;

            // check if it is changed
            if (newRefresh != refresh)
            {
                reset = true;
                // In workspace, property is always >= 0
                if (0 == newRefresh)
                {
                    refresh = 30;
                    // reset workspace
                    workspace.putProperty("-2021",
                        refresh);
                    if( f.isTracing(classOf.Detail) )
                    {
                        f.print("WARNING: refresh rate is 0.  Default refresh rate is used: "
                            + refresh);
                    }
                }
                else
                {
                    refresh = newRefresh;
                }
            }
        }
        else
        {
            if (refresh < 0)
            {
                if (-30 == refresh)
                {
                    if( f.isTracing(classOf.Detail) )
                    {
                        f.print("Using default refresh rate: "+30);
                    }
                    else if( f.isTracing(classOf.Detail) )
                    {
                        f.print("WARNING: new refresh rate was "+refreshRateNumber+".  Use default refresh rate: "+30);
                    }
                }
                // Any negative refresh, including the -30 sentinel set in the constructor, is
                // replaced with the default 30 whatever the trace level.
                refresh = 30;
            }
            else
            {
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("WARNING: new refresh rate was "+refreshRateNumber+".  Use existing refresh rate "+refresh);
                }
            }
        }

        Context context = getContext();
        // The timer is touched only when the caller asks for it, the adapter is not a preview, and
        // there is a context to run it on. Otherwise only the refresh field changes.
        if (resetTimer && !isPreview && context != null)
        {
            if (rate_included)
            {
                startAutoRefresh(refresh);
            }
            else // no refresh rate in the state
            {
                // stopAutoRefresh also removes "-2021" from the state. Later calls therefore find
                // no rate in the state and keep rate_included false.
                stopAutoRefresh();
            }
        }

        return f.exitFunction(reset);
    }

    /**
     * Starts auto refresh timer
     *
     * @param refreshRate  refresh rate in seconds
     */
    public void startAutoRefresh(int refreshRate)
    {
        Function f = unit.entry( entryOf.Public , "startAutoRefresh(int)");
        // A non-positive argument or a preview adapter leaves the timer alone. The timer itself is
        // started with the refresh field, and the only caller in this class passes that same
        // field.
        if (!isPreview() && refreshRate > 0)
        {
            Context mgr = this.getContext();
            if (mgr != null)
            {
                // When the context is shared with other adapters, this adapter votes it realized
                // and moves into a context of its own through spawnNewContext. The context is then
                // read again, so the timer runs only for this adapter.
                if (mgr.getAdapterListSize() > 1)
                {
                    mgr.voteContextRealized(this);
                    Context.spawnNewContext(this, null, false);
                    mgr = getContext();
                }
                mgr.putProperty("-4071", Boolean.FALSE);
                mgr.startAutoRefresh(refresh, mgr);
            }
        }
        f.exit();
    }

    /**
     * stops auto refresh timer
     */
    public void stopAutoRefresh()
    {
        Function f = unit.entry( entryOf.Public , "stopAutoRefresh()");
        if (!isPreview())
        {
            Context mgr = this.getContext();
            if (mgr != null)
            {
                // The timer is stopped first, then "-4071" is set back to TRUE, mirroring
                // startAutoRefresh.
                mgr.stopAutoRefresh();
                mgr.putProperty("-4071", Boolean.TRUE);

                MutablePBased state = this.getState();
                // The rate is removed only if present. After this, setRefreshRateFromState sees no
                // state rate and falls back to the workspace with rate_included false.
                if (null != state && state.containsProperty("-2021"))
                {
                    state.removeProperty("-2021");
                }
            }
        }
        f.exit();
    }

    /**
     * Set plot to Rows if true, Columns if false
     * or returns false if not changed
     *
     * @return true if the plot property is changed
     * otherwise, return false
     */
    public boolean setPlotTypeFromState()
    {
        // Loads the rows-or-columns choice from state key "-4250A" into the plotRows field and
        // reports whether it flipped. A missing key means columns. The field is stored on every
        // call, not only on change.
        Function f = unit.entry( entryOf.Public , "setPlotTypeFromState");
        boolean reset = false;

        MutablePBased state = this.getState();
        // The value under "-4250A" must be a Boolean; the FALSE default covers only a missing key.
        boolean plot_by_row = ((Boolean) state.getProperty( "-4250A", Boolean.FALSE )).booleanValue();

        // check if it is changed
        if( plot_by_row != plotRows )
        {
            reset = true;
        }

        plotRows = plot_by_row;

        return f.exitFunction(reset);
    }

    /**
     * Set plot duration - the length of time to show data on chart
     * then update value
     * 
     * @return true if the plot duration is changed
     * otherwise, return false
     */
    public boolean setPlotDurationFromState()
    {
        // Loads the plot length in seconds from state key "-4247" into duration, using 600 when it
        // is missing. For example, duration 600 with state 300 sets duration to 300 and returns
        // true. dataPoints is not recomputed here; isDataPointChanged does that.
        Function f = unit.entry( entryOf.Public , "setPlotDurationFromState");
        int plot_duration = -1;
        boolean reset = false;

        PBasedModel state = (PBasedModel) this.getState();
        try
        {
            // The value must be an Integer. Any exception in the block, such as a failed cast, is
            // traced and swallowed, and the method then returns false with duration unchanged.
            Integer durationInteger = (Integer) state.getProperty("-4247");
            if( durationInteger != null )
            {
                plot_duration = durationInteger;
            }
            else // use default
            {
                plot_duration = 600;
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("WARNING: No PLOT_DURATION information in state; use default plot duration: "
                        + plot_duration);
                }
            }

            // check if it is changed
            if( plot_duration != duration )
            {
                duration = plot_duration;
                reset = true;
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("new plot duration: " + duration);
                }
            }

        }
        catch( Exception ex )
        {
            if( f.isTracing(classOf.Error) )
            {
                f.print("EXCEPTION: "+ex.toString());
            }
        }
        return f.exitFunction(reset);
    }

    /**
     * true if plotting by rows
     *
     * @return true if plotting by rows; otherwise, return false
     */
    public boolean plotRows()
    {
        // This reads the state on every call, unlike the plotRows field, which changes only in
        // setPlotTypeFromState. The two can differ between a state change and the next
        // setPlotTypeFromState call.
        Function f = unit.entry( entryOf.Public , "plotRows");
        MutablePBased state = this.getState();
        // The conditional expression just yields the same Boolean value read from "-4250A".
        boolean by_rows =
            ((Boolean)state.getProperty( "-4250A", Boolean.FALSE )).booleanValue() ?
                true : false;
        return f.exitFunction(by_rows);
    }

    /**
     * true if plotting by columns
     *
     * @return true if plotting by columns; otherwise, return false
     */
    public boolean plotColumns()
    {
        // This is the exact negation of the state-based plotRows(), not of the cached plotRows
        // field.
        return !plotRows();
    }

    /**
     * Indicates if number of data points for the chart is changed
     *
     * @return true if number of data points for the chart is changed
     * otherwise, return false
     */
    public boolean isDataPointChanged()
    {
        // Recomputes dataPoints as duration / refresh with integer division and returns true when
        // the count changes. For example, 600 / 30 = 20 and 600 / 45 = 13. refresh must not be
        // zero when this runs.
        Function f = unit.entry( entryOf.Public , "isDataPointChanged");
        int dp = -1;
        boolean reset = false;

        // The recompute happens only while dataPoints is non-negative. A negative count leaves it
        // as it is and returns false.
        if (dataPoints >= 0)
        {
            dp = duration / refresh;

            if (dataPoints != dp)
            {
                dataPoints = dp;
                reset = true;
            }
        }

        return f.exitFunction(reset);
    }

    /**
     * Returns the refresh rate for the specified context
     * @return the refresh rate
     */
    public int getRefreshRate()
    {
        return refresh;
    }

    /**
     * Returns the duration of data to plot in realtime plots
     * @return the duration
     */
    public int getDuration()
    {
        return duration;
    }

    /**
     * This method will verify if the labels should be changed.
     * @param tabDm the filtered PBasedTable
     */
    public void handleLegendLabels(PBasedTable tabDm)
    {
        // Makes the series labels and the state's "-4220" legend list agree. With no list yet, a
        // list is built from the chart and then applied. When isLegendLabelChanged reports a
        // change, the state is rebuilt from the chart. Otherwise the stored labels are written
        // onto the series.
        Function f = unit.entry( entryOf.Public , "handleLegendLabels(PBasedTable)");
        PBasedModel state = (PBasedModel) this.getState();
        Vector stateLabel = (Vector) state.getProperty("-4220");

        // if no legend info in state, then create a state from the current model
        if (null == stateLabel)
        {
            // PlotChartDefaultColors and PlotChartSeriesColors supply the colours for the legend
            // entries created in state.
            createStateFromLegendLabel(ChartConstants.PlotChartDefaultColors, ChartConstants.PlotChartSeriesColors);

            // set legend label from state to each series.
            setLegendLabelFromState();
        }
        else if (isLegendLabelChanged(tabDm))
        {
            // Check if category switching, and currently is not switching between Historical and Real time non-last modes
            boolean forceReset = false;
            // A category change counts only when plotting by rows. A change from null to an id and
            // a change between two different ids both force a reset, while both ids null or both
            // equal does not. Example: old "A" and new null gives forceReset true.
            if (plotRows())
            {
                if ((((null == oldCategoryColumnId) && (null != categoryColumnId)) ||
                    ((null != oldCategoryColumnId) &&
                     (!oldCategoryColumnId.equals(categoryColumnId)))))
                {
                    forceReset = true;
                    // In last-value live mode, a flip between historical and live data clears the
                    // forced reset again, so the legend is updated without being reinitialised.
                    if (isRealAndLast && (hadHistoricalData != isHistorical))
                    {
                        // First time from N/A to non-last mode, it may have category changed and legends need to be reinitialized
                        forceReset = false;
                    }
                }
            }

            // Update legend info in state from the current model
            updateStateFromLegendLabel(forceReset, ChartConstants.PlotChartDefaultColors,
                ChartConstants.PlotChartSeriesColors);
        }
        else
        {
            // set the label to each series from state
            setLegendLabelFromState();
        }

        f.exit();
    }
    
    /**
     * Indicate whether the chart's series names are changed.
     */
    public boolean isLegendLabelChanged(PBasedTable tabDm)
    {
        // Decides whether the chart's series no longer match the model or the state's "-4220"
        // series list. In columns mode the superclass decides. In rows mode it checks, in order,
        // the missing cases, then the set of attribute names in model and chart, then each series'
        // name and label against state.
        Function f = unit.entry( entryOf.Public , "isLegendLabelChanged(PBasedTable)");
        boolean reset = false;
        if (!plotRows())
        {
            reset = super.isLegendLabelChanged(tabDm);
        }
        else
        {
            // compare with series names in the state
            PBasedModel state = (PBasedModel) this.getState();
            ChartSeries yAxisSeries = null;

            // get series from state
            Vector series = (Vector) state.getProperty("-4220", true);
            int numStateSeries = (null != series) ? series.size() : 0;

            // Get the number of series on the chart over all dataviews
            int numChartSeries = 0;
            // numChartSeries adds up the series of every data view, so an overlay view counts too.
            int numData = chart.getNumData();
            for( int dv=0; dv<numData; dv++ )
            {
                numChartSeries += chart.getDataView(dv).getNumSeries();
            }
            if( f.isTracing(classOf.Detail) )
            {
                f.print("numChartSeries="+numChartSeries);
            }

            // count series in model
            int numModelCols = 0;
            if( null != tabDm )
            {
                Sequence columns = tabDm.getColumns();
                if( null != columns )
                {
                    // numModelCols leaves out the history column and the category column, but
                    // drops the category column only when it differs from the history column. For
                    // example, 5 columns with history at 0 and a separate category at 1 count as
                    // 3.
                    numModelCols = columns.size();
                    if (historyFilteredIndex >= 0)
                    {
                        numModelCols--;
                    }
                    if (null != categoryColumnId && categoryColumnId.length() > 0 &&
                        !categoryColumnId.equals(historyColumnId) && categoryFilteredIndex>= 0)
                    {
                        numModelCols--;
                    }

                }
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("model has "+numModelCols+" columns");
                }
            }
            int numOverlayCols = 0;
            if( hasOverlay() && null != overlayModel )
            {
                Sequence columns = overlayModel.getColumns();
                if( null != columns )
                {
                    numOverlayCols = columns.size();
                    if( overlayHistoryFilteredIdx >= 0 )
                    {
                        numOverlayCols--;
                    }
                    if( null != categoryColumnId && categoryColumnId.length() > 0 &&
                        !categoryColumnId.equals(historyColumnId) && overlayCategoryFilteredIdx >= 0 )
                    {
                        numOverlayCols--;
                    }
                }
                if( f.isTracing(classOf.Detail) )
                {
                    f.print("overlayModel has "+numOverlayCols+" columns");
                }

            }

            // if model or chart has no series, they mismatch
            // otherwise, more thorough testing
            if( null == series )
            {
                // With no state list: a missing table is a change only if the chart still shows
                // series, and a table with at least one data column is always a change. A table
                // with no data columns is a change only if the chart still shows series.
                if( null == tabDm )
                {
                    if( numChartSeries > 0 )
                    {
                        reset = true;
                    }
                }
                else if( null != tabDm )
                {
                    if( numModelCols >= 1 )
                    {
                        reset = true;
                    }
                    else if (numModelCols == 0 && numChartSeries > 0)
                    {
                        // if there are initially no model columns, but more than 0 chart series
                        // then they mismatch
                        reset = true;
                    }
                }
            }
            else if (null != series)
            {
                // With a state list present, a missing table or a chart with no series is always a
                // change.
                if( null == tabDm)
                {
                    reset = true;
                }
                else if( numChartSeries == 0 )
                {
                    reset = true;
                }
                else
                {
                    // attrsInModel gathers the "-1022" property of each model column, skipping the
                    // category and history indexes, in the same way the column count above does.
                    OrderedSet attrsInModel = new OrderedSet();
                    {
                        int myNumModelCols=tabDm.getColumnCount();
                        for( int i=0; i<myNumModelCols; i++ )
                        {
                            if( i == categoryFilteredIndex || i == historyFilteredIndex )
                            {
                                continue;
                            }
                            Attribute attrib = (Attribute) tabDm.getColumn(i);

                            // using attrib Name for comparison
                            String label = (String) attrib.getProperty("-1022");

                            attrsInModel.add(label);
                        }
                    }

                    // attrsInChart comes only from data view 0 and only when its source is a
                    // JCIChartDataModel. With any other source the set stays empty, so any model
                    // column makes reset true.
                    OrderedSet attrsInChart = new OrderedSet();
                    {
                        ChartDataView dataView = chart.getDataView(0);
                        if( dataView != null )
                        {
                            ChartDataModel dataModel = dataView.getDataSource();
                            if( dataModel instanceof JCIChartDataModel )
                            {
                                Vector myAttrList = ((JCIChartDataModel)dataModel).getAttributeList();
                                if( null != myAttrList )
                                {
                                    int mySize=myAttrList.size();
                                    for( int i=0; i<mySize; i++ )
                                    {
                                        Attribute attrib = (Attribute) myAttrList.get(i);

                                        // using attrib Name for comparison
                                        String label = (String) attrib.getProperty("-1022");

                                        attrsInChart.add(label);
                                    }
                                }
                            }
                        }
                    }

                    // The deeper per-series check below runs only when both name sets are equal.
                    reset = !attrsInModel.equals(attrsInChart);
                    if( reset && f.isTracing(classOf.Detail) )
                    {
                        f.print("attrsInModel: "+attrsInModel+" attrsInChart: "+attrsInChart);
                    }
                    attrsInModel = null;
                    attrsInChart = null;

                    if (!reset)
                    {
                        String label;
                        ChartDataViewSeries chartSeries = null;
                        String modelSeriesName = null;
                        String stateSeriesName = null;
                        String stateSeriesLabel = null;
                        ChartDataModel dataModel = null;
                        String chartSeriesName = null;
                        String chartSeriesLabel = null;
                        boolean missingSeriesInState = false;
                        // compare the series stored in the state with the series in the model and chart
                        for( int i=0; i<numData; i++ )
                        {
                            ChartDataView dataView = chart.getDataView(i);
                            int numSeries = dataView.getNumSeries();
                            for( int j=0; j<numSeries; j++ )
                            {
                                // get series name in the chart
                                chartSeries = dataView.getSeries(j);
                                label = chartSeries.getName();
                                
                                // find the state series of this chart series; the first data view
                                // is searched from the front, the others from the back
                                int stateIndex = -1;
                                // Each chart series is matched to the state entry that has the
                                // same data-view index and the same name. If no entry matches,
                                // stateIndex stays -1 and the series is recorded as missing.
                                if (i == 0)
                                {
                                    for( int k=0; k<numStateSeries; k++ )
                                    {
                                        yAxisSeries = (ChartSeries) series.elementAt(k);
                                        if (yAxisSeries.getDataViewIndex() == i)
                                        {
                                            stateSeriesName = yAxisSeries.getName();
                                            if ((stateSeriesName != null) && (stateSeriesName.equals(label)))
                                            {
                                                stateIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    for( int k=numStateSeries-1; k>=0; k-- )
                                    {
                                        yAxisSeries = (ChartSeries) series.elementAt(k);
                                        if (yAxisSeries.getDataViewIndex() == i)
                                        {
                                            stateSeriesName = yAxisSeries.getName();
                                            if ((stateSeriesName != null) && (stateSeriesName.equals(label)))
                                            {
                                                stateIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (stateIndex >= 0)
                                {
                                    // Get chart series label stored in state for this chart series
                                    yAxisSeries = (ChartSeries) series.elementAt(stateIndex);
                                    stateSeriesName = yAxisSeries.getName();
                                    // The state label is resolved through NamedAttributeHelper and
                                    // has its control characters removed, so it is compared in the
                                    // same form as a label shown on the chart.
                                    stateSeriesLabel = ChartUtility.removeControlCharacters(
                                        NamedAttributeHelper.resolveText(yAxisSeries.getLabel()),
                                        true);

                                    // get series name from model
                                    dataModel = dataView.getDataSource();
                                    // The model-side name comes from the view's own
                                    // JCIChartDataModel when it has one, and from modelAdapter
                                    // otherwise.
                                    if (dataModel instanceof JCIChartDataModel)
                                    {
                                        modelSeriesName = ((JCIChartDataModel)dataModel).getSeriesName( j );
                                    }
                                    else
                                    {
                                        modelSeriesName = modelAdapter.getSeriesName( j );
                                    }
                                    
                                    chartSeriesName = chartSeries.getName();
                                    chartSeriesLabel = chartSeries.getLabel();
                                    
                                    if( f.isTracing(classOf.Detail) )
                                    {
                                        StringBuffer errmsg = new StringBuffer("series[");
                                        errmsg.append(j).append("] name in state: ").append(stateSeriesName);
                                        errmsg.append(", label in state: ").append(stateSeriesLabel);
                                        errmsg.append(", name in model: ").append(modelSeriesName);
                                        errmsg.append(", name in chart: ").append(chartSeriesName);
                                        errmsg.append(", label in chart: ").append(chartSeriesLabel);
                                        f.print(errmsg.toString());
                                        errmsg=null;
                                    }
                                    
                                    // A mismatch of either the model name with the state name or
                                    // the state label with the chart label marks a change. The
                                    // break leaves only the series loop, so later data views are
                                    // still scanned, but reset stays true.
                                    if (!modelSeriesName.equals(stateSeriesName) || !stateSeriesLabel.equals(chartSeriesLabel))
                                    {
                                        reset = true;
                                        break;
                                    }
                                }
                                else
                                {
                                    if( f.isTracing(classOf.Detail) )
                                    {
                                        f.print("no info in state for chart series :"+label);
                                    }
                                    // A series with no state entry does not set reset by itself.
                                    // After the scan, though, the state legend list is rebuilt
                                    // from the chart with forceReset true.
                                    missingSeriesInState = true;
                                }
                            }
                        }

                        // Check to make sure we found info in state for all chart series
                        if (missingSeriesInState)
                        {
                            // update legend info in state
                            updateStateFromLegendLabel(true, ChartConstants.PlotChartDefaultColors, ChartConstants.PlotChartSeriesColors);
                        }
                    }
                }
            }
        }
        return f.exitFunction(reset);
    }

    /**
     * This tells the superclass that the combined historical-then-live mode is available for line
     * charts.
     */
    public boolean isHistoricalAndRealtimeSupported()
    {
        return true;
    }

    public void registerComponentListeners()
    {
        // A new ChartPropertyListener is attached to the state before the superclass registers its
        // own listeners. The field keeps this instance so deregisterComponentListeners can remove
        // the same object.
        Function f = unit.entry( entryOf.Public , "registerComponentListeners()");
        PBasedModel state = (PBasedModel)getState();

        if( null != state )
        {
            listener = new ChartPropertyListener();
            state.addPBasedListener( listener );
        }
        super.registerComponentListeners();
        f.exit();
    }

    public void deregisterComponentListeners()
    {
        // The listener is removed only when both the state and a stored listener exist, and then
        // the superclass listeners are removed.
        PBasedModel state = (PBasedModel)getState();
        if (null != state && null != listener)
        {
            state.removePBasedListener(listener);
        }
        super.deregisterComponentListeners();
    }

    public void cleanup()
    {
        // stopAutoRefresh runs before the superclass cleanup. Besides stopping the timer, it
        // removes "-2021" from the state, so the cleaned-up adapter's state no longer carries a
        // refresh rate.
        Function f = unit.entry( entryOf.Public , "cleanup()");
        stopAutoRefresh();
        super.cleanup();
        listener = null;
        currentTime = null;
        f.exit();
    }

    /**
     * The style selectors for header, footer and legend all share the "linechart." prefix;
     * cssSupported returns true so the superclass uses them.
     */
    public String getCSSHeaderSelector()
    {
        return "linechart.header";
    }

    public String getCSSFooterSelector()
    {
        return "linechart.footer";
    }
       
    public String getCSSLegendSelector()
    {
        return "linechart.legend";
    }    

    public boolean cssSupported()
    {
        return true;
    }

    /**
     * Register the line chart adapter
     */
    public static void registerAdapterType()
    {
        // Builds the description of the adapter type as nested PBasedModels and adds it to
        // AdapterTypeTable. adapterModel holds the class name, resource key, input model type and
        // panel names. ltPlotModel, stored under "-4060", holds the display name and, under
        // "-1029", defaultModel with the starting state. A failure is only traced, so the type is
        // then simply not registered.
        Function f=null;
        f = unit.entry( entryOf.Public, "registerAdapterType()" );
        PBasedModel adapterModel = new PBasedModel("PLOT",
                           "candle.fw.pres.AdapterType",
                           "PLOT");
        // This class name must match the fully qualified name of this class so that ObjectFactory
        // and the adapter table can find it.
        adapterModel.putProperty( "-4000", "candle.fw.pres.adapters.JCLineChartAdapter" );
        adapterModel.putProperty( "-1021A", "kfw.JCLineChartAdapter" );
        // "PBasedTable" names the model type the adapter takes, which matches the PBasedTable
        // casts used on the models in this class.
        adapterModel.putProperty( "-1010", "PBasedTable" );
        adapterModel.putProperty( "-4011", true );
        PropertySet compProps = new PropertySet();
        compProps.putProperty( "-1020", "PLOT" );
        compProps.putProperty( "-1028", "FW" );
        adapterModel.putProperty( "-1031", compProps );
        // These are the three dialog panels, by class name.
        String[] panels = new String[] {"candle.fw.pres.dialogs.QueryPanel",
                                        "candle.fw.pres.dialogs.FilterPanel",
                                        "candle.fw.pres.dialogs.StylePanel"};
        adapterModel.putProperty( "-4010", panels );
        // chartPanels maps each chart area name to the panel used to edit it. The category axis
        // and the value axis share ChartAxisPanel, and the header and footer share
        // ChartTitlePanel.
        PropertySet chartPanels = new PropertySet();
        chartPanels.putProperty( "Plot", "ChartInfoPanel" );
        chartPanels.putProperty( "Header", "ChartTitlePanel" );
        chartPanels.putProperty( "Footer", "ChartTitlePanel" );
        chartPanels.putProperty( "Legend", "ChartLegendPanel" );
        chartPanels.putProperty( "CategoryAxis", "ChartAxisPanel" );
        chartPanels.putProperty( "ValueAxis", "ChartAxisPanel" );
        adapterModel.putProperty( "-4245", chartPanels );
        adapterModel.putProperty(
            "-4244",
            "LineChartImageMapPanel");
        adapterModel.putProperty(
            "-4246",
            "Header");

        //Model for Workspace data
        PBasedModel ltPlotModel = new PBasedModel("candle.fw.pres.adapters.JCLineChartAdapter");
        // The display name is resolved from the resource key once, at registration time.
        ltPlotModel.putProperty("-1022",
                                NamedAttributeHelper.resolveText("kfw:PLOT_TEXT"));
        ltPlotModel.putProperty("-1021A",
                "kfw.JCLineChartAdapter");

        PBasedModel defaultModel = new PBasedModel();

        // The defaults below become the starting state of a new chart of this type. "-4247" 600
        // matches the constructor's duration, "-2021" 30 matches the default refresh rate, and
        // "-4250A" false is the missing-value default that plotRows() and setPlotTypeFromState
        // use.
        defaultModel.putProperty("-4201", 4);
        defaultModel.putProperty("-4202", false);
        defaultModel.putProperty("-4203a", false);
        defaultModel.putProperty("-4204", false);
        defaultModel.putProperty("-4206", "Helvetica");
        defaultModel.putProperty("-4208", 1);
        defaultModel.putProperty("-4207", 16);
        defaultModel.putProperty("-4209", false);
        defaultModel.putProperty("-4211", "Helvetica");
        defaultModel.putProperty("-4213", 1);
        defaultModel.putProperty("-4212", 14);
        defaultModel.putProperty("-4214", true);
        defaultModel.putProperty("-4215", true);
        defaultModel.putProperty("-4217", "Dialog");
        defaultModel.putProperty("-4219", 0);
        defaultModel.putProperty("-4218", 10);
        defaultModel.putProperty("-4216", 0);
        defaultModel.putProperty("-4623", false);
        defaultModel.putProperty("-4621", false);
        defaultModel.putProperty("-4622", 0);
        defaultModel.putProperty("-4221", true);
        defaultModel.putProperty("-4223", false);
        defaultModel.putProperty("-4225", "Dialog");
        defaultModel.putProperty("-4227", 0);
        defaultModel.putProperty("-4226", 10);
        defaultModel.putProperty("-4228", 1);
        defaultModel.putProperty("-4222", true);
        defaultModel.putProperty("-4233", false);
        defaultModel.putProperty("-4235", "Dialog");
        defaultModel.putProperty("-4237", 0);
        defaultModel.putProperty("-4236", 10);
        defaultModel.putProperty("-4238", 2);
        defaultModel.putProperty("-4229", "Dialog");
        defaultModel.putProperty("-4231", 0);
        defaultModel.putProperty("-4230", 9);
        defaultModel.putProperty("-4232", 2);
        defaultModel.putProperty("-4239", "Dialog");
        defaultModel.putProperty("-4241", 0);
        defaultModel.putProperty("-4240", 10);
        defaultModel.putProperty("-4242", 1);
        defaultModel.putProperty("-4243", false);
        defaultModel.putProperty("-4247", 600);
        defaultModel.putProperty("-4250A", false); // default is by Columns
        defaultModel.putProperty("-4250B", false);
        defaultModel.putProperty("-4250C", 0);
        defaultModel.putProperty("-4063", true);
        defaultModel.putProperty("-2021", 30);

        //constraints
        PropertySet constraints = new PropertySet();
        // The constraint set goes into the default state under "-4050", and "-17500" lists
        // java.lang.Number as the only allowed column type.
        constraints.putProperty( "-4057", new String[] {""} );
        String[] colTypes = {"java.lang.Number"};
        constraints.putProperty( "-17500", colTypes );
        defaultModel.putProperty("-4050", constraints);

        ltPlotModel.putProperty("-1029", defaultModel);
        adapterModel.putProperty("-4060",ltPlotModel);
        try
        {
            // ObjectFactory.make builds the AdapterType from adapterModel, and the cast requires
            // it to produce an AdapterType.
            AdapterTypeTable.addAdapterType( (AdapterType)ObjectFactory.make( adapterModel ) );
        }
        catch( Exception e )
        {
            if( f.isTracing(classOf.Error) )
            {
                f.print("EXCEPTION: JCLineChartAdapter could not be registered");
                f.print( e, false );
            }
        }
        f.exit();
    }



    /**
     * Updates the chart style from the state.
     */
    public void updateStyle()
    {
        Function f = unit.entry( entryOf.Public , "updateStyle()");
        // The superclass style is applied first and the state-based chart style second, so state
        // settings win where both set the same thing.
        super.updateStyle();
        setChartStyleFromState();
        f.exit();
    }

    /**
     * Indicate if pagination is supported.
     *
     * @return true if supported; otherwise, return false
     */
    public boolean isRequestPaginationSupported()
    {
        Function f = unit.entry( entryOf.Public , "isRequestPaginationSupported()");
        boolean supported = false;

        // Pagination is offered only for a purely historical chart, not for live data or the
        // combined mode.
        if( isHistorical() && !isHistoricalAndRealtime() )
        {
            supported = true;
        }

        return f.exitFunction(supported);
    }

    //helper for making the chart realtime
    protected abstract class AbstractRealtimeLineChart extends AbstractRealtimeChart
    {
        /**
         * Constructor
         */
        protected AbstractRealtimeLineChart()
        {
            super();
        }

        /**
         * Picks how much of the model the live chart receives. Rows mode is capped at
         * PLOT_MAX_NUMSERIES. In columns mode a time category, or a plain live chart, gets a limit
         * of 1, a historical or last-value chart with a non-time category gets the full model, and
         * a preview without a history column gets a limit again.
         */
        protected PBasedTable createLimitedModel(PBasedTable model)
        {
            PBasedTable tab = null;
            Function f = unit.entry( entryOf.Public , "AbstractRealtimeLineChart.createLimitedModel(PBasedTable)");

            if (plotRows)
            {
                tab = createLimitedModel(model, ChartConstants.PLOT_MAX_NUMSERIES);
            }
            else
            {
                // see if the category is a time column
                boolean is_time_category = true;
                // When there is no category index or no unfiltered model, is_time_category stays
                // true and the limited path is used.
                if (categoryUnfilteredIndex >= 0 && null != unfilteredModel)
                {
                    Attribute catCol = (Attribute) unfilteredModel.getColumn(categoryUnfilteredIndex);
                    if (null != catCol)
                    {
                        // A category column counts as non-time only when it is neither a time
                        // column nor a historical timestamp.
                        if (!catCol.isTimeColumn() && !catCol.isHistoricalTimestamp())
                        {
                            is_time_category = false;
                        }
                    }
                }

                if (isRealAndLast)
                {
                    if (is_time_category)// there is only one time category column, applies limit on all serieses
                    {
                        tab = createLimitedModel(model, 1);
                    }
                    else
                    {
                        if (isPreview && historyUnfilteredIndex < 0)
                        {
                            // This reads the state through plotRows() rather than the plotRows
                            // field, which is false on this branch, so a state change not yet
                            // loaded by setPlotTypeFromState can still select the series limit
                            // here.
                            if (plotRows())
                            {
                                tab = createLimitedModel(model, ChartConstants.PLOT_MAX_NUMSERIES);
                            }
                            else
                            {
                                tab = createLimitedModel(model, 1);
                            }
                        }
                        else
                        {
                            tab = model;
                        }
                    }
                }
                else
                {
                    if (isHistorical)
                    {
                        if (is_time_category)// there is only one time column, applies limit on all serieses
                        {
                            tab = createLimitedModel(model, 1);
                        }
                        else
                        {
                            tab =  model;
                        }
                    }
                    else
                    {
                        // there is only one column, applies limit on all serieses
                        tab = createLimitedModel(model, 1);
                    }
                }
            }
            return (PBasedTable) f.exitFunction(tab);
        }

        /**
         * All checks run before any of them is tested, because each one also updates adapter
         * fields such as plotRows, duration, dataPoints, refresh and the category. Moving a check
         * into the short-circuit chain below would leave those fields stale. The data source is
         * disconnected when any check reports a change.
         */
        protected boolean disconnectDataSourceIfNeeded(ChartDataView dv, PBasedTable model)
        {
            boolean flag = false;
            boolean typeChanged = false;
            boolean labelChanged = false;
            Function f = unit.entry( entryOf.Public , "AbstractRealtimeLineChart.disconnectDataSourceIfNeeded(ChartDataView,PBasedTable)");

            // The plot type is loaded first so the plotRows field is current for
            // setNodeListFromState and the last rule below.
            typeChanged = setPlotTypeFromState();
            labelChanged = isLegendLabelChanged(model);

            // The data-point count is compared before the refresh rate is reloaded, so it uses the
            // refresh value from the previous pass.
            boolean dpchanged = isDataPointChanged();
            boolean durationChanged = setPlotDurationFromState();
            boolean categoryChanged = setCategoryFromState();
            boolean overlayHasChanged = isOverlayChanged();

            // look for refresh rate information
            boolean refreshRateChanged = false;
            if (!isPreview)
            {
                // In a non-preview chart, the refresh rate is reloaded with resetTimer true, so a
                // rate in the state also restarts the timer, or a missing one stops it.
                refreshRateChanged = JCLineChartAdapter.this.setRefreshRateFromState(true);
            }

            // if one or more categories added or removed, then reset all rows
            boolean rowsetreset = false;
            if (plotRows)
            {
                rowsetreset = setNodeListFromState();
            }

            // - disconnect if the historical or realtime mode is changed
            /*
                Following three cases will each disconnect the data source:

                !isRealAndLast && hadHistoricalData != isHistorical - Historical to Real time and visa versa
                isRealAndLast && !hadHistoricalData  && isHistorical - Not available to historical
                wasRealAndLast != isRealAndLast - last to non-last switch or visa versa
            */
            if (((!isRealAndLast && hadHistoricalData != isHistorical) ||
                (isRealAndLast && !hadHistoricalData && isHistorical) ||
                (wasRealAndLast != isRealAndLast)))
            {
                // Example: last-value mode off, hadHistoricalData false and isHistorical true
                // match the first clause, so a switch from live to historical disconnects.
                flag = true;
            }

            // - disconnect if changing between "columns" and "rows"
            if (!flag && typeChanged)
            {
                flag = true;
            }

            if (!flag && overlayHasChanged)
            {
                flag = true;
            }

            if (!flag && modelCleared)
            {
                flag = true;
            }

            // - disconnect if the legend labels are changed
            if (!flag && labelChanged)
            {
                flag = true;
            }

            if (!flag && categoryChanged)
            {
                flag = true;
            }

            //disconnect data source if plot duration has changed. Duration is also controlled by data model.
            if (!flag && durationChanged)
            {
                flag = true;
            }

            if (!flag && rowsetreset  )
            {
                flag = true;
            }

            // - disconnect if the refresh rate or the number of data points is changed
            if( !flag && !plotRows && (refreshRateChanged || dpchanged) )
            {
                flag = true;
            }

            if( flag )
            {
                disconnectDataSource();
            }
            return f.exitFunction(flag);
        }

        /**
         *  Set the label for the time axis
         *
         * @param startTime the start time of the time axis
         * @param endTime the end time of the time axis
         */
        protected void setTimeLabel(Date startTime, Date endTime)
        {
            // Sets the X axis to run from startTime to endTime, with startTime also as the time
            // base. createChart passes the current time and the current time plus duration * 1000
            // milliseconds, such as a 600 second window.
            Function f = unit.entry( entryOf.Public , "AbstractRealtimeLineChart.setTimeLabel(Date,Date)");
            // set min time axis to show 'duration' amount of data
            ChartDataView dv = chart.getDataView(0);
            JCAxis xAxis = dv.getXAxis();
            xAxis.setAnnotationMethod(2);
            xAxis.setPlacement(5);
            xAxis.setOrigin(0.0);
            
            xAxis.setTimeUnit(1000);
            xAxis.setTimeBase(startTime);
            double start = xAxis.dateToValue(startTime);
            double end = xAxis.dateToValue(endTime);
            xAxis.setMin(start);

            // When the end does not lie after the start, the axis maximum is left to the chart's
            // default instead of being set below the minimum.
            if (end <= start)
            {
                xAxis.setMaxIsDefault(true);
            }
            else
                xAxis.setMax(end);
            f.exit();
        }

        /**
         * Position the marker using the current time of the chart adapter.
         */
        protected void setMarkerPosition()
        {
            // Without a model adapter there is no current time to mark, so nothing changes.
            if( null != modelAdapter )
            {
                setMarkerPosition(modelAdapter.getCurrentTime());
            }
        }

        /**
         * Position the marker of the chart adapter.
         *
         * @param currentTime the model's current time
         */
        protected void setMarkerPosition(double currentTime)
        {
            // The marker is replaced rather than moved: the first marker carrying the shared label
            // is removed and a new one is added at currentTime. When data view 0 is missing,
            // nothing happens.
            Function f = unit.entry( entryOf.Public , "AbstractRealtimeLineChart.setMarkerPosition(double)");
            ChartDataView dataView = chart.getDataView(0);

            if( dataView != null )
            {
                // find the marker
                JCMarker oldMarker = null;
                int numMarkers = dataView.getNumMarkers();
                for( int i=0; i<numMarkers; i++ )
                {
                    oldMarker = dataView.getMarker(i);

                    if( "__CurrentTimeMarker__".equals(oldMarker.getLabel()) )
                    {
                        // found it
                        dataView.removeMarker(i);
                        break;
                    }
                }
                // get the time
                JCMarker newMarker = new JCMarker( "__CurrentTimeMarker__", currentTime );
                newMarker.getLineStyle().setColor(Colors.chartMarker());
                newMarker.setAssociatedWithYAxis(false);
                dataView.addMarker(newMarker);
            }
            f.exit();
        }
    }

    /**
     * Real time line chart.
     */
    protected class RealtimeLineChart extends AbstractRealtimeLineChart
    {
        /**
         * Constructor
         */
        protected RealtimeLineChart()
        {
            super();
        }

        /**
         * loads a new chartModel into the Chart
         */
        public void createChart()
        {
            // Builds the live chart: it sets a time window of duration seconds from now, limits
            // the filtered model and any overlay, wraps them in a row or column live model, and
            // sets that model as data view 0's source.
            Function f = unit.entry( entryOf.Public , "RealtimeLineChart.createChart()");
            long start = System.currentTimeMillis();

            // set min time axis to show 'duration' amount of data
            Date current = new Date( start );
            setTimeLabel(current,new Date(start+duration*1000L) );

            // get data

            PBasedTable lmited = null;
            PBasedTable olay = null;

            try
            {
                // Any exception while limiting clears both results, so the chart keeps whatever
                // source it had before and the overlay adapter is dropped below.
                lmited = createLimitedModel((PBasedTable) filteredModel);
                if( hasOverlay() && null != overlayModel )
                {
                    olay = createLimitedModel((PBasedTable) overlayModel);
                }
            }
            catch( Exception ex )
            {
                lmited = null;
                olay = null;
                if( f.isTracing(classOf.Error) )
                {
                    f.print("EXCEPTION: error filtering model: "+ex);
                    f.print("EXCEPTION: model: "+filteredModel.toString());
                }
            }

            if( null != lmited )
            {

                // create the model
                if( plotRows )
                {
                    // Row and column models both get refresh, duration and the preview flag, so
                    // they must be rebuilt when those change; disconnectDataSourceIfNeeded checks
                    // for that.
                    modelAdapter = new JCChartMdlRealtimeRow(lmited, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex, refresh, duration, isPreview);
                }
                else
                {
                    modelAdapter = new JCChartMdlRealtimeCol(lmited, categoryColumnId,
                        categoryUnfilteredIndex, categoryFilteredIndex, refresh, duration, isPreview);
                }
                // Truncation is turned on for every model adapter created in this class.
                modelAdapter.setTruncate(true);
                // set the model in the chart
                ChartDataView dataView = chart.getDataView(0);
                dataView.setDataSource( modelAdapter );
            }
            else if( f.isTracing(classOf.Detail) )
            {
                f.print( "WARNING: Unable to update Chart from chartModel: " + lmited );
            }
            // This test uses the hasOverlay field, while the limiting step above used
            // hasOverlay(). When no limited overlay exists, an existing overlay adapter is cleaned
            // up and cleared.
            if (hasOverlay && null != olay )
            {
                if( plotRows )
                {
                    overlayAdapter = new JCChartMdlRealtimeRow(olay, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx, refresh, duration, isPreview);
                }
                else
                {
                    overlayAdapter = new JCChartMdlRealtimeCol(olay, categoryColumnId,
                        categoryUnfilteredIndex, overlayCategoryFilteredIdx, refresh, duration, isPreview);
                }
                overlayAdapter.setTruncate(true);
                updateOverlay();
            }
            else if (null != overlayAdapter)
            {
                overlayAdapter.cleanup();
                overlayAdapter = null;
            }
            updateStyle();
            if( f.isTracing(classOf.Detail) )
            {
                f.print( "method execution time=" + (System.currentTimeMillis()
                    - start));
            }
            f.exit();
        }

        /**
         * Add a sample
         */
        protected boolean addSample()
        {
            // Adds one sample at the current time. It picks up a new refresh rate, trims old data
            // once the time passes the axis maximum, appends the limited model and overlay, widens
            // the axis range, and moves the marker. true is passed to exitFunction whether or not
            // data was added.
            Function f = unit.entry( entryOf.Public , "RealtimeLineChart.addSample()");
            long start = System.currentTimeMillis();
            boolean added = false;
            ChartDataView dataView = null;

            // The single-argument overload is used here, so a rate change reaches the model but
            // the timer is not restarted.
            if (JCLineChartAdapter.this.setRefreshRateFromState())  // check if refresh rate has changed
            {
                modelAdapter.setRefreshRate(refresh);
            }

            currentTime = new Date( start );

            double currentTime_d = -1;
            boolean trimData = false;

            // see if we need to trim data from the ChartDataModel
            dataView = chart.getDataView(0);
            JCAxis xAxis = dataView.getXAxis();
            // The wall-clock time is turned into an axis value, which is the X position of the new
            // sample and is also used for the trim test.
            currentTime_d = xAxis.dateToValue(currentTime);

            if( xAxis.getMax() < currentTime_d )
            {
                // trim the data
                trimData = true;
                if( f.isTracing(classOf.Detail) )
                {
                    f.print( "trimming data from ChartDataModel, currentTime="
                        + currentTime + ", currentTime_d=" + currentTime_d
                        + ", xAxis.getMax()=" + xAxis.getMax());
                }
            }

            PBasedTable newData = null; 
            PBasedTable odata = null;

            //get new data
            if( filteredModel!= null )
            {
                newData = createLimitedModel((PBasedTable) filteredModel);
            }

            // add the data to the ChartDataModel
            if( newData != null )
            {
                // modelAdapter must be one of the live models created in createChart, since it is
                // cast to JCIRealtimeChartMdl.
                added = ((JCIRealtimeChartMdl)modelAdapter).appendDataItems(newData, 
                    (PBasedTable) unfilteredModel, currentTime_d, trimData);
            }

            if( added )
            {
                // reset the axis range
                double start_d = modelAdapter.getStartTime();
                Date s_Date = xAxis.valueToDate(start_d);
                Date e_Date = new Date(s_Date.getTime()+duration*1000L);
                double end_d=xAxis.dateToValue(e_Date);
                double   marker_d = modelAdapter.getCurrentTime();
                if (marker_d >end_d) end_d = marker_d;
                if (end_d <= start_d)
                {
                    xAxis.setMaxIsDefault(true);
                }
                else
                    xAxis.setMax( end_d );
                xAxis.setMin( start_d );
            }
            if (hasOverlay() && null != overlayModel )
            {
                // The overlay is appended at the same time value and with the same trim decision
                // as the main model, so both stay aligned on the X axis.
                odata = createLimitedModel((PBasedTable) overlayModel);
                if( null != odata )
                {
                    ((JCIRealtimeChartMdl)overlayAdapter).
                        appendDataItems(odata, (PBasedTable) unfilteredModel, currentTime_d, trimData);
                    updateOverlay();
                }
            }
            updateStyle();
            // The marker is moved after the styles are updated, to the model's current time.
            setMarkerPosition();

            if( f.isTracing(classOf.Detail) )
            {
                f.print( "method execution time=" + (System.currentTimeMillis()
                    - start));
            }
            return f.exitFunction(true);
        }
    }

    /**
     * Historical line chart.
     */
    protected class HistoricalLineChart extends AbstractChartImpl
    {
        /**
         * Constructor
         */
        protected HistoricalLineChart()
        {
            super();
        }

        /**
         * loads a new chartModel into the Chart
         * Each time the model is updated, (new filterer)
         */
        public void updateChartFromModel()
        {
            // Rebuilds the historical chart from scratch, but only when the unfiltered model has a
            // history column. The order is clear, disconnect, stop the timer, create, then label,
            // style and update the request helper. Labels must follow createChart, since the
            // series exist only after it runs.
            Function f = unit.entry( entryOf.Public , "HistoricalLineChart.updateChartFromModel()");
            long start = System.currentTimeMillis();

            // get the unfiltered time category
            if (historyUnfilteredIndex >= 0 && null != unfilteredModel)
            {
                clearChart();
                disconnectDataSource();

                // stop auto refresh if needed
                if (!isPreview)
                {
                    // History is not live, so any running timer is stopped, which also drops
                    // "-2021" from the state.
                    JCLineChartAdapter.this.stopAutoRefresh();
                }

                createChart();

                // set the label on each series.  If it is the first creation,
                //then create a new state from legend info and then set the
                //labels to each series.
                handleLegendLabels(filteredModel);

                updateStyle();

                // update the plot panel to reflect current category, overlay & type
                if( null != requestHelper )
                {
                    requestHelper.updateComponentFromModel( filteredModel );
                }
            }
            else if( f.isTracing(classOf.Error) )
            {
                f.print(
                    "WARNING: Historical timestamp attribute is not available, historyUnfilteredIndex="
                        + historyUnfilteredIndex);
            }

            if( f.isTracing(classOf.Detail) )
            {
                f.print( "method execution time=" + (System.currentTimeMillis()
                    - start));
            }
            f.exit();
        }

        /**
         * Creates a new chart
         */
        public void createChart()
        {
            Function f = unit.entry( entryOf.Public , "HistoricalLineChart.createChart()");
            // read the plot type from the state
            setPlotTypeFromState();

            // see if the category is a time column
            boolean isTimeCategory = true;
            if (categoryUnfilteredIndex >= 0 && null != unfilteredModel)
            {
                Attribute catCol = (Attribute) unfilteredModel.getColumn(categoryUnfilteredIndex);
                if (null != catCol &&
                    !catCol.isTimeColumn() &&
                    !catCol.isHistoricalTimestamp())
                {
                    isTimeCategory = false;
                }
            }

            // create the data model for the chart
            ChartDataView dataView = chart.getDataView(0);

            // Rows mode uses the row model. In columns mode, a time category uses the column model
            // and any other category uses the category model. All three get the X axis of data
            // view 0.
            if (plotRows)
            {
                modelAdapter = new JCChartMdlHistRow(filteredModel, (PBasedTable) unfilteredModel,
                    categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
                    historyColumnId, historyUnfilteredIndex, historyFilteredIndex, dataView.getXAxis());
            }
            else if (isTimeCategory)
            {
                modelAdapter = new JCChartMdlHistCol(filteredModel, (PBasedTable) unfilteredModel,
                    categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
                    historyColumnId, historyUnfilteredIndex, historyFilteredIndex, dataView.getXAxis());
            }
            else
            {
                modelAdapter = new JCChartMdlHistCategory(filteredModel, (PBasedTable) unfilteredModel,
                    categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
                    historyColumnId, historyUnfilteredIndex, historyFilteredIndex, dataView.getXAxis());
            }
            modelAdapter.setTruncate(true);
            dataView.setDataSource( modelAdapter );
            // Series names are set right after the source is connected so the legend matches this
            // new model.
            setSeriesNames(modelAdapter, dataView);

            // The instanceof test also rules out a null overlay model. Without a usable overlay,
            // an existing overlay adapter is cleaned up and cleared.
            if (hasOverlay && overlayModel instanceof PBasedTable)
            {
                if( plotRows )
                {
                    overlayAdapter = new JCChartMdlHistRow(overlayModel, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx,
                        historyColumnId, historyUnfilteredIndex, overlayHistoryFilteredIdx, dataView.getXAxis());
                }
                else if (isTimeCategory)
                {
                    overlayAdapter = new JCChartMdlHistCol(overlayModel, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx,
                        historyColumnId, historyUnfilteredIndex, overlayHistoryFilteredIdx, dataView.getXAxis());
                }
                else
                {
                    overlayAdapter = new JCChartMdlHistCategory(overlayModel, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx,
                        historyColumnId, historyUnfilteredIndex, overlayHistoryFilteredIdx, dataView.getXAxis());
                }
                overlayAdapter.setTruncate(true);
                updateOverlay();
            }
            else if (null != overlayAdapter)
            {
                overlayAdapter.cleanup();
                overlayAdapter = null;
            }
            f.exit();
        }
    }

    /**
     * Historical/Realtime Line Chart.
     */
     protected class HistRealtimeLineChart extends AbstractRealtimeLineChart
     {
        protected HistRealtimeLineChart()
        {
            super();
        }

        /**
         * Builds the combined historical and live chart only when a history column exists. Without
         * one, nothing is created and the previous data source stays. The model choice follows the
         * same rows, time-category and category rule as HistoricalLineChart, with refresh,
         * duration and timespan added.
         */
        public void createChart()
        {
            Function f = unit.entry( entryOf.Public , "HistRealtimeLineChart.createChart()");
            long start = System.currentTimeMillis();

            // create the data model for the chart
            ChartDataView dataView = chart.getDataView(0);
            JCAxis xAxis = dataView.getXAxis();

            // see if the category is a time column
            if ((historyUnfilteredIndex >= 0))
            {
                boolean isTimeCategory = true;
                if (categoryUnfilteredIndex >= 0 && null != unfilteredModel)
                {
                    Attribute catCol = (Attribute) unfilteredModel.getColumn(categoryUnfilteredIndex);
                    if (null != catCol &&
                        !catCol.isTimeColumn() &&
                        !catCol.isHistoricalTimestamp())
                    {
                        isTimeCategory = false;
                    }
                }

                if (plotRows)
                {
                    modelAdapter = new JCChartMdlHistRealtimeRow(filteredModel, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
                        historyColumnId, historyUnfilteredIndex, historyFilteredIndex,
                        refresh, duration, timespan, xAxis);
                }
                else if (isTimeCategory)
                {
                    modelAdapter = new JCChartMdlHistRealtimeCol(filteredModel, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
                        historyColumnId, historyUnfilteredIndex, historyFilteredIndex,
                        refresh, duration, timespan, xAxis);
                }
                else
                {
                    modelAdapter = new JCChartMdlHistRealtimeCategory(filteredModel, (PBasedTable) unfilteredModel,
                        categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
                        historyColumnId, historyUnfilteredIndex, historyFilteredIndex,
                        refresh, duration, timespan, xAxis);
                }
                modelAdapter.setTruncate(true);
                dataView.setDataSource( modelAdapter );
                // The marker is placed only after the new model is set, because setMarkerPosition
                // reads modelAdapter's current time.
                setMarkerPosition();

                if (hasOverlay && null != overlayModel )
                {
                    if( plotRows )
                    {
                        overlayAdapter = new JCChartMdlHistRealtimeRow(overlayModel, (PBasedTable) unfilteredModel,
                            categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx,
                            historyColumnId, historyUnfilteredIndex, overlayHistoryFilteredIdx,
                            refresh, duration, timespan, xAxis);
                    }
                    else if (isTimeCategory)
                    {
                        overlayAdapter = new JCChartMdlHistRealtimeCol(overlayModel, (PBasedTable) unfilteredModel,
                            categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx,
                            historyColumnId, historyUnfilteredIndex, overlayHistoryFilteredIdx,
                            refresh, duration, timespan, xAxis);
                    }
                    else
                    {
                        overlayAdapter = new JCChartMdlHistRealtimeCategory(overlayModel, (PBasedTable) unfilteredModel,
                            categoryColumnId, categoryUnfilteredIndex, overlayCategoryFilteredIdx,
                            historyColumnId, historyUnfilteredIndex, overlayHistoryFilteredIdx,
                            refresh, duration, timespan, xAxis);
                    }
                    overlayAdapter.setTruncate(true);
                    updateOverlay();
                }
                else if (null != overlayAdapter)
                {
                    overlayAdapter.cleanup();
                    overlayAdapter = null;
                }
            }
            if( f.isTracing(classOf.Detail) )
            {
                f.print( "method execution time=" + (System.currentTimeMillis()
                    - start));
            }
            f.exit();
        }

        /**
         * Add a sample
         */
        protected boolean addSample()
        {
            // The new refresh rate and duration are pushed into the model before the inherited
            // addSample runs, so the new sample already uses them.
            Function f = unit.entry( entryOf.Public , "HistRealtimeLineChart.addSample()");
            long start = System.currentTimeMillis();

            if (JCLineChartAdapter.this.setRefreshRateFromState())  // check if refresh rate has changed
            {
                modelAdapter.setRefreshRate(refresh);
            }
            boolean plotDurationChanged =  setPlotDurationFromState();
            // check if duration change
            if (plotDurationChanged)
            {
                modelAdapter.setDuration(duration);
            }
            boolean success = super.addSample();

            if (success)
            {
                JCAxis xAxis = chart.getDataView(0).getXAxis();
                // After a duration change, and only when the X axis uses annotation method 2, the
                // range is reset to run from the model start to the model's current time plus
                // duration. For example, a current time T and duration 300 give a maximum of T+300
                // s.
                if (plotDurationChanged && xAxis.getAnnotationMethod() == 2)
                {
                    // reset axis due to plot duration change
                    double start_d = modelAdapter.getStartTime();
                    Date current = xAxis.valueToDate( modelAdapter.getCurrentTime() );

                    Date endTime = new Date(current.getTime()+duration*1000L);
                    double end = xAxis.dateToValue(endTime);

                    xAxis.setMin(start_d);
                    if (end <= start_d)
                    {
                        xAxis.setMaxIsDefault(true);
                    }
                    else
                        xAxis.setMax(end);
                }
            }
            // The marker is moved even when the sample failed.
            setMarkerPosition();

            if( f.isTracing(classOf.Detail) )
            {
                f.print( "method execution time=" + (System.currentTimeMillis()
                    - start));
            }
            return f.exitFunction(success);
        }

        protected boolean disconnectDataSourceIfNeeded(ChartDataView dv, PBasedTable model)
        {
            Function f = unit.entry( entryOf.Public , "HistRealtimeLineChart.disconnectDataSourceIfNeeded(ChartDataView,PBasedTable)");
            // The inherited checks run first and may already have disconnected the source. The
            // time span is then always reloaded, so its side effect runs whatever the inherited
            // result was.
            boolean flag = super.disconnectDataSourceIfNeeded(dv, model);
            boolean timeSpanChanged = setTimeSpanFromModel();

            if (!flag && timeSpanChanged)
            {
              // need to reset model due to time span changed
              flag = true;
            }

            // check the data source class: if another class then must reset
            if (!flag)
            {
                Object dataSource = dv.getDataSource();
                // A source left by another mode, such as the plain live model, is not a
                // JCIHistRealtimeChartMdl, so it forces a true result. A null source does not.
                if (null != dataSource && !(dataSource instanceof JCIHistRealtimeChartMdl))
                {
                    flag = true;
                    if( f.isTracing(classOf.Detail) )
                    {
                        f.print(new StringBuffer("obj class:")
                            .append(dataSource.getClass().getName()).toString());
                    }
                }
            }

            return f.exitFunction(flag);
        }
    }

    /**
     * This holds the state listener added in registerComponentListeners, so that
     * deregisterComponentListeners removes the same object. cleanup sets it to null.
     */
    private transient ChartPropertyListener listener;

    //how often to refresh the chart, in seconds
    private transient int refresh;

    //length of time to show data on the chart, in seconds
    private transient int duration;

    //# data points = duration / refresh
    private transient int dataPoints;

    /**
     * This is the wall-clock time of the latest live sample, set in RealtimeLineChart.addSample
     * and set back to null by cleanup.
     */
    private transient java.util.Date currentTime;

    /**
     * This cached copy of the rows-or-columns choice is written only by setPlotTypeFromState,
     * while plotRows() reads the state directly.
     */
    private transient boolean	plotRows=false;
    /**
     * The trace unit is static and is also used by the static registerAdapterType, so the static
     * block below must have run before any call.
     */
    static Unit   			    unit = null;
    static
    {
        unit = new Unit( "JCLineChartAdapter", "candle.fw.pres.adapters", "1.39" );
    }	
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
}
