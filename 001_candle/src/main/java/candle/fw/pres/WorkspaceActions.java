package candle.fw.pres;

import candle.fw.FW_Globals;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tools every window offers in its toolbar (such as the situation editor's). Windows listen
 * for tools added later.
 */
public class WorkspaceActions {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static Vector<ActionAdapter> actions = new Vector<ActionAdapter>();
    private static Vector<ChangeListener> listeners = new Vector<ChangeListener>();

    public static synchronized void addAction(ActionAdapter action) {
        if (actions.contains(action))
            return;
        actions.addElement(action);
        for (int i = 0; i < listeners.size(); i++)
            listeners.elementAt(i).stateChanged(new ChangeEvent(action));
    }

    public static synchronized ActionAdapter[] getActions() {
        return actions.toArray(new ActionAdapter[0]);
    }

    /** Told of each action added (the event's source). */
    public static synchronized void addChangeListener(ChangeListener l) {
        listeners.addElement(l);
    }
}
