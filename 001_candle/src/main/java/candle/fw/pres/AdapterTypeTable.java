package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The kinds of views, by short type ("-1021A") and id ("-1020"). The view classes named in
 * adaptertypes.list (beside this class, one a line) register theirs through their static
 * registerAdapterType() the first time the table is read; a class that is not there is skipped.
 */
public class AdapterTypeTable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("AdapterTypeTable", "candle.fw.pres", "1.0");

    private static Hashtable<String, AdapterType> types = new Hashtable<String, AdapterType>();
    private static boolean listRead = false;

    public static synchronized void addAdapterType(AdapterType type) {
        if (type.getShortType() != null)
            types.put(type.getShortType(), type);
        if (type.getProperty("-1020") != null)
            types.put(String.valueOf(type.getProperty("-1020")), type);
    }

    /** The type of that short type or id, or null. */
    public static AdapterType getAdapterType(String key) {
        readList();
        return key == null ? null : types.get(key);
    }

    public static Enumeration<AdapterType> adapterTypes() {
        readList();
        return types.elements();
    }

    private static synchronized void readList() {
        if (listRead)
            return;
        listRead = true;
        Function f = unit.entry(entryOf.Private, "readList()");
        InputStream in = AdapterTypeTable.class.getResourceAsStream("adaptertypes.list");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                try {
                    Class.forName(line).getMethod("registerAdapterType").invoke(null);
                } catch (Throwable e) {
                    if (f.isTracing(classOf.Detail))
                        f.print("View type " + line + " not registered: " + e);
                }
            }
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print(e, true);
        }
        f.exit();
    }
}
