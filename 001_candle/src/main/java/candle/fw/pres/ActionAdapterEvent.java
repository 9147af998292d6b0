package candle.fw.pres;

import candle.fw.FW_Globals;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * An action raised by an ActionAdapter: its id, the Swing event, and the object it was raised for
 * (a menu item's Pair of action properties and selection, or the ActionAdapter itself).
 */
public class ActionAdapterEvent extends EventObject {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private int action;
    private ActionEvent actionEvent;
    private Object objSource;

    public ActionAdapterEvent(Object source, int action, ActionEvent actionEvent, Object objSource) {
        super(source);
        this.action = action;
        this.actionEvent = actionEvent;
        this.objSource = objSource;
    }

    public int getAction() {
        return action;
    }

    public ActionEvent getActionEvent() {
        return actionEvent;
    }

    public Object getObjSource() {
        return objSource;
    }
}
