package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A window's navigator: its navigator trees (one SGraphContext each, the current one shown), the
 * workspace of the selected node and the history of nodes visited. Selecting a node opens its
 * workspace: the default one of the node's workspace group ("-2063"). The navigator views come
 * from a NAVIGATOR request (a sequence of view definitions: "-1020" id, "-1022" name, "-5003"
 * request name); a workspace group from WORKSPACE/0/"WORKSPACEGROUP"/&lt;group id&gt; (a sequence
 * of workspace definitions: "-1020" id, "-1021" type, "-1022" name, "-10101" default, "-4001"
 * layout).
 * A switch of navigator tree ends with notifyAll, so that callers may wait on the navigator.
 */
public class Navigator {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("Navigator", "candle.fw.pres", "1.0");

    /** The navigator opened first: the physical view. */
    public static final String DEFAULT_NAVIGATOR = "MOPHYSICAL";

    private CNPAppContext appContext;
    private WorkspaceFrame frame;
    private ContextGroup group;
    private Hashtable<String, SGraphContext> contexts = new Hashtable<String, SGraphContext>();
    private SGraphContext currentContext;
    private Workspace currentWorkspace;
    private PBased currentWorkspaceDef;
    private PBasedModel selectedModel;
    private Hashtable<Object, PBasedSequence> groups = new Hashtable<Object, PBasedSequence>();
    /** Visited nodes, oldest first: {navigator id, node, workspace definition}. */
    private Vector<Object[]> backHistory = new Vector<Object[]>();
    private JPanel component = new JPanel(new BorderLayout());
    private JComboBox<String> chooser = new JComboBox<String>();
    private boolean switching = false;
    private StateEventHandler eventHandler;

