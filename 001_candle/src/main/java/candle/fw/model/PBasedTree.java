package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.BinaryPredicate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A graph used as a tree: its root is the first node added that has no parent, a node's parent
 * is its first parent, and a node's path runs from the root down to it. Removing a node removes
 * the part of its subtree that no other parent holds.
 */
public class PBasedTree extends PBasedGraph {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("PBasedTree", "candle.fw.model", "1.0");

    public PBasedTree() {
    }

    /** A tree of a single node, named name, of the given type: shown when no real tree is there. */
    public static PBasedTree createDummyTree(String name, String type) {
        PBasedTree tree = new PBasedTree();
        tree.addNode(new PBasedModel(name, type, name));
        return tree;
    }

    public Object getRootNode() {
        for (Vertex v : vertices.values())
            if (v.in.isEmpty())
                return v.node;
        return null;
    }

    /** The node's (first) parent, or null for the root or a node not in the tree. */
    public Object getParentNode(Object node) {
        ArrayList<Object> parents = list(node, false);
        return parents.isEmpty() ? null : parents.get(0);
    }

    /** The nodes from the root down to node, or null when the tree does not hold node. */
    public Object[] getPathForNode(Object node) {
        if (!contains(node))
            return null;
        ArrayList<Object> path = new ArrayList<Object>();
        for (Object n = getNode(node); n != null && !path.contains(n); n = getParentNode(n))
            path.add(0, n);
        return path.toArray();
    }

    /**
     * The nodes whose ids ("-1020") are the elements of ids, from the root down, or null when one
     * is missing.
     */
    public Object[] getPathForPropertyPath(PBasedArray ids) {
        Object[] path = new Object[ids.size()];
        ArrayList<Object> candidates = new ArrayList<Object>();
        candidates.add(getRootNode());
        for (int i = 0; i < ids.size(); i++) {
            for (Object n : candidates)
                if (n instanceof PBased && ids.at(i).equals(((PBased)n).getProperty("-1020")))
                    path[i] = n;
            if (path[i] == null)
                return null;
            candidates = list(path[i], true);
        }
        return path;
    }

    /** The property of node, else of its nearest ancestor that has it; null if none has it. */
    public Object getPathPropertyForModel(Object node, String key) {
        Object[] path = getPathForNode(node);
        if (path == null && node instanceof PBased)
            return ((PBased)node).getProperty(key);
        for (int i = path == null ? -1 : path.length - 1; i >= 0; i--) {
            Object value = path[i] instanceof PBased ? ((PBased)path[i]).getProperty(key) : null;
            if (value != null)
                return value;
        }
        return null;
    }

    public boolean isLeafNode(Object node) {
        return childNodeCount(node) == 0;
    }

    /** Enumerates the nodes without children. */
    public Enumeration leafNodes() {
        ArrayList<Object> leaves = new ArrayList<Object>();
        for (Vertex v : vertices.values())
            if (v.out.isEmpty())
                leaves.add(v.node);
        return Collections.enumeration(leaves);
    }

    /**
     * Orders the children of node (direction TO_NODE) by their property key under less; deep
     * orders the children of every node below it too.
     */
    public void sort(Object node, BinaryPredicate less, int direction, String key, boolean deep) {
        Function f = unit.entry(entryOf.Public, "sort(Object,BinaryPredicate,int,String,boolean)");
        Vertex v = vertices.get(node);
        if (v != null && direction == TO_NODE) {
            ArrayList<Edge> edges = v.out;
            for (int i = 1; i < edges.size(); i++) {
                Edge e = edges.get(i);
                Object value = sortValue(e.to, key);
                int j = i;
                for (; j > 0 && value != null && sortValue(edges.get(j - 1).to, key) != null
                        && less.execute(value, sortValue(edges.get(j - 1).to, key)); j--)
                    edges.set(j, edges.get(j - 1));
                edges.set(j, e);
            }
            if (deep)
                for (Object child : list(node, true))
                    sort(child, less, direction, key, true);
        }
        f.exit();
    }

    /** Removes the node, its edges, and the children that are then left without a parent. */
    public void removeNode(Object node) {
        ArrayList<Object> children = list(node, true);
        super.removeNode(node);
        for (Object child : children)
            if (contains(child) && list(child, false).isEmpty())
                removeNode(child);
    }
}
