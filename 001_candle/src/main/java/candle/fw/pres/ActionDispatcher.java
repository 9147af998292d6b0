package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Pair;

import java.util.Hashtable;

/**
 * Runs the object actions chosen from a menu: each menu item's ActionAdapter carries a Pair of the
 * action's properties and its selection, which ObjectTypeMgr executes in the action table.
 */
public class ActionDispatcher implements ActionAdapterListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private Hashtable actionTable;

    public ActionDispatcher(Hashtable actionTable) {
        this.actionTable = actionTable;
    }

    public Hashtable getActionTable() {
        return actionTable;
    }

    public void actionPerformed(ActionAdapterEvent event) {
        Object source = event.getObjSource();
        if (source instanceof Pair) {
            Pair p = (Pair) source;
            ObjectTypeMgr.executeAction(actionTable, (PropertySet) p.first, p.second);
        }
    }
}
