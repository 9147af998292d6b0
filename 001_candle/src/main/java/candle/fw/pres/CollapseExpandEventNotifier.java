/*
 * Exposes the component that raises CollapseExpandEvents, and lets listeners register for or drop
 * its expand, collapse, "more" and paging events.
 */
package candle.fw.pres;

import java.awt.Component;

/**
 * Raises CollapseExpandEvents on a component.
 */
public interface CollapseExpandEventNotifier {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    Component getCollapseExpandComponent();

    void addCollapseExpandEventListener(CollapseExpandEventListener l);

    void removeCollapseExpandEventListener(CollapseExpandEventListener l);
}
