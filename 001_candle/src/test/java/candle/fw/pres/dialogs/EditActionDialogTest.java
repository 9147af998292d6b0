package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.ServerConnection;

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

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    private static void type(JDialog d, String field, String text) {
        ((JTextComponent) DialogDriver.find(d, JTextComponent.class, field)).setText(text);
    }

    /** Name, description and action are cut to 128, 256 and 512 characters; OK saves the action. */
    @Test
    public void editActionKeepsLengthsAndSaves() throws Exception {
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
                type(d, "nameField", "Restart\u2013" + repeat('n', 200));
                type(d, "descField", repeat('d', 300));
                type(d, "actionField", repeat('a', 600));
                dialog[0].editOK(null);
            }
        });
        assertFalse(d.isDisplayable());

        String name = "Restart" + repeat('n', 121);
        PBasedRequest read = RequestFactory.makeRequest("ACTION", 0, name, name);
        read.execute();
        PBased action = (PBased) read.getResult();
        assertEquals(name, action.getProperty("-1022"));
        assertEquals(256, ((String) action.getProperty("-1023")).length());
        assertEquals(512, ((String) action.getProperty("-17009")).length());
    }
}
