package candle.fw.model;

import candle.fw.FW_Globals;
import candle.fw.util.AffinityHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Situations as the server keeps them ("SITUATION" requests), cached by name and by affinity,
 * and the affinities worked out from them: of a situation (from the attribute groups and the
 * situations its formula names) and of a distribution (from the managed systems it holds).
 */
public class SituationHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("SituationHelper", "candle.fw.model", "1.0");

    private static final String GLOBAL = "################################00000000000";
    /** "*SIT name" and "TABLE.COLUMN" in a formula text. */
    private static final Pattern NAMES = Pattern.compile("\\*SIT\\s+(\\S+)|([A-Za-z_][\\w]*)\\.\\w");

    private static final Hashtable<String, Array> namesCache = new Hashtable<String, Array>();
    private static final Hashtable<String, PBasedModel> definitions = new Hashtable<String, PBasedModel>();

    /**
     * The situations (rows of "-1020" name, "-1023", "-17005", "-17007a" formula, "-17029",
     * "-1032") whose affinity shares a system type with affinity (a String, Affinity or Array of
     * them; null for all). Cached unless refresh; null when the server fails.
     */
    public static Array GetSituationNames(Object affinity, boolean refresh) {
        Function f = unit.entry(entryOf.Public, "GetSituationNames(Object,boolean)");
        String key = String.valueOf(affinity);
        Array names = refresh ? null : namesCache.get(key);
        if (names == null) {
            try {
                PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", "");
                request.putConstraint("-2007", new Array(new Object[] {"-1020", "-1023", "-17005", "-17007a", "-17029", "-1032"}));
                request.putConstraint("-1032", affinity);
                request.execute();
                names = (Array)request.getResult();
                if (names != null)
                    namesCache.put(key, names);
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, false);
            }
        }
        return f.exitFunction(names == null ? null : new Array(names));
    }

    public static PBasedModel GetSituationDefinition(String name) {
        return GetSituationDefinition(name, null);
    }

    /**
     * The definition of the situation (or other object the server keeps under that name, whose
     * "-1021" type then tells what it is) as seen from scope, or null when there is none.
     */
    public static PBasedModel GetSituationDefinition(String name, PBased scope) {
        Function f = unit.entry(entryOf.Public, "GetSituationDefinition(String,PBased)");
        PBasedModel definition = definitions.get(name);
        if (definition == null) {
            try {
                PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", name);
                if (scope != null)
                    request.putConstraint("-2050", scope.getProperty("-1020"));
                request.execute();
                definition = (PBasedModel)request.getResult();
                if (definition != null)
                    definitions.put(name, definition);
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, false);
            }
        }
        return f.exitFunction(definition);
    }

    public static void FlushCache() {
        namesCache.clear();
        definitions.clear();
    }

    /** Drops the situation's definition and every cached list of situations. */
    public static void RemoveFromCache(String name) {
        if (name != null)
            definitions.remove(name);
        namesCache.clear();
    }

    /**
     * The affinity of a situation: a correlated one (its formula names "*HNODE") runs on the hub;
     * otherwise the union of the affinities of the attribute groups its formula ("-17007a") reads
     * and of the situations it names. Without any, the situation's own "-1032", else global.
     */
    public static Affinity CalculateSituationAffinity(PBased situation) {
        Function f = unit.entry(entryOf.Public, "CalculateSituationAffinity(PBased)");
        Affinity affinity = formulaAffinity(situation, new HashSet<String>());
        if (affinity == null) {
            Object own = situation.getProperty("-1032");
            try {
                affinity = own instanceof Array ? new Affinity((Array)own) : new Affinity(own == null ? GLOBAL : own.toString());
            } catch (AffinityException e) {
                affinity = Affinity.globalAffinity();
            }
        }
        return f.exitFunction(affinity);
    }

    private static Affinity formulaAffinity(PBased situation, HashSet<String> seen) {
        Object text = situation == null ? null : situation.getProperty("-17007a");
        if (!(text instanceof String) || !seen.add(String.valueOf(situation.getProperty("-1020"))))
            return null;
        if (((String)text).indexOf("*HNODE") >= 0)
            return AffinityHelper.getCMSAffinity();
        Affinity affinity = null;
        for (Matcher m = NAMES.matcher((String)text); m.find();) {
            Affinity part = null;
            if (m.group(1) != null)
                part = formulaAffinity(GetSituationDefinition(m.group(1)), seen);
            else {
                Array attrs = Attribute.getAttributesInGroup(GLOBAL, m.group(2), true);
                try {
                    part = attrs.size() == 0 ? null : new Affinity((String)((PBased)attrs.at(0)).getProperty("-16004"));
                } catch (Exception e) {
                    part = null;
                }
            }
            if (part != null)
                affinity = affinity == null ? new Affinity(part) : affinity.or(part);
        }
        return affinity;
    }

    /**
     * The affinity base (a 43-character string) narrowed to a distribution: names are managed
     * systems and lists. Its systems stay those of base; its version becomes the lowest version
     * among the distributed systems of those types, its features those they all have. Without
     * such a system, no version and no feature is set.
     */
    public static Affinity CalculateDistributionAffinity(String base, Array names) throws AffinityException {
        Function f = unit.entry(entryOf.Public, "CalculateDistributionAffinity(String,Array)");
        Affinity result = new Affinity(base);
        Affinity types = result.systems();
        PBased all = ManagedSystemListHelper.GetManagedSystemLists("-16600", null);
        HashSet<Object> systems = new HashSet<Object>();
        for (int i = 0; names != null && i < names.size(); i++) {
            systems.add(names.at(i));
            Sequence members = members(all, names.at(i));
            for (int j = 0; members != null && j < members.size(); j++)
                systems.add(members.at(j));
        }
        Sequence known = all == null ? null : (Sequence)all.getProperty("-1043");
        int version = 0;
        Affinity features = null;
        for (int i = 0; known != null && i < known.size(); i++) {
            PBased system = (PBased)known.at(i);
            Affinity a = new Affinity((String)system.getProperty("-1032"));
            if (!systems.contains(system.getProperty("-1020")) || !a.intersectsWith(types, 0))
                continue;
            if (a.getVersionNumber() > 0 && (version == 0 || a.getVersionNumber() < version))
                version = a.getVersionNumber();
            a.clearAllSystems();
            a.clearAllVersions();
            features = features == null ? a : features.and(a);
        }
        result.clearAllVersions();
        result.clearAllFeatures();
        result.setVersionNumber(version);
        if (features != null)
            result.or(features);
        return f.exitFunction(result);
    }

    /** The members ("-1043") of the managed system list of that name, or null. */
    private static Sequence members(PBased lists, Object name) {
        Sequence all = lists == null ? null : (Sequence)lists.getProperty("NODELIST");
        for (int i = 0; all != null && i < all.size(); i++)
            if (((PBased)all.at(i)).getProperty("-1020").equals(name))
                return (Sequence)((PBased)all.at(i)).getProperty("-1043");
        return null;
    }
}
