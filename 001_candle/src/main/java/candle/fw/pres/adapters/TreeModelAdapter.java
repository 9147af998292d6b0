/*
 * Exposes a PBasedTree to a JTree through the TreeModel interface. Root, child and count queries
 * are answered by delegating to the tree, and an unset tree counts as empty. Changes flow only
 * from model to view: setModel and nodeStructureChanged fire treeStructureChanged to the
 * registered listeners, while valueForPathChanged ignores edits made in the view.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A PBasedTree as a Swing TreeModel. nodeStructureChanged tells the tree that a node's children
 * changed (they were loaded or paged).
 */
public class TreeModelAdapter implements TreeModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private PBasedTree tree;
    private EventListenerList listeners = new EventListenerList();

    public TreeModelAdapter() {
    }

    public TreeModelAdapter(PBasedTree theTree) {
        tree = theTree;
    }

    public PBasedTree getTree() {
        return tree;
    }

    public void setModel(PBasedTree theTree) {
        tree = theTree;
        Object root = getRoot();
        if (root != null)
            fireStructureChanged(new Object[] { root });
    }

    public Object getRoot() {
        return tree == null ? null : tree.getRootNode();
    }

    public Object getChild(Object parent, int index) {
        return tree.childNodeAt(parent, index);
    }

    public int getChildCount(Object parent) {
        // With no tree there are no children, so every node then counts as a leaf.
        return tree == null ? 0 : tree.childNodeCount(parent);
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        // This is a linear search by equals, giving -1 when child is not under parent, as
        // TreeModel expects.
        for (int i = 0; i < getChildCount(parent); i++)
            if (tree.childNodeAt(parent, i).equals(child))
                return i;
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /** The children of node changed. */
    public void nodeStructureChanged(Object node) {
        Object[] path = tree.getPathForNode(node);
        // A node the tree has no path for fires nothing.
        if (path != null)
            fireStructureChanged(path);
    }

    private void fireStructureChanged(Object[] path) {
        TreeModelEvent e = new TreeModelEvent(this, path);
        Object[] l = listeners.getListenerList();
        // EventListenerList stores class and listener in alternating slots, so the loop steps by
        // two from the end and notifies the most recently added listener first.
        for (int i = l.length - 2; i >= 0; i -= 2)
            ((TreeModelListener) l[i + 1]).treeStructureChanged(e);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }
}
