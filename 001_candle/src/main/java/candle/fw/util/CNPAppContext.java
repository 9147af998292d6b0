package candle.fw.util;

import candle.fw.FW_Globals;
import candle.kjr.JR_AppContext;

import java.applet.Applet;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The context of one client window: its name, and the adapters and other objects bound to it
 * (held weakly, so a closed view is not kept alive by its window).
 */
public class CNPAppContext {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private String windowName;
    private Set<Object> bound = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    public CNPAppContext(String windowName) {
        this.windowName = windowName;
    }

    /** The window's name, e.g. the one stored under "-20002" in adapter states. */
    public String getWindowName() {
        return windowName;
    }

    /** Binds obj to this window; binding it again has no effect. */
    public void bindObject(Object obj) {
        bound.add(obj);
    }

    /** The applet the window runs in, or null for the desktop client. */
    public Applet getApplet() {
        return JR_AppContext.getApplet();
    }
}
