package candle.fw.pres;

import candle.fw.FW_Globals;

import java.util.EventObject;

import javax.swing.event.TreeExpansionEvent;

/**
 * A branch of an adapter's tree expands or collapses, or its "more" or paging node was chosen.
 * Types: 0 will expand, 1 will collapse, 2 expanded, 3 collapsed, 4 more node, 5 paging node.
 * The target is the branch's (or the node's) TreePath.
 */
public class CollapseExpandEvent extends EventObject {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private Adapter adapter;
    private TreeExpansionEvent treeEvent;
    private int type;
    private Object target;

    public CollapseExpandEvent(Object source, Adapter adapter, TreeExpansionEvent treeEvent, int type, Object target) {
        super(source);
        this.adapter = adapter;
        this.treeEvent = treeEvent;
        this.type = type;
        this.target = target;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getType() {
        return type;
    }

    public Object getTarget() {
        return target;
    }
}
