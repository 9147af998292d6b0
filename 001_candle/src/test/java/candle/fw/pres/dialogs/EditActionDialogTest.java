/*
 * Tests the dialog that edits an action against DialogDriver.SavingServer. The dialog is built on
 * the EDT, and its run method is queued with invokeLater because it shows the dialog. The test
 * thread then waits for the window and types into fields found by name. The first test checks the
 * required name and the cut lengths of the saved fields. The second opens the dialog three times
 * on the same cursored node, showing that a saved action is offered again and that OK saves over
 * it.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.ServerConnection;
import candle.fw.pres.PresentationAdapter;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

public class EditActionDialogTest {

    @After
    public void noServer() {
        ServerConnection.setConnection(null);
    }

    /**
     * A new char array is all '\0', and replacing that char fills the string. For example,
     * repeat('n', 3) gives "nnn".
     */
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    private static void type(JDialog d, String field, String text) {
        ((JTextComponent) DialogDriver.find(d, JTextComponent.class, field)).setText(text);
    }

    /** Name, description and action are cut to 128, 256 and 512 characters; OK saves the action. */
    @Test
    public void editActionKeepsLengthsAndSaves() throws Exception {
        // The server is kept in a local so the test can check that nothing was saved after the
        // refused name.
        DialogDriver.SavingServer server = new DialogDriver.SavingServer();
        ServerConnection.setConnection(server);
        final EditActionDialog[] dialog = new EditActionDialog[1];
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                dialog[0] = new EditActionDialog(null, "Edit Action", new Hashtable());
            }
        });
        final JDialog d = (JDialog) dialog[0].getComponent();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog[0].run();
            }
        });
        DialogDriver.waitFor(JTextComponent.class);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A name of only spaces is refused with ACTION_NAME_REQUIRED, and the server stays
                // empty.
                type(d, "nameField", "   ");
                dialog[0].editOK(null);
            }
        });
        assertEquals(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACTION_NAME_REQUIRED"),
                DialogDriver.closeMessage());
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                assertTrue(d.isShowing());
                assertTrue(server.saved.isEmpty());
                // The name is 208 characters: Restart, an en dash and 200 n's. It is saved as
                // Restart and 121 n's, 128 characters in all, without the dash. The description is
                // cut from 300 to 256 characters and the action from 600 to 512.
                type(d, "nameField", "Restart\u2013" + repeat('n', 200));
                type(d, "descField", repeat('d', 300));
                type(d, "actionField", repeat('a', 600));
                dialog[0].editOK(null);
            }
        });
        // A valid OK disposes the dialog, so it is no longer displayable.
        assertFalse(d.isDisplayable());

        String name = "Restart" + repeat('n', 121);
        // SavingServer keys on type and id, so the read uses the saved name as its id.
        PBasedRequest read = RequestFactory.makeRequest("ACTION", 0, name, name);
        read.execute();
        PBased action = (PBased) read.getResult();
        assertEquals(name, action.getProperty("-1022"));
        assertEquals(256, ((String) action.getProperty("-1023")).length());
        assertEquals(512, ((String) action.getProperty("-17009")).length());
    }

    /** Opens the dialog raised on ctx, types the action's command, presses OK; returns the fields it opened with. */
    private static String[] editCommand(final Hashtable ctx, final String command) throws Exception {
        final EditActionDialog[] dialog = new EditActionDialog[1];
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                dialog[0] = new EditActionDialog(null, "Edit Action", ctx);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog[0].run();
            }
        });
        final JDialog d = DialogDriver.waitFor(JTextComponent.class);
        final String[] shown = new String[3];
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                String[] fields = {"nameField", "descField", "actionField"};
                for (int i = 0; i < 3; i++)
                    shown[i] = ((JTextComponent) DialogDriver.find(d, JTextComponent.class, fields[i])).getText();
                if (shown[0].length() == 0) {
                    type(d, "nameField", "clear_temp");
                    type(d, "descField", "Clears temp files");
                }
                type(d, "actionField", command);
                dialog[0].editOK(null);
            }
        });
        assertFalse(d.isDisplayable());
        return shown;
    }

    /** Raised again on a system of the kind it was saved for, the dialog shows the action; OK saves over it. */
    @Test
    public void reopensWithTheActionSavedForTheKindOfSystem() throws Exception {
        ServerConnection.setConnection(new DialogDriver.SavingServer());
        // A navigator whose component is null is enough for the dialog, which takes the cursored
        // node HOSTB from it through the context key -4301.
        PresentationAdapter navigator = new PresentationAdapter() {
            public Object getComponent() {
                return null;
            }
        };
        PBasedModel hostb = new PBasedModel("HOSTB", "NODE", "hostb");
        hostb.putProperty("-1032", "0000000000000000000000000000000100001000001");
        navigator.setCursoredObject(hostb);
        Hashtable ctx = new Hashtable();
        ctx.put("-4301", navigator);
        // The first open shows no command and saves the .tmp one. The second shows the saved name,
        // description and .tmp command, then saves .bak. The third shows .bak, so the second OK
        // replaced the command.
        assertEquals("", editCommand(ctx, "del /q C:\\Temp\\*.tmp")[2]);
        String[] shown = editCommand(ctx, "del /q C:\\Temp\\*.bak");
        assertEquals("clear_temp", shown[0]);
        assertEquals("Clears temp files", shown[1]);
        assertEquals("del /q C:\\Temp\\*.tmp", shown[2]);
        assertEquals("del /q C:\\Temp\\*.bak", editCommand(ctx, "")[2]);
    }
}
