/*
 * Callers make the dialog with make, may set the selection limit and the preselects, then call
 * prepComponent to fill and place the list before running it modally. The list allows several
 * intervals to be picked at once. OK checks the pick against the limit and either keeps the dialog
 * open with a status message or stores the picks and closes. Cancel clears any stored result.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Picks the situations a correlated situation embeds: every situation the server knows except the
 * one being edited and those already embedded (the preselects), at most setNumberSelectable of
 * them. After a modal run, getSelectedSituations gives a SituationAttribute for each picked
 * situation, null when cancelled.
 */
public class CorrelatedSituationSelectionDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("CorrelatedSituationSelectionDialog", "candle.fw.pres.dialogs", "1.0");

    private String situationName;
    /**
     * Integer.MAX_VALUE means there is no limit until setNumberSelectable is called.
     */
    private int selectable = Integer.MAX_VALUE;
    /**
     * Never null, because setPreselects turns null into an empty Array, so prepComponent can loop
     * over it without a check.
     */
    private Array preselects = new Array();
    private DefaultListModel names = new DefaultListModel();
    private JList list = new JList(names);
    /**
     * Stays null until an OK passes the count check.
     */
    private Vector selected;
    private Container parent;

    public static CorrelatedSituationSelectionDialog make(Container parent, String situationName) {
        return new CorrelatedSituationSelectionDialog(parent, situationName);
    }

    private CorrelatedSituationSelectionDialog(Container parent, String situationName) {
        super(parent, true, EditButtonPanel.OK | EditButtonPanel.CANCEL, true);
        this.parent = parent;
        this.situationName = situationName;
        setTitle(KfwBundle.getBundle().getString("CORR_SELECT_TITLE"));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(300, 300));
        getClientPane().add(scroll);
    }

    /** The most situations that may be picked. */
    public void setNumberSelectable(int count) {
        selectable = count;
    }

    /** The situations already embedded (attributes whose "-1020" is the situation's name). */
    public void setPreselects(Array attrs) {
        preselects = attrs == null ? new Array() : attrs;
    }

    /** Fills the list from the server's situations. */
    public void prepComponent() {
        Function f = unit.entry(entryOf.Public, "prepComponent()");
        names.clear();
        // The preselected names are gathered first, so each server situation needs only one
        // contains check.
        Array taken = new Array();
        for (int i = 0; i < preselects.size(); i++)
            taken.add(((PBased) preselects.at(i)).getProperty("-1020"));
        Array all = SituationHelper.GetSituationNames(null, false);
        // A null result from the server leaves the list empty.
        for (int i = 0; all != null && i < all.size(); i++) {
            Object name = ((PBased) all.at(i)).getProperty("-1020");
            // If "A" is being edited and "B" is preselected, and the server has A, B and C, only C
            // is listed; nameless entries are skipped as well.
            if (name != null && !name.equals(situationName) && !taken.contains(name))
                names.addElement(name);
        }
        // The window is sized and placed only here, so this must be called before the dialog is
        // shown.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        f.exit();
    }

    /** SituationAttributes of the picked situations, null when cancelled. */
    public Vector getSelectedSituations() {
        return selected;
    }

    public void editOK(EditEvent e) {
        List picked = list.getSelectedValuesList();
        // With a limit of 2 and 3 picks, this returns before super.editOK, so the dialog stays
        // open and selected keeps its earlier value.
        if (picked.size() > selectable) {
            ResourceBundle msgs = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
            setStatus(FixMessageFormat.format(msgs.getString("SITPASTE_ERR_MAXEDOUT"),
                new Object[] {"" + AttributeSelectionDialog.MAX_CONDITIONS}));
            return;
        }
        // A new Vector is built on each accepted OK, holding the picks in list order.
        selected = new Vector();
        for (int i = 0; i < picked.size(); i++)
            selected.add(new SituationAttribute((String) picked.get(i)));
        super.editOK(e);
    }

    public void editCancel(EditEvent e) {
        // Clears the result of an earlier OK, so a cancelled run reports null.
        selected = null;
        super.editCancel(e);
    }
}
