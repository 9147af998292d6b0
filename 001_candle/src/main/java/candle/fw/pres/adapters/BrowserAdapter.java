package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.webrenderer.swing.BrowserCanvas;
import com.webrenderer.swing.BrowserFactory;

import java.util.Enumeration;

import javax.swing.JScrollPane;

/**
 * A browser view: web pages in an embedded browser canvas. Its home page is chosen by the state's
 * home option ("-5305"): 0 the default home page (the URL the view was made with, else the setting
 * cnp.browser.default.home), 1 the page shown when it was chosen, 2 another page; for 1 and 2 the
 * URL is "-5300" ("$prop$" in it is the property of the workspace's node). The view is itself the
 * MutablePBased of its state, so its Style page (BrowserPropertieslPanel) edits it directly: a new
 * home page or option shows at once.
 */
public class BrowserAdapter extends PresentationAdapter implements MutablePBased {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("BrowserAdapter", "candle.fw.pres.adapters", "1.0");

    private BrowserCanvas canvas;
    private String defaultHome;
    private String current;

    public BrowserAdapter() {
        this(null);
    }

    /** A browser whose default home page is url (null: the setting cnp.browser.default.home). */
    public BrowserAdapter(String url) {
        defaultHome = url != null ? url : CNPGlobalAppContext.getProperty("cnp.browser.default.home");
    }

    /** Makes the browser canvas. */
    public void initialize(Object unused) throws Exception {
        if (canvas == null)
            canvas = BrowserFactory.spawnMozilla();
    }

    public Object getComponent() {
        try {
            initialize(null);
        } catch (Exception e) {
            return null;
        }
        return canvas.getComponent();
    }

    /** Shows the home page. */
    public void updateComponentFromState() {
        goHome();
    }

    public int getHomeOption() {
        Object option = getProperty("-5305");
        return option instanceof Number ? ((Number) option).intValue() : 0;
    }

    /**
     * The home page of option (see the class); for option 1 the page shown now, if any.
     * @param resolve whether "$prop$" in it is replaced by the workspace node's property
     */
    public String getHomeURL(int option, boolean resolve) {
        String url = option == 0 ? defaultHome : option == 1 && current != null ? current : (String) getProperty("-5300");
        return url == null ? "" : resolve ? resolveExpression(url) : url;
    }

    public void goHome() {
        Function f = unit.entry(entryOf.Public, "goHome()");
        int option = getHomeOption();
        gotoLocation(getHomeURL(option == 0 ? 0 : 2, true), null);
        f.exit();
    }

    /** Shows url, else (null or empty) fallback; neither leaves the page as it is. */
    public void gotoLocation(String url, String fallback) {
        Function f = unit.entry(entryOf.Public, "gotoLocation(String,String)");
        String to = url != null && url.length() > 0 ? url : fallback;
        if (to != null && to.length() > 0 && getComponent() != null) {
            current = to;
            canvas.loadURL(to);
        }
        f.exit();
    }

    /** Sets a state property; a new home page or option is shown. */
    public void putProperty(String key, Object value) {
        super.putProperty(key, value);
        if ("-5300".equals(key) || "-5305".equals(key))
            goHome();
    }

    public Object getProperty(String id, boolean propagate) {
        return getState().getProperty(id);
    }

    public Object getProperty(String id, Object def, boolean propagate) {
        return getState().getProperty(id, def);
    }

    public PropertyElement getPropertyElement(String id) {
        return getState().getPropertyElement(id);
    }

    public int propertyCount() {
        return getState().propertyCount();
    }

    public boolean containsProperty(String id) {
        return getState().containsProperty(id);
    }

    public Enumeration propertyNames() {
        return getState().propertyNames();
    }

    public Enumeration propertyElements() {
        return getState().propertyElements();
    }

    public PBased getProperties() {
        return getState();
    }

    public PBased getOverridingProperties() {
        return null;
    }

    public Object removeProperty(String id) {
        return getState().removeProperty(id);
    }

    /** Registers the browser view type "BROWSER" (short type kfw.BrowserAdapter), Style page BrowserPropertieslPanel. */
    public static void registerAdapterType() {
        AdapterType type = new AdapterType();
        type.putProperty("-1020", "BROWSER");
        type.putProperty("-1021A", "kfw.BrowserAdapter");
        type.putProperty("-4000", BrowserAdapter.class.getName());
        type.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.BrowserPropertieslPanel"});
        PBasedModel view = new PBasedModel(BrowserAdapter.class.getName());
        view.putProperty("-1021A", "kfw.BrowserAdapter");
        view.putProperty("-1029", new PBasedModel());
        type.putProperty("-4060", view);
        AdapterTypeTable.addAdapterType(type);
    }

    /** The view's mouse listener (its popup) also hears the page, which takes its own clicks. */
    public void registerComponentListeners() {
        super.registerComponentListeners();
        if (getComponent() instanceof JScrollPane)
            ((JScrollPane) getComponent()).getViewport().getView().addMouseListener(mouseListener);
    }

    public void deregisterComponentListeners() {
        if (getComponent() instanceof JScrollPane)
            ((JScrollPane) getComponent()).getViewport().getView().removeMouseListener(mouseListener);
        super.deregisterComponentListeners();
    }

    public void cleanup() {
        canvas = null;
        super.cleanup();
    }
}
