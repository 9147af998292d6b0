package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;

/**
 * A pane of an editor (a tab of a properties or situation dialog). It edits the edit model (the
 * object being edited) or the edit state (the state of the client adapter, the view being
 * edited, whose definition is the edit definition). The first activate() adds the pane's own
 * listeners, then loads it through updateFromEditState() (so the listeners fill in what the load
 * selects); updateStateFromComponent() writes the pane back; validate() refuses what cannot be
 * accepted. editApply/editTest do both and keep the outcome (isValidated).
 */
public abstract class EditAdapter extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("EditAdapter", "candle.fw.pres", "1.0");

    private PBasedModel editModel;
    private MutablePBased editDef;
    private MutablePBased editState;
    private Adapter clientAdapter;
    private boolean active = false;
    private boolean validated = true;

    public PBasedModel getEditModel() {
        return editModel;
    }

    public void setEditModel(PBasedModel model) {
        editModel = model;
    }

    public MutablePBased getEditDef() {
        return editDef;
    }

    public void setEditDef(MutablePBased def) {
        editDef = def;
    }

    public MutablePBased getEditState() {
        return editState;
    }

    public void setEditState(MutablePBased theState) {
        editState = theState;
    }

    /** The adapter (view) whose state is edited, if any. */
    public Adapter getClientAdapter() {
        return clientAdapter;
    }

    public void setClientAdapter(Adapter adapter) {
        clientAdapter = adapter;
    }

    /** Keeps the filters of the view being edited (state "-4050") for filterModel. */
    public void setFilters(PropertySet filters) {
        putProperty("-4050", filters);
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the pane: the first time (or the first after end) adds its listeners and loads it. */
    public void activate() {
        Function f = unit.entry(entryOf.Public, "activate()");
        if (!active) {
            active = true;
            registerComponentListeners();
            updateFromEditState();
        }
        f.exit();
    }

    /** Ends the editing: removes the pane's listeners; the next activate loads it again. */
    public void end() {
        if (active) {
            deregisterComponentListeners();
            active = false;
        }
    }

    /** Loads the pane from the edit model or state. */
    public void updateFromEditState() {
    }

    /** Writes the pane into the edit model or state. */
    public abstract void updateStateFromComponent();

    /** Throws when the pane holds what cannot be accepted; the exception names the component at fault. */
    public void validate() throws InvalidObjException {
    }

    /** Makes the pane's resource group (its title and help), kept under "-1031". */
    public abstract ResourceGroup createResourceGroup();

    /** The pane's own listeners; none by default (an edit pane has no object popup). */
    public void registerComponentListeners() {
    }

    public void deregisterComponentListeners() {
    }

    /** Whether the editor copies the edit state back to the client adapter on apply. */
    public boolean shouldUpdateState() {
        return true;
    }

    /** Whether the editor gives the edit model back to the client adapter on apply. */
    public boolean shouldUpdateModel() {
        return true;
    }

    /** True when the last test or apply found the pane valid. */
    public boolean isValidated() {
        return validated;
    }

    /** Writes the pane back and validates it; a refused component gets the focus. */
    public void editTest(EditEvent e) {
        Function f = unit.entry(entryOf.Public, "editTest(EditEvent)");
        updateStateFromComponent();
        try {
            validate();
            validated = true;
        } catch (InvalidObjException x) {
            validated = false;
            if (x.getObject() instanceof Component)
                ((Component) x.getObject()).requestFocusInWindow();
        }
        f.exit();
    }

    public void editApply(EditEvent e) {
        editTest(e);
    }

    /** Nothing to undo in the pane: the editor drops its edit model. */
    public void editCancel(EditEvent e) {
    }

    public void editHelp(EditEvent e) {
    }

    public void cleanup() {
        end();
        clientAdapter = null;
        editModel = null;
        editDef = null;
        editState = null;
        super.cleanup();
    }
}
