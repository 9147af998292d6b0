/*
 * Tests the line chart adapter by building it the way a workspace does, feeding it query results
 * made by sample, and reading back the chart's data source through plotted. Each test sets view
 * properties or request constraints, calls setModel one or more times, then checks which chart
 * data model the adapter picked and the points, series, legend items or markers it holds. The
 * request field is the one the view's Context was built with. So constraints put on it before
 * setModel reach the adapter, and the historical test sees the span constraint gone from it
 * afterwards.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.ServerConnection;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.util.legend.JCLegendItem;
import com.objectspace.jgl.Array;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

/** The line chart view of a workspace: real time, historical, by rows with its legend. */
public class JCLineChartAdapterTest
{
    /**
     * Rebuilt for every test by makeView, so property changes made by one test never reach
     * another.
     */
    private JCLineChartAdapter view;
    private PBasedRequest request;
    /**
     * Taken when JUnit creates the test instance, which it does once per test method, so each test
     * stamps its samples with its own start time.
     */
    private long now = System.currentTimeMillis();

    /**
     * A PLOT view as a workspace makes it: its type (registered when the type table is first
     * read), the type's defaults as state, a context with a query.
     */
    @Before
    public void makeView() throws Exception
    {
        // The assertion stops the setup early if the type table does not register this adapter as
        // a PLOT type, before the casts below depend on it.
        AdapterType type = AdapterTypeTable.getAdapterType("kfw.JCLineChartAdapter");
        assertEquals("PLOT", type.getProperty("-1020"));
        // The class to make comes from the type's property, so the cast fails here if the table
        // names a different class.
        view = (JCLineChartAdapter) ObjectFactory.make((String) type.getProperty("-4000"));
        PropertySet state = new PropertySet();
        // Both casts throw ClassCastException if either nested property is not a PBased.
        state.addProperties((PBased) ((PBased) type.getProperty("-4060")).getProperty("-1029"));
        view.setState(state);
        request = new PBasedRequest("QUERY", 0, "Q_NT_PROCESSOR", "Q_NT_PROCESSOR");
        // The Context is not stored; it is built only to bind view and request together, and later
        // code reaches it through view.getContext().
        new Context(null, view, request);
        // Runs after the Context is attached; newQueryRunsANewRequest shows this same call going
        // through the context to run a request.
        view.updateComponentFromState();
    }

    /** Rows of the query at time t: per node and instance, values rising with k. */
    private PBasedTable sample(long t, String[] nodes, String[] instances, int k)
    {
        // One row per node and instance pair: 2 nodes and 2 instances give 4 rows.
        Object[][] rows = new Object[nodes.length * instances.length][];
        for (int i = 0; i < rows.length; i++)
        {
            // Instances vary fastest: i / instances.length picks the node, i % instances.length
            // the instance. With nodes {hosta, hostb}, instances {_Total, 0} and k = 1, the rows
            // are hosta/_Total, hosta/0, hostb/_Total, hostb/0, with third values 1, 11, 21, 31,
            // fourth value 0.5 everywhere and one shared time stamp.
            rows[i] = new Object[] {nodes[i / instances.length], instances[i % instances.length],
                (long) (10 * i + k), 0.5 * k, ChartModelRulesTest.stamp(t)};
        }
        return ChartModelRulesTest.result(rows);
    }

    private JCIChartDataModel plotted()
    {
        // The first data view's source is the model the adapter built for the latest result; tests
        // check its class to learn which model was chosen.
        return (JCIChartDataModel) view.getChart().getDataView(0).getDataSource();
    }

    /**
     * Two refreshes with k = 1 and then k = 2 on one row give two points, indexed 0 and 1, in each
     * of the two numeric series.
     */
    @Test
    public void realtimeChartAddsASampleEachRefresh()
    {
        String[] one = {"hosta"};
        view.setModel(sample(now, one, new String[] {"_Total"}, 1));
        view.setModel(sample(now, one, new String[] {"_Total"}, 2));
        assertTrue(plotted() instanceof JCChartMdlRealtimeCol);
        ChartDataView dv = view.getChart().getDataView(0);
        assertEquals(2, dv.getNumSeries());
        assertEquals("% Processor Time", dv.getSeries(0).getName());
        assertEquals(1, plotted().getLastDataPoint());
        // Series 0 is the third column, 10 * 0 + 2 = 2 at the second refresh; series 1 is the
        // fourth column, 0.5 * 2 = 1.
        assertEquals(2.0, plotted().getY(0, 1), 0);
        assertEquals(1.0, plotted().getY(1, 1), 0);
    }

