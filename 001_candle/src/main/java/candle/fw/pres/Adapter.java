package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPAppContext;

/**
 * Base of every adapter: an id, the window (CNPAppContext) it belongs to, the Context that feeds
 * it a model, its state (definition properties) and the workspace holding it.
 */
public abstract class Adapter implements ActionAdapterListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static int idSequencer = 0;

    /** Unique per adapter, used in traces. */
    public int adapterID;
    protected CNPAppContext appContext;
    protected Context context;
    protected MutablePBased state;
    protected PBasedModel model;
    protected Workspace workspace;

    protected Adapter() {
        synchronized (Adapter.class) {
            adapterID = ++idSequencer;
        }
    }

    /** The window this adapter is bound to: its own, else its context's, else the main window's. */
    public CNPAppContext getAppContext() {
        if (appContext != null)
            return appContext;
        if (context != null && context.appContext != null)
            return context.appContext;
        return CNPClientMgr.getDefaultAppContext();
    }

    public void setAppContext(CNPAppContext ctx) {
        appContext = ctx;
        if (ctx != null)
            ctx.bindObject(this);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context theContext) {
        context = theContext;
    }

    /** The adapter's definition properties; created empty on first use. */
    public MutablePBased getState() {
        if (state == null)
            state = new PropertySet();
        return state;
    }

    public void setState(MutablePBased theState) {
        state = theState;
    }

    public PBasedModel getModel() {
        return model;
    }

    public void setModel(PBasedModel theModel) {
        model = theModel;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace ws) {
        workspace = ws;
    }

    /**
     * A situation event was chosen on node (event properties: "-1020" situation, "-16502" source,
     * "-16500" time, "-16505" severity): the navigator opens the event's workspace.
     */
    public void eventSelected(PBased node, PropertySet event) {
        Navigator n = CNPClientMgr.getNavigator(getAppContext());
        if (n != null)
            n.eventSelected(node, event);
    }

    /**
     * The text with each "$name$" replaced by that property of the node the workspace shows (left
     * as it is when the node has none).
     */
    public String resolveExpression(String text) {
        PBased node = workspace == null ? null : workspace.getModelContext();
        StringBuffer b = new StringBuffer();
        int from = 0;
        for (int start = text.indexOf('$'); start >= 0; start = text.indexOf('$', from)) {
            int end = text.indexOf('$', start + 1);
            Object value = end < 0 || node == null ? null : node.getProperty(text.substring(start + 1, end));
            if (value == null) {
                if (end < 0 || node == null)
                    break;
                b.append(text, from, end + 1);
            } else
                b.append(text, from, start).append(value);
            from = end + 1;
        }
        return b.append(text.substring(from)).toString();
    }

    /** Toolbar and menu actions raised on this adapter; none by default. */
    public void actionPerformed(ActionAdapterEvent event) {
    }

    public void cleanup() {
        if (context != null)
            context.removeAdapter(this);
        context = null;
        model = null;
    }
}
