package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * The views of a navigator node, laid out by a workspace definition. Its layout ("-4001", read
 * with WORKSPACE/0/"WORKSPACE"/&lt;-1020&gt; and constraint "-1021" when the definition lacks it) is
 * a tree of definitions: a splitter ("-1021" the SplitterAdapter class or "SPLITTER"; its
 * elements, or "-4004", its children; "-4002" in its state "-1029" its JSplitPane orientation,
 * one above the other by default) or a view ("-1021" the adapter class, "-1021A" its short type
 * (an AdapterType's, whose class and default state then apply), "-1022" its title, "-1029" its
 * state, whose "QUERY" names its query). Each view gets a Context in the workspace's group and
 * shows its query's answer for the node (QUERY/0/""/&lt;query&gt; with the node's "NODE"). A view
 * whose adapter class is not there shows a plain panel naming it. In author mode two views may
 * swap places.
 */
public class Workspace {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("Workspace", "candle.fw.pres", "1.0");

    private Navigator navigator;
    private WorkspaceFrame parent;
    private ContextGroup group;
    private PBased definition;
    private PBased modelContext;
    private PBased overridingProperties;
    private PropertySet properties = new PropertySet();
    private PresentationAdapter root;
    private Vector<PresentationAdapter> views = new Vector<PresentationAdapter>();
    private PresentationAdapter currentAdapter;
    private boolean firstTimeRendering = true;
    private boolean changed = false;

    public Workspace(Navigator theNavigator, WorkspaceFrame theParent) {
        navigator = theNavigator;
        parent = theParent;
    }

