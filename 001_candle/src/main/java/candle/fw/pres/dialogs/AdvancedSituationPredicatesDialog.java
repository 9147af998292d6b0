/*
 * Edits two properties of a situation model in an OK/Cancel dialog: a persistence count in a
 * spinner and a display item in a combo box. The constructor fills the combo with an empty choice,
 * then the eligible column ids of the predicate table adapter's grid, then the stored value, and
 * selects the stored value. editOK compares the edited values with the stored ones and writes all
 * three properties only when something differs, before the base class completes the OK.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.SituationAttribute;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The advanced options of a situation's condition: how many consecutive samples the condition
 * must be true for before the situation is raised ("-17026", at least 1), and the display item
 * ("-17027"): the attribute of the grid whose value tells the rows of a multi-row table apart, so
 * each row raises its own event ("" none). OK writes them into the model (marking it changed).
 */
public class AdvancedSituationPredicatesDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("AdvancedSituationPredicatesDialog", "candle.fw.pres.dialogs", "1.0");

    private PBasedModel model;
    private JSpinner persist;
    private JComboBox displayItem = new JComboBox();

    public AdvancedSituationPredicatesDialog(Frame owner, PredicateTableAdapter pta, PBasedModel model) {
        super(owner, true, EditButtonPanel.OK | EditButtonPanel.CANCEL, false);
        Function f = unit.entry(entryOf.Public, "AdvancedSituationPredicatesDialog(Frame,PredicateTableAdapter,PBasedModel)");
        this.model = model;
        Bundle bundle = KfwBundle.getBundle();
        setTitle(bundle.getString("ADV_SIT_TITLE"));
        // A missing count defaults to 1.
        int count = ((Number) model.getProperty("-17026", Integer.valueOf(1))).intValue();
        // The count is raised to at least 1, so a stored 0 opens at the spinner's minimum of 1.
        persist = new JSpinner(new SpinnerNumberModel(Math.max(count, 1), 1, 9999, 1));
        displayItem.addItem("");
        // When the adapter's model is not a PBasedTable an empty table is used, so only the empty
        // choice and the stored value are offered.
        PBasedTable grid = pta.getModel() instanceof PBasedTable ? (PBasedTable) pta.getModel() : new PBasedTable();
        for (int c = 0; c < grid.getColumnCount(); c++) {
            Object id = ((PBased) grid.getColumn(c)).getProperty("-1020");
            // SituationAttribute columns, columns without an id and ids already listed are
            // skipped.
            if (!(grid.getColumn(c) instanceof SituationAttribute) && id != null && indexOf(id) < 0)
                displayItem.addItem(id);
        }
        Object current = model.getProperty("-17027", "");
        // A stored item that no column offers, say "X" with no matching column, is appended so it
        // can still be shown selected.
        if (indexOf(current) < 0)
            displayItem.addItem(current);
        displayItem.setSelectedItem(current);
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 0;
        p.add(new JLabel(bundle.getString("ADV_SIT_PERSIST")), gc);
        p.add(persist, gc);
        gc.gridy = 1;
        p.add(new JLabel(bundle.getString("ADV_SIT_DISPLAY")), gc);
        gc.fill = GridBagConstraints.HORIZONTAL;
        p.add(displayItem, gc);
        getClientPane().add(p);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        f.exit();
    }

    /**
     * Items are compared by equals, so the same id from two columns is listed once.
     */
    private int indexOf(Object item) {
        for (int i = 0; i < displayItem.getItemCount(); i++)
            if (displayItem.getItemAt(i).equals(item))
                return i;
        return -1;
    }

    /** Writes the persistence count and display item; the model is marked changed when they differ. */
    public void editOK(EditEvent e) {
        Integer count = (Integer) persist.getValue();
        String item = String.valueOf(displayItem.getSelectedItem());
        // The defaults match the constructor's, so with nothing stored, count 1 and item "" write
        // nothing, while count 3 writes all three properties.
        if (!count.equals(model.getProperty("-17026", Integer.valueOf(1))) || !item.equals(model.getProperty("-17027", ""))) {
            model.putProperty("-17026", count);
            model.putProperty("-17027", item);
            model.putProperty("-17037", Boolean.TRUE);
        }
        super.editOK(e);
    }
}
