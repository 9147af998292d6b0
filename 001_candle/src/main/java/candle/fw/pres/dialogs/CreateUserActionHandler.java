package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The administration action "create user" (Group: "create user group"): opens CreateUserDialog
 * over the window of the action's adapter ("-4301") and, after OK, saves the new entry on the
 * server (request "USER", operation 1). The entry's id is its ID, or its distinguished name when
 * no ID was given.
 */
public class CreateUserActionHandler extends ActionHandlerAdapter {
    private static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("CreateUserActionHandler", "candle.fw.pres.dialogs", "1.0");

    private static Bundle bundle = KfwBundle.getBundle();

    /** The same action for a user group. */
    public static class Group extends CreateUserActionHandler {
        protected boolean isUser() {
            return false;
        }
    }

    protected boolean isUser() {
        return true;
    }

    /** Runs once, whatever is selected. */
    public void execute(Hashtable table, Object[] rows, Object[] rowDials, int selectedColumn) {
        execute(table, (Object) null, rowDials);
    }

    public void execute(Hashtable table, Object row, Object[] rowDials) {
        PresentationAdapter source = (PresentationAdapter) table.get("-4301");
        Object c = source == null ? null : source.getComponent();
        createUser(c instanceof Component ? (Container) SwingUtilities.getRoot((Component) c) : null, isUser());
    }

    /**
     * Asks for a new user (or user group) over parent and saves it; true when it was saved. A
     * refusal of the server is shown.
     */
    public static boolean createUser(Container parent, boolean isUser) {
        Function f = unit.entry(entryOf.Public, "createUser(Container,boolean)");
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        CreateUserDialog d = new CreateUserDialog(parent == null ? null : WindowAdapter.getFrame(parent), null,
                bundle.getString(isUser ? "CREATE_USER_TITLE" : "CREATE_USERGROUP_TITLE"), pool, isUser);
        d.run();
        boolean saved = false;
        if (d.okPressed()) {
            String dn = ((String) pool.getCurrentValue("USER_DN")).trim();
            String id = ((String) pool.getCurrentValue("USER_ID")).trim();
            PBasedModel user = new PBasedModel(id.length() > 0 ? id : dn, (String) pool.getCurrentValue("-1021"),
                    (String) pool.getCurrentValue("USER_NAME"));
            user.putProperty("-1023", pool.getCurrentValue("USER_DESCRIPTION"));
            user.putProperty("DN", dn);
            PBasedRequest save = RequestFactory.makeRequest("USER", 1, "", user.getProperty("-1020"));
            save.setObject(user);
            try {
                save.execute();
                saved = true;
            } catch (RequestException x) {
                JOptionPane.showMessageDialog(parent, x.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            }
        }
        d.cleanup();
        return f.exitFunction(saved);
    }
}