    @Test
    public void historicalChartPlotsTheSpanThenAppendsLiveSamples()
    {
        String[] one = {"hosta"};
        String[] total = {"_Total"};
        ExpressionList span = new ExpressionList();
        span.addPredicate(new ExpressionPredicate("TIMESPAN", "NT.WRITETIME", "EQ", ",,7200,0,0,-1,-1", "AND"));
        request.putConstraint("-17007", new Array(new Object[] {span}));
        // Starts from an empty result and appends one row per sample, so all three rows share the
        // same column set.
        PBasedTable history = ChartModelRulesTest.result(new Object[0][]);
        for (int k = 0; k < 3; k++)
        {
            // Samples at now - 600000, now - 300000 and now ms, five minutes apart, with k = 0, 1,
            // 2.
            history.addRow(sample(now - 600000 + 300000 * k, one, total, k).getRow(0));
        }
        view.setModel(history);
        assertTrue(plotted() instanceof JCChartMdlHistCol);
        assertEquals(2, plotted().getLastDataPoint());
        // The first and last samples are 600000 ms apart and the X values differ by 600, so X is
        // counted in seconds.
        assertEquals(600.0, plotted().getX(2) - plotted().getX(0), 0.001);

        // With this property on, setting the same history again switches to the model that keeps
        // the history and adds live samples.
        view.putProperty("-4250B", Boolean.TRUE);
        view.setModel(history);
        assertTrue(plotted() instanceof JCChartMdlHistRealtimeCol);
        // the time span is kept by the view; later refreshes bring current samples
        assertNull(request.getConstraint("-17007"));
        assertNotNull(view.getTimespanSeq());
        // 7200 is the third field of the span predicate put on the request above.
        assertEquals(7200, view.getTimespan());
        // A live sample with k = 7 becomes point 3, after the three history points 0..2; series 0
        // is 10 * 0 + 7 = 7.
        view.setModel(sample(System.currentTimeMillis(), one, total, 7));
        assertEquals(3, plotted().getLastDataPoint());
        assertEquals(7.0, plotted().getY(0, 3), 0);
    }

    @Test
    public void chartByRowsShowsOneLegendHeadingPerInstance()
    {
        // With this property on, each row becomes its own set of series, hence the row model
        // checked below.
        view.putProperty("-4250A", Boolean.TRUE);
        String[] nodes = {"hosta", "hostb"};
        String[] instances = {"_Total", "0"};
        view.setModel(sample(now, nodes, instances, 1));
        assertTrue(plotted() instanceof JCChartMdlRealtimeRow);
        // 4 rows times 2 numeric columns give 8 series.
        assertEquals(8, view.getChart().getDataView(0).getNumSeries());

        // Font metrics come from an off-screen image, so the legend can be measured without a
        // window.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
            .getFontMetrics(new Font("Dialog", Font.PLAIN, 10));
        List items = (List) new JCMultInstLegend(view.getChart()).getLegendItems(fm).get(0);
        // 12 items are 4 instance headings, one per row, each followed by its row's 2 series; so
        // headings sit at indexes 0, 3, 6 and 9.
        assertEquals(12, items.size());
        for (int i = 0; i < items.size(); i++)
        {
            JCLegendItem item = (JCLegendItem) items.get(i);
            assertEquals(i % 3 == 0, item instanceof JCMultInstLegend.JCLegendInstanceItem);
        }
        // Item 6 is the heading of the third row, which is hostb/_Total in sample's order.
        assertEquals("hostb;Instance 3", ((JCLegendItem) items.get(6)).contents);
        // Item 8 is the second series under that heading.
        assertEquals("Interrupts", ((JCLegendItem) items.get(8)).contents);
        assertFalse(view.isRequestPaginationSupported());
    }

    /** The state's header, thresholds and filter ("-4058") shape the chart each result builds. */
    @Test
    public void savedSettingsShapeTheChart()
    {
        view.putProperty("-4204", Boolean.TRUE);
        view.putProperty("-4203", "Load");
        // One threshold named High at 80, passed as a Vector of property sets; the loop below
        // checks that it is drawn as a marker labelled High.
        PropertySet high = new PropertySet();
        high.putProperty("-1022", "High");
        high.putProperty("-4254", Double.valueOf(80));
        view.putProperty("-4252", new Vector(Collections.singletonList(high)));
        // The filter is column, operator and value; the columns come from the rows sample builds.
        view.putProperty("-4058", new String[] {"NT.PCTPROC", ">", "15"});
        String[] nodes = {"hosta", "hostb"};
        String[] instances = {"_Total", "0"};
        view.setModel(sample(now, nodes, instances, 1));
        // % Processor Time is 1, 11, 21, 31: two rows are above 15
        assertEquals(2, view.filteredModel.getRowCount());
        assertEquals("Load", ((JLabel) view.getChart().getHeader()).getText());
        assertTrue(view.getChart().getHeader().isVisible());
        ChartDataView dv = view.getChart().getDataView(0);
        boolean line = false;
        // Any marker may carry the label, so every marker is checked rather than a fixed index.
        for (int i = 0; i < dv.getNumMarkers(); i++)
        {
            line |= dv.getMarker(i).getLabel().equals("High");
        }
        assertTrue(line);
        // a text column compares as text
        view.putProperty("-4058", new String[] {"NT.PROCESSOR", "==", "_Total"});
        // With k = 2 the _Total rows are hosta/_Total and hostb/_Total, so 2 rows pass again.
        view.setModel(sample(now, nodes, instances, 2));
        assertEquals(2, view.filteredModel.getRowCount());
    }

    /** Another query in the state: the view's context runs a new request for it, in the same node. */
    @Test
    public void newQueryRunsANewRequest()
    {
        // TableServer counts the requests it executes, which lets the test tell that the update
        // ran exactly one.
        TableServer server = new TableServer();
        ServerConnection.setConnection(server);
        // The NODE constraint is set on the old request so the check below can see it copied into
        // the new one.
        request.putConstraint("NODE", "hosta");
        view.putProperty("QUERY", "Q_SYS");
        view.updateComponentFromState();
        PBasedRequest next = view.getContext().getModelRequest();
        assertEquals("Q_SYS", next.getId());
        assertEquals("hosta", next.getConstraint("NODE"));
        assertEquals(1, server.requests);
        // The first series takes its name from TableServer's first numeric column, LOAD, captioned
        // Load; NAME is a text column.
        assertEquals("Load", view.getChart().getDataView(0).getSeries(0).getName());
    }
}
