package candle.fw.pres;

import candle.fw.FW_Globals;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Shows that work is going on: the wait cursor on a component and, when asked, on its window.
 */
public class UIFeedbackMgr {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public static void setForegroundBusy(Component c, boolean busy) {
        setForegroundBusy(c, busy, true, false);
    }

    public static void setForegroundBusy(Component c, boolean busy, boolean window) {
        setForegroundBusy(c, busy, window, false);
    }

    /**
     * busy sets or clears the wait cursor on c; with window set, on c's window too. A window passed
     * as c always gets it. children is accepted for the callers' sake: the cursor is inherited by
     * the children that have none of their own.
     */
    public static void setForegroundBusy(Component c, boolean busy, boolean window, boolean children) {
        if (c == null)
            return;
        Cursor cursor = busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null;
        c.setCursor(cursor);
        Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        if (w != null && window)
            w.setCursor(cursor);
    }
}