    public WorkspaceFrame getParentContainer() {
        return parent;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public CNPAppContext getAppContext() {
        return navigator.getAppContext();
    }

    public PBased getDefinition() {
        return definition;
    }

    /** A workspace property (such as "-2021", the views' refresh seconds), else the definition's. */
    public Object getProperty(String key) {
        Object value = properties.getProperty(key);
        return value != null || definition == null ? value : definition.getProperty(key);
    }

    public void putProperty(String key, Object value) {
        properties.putProperty(key, value);
    }

    /** The navigator node the workspace shows. */
    public PBased getModelContext() {
        return modelContext;
    }

    /** Properties that override the views' own (an event chosen to open the workspace), once. */
    public void setOverridingProperties(PBased props) {
        overridingProperties = props;
    }

    public Vector<PresentationAdapter> getViews() {
        return views;
    }

    public PresentationAdapter getRootAdapter() {
        return root;
    }

    public void setCurrentAdapter(PresentationAdapter a) {
        currentAdapter = a;
    }

    public boolean isFirstTimeRendering() {
        return firstTimeRendering;
    }

    /** Lays the workspace out now (validate true) instead of when Swing gets to it. */
    public void forceWorkspaceRender(boolean validate) {
        if (root != null && validate) {
            Component c = (Component) root.getLayoutComponent();
            c.validate();
            c.repaint();
        }
        firstTimeRendering = false;
    }

    public boolean isWorkspaceChanged() {
        return changed;
    }

    public void setWorkspaceChanged(boolean b) {
        changed = b;
    }

    /** Shows definition def for node: its views replace the ones shown. */
    public void open(PBased def, PBased node) {
        Function f = unit.entry(entryOf.Public, "open(PBased,PBased)");
        close();
        definition = def;
        modelContext = node;
        properties = new PropertySet();
        group = new ContextGroup(getAppContext());
        firstTimeRendering = true;
        changed = false;
        PBased layout = (PBased) def.getProperty("-4001");
        if (layout == null)
            layout = fetchLayout(def);
        root = layout == null ? emptyView(def) : build(layout);
        for (int i = 0; i < views.size(); i++) {
            PresentationAdapter view = views.elementAt(i);
            Context ctx = view.getContext();
            if (ctx != null && ctx.getModelRequest() != null)
                ctx.restoreModel(node, 0);
        }
        overridingProperties = null;
        currentAdapter = views.isEmpty() ? null : views.firstElement();
        String title = def.getProperty("-1022") + (node == null ? "" : " - " + node.getProperty("-1022"));
        parent.setWorkspaceComponent((JComponent) root.getLayoutComponent(), title);
        forceWorkspaceRender(true);
        f.exit();
    }

    private PBased fetchLayout(PBased def) {
        Function f = unit.entry(entryOf.Private, "fetchLayout(PBased)");
        PBased layout = null;
        try {
            PBasedRequest r = RequestFactory.makeRequest("WORKSPACE", 0, "WORKSPACE", def.getProperty("-1020"));
            r.putConstraint("-1021", def.getProperty("-1021"));
            r.execute();
            PBased full = (PBased) r.getResult();
            layout = full == null ? null : (PBased) full.getProperty("-4001");
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print(e, true);
        }
        return f.exitFunction(layout);
    }

    private PresentationAdapter emptyView(PBased def) {
        PanelAdapter panel = new PanelAdapter(String.valueOf(def.getProperty("-1022")));
        views.addElement(panel);
        panel.setWorkspace(this);
        return panel;
    }

    /** The adapter of a layout node: a splitter of its children or a view. */
    private PresentationAdapter build(PBased node) {
        Object type = node.getProperty("-1021");
        if ("SPLITTER".equals(type) || SplitterAdapter.class.getName().equals(type)) {
            Object state = node.getProperty("-1029");
            Object o = state instanceof PBased ? ((PBased) state).getProperty("-4002") : null;
            SplitterAdapter s = new SplitterAdapter(o instanceof Integer ? ((Integer) o).intValue() : JSplitPane.VERTICAL_SPLIT);
            s.setAppContext(getAppContext());
            s.setWorkspace(this);
            Object children = node instanceof PBasedSequence ? node : node.getProperty("-4004");
            for (int i = 0; children != null && i < ((Sequence) children).size(); i++)
                s.addAdapter(build((PBased) ((Sequence) children).at(i)));
            s.layoutAdapters();
            return s;
        }
        return makeView(node);
    }

    /** The view of a view definition, joined to a new Context with its query. */
    PresentationAdapter makeView(PBased viewDef) {
        Function f = unit.entry(entryOf.Private, "makeView(PBased)");
        String title = String.valueOf(viewDef.getProperty("-1022", viewDef.getProperty("-1021A")));
        PresentationAdapter view = null;
        String className = (String) viewDef.getProperty("-1021");
        AdapterType type = AdapterTypeTable.getAdapterType((String) viewDef.getProperty("-1021A"));
        if (type != null && type.getProperty("-4000") != null)
            className = (String) type.getProperty("-4000");
        try {
            view = (PresentationAdapter) ObjectFactory.make(className);
        } catch (Throwable e) {
            if (f.isTracing(classOf.Error))
                f.print("View class " + className + " is not there: " + e);
            view = new PanelAdapter(title);
        }
        PropertySet state = new PropertySet();
        if (type != null && type.getProperty("-4060") instanceof PBased) {
            Object defaults = ((PBased) type.getProperty("-4060")).getProperty("-1029");
            if (defaults instanceof PBased)
                state.addProperties((PBased) defaults);
        }
        if (viewDef.getProperty("-1029") instanceof PBased)
            state.addProperties((PBased) viewDef.getProperty("-1029"));
        state.putProperty("-1022", title);
        state.putProperty("-20002", getAppContext().getWindowName());
        view.setState(state);
        view.setAppContext(getAppContext());
        view.setWorkspace(this);
        PBasedRequest request = null;
        if (state.getProperty("QUERY") != null)
            request = RequestFactory.makeRequest("QUERY", 0, "", state.getProperty("QUERY"));
        Context ctx = new Context(group, view, request);
        ctx.setOverridingProperties(overridingProperties);
        view.updateComponentFromState();
        view.registerComponentListeners();
        views.addElement(view);
        return f.exitFunction(view);
    }

    /**
     * In author mode, puts view a where b is and b where a is (in the same splitter or in two);
     * the workspace has then changed. Otherwise nothing moves.
     */
    public void swapAdapters(PresentationAdapter a, PresentationAdapter b) {
        Function f = unit.entry(entryOf.Public, "swapAdapters(PresentationAdapter,PresentationAdapter)");
        if (!CNPGlobalAppContext.isAuthorModeEnabled() || a == null || b == null || a == b) {
            f.exit();
            return;
        }
        SplitterAdapter sa = splitterOf(root, a);
        SplitterAdapter sb = splitterOf(root, b);
        if (sa != null && sb != null) {
            int ia = sa.indexOf(a);
            int ib = sb.indexOf(b);
            sa.setAdapterAt(ia, b);
            sb.setAdapterAt(ib, a);
            sa.layoutAdapters();
            if (sb != sa)
                sb.layoutAdapters();
            changed = true;
            forceWorkspaceRender(true);
        }
        f.exit();
    }

    private static SplitterAdapter splitterOf(PresentationAdapter node, PresentationAdapter view) {
        if (!(node instanceof SplitterAdapter))
            return null;
        SplitterAdapter s = (SplitterAdapter) node;
        if (s.indexOf(view) >= 0)
            return s;
        for (int i = 0; i < s.getAdapterCount(); i++) {
            SplitterAdapter found = splitterOf(s.getAdapterAt(i), view);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Lets the views go. */
    public void close() {
        for (int i = 0; i < views.size(); i++)
            views.elementAt(i).cleanup();
        views.removeAllElements();
        if (root instanceof SplitterAdapter)
            root.cleanup();
        root = null;
        currentAdapter = null;
    }
}
