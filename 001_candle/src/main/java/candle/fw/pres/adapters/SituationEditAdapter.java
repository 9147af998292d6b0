package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResourceGroup;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The situation editor: the tabs SituationEditDefinition lays out (Condition, Distribution,
 * Advice, Action or, for a situation whose "-17039" is set, the MCS action, event forwarding,
 * Until) over one situation definition, the edit model. Each new edit model gets new tabs.
 */
public class SituationEditAdapter extends EditAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SituationEditAdapter", "candle.fw.pres.adapters", "1.0");

    private JPanel panel = new JPanel(new BorderLayout());
    private PBased layout;
    private TabbedAdapter tabs;

    /** This adapter, laid out for the window of ctx. */
    public Object getEditAdapter(CNPAppContext ctx) {
        Function f = unit.entry(entryOf.Public, "getEditAdapter(CNPAppContext)");
        setAppContext(ctx);
        layout = (PBased) SituationEditDefinition.make(ctx).getProperty("-4001");
        return f.exitFunction(this);
    }

    public void setEditModel(PBasedModel model) {
        Function f = unit.entry(entryOf.Public, "setEditModel(PBasedModel)");
        if (model != getEditModel()) {
            if (tabs != null)
                tabs.end();
            tabs = new TabbedAdapter(layout);
            tabs.setAppContext(getAppContext());
            tabs.setEditModel(model);
            panel.removeAll();
            panel.add((Component) tabs.getComponent(), BorderLayout.CENTER);
        }
        super.setEditModel(model);
        f.exit();
    }

    /** Shows the tabs; "-17039" (an MCS rule) puts the MCS action tab in place of the Action tab. */
    public void activate() {
        tabs.putProperty("-4015", getProperty("-17039", Boolean.FALSE));
        super.activate();
        tabs.activate();
    }

    public void end() {
        if (tabs != null)
            tabs.end();
        super.end();
    }

    public Object getComponent() {
        return panel;
    }

    public void updateStateFromComponent() {
        tabs.updateStateFromComponent();
    }

    public void validate() throws InvalidObjException {
        tabs.validate();
    }

    public ResourceGroup createResourceGroup() {
        return tabs == null ? null : tabs.createResourceGroup();
    }

    public void editCancel(EditEvent e) {
        if (tabs != null)
            tabs.editCancel(e);
    }

    public void cleanup() {
        if (tabs != null)
            tabs.cleanup();
        tabs = null;
        panel.removeAll();
        super.cleanup();
    }
}
