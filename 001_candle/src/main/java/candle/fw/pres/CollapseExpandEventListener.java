package candle.fw.pres;

import java.util.EventListener;

import javax.swing.tree.ExpandVetoException;

/**
 * Told of expansions and collapses of an adapter's tree, to load children lazily and page them.
 * setPagingControls comes before each willExpand: the paging token and the page size (0: no
 * paging).
 */
public interface CollapseExpandEventListener extends EventListener {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    void setPagingControls(String token, int pageSize);

    void willExpand(CollapseExpandEvent e) throws ExpandVetoException;

    void willCollapse(CollapseExpandEvent e);

    void hasExpanded(CollapseExpandEvent e);

    void hasCollapsed(CollapseExpandEvent e);

    void moreSelected(CollapseExpandEvent e);

    void pageSelected(CollapseExpandEvent e);
}
