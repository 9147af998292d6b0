package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Iterator;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Handler of panels/createuserpanel.ser: the ID, name, distinguished name and description of a
 * new user or user group (USER_ID, USER_NAME, USER_DN, USER_DESCRIPTION), moved to and from the
 * data pool under those names; getData also puts the kind, "-1021" USER or USERGROUP.
 */
public class CreateUserPanelHandler extends CPanelBaseHandler {
    private static final String IBMCopyright = FW_Globals.IBMCopyright;
    private static Unit unit = new Unit("CreateUserPanelHandler", "candle.fw.pres.dialogs", "1.0");

    /** The fields in their order, with their lengths. */
    private static final String[] FIELDS = { "USER_ID", "USER_NAME", "USER_DN", "USER_DESCRIPTION" };
    private static final int[] LENGTHS = { 32, 64, 256, 256 };

    private boolean isUser = true;
    private CreateUserDialog dialog;
    private Object pool;

    public void afterPanelBuilt() {
        Function f = unit.entry(entryOf.Public, "afterPanelBuilt");
        super.afterPanelBuilt();
        for (int i = 0; i < FIELDS.length; i++)
            ((FixedLengthTextField) tPanel.getComponent(FIELDS[i])).setMaxLength(LENGTHS[i]);
        f.exit();
    }

    /** Whether a user (else a user group) is made. */
    public void setIsUser(boolean isu) {
        isUser = isu;
    }

    /** The dialog the panel is shown in. */
    public void setDialog(CreateUserDialog d) {
        dialog = d;
    }

    /** Gives the focus to field i (0 the ID, 1 the name, 2 the distinguished name, 3 the description). */
    public void setFocus(int i) {
        tPanel.getComponent(FIELDS[i]).requestFocusInWindow();
    }

    /**
     * True when USER_DN holds a distinguished name: one or more comma-separated attribute=value
     * parts, each with a value (e.g. "cn=jdoe,ou=users,o=example").
     */
    public boolean isValidDName() {
        Function f = unit.entry(entryOf.Public, "isValidDName()");
        String text = ((FixedLengthTextField) tPanel.getComponent("USER_DN")).getText().trim();
        boolean valid = text.length() > 0;
        try {
            for (Iterator i = new LdapName(text).getRdns().iterator(); valid && i.hasNext();)
                valid = ((Rdn) i.next()).getValue().toString().length() > 0;
        } catch (InvalidNameException e) {
            valid = false;
        }
        return f.exitFunction(valid);
    }

    public void setData(Object data) {
        pool = data;
        super.setData(data);
    }

    public void getData() {
        super.getData();
        if (pool instanceof PBasedPanelDataPool)
            ((PBasedPanelDataPool) pool).setCurrentValue("-1021", isUser ? "USER" : "USERGROUP");
    }

    public void cleanup() {
        dialog = null;
        pool = null;
        super.cleanup();
    }
}
