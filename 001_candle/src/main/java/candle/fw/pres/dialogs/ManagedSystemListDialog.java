/*
 * Edits managed system lists held on the server through a two-list dialog. init fetches every list
 * and every system in one uncached call into knownLists and knownSystems, whose order matches the
 * rows of the two JLists. valueChanged maps the chosen list's members onto rows of the systems
 * list. Save and Delete send a request through send and then call init, so the dialog reloads from
 * the server after each change. A new list exists only locally until it is saved, and request
 * failures are shown in a message box while the dialog stays open.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the managed system lists on the server: the lists on the left, on the right the managed
 * systems with the members of the chosen list selected. New asks for a name, Save stores the
 * selected systems as the list's members (the list takes the system type of its first member),
 * Delete removes the list.
 */
public class ManagedSystemListDialog extends DialogAdapter implements ActionListener, ListSelectionListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ManagedSystemListDialog", "candle.fw.pres.dialogs", "1.0");

    private static final Bundle bundle = KfwBundle.getBundle();

    private JList lists = new JList();
    private JList systems = new JList();
    private JButton create = new JButton(bundle.getString("MSL_NEW"));
    private JButton save = new JButton(bundle.getString("MSL_SAVE"));
    private JButton delete = new JButton(bundle.getString("MSL_DELETE"));
    /**
     * Both sequences keep the same order as the rows of their JLists, so a selected index is used
     * directly as a position in them. Each init replaces both.
     */
    private Sequence knownLists = new Array();
    private Sequence knownSystems = new Array();
    private boolean changesMade = false;

    /** A dialog over parent's window; the workspace is the one the editor belongs to. */
    public static ManagedSystemListDialog make(Component parent, Workspace workspace, boolean modal) {
        // The workspace is not used, and a parent that is not a Container is passed on as null.
        return new ManagedSystemListDialog(parent instanceof Container ? (Container) parent : null, modal);
    }

    private ManagedSystemListDialog(Container parent, boolean modal) {
        super(parent, modal, DialogAdapter.EditButtonPanel.CLOSE | DialogAdapter.EditButtonPanel.HELP, false);
        setTitle(ResString.getString("EDITMSYSLIST"));
        JScrollPane left = new JScrollPane(lists);
        left.setBorder(BorderFactory.createTitledBorder(bundle.getString("MSL_LISTS")));
        JScrollPane right = new JScrollPane(systems);
        right.setBorder(BorderFactory.createTitledBorder(bundle.getString("MSL_MEMBERS")));
        JPanel center = new JPanel(new GridLayout(1, 2, 5, 5));
        center.add(left);
        center.add(right);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(create);
        buttons.add(save);
        buttons.add(delete);
        getClientPane().add(center, BorderLayout.CENTER);
        getClientPane().add(buttons, BorderLayout.SOUTH);
        create.addActionListener(this);
        save.addActionListener(this);
        delete.addActionListener(this);
        lists.addListSelectionListener(this);
    }

    /** Loads the lists and systems afresh from the server (no cached answer). */
    public void init() {
        Function f = unit.entry(entryOf.Public, "init()");
        // Caching is turned off before the fetch so that the reload after a save or delete does
        // not reuse an earlier answer.
        ManagedSystemListHelper.AllowMSLcaching(false);
        PBased all = ManagedSystemListHelper.GetManagedSystemLists("-16600", null);
        // A null answer leaves both lists empty, and a missing property falls back to an empty
        // Array.
        knownLists = all == null ? new Array() : (Sequence) all.getProperty("NODELIST", new Array());
        knownSystems = all == null ? new Array() : (Sequence) all.getProperty("-1043", new Array());
        lists.setListData(names(knownLists));
        systems.setListData(names(knownSystems));
        getWindow().pack();
        getWindow().setLocationRelativeTo(getWindow().getOwner());
        // Called with null to apply the current selection. After setListData there is none, so
        // Save and Delete start disabled and no members are selected.
        valueChanged(null);
        f.exit();
    }

    /**
     * Takes each item's "-1020" value in sequence order, so row i always shows item i.
     */
    private static Vector names(Sequence items) {
        Vector names = new Vector();
        for (int i = 0; i < items.size(); i++)
            names.addElement(((PBased) items.at(i)).getProperty("-1020"));
        return names;
    }

    /** True when a list was saved or deleted. */
    public boolean wereChangesMade() {
        return changesMade;
    }

    /** A chosen list shows its members selected. */
    public void valueChanged(ListSelectionEvent e) {
        int at = lists.getSelectedIndex();
        systems.clearSelection();
        // Members are matched to systems by each system's "-1020" value. For example, members [A,
        // C] against systems [A, B, C] select rows 0 and 2. A member with no matching system
        // selects nothing, and a list without the member property selects no rows.
        Sequence members = at < 0 ? null : (Sequence) ((PBased) knownLists.at(at)).getProperty("-1043");
        for (int i = 0; members != null && i < knownSystems.size(); i++)
            for (int j = 0; j < members.size(); j++)
                if (members.at(j).equals(((PBased) knownSystems.at(i)).getProperty("-1020")))
                    systems.addSelectionInterval(i, i);
        save.setEnabled(at >= 0);
        delete.setEnabled(at >= 0);
    }

    public void actionPerformed(ActionEvent e) {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        try {
            if (e.getSource() == create) {
                String name = JOptionPane.showInputDialog(dialog, bundle.getString("MSL_NAME"));
                // A cancelled prompt returns null and a blank name is ignored. The new list gets
                // an empty member sequence and is not sent to the server until Save.
                if (name != null && name.trim().length() > 0) {
                    PBasedModel list = new PBasedModel(name.trim(), "NODELIST", name.trim());
                    list.putProperty("-1043", new Array());
                    ((Array) knownLists).add(list);
                    lists.setListData(names(knownLists));
                    // Selecting the new last row fires valueChanged, which clears the member
                    // selection and enables Save and Delete.
                    lists.setSelectedIndex(knownLists.size() - 1);
                }
            } else if (e.getSource() == save)
                saveList((PBased) knownLists.at(lists.getSelectedIndex()));
            else if (e.getSource() == delete) {
                String name = (String) lists.getSelectedValue();
                if (JOptionPane.showConfirmDialog(dialog, bundle.getString("MSL_DELETE") + " " + name + "?", dialog.getTitle(),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // Delete sends operation 2 with no list object, and init then reloads so the
                    // list disappears from the dialog.
                    send(2, name, null);
                    init();
                }
            }
        } catch (RequestException x) {
            // Errors from saveList and send, including an empty member selection, end here and
            // leave the dialog open with its current lists.
            JOptionPane.showMessageDialog(dialog, x.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
        }
        f.exit();
    }

    /** Stores the selected systems as the members of list. */
    private void saveList(PBased list) throws RequestException {
        int[] rows = systems.getSelectedIndices();
        // An empty selection is refused before any request is made, so a list is never saved
        // without members.
        if (rows.length == 0)
            throw new RequestException(bundle.getString("MSL_NO_MEMBERS"));
        Array members = new Array();
        for (int i = 0; i < rows.length; i++)
            members.add(((PBased) knownSystems.at(rows[i])).getProperty("-1020"));
        String name = (String) list.getProperty("-1020");
        // A fresh model is sent in place of the listed one. It carries only the selected members
        // and the value derived from the first selected system.
        PBasedModel saved = new PBasedModel(name, "NODELIST", name);
        saved.putProperty("-1043", members);
        try {
            // getSelectedIndices is ascending, so the lowest selected row feeds the Affinity. Any
            // exception from it becomes a RequestException so the message box reports it.
            saved.putProperty("-1032", new Affinity((String) ((PBased) knownSystems.at(rows[0])).getProperty("-1032"))
                    .systems().toString());
        } catch (Exception badAffinity) {
            throw new RequestException(badAffinity.toString());
        }
        // Operation 1 sends the new contents. init then reloads, which also clears the list
        // selection and disables Save and Delete.
        send(1, name, saved);
        init();
    }

    private void send(int operation, String name, PBased list) throws RequestException {
        PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEM", operation, "NODELIST", name);
        request.setObject(list);
        request.execute();
        // Set only after execute returns, so a failed request does not count as a change.
        changesMade = true;
    }

    public void editHelp(EditEvent e) {
        HelpManager.loadTopic("kfw.dialog.managedsystemlist", dialog);
    }

    /** Runs the dialog and lets it go when it ends. */
    public void run() {
        super.run();
        // cleanup follows super.run(), so the dialog is released when run returns.
        cleanup();
    }
}
