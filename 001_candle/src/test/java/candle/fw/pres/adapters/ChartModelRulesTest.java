/*
 * Tests the realtime row, realtime column and history row chart models on small query results.
 * result builds a five-column table, and numbers keeps its two numeric columns, with each row
 * tagged by a number counting down from Integer.MAX_VALUE. The tests check series count and
 * naming, time slots that grow or trim as samples are appended, hole values for missing numbers,
 * series removal, and history series per instance.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Array;

import java.util.Date;

import org.junit.Test;

/** The rules of the chart data models: series keys, time slots, trimming, holes. */
public class ChartModelRulesTest
{
    /**
     * "-16002" is the id's part before the first dot and "-16003" comes from
     * ChartUtility.getColumnName. An id without a dot makes substring(0, -1) throw.
     */
    static Attribute column(String id, String name, long type)
    {
        Attribute a = new Attribute();
        a.putProperty("-1020", id);
        a.putProperty("-1022", name);
        a.putProperty("-16002", id.substring(0, id.indexOf('.')));
        a.putProperty("-16003", ChartUtility.getColumnName(id));
        a.putProperty("-16005", type);
        return a;
    }

    /** A query result: node, instance, two numbers and the sample time. */
    static PBasedTable result(Object[][] rows)
    {
        // Each row given must hold five cells in this column order.
        PBasedTable t = new PBasedTable(new Array(new Object[] {column("NT.ORIGINNODE", "Server", 4),
            column("NT.PROCESSOR", "Processor", 4), column("NT.PCTPROC", "% Processor Time", 2),
            column("NT.INTRPS", "Interrupts", 16), column("NT.WRITETIME", "Timestamp", 8)}));
        for (Object[] r : rows)
        {
            t.addRow(new Array(r));
        }
        return t;
    }

    /** The numeric columns of a result, each row pointing back to its row in the result. */
    static PBasedTable numbers(PBasedTable in)
    {
        PBasedTable out = new PBasedTable(new Array(new Object[] {in.getColumn(2), in.getColumn(3)}));
        for (int r = 0; r < in.getRowCount(); r++)
        {
            // Row r gets Integer.MAX_VALUE - (rowCount - 1 - r), so with two rows, row 0 gets
            // MAX_VALUE - 1 and row 1 gets MAX_VALUE.
            PBasedTable.Row row = new PBasedTable.Row(out, new Array(new Object[] {in.getCell(r, 2), in.getCell(r, 3)}));
            row.putProperty("-1020", Integer.MAX_VALUE - (in.getRowCount() - 1 - r));
            out.addRow(row);
        }
        return out;
    }

    static String stamp(long ms)
    {
        // Turns milliseconds into the timestamp string the result's time column holds.
        return FW_Utility.ctTimeStampFromDate(new Date(ms));
    }

    @Test
    public void rowSeriesAreKeyedByNodeAndInstance()
    {
        PBasedTable all = result(new Object[][] {{"hosta", "_Total", 40L, 1.5, stamp(0)}, {"hosta", "0", 30L, 2.5, stamp(0)}});
        JCChartMdlRealtimeRow m = new JCChartMdlRealtimeRow(numbers(all), all, null, -1, -1, 30, 600, false);
        assertTrue(m.appendDataItems(numbers(all), all, 0, false));
        // Two rows times two numeric columns give 4 series. Series 2 is the second row's first
        // numeric column, named by node and by instance number 2.
        assertEquals(4, m.getNumSeries());
        assertEquals("ORIGINNODE=hosta;Instance 2: % Processor Time", m.getSeriesName(2));
        // one node: its name is left out of the labels
        assertEquals("Instance 2: % Processor Time", m.getSeriesLabels()[2]);
        // Series 2 at point 0 holds 30 from row "0", and series 3 holds that row's 2.5.
        assertEquals(30.0, m.getY(2, 0), 0);
        assertEquals(2.5, m.getY(3, 0), 0);
    }

