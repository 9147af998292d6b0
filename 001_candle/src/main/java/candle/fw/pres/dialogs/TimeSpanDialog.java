package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * The modal Time Span dialog of a view's history button: it hosts the time span panel
 * (TimeSpanPanelHandler) on the pool the view filled. OK stores the choice in the pool's current
 * values when the panel validates, and otherwise says what is wrong and stays open.
 */
public class TimeSpanDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TimeSpanDialog", "candle.fw.pres.dialogs", "1.0");

    /** The KfwMessageBundle key of each error code of TimeSpanPanelHandler.validatePanel. */
    private static final String[] ERROR_KEYS = {null, "TIME_SPAN_INTERVAL_ERROR", "TIME_SPAN_START_DATE_ERROR",
            "TIME_SPAN_REAL_AND_LAST_INTERVAL_ERROR"};

    private Bundle bundle = KfwBundle.getBundle();
    private CPanel panel;
    private PBasedPanelDataPool pool;
    private boolean okPressed = false;

    /** The dialog over parent, placed below the source button (the history button) when there is one. */
    public TimeSpanDialog(Container parent, Component source, PBasedPanelDataPool thePool) {
        super(parent, true, EditButtonPanel.OK | EditButtonPanel.CANCEL | EditButtonPanel.HELP, false);
        Function f = unit.entry(entryOf.Public, "TimeSpanDialog(Container,Component,PBasedPanelDataPool)");
        pool = thePool;
        setTitle(bundle.getString("KFW0123"));
        panel = bundle.getPanel("panels/timespanpanel.ser", false);
        getClientPane().add(panel, BorderLayout.CENTER);
        panel.setData(pool);
        getWindow().pack();
        if (source != null && source.isShowing())
            setSuitableLocation(new Point(0, source.getHeight()), source);
        else
            getWindow().setLocationRelativeTo(parent);
        f.exit();
    }

    public TimeSpanPanelHandler getPanelHandler() {
        return (TimeSpanPanelHandler) panel.getClassHandler();
    }

    public boolean okPressed() {
        return okPressed;
    }

    public void editOK(EditEvent e) {
        Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
        int error = getPanelHandler().validatePanel();
        if (error != TimeSpanPanelHandler.OK) {
            showError(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(ERROR_KEYS[error]));
        } else {
            panel.getData();
            okPressed = true;
            end();
        }
        f.exit();
    }

    /** Tells the user what is wrong with the time span. */
    protected void showError(String message) {
        JOptionPane.showMessageDialog(getWindow(), message, bundle.getString("TIME_SPAN_INVALID"),
                JOptionPane.ERROR_MESSAGE);
    }

    public void editHelp(EditEvent e) {
        HelpManager.loadTopic("kfw.dialog.settimespan", null);
    }

    /** Ends the dialog and lets the panel go. */
    public void end() {
        super.end();
        if (panel != null)
            panel.cleanup();
        panel = null;
    }
}
