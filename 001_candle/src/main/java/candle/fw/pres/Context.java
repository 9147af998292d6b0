package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Map;
import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Feeds adapters a model: holds the request that fetches it (and the request as last persisted),
 * runs it for a navigator node (restoreModel) and hands the result to every adapter sharing the
 * context. Contexts of one workspace or navigator make up a ContextGroup. It also applies the
 * state events of monitored objects to the model it holds (setModelObjectState).
 */
public class Context {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("Context", "candle.fw.pres", "1.0");

    /** Node property holding a monitored object's severity (an Integer). */
    public static final String OBJECT_SEVERITY = "OBJECT_SEVERITY";
    /** StateEvent operation that closes the event (1 raises it; others update it). */
    public static final int OPERATION_CLOSE = 2;

    private static int idSequencer = 0;

    public int instanceID;
    protected ContextGroup contextGroup;
    protected Vector<Adapter> adapters = new Vector<Adapter>();
    protected PBasedRequest modelRequest;
    protected PBasedRequest persistedRequest;
    protected PBasedModel model;
    protected PBased overridingProperties;
    protected PBased modelContext;
    protected PropertySet properties = new PropertySet();
    private Timer refreshTimer;
    private Adapter realizedBy;
    CNPAppContext appContext;

    public Context(ContextGroup group, Adapter adapter, PBasedRequest request) {
        synchronized (Context.class) {
            instanceID = ++idSequencer;
        }
        contextGroup = group;
        modelRequest = request;
        persistedRequest = request;
        if (group != null) {
            group.addContext(this);
            appContext = group.getAppContext();
        }
        if (adapter != null) {
            if (appContext == null)
                appContext = adapter.getAppContext();
            addAdapter(adapter);
        }
    }

    /**
     * Gives a's own context (a copy of its shared context's request, at pullSize rows a pull) when
     * it shares one with other adapters.
     */
    public static void spawnNewContext(Adapter a, int pullSize) {
        Context local = spawnNewContext(a, null, false);
        if (local != null)
            local.getModelRequest().setPullSize(pullSize);
    }

    /**
     * Gives a its own context when it shares one: with request (a copy of the shared one when
     * null), the shared model, and with restore the model fetched anew. Returns the new context,
     * or null when a keeps its own.
     */
    public static Context spawnNewContext(Adapter a, PBasedRequest request, boolean restore) {
        Context shared = a.getContext();
        if (shared == null || shared.getAdapterListSize() < 2 || shared.getModelRequest() == null)
            return null;
        shared.removeAdapter(a);
        Context local = new Context(shared.getContextGroup(), a,
                request != null ? request : new PBasedRequest(shared.getModelRequest()));
        local.setOverridingProperties(shared.getOverridingProperties());
        local.properties.addProperties(shared.properties);
        local.modelContext = shared.modelContext;
        local.setModel(shared.getModel());
        if (restore)
            local.restoreModel(local.modelContext, 0);
        return local;
    }

    public Object getProperty(String key) {
        return properties.getProperty(key);
    }

    public void putProperty(String key, Object value) {
        properties.putProperty(key, value);
    }

    /** The adapter that showed the context's model first (and so owns its refresh). */
    public void voteContextRealized(Adapter a) {
        if (realizedBy == null)
            realizedBy = a;
    }

