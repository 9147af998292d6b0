/*
 * Checks PBasedGraph and PBasedTree: path walks and edge counts in a graph shaped like a formula,
 * tree paths, leaves and property lookup up the path, children kept in collator order, and the
 * events that listeners hear, with and without a filter.
 */
package candle.fw.model;

import static org.junit.Assert.*;

import com.objectspace.jgl.predicates.LessCollator;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import org.junit.Test;

public class PBasedGraphTest {

    static String names(Enumeration e) {
        StringBuilder s = new StringBuilder();
        while (e.hasMoreElements())
            s.append(e.nextElement()).append(' ');
        return s.toString().trim();
    }

    static PBasedModel node(String name) {
        return new PBasedModel(name, "NODE", name);
    }

    @Test
    public void iteratorWalksEveryPathAsAFormulaGraphNeeds() {
        // MCS -> A -> B -> TRUE and A -> C -> TRUE: the walk ends each path at TRUE.
        PBasedGraph g = new PBasedGraph();
        g.add("IF");
        g.addEdge("IF", "MCS", "l0");
        g.addEdge("MCS", "A", "l1");
        g.addEdge("A", "B", "l2");
        g.addEdge("B", "TRUE", "l3");
        g.addEdge("A", "C", "l4");
        g.addEdge("C", "TRUE", "l5");
        // With true the walk goes depth first, finishing A's first branch before C; with false it
        // goes level by level. TRUE is listed once per path reaching it.
        assertEquals("MCS A B TRUE C TRUE", names(new PBasedGraph.Iterator(g, "MCS", PBasedGraph.TO_NODE, true)));
        assertEquals("MCS A B C TRUE TRUE", names(new PBasedGraph.Iterator(g, "MCS", PBasedGraph.TO_NODE, false)));
        // Parents and children come back in edge order, so childNodeAt("A", 1) is C, counting from
        // 0.
        assertEquals("B C", names(g.parentNodes("TRUE")));
        assertEquals(2, g.childNodeCount("A"));
        assertEquals("C", g.childNodeAt("A", 1));
        assertTrue(g.contains("TRUE") && g.containsNode("IF"));
        // Edges into and out of A now touch A2.
        g.replace("A", "A2");
        assertFalse(g.contains("A"));
        assertEquals("A2", g.parentNodes("B").nextElement());
        assertEquals("A2", g.childNodes("MCS").nextElement());
        g.addEdge("C", "TRUE", "l6");
        // A second C to TRUE edge makes three parent links; with true, C counts once, giving two.
        assertEquals(3, g.parentNodeCount("TRUE"));
        assertEquals(2, g.parentNodeCount("TRUE", true));
    }

    @Test
    public void treePathsLeavesAndInheritedProperties() {
        PBasedTree tree = new PBasedTree();
        PBasedModel root = node("Enterprise"), sys = node("HOST1"), agent = node("NT"), disk = node("Disk");
        sys.putProperty("NODE", "Primary:HOST1:NT");
        tree.addEdge(root, sys, null);
        tree.addEdge(sys, agent, null);
        tree.addEdge(agent, disk, null);
        assertSame(root, tree.getRootNode());
        // A fresh model named Disk finds the path, so lookup needs no identical object; an unknown
        // name gives null.
        assertArrayEquals(new Object[] {root, sys, agent, disk}, tree.getPathForNode(node("Disk")));
        assertNull(tree.getPathForNode(node("Other")));
        assertSame(agent, tree.getParentNode(disk));
        // Disk and NT hold no NODE property, so the value comes from HOST1 further up.
        assertEquals("Primary:HOST1:NT", tree.getPathPropertyForModel(disk, "NODE"));
        assertEquals("Disk", names(tree.leafNodes()));
        assertTrue(tree.isLeafNode(disk) && !tree.isLeafNode(agent));
        PBasedArray ids = new PBasedArray();
        ids.add("Enterprise");
        ids.add("HOST1");
        assertSame(sys, tree.getPathForPropertyPath(ids)[1]);
        // Removing HOST1 drops NT and Disk below it too, leaving the root as the only node and
        // leaf.
        tree.removeNode(sys);
        assertEquals("Enterprise", names(tree.leafNodes()));
        assertEquals(1, tree.nodeCount());
    }

    @Test
    public void childrenSortedByName() {
        LessCollator ignoreCase = new LessCollator(Collator.getInstance());
        PBasedTree tree = new PBasedTree();
        PBasedModel root = node("root");
        tree.addNode(root);
        for (String n : new String[] {"b", "C", "a"})
            tree.addEdge(root, node(n), null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
        assertEquals("a b C", names(tree.childNodes(root)));
        PBasedModel later = node("B2");
        // An edge added without a comparator is appended last, so sort is needed to place B2.
        tree.addEdge(root, later, null);
        tree.sort(root, ignoreCase, PBasedGraph.TO_NODE, "-1022", true);
        assertEquals("a b B2 C", names(tree.childNodes(root)));
    }

    @Test
    public void graphListenersHearNodesEdgesAndNodeRenames() {
        // The navigator tree view rebuilds when a node's name (-1022) or type (-1021) changes.
        final ArrayList<String> heard = new ArrayList<String>();
        PBasedGraph.Listener l = new PBasedGraph.Listener() {
            public void nodeAdded(PBasedEvent e) {heard.add("node " + e.getProperty("-15000"));}
            public void nodeRemoved(PBasedEvent e) {heard.add("-node " + e.getProperty("-15000"));}
            public void nodeReplaced(PBasedEvent e) {}
            public void edgeAdded(PBasedEvent e) {heard.add("edge " + e.getProperty("-15010"));}
            public void edgeRemoved(PBasedEvent e) {heard.add("-edge " + e.getProperty("-15010"));}
            public void propertyAdded(PBasedEvent e) {heard.add("+" + e.getProperty("-15030"));}
            public void propertyChanged(PBasedEvent e) {heard.add("~" + e.getProperty("-15030"));}
            public void propertyRemoved(PBasedEvent e) {}
        };
        PBasedTree tree = new PBasedTree();
        PBasedModel root = node("root"), child = node("child");
        tree.addPBasedGraphListener(l, null);
        tree.addEdge(root, child, null);
        child.putProperty("-1022", "renamed");
        tree.removeNode(child);
        // Once removed from the tree, the child's changes are no longer heard.
        child.putProperty("-1022", "again");
        tree.removePBasedGraphListener(l);
        // The filter passes only events whose "-15030" is "-1022", so the "-1029" change below is
        // not heard.
        tree.addPBasedGraphListener(l, e -> "-1022".equals(((PBasedEvent)e).getProperty("-15030")));
        root.putProperty("-1029", "state");
        root.putProperty("-1022", "top");
        // The root's name change is heard as a change, the tree's own new "-1022" as an addition.
        tree.putProperty("-1022", "tree");
        assertEquals("[node root, node child, edge child, ~-1022, -edge renamed, -node renamed, ~-1022, +-1022]", heard.toString());
    }
}
