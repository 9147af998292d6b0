package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedRequest;

/**
 * The context of a view fed by the events the server pushes (such as an event console) rather
 * than by its request alone; it knows the navigator context the events belong to.
 */
public class PushKeyedContext extends Context {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public PushKeyedContext(ContextGroup group, Adapter adapter, PBasedRequest request) {
        super(group, adapter, request);
    }

    /** The current navigator's context. */
    public SGraphContext getNavigatorContext() {
        Navigator n = getNavigator();
        return n == null ? null : (SGraphContext) n.getCurrentContext();
    }
}
