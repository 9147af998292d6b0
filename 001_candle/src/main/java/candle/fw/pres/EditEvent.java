package candle.fw.pres;

import candle.fw.FW_Globals;

import java.util.EventObject;

/**
 * An edit request from a dialog's button row: its source is the dialog, its id the button
 * (DialogAdapter.EditButtonPanel.OK, CANCEL, ...).
 */
public class EditEvent extends EventObject {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private int id;

    public EditEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    /** The id of the button that raised the request. */
    public int getID() {
        return id;
    }
}
