package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Sequence;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A table: a sequence of columns (usually Attributes) and rows of cells, one cell per column, plus
 * the table's own properties. A new cell is "" until it is set. Table listeners hear of columns
 * added or removed, rows added and cells replaced.
 */
public class PBasedTable extends PBasedModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("PBasedTable", "candle.fw.model", "1.0");

    /** Told of changes to the table's columns, rows and cells. */
    public interface Listener {
        /** "-15000" holds the column added. */
        void columnAdded(PBasedEvent evt);
        /** "-15000" holds the column removed. */
        void columnRemoved(PBasedEvent evt);
        /** "-15000" holds the row added. */
        void elementAdded(PBasedEvent evt);
        /** "-15000" holds the cell's old value, "-15010" its new one. */
        void cellReplaced(PBasedEvent evt);
    }

    /** A row of a table: its cells, and its own properties. */
    public static class Row extends PBasedArray {
        private transient PBasedTable table;

        public Row(PBasedTable table, Sequence cells) {
            super(cells);
            this.table = table;
        }

        /** The row's own property, else the cell of the column with that id or column name. */
        public Object getProperty(String id) {
            Object value = super.getProperty(id);
            for (int c = 0; value == null && table != null && c < table.getColumnCount() && c < size(); c++) {
                PBased col = (PBased)table.getColumn(c);
                if (id.equals(col.getProperty("-1020")) || id.equals(col.getProperty("-16003")))
                    value = at(c);
            }
            return value;
        }
    }

    private Sequence columns = new PBasedList();
    private Vector<Row> rows = new Vector<Row>();
    private transient Vector<Listener> tableListeners;

    public PBasedTable() {
    }

    /** An empty table with the given columns. */
    public PBasedTable(Sequence columns) {
        this.columns = new PBasedList();
        for (int i = 0; i < columns.size(); i++)
            this.columns.pushBack(columns.at(i));
    }

    public Sequence getColumns() {return columns;}
    /** Makes cols this table's column list. */
    public void setColumns(Sequence cols) {columns = cols;}
    public Enumeration columnElements() {return columns.elements();}
    public Object getColumn(int index) {return columns.at(index);}
    public int getColumnCount() {return columns.size();}

    public void addColumn(Object column) {
        insertColumn(columns.size(), column);
    }

    /** Inserts the column at index; every row gets an empty cell there. */
    public void insertColumn(int index, Object column) {
        Function f = unit.entry(entryOf.Public, "insertColumn(int,Object)");
        ArrayList<Object> all = columnList();
        all.add(index, column);
        setColumnList(all);
        for (int r = 0; r < rows.size(); r++)
            rows.elementAt(r).insert(index, "");
        fireTable(0, column, null);
        f.exit();
    }

    /** Removes the column at index and its cells. */
    public void removeColumn(int index) {
        Function f = unit.entry(entryOf.Public, "removeColumn(int)");
        Object column = columns.at(index);
        ArrayList<Object> all = columnList();
        all.remove(index);
        setColumnList(all);
        for (int r = 0; r < rows.size(); r++)
            if (index < rows.elementAt(r).size())
                rows.elementAt(r).remove(index);
        fireTable(1, column, null);
        f.exit();
    }

    private ArrayList<Object> columnList() {
        ArrayList<Object> all = new ArrayList<Object>();
        for (int i = 0; i < columns.size(); i++)
            all.add(columns.at(i));
        return all;
    }

    private void setColumnList(ArrayList<Object> all) {
        columns.clear();
        for (int i = 0; i < all.size(); i++)
            columns.pushBack(all.get(i));
    }

    /**
     * Adds a row holding the given cells (and properties), padded with "" up to the column count.
     * The table keeps its own Row; a Row of this table is kept as it is.
     */
    public void addRow(Sequence cells) {
        Row row = (cells instanceof Row && ((Row)cells).table == this) ? (Row)cells : new Row(this, cells);
        while (row.size() < columns.size())
            row.add("");
        rows.addElement(row);
        fireTable(2, row, null);
    }

    public Sequence getRow(int index) {return rows.elementAt(index);}
    public int getRowCount() {return rows.size();}
    /** The number of rows. */
    public int size() {return rows.size();}
    /** Enumerates the rows. */
    public Enumeration elements() {return rows.elements();}

    public Object getCell(int row, int column) {return rows.elementAt(row).at(column);}

    /** Replaces a cell's value and tells the table listeners. */
    public void setCell(int row, int column, Object value) {
        Object old = getCell(row, column);
        rows.elementAt(row).put(column, value);
        fireTable(3, old, value);
    }

    public void addPBasedTableListener(Listener l) {
        if (tableListeners == null)
            tableListeners = new Vector<Listener>();
        if (!tableListeners.contains(l))
            tableListeners.addElement(l);
    }

    public void removePBasedTableListener(Listener l) {
        if (tableListeners != null)
            tableListeners.removeElement(l);
    }

    private void fireTable(int kind, Object old, Object value) {
        if (tableListeners == null || tableListeners.isEmpty())
            return;
        PBasedEvent evt = new PBasedEvent(this);
        evt.putProperty("-15000", old);
        evt.putProperty("-15010", value);
        Object[] all = tableListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            Listener l = (Listener)all[i];
            if (kind == 0)
                l.columnAdded(evt);
            else if (kind == 1)
                l.columnRemoved(evt);
            else if (kind == 2)
                l.elementAdded(evt);
            else
                l.cellReplaced(evt);
        }
    }

    public Object cloneDeep() {
        return cloneDeep(false);
    }

    /**
     * A copy with its own properties, column list and rows (the column objects and cell values
     * are shared); withListeners also gives it this table's table listeners.
     */
    public Object cloneDeep(boolean withListeners) {
        PBasedTable copy = new PBasedTable(columns);
        copy.properties.addProperties(properties);
        for (int r = 0; r < rows.size(); r++)
            copy.addRow(rows.elementAt(r));
        if (withListeners && tableListeners != null)
            copy.tableListeners = new Vector<Listener>(tableListeners);
        return copy;
    }
}
