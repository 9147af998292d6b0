package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.util.CNPAppContext;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The contexts of one workspace (or of the navigator) in one window.
 */
public class ContextGroup {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private Vector<Context> contexts = new Vector<Context>();
    private CNPAppContext appContext;

    public ContextGroup(CNPAppContext ctx) {
        appContext = ctx;
    }

    public CNPAppContext getAppContext() {
        return appContext;
    }

    public void addContext(Context c) {
        if (!contexts.contains(c))
            contexts.addElement(c);
    }

    public void removeContext(Context c) {
        contexts.removeElement(c);
    }

    /** Enumerates a snapshot of the contexts. */
    public Enumeration contexts() {
        return new Vector<Context>(contexts).elements();
    }

    public int size() {
        return contexts.size();
    }
}
