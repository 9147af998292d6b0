/*
 * Keeps each window's Navigator and FrameAdapter in two static tables keyed by its app context.
 * register fills them and makes that context the default, so lookups given a null context fall
 * back to the window registered last.
 */
package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.util.CNPAppContext;

import java.util.Hashtable;

/**
 * The client's windows: for each window's CNPAppContext its Navigator and FrameAdapter, and the
 * Workplace. A null context means the main window (the one registered last).
 */
public class CNPClientMgr {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static Hashtable<CNPAppContext, Navigator> navigators = new Hashtable<CNPAppContext, Navigator>();
    private static Hashtable<CNPAppContext, FrameAdapter> frames = new Hashtable<CNPAppContext, FrameAdapter>();
    private static CNPAppContext defaultAppContext;

    /**
     * ctx must not be null when a navigator or frame is given, since Hashtable rejects null keys;
     * a null navigator or frame keeps any earlier entry.
     */
    public static synchronized void register(CNPAppContext ctx, Navigator navigator, FrameAdapter frame) {
        defaultAppContext = ctx;
        if (navigator != null)
            navigators.put(ctx, navigator);
        if (frame != null)
            frames.put(ctx, frame);
    }

    /** The main window's context. */
    public static CNPAppContext getDefaultAppContext() {
        return defaultAppContext;
    }

    public static Navigator getNavigator(CNPAppContext ctx) {
        // With no window registered yet, this returns null instead of querying a null key.
        CNPAppContext c = ctx == null ? defaultAppContext : ctx;
        return c == null ? null : navigators.get(c);
    }

    public static FrameAdapter getFrameAdapter(CNPAppContext ctx) {
        CNPAppContext c = ctx == null ? defaultAppContext : ctx;
        return c == null ? null : frames.get(c);
    }

    public static Workplace getWorkplace() {
        return Workplace.getWorkplace();
    }
}
