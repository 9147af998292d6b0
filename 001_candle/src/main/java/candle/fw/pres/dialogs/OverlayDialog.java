/*
 * Builds one check box per column of the view's table model. A box starts checked when the
 * column's id is already in the state's overlay array. On OK the checked ids are written back as a
 * new String[]. boxes and ids are parallel vectors, so entry i of each belongs to column i. Cancel
 * leaves the state untouched because only editOK writes.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The Overlay dialog of a chart's plot page: the columns of the view's result to draw as an
 * overlay against the right value axis, kept in the state as "-4248" (a String[] of column ids).
 * OK writes the choice, Cancel drops it.
 */
public class OverlayDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("OverlayDialog", "candle.fw.pres.dialogs", "1.0");

    private MutablePBased state;
    private Vector boxes = new Vector();
    private Vector ids = new Vector();

    public OverlayDialog(Frame owner, MutablePBased theState, PBasedModel model) {
        super(owner, true, DialogAdapter.EditButtonPanel.OK | DialogAdapter.EditButtonPanel.CANCEL, false);
        Function f = unit.entry(entryOf.Public, "OverlayDialog(Frame,MutablePBased,PBasedModel)");
        state = theState;
        setTitle(KfwBundle.getBundle().getString("KFWz003207s"));
        Object chosen = state.getProperty("-4248");
        // Any other value in the state, including null, counts as no columns chosen.
        java.util.List was = chosen instanceof String[] ? Arrays.asList((String[]) chosen) : new Vector();
        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        // A model that is not a PBasedTable gives an empty dialog, and OK then writes an empty
        // array.
        for (int i = 0; model instanceof PBasedTable && i < ((PBasedTable) model).getColumnCount(); i++) {
            PBased col = (PBased) ((PBasedTable) model).getColumn(i);
            // The label goes through String.valueOf, so a missing "-1022" value shows as "null".
            // The initial check compares "-1020" values with equals against the stored strings.
            JCheckBox box = new JCheckBox(String.valueOf(col.getProperty("-1022")), was.contains(col.getProperty("-1020")));
            boxes.addElement(box);
            ids.addElement(col.getProperty("-1020"));
            list.add(box);
        }
        getClientPane().add(list, BorderLayout.CENTER);
        dialog.pack();
        f.exit();
    }

    public void editOK(EditEvent e) {
        Vector chosen = new Vector();
        for (int i = 0; i < boxes.size(); i++)
            if (((JCheckBox) boxes.elementAt(i)).isSelected())
                chosen.addElement(String.valueOf(ids.elementAt(i)));
        state.putProperty("-4248", chosen.toArray(new String[chosen.size()]));
        super.editOK(e);
    }
}
