package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog window: a client pane for the subclass's content, a row of standard buttons chosen by
 * a mask of EditButtonPanel ids and, when asked for, a status line. A button calls the matching
 * editXxx method, which subclasses override; closing the window is a Cancel. run() shows the
 * dialog (a modal one returns once it ends); end() ends it and lets its window go. As an Adapter
 * it belongs to the client window (CNPAppContext) of the dialog that owns it, else the main one.
 */
public class DialogAdapter extends Adapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("DialogAdapter", "candle.fw.pres", "1.0");

    /** The window; null after cleanup. */
    protected JDialog dialog;

    private JPanel clientPane = new JPanel(new BorderLayout());
    /** The button row. */
    protected EditButtonPanel buttonPanel;
    private JLabel status;
    private WindowListener closer;

    /**
     * A dialog owned by parent's window (parent itself when it is a window).
     * @param buttons the EditButtonPanel ids of the standard buttons, or-ed
     * @param statusLine whether the dialog has a status line (setStatus)
     */
    public DialogAdapter(Container parent, boolean modal, int buttons, boolean statusLine) {
        Function f = unit.entry(entryOf.Public, "DialogAdapter(Container,boolean,int,boolean)");
        Window owner = parent == null || parent instanceof Window ? (Window) parent
                : SwingUtilities.getWindowAncestor(parent);
        dialog = new JDialog(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        dialog.getRootPane().putClientProperty(DialogAdapter.class, this);
        DialogAdapter ownerAdapter = ownerAdapter();
        setAppContext(ownerAdapter != null ? ownerAdapter.getAppContext() : CNPClientMgr.getDefaultAppContext());
        buttonPanel = new EditButtonPanel(this, buttons);
        JPanel south = new JPanel(new BorderLayout());
        south.add(buttonPanel, BorderLayout.EAST);
        if (statusLine) {
            status = new JLabel(" ");
            south.add(status, BorderLayout.CENTER);
        }
        dialog.getContentPane().add(clientPane, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        closer = new java.awt.event.WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                Component c = getInitialFocusComponent();
                if (c != null)
                    c.requestFocusInWindow();
            }

            public void windowClosing(WindowEvent e) {
                editCancel(new EditEvent(DialogAdapter.this, EditButtonPanel.CANCEL));
            }
        };
        dialog.addWindowListener(closer);
        f.exit();
    }

    /** The DialogAdapter whose window owns this one, or null. */
    private DialogAdapter ownerAdapter() {
        Window w = dialog == null ? null : dialog.getOwner();
        return w instanceof JDialog ? (DialogAdapter) ((JDialog) w).getRootPane().getClientProperty(DialogAdapter.class)
                : null;
    }

    /** The edit adapter enclosing this dialog: that of the dialog owning it, if any. */
    public Adapter getEditAdapter(CNPAppContext ctx) {
        DialogAdapter owner = ownerAdapter();
        return owner == null ? null : owner.getEditAdapter(ctx);
    }

    public EditButtonPanel getButtonPanel() {
        return buttonPanel;
    }

    /** The pane the subclass puts its content in (a BorderLayout). */
    public JPanel getClientPane() {
        return clientPane;
    }

    public Window getWindow() {
        return dialog;
    }

    /** The dialog window, null after cleanup. */
    public Object getComponent() {
        return dialog;
    }

    /** The component that gets the focus when the dialog opens: by default its default button. */
    protected Component getInitialFocusComponent() {
        return dialog == null ? null : dialog.getRootPane().getDefaultButton();
    }

    /** Override to load the model into the client pane; false when it cannot be shown. */
    public boolean updateClientFromModel() {
        return true;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    public void setModal(boolean modal) {
        dialog.setModal(modal);
    }

    public void setStatus(String text) {
        if (status != null)
            status.setText(text);
    }

    public void setPosition(Point p) {
        dialog.setLocation(p);
    }

    /** Places the dialog at p (relative to relativeTo, or on the screen), kept within the screen. */
    public void setSuitableLocation(Point p, Component relativeTo) {
        Point at = FW_Utility.getSuitableLocation(p, dialog.getSize(), relativeTo);
        if (relativeTo != null)
            SwingUtilities.convertPointToScreen(at, relativeTo);
        dialog.setLocation(at);
    }

    public void addWindowListener(WindowListener l) {
        dialog.addWindowListener(l);
    }

    public void setVisible(boolean visible) {
        if (dialog != null)
            dialog.setVisible(visible);
    }

    /** Shows the dialog; for a modal one, returns when it has ended. */
    public void run() {
        Function f = unit.entry(entryOf.Public, "run()");
        setVisible(true);
        f.exit();
    }

    /** Ends the dialog: hides it (a modal run returns) and lets its window go. */
    public void end() {
        Function f = unit.entry(entryOf.Public, "end()");
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
        f.exit();
    }

    /** Lets the window go. */
    public void close() {
        if (dialog != null)
            dialog.dispose();
    }

    public void editOK(EditEvent e) {
        end();
    }

    public void editCancel(EditEvent e) {
        end();
    }

    public void editClose(EditEvent e) {
        end();
    }

    public void editApply(EditEvent e) {
    }

    public void editTest(EditEvent e) {
    }

    public void editHelp(EditEvent e) {
    }

    /** Closes the window and drops it; getComponent is null afterwards. */
    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        if (dialog != null) {
            dialog.removeWindowListener(closer);
            dialog.getRootPane().putClientProperty(DialogAdapter.class, null);
            close();
        }
        buttonPanel.cleanup();
        clientPane.removeAll();
        dialog = null;
        super.cleanup();
        f.exit();
    }

    /**
     * The button row of a DialogAdapter. The standard buttons are named by id (OK, CANCEL, APPLY,
     * HELP, TEST, CLOSE, which are also the bits of a dialog's button mask); pressing one calls the
     * dialog's matching editXxx method with an EditEvent of that id.
     */
    public static class EditButtonPanel extends JPanel implements ActionListener {
        static Unit unit = new Unit("EditButtonPanel", "candle.fw.pres", "1.0");

        public static final int OK = 1;
        public static final int CANCEL = 2;
        public static final int APPLY = 4;
        public static final int HELP = 8;
        public static final int TEST = 16;
        public static final int CLOSE = 128;

        /** The standard ids in the order a mask shows them, with the ResString key of each label. */
        private static final int[] IDS = { OK, CANCEL, APPLY, TEST, CLOSE, HELP };
        private static final String[] KEYS = { "OK", "CANCEL", "APPLY", "TEST", "CLOSE", "HELP" };

        private DialogAdapter owner;
        private Hashtable buttons = new Hashtable();

        /** The standard buttons of mask, in the order of IDS. */
        public EditButtonPanel(DialogAdapter owner, int mask) {
            super(new FlowLayout(FlowLayout.RIGHT));
            this.owner = owner;
            Array items = new Array();
            for (int i = 0; i < IDS.length; i++)
                if ((mask & IDS[i]) != 0)
                    items.add(Integer.valueOf(IDS[i]));
            setButtonPanel(items);
        }

        /**
         * Replaces the row by items in their order: an Integer is the standard button of that id, a
         * JButton is shown as given (its owner listens to it). OK becomes the default button.
         */
        public void setButtonPanel(Array items) {
            Function f = unit.entry(entryOf.Public, "setButtonPanel(Array)");
            removeButtons();
            for (Enumeration e = items.elements(); e.hasMoreElements();) {
                Object item = e.nextElement();
                if (item instanceof JButton) {
                    add((JButton) item);
                    continue;
                }
                int id = ((Integer) item).intValue();
                String key = "OK";
                for (int i = 0; i < IDS.length; i++)
                    if (IDS[i] == id)
                        key = KEYS[i];
                JButton b = new JButton(ResString.getString(key));
                b.putClientProperty(EditButtonPanel.class, item);
                b.addActionListener(this);
                buttons.put(item, b);
                add(b);
                if (id == OK)
                    owner.dialog.getRootPane().setDefaultButton(b);
            }
            revalidate();
            f.exit();
        }

        /** The standard button of id, or null when the row has none. */
        public JButton getButton(int id) {
            return (JButton) buttons.get(Integer.valueOf(id));
        }

        public void setEnabled(int id, boolean enabled) {
            JButton b = getButton(id);
            if (b != null)
                b.setEnabled(enabled);
        }

        public void actionPerformed(ActionEvent e) {
            Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
            int id = ((Integer) ((JButton) e.getSource()).getClientProperty(EditButtonPanel.class)).intValue();
            EditEvent event = new EditEvent(owner, id);
            if (id == OK)
                owner.editOK(event);
            else if (id == CANCEL)
                owner.editCancel(event);
            else if (id == APPLY)
                owner.editApply(event);
            else if (id == HELP)
                owner.editHelp(event);
            else if (id == TEST)
                owner.editTest(event);
            else if (id == CLOSE)
                owner.editClose(event);
            f.exit();
        }

        private void removeButtons() {
            for (Enumeration e = buttons.elements(); e.hasMoreElements();)
                ((JButton) e.nextElement()).removeActionListener(this);
            buttons.clear();
            removeAll();
        }

        public void cleanup() {
            removeButtons();
            owner = null;
        }
    }
}
