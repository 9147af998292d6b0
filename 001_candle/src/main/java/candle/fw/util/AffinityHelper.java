package candle.fw.util;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import com.objectspace.jgl.Array;
import java.util.Hashtable;

/**
 * The affinities the server knows by name: the masks of special agents (such as
 * "AFF_ITM_ACT_AGENT") and of the hub ("AFF_CMS"), and the installed applications. They are
 * asked of the server (an "AFFINITY" request) once and then kept.
 */
public class AffinityHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("AffinityHelper", "candle.fw.util", "1.0");

    private static final Hashtable<String, Object> known = new Hashtable<String, Object>();

    private static Object ask(String name, String id) {
        Function f = unit.entry(entryOf.Private, "ask(String,String)");
        String key = name + "/" + id;
        if (!known.containsKey(key)) {
            try {
                PBasedRequest request = RequestFactory.makeRequest("AFFINITY", 0, name, id);
                request.execute();
                if (request.getResult() != null)
                    known.put(key, request.getResult());
                if (request.getResult() instanceof Array)
                    new Affinity((Array)request.getResult()); // tells Affinity the applications' names
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, false);
            }
        }
        return f.exitFunction(known.get(key));
    }

    /** The mask of that name (its application named as installed), or null when the server has none. */
    public static Affinity getAffinityMask(String name) {
        ask("APPLICATIONS", "");
        Object mask = ask("MASK", name);
        try {
            return mask == null ? null : new Affinity((String)mask);
        } catch (Exception e) {
            return null;
        }
    }

    /** The affinity of the hub (where correlated situations run); empty when unknown. */
    public static Affinity getCMSAffinity() {
        Affinity cms = getAffinityMask("AFF_CMS");
        return cms == null ? new Affinity() : cms;
    }

    /** A new Array of Pairs (application name, affinity string) of the installed applications. */
    public static Array getInstalledApplicationMap() {
        Array apps = (Array)ask("APPLICATIONS", "");
        return apps == null ? new Array() : new Array(apps);
    }
}
