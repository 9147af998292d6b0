package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestException;
import candle.fw.model.ServerConnection;
import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test help: a server that keeps what the client saves, and the windows the dialogs open. */
class DialogDriver {

    /** Operation 1 keeps the object sent under its type and id (a user only once); 0 gives it back, or all of the type for id "". */
    static class SavingServer extends ServerConnection {
        HashMap<String, Object> saved = new HashMap<String, Object>();

        public void execute(PBasedRequest r) throws RequestException {
            String key = r.getType() + "/" + r.getId();
            if (r.getOperation() == 1 && r.getType().equals("USER") && saved.containsKey(key))
                throw new RequestException(r.getId() + " exists already.");
            if (r.getOperation() == 1)
                saved.put(key, r.getObject());
            else if ("".equals(r.getId())) {
                Array all = new Array();
                for (String k : saved.keySet())
                    if (k.startsWith(r.getType() + "/"))
                        all.add(saved.get(k));
                r.setResult(all);
            } else
                r.setResult(saved.get(key));
        }
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The first showing dialog holding a component of kind c, waited for up to 10 s. */
    static JDialog waitFor(Class c) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find(w, c, null) != null)
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + c.getName());
    }

    /** The component of kind c (and name, unless null) in parent, or null. */
    static Component find(Container parent, Class c, String name) {
        for (Component child : parent.getComponents()) {
            if (c.isInstance(child) && (name == null || name.equals(child.getName())))
                return child;
            Component found = child instanceof Container ? find((Container) child, c, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Closes the message box that shows and gives its message. */
    static String closeMessage() throws Exception {
        final JDialog box = waitFor(JOptionPane.class);
        String message = String.valueOf(((JOptionPane) find(box, JOptionPane.class, null)).getMessage());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                box.dispose();
            }
        });
        return message;
    }
}
