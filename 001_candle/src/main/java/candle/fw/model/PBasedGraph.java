package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.UnaryPredicate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * A directed graph of nodes (any objects, matched by equals) joined by edges, each edge with a
 * link object. A node's children are the nodes its edges go to, in order; its parents the nodes
 * whose edges come to it. Graph listeners hear of nodes and edges added, removed or replaced, and
 * of property changes of the graph and of its PBasedModel nodes.
 */
public class PBasedGraph extends PBasedModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("PBasedGraph", "candle.fw.model", "1.0");

    /** Direction: along the edges, to the child nodes. */
    public static final int TO_NODE = 1;

    /** Told of nodes and edges added, removed or replaced, and of property changes. */
    public interface Listener extends PBasedModel.Listener {
        /** "-15000" holds the node. */
        void nodeAdded(PBasedEvent evt);
        void nodeRemoved(PBasedEvent evt);
        /** "-15000" holds the old node, "-15010" the new one. */
        void nodeReplaced(PBasedEvent evt);
        /** "-15000" holds the parent node, "-15010" the child. */
        void edgeAdded(PBasedEvent evt);
        void edgeRemoved(PBasedEvent evt);
    }

    /** An edge from one node to another, with its link object. */
    static class Edge implements java.io.Serializable {
        Object from, to, link;
        Edge(Object from, Object to, Object link) {this.from = from; this.to = to; this.link = link;}
    }

    /** A node with its outgoing (children) and incoming (parents) edges. */
    static class Vertex implements java.io.Serializable {
        Object node;
        ArrayList<Edge> out = new ArrayList<Edge>(), in = new ArrayList<Edge>();
        Vertex(Object node) {this.node = node;}
    }

    /**
     * Walks the graph from a start node, the start first, along the edges to children (TO_NODE)
     * or else to parents, depth first or breadth first. It follows every path: a node reached
     * along two paths comes twice.
     */
    public static class Iterator implements Enumeration {
        private PBasedGraph graph;
        private LinkedList<Object> pending = new LinkedList<Object>();
        private int direction;
        private boolean depthFirst;

        public Iterator(PBasedGraph graph, Object start, int direction, boolean depthFirst) {
            this.graph = graph;
            this.direction = direction;
            this.depthFirst = depthFirst;
            if (graph.contains(start))
                pending.add(start);
        }

        public boolean hasMoreElements() {return !pending.isEmpty();}

        public Object nextElement() {
            Object node = pending.removeFirst();
            ArrayList<Object> next = graph.list(node, direction == TO_NODE);
            if (depthFirst)
                pending.addAll(0, next);
            else
                pending.addAll(next);
            return node;
        }
    }

    LinkedHashMap<Object, Vertex> vertices = new LinkedHashMap<Object, Vertex>();
    private transient Vector<Object[]> graphListeners;
    private transient PBasedModel.Listener relay;

    public PBasedGraph() {
    }

    /** Adds the node if the graph does not hold it yet. */
    public void add(Object node) {
        vertex(node);
    }

    public void addNode(Object node) {
        vertex(node);
    }

    private Vertex vertex(Object node) {
        Vertex v = vertices.get(node);
        if (v == null) {
            v = new Vertex(node);
            vertices.put(node, v);
            if (node instanceof PBasedModel)
                ((PBasedModel)node).addPBasedListener(relay());
            fireGraph("nodeAdded", node, null);
        }
        return v;
    }

    /** Adds an edge from -> to with its link, adding either node not yet in the graph. */
    public void addEdge(Object from, Object to, Object link) {
        addEdge(from, to, link, null, TO_NODE, null);
    }

    /**
     * Adds an edge from -> to with its link, adding either node not yet in the graph. With less
     * given, the edge is placed in order of the nodes' property key among the child edges of
     * from (direction TO_NODE) or the parent edges of to; otherwise it goes last.
     */
    public void addEdge(Object from, Object to, Object link, BinaryPredicate less, int direction, String key) {
        Function f = unit.entry(entryOf.Public, "addEdge(Object,Object,Object,BinaryPredicate,int,String)");
        Vertex a = vertex(from), b = vertex(to);
        Edge e = new Edge(a.node, b.node, link);
        ArrayList<Edge> ordered = direction == TO_NODE ? a.out : b.in;
        int at = ordered.size();
        Object value = less == null ? null : sortValue(direction == TO_NODE ? b.node : a.node, key);
        for (int i = 0; value != null && i < ordered.size(); i++) {
            Object other = sortValue(direction == TO_NODE ? ordered.get(i).to : ordered.get(i).from, key);
            if (other != null && less.execute(value, other)) {
                at = i;
                break;
            }
        }
        ordered.add(at, e);
        (direction == TO_NODE ? b.in : a.out).add(e);
        fireGraph("edgeAdded", a.node, b.node);
        f.exit();
    }

    static Object sortValue(Object node, String key) {
        return node instanceof PBased ? ((PBased)node).getProperty(key) : null;
    }

    /** Puts newNode in the place of oldNode, with all of oldNode's edges. */
    public void replace(Object oldNode, Object newNode) {
        Vertex v = vertices.get(oldNode);
        if (v == null)
            return;
        LinkedHashMap<Object, Vertex> all = new LinkedHashMap<Object, Vertex>();
        for (Vertex x : vertices.values())
            all.put(x == v ? newNode : x.node, x);
        vertices = all;
        v.node = newNode;
        for (Edge e : v.out)
            e.from = newNode;
        for (Edge e : v.in)
            e.to = newNode;
        if (oldNode instanceof PBasedModel)
            ((PBasedModel)oldNode).removePBasedListener(relay());
        if (newNode instanceof PBasedModel)
            ((PBasedModel)newNode).addPBasedListener(relay());
        fireGraph("nodeReplaced", oldNode, newNode);
    }

    /** Removes the node and its edges. */
    public void removeNode(Object node) {
        Vertex v = vertices.remove(node);
        if (v == null)
            return;
        for (Edge e : v.out) {
            (e.to == v.node ? v : vertices.get(e.to)).in.remove(e);
            fireGraph("edgeRemoved", e.from, e.to);
        }
        for (Edge e : v.in) {
            vertices.get(e.from).out.remove(e);
            fireGraph("edgeRemoved", e.from, e.to);
        }
        if (v.node instanceof PBasedModel)
            ((PBasedModel)v.node).removePBasedListener(relay());
        fireGraph("nodeRemoved", v.node, null);
    }

    public void removeAllNodes() {
        for (Object node : new ArrayList<Object>(vertices.keySet()))
            removeNode(node);
    }

    public boolean contains(Object node) {return vertices.containsKey(node);}
    public boolean containsNode(Object node) {return vertices.containsKey(node);}

    /** The graph's own node equal to node, or null. */
    public Object getNode(Object node) {
        Vertex v = vertices.get(node);
        return v == null ? null : v.node;
    }

    /** The graph's own node equal to node, or null. */
    public PBased findFirst(Object node) {return (PBased)getNode(node);}
    public PBased findFirstNode(Object node) {return (PBased)getNode(node);}

    public int nodeCount() {return vertices.size();}

    ArrayList<Object> list(Object node, boolean children) {
        ArrayList<Object> l = new ArrayList<Object>();
        Vertex v = vertices.get(node);
        if (v != null)
            for (Edge e : children ? v.out : v.in)
                l.add(children ? e.to : e.from);
        return l;
    }

    public Enumeration childNodes(Object node) {return Collections.enumeration(list(node, true));}
    public int childNodeCount(Object node) {return list(node, true).size();}
    public Object childNodeAt(Object node, int index) {return list(node, true).get(index);}
    public Enumeration parentNodes(Object node) {return Collections.enumeration(list(node, false));}
    /** The number of edges coming to the node. */
    public int parentNodeCount(Object node) {return list(node, false).size();}

    /** The number of edges coming to the node, or with distinct of different parent nodes. */
    public int parentNodeCount(Object node, boolean distinct) {
        ArrayList<Object> l = list(node, false);
        return distinct ? new java.util.HashSet<Object>(l).size() : l.size();
    }

    /** Traces the nodes and edges under the title. */
    public void dumpModel(String title) {
        Function f = unit.entry(entryOf.Public, "dumpModel(String)");
        if (f.isTracing(classOf.Detail)) {
            f.print(title + ": " + vertices.size() + " nodes");
            for (Vertex v : vertices.values())
                for (Edge e : v.out)
                    f.print("  " + e.from + " -> " + e.to + " [" + e.link + "]");
        }
        f.exit();
    }

    /** Adds a listener that hears only the events filter accepts (null: all). */
    public void addPBasedGraphListener(Listener l, UnaryPredicate filter) {
        removePBasedGraphListener(l);
        if (graphListeners == null) {
            graphListeners = new Vector<Object[]>();
            addPBasedListener(relay());
        }
        graphListeners.addElement(new Object[] {l, filter});
    }

    public void removePBasedGraphListener(Listener l) {
        for (int i = 0; graphListeners != null && i < graphListeners.size(); i++)
            if (graphListeners.elementAt(i)[0] == l)
                graphListeners.removeElementAt(i--);
    }

    /** Passes property changes of the graph and of its nodes on to the graph listeners. */
    private PBasedModel.Listener relay() {
        if (relay == null)
            relay = new PBasedModel.Listener() {
                public void propertyAdded(PBasedEvent evt) {deliver("propertyAdded", evt);}
                public void propertyChanged(PBasedEvent evt) {deliver("propertyChanged", evt);}
                public void propertyRemoved(PBasedEvent evt) {deliver("propertyRemoved", evt);}
            };
        return relay;
    }

    private void fireGraph(String kind, Object node, Object other) {
        if (graphListeners == null || graphListeners.isEmpty())
            return;
        PBasedEvent evt = new PBasedEvent(this);
        evt.putProperty("-15000", node);
        evt.putProperty("-15010", other);
        deliver(kind, evt);
    }

    private void deliver(String kind, PBasedEvent evt) {
        if (graphListeners == null)
            return;
        Object[] all = graphListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            Listener l = (Listener)((Object[])all[i])[0];
            UnaryPredicate filter = (UnaryPredicate)((Object[])all[i])[1];
            if (filter != null && !filter.execute(evt))
                continue;
            switch (kind) {
                case "nodeAdded": l.nodeAdded(evt); break;
                case "nodeRemoved": l.nodeRemoved(evt); break;
                case "nodeReplaced": l.nodeReplaced(evt); break;
                case "edgeAdded": l.edgeAdded(evt); break;
                case "edgeRemoved": l.edgeRemoved(evt); break;
                case "propertyAdded": l.propertyAdded(evt); break;
                case "propertyChanged": l.propertyChanged(evt); break;
                default: l.propertyRemoved(evt);
            }
        }
    }
}