    /** Fetches ctx's model anew every seconds seconds, until stopAutoRefresh. */
    public void startAutoRefresh(int seconds, final Context ctx) {
        stopAutoRefresh();
        if (seconds <= 0)
            return;
        refreshTimer = new Timer(seconds * 1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ctx.restoreModel(ctx.modelContext, 0);
            }
        });
        refreshTimer.start();
    }

    public void stopAutoRefresh() {
        if (refreshTimer != null)
            refreshTimer.stop();
        refreshTimer = null;
    }

    public CNPAppContext getAppContext() {
        return appContext;
    }

    public Navigator getNavigator() {
        return CNPClientMgr.getNavigator(getAppContext());
    }

    public ContextGroup getContextGroup() {
        return contextGroup;
    }

    public void addAdapter(Adapter a) {
        if (!adapters.contains(a))
            adapters.addElement(a);
        a.setContext(this);
    }

    public void removeAdapter(Adapter a) {
        adapters.removeElement(a);
        if (adapters.isEmpty()) {
            stopAutoRefresh();
            if (contextGroup != null)
                contextGroup.removeContext(this);
        }
    }

    public int getAdapterListSize() {
        return adapters.size();
    }

    public Adapter getAdapter(int i) {
        return i < adapters.size() ? adapters.elementAt(i) : null;
    }

    public PBasedModel getModel() {
        return model;
    }

    /** Keeps the model (the adapters are told by restoreModel). */
    public void setModel(PBasedModel theModel) {
        model = theModel;
    }

    public PBasedRequest getModelRequest() {
        return modelRequest;
    }

    public void setModelRequest(PBasedRequest request) {
        modelRequest = request;
    }

    /** A new request like the one last persisted. */
    public PBasedRequest makeModelRequest() {
        return persistedRequest == null ? null : new PBasedRequest(persistedRequest);
    }

    /** The current request becomes the one kept with the view; the workspace has changed. */
    public void persistModelRequest() {
        if (modelRequest != null)
            persistedRequest = new PBasedRequest(modelRequest);
        for (int i = 0; i < adapters.size(); i++) {
            Workspace ws = adapters.elementAt(i).getWorkspace();
            if (ws != null)
                ws.setWorkspaceChanged(true);
        }
    }

    public PBased getOverridingProperties() {
        return overridingProperties;
    }

    public void setOverridingProperties(PBased props) {
        overridingProperties = props;
    }

    /** The request's page count, 0 without a request. */
    public int requestTotalPages() {
        return modelRequest == null ? 0 : modelRequest.getTotalPages();
    }

    public boolean requestHasDataForward() {
        return modelRequest != null && modelRequest.hasDataForward();
    }

    public boolean requestHasDataBackward() {
        return modelRequest != null && modelRequest.hasDataBackward();
    }

    /**
     * Runs the request for the navigator node theModelContext (its "NODE" scopes the query); the
     * overriding properties (those of the event the workspace was opened for) join its constraints.
     */
    public void restoreModel(PBased theModelContext, int level) {
        modelContext = theModelContext;
        Object node = theModelContext == null ? null : theModelContext.getProperty("NODE");
        if (node != null && modelRequest != null)
            modelRequest.putConstraint("NODE", node);
        if (overridingProperties != null && modelRequest != null)
            modelRequest.addConstraints(overridingProperties);
        restoreModel(modelRequest, level);
    }

    /**
     * Runs request and gives its result to every adapter of the context; a failed request leaves
     * its exception on the request and gives the adapters a null model.
     */
    public void restoreModel(PBasedRequest request, int level) {
        Function f = unit.entry(entryOf.Public, "restoreModel(PBasedRequest,int)");
        modelRequest = request;
        PBasedModel result = null;
        if (request != null) {
            try {
                request.setRequestException(null);
                request.execute();
                Object o = request.getResult();
                if (o instanceof PBasedModel)
                    result = (PBasedModel) o;
            } catch (Exception e) {
                request.setRequestException(e);
                if (f.isTracing(classOf.Error))
                    f.print(e, true);
            }
        }
        model = result;
        Object[] all = adapters.toArray();
        for (int i = 0; i < all.length; i++)
            ((Adapter) all[i]).setModel(result);
        f.exit();
    }

    /**
     * A monitored object's state changed. When the model is a graph holding the object, the node
     * gets the object's severity (OBJECT_SEVERITY) and its event map ("-1029": source to Sequence
     * of MappedEvent) takes in or drops the event; so does the root's map, and each ancestor shows
     * the worst severity below it. The root's map takes in the event even when the object is not
     * loaded yet. Returns whether the model held the object.
     */
    public boolean setModelObjectState(PBasedModel object, MappedEvent event, int seqno, int severity,
            int operation, int objectState, int acknowledged) {
        Function f = unit.entry(entryOf.Public, "setModelObjectState(PBasedModel,MappedEvent,int,int,int,int,int)");
        if (!(model instanceof PBasedGraph))
            return f.exitFunction(false);
        PBasedGraph graph = (PBasedGraph) model;
        PBasedModel node = (PBasedModel) graph.getNode(object);
        boolean close = operation == OPERATION_CLOSE;
        Object root = graph instanceof PBasedTree ? ((PBasedTree) graph).getRootNode() : null;
        if (event != null && root instanceof PBasedModel && root != node)
            updateEventMap((PBasedModel) root, event, close);
        if (node == null)
            return f.exitFunction(false);
        if (event != null)
            updateEventMap(node, event, close);
        node.putProperty(OBJECT_SEVERITY, Integer.valueOf(objectState));
        node.putProperty("-1035", Boolean.valueOf(acknowledged != 0));
        if (graph instanceof PBasedTree) {
            Object[] path = ((PBasedTree) graph).getPathForNode(node);
            for (int i = path.length - 2; i >= 0; i--) {
                int worst = 0;
                for (int c = 0; c < graph.childNodeCount(path[i]); c++) {
                    Object s = ((PBased) graph.childNodeAt(path[i], c)).getProperty(OBJECT_SEVERITY);
                    if (s instanceof Integer)
                        worst = Math.max(worst, ((Integer) s).intValue());
                }
                ((PBasedModel) path[i]).putProperty(OBJECT_SEVERITY, Integer.valueOf(worst));
            }
        }
        for (int i = 0; i < adapters.size(); i++)
            if (adapters.elementAt(i) instanceof PresentationAdapter)
                ((PresentationAdapter) adapters.elementAt(i)).repaintComponent();
        return f.exitFunction(true);
    }

    /** Marks node, loaded after its events came, with the open events of its system ("NODE") in the root's "-1029" map. */
    public void applyOpenEvents(PBasedModel node) {
        Object root = model instanceof PBasedTree ? ((PBasedTree) model).getRootNode() : null;
        Object map = root instanceof PBased && root != node ? ((PBased) root).getProperty("-1029") : null;
        Sequence open = map instanceof Map ? (Sequence) ((Map) map).get(node.getProperty("NODE")) : null;
        int worst = 0;
        for (int i = 0; open != null && i < open.size(); i++)
            worst = Math.max(worst, ((MappedEvent) open.at(i)).severity);
        for (int i = 0; open != null && i < open.size(); i++)
            setModelObjectState(node, (MappedEvent) open.at(i), 0, worst, 1, worst, 0);
    }

    private static void updateEventMap(PBasedModel node, MappedEvent event, boolean close) {
        Object o = node.getProperty("-1029");
        Map events = o instanceof Map ? (Map) o : new Map();
        Sequence old = (Sequence) events.get(event.sourceId);
        Array list = new Array();
        for (int i = 0; old != null && i < old.size(); i++) {
            MappedEvent e = (MappedEvent) old.at(i);
            if (!e.id.equals(event.id) || !String.valueOf(e.text).equals(String.valueOf(event.text)))
                list.add(e);
        }
        if (!close)
            list.add(event);
        events.put(event.sourceId, list);
        node.putProperty("-1029", events);
    }

    /** A model was requested on adapter a (0 selected, 1 opened); contexts that navigate act on it. */
    public void modelRequested(Adapter a, PBasedModel requested, int type) {
    }
}