    public Navigator(CNPAppContext ctx, WorkspaceFrame theFrame) {
        appContext = ctx;
        frame = theFrame;
        group = new ContextGroup(ctx);
        currentWorkspace = new Workspace(this, theFrame);
        PBasedSequence defs = getNavigatorViewDefs();
        for (int i = 0; defs != null && i < defs.size(); i++)
            chooser.addItem((String) ((PBased) defs.at(i)).getProperty("-1022"));
        chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = chooser.getSelectedIndex();
                if (!switching && i >= 0)
                    switchNavigator((String) ((PBased) getNavigatorViewDefs().at(i)).getProperty("-1020"), true);
            }
        });
        component.add(chooser, BorderLayout.NORTH);
    }

    /** The navigator view definitions the server offers, or null when it cannot tell. */
    public static PBasedSequence getNavigatorViewDefs() {
        Function f = unit.entry(entryOf.Public, "getNavigatorViewDefs()");
        PBasedSequence defs = null;
        try {
            PBasedRequest r = RequestFactory.makeRequest("NAVIGATOR", 0, "", "");
            r.execute();
            defs = r.getResult() == null ? null : new PBasedArray((Sequence) r.getResult());
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print(e, true);
        }
        return f.exitFunction(defs);
    }

    /** The view definition of navigator id, or null. */
    public static PBased locateNavigatorViewDef(String id) {
        PBasedSequence defs = getNavigatorViewDefs();
        for (int i = 0; defs != null && i < defs.size(); i++)
            if (((PBased) defs.at(i)).getProperty("-1020").equals(id))
                return (PBased) defs.at(i);
        return null;
    }

    public CNPAppContext getAppContext() {
        return appContext;
    }

    /** The handler of the server's state events: it works on the current navigator tree. */
    public void setEventHandler(StateEventHandler handler) {
        eventHandler = handler;
        if (currentContext != null)
            handler.setContext(currentContext);
    }

    /** The panel of the navigator: the navigator chooser above the current tree. */
    public JComponent getComponent() {
        return component;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public Workspace getCurrentWorkspace() {
        return currentWorkspace;
    }

    public PBased getCurrentWorkspaceDef() {
        return currentWorkspaceDef;
    }

    public PBasedModel getSelectedModel() {
        return selectedModel;
    }

    public void setSelectedModel(PBasedModel m) {
        selectedModel = m;
    }

    /**
     * Makes navigator id the current one (loading its tree the first time) and, with openHome,
     * opens its root's workspace. Returns its context, or the current one when id is unknown.
     * Waiters on the navigator are notified once the switch is done.
     */
    public synchronized Context switchNavigator(String id, boolean openHome) {
        Function f = unit.entry(entryOf.Public, "switchNavigator(String,boolean)");
        try {
            SGraphContext ctx = contexts.get(id);
            PBased def = locateNavigatorViewDef(id);
            if (ctx == null && def != null) {
                TreeAdapter tree = TreeAdapter.make(appContext);
                tree.setNavigator(true);
                tree.setWorkspace(currentWorkspace);
                ctx = new SGraphContext(group, tree, def);
                tree.registerComponentListeners();
                ctx.load();
                contexts.put(id, ctx);
            }
            if (ctx != null && ctx != currentContext) {
                if (currentContext != null)
                    component.remove((Component) currentContext.getTreeAdapter().getLayoutComponent());
                currentContext = ctx;
                if (eventHandler != null)
                    eventHandler.setContext(ctx);
                component.add((Component) ctx.getTreeAdapter().getLayoutComponent(), BorderLayout.CENTER);
                switching = true;
                chooser.setSelectedItem(ctx.getProperty("-1022"));
                switching = false;
                component.revalidate();
                component.repaint();
            }
            if (openHome && currentContext != null) {
                PBasedModel root = (PBasedModel) ((PBasedTree) currentContext.getModel()).getRootNode();
                selectWorkspace((String) currentContext.getProperty("-1020"), root, getDefaultWorkspaceDef(root), true, true);
            }
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print(e, true);
        }
        notifySwitched();
        return (Context) f.exitFunction(currentContext);
    }

    /**
     * Tells the threads waiting on the navigator that a switch is done. The notice comes from
     * another thread, so that a caller that switches and then waits (holding the navigator) gets
     * it once its wait has begun.
     */
    private void notifySwitched() {
        Thread t = new Thread("Navigator switched") {
            public void run() {
                synchronized (Navigator.this) {
                    Navigator.this.notifyAll();
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** A node was selected or opened in navigator ctx: its default workspace opens. */
    void nodeSelected(SGraphContext ctx, PBasedModel node, int type) {
        PBased def = getDefaultWorkspaceDef(node);
        selectWorkspace((String) ctx.getProperty("-1020"), node, def, true, false);
    }

    /**
     * Opens workspace definition wsDef for node of navigator navId: the navigator switches to
     * navId when needed; with history the visit is recorded; with select the node is selected in
     * the tree.
     */
    public void selectWorkspace(String navId, PBasedModel node, PBased wsDef, boolean history, boolean select) {
        Function f = unit.entry(entryOf.Public, "selectWorkspace(String,PBasedModel,PBased,boolean,boolean)");
        if (currentContext == null || !navId.equals(currentContext.getProperty("-1020")))
            switchNavigator(navId, false);
        selectedModel = node;
        if (select && currentContext != null && node != null) {
            TreeAdapter tree = currentContext.getTreeAdapter();
            Object known = ((PBasedTree) currentContext.getModel()).getNode(node);
            if (known != null)
                tree.selectObject(known, true, false);
        }
        if (wsDef != null) {
            currentWorkspaceDef = wsDef;
            currentWorkspace.open(wsDef, node);
            Workplace wp = Workplace.getWorkplace();
            if (wp != null && wp.getStatusReporter() != null)
                wp.getStatusReporter().reportStatus(frame.getWorkspaceTitle());
            if (history)
                backHistory.addElement(new Object[] { navId, node, wsDef });
        }
        Component root = SwingUtilities.getRoot(component);
        UIFeedbackMgr.setForegroundBusy(root == null ? component : root, false, true, false);
        f.exit();
    }

    /** The workspace definitions of the node's workspace group ("-2063"); fetch reads them anew. */
    public PBasedSequence getWorkspaceGroup(PBasedModel node, boolean fetch) {
        Function f = unit.entry(entryOf.Public, "getWorkspaceGroup(PBasedModel,boolean)");
        Object groupId = node == null ? null : node.getProperty("-2063");
        if (groupId == null)
            return f.exitFunction((PBasedSequence) null);
        PBasedSequence defs = fetch ? null : groups.get(groupId);
        if (defs == null) {
            try {
                PBasedRequest r = RequestFactory.makeRequest("WORKSPACE", 0, "WORKSPACEGROUP", groupId);
                r.execute();
                defs = r.getResult() == null ? null : new PBasedArray((Sequence) r.getResult());
                if (defs != null)
                    groups.put(groupId, defs);
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, true);
            }
        }
        return f.exitFunction(defs);
    }

    /** The default ("-10101") definition of the node's workspace group, else its first; or null. */
    public PBased getDefaultWorkspaceDef(PBasedModel node) {
        PBasedSequence defs = getWorkspaceGroup(node, false);
        if (defs == null || defs.isEmpty())
            return null;
        for (int i = 0; i < defs.size(); i++)
            if (Boolean.TRUE.equals(((PBased) defs.at(i)).getProperty("-10101")))
                return (PBased) defs.at(i);
        return (PBased) defs.at(0);
    }

    /**
     * The node of that id ("-1020") in the current tree, its branch loaded when needed; with
     * expand its branch is shown, with select it is selected.
     */
    public MutablePBased getNode(String id, boolean expand, boolean select) {
        if (currentContext == null)
            return null;
        PBasedTree tree = (PBasedTree) currentContext.getModel();
        PropertySet filter = new PropertySet();
        filter.putProperty("-1020", id);
        PropertySet filters = new PropertySet();
        filters.putProperty("-4050", filter);
        PBasedTree found = currentContext.expandSubtree(tree.getRootNode(), filters, null, expand);
        if (found == null || !found.leafNodes().hasMoreElements())
            return null;
        PBasedModel node = (PBasedModel) found.leafNodes().nextElement();
        if (expand)
            currentContext.expandNode(tree.getParentNode(node), true);
        if (select)
            currentContext.getTreeAdapter().selectObject(node, true, false);
        return node;
    }

    /** Forgets the visits to the node of that id. */
    public void removeFromBackHistory(String nodeId) {
        for (int i = backHistory.size() - 1; i >= 0; i--) {
            Object node = backHistory.elementAt(i)[1];
            if (node instanceof PBased && nodeId != null && nodeId.equals(((PBased) node).getProperty("-1020")))
                backHistory.removeElementAt(i);
        }
    }

    /**
     * A situation event was chosen (event: "-1020" situation, "-16502" source system): the
     * workspace of the source system's node opens, its views limited to the situation.
     */
    public void eventSelected(PBased node, PropertySet event) {
        Function f = unit.entry(entryOf.Public, "eventSelected(PBased,PropertySet)");
        PropertySet filter = new PropertySet();
        filter.putProperty("NODE", event.getProperty("-16502"));
        PropertySet filters = new PropertySet();
        filters.putProperty("-4050", filter);
        PBasedTree found = currentContext == null ? null
                : currentContext.expandSubtree(((PBasedTree) currentContext.getModel()).getRootNode(), filters, null, true);
        if (found != null && found.leafNodes().hasMoreElements()) {
            PBasedModel target = (PBasedModel) found.leafNodes().nextElement();
            currentWorkspace.setOverridingProperties(event);
            selectWorkspace((String) currentContext.getProperty("-1020"), target, getDefaultWorkspaceDef(target), true, true);
        } else if (f.isTracing(classOf.Error)) {
            f.print("No node for event source " + event.getProperty("-16502"));
        }
        f.exit();
    }

    public WorkspaceFrame getFrame() {
        return frame;
    }
}
