package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A PBasedTable as a Swing TableModel: all of its columns, or some of them after a row number
 * column (the locked part of a table view). Changes made to the table itself reach the JTable.
 */
public class TableModelAdapter extends AbstractTableModel implements PBasedTable.Listener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TableModelAdapter", "candle.fw.pres.adapters", "1.0");

    /** The column object of the row number column. */
    static final PBasedModel ROW_NUMBER = new PBasedModel("ROW_NUMBER", "COLUMN", "");

    private PBasedTable table;
    /** The table columns shown, null for all. */
    private int[] shown;
    private boolean rowNumbers;
    private boolean editable = false;
    private boolean settingCell = false;

    public TableModelAdapter(PBasedTable theTable) {
        this(theTable, null, false);
    }

    /** Shows the table columns listed in shown (all when null), after a row number column if rowNumbers. */
    TableModelAdapter(PBasedTable theTable, int[] shown, boolean rowNumbers) {
        table = theTable;
        this.shown = shown;
        this.rowNumbers = rowNumbers;
        table.addPBasedTableListener(this);
    }

    public PBasedTable getTable() {
        return table;
    }

    public void setEditable(boolean isEditable) {
        editable = isEditable;
    }

    /** The table column shown at column c, -1 for the row number column. */
    private int tableColumn(int c) {
        int i = rowNumbers ? c - 1 : c;
        return shown == null || i < 0 ? i : shown[i];
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public int getColumnCount() {
        return (rowNumbers ? 1 : 0) + (shown == null ? table.getColumnCount() : shown.length);
    }

    /** The column object (usually an Attribute) of column c. */
    public Object getColumn(int c) {
        int t = tableColumn(c);
        return t < 0 ? ROW_NUMBER : table.getColumn(t);
    }

    /** The caption of a column: its "-16009" caption, else its "-1022" name, resolved. */
    public String getColumnName(int c) {
        Object col = getColumn(c);
        if (col == ROW_NUMBER || !(col instanceof PBased))
            return col == ROW_NUMBER ? "" : String.valueOf(col);
        PBased p = (PBased) col;
        Object caption = p.getProperty("-16009") != null ? p.getProperty("-16009") : p.getProperty("-1022", "");
        return NamedAttributeHelper.resolveText(String.valueOf(caption));
    }

    /** The index of the column whose caption (as stored or resolved), name or id is name; -1 if none. */
    public int getColumnIndexUsingName(String name) {
        for (int c = 0; c < getColumnCount(); c++) {
            Object col = getColumn(c);
            if (col == ROW_NUMBER || !(col instanceof PBased))
                continue;
            PBased p = (PBased) col;
            if (name.equals(p.getProperty("-16009")) || name.equals(getColumnName(c))
                    || name.equals(p.getProperty("-1022")) || name.equals(p.getProperty("-1020")))
                return c;
        }
        return -1;
    }

    /** The column objects, in column order. */
    public Enumeration getColumnElements() {
        Vector cols = new Vector();
        for (int c = 0; c < getColumnCount(); c++)
            cols.addElement(getColumn(c));
        return cols.elements();
    }

    /** The row object (a PBasedTable.Row) at row r. */
    public Object getRow(int r) {
        return table.getRow(r);
    }

    public Object getValueAt(int r, int c) {
        int t = tableColumn(c);
        return t < 0 ? Integer.valueOf(r + 1) : table.getCell(r, t);
    }

    public boolean isCellEditable(int r, int c) {
        return editable && tableColumn(c) >= 0;
    }

    public void setValueAt(Object value, int r, int c) {
        settingCell = true;
        try {
            table.setCell(r, tableColumn(c), value);
        } finally {
            settingCell = false;
        }
        fireTableCellUpdated(r, c);
    }

    /** Removes the table column shown at column c from the table. */
    public void removeVisibleColumn(Integer c) {
        Function f = unit.entry(entryOf.Public, "removeVisibleColumn(Integer)");
        int t = tableColumn(c.intValue());
        if (shown != null) {
            int[] rest = new int[shown.length - 1];
            for (int i = 0, j = 0; i < shown.length; i++)
                if (shown[i] != t)
                    rest[j++] = shown[i] > t ? shown[i] - 1 : shown[i];
            shown = rest;
        }
        table.removeColumn(t);
        f.exit();
    }

    /** Stops following the table's changes. */
    public void cleanup() {
        table.removePBasedTableListener(this);
    }

    public void columnAdded(PBasedEvent evt) {
        fireTableStructureChanged();
    }

    public void columnRemoved(PBasedEvent evt) {
        fireTableStructureChanged();
    }

    public void elementAdded(PBasedEvent evt) {
        int last = table.getRowCount() - 1;
        fireTableRowsInserted(last, last);
    }

    /** A cell set on the table itself (not through setValueAt): every row is redrawn. */
    public void cellReplaced(PBasedEvent evt) {
        if (!settingCell && table.getRowCount() > 0)
            fireTableRowsUpdated(0, table.getRowCount() - 1);
    }
}
