/*
 * Stand-in for the monitoring server the client talks to (which in turn commands the agents on
 * the managed systems); that server is not rebuilt here. This stand-in runs in the client's
 * process as its ServerConnection: it loads the plain data file monitoring-data.txt beside it,
 * answers each request from that data and the request's constraints, keeps in memory what the
 * client saves, and pushes a state event to the client's event handlers when a situation starts
 * or stops.
 */
package standin;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.ServerConnection;
import candle.fw.model.StateEvent;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.util.Affinity;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonitoringServer extends ServerConnection {
    /** Seconds of one summarized row, by aggregate level: hour, day, week, month, quarter, year. */
    private static final long[] LEVELS = {3600, 86400, 7 * 86400, 28 * 86400, 84 * 86400, 364 * 86400};
    /** The data file's keys that are the stand-in's own, not sent to the client. */
    private static final List<String> OWN_KEYS = Arrays.asList("kind", "nav", "parent", "node", "rule", "instances",
        "interval", "apps", "class", "rows", "columns", "workspace");

    /** Every record of the data, and what the client saved since: a "kind" and its keys. */
    private final ArrayList<PropertySet> records = new ArrayList<PropertySet>();
    private int eventSeqno = 0;

    public MonitoringServer() throws IOException {
        this(MonitoringServer.class.getResourceAsStream("monitoring-data.txt"));
    }

    public MonitoringServer(InputStream data) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().isEmpty() || line.trim().startsWith("#"))
                continue;
            String[] fields = line.split("\\|");
            PropertySet record = new PropertySet();
            record.putProperty("kind", fields[0].trim());
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                record.putProperty(fields[i].substring(0, eq).trim(), value(fields[i].substring(eq + 1).trim()));
            }
            records.add(record);
        }
        in.close();
        for (PropertySet s : all("situation"))
            s.putProperty("-17031", Boolean.TRUE.equals(s.getProperty("-17002")) ? 1 : 0);
    }

    /**
     * A value of the data file: i:N, L:N, b:B, [a,b] (an Array), p:k=v,... (each v a value), u:F
     * (the URL of file F shipped beside the data file) or text.
     */
    private static Object value(String s) {
        if (s.startsWith("[") && s.endsWith("]")) {
            Array list = new Array();
            for (String item : s.substring(1, s.length() - 1).split(","))
                if (!item.trim().isEmpty())
                    list.add(item.trim());
            return list;
        }
        if (s.startsWith("i:"))
            return Integer.valueOf(s.substring(2));
        if (s.startsWith("L:"))
            return Long.valueOf(s.substring(2));
        if (s.startsWith("b:"))
            return Boolean.valueOf(s.substring(2));
        if (s.startsWith("p:")) {
            PropertySet set = new PropertySet();
            for (String kv : s.substring(2).split(","))
                set.putProperty(kv.substring(0, kv.indexOf('=')), value(kv.substring(kv.indexOf('=') + 1)));
            return set;
        }
        if (s.startsWith("u:"))
            return String.valueOf(MonitoringServer.class.getResource(s.substring(2)));
        return s;
    }

    private List<PropertySet> all(String kind) {
        ArrayList<PropertySet> found = new ArrayList<PropertySet>();
        for (PropertySet r : records)
            if (kind.equals(r.getProperty("kind")))
                found.add(r);
        return found;
    }

    private PropertySet find(String kind, String key, Object value) {
        for (PropertySet r : all(kind))
            if (String.valueOf(r.getProperty(key)).equals(String.valueOf(value)))
                return r;
        return null;
    }

    /** Copies the properties of from into to, lists as new lists, leaving out the stand-in's keys. */
    private static <T extends MutablePBased> T copy(PBased from, T to) {
        for (Enumeration e = from.propertyElements(); e.hasMoreElements();) {
            PropertyElement pe = (PropertyElement)e.nextElement();
            Object v = pe.getValue() instanceof Array ? new Array((Array)pe.getValue()) : pe.getValue();
            if (!OWN_KEYS.contains(pe.getName()))
                to.putProperty(pe.getName(), v);
        }
        return to;
    }

    private static PropertySet copy(PBased from) {
        return copy(from, new PropertySet());
    }

    private static Affinity affinity(Object a) {
        try {
            return a instanceof Affinity ? (Affinity)a : a instanceof Array ? new Affinity((Array)a) : a == null ? null : new Affinity(a.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the affinity a has a system type of ref; any a does for no ref. */
    private static boolean shares(Object a, Affinity ref) {
        Affinity aff = affinity(a);
        return ref == null || aff != null && aff.intersectsWith(ref, 0);
    }

    private static boolean is(Object constraint, int value) {
        return constraint instanceof Number && ((Number)constraint).intValue() == value;
    }

    private static RequestException refused(String message, Array references) {
        PropertySet props = new PropertySet();
        props.putProperty("-1072", references);
        return new RequestException(message, props);
    }

    /**
     * The managed systems that names (a name or a Sequence of them) stand for: a system itself,
     * a list's members, a navigator node's systems and those of every node below it.
     */
    private Set<String> systems(Object names) {
        TreeSet<String> found = new TreeSet<String>();
        if (names instanceof Sequence)
            for (int i = 0; i < ((Sequence)names).size(); i++)
                found.addAll(systems(((Sequence)names).at(i)));
        else if (names != null) {
            PropertySet list = find("list", "-1020", names);
            PropertySet node = find("node", "-1020", names);
            if (find("system", "-1020", names) != null)
                found.add(names.toString());
            if (list != null)
                found.addAll(systems(list.getProperty("-1043")));
            for (PropertySet n : node == null ? Collections.<PropertySet>emptyList() : subtree(node, true))
                found.addAll(systems(n.getProperty("NODE")));
        }
        return found;
    }

    /** The nodes below node: its children, or with deep every node under it; with self node first. */
    private List<PropertySet> subtree(PropertySet node, boolean self) {
        ArrayList<PropertySet> found = new ArrayList<PropertySet>();
        if (self)
            found.add(node);
        for (PropertySet n : all("node"))
            if (node.getProperty("-1020").equals(n.getProperty("parent")))
                found.addAll(self ? subtree(n, true) : Collections.singletonList(n));
        return found;
    }

    public synchronized void execute(PBasedRequest request) throws RequestException {
        String type = request.getType();
        Object result;
        if (type.equals("SITUATION"))
            result = situation(request);
        else if (type.equals("QUERY"))
            result = "QUERYLIST".equals(request.getName()) ? queryList() : query(request);
        else if (type.equals("TOPOLOGY"))
            result = topology(request);
        else if (type.equals("MANAGEDSYSTEM"))
            result = managedSystems(request);
        else if (type.equals("NAVIGATOR")) {
            PBasedArray views = new PBasedArray();
            for (PropertySet n : all("navigator"))
                views.add(copy(n));
            result = views;
        } else if (type.equals("WORKSPACE"))
            result = workspace(request);
        else if (type.equals("ATTRIBUTE"))
            result = attributes(request);
        else if (type.equals("AFFINITY"))
            result = "MASK".equals(request.getName()) ? affinityMask(request.getId()) : applications(new Array(new Object[] {"*ALL"}));
        else if (type.equals("REPORT"))
            result = report(request);
        else if (type.equals("USER"))
            result = user(request);
        else if (type.equals("EVENTCLASS"))
            result = eventClasses();
        else if (type.equals("ACTION"))
            result = action(request);
        else
            throw new RequestException("The server does not answer " + type + " requests.");
        request.setResult(result);
    }

    private Object affinityMask(Object name) {
        PropertySet mask = find("mask", "-1022", name);
        return mask == null ? null : mask.getProperty("-1032");
    }

    /** Pairs (name, affinity) of the named applications; *ALL stands for all of them. */
    private Array applications(Array names) {
        Array pairs = new Array();
        for (PropertySet app : all("app"))
            if (names.contains("*ALL") || names.contains(app.getProperty("-1022")))
                pairs.add(new Pair(app.getProperty("-1022"), app.getProperty("-1032")));
        return pairs;
    }

    // ---- situations

    private Object situation(PBasedRequest r) throws RequestException {
        String name = String.valueOf(r.getId());
        PropertySet sit = find("situation", "-1020", name);
        Object mode = r.getConstraint("-2031");
        int op = r.getOperation();
        if (op == 0 && is(mode, 2))
            return soundRecords(r);
        if (op == 0 && (name.isEmpty() || sit == null))
            return name.isEmpty() ? situationList(r) : null;
        if (op == 0) { // a definition carries its sound records, the "*" ones among them
            PBasedModel def = copy(sit, new PBasedModel());
            def.putProperty("-10600", soundList(name, affinity(sit.getProperty("-1032"))));
            return def;
        }
        if (sit == null && (op != 1 || is(mode, 1) || is(mode, 2) || is(mode, 3)))
            throw new RequestException("There is no situation " + name + ".");
        if (op == 1)
            save(r, name, sit, mode);
        else if (op == 2) {
            checkReferences(name, Collections.<String>emptySet());
            records.remove(sit);
            records.removeAll(sounds(name));
        } else if (op == 7 || op == 8) {
            sit.putProperty("-17031", op == 7 ? 1 : 0);
            stateEvents(sit, op == 7);
        } else
            throw new RequestException("Operation " + op + " is not one for situations.");
        return null;
    }

    /**
     * Rows of the situations: only those assigned to the node "-17014", those whose affinity
     * shares a system type with "-1032" (with "-17033" only those of its types), with the keys
     * "-2007" names, and "-17030" whether assigned to the node ("-17014" or "-2050"), "-17031"
     * whether running.
     */
    private Array situationList(PBasedRequest r) {
        Object node = r.getConstraint("-17014");
        Object parent = node != null ? node : r.getConstraint("-2050");
        Set<String> scope = parent == null ? null : systems(parent);
        Affinity ref = affinity(r.getConstraint("-1032"));
        boolean sameType = Boolean.TRUE.equals(r.getConstraint("-17033"));
        Sequence keys = (Sequence)r.getConstraint("-2007");
        Array rows = new Array();
        for (PropertySet s : all("situation")) {
            Set<String> dist = systems(s.getProperty("-17005"));
            boolean assigned = scope == null ? !dist.isEmpty() : !Collections.disjoint(dist, scope);
            Affinity a = affinity(s.getProperty("-1032"));
            if (node != null && !assigned || ref != null && a != null && !(sameType ? a.properSetOf(ref, 0) : a.intersectsWith(ref, 0)))
                continue;
            PBasedModel row = new PBasedModel();
            for (int i = 0; keys != null && i < keys.size(); i++)
                row.putProperty((String)keys.at(i), s.getProperty((String)keys.at(i)));
            if (keys == null)
                copy(s, row);
            row.putProperty("-1020", s.getProperty("-1020"));
            row.putProperty("-17030", assigned);
            row.putProperty("-17031", s.getProperty("-17031"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Saves: "-2031" 1 unassigns the situation from the node "-17014" (all nodes without it),
     * 2 saves its sound records, 3 its distribution, none the whole definition. A save fails when
     * the definition names situations ("-1072") that do not exist, or when it would leave a
     * situation that embeds this one without some of its systems.
     */
    private void save(PBasedRequest r, String name, PropertySet sit, Object mode) throws RequestException {
        PBased obj = (PBased)r.getObject();
        if (is(mode, 2)) {
            putSounds(name, obj.getProperty("-10600"));
            return;
        }
        if (is(mode, 1)) {
            Set<String> gone = systems(r.getConstraint("-17014"));
            Array dist = new Array();
            Sequence old = (Sequence)sit.getProperty("-17005", new Array());
            for (int i = 0; i < old.size(); i++)
                if (r.getConstraint("-17014") != null && !gone.containsAll(systems(old.at(i))))
                    dist.add(old.at(i));
            checkReferences(name, systems(dist));
            sit.putProperty("-17005", dist);
            return;
        }
        Sequence dependents = (Sequence)r.getConstraint("-1072");
        Array missing = new Array();
        for (int i = 0; dependents != null && i < dependents.size(); i++) {
            Object dependent = ((PBased)dependents.at(i)).getProperty("-1020");
            if (find("situation", "-1020", dependent) == null)
                missing.add(dependent);
        }
        if (missing.size() > 0)
            throw refused("Situation " + name + " names situations that do not exist: " + missing, missing);
        checkReferences(name, systems(obj.getProperty("-17005")));
        if (is(mode, 3)) {
            sit.putProperty("-17005", obj.getProperty("-17005"));
            return;
        }
        PropertySet saved = copy(obj);
        saved.putProperty("kind", "situation");
        saved.putProperty("-1020", name);
        saved.putProperty("-1021", obj.getProperty("-1021", "SITUATION"));
        saved.putProperty("-17031", sit == null ? 0 : sit.getProperty("-17031"));
        if (sit == null)
            records.add(saved);
        else
            records.set(records.indexOf(sit), saved);
        putSounds(name, obj.getProperty("-10600"));
    }

    /**
     * Refuses, with "-1072" their names, when situations whose formula names situation name run
     * on a system outside dist.
     */
    private void checkReferences(String name, Set<String> dist) throws RequestException {
        Pattern naming = Pattern.compile("\\*SIT\\s+" + Pattern.quote(name) + "(\\s|\\)|$)");
        Pattern node = Pattern.compile("\\*SIT\\s+" + Pattern.quote(name) + "\\s+\\*EQ\\s+\\*TRUE\\s+\\*HNODE\\s+(\\S+)");
        Array users = new Array();
        for (PropertySet s : all("situation")) {
            String formula = String.valueOf(s.getProperty("-17007a"));
            // a correlated situation needs this one on the nodes it names, others on their own systems
            Set<String> needed = systems(s.getProperty("-17005"));
            if (Boolean.TRUE.equals(s.getProperty("-17029"))) {
                needed = new TreeSet<String>();
                for (Matcher m = node.matcher(formula); m.find();)
                    needed.add(m.group(1));
            }
            if (!name.equals(s.getProperty("-1020")) && naming.matcher(formula).find() && !dist.containsAll(needed))
                users.add(s.getProperty("-1020"));
        }
        if (users.size() > 0)
            throw refused("Situation " + name + " is used by " + users, users);
    }

    private List<PropertySet> sounds(String name) {
        ArrayList<PropertySet> found = new ArrayList<PropertySet>();
        for (PropertySet s : all("sound"))
            if (name.equals(s.getProperty("-1022")))
                found.add(s);
        return found;
    }

    /** Replaces the situation's sound records by those of records that are its own. */
    private void putSounds(String name, Object list) {
        if (!(list instanceof Sequence))
            return;
        records.removeAll(sounds(name));
        for (int i = 0; i < ((Sequence)list).size(); i++)
            if (name.equals(((PBased)((Sequence)list).at(i)).getProperty("-1022"))) {
                PropertySet sound = copy((PBased)((Sequence)list).at(i));
                sound.putProperty("kind", "sound");
                records.add(sound);
            }
    }

    /** One row whose "-10600" holds the sound records of origin "-1022" ("*" all) for "-1032". */
    private Array soundRecords(PBasedRequest r) {
        PBasedModel row = new PBasedModel();
        row.putProperty("-10600", soundList(r.getConstraint("-1022"), affinity(r.getConstraint("-1032"))));
        return new Array(new Object[] {row});
    }

    /** The sound records of origin ("*" all) and the "*" ones, those that share a system type with ref. */
    private PBasedArray soundList(Object origin, Affinity ref) {
        PBasedArray list = new PBasedArray();
        for (PropertySet s : all("sound"))
            if ((origin == null || "*".equals(origin) || "*".equals(s.getProperty("-1022")) || origin.equals(s.getProperty("-1022")))
                    && shares(s.getProperty("-1032"), ref))
                list.add(copy(s));
        return list;
    }

    /** Tells the event handlers of the state of every navigator node on the situation's systems. */
    private void stateEvents(PropertySet sit, boolean raised) {
        Set<String> dist = systems(sit.getProperty("-17005"));
        for (PropertySet node : all("node")) {
            TreeSet<String> on = new TreeSet<String>(systems(node.getProperty("NODE")));
            on.retainAll(dist);
            if (on.isEmpty())
                continue;
            StateEvent e = new StateEvent();
            e.objectSeqno = ++eventSeqno;
            e.objectId = node.getProperty("-1020");
            e.objectType = (String)node.getProperty("-1021");
            e.objectName = (String)node.getProperty("-1022");
            e.stateName = (String)sit.getProperty("-1020");
            e.severity = e.objectSeverity = raised ? ((Number)sit.getProperty("-17003", 90)).intValue() : 0;
            e.operation = raised ? 1 : 2;
            MappedEvent m = new MappedEvent();
            m.id = e.stateName;
            m.sourceId = on.first();
            m.text = "";
            m.type = "SITUATION";
            m.stateName = e.stateName;
            m.severity = e.severity;
            m.timeStamp = new Date();
            m.CTtimeStamp = FW_Utility.ctTimeStampFromDate(m.timeStamp);
            e.eventInfo = m;
            sendEvent(e);
        }
    }

    // ---- table queries

    /**
     * The rows of a query ("-1020" the request's id): one per sample time, system of the group's
     * type (under the node or system "NODE", if given) and instance; the time now (an event's
     * time "-16500"), or with a "-17007" time span the times of its history. For an event's
     * situation "-1020" the rows are those of the group its formula's first *VALUE names. Sent
     * from the cursor position, at most the pull size rows in all and the page size a page.
     */
    private PBasedTable query(PBasedRequest r) throws RequestException {
        PropertySet q = find("query", "-1020", r.getId());
        PropertySet g = q == null ? null : find("group", "-16002", q.getProperty("-16002"));
        PropertySet sit = find("situation", "-1020", r.getConstraint("-1020"));
        java.util.regex.Matcher value = Pattern.compile("\\*VALUE\\s+(\\w+)\\.").matcher(sit == null ? "" : String.valueOf(sit.getProperty("-17007a")));
        if (g != null && value.find())
            g = find("group", "-16002", value.group(1));
        if (g == null)
            throw new RequestException("There is no query " + r.getId() + ".");
        List<PropertySet> cols = columns(g);
        Array attrs = new Array();
        for (PropertySet c : cols)
            attrs.add(new Attribute(columnDefinition(c, g)));
        PBasedTable table = new PBasedTable(attrs);
        table.putProperty("-1020", q.getProperty("-1020"));
        table.putProperty("-1022", q.getProperty("-1022"));
        table.putProperty("-2503", g.getProperty("-2503", Boolean.FALSE));
        table.putProperty("-2555", q.getProperty("-2555", Boolean.FALSE));
        ArrayList<Long> times = sampleTimes(r, g);
        Set<String> scope = r.getConstraint("NODE") == null ? null : systems(r.getConstraint("NODE"));
        ArrayList<String> systems = new ArrayList<String>();
        for (PropertySet s : all("system"))
            if ((scope == null || scope.contains(s.getProperty("-1020"))) && shares(s.getProperty("-1032"), affinity(g.getProperty("-1032"))))
                systems.add((String)s.getProperty("-1020"));
        Sequence instances = (Sequence)g.getProperty("instances");
        int per = systems.size() * instances.size();
        int total = (int)Math.min((long)times.size() * per, r.getPullSize() > 0 ? r.getPullSize() : Integer.MAX_VALUE);
        int size = r.getPageSize() > 0 ? r.getPageSize() : Math.max(total, 1);
        int from = Math.min(r.getCursorPosition(), total);
        for (int i = from; i < Math.min(from + size, total); i++) {
            Array cells = new Array();
            for (PropertySet c : cols)
                cells.add(cell(c, systems.get(i % per / instances.size()), instances.at(i % instances.size()), times.get(i / per)));
            table.addRow(cells);
        }
        r.setCursor(from + size < total, from > 0, (total + size - 1) / size, from);
        return table;
    }

    /** "QUERYLIST": the queries, each its "-1020" id and "-1022" name. */
    private PBasedArray queryList() {
        PBasedArray list = new PBasedArray();
        for (PropertySet q : all("query"))
            list.add(copy(q));
        return list;
    }

    private List<PropertySet> columns(PropertySet group) {
        ArrayList<PropertySet> found = new ArrayList<PropertySet>();
        for (PropertySet c : all("column"))
            if (c.getProperty("-16002").equals(group.getProperty("-16002")))
                found.add(c);
        return found;
    }

    /** A column as the catalogue describes it: id TABLE.COLUMN, group, affinity "-16004", caption "-16009". */
    private static PropertySet columnDefinition(PropertySet column, PropertySet group) {
        PropertySet def = copy(column);
        def.putProperty("-1020", group.getProperty("-16002") + "." + column.getProperty("-16003"));
        def.putProperty("-16000", group.getProperty("-16002"));
        def.putProperty("-16004", group.getProperty("-1032"));
        def.putProperty("-16009", column.getProperty("-1022"));
        return def;
    }

    /**
     * The sample times: now, or for a time span "start,end,delta,source,aggregate,shift,vacation"
     * (start and end quoted CT timestamps, else the last delta seconds up to now; source 1 for
     * summarized rows of the aggregate level; shift 2 peak hours 8-17, 1 the others; vacation 1
     * weekends, 0 work days) every interval of the group's history in the span.
     */
    private ArrayList<Long> sampleTimes(PBasedRequest r, PropertySet g) throws RequestException {
        ArrayList<Long> times = new ArrayList<Long>();
        long now = System.currentTimeMillis();
        String span = timeSpan((Sequence)r.getConstraint("-17007"));
        if (span == null) {
            Object at = r.getConstraint("-16500");
            times.add(at == null ? now : FW_Utility.calendarFromCTTimeStamp(at.toString().trim(), true).getTimeInMillis());
            return times;
        }
        if (!Boolean.TRUE.equals(g.getProperty("-2503")))
            throw new RequestException("No history is kept for " + g.getProperty("-1022") + ".\n");
        String[] f = (span + ",,,,,,").replace("'", "").split(",", -1);
        long from, to, step;
        try {
            step = 1000L * ("1".equals(f[3].trim()) ? LEVELS[Integer.parseInt(f[4].trim())] : ((Number)g.getProperty("interval")).longValue());
            to = f[1].trim().isEmpty() ? now : FW_Utility.calendarFromCTTimeStamp(f[1].trim(), true).getTimeInMillis();
            from = f[0].trim().isEmpty() ? to - 1000L * Long.parseLong(f[2].trim()) : FW_Utility.calendarFromCTTimeStamp(f[0].trim(), true).getTimeInMillis();
        } catch (RuntimeException e) {
            throw new RequestException("The time span " + span + " is not valid.\n");
        }
        if (from > to)
            throw new RequestException("The time span starts after it ends.\n");
        Calendar c = Calendar.getInstance();
        for (long t = (from + step - 1) / step * step; t <= to; t += step) {
            c.setTimeInMillis(t);
            boolean peak = c.get(Calendar.HOUR_OF_DAY) >= 8 && c.get(Calendar.HOUR_OF_DAY) < 17;
            boolean weekend = c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
            if (!(f[5].trim().equals("2") && !peak || f[5].trim().equals("1") && peak || f[6].trim().equals("1") && !weekend || f[6].trim().equals("0") && weekend))
                times.add(t);
        }
        return times;
    }

    /** The value of the TIMESPAN predicate in a "-17007" constraint (expression lists of predicates). */
    private static String timeSpan(Sequence constraint) {
        for (int i = 0; constraint != null && i < constraint.size(); i++)
            for (Enumeration e = ((ExpressionList)constraint.at(i)).elements(); e.hasMoreElements();) {
                ExpressionPredicate p = (ExpressionPredicate)e.nextElement();
                if ("TIMESPAN".equals(p.function()))
                    return p.value();
            }
        return null;
    }

    /** The column's value for the system and instance at time t, by its rule and type. */
    private static Object cell(PropertySet column, String system, Object instance, long t) {
        String[] rule = String.valueOf(column.getProperty("rule", "")).split(":");
        long type = ((Number)column.getProperty("-16005")).longValue();
        double phase = ((system + instance).hashCode() * 40503L & 0xffff) / 65536.0;
        Object v;
        if (rule[0].equals("system"))
            return system;
        else if (rule[0].equals("instance"))
            return instance;
        else if (rule[0].equals("time"))
            return FW_Utility.ctTimeStampFromDate(new Date(t));
        else if (rule[0].equals("wave"))
            v = Double.parseDouble(rule[1]) + Double.parseDouble(rule[2]) * Math.sin(2 * Math.PI * (t / 1000.0 / Double.parseDouble(rule[3]) + phase));
        else {
            String[] values = rule[1].split(",");
            v = values[(int)((t / 1000 / Long.parseLong(rule[2]) + (long)(phase * values.length)) % values.length)];
        }
        if (type == 2)
            return Math.round(Double.parseDouble(v.toString()));
        return type == 16 ? Math.round(Double.parseDouble(v.toString()) * 100) / 100.0 : v.toString();
    }

    // ---- navigator, systems, workspaces

    private PBasedModel nodeModel(PropertySet node) {
        PBasedModel m = copy(node, new PBasedModel());
        PropertySet system = find("system", "-1020", node.getProperty("NODE"));
        for (String key : new String[] {"-1032", "-1071", "-1070", "-1077"})
            if (system != null && m.getProperty(key) == null)
                m.putProperty(key, system.getProperty(key));
        m.putProperty("-1048", subtree(node, false).size());
        Array links = new Array();
        for (PropertySet link : all("link"))
            if (link.getProperty("node").equals(node.getProperty("-1020")))
                links.add(copy(link));
        if (links.size() > 0)
            m.putProperty("LINKS", links);
        return m;
    }

    /**
     * The node "NODE" (else the root) of navigator view id with "-1043": its child nodes, or
     * with "-2017" 1 the managed systems of it and its children and "NODELIST" the lists within
     * them; with "-1049" 1 of its whole subtree. Only those sharing a type with "-1032".
     */
    private PBasedModel topology(PBasedRequest r) throws RequestException {
        Object id = r.getConstraint("NODE");
        PropertySet node = null;
        for (PropertySet n : all("node"))
            if (n.getProperty("nav").equals(r.getId()) && (id == null ? n.getProperty("parent") == null : id.equals(n.getProperty("-1020"))))
                node = n;
        if (node == null)
            throw new RequestException("Navigator " + r.getId() + " has no node " + id + ".");
        List<PropertySet> under = is(r.getConstraint("-1049"), 1) ? subtree(node, true) : subtree(node, false);
        Affinity ref = affinity(r.getConstraint("-1032"));
        PBasedModel result = nodeModel(node);
        if (is(r.getConstraint("-2017"), 1)) {
            Set<String> names = systems(node.getProperty("NODE"));
            for (PropertySet n : under)
                names.addAll(systems(n.getProperty("NODE")));
            putSystems(result, names, ref);
        } else {
            Array children = new Array();
            for (PropertySet n : under)
                if (n != node && shares(nodeModel(n).getProperty("-1032"), ref))
                    children.add(nodeModel(n));
            result.putProperty("-1043", children);
        }
        return result;
    }

    /** Puts "-1043" the systems named (all for null) and "NODELIST" the lists of them, of ref's types. */
    private void putSystems(PBasedModel result, Set<String> names, Affinity ref) {
        Array systems = new Array();
        Array lists = new Array();
        for (PropertySet s : all("system"))
            if ((names == null || names.contains(s.getProperty("-1020"))) && shares(s.getProperty("-1032"), ref))
                systems.add(copy(s));
        for (PropertySet l : all("list"))
            if ((names == null || names.containsAll(systems(l.getProperty("-1020")))) && shares(l.getProperty("-1032"), ref))
                lists.add(copy(l));
        result.putProperty("-1043", systems);
        result.putProperty("NODELIST", lists);
    }

    /** Operation 0 reads the systems and lists ("-1032" their types), 1 saves a list, 2 deletes one. */
    private PBasedModel managedSystems(PBasedRequest r) {
        if (r.getOperation() == 0) {
            PBasedModel result = new PBasedModel();
            putSystems(result, null, affinity(r.getConstraint("-1032")));
            return result;
        }
        records.remove(find("list", "-1020", r.getId()));
        if (r.getOperation() == 1) {
            PropertySet list = copy((PBased)r.getObject());
            list.putProperty("kind", "list");
            records.add(list);
        }
        return null;
    }

    private static String withoutVersion(Object id) {
        String s = String.valueOf(id);
        return s.indexOf(':') < 0 ? s : s.substring(0, s.indexOf(':'));
    }

    /**
     * "WORKSPACEREPORT": "-2082" the rows (group, type, id, name) of the workspaces of type
     * "-1021" and id "-1020" (any version); "WORKSPACEGROUP": the workspaces of the group that is
     * the id; "WORKSPACE": the workspace of that id (and type "-1021") or null. Operation 1 saves
     * the workspace sent.
     */
    private Object workspace(PBasedRequest r) {
        if (r.getOperation() == 1) {
            PropertySet saved = copy((PBased)r.getObject());
            saved.putProperty("kind", "workspace");
            records.remove(find("workspace", "-1020", saved.getProperty("-1020")));
            records.add(saved);
            return null;
        }
        Object type = r.getConstraint("-1021");
        Object id = r.getName().equals("WORKSPACEREPORT") ? r.getConstraint("-1020") : r.getId();
        PBasedArray found = new PBasedArray();
        for (PropertySet w : all("workspace"))
            if (r.getName().equals("WORKSPACEGROUP") ? w.getProperty("-2063").equals(id)
                    : (type == null || type.equals(w.getProperty("-1021"))) && (id == null || withoutVersion(id).equals(withoutVersion(w.getProperty("-1020")))))
                found.add(r.getName().equals("WORKSPACEREPORT")
                    ? new Array(new Object[] {w.getProperty("-2063"), w.getProperty("-1021"), w.getProperty("-1020"), w.getProperty("-1022")})
                    : workspaceDefinition(w));
        if (r.getName().equals("WORKSPACE"))
            return found.isEmpty() ? null : found.at(0);
        if (r.getName().equals("WORKSPACEGROUP"))
            return found;
        PBasedModel report = new PBasedModel();
        report.putProperty("-2082", found);
        return report;
    }

    /**
     * A workspace with its layout "-4001": a splitter (a PBasedList with "-1021" class, "-1021A"
     * short type and "-1029" state) holding a table view and a line chart view of the
     * workspace's query, each state naming it under "QUERY", then the views of its "view" records
     * (views of no query).
     */
    private PropertySet workspaceDefinition(PropertySet w) {
        PropertySet def = copy(w);
        if (def.getProperty("-4001") == null) {
            PBasedList layout = new PBasedList();
            layout.putProperty("-1021", "candle.fw.pres.adapters.SplitterAdapter");
            layout.putProperty("-1021A", "kfw.SplitterAdapter");
            layout.putProperty("-1029", new PropertySet());
            String[][] views = {{"TableAdapter", "Table"}, {"JCLineChartAdapter", "Chart"}};
            for (int i = 0; i < views.length; i++) {
                PropertySet view = new PropertySet();
                PropertySet state = new PropertySet();
                PropertySet query = find("query", "-1020", w.getProperty("QUERY"));
                view.putProperty("-1021", "candle.fw.pres.adapters." + views[i][0]);
                view.putProperty("-1021A", "kfw." + views[i][0]);
                view.putProperty("-1022", query.getProperty("-1022") + " " + views[i][1]);
                state.putProperty("QUERY", w.getProperty("QUERY"));
                view.putProperty("-1029", state);
                layout.add(view);
            }
            for (PropertySet v : all("view"))
                if (v.getProperty("workspace").equals(w.getProperty("-1020")))
                    layout.add(copy(v));
            def.putProperty("-4001", layout);
        }
        return def;
    }

    // ---- catalogues, reports, users

    /** "ATTRIBUTEGROUPS": names of the groups of "-1032"'s types; else the group id's columns. */
    private Array attributes(PBasedRequest r) {
        Affinity ref = affinity(r.getConstraint("-1032"));
        Array found = new Array();
        for (PropertySet g : all("group"))
            if (shares(g.getProperty("-1032"), ref) && "ATTRIBUTEGROUPS".equals(r.getName()))
                found.add(g.getProperty("-16002"));
            else if (shares(g.getProperty("-1032"), ref) && g.getProperty("-16002").equals(r.getId()))
                for (PropertySet c : columns(g))
                    found.add(columnDefinition(c, g));
        return found;
    }

    /** The report of that id: a table of the report's columns over the records it lists. */
    private PBasedTable report(PBasedRequest r) throws RequestException {
        PropertySet report = find("report", "-1020", r.getId());
        if (report == null)
            throw new RequestException("There is no report " + r.getId() + ".");
        Sequence keys = (Sequence)report.getProperty("columns");
        Array cols = new Array();
        for (int i = 0; i < keys.size(); i++) {
            Attribute col = new Attribute();
            col.putProperty("-1020", keys.at(i));
            col.putProperty("-1022", keys.at(i));
            col.putProperty("-16002", r.getId());
            col.putProperty("-16003", keys.at(i));
            col.putProperty("-16005", 4L);
            cols.add(col);
        }
        PBasedTable table = new PBasedTable(cols);
        for (PropertySet row : all((String)report.getProperty("rows"))) {
            Array cells = new Array();
            for (int i = 0; i < keys.size(); i++)
                cells.add(String.valueOf(row.getProperty((String)keys.at(i), "")));
            table.addRow(cells);
        }
        return table;
    }

    /**
     * Operation 0: the user of that id with "APPLICATIONS" the Pairs of its applications (null
     * if none), or all users for no id; 1 adds the user or user group sent, unless the id is taken.
     */
    private Object user(PBasedRequest r) throws RequestException {
        if (r.getOperation() == 1) {
            PropertySet added = copy((PBased)r.getObject());
            if (find("user", "-1020", added.getProperty("-1020")) != null)
                throw new RequestException("User " + added.getProperty("-1020") + " exists already.");
            added.putProperty("kind", "user");
            added.putProperty("-1021", added.getProperty("-1021", "USER"));
            records.add(added);
            return null;
        }
        Array users = new Array();
        for (PropertySet u : all("user")) {
            PBasedModel m = copy(u, new PBasedModel());
            m.putProperty("APPLICATIONS", applications((Array)u.getProperty("apps", new Array())));
            if (u.getProperty("-1020").equals(r.getId()))
                return m;
            users.add(m);
        }
        return "".equals(r.getId()) ? users : null;
    }

    /** Operation 1 saves the action definition sent; 0 reads the one of that id, or all for none, of the kinds "-1032" shares. */
    private Object action(PBasedRequest r) {
        if (r.getOperation() == 1) {
            PropertySet saved = copy((PBased)r.getObject());
            saved.putProperty("kind", "action");
            records.remove(find("action", "-1020", saved.getProperty("-1020")));
            records.add(saved);
            return null;
        }
        Array actions = new Array();
        for (PropertySet a : all("action"))
            if (("".equals(r.getId()) || a.getProperty("-1020").equals(r.getId())) && shares(a.getProperty("-1032"), affinity(r.getConstraint("-1032"))))
                actions.add(copy(a, new PBasedModel()));
        return "".equals(r.getId()) ? actions : actions.size() == 0 ? null : actions.at(0);
    }

    /** The event class tree: nodes "-1022" name, "SOURCE", "ATTRIBUTES" their own attributes. */
    private PBasedTree eventClasses() {
        PBasedTree tree = new PBasedTree();
        HashMap<Object, PBasedModel> nodes = new HashMap<Object, PBasedModel>();
        for (PropertySet c : all("eventclass")) {
            Object name = c.getProperty("-1022");
            PBasedModel node = new PBasedModel(name, "EVENTCLASS", (String)name);
            node.putProperty("SOURCE", c.getProperty("SOURCE"));
            Array attrs = new Array();
            for (PropertySet a : all("eventattr"))
                if (a.getProperty("class").equals(name))
                    attrs.add(copy(a));
            node.putProperty("ATTRIBUTES", attrs);
            nodes.put(name, node);
            tree.addNode(node);
            if (c.getProperty("parent") != null)
                tree.addEdge(nodes.get(c.getProperty("parent")), node, null);
        }
        return tree;
    }
}
