package candle.fw.pres;

import candle.fw.FW_Globals;

import java.util.Hashtable;

/**
 * What an object action does. The action table holds "-4301" (the adapter the action was raised
 * on) and "WORKSPACE" (its workspace); rows are the selected objects, rowDials their types.
 */
public abstract class ActionHandlerAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /** Enabled on a selection of several rows when enabled on each; on one row, as that row. */
    public boolean isEnabled(Hashtable actionTable, Object[] rows, Object[] rowDials, int selectedColumn) {
        for (int i = 0; i < rows.length; i++)
            if (!isEnabled(actionTable, rows[i], rowDials))
                return false;
        return true;
    }

    public boolean isEnabled(Hashtable actionTable, Object row, Object[] rowDials) {
        return true;
    }

    /** Runs the action on each row in turn. */
    public void execute(Hashtable actionTable, Object[] rows, Object[] rowDials, int selectedColumn) {
        for (int i = 0; i < rows.length; i++)
            execute(actionTable, rows[i], rowDials);
    }

    public abstract void execute(Hashtable actionTable, Object row, Object[] rowDials);

    /** Lets the handler change the action's look for the row (icon, text) before it is shown. */
    public ActionAdapter adjustAction(Hashtable actionTable, Object row, Object[] rowDials, ActionAdapter action) {
        return action;
    }
}
