package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestException;
import candle.fw.model.ServerConnection;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * Test help: a server answering table queries. A sample has one row per system (SYS.NAME, a
 * number SYS.LOAD that grows with every request, SYS.WRITETIME); a query has the sample of now, or
 * with a "-17007" TIMESPAN "start,end,delta,..." one sample every 300 s of the span. Rows are sent
 * a page (the request's page size) at a time from the cursor.
 */
public class TableServer extends ServerConnection {
    public int systems = 3;
    public int requests = 0;
    public String lastSpan;
    /** The text of the refusal of any time span, or null to answer them. */
    public String refuseSpans;

    static Attribute column(String name, long type, String caption) {
        PBasedModel def = new PBasedModel("SYS." + name, "COLUMN", caption);
        def.putProperty("-16002", "SYS");
        def.putProperty("-16003", name);
        def.putProperty("-16005", Long.valueOf(type));
        def.putProperty("-16009", caption);
        return new Attribute(def);
    }

    public void execute(PBasedRequest r) throws RequestException {
        requests++;
        Array cols = new Array();
        cols.add(column("NAME", 4, "Name"));
        cols.add(column("LOAD", 2, "Load"));
        cols.add(column("WRITETIME", 8, "Time"));
        PBasedTable t = new PBasedTable(cols);
        t.putProperty("-2503", Boolean.TRUE);
        lastSpan = span(r.getConstraint("-17007"));
        long now = System.currentTimeMillis() / 300000 * 300000;
        long from = now;
        long to = now;
        if (lastSpan != null && refuseSpans != null)
            throw new RequestException(refuseSpans);
        if (lastSpan != null) {
            String[] f = (lastSpan + ",,,").replace("'", "").split(",", -1);
            if (f[2].trim().length() > 0 && Long.parseLong(f[2].trim()) > 0)
                from = now - 1000L * Long.parseLong(f[2].trim());
            else {
                from = FW_Utility.calendarFromCTTimeStamp(f[0].trim(), true).getTimeInMillis();
                to = FW_Utility.calendarFromCTTimeStamp(f[1].trim(), true).getTimeInMillis();
            }
            if (from > to)
                throw new RequestException("The span starts after it ends.\n");
        }
        int total = (int) ((to - from) / 300000 + 1) * systems;
        int size = r.getPageSize() > 0 ? r.getPageSize() : total;
        int start = Math.min(r.getCursorPosition(), total);
        for (int i = start; i < Math.min(start + size, total); i++) {
            Array row = new Array();
            row.add("system" + (i % systems));
            row.add(Integer.valueOf(requests * 10 + i % systems));
            row.add(FW_Utility.ctTimeStampFromDate(new java.util.Date(from + (i / systems) * 300000L)));
            t.addRow(row);
        }
        r.setCursor(start + size < total, start > 0, (total + size - 1) / size, start);
        r.setResult(t);
    }

    /** The value of the TIMESPAN predicate somewhere in the constraint, or null. */
    static String span(Object c) {
        try {
            if ("TIMESPAN".equals(c.getClass().getMethod("function").invoke(c)))
                return (String) c.getClass().getMethod("value").invoke(c);
        } catch (Exception e) {
            // no predicate
        }
        try {
            for (Enumeration e = (Enumeration) c.getClass().getMethod("elements").invoke(c); e.hasMoreElements();) {
                String s = span(e.nextElement());
                if (s != null)
                    return s;
            }
        } catch (Exception e) {
            // no elements
        }
        return null;
    }
}
