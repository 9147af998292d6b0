package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JButton;

/**
 * Modal dialog asking for a new situation's name, description, monitored application and kind
 * (panels/createsitpanel.ser, CreateSitPanelHandler). The pool brings the initial values; OK
 * (enabled by the handler only for a valid name) writes the panel back to the pool.
 */
public class CreateSitDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("CreateSitDialog", "candle.fw.pres.dialogs", "1.0");

    private CPanel panel;
    private PBasedPanelDataPool pool;
    private boolean okPressed = false;

    /** @param near the component the dialog opens beside (the create button), or null */
    public CreateSitDialog(Dialog owner, Component near, PBasedPanelDataPool pool) {
        super(owner, true, EditButtonPanel.OK | EditButtonPanel.CANCEL | EditButtonPanel.HELP, false);
        Function f = unit.entry(entryOf.Public, "CreateSitDialog(Dialog,Component,PBasedPanelDataPool)");
        this.pool = pool;
        setTitle(ResString.getString("SITNEWTITLE"));
        panel = KfwBundle.getBundle().getPanel("panels/createsitpanel.ser", false);
        getClientPane().add(panel, BorderLayout.CENTER);
        JButton ok = getButtonPanel().getButton(EditButtonPanel.OK);
        ok.setEnabled(false);
        pool.setInitialValue("OK_BUTTON", ok);
        panel.setData(pool);
        getWindow().pack();
        getWindow().setLocationRelativeTo(near != null && near.isShowing() ? near : owner);
        f.exit();
    }

    protected Component getInitialFocusComponent() {
        return ((CreateSitPanelHandler) panel.getClassHandler()).getInitialFocusComponent();
    }

    /** True once the user accepted the dialog. */
    public boolean okPressed() {
        return okPressed;
    }

    public void editOK(EditEvent e) {
        panel.getData();
        okPressed = true;
        end();
    }

    public void editHelp(EditEvent e) {
        HelpManager.loadTopic("kfw.dialog.createsituation", dialog);
    }

    public void cleanup() {
        if (panel != null)
            panel.cleanup();
        panel = null;
        pool = null;
        super.cleanup();
    }
}
