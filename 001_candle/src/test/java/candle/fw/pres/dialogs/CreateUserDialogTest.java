/*
 * Tests the dialog for creating a user, both through the administration action and by building the
 * dialog directly. The action test runs createUser on its own thread and drives the modal dialog
 * from the test thread through DialogDriver's EDT helpers. It checks the refusal message for a bad
 * distinguished name and the object saved in DialogDriver.SavingServer. The other tests check the
 * handler's name rule, the values copied into the PBasedPanelDataPool, and the help window that
 * opens for the dialog's topic.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.ServerConnection;

import java.awt.Window;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class CreateUserDialogTest {

    /**
     * The connection is static, so clearing it after each test keeps a server installed by one
     * test out of the next.
     */
    @After
    public void noServer() {
        ServerConnection.setConnection(null);
    }

    private static void type(JDialog d, String field, String text) {
        ((JTextField) DialogDriver.find(d, JTextField.class, field)).setText(text);
    }

    /** The administration action: a name that is no DN is refused, a DN is saved and read back. */
    @Test
    public void createUserRefusesBadNameAndSavesGoodOne() throws Exception {
        ServerConnection.setConnection(new DialogDriver.SavingServer());
        // createUser runs on a separate thread, and its Boolean result is read only after the
        // second OK, once the dialog has closed.
        FutureTask<Boolean> action = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() {
                return CreateUserActionHandler.createUser(null, true);
            }
        });
        new Thread(action).start();
        final JDialog d = DialogDriver.waitFor(JTextField.class);
        final JButton ok = d.getRootPane().getDefaultButton();
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                type(d, "USER_ID", "jdoe");
                type(d, "USER_NAME", "John Doe");
                type(d, "USER_DN", "John Doe");
            }
        });
        // The failing OK click is queued rather than run with onEdt, because it opens a message
        // box. closeMessage then waits for that box and returns its text.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ok.doClick();
            }
        });
        assertEquals(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("INVALID_DN"),
                DialogDriver.closeMessage());
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // After the refused DN the dialog stays showing, so the same fields are retyped
                // and OK is pressed again on the same button.
                assertTrue(d.isShowing());
                type(d, "USER_DN", "cn=John Doe,ou=users,o=example");
                ok.doClick();
            }
        });
        assertTrue(action.get());

        // Operation 0 reads back what SavingServer stored under USER/jdoe. The DN is kept under DN
        // and the name under -1022, with the type USER.
        PBasedRequest read = RequestFactory.makeRequest("USER", 0, "", "jdoe");
        read.execute();
        PBased user = (PBased) read.getResult();
        assertEquals("cn=John Doe,ou=users,o=example", user.getProperty("DN"));
        assertEquals("John Doe", user.getProperty("-1022"));
        assertEquals("USER", user.getProperty("-1021"));
    }

    /** The handler's rule for a distinguished name, and the panel's values in the pool by name. */
    @Test
    public void handlerChecksTheNameAndFillsThePool() throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                PBasedPanelDataPool pool = new PBasedPanelDataPool();
                // A value put in the pool before construction appears in the USER_DN field.
                pool.setInitialValue("USER_DN", "cn=staff,o=example");
                CreateUserDialog d = new CreateUserDialog(null, null, "t", pool, false);
                JDialog w = (JDialog) d.getComponent();
                CreateUserPanelHandler h = (CreateUserPanelHandler) ((candle.kjr.panel.CPanel) DialogDriver.find(w,
                        candle.kjr.panel.CPanel.class, null)).getClassHandler();
                assertEquals("cn=staff,o=example", ((JTextField) DialogDriver.find(w, JTextField.class, "USER_DN")).getText());
                // Each of these is refused: empty, no equals sign, an empty value, an empty part
                // between commas, and an empty attribute type. The accepted value shows that
                // surrounding spaces and a + joining two parts pass.
                String[] bad = { "", "staff", "cn=", "cn=a,,o=b", "=x" };
                for (int i = 0; i < bad.length; i++) {
                    type(w, "USER_DN", bad[i]);
                    assertFalse(bad[i], h.isValidDName());
                }
                type(w, "USER_DN", " cn=a+sn=b, o=example ");
                assertTrue(h.isValidDName());
                // With the id _STAFF, updateModelFromClient writes the id and the type USERGROUP
                // into the pool. The id field's limit is 32 characters.
                type(w, "USER_ID", "_STAFF");
                d.updateModelFromClient();
                assertEquals("_STAFF", pool.getCurrentValue("USER_ID"));
                assertEquals("USERGROUP", pool.getCurrentValue("-1021"));
                assertEquals(32, ((candle.kjr.swing.FixedLengthTextField) DialogDriver.find(w, JTextField.class, "USER_ID"))
                        .getMaxLength());
                d.cleanup();
            }
        });
    }

    /** Help opens the help window on the topic's shipped page. */
    @Test
    public void helpOpensTheCreateUserPage() throws Exception {
        final CreateUserDialog[] d = new CreateUserDialog[1];
        // A one-element array carries the dialog out of the lambda, because lambdas can only read
        // effectively final locals.
        DialogDriver.onEdt(() -> d[0] = new CreateUserDialog(null, null, "t", new PBasedPanelDataPool(), true));
        javax.swing.SwingUtilities.invokeLater(() -> d[0].editHelp(null));
        JFrame help = null;
        // Polls up to 200 times at 50 ms (about 10 s) for a showing JFrame titled with the help
        // topic. The page loaded in it must end with that topic's html file.
        for (int i = 0; help == null && i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && w.isShowing() && "kfw.dialog.createuser".equals(((JFrame) w).getTitle()))
                    help = (JFrame) w;
        assertNotNull("no help window", help);
        JEditorPane page = (JEditorPane) DialogDriver.find(help, JEditorPane.class, null);
        assertTrue(page.getPage().toString().endsWith("/help/kfw.dialog.createuser.html"));
        help.dispose();
        DialogDriver.onEdt(() -> d[0].cleanup());
    }
}
