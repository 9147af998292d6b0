package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.TreeModelAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * The context of one navigator tree. Its properties are the navigator's view definition ("-1020"
 * id, "-1022" name, "-5003" request name); its model is the tree, shown by the TreeAdapter at
 * index 0. The tree is loaded a level at a time: TOPOLOGY/0/&lt;-5003&gt;/&lt;-1020&gt; with constraint
 * "NODE" (a node's id; none for the root) answers the node with "-1043", its children. A node
 * whose "-1048" (child count) is above 0 gets its children when it first expands; until then it
 * holds a dummy child. A branch larger than the navigator's threshold shows pageSize children at
 * a time, then a paging node that brings the next page. expandSubtree finds the nodes whose
 * properties match filters, loading the branches it searches.
 */
public class SGraphContext extends Context implements CollapseExpandEventListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SGraphContext", "candle.fw.pres", "1.0");

    private static final String LOADED = "CHILDREN_LOADED";

    private int pagingSize = 0;
    /** Children of a paged branch not shown yet, by paging token (the parent's id). */
    private Hashtable<String, Array> pending = new Hashtable<String, Array>();

    public SGraphContext(ContextGroup group, TreeAdapter adapter, PBased viewDef) {
        super(group, adapter, null);
        properties.addProperties(viewDef);
        adapter.addCollapseExpandEventListener(this);
    }

    public TreeAdapter getTreeAdapter() {
        return (TreeAdapter) getAdapter(0);
    }

    private PBasedRequest request(PBased constraints) throws Exception {
        PBasedRequest r = RequestFactory.makeRequest("TOPOLOGY", 0, (String) getProperty("-5003"), getProperty("-1020"));
        r.addConstraints(constraints);
        r.execute();
        return r;
    }

    /** Loads the root and its children and shows them. */
    public void load() throws Exception {
        Function f = unit.entry(entryOf.Public, "load()");
        PBasedModel root = (PBasedModel) request(new PropertySet()).getResult();
        PBasedTree tree = new PBasedTree();
        tree.addNode(root);
        Sequence children = (Sequence) root.getProperty("-1043");
        root.removeProperty("-1043");
        for (int i = 0; children != null && i < children.size(); i++) {
            tree.addEdge(root, children.at(i), null);
            addDummy(tree, children.at(i));
        }
        root.putProperty(LOADED, Boolean.TRUE);
        model = tree;
        getTreeAdapter().setModel(tree);
        ((JTree) getTreeAdapter().getComponent()).expandRow(0);
        f.exit();
    }

    private static void addDummy(PBasedTree tree, Object node) {
        Object count = ((PBased) node).getProperty("-1048");
        if (count instanceof Integer && ((Integer) count).intValue() > 0 && tree.childNodeCount(node) == 0)
            tree.addEdge(node, TreeAdapter.createDummyNode(), null);
    }

    private PBasedTree tree() {
        return (PBasedTree) model;
    }

    private boolean isLoaded(Object node) {
        return Boolean.TRUE.equals(((PBased) node).getProperty(LOADED));
    }

    /** The node's children from the server, as nodes of this tree where it holds them already. */
    private Array fetchChildren(Object node) throws Exception {
        PropertySet c = new PropertySet();
        c.putProperty("NODE", ((PBased) node).getProperty("-1020"));
        Sequence answer = (Sequence) ((PBased) request(c).getResult()).getProperty("-1043");
        Array children = new Array();
        for (int i = 0; answer != null && i < answer.size(); i++) {
            Object known = tree().getNode(answer.at(i));
            children.add(known == null ? answer.at(i) : known);
        }
        return children;
    }

    /**
     * Loads node's children (at most pageSize of them, then a paging node, when pageSize is above
     * 0) in place of its dummy child.
     */
    private void loadChildren(Object node, int pageSize) throws Exception {
        Function f = unit.entry(entryOf.Private, "loadChildren(Object,int)");
        PBasedTree tree = tree();
        Array children = fetchChildren(node);
        for (int i = tree.childNodeCount(node) - 1; i >= 0; i--) {
            Object c = tree.childNodeAt(node, i);
            if (TreeAdapter.isDummyNode(c))
                tree.removeNode(c);
        }
        ((PBasedModel) node).putProperty(LOADED, Boolean.TRUE);
        String token = String.valueOf(((PBased) node).getProperty("-1020"));
        pending.put(token, children);
        addPage(node, token, 0, pageSize > 0 ? pageSize : children.size());
        f.exit();
    }

    /** Adds the children from index on (count of them) and a paging node when some are left. */
    private void addPage(Object node, String token, int index, int count) {
        PBasedTree tree = tree();
        Array children = pending.get(token);
        int end = Math.min(children.size(), index + count);
        for (int i = index; i < end; i++) {
            Object child = children.at(i);
            if (!tree.containsNode(child) || tree.getParentNode(child) == null || !tree.getParentNode(child).equals(node)) {
                tree.addEdge(node, child, null);
                addDummy(tree, child);
                applyOpenEvents((PBasedModel) child);
            }
        }
        if (end < children.size())
            tree.addEdge(node, TreeAdapter.createPagingNode(token, end, end, children.size()), null);
        else
            pending.remove(token);
    }

    private void changed(Object node) {
        Object m = ((JTree) getTreeAdapter().getComponent()).getModel();
        if (m instanceof TreeModelAdapter)
            ((TreeModelAdapter) m).nodeStructureChanged(node);
    }

    /** Loads the node's children if they are not loaded yet (all of them). */
    public void expandNode(Object node, boolean show) {
        Function f = unit.entry(entryOf.Public, "expandNode(Object,boolean)");
        try {
            if (node != null && !isLoaded(node) && tree().containsNode(node)) {
                loadChildren(tree().getNode(node), 0);
                changed(tree().getNode(node));
            }
            if (show && node != null) {
                Object[] path = tree().getPathForNode(node);
                if (path != null)
                    ((JTree) getTreeAdapter().getComponent()).expandPath(new TreePath(path));
            }
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print(e, true);
            Object n = node == null || model == null ? null : tree().getNode(node);
            if (n != null && !isLoaded(n)) {
                tree().addEdge(n, TreeAdapter.createErrorNode(), null);
                changed(n);
            }
        }
        f.exit();
    }

    /**
     * The part of the tree from the root to each node under start (start included) whose
     * properties match every one of filters' "-4050" (hostname "-1071" and product code "-1077"
     * in any case), as nodes of this tree; null when none matches. The branches searched are
     * loaded.
     */
    public PBasedTree expandSubtree(Object start, PBased filters, Object unused, boolean show) {
        Function f = unit.entry(entryOf.Public, "expandSubtree(Object,PBased,Object,boolean)");
        PBased wanted = (PBased) filters.getProperty("-4050");
        Vector<Object> found = new Vector<Object>();
        Object from = start == null ? tree().getRootNode() : tree().getNode(start);
        if (wanted != null && from != null)
            search(from, wanted, found);
        PBasedTree result = null;
        for (int n = 0; n < found.size(); n++) {
            Object[] path = tree().getPathForNode(found.elementAt(n));
            if (result == null) {
                result = new PBasedTree();
                result.addNode(path[0]);
            }
            for (int i = 1; i < path.length; i++)
                if (!result.containsNode(path[i]))
                    result.addEdge(path[i - 1], path[i], null);
        }
        if (show && result != null)
            for (int n = 0; n < found.size(); n++)
                expandNode(tree().getParentNode(found.elementAt(n)), true);
        return f.exitFunction(result);
    }

    private void search(Object node, PBased wanted, Vector<Object> found) {
        if (TreeAdapter.isDummyNode(node) || TreeAdapter.isPagingMoreNode(node) || TreeAdapter.isMoreNode(node)
                || TreeAdapter.isErrorNode(node))
            return;
        if (matches((PBased) node, wanted))
            found.addElement(node);
        if (tree().childNodeCount(node) > 0)
            expandNode(node, false);
        for (int i = 0; i < tree().childNodeCount(node); i++)
            search(tree().childNodeAt(node, i), wanted, found);
    }

    static boolean matches(PBased node, PBased wanted) {
        for (Enumeration e = wanted.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object value = node.getProperty(key);
            String want = String.valueOf(wanted.getProperty(key));
            if (value == null || !(key.equals("-1071") || key.equals("-1077") ? want.equalsIgnoreCase(value.toString())
                    : want.equals(value.toString())))
                return false;
        }
        return true;
    }

    /** The navigator's work is done: the window is no longer busy. */
    public void modelRestoreComplete() {
        Component c = (Component) getTreeAdapter().getComponent();
        Component root = c == null ? null : SwingUtilities.getRoot(c);
        UIFeedbackMgr.setForegroundBusy(root == null ? c : root, false, true, false);
        getTreeAdapter().repaintComponent();
    }

    /** A node was selected (0) or opened (1) in the tree: the navigator opens its workspace. */
    public void modelRequested(Adapter a, PBasedModel node, int type) {
        Navigator n = getNavigator();
        if (n != null)
            n.nodeSelected(this, node, type);
    }

    /** An event of the tree was chosen: the navigator opens the event's workspace. */
    public void eventSelected(PBased row, MappedEvent event) {
        PropertySet ps = new PropertySet();
        ps.putProperty("-1020", event.id);
        ps.putProperty("-16502", event.sourceId);
        ps.putProperty("-16500", event.CTtimeStamp);
        ps.putProperty("-16505", Integer.toString(event.severity));
        getTreeAdapter().eventSelected(row, ps);
    }

    public void setPagingControls(String token, int pageSize) {
        pagingSize = pageSize;
    }

    public void willExpand(CollapseExpandEvent e) throws ExpandVetoException {
        Object node = ((TreePath) e.getTarget()).getLastPathComponent();
        if (!(node instanceof PBasedModel) || isLoaded(node) || model == null)
            return;
        try {
            loadChildren(node, pagingSize);
        } catch (Exception x) {
            tree().addEdge(node, TreeAdapter.createErrorNode(), null);
        }
        changed(node);
        modelRestoreComplete();
    }

    /** The paging node was chosen: it makes way for the next page. */
    public void pageSelected(CollapseExpandEvent e) {
        Object pagingNode = ((TreePath) e.getTarget()).getLastPathComponent();
        String token = (String) ((PBased) pagingNode).getProperty("-2107");
        Object parent = tree().getParentNode(pagingNode);
        if (parent == null || pending.get(token) == null)
            return;
        int index = ((Integer) ((PBased) pagingNode).getProperty("-2106")).intValue();
        tree().removeNode(pagingNode);
        Object size = ((PBased) parent).getProperty("-2106");
        addPage(parent, token, index, size instanceof Integer && ((Integer) size).intValue() > 0
                ? ((Integer) size).intValue() : getTreeAdapter().getPageSize());
        changed(parent);
        ((JTree) getTreeAdapter().getComponent()).expandPath(new TreePath(tree().getPathForNode(parent)));
    }

    /** The "more" node was chosen: every remaining child is shown. */
    public void moreSelected(CollapseExpandEvent e) {
        Object more = ((TreePath) e.getTarget()).getLastPathComponent();
        Object parent = tree().getParentNode(more);
        tree().removeNode(more);
        if (parent != null) {
            ((PBasedModel) parent).removeProperty(LOADED);
            expandNode(parent, true);
        }
    }

    public void willCollapse(CollapseExpandEvent e) {
    }

    public void hasExpanded(CollapseExpandEvent e) {
    }

    public void hasCollapsed(CollapseExpandEvent e) {
    }
}
