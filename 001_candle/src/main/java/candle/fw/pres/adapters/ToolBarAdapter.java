/*
 * Keeps a JToolBarAdapter of action buttons and plain components, and remembers each added action
 * so that cleanup can release it before the bar is emptied; components added directly are only
 * removed, not cleaned up.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.ActionAdapter;
import candle.fw.util.CNPAppContext;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A toolbar of actions and components, in a window.
 */
public class ToolBarAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private JToolBarAdapter toolBar = new JToolBarAdapter();
    private Vector<ActionAdapter> actions = new Vector<ActionAdapter>();

    public ToolBarAdapter(CNPAppContext ctx) {
        // A null context is allowed and simply leaves this toolbar unbound.
        if (ctx != null)
            ctx.bindObject(this);
    }

    public Object getComponent() {
        return toolBar;
    }

    /** Adds the action's button and returns it. */
    public JComponent addAction(ActionAdapter action) {
        JComponent button = action.getComponent();
        actions.addElement(action);
        toolBar.add(button);
        toolBar.revalidate();
        return button;
    }

    public void addComponent(Component c) {
        toolBar.add(c);
        toolBar.revalidate();
    }

    public void removeComponent(Component c) {
        toolBar.remove(c);
        toolBar.revalidate();
        // Revalidate alone may leave the removed component painted, so the bar is repainted too.
        toolBar.repaint();
    }

    public void cleanup() {
        for (int i = 0; i < actions.size(); i++)
            actions.elementAt(i).cleanup();
        // Clearing the list keeps a second cleanup from releasing the same actions again.
        actions.removeAllElements();
        toolBar.removeAll();
    }
}
