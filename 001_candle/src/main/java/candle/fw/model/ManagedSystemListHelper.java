package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import java.util.Hashtable;

/**
 * The managed systems and managed system lists the server knows, as a "MANAGEDSYSTEM" request
 * gives them: "-1043" the systems, "NODELIST" the lists (each with "-1020" name, "-1032" affinity;
 * a list's "-1043" holds its members). Answers may be cached while caching is allowed.
 */
public class ManagedSystemListHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("ManagedSystemListHelper", "candle.fw.model", "1.0");

    private static boolean caching = false;
    private static final Hashtable<String, PBased> cache = new Hashtable<String, PBased>();

    /** Allows or forbids caching; forbidding it also empties the cache. */
    public static void AllowMSLcaching(boolean allow) {
        caching = allow;
        if (!allow)
            cache.clear();
    }

    public static void ClearMSLcache() {
        cache.clear();
    }

    /**
     * The systems and lists whose affinity shares a system type with affinity (all of them for
     * a null affinity); name is the kind of list asked for. Null when the server fails.
     */
    public static PBased GetManagedSystemLists(String name, String affinity) {
        Function f = unit.entry(entryOf.Public, "GetManagedSystemLists(String,String)");
        String key = name + "|" + affinity;
        PBased lists = caching ? cache.get(key) : null;
        if (lists == null) {
            try {
                PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEM", 0, name, "");
                request.putConstraint("-1032", affinity);
                request.execute();
                lists = (PBased)request.getResult();
                if (caching && lists != null)
                    cache.put(key, lists);
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, false);
            }
        }
        return f.exitFunction(lists);
    }
}
