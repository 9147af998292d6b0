package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An editor whose panes are tabs. Its definition (an edit definition's "-4001") lists one pane
 * definition per tab: the EditAdapter class ("-1021"), its state ("-1029"), its title resource id
 * ("-3000"), its place ("-4003"). Panes that share a place take turns: one with "-4015" is shown
 * only while this adapter's own "-4015" (default FALSE) has the same value. The model, test
 * and apply go to the panes shown; a pane is activated when its tab is selected.
 */
public class TabbedAdapter extends EditAdapter implements ChangeListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TabbedAdapter", "candle.fw.pres.adapters", "1.0");

    private JTabbedPane tabs = new JTabbedPane();
    private Vector panes = new Vector();
    private Vector defs = new Vector();
    private Vector titles = new Vector();
    private Vector shown = new Vector();
    private boolean building = false;

    public TabbedAdapter() {
    }

    /** An adapter with the panes of def (see setDefinition). */
    public TabbedAdapter(PBased def) {
        setDefinition(def);
    }

    /** Makes a pane for each element of def, a list of pane definitions. */
    public void setDefinition(PBased def) {
        Function f = unit.entry(entryOf.Public, "setDefinition(PBased)");
        copyState(this, def);
        for (Enumeration e = ((com.objectspace.jgl.Sequence) def).elements(); e.hasMoreElements();) {
            PBased paneDef = (PBased) e.nextElement();
            String cls = (String) paneDef.getProperty("-1021");
            EditAdapter pane;
            try {
                pane = (EditAdapter) ObjectFactory.make(cls);
            } catch (Exception x) {
                if (f.isTracing(classOf.Error))
                    f.print(x, true);
                continue;
            }
            copyState(pane, paneDef);
            if (appContext != null)
                pane.setAppContext(appContext);
            String id = (String) paneDef.getProperty("-3000");
            ResourceGroup group = pane.createResourceGroup();
            panes.addElement(pane);
            defs.addElement(paneDef);
            titles.addElement(id != null ? new ResourceGroup(id).getText() : group.getText());
        }
        f.exit();
    }

    /** Gives adapter a copy of the state ("-1029") of def. */
    private static void copyState(EditAdapter adapter, PBased def) {
        PropertySet state = new PropertySet();
        state.addProperties((PBased) def.getProperty("-1029"));
        adapter.setState(state);
    }

    public Object getComponent() {
        return tabs;
    }

    public void setAppContext(CNPAppContext ctx) {
        super.setAppContext(ctx);
        for (int i = 0; i < panes.size(); i++)
            ((EditAdapter) panes.elementAt(i)).setAppContext(ctx);
    }

    public void setEditModel(PBasedModel model) {
        super.setEditModel(model);
        for (int i = 0; i < panes.size(); i++)
            ((EditAdapter) panes.elementAt(i)).setEditModel(model);
    }

    /**
     * Gives every pane client as its client adapter and def and theState to edit; a pane that
     * edits the client itself (shouldUpdateState false) gets the client as both.
     */
    public void setClient(Adapter client, MutablePBased def, MutablePBased theState) {
        setClientAdapter(client);
        setEditDef(def);
        setEditState(theState);
        for (int i = 0; i < panes.size(); i++) {
            EditAdapter pane = (EditAdapter) panes.elementAt(i);
            boolean copy = pane.shouldUpdateState() || !(client instanceof MutablePBased);
            pane.setClientAdapter(client);
            pane.setEditDef(copy ? def : (MutablePBased) client);
            pane.setEditState(copy ? theState : (MutablePBased) client);
        }
    }

    /** True when a pane edits a copy of the client's state, to be copied back on apply. */
    public boolean shouldUpdateState() {
        for (int i = 0; i < panes.size(); i++)
            if (((EditAdapter) panes.elementAt(i)).shouldUpdateState())
                return true;
        return false;
    }

    /** Shows the panes that fit "-4015" and activates the selected one. */
    public void activate() {
        Function f = unit.entry(entryOf.Public, "activate()");
        super.activate();
        Object selector = getProperty("-4015", Boolean.FALSE);
        Vector fit = new Vector();
        for (int i = 0; i < panes.size(); i++) {
            Object only = ((PBased) defs.elementAt(i)).getProperty("-4015");
            Object place = ((PBased) defs.elementAt(i)).getProperty("-4003");
            boolean turns = false;
            for (int j = 0; j < defs.size(); j++) {
                Object other = ((PBased) defs.elementAt(j)).getProperty("-4003");
                turns |= j != i && (place == null ? other == null : place.equals(other));
            }
            if (only == null || !turns || only.equals(selector))
                fit.addElement(panes.elementAt(i));
        }
        if (!fit.equals(shown)) {
            building = true;
            tabs.removeAll();
            for (int i = 0; i < fit.size(); i++) {
                EditAdapter pane = (EditAdapter) fit.elementAt(i);
                tabs.addTab((String) titles.elementAt(panes.indexOf(pane)), (Component) pane.getComponent());
            }
            shown = fit;
            building = false;
        }
        EditAdapter pane = getSelectedPane();
        if (pane != null)
            pane.activate();
        f.exit();
    }

    /** The pane of the selected tab, or null. */
    public EditAdapter getSelectedPane() {
        int i = tabs.getSelectedIndex();
        return i < 0 || i >= shown.size() ? null : (EditAdapter) shown.elementAt(i);
    }

    /** A newly selected tab activates its pane. */
    public void stateChanged(ChangeEvent e) {
        EditAdapter pane = getSelectedPane();
        if (!building && pane != null)
            pane.activate();
    }

    public void registerComponentListeners() {
        tabs.addChangeListener(this);
    }

    public void deregisterComponentListeners() {
        tabs.removeChangeListener(this);
    }

    public void end() {
        for (int i = 0; i < panes.size(); i++)
            ((EditAdapter) panes.elementAt(i)).end();
        super.end();
    }

    public void updateStateFromComponent() {
        for (int i = 0; i < shown.size(); i++)
            ((EditAdapter) shown.elementAt(i)).updateStateFromComponent();
    }

    /** Validates the panes shown; the first refused one is selected and its exception thrown. */
    public void validate() throws InvalidObjException {
        for (int i = 0; i < shown.size(); i++) {
            try {
                ((EditAdapter) shown.elementAt(i)).validate();
            } catch (InvalidObjException x) {
                tabs.setSelectedIndex(i);
                throw x;
            }
        }
    }

    /** The resource group of the selected pane, or null. */
    public ResourceGroup createResourceGroup() {
        EditAdapter pane = getSelectedPane();
        return pane == null ? null : pane.createResourceGroup();
    }

    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        super.cleanup();
        for (int i = 0; i < panes.size(); i++)
            ((EditAdapter) panes.elementAt(i)).cleanup();
        tabs.removeAll();
        panes.clear();
        defs.clear();
        shown.clear();
        f.exit();
    }
}
