package candle.fw.pres;

import candle.fw.FW_Globals;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A Swing action with an id that tells its ActionAdapterListener when it is performed. Its
 * component is a toolbar button; "-11030" (mnemonic) and "-11040" (tooltip) may be put as values.
 */
public class ActionAdapter extends AbstractAction {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private ActionAdapterListener listener;
    private int action;
    private Object objSource;
    private JButton button;

    public ActionAdapter(ActionAdapterListener listener, int action, String text, ImageIcon icon) {
        super(icon == null ? text : null, icon);
        this.listener = listener;
        this.action = action;
        putValue(SHORT_DESCRIPTION, text);
    }

    /** Text, tooltip and mnemonic from the resource group. */
    public ActionAdapter(ActionAdapterListener listener, int action, ResourceGroup group) {
        this(listener, action, group.getText(), group.getIcon());
    }

    /** A menu item's action: objSource (the action's properties and its selection) goes with it. */
    public ActionAdapter(ActionAdapterListener listener, int action, String text, Object objSource) {
        super(text);
        this.listener = listener;
        this.action = action;
        this.objSource = objSource;
    }

    public void setIcon(Icon icon) {
        putValue(SMALL_ICON, icon);
    }

    public int getAction() {
        return action;
    }

    public void putValue(String key, Object value) {
        super.putValue(key, value);
        if ("-11040".equals(key))
            super.putValue(SHORT_DESCRIPTION, value);
        else if ("-11030".equals(key))
            super.putValue(MNEMONIC_KEY, value);
    }

    public void actionPerformed(ActionEvent e) {
        if (listener != null)
            listener.actionPerformed(new ActionAdapterEvent(this, action, e, objSource == null ? this : objSource));
    }

    /** The toolbar button that performs this action. */
    public JComponent getComponent() {
        if (button == null) {
            button = new JButton(this);
            button.setFocusable(false);
        }
        return button;
    }

    public void cleanup() {
        if (button != null)
            button.setAction(null);
        button = null;
        listener = null;
    }
}
