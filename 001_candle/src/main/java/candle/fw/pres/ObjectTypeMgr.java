package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The object actions: each an action definition (a PropertySet: "-1020" name, "-1022" text,
 * "-4300" handler class, "-4302" the object types it applies to, "-4303" author mode only) read
 * from actions.list beside this class. An action is offered on objects of its types when it is
 * permitted (author mode where required) and its handler enables it; it runs through its
 * ActionHandlerAdapter in the action table of the adapter it was raised on ("-4301"). The node
 * popup also offers the node's (or its workspace's) link definitions ("LINKS": each its name
 * "-1022" and its link parameters, a "$prop$" in a value taking the node's property), which run
 * WorkspaceLinkHelper.LocateWorkspace. No object types are defined beyond the actions' types.
 */
public class ObjectTypeMgr {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ObjectTypeMgr", "candle.fw.pres", "1.0");

    /** The name of the action that follows a link definition. */
    public static final String LINK_ACTION = "kfw.WorkspaceLink";

    private static Map<String, PropertySet> actions;
    private static Hashtable<String, ActionHandlerAdapter> handlers = new Hashtable<String, ActionHandlerAdapter>();

    private static synchronized Map<String, PropertySet> actions() {
        if (actions == null) {
            Function f = unit.entry(entryOf.Private, "actions()");
            actions = new LinkedHashMap<String, PropertySet>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    ObjectTypeMgr.class.getResourceAsStream("actions.list"), "UTF-8"))) {
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    int dot = line.lastIndexOf('.', Math.max(0, line.indexOf('=')));
                    if (line.startsWith("#") || line.indexOf('=') < 0 || dot < 0)
                        continue;
                    String name = line.substring(0, dot).trim();
                    String key = line.substring(dot + 1, line.indexOf('=')).trim();
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    PropertySet action = actions.get(name);
                    if (action == null) {
                        action = new PropertySet();
                        action.putProperty("-1020", name);
                        actions.put(name, action);
                    }
                    if (key.equals("handler"))
                        action.putProperty("-4300", value);
                    else if (key.equals("types"))
                        action.putProperty("-4302", value.split(" *, *"));
                    else if (key.equals("text"))
                        action.putProperty("-1022", KfwBundle.getBundle().getString(value));
                    else if (key.equals("author"))
                        action.putProperty("-4303", Boolean.valueOf(value));
                }
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, true);
            }
            f.exit();
        }
        return actions;
    }

    /** The action definition of that name, or null. */
    public static PropertySet getAction(String name) {
        return actions().get(name);
    }

    /** The object type of o, or null: none are defined. */
    public static PBased getObjectType(Typed o) {
        return null;
    }

    /** A property of o's object type, or null. */
    public static Object getProperty(Typed o, String key) {
        PBased type = getObjectType(o);
        return type == null ? null : type.getProperty(key);
    }

    /** The type of an object: a Typed's type, else a PBased's "-1021A", else its "-1021". */
    static String typeOf(Object o) {
        if (o instanceof Typed)
            return ((Typed) o).getType();
        if (o instanceof PBased)
            return (String) ((PBased) o).getProperty("-1021A", ((PBased) o).getProperty("-1021"));
        return null;
    }

    private static boolean appliesTo(PropertySet action, Object o) {
        String[] types = (String[]) action.getProperty("-4302");
        if (types == null)
            return o == null;
        String type = typeOf(o);
        for (int i = 0; i < types.length; i++)
            if (types[i].equals("*") ? o != null : types[i].equals(type))
                return true;
        return false;
    }

    /** The action may be offered on model: it applies to its type and, if so marked, author mode is on. */
    public static boolean actionIsPermitted(Hashtable table, PropertySet action, Object model, Object unused) {
        if (Boolean.TRUE.equals(action.getProperty("-4303")) && !CNPGlobalAppContext.isAuthorModeEnabled())
            return false;
        return model == null || action.getProperty("-4302") == null || appliesTo(action, model);
    }

    /** Its handler enables the action on model. */
    public static boolean actionIsEnabled(Hashtable table, PropertySet action, Object model) {
        Object[] rows = toArray(model);
        ActionHandlerAdapter h = handler(action);
        return h != null && h.isEnabled(table, rows, types(rows), -1);
    }

    private static Object[] toArray(Object selection) {
        if (selection == null)
            return new Object[0];
        return selection instanceof Object[] ? (Object[]) selection : new Object[] { selection };
    }

    private static Object[] types(Object[] rows) {
        Object[] types = new Object[rows.length];
        for (int i = 0; i < rows.length; i++)
            types[i] = typeOf(rows[i]);
        return types;
    }

    private static ActionHandlerAdapter handler(PropertySet action) {
        String name = (String) action.getProperty("-4300");
        if (name == null)
            return null;
        ActionHandlerAdapter h = handlers.get(name);
        if (h == null) {
            try {
                h = (ActionHandlerAdapter) ObjectFactory.make(name);
                handlers.put(name, h);
            } catch (Throwable e) {
                Function f = unit.entry(entryOf.Private, "handler(PropertySet)");
                if (f.isTracing(classOf.Error))
                    f.print("Action handler " + name + " is not there: " + e);
                f.exit();
            }
        }
        return h;
    }

    /**
     * Runs the action on the selection (one object or an array), reporting it on the status line.
     * An adapter outside a workspace (the navigator) acts in the window's current workspace.
     */
    public static void executeAction(Hashtable table, PropertySet action, Object selection) {
        Function f = unit.entry(entryOf.Public, "executeAction(Hashtable,PropertySet,Object)");
        Workplace wp = Workplace.getWorkplace();
        if (wp != null && wp.getStatusReporter() != null)
            wp.getStatusReporter().reportStatus(String.valueOf(action.getProperty("-1022")));
        if (table.get("WORKSPACE") == null && wp != null && wp.getNavigator().getCurrentWorkspace() != null)
            table.put("WORKSPACE", wp.getNavigator().getCurrentWorkspace());
        if (LINK_ACTION.equals(action.getProperty("-1020"))) {
            Adapter a = (Adapter) table.get("-4301");
            Object node = selection instanceof ObjectWrapper ? ((ObjectWrapper) selection).getObject() : selection;
            WorkspaceLinkHelper.LocateWorkspace(linkParameters((PBased) action.getProperty("-4021"), (PBased) node), false,
                    a.getAppContext());
        } else {
            ActionHandlerAdapter h = handler(action);
            Object[] rows = toArray(selection);
            if (h != null)
                h.execute(table, rows, types(rows), -1);
        }
        f.exit();
    }

    /** The link's parameters (all but its name), each "$prop$" in a value replaced by the node's property. */
    static PropertySet linkParameters(PBased link, PBased node) {
        PropertySet result = new PropertySet();
        for (Enumeration e = link.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.equals("-1022"))
                continue;
            String value = String.valueOf(link.getProperty(key));
            int start, from = 0;
            while (node != null && (start = value.indexOf('$', from)) >= 0 && value.indexOf('$', start + 1) > start) {
                int end = value.indexOf('$', start + 1);
                String prop = String.valueOf(node.getProperty(value.substring(start + 1, end), ""));
                value = value.substring(0, start) + prop + value.substring(end + 1);
                from = start + prop.length();
            }
            result.putProperty(key, value);
        }
        return result;
    }

    /**
     * Adds to menu the actions offered on the selections (on the view itself when there are none),
     * each item carrying the action and the selection to dispatcher; with one selected node, its
     * link definitions under "Link To".
     */
    public static void addObjectActions(Hashtable table, MenuDefinition menu, ActionDispatcher dispatcher,
            Object[] selections, boolean all) {
        Function f = unit.entry(entryOf.Public, "addObjectActions(Hashtable,MenuDefinition,ActionDispatcher,Object[],boolean)");
        Object selection = selections == null || selections.length == 0 ? null
                : selections.length == 1 ? selections[0] : selections;
        Object first = selection == null ? null : toArray(selection)[0];
        for (PropertySet action : actions().values()) {
            boolean applies = true;
            for (Object o : toArray(selection))
                applies &= appliesTo(action, o);
            if (selection == null)
                applies = appliesTo(action, null);
            if (applies && actionIsPermitted(table, action, null, null) && actionIsEnabled(table, action, selection)) {
                ActionAdapter item = new ActionAdapter(dispatcher, 0, (String) action.getProperty("-1022"),
                        new Pair(action, selection));
                ActionHandlerAdapter h = handler(action);
                menu.addAction(h.adjustAction(table, first, types(toArray(selection)), item));
            }
        }
        if (first != null && toArray(selection).length == 1)
            addLinks(table, menu, dispatcher, selection);
        f.exit();
    }

    private static void addLinks(Hashtable table, MenuDefinition menu, ActionDispatcher dispatcher, Object selection) {
        Object node = selection instanceof ObjectWrapper ? ((ObjectWrapper) selection).getObject() : selection;
        if (!(node instanceof PBased))
            return;
        Object links = ((PBased) node).getProperty("LINKS");
        Workspace ws = (Workspace) table.get("WORKSPACE");
        if (links == null && ws != null && ws.getDefinition() != null)
            links = ws.getDefinition().getProperty("LINKS");
        if (!(links instanceof Sequence) || ((Sequence) links).size() == 0)
            return;
        menu.addSeparator();
        MenuDefinition sub = menu.getSubMenu(ResString.getString("LINK_TO"));
        for (int i = 0; i < ((Sequence) links).size(); i++) {
            PBased link = (PBased) ((Sequence) links).at(i);
            PropertySet action = new PropertySet();
            action.putProperty("-1020", LINK_ACTION);
            action.putProperty("-1022", link.getProperty("-1022"));
            action.putProperty("-4021", link);
            sub.addAction(new ActionAdapter(dispatcher, 0, (String) link.getProperty("-1022"), new Pair(action, selection)));
        }
    }
}