    @Test
    public void timeCapacityGrowsWhenTheSlotsAreUsed()
    {
        PBasedTable all = result(new Object[][] {{"hosta", "_Total", 40L, 1.5, stamp(0)}});
        JCChartMdlRealtimeCol m = new JCChartMdlRealtimeCol(numbers(all), null, -1, -1, 30, 60, false);
        // With 30 and 60 the model starts with 2 data points, matching 60 / 30. Three appends at
        // times 0, 30 and 60 grow it to 3, and the x values are those append times.
        assertEquals(2, m.getNumDataPoints());
        for (int i = 0; i < 3; i++)
        {
            m.appendDataItems(numbers(all), all, 30 * i, false);
        }
        assertEquals(3, m.getNumDataPoints());
        assertEquals(2, m.getLastDataPoint());
        assertArrayEquals(new double[] {0, 30, 60}, m.getXSeries(0), 0);
        assertEquals(40.0, m.getY(0, 2), 0);
    }

    @Test
    public void trimmingDropsTheOldestSample()
    {
        JCChartMdlRealtimeCol m = new JCChartMdlRealtimeCol(numbers(result(new Object[][] {{"hosta", "_Total", 1L, 1.0, stamp(0)}})),
            null, -1, -1, 30, 90, false);
        for (int i = 0; i < 4; i++)
        {
            PBasedTable all = result(new Object[][] {{"hosta", "_Total", (long) i, 1.0, stamp(0)}});
            // Trimming is asked only on the last append, at time 90. It drops the sample at time
            // 0, leaving start 30, current 90 and values 1, 2, 3.
            m.appendDataItems(numbers(all), all, 30 * i, i == 3);
        }
        assertEquals(30.0, m.getStartTime(), 0);
        assertEquals(90.0, m.getCurrentTime(), 0);
        assertArrayEquals(new double[] {1, 2, 3}, m.getYSeries(0), 0);
    }

    @Test
    public void missingAndNonFiniteValuesAreHoles()
    {
        PBasedTable all = result(new Object[][] {{"hosta", "_Total", null, Double.NaN, stamp(0)}});
        JCChartMdlRealtimeCol m = new JCChartMdlRealtimeCol(numbers(all), null, -1, -1, 30, 60, false);
        m.appendDataItems(numbers(all), all, 0, false);
        // Null and NaN are both stored as Double.MAX_VALUE. isHoleValue also counts positive
        // infinity as a hole but not 0.
        assertEquals(Double.MAX_VALUE, m.getY(0, 0), 0);
        assertEquals(Double.MAX_VALUE, m.getY(1, 0), 0);
        assertTrue(ChartUtility.isHoleValue(Double.POSITIVE_INFINITY));
        assertFalse(ChartUtility.isHoleValue(0));
    }

    @Test
    public void removingPastTheLastSeriesKeepsThem()
    {
        PBasedTable all = result(new Object[][] {{"hosta", "_Total", 40L, 1.5, stamp(0)}});
        JCChartMdlRealtimeRow m = new JCChartMdlRealtimeRow(numbers(all), all, null, -1, -1, 30, 600, false);
        m.appendDataItems(numbers(all), all, 0, false);
        // With one row the series are 0 and 1, so index 2 is past the end and the count stays 2.
        // Removing 0 then moves series 1, holding 1.5, to index 0.
        m.removeSeries(2);
        assertEquals(2, m.getNumSeries());
        assertEquals(1.5, m.getY(1, 0), 0);
        m.removeSeries(0);
        assertEquals(1, m.getNumSeries());
        assertEquals(1.5, m.getY(0, 0), 0);
    }

    @Test
    public void historyRowsOfOneNodeKeepEachInstance()
    {
        // t0 is a fixed instant in milliseconds, and the second samples come 300000 ms later.
        long t0 = 1700000000000L;
        PBasedTable all = result(new Object[][] {{"hosta", "_Total", 40L, 1.5, stamp(t0)},
            {"hosta", "0", 30L, 2.5, stamp(t0)}, {"hosta", "_Total", 41L, 1.0, stamp(t0 + 300000)},
            {"hosta", "0", 31L, 2.0, stamp(t0 + 300000)}});
        JCChartMdlHistRow m = new JCChartMdlHistRow(numbers(all), all, null, -1, -1, "NT.WRITETIME", 4, -1, new JCAxis());
        // Two instances times two numbers give 4 series, each with one value per time.
        assertEquals(4, m.getNumSeries());
        assertEquals("ORIGINNODE=hosta;Instance 2: Interrupts", m.getSeriesName(3));
        // Series 2 is instance "0"'s % Processor Time at both times, 30 then 31. The x gap of 300
        // is the 300000 ms step divided by 1000.
        assertArrayEquals(new double[] {30, 31}, m.getYSeries(2), 0);
        assertEquals(300.0, m.getX(1) - m.getX(0), 0);
    }
}
