package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Modal dialog that edits an action definition in panels/editactionpanel.ser (EditActionPanelHandler
 * keeps its name, description and action text to their lengths). It opens with the last action the
 * server holds (request "ACTION", operation 0) for the kind of system (affinity "-1032") of the
 * object selected where the action was raised, if any; OK saves the definition for that kind
 * (operation 1); a blank name is refused.
 */
public class EditActionDialog extends DialogAdapter {
    private static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("EditActionDialog", "candle.fw.pres.dialogs", "1.0");

    private static Bundle bundle = KfwBundle.getBundle();
    private static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private CPanel panel;
    private PBasedPanelDataPool pool = new PBasedPanelDataPool();
    private Object kind;

    /** @param ctx the action table: "-4301" is the adapter the action was raised on */
    public EditActionDialog(Frame frame, String title, Hashtable ctx) {
        super(frame, true, EditButtonPanel.OK | EditButtonPanel.CANCEL | EditButtonPanel.HELP, false);
        Function f = unit.entry(entryOf.Public, "EditActionDialog(Frame,String,Hashtable)");
        setTitle(title);
        panel = bundle.getPanel("panels/editactionpanel.ser", false);
        getClientPane().add(panel, BorderLayout.CENTER);
        PresentationAdapter source = ctx == null ? null : (PresentationAdapter) ctx.get("-4301");
        Object selected = source == null ? null : source.getSelectedObject();
        if (selected instanceof PBased)
            kind = ((PBased) selected).getProperty("-1032");
        if (kind != null)
            showSaved(frame);
        panel.setData(pool);
        getWindow().pack();
        getWindow().setLocationRelativeTo(frame);
        f.exit();
    }

    /** Starts the fields with the last action saved for the kind of system, if there is one. */
    private void showSaved(Frame frame) {
        PBasedRequest read = RequestFactory.makeRequest("ACTION", 0, "", "");
        read.putConstraint("-1032", kind);
        try {
            read.execute();
        } catch (RequestException x) {
            JOptionPane.showMessageDialog(frame, x.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        Sequence saved = (Sequence) read.getResult();
        if (saved.size() == 0)
            return;
        PBased action = (PBased) saved.at(saved.size() - 1);
        pool.setInitialValue("nameField", action.getProperty("-1022"));
        pool.setInitialValue("descField", action.getProperty("-1023"));
        pool.setInitialValue("actionField", action.getProperty("-17009"));
    }

    /** Runs the dialog and lets it go when it ends (the caller keeps no reference). */
    public void run() {
        super.run();
        cleanup();
    }

    public void editOK(EditEvent e) {
        Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
        panel.getData();
        String name = ((String) pool.getCurrentValue("nameField")).trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(dialog, msgBundle.getString("ACTION_NAME_REQUIRED"), bundle.getString("KFWa0007"),
                    JOptionPane.ERROR_MESSAGE);
            panel.getComponent("nameField").requestFocusInWindow();
            f.exit();
            return;
        }
        PBasedModel action = new PBasedModel(name, "ACTION", name);
        action.putProperty("-1023", pool.getCurrentValue("descField"));
        action.putProperty("-17009", pool.getCurrentValue("actionField"));
        if (kind != null)
            action.putProperty("-1032", kind);
        PBasedRequest save = RequestFactory.makeRequest("ACTION", 1, name, name);
        save.setObject(action);
        try {
            save.execute();
        } catch (RequestException x) {
            JOptionPane.showMessageDialog(dialog, x.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            f.exit();
            return;
        }
        end();
        f.exit();
    }

    public void editHelp(EditEvent e) {
        HelpManager.loadTopic("kfw.dialog.editaction", null);
    }

    public void cleanup() {
        if (panel != null)
            panel.cleanup();
        panel = null;
        super.cleanup();
    }
}
