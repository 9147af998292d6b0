package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * An editable grid of conditions over a PBasedTable: one column per attribute (the table's
 * columns), each cell a condition (an ExpressionPredicate, "" when blank); the conditions of a row
 * are ANDed and the rows ORed. The view columns are made here (never from the table model), so a
 * column added to the table shows once its TableColumn is added. Ctrl+C copies the cell (CELL_DATA)
 * or, with every column of the row selected, the row (ROW_DATA); Ctrl+V pastes what filterPasteData lets
 * through; Delete clears the cell (cellCleared). Clicking a column header selects the column and
 * tells the AttributeSelectionListeners of its attribute.
 */
public class BasicEditTableAdapter extends TableAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("BasicEditTableAdapter", "candle.fw.pres.adapters", "1.0");

    /** The attributes the grid may take (as the columns of a table). */
    protected PBasedTable validAttributes = new PBasedTable();

    protected boolean situation = false;
    protected boolean query = false;

    private TableModelAdapter gridModel;
    private int popupColumn = -1;
    private Object clipboard;
    private DataFlavor clipboardFlavor;
    private Vector listeners = new Vector();
    private MouseAdapter headerListener;
    private boolean stopping = false;

    public BasicEditTableAdapter() {
        table.setAutoCreateColumnsFromModel(false);
        table.setRowSelectionAllowed(false);
        table.setCellSelectionEnabled(true);
        // An edit stays open while a cell's own dialog (a range) has the focus; the grid is read
        // only after the open edit is taken (stopCellEditing).
        table.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popupColumn = table.columnAtPoint(e.getPoint());
            }
        });
        bind(KeyEvent.VK_C, "copy");
        bind(KeyEvent.VK_V, "paste");
        bind(KeyEvent.VK_DELETE, "clear");
    }

    private void bind(int key, final String name) {
        table.getInputMap(JComponent.WHEN_FOCUSED).put(
            KeyStroke.getKeyStroke(key, key == KeyEvent.VK_DELETE ? 0 : KeyEvent.CTRL_DOWN_MASK), name);
        table.getActionMap().put(name, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow(), col = table.getSelectedColumn();
                if (row < 0 || col < 0 || table.isEditing())
                    return;
                if (name.equals("copy"))
                    copy(row, table.convertColumnIndexToModel(col), table.getColumnCount() > 1
                        && table.getSelectedColumnCount() == table.getColumnCount());
                else if (name.equals("paste"))
                    paste(row, table.convertColumnIndexToModel(col));
                else
                    clearCell(row, table.convertColumnIndexToModel(col));
            }
        });
    }

    public void setIsSituation(boolean isSituation) {
        situation = isSituation;
    }

    public boolean isSituation() {
        return situation;
    }

    public boolean isQuery() {
        return query;
    }

    public void setReorderingAllowed(boolean allowed) {
        table.getTableHeader().setReorderingAllowed(allowed);
    }

    private PBasedTable grid() {
        return getModel() instanceof PBasedTable ? (PBasedTable) getModel() : null;
    }

    /** Shows theModel (a PBasedTable) as the grid: one view column per table column. */
    public void updateComponentFromModel(PBasedModel theModel) {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        stopCellEditing();
        PBasedTable t = theModel instanceof PBasedTable ? (PBasedTable) theModel : new PBasedTable();
        if (gridModel != null)
            gridModel.cleanup();
        gridModel = new TableModelAdapter(t);
        gridModel.setEditable(true);
        table.setModel(gridModel);
        TableColumnModel cm = table.getColumnModel();
        while (cm.getColumnCount() > 0)
            cm.removeColumn(cm.getColumn(0));
        for (int c = 0; c < t.getColumnCount(); c++) {
            TableColumn col = new TableColumn(c);
            setColumnSizeChangeListener(col);
            cm.addColumn(col);
            columnAdded(table, c, col, t.getColumn(c) instanceof Attribute ? (Attribute) t.getColumn(c) : null);
        }
        f.exit();
    }

    /** The view column the last header click was on, else the selected one, else 0. */
    public int popUpAt() {
        if (popupColumn >= 0 && popupColumn < table.getColumnCount())
            return popupColumn;
        return Math.max(table.getSelectedColumn(), 0);
    }

    /** Selects (or deselects) the whole view column col. */
    public void setColumnSelection(int col, boolean select) {
        if (col < 0 || col >= table.getColumnCount() || table.getRowCount() == 0)
            return;
        if (select) {
            table.setColumnSelectionInterval(col, col);
            table.setRowSelectionInterval(0, table.getRowCount() - 1);
        } else
            table.removeColumnSelectionInterval(col, col);
    }

    /** Keeps a column at least wide enough for its header when the user narrows it. */
    public void setColumnSizeChangeListener(final TableColumn col) {
        col.setMinWidth(30);
    }

    /** After a table column was inserted at the model index of view column view, moves the later model indices up. */
    public void syncModelIndiciesUp(int view) {
        TableColumnModel cm = table.getColumnModel();
        int inserted = cm.getColumn(view).getModelIndex();
        for (int c = 0; c < cm.getColumnCount(); c++)
            if (c != view && cm.getColumn(c).getModelIndex() >= inserted)
                cm.getColumn(c).setModelIndex(cm.getColumn(c).getModelIndex() + 1);
    }

    /** Dresses a new view column: its attribute's caption, the predicate renderer and editor. */
    public void columnAdded(JTable t, int view, TableColumn col, Attribute attr) {
        Object caption = attr == null ? "" : attr.getProperty("-16009", attr.getProperty("-1022", ""));
        col.setHeaderValue(caption);
        col.setCellRenderer(new PredicateCellRenderer(t));
        col.setCellEditor(new PredicateCellEditor(this));
        col.setPreferredWidth(Math.max(100, t.getFontMetrics(t.getFont()).stringWidth(String.valueOf(caption)) + 20));
        if (grid() != null && grid().getRowCount() == 0)
            addRows(grid(), 1);
    }

    /** Adds count empty rows to the table. */
    public void addRows(PBasedTable t, int count) {
        for (int i = 0; i < count; i++)
            t.addRow(new PBasedArray());
    }

    /** Removes the table column col (a model index) and its view column. */
    public void deleteTableCol(int col) {
        Function f = unit.entry(entryOf.Public, "deleteTableCol(int)");
        stopCellEditing();
        TableColumnModel cm = table.getColumnModel();
        for (int c = cm.getColumnCount() - 1; c >= 0; c--) {
            TableColumn tc = cm.getColumn(c);
            if (tc.getModelIndex() == col)
                cm.removeColumn(tc);
            else if (tc.getModelIndex() > col)
                tc.setModelIndex(tc.getModelIndex() - 1);
        }
        if (grid() != null && col < grid().getColumnCount())
            grid().removeColumn(col);
        popupColumn = -1;
        f.exit();
    }

    /** Widens the view columns from..to (-1: the last) to fit the header and the cells of rows fromRow..toRow (-1: the last). */
    public void resizeColumns(JTable t, int from, int to, int fromRow, int toRow) {
        int last = to < 0 ? t.getColumnCount() - 1 : Math.min(to, t.getColumnCount() - 1);
        int lastRow = toRow < 0 ? t.getRowCount() - 1 : Math.min(toRow, t.getRowCount() - 1);
        for (int c = Math.max(from, 0); c <= last; c++) {
            TableColumn col = t.getColumnModel().getColumn(c);
            int w = t.getFontMetrics(t.getFont()).stringWidth(String.valueOf(col.getHeaderValue())) + 20;
            for (int r = Math.max(fromRow, 0); r <= lastRow; r++) {
                TableCellRenderer rr = t.getCellRenderer(r, c);
                Component comp = t.prepareRenderer(rr, r, c);
                w = Math.max(w, comp.getPreferredSize().width + 8);
            }
            col.setPreferredWidth(Math.max(w, 100));
        }
    }

    public void render() {
        table.revalidate();
        table.repaint();
    }

    /** Sorts the valid attributes by caption. */
    public void sortValidAttributes() {
        Array cols = new Array();
        for (int i = 0; i < validAttributes.getColumnCount(); i++)
            cols.add(validAttributes.getColumn(i));
        com.objectspace.jgl.algorithms.Sorting.sort(cols, new com.objectspace.jgl.BinaryPredicate() {
            public boolean execute(Object a, Object b) {
                return caption(a).compareToIgnoreCase(caption(b)) < 0;
            }
        });
        validAttributes.getColumns().clear();
        for (int i = 0; i < cols.size(); i++)
            validAttributes.getColumns().pushBack(cols.at(i));
    }

    private static String caption(Object attr) {
        return String.valueOf(((PBased) attr).getProperty("-16009", ((PBased) attr).getProperty("-1022", "")));
    }

    /** Whether a cell uses a function that works on a whole column (so the grid keeps to one table). */
    public boolean hasSingleTableRestrictedFunction() {
        PBasedTable t = grid();
        FunctorMgr mgr = FunctorMgr.getManager();
        for (int r = 0; t != null && r < t.getRowCount(); r++)
            for (int c = 0; c < t.getColumnCount(); c++)
                if (t.getCell(r, c) instanceof ExpressionPredicate) {
                    Functor fn = mgr.getFunctor(((ExpressionPredicate) t.getCell(r, c)).function());
                    if (fn != null && fn.isColumnFunction())
                        return true;
                }
        return false;
    }

    /**
     * The grid (with the cell being edited taken in) as rows of conditions: per row that has any,
     * an Array of ExpressionGraphNode(1, predicate), one for each non-blank cell left to right,
     * from startRow and startCol on.
     * @throws InvalidObjException for a non-blank cell that holds no condition
     */
    public Array convertTableToLogicArray(int startRow, int startCol) throws InvalidObjException {
        Function f = unit.entry(entryOf.Public, "convertTableToLogicArray(int,int)");
        stopCellEditing();
        Array rows = new Array();
        PBasedTable t = grid();
        for (int r = startRow; t != null && r < t.getRowCount(); r++) {
            Array row = new Array();
            for (int c = startCol; c < t.getColumnCount(); c++) {
                Object cell = t.getCell(r, c);
                if (cell == null || cell.toString().trim().length() == 0)
                    continue;
                if (!(cell instanceof ExpressionPredicate))
                    throw new InvalidObjException(cell);
                row.add(new ExpressionGraphNode(1, cell));
            }
            if (row.size() > 0)
                rows.add(row);
        }
        return f.exitFunction(rows);
    }

    /**
     * Puts the grid's rows (from startRow and startCol on) into def, each an ExpressionList of its
     * non-blank conditions, ORed. A non-blank cell holding no condition is skipped when skipBad,
     * else refused. Returns whether any row was put in.
     */
    public boolean buildExpressionDefinition(ExpressionDefinition def, int startRow, int startCol, boolean skipBad)
            throws InvalidObjException {
        Function f = unit.entry(entryOf.Public, "buildExpressionDefinition(ExpressionDefinition,int,int,boolean)");
        stopCellEditing();
        boolean any = false;
        PBasedTable t = grid();
        for (int r = startRow; t != null && r < t.getRowCount(); r++) {
            ExpressionList list = new ExpressionList();
            for (int c = startCol; c < t.getColumnCount(); c++) {
                Object cell = t.getCell(r, c);
                if (cell instanceof ExpressionPredicate && cell.toString().trim().length() > 0)
                    list.addPredicate((ExpressionPredicate) cell);
                else if (cell != null && cell.toString().trim().length() > 0 && !skipBad)
                    throw new InvalidObjException(cell);
            }
            if (list.size() > 0) {
                def.addExpression(list, "OR");
                any = true;
            }
        }
        return f.exitFunction(any);
    }

    /** Refuses a grid holding a non-blank cell that is no condition. */
    public void validate() throws InvalidObjException {
        stopCellEditing();
        convertTableToLogicArray(0, 0);
    }

    /** Takes the value of the cell being edited into the table. */
    public void stopCellEditing() {
        if (table.isEditing() && !stopping) {
            stopping = true;
            try {
                table.getCellEditor().stopCellEditing();
            } finally {
                stopping = false;
            }
        }
    }

    /** Clicking a column header selects the column and tells the listeners of its attribute. */
    public void enableColumnSelection() {
        if (headerListener != null)
            return;
        headerListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int col = table.columnAtPoint(e.getPoint());
                if (col < 0)
                    return;
                stopCellEditing();
                setColumnSelection(col, true);
                Object attr = gridModel == null ? null : gridModel.getColumn(table.convertColumnIndexToModel(col));
                AttributeSelectionEvent evt = new AttributeSelectionEvent(BasicEditTableAdapter.this,
                    attr instanceof Attribute ? (Attribute) attr : null);
                Object[] all = listeners.toArray();
                for (int i = 0; i < all.length; i++)
                    ((AttributeSelectionListener) all[i]).attributeSelected(evt);
            }
        };
        table.getTableHeader().addMouseListener(headerListener);
    }

    public void addAttributeSelectionListener(AttributeSelectionListener l) {
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeAttributeSelectionListener(AttributeSelectionListener l) {
        listeners.removeElement(l);
    }

    /** Copies the cell at (row, col), or the whole row when wholeRow. */
    public void copy(int row, int col, boolean wholeRow) {
        PBasedTable t = grid();
        if (wholeRow) {
            PBasedArray data = new PBasedArray();
            for (int c = 0; c < t.getColumnCount(); c++)
                data.add(copyOf(t.getCell(row, c)));
            clipboard = data;
            clipboardFlavor = ROW_DATA;
        } else {
            clipboard = copyOf(t.getCell(row, col));
            clipboardFlavor = CELL_DATA;
        }
    }

    private static Object copyOf(Object cell) {
        return cell instanceof ExpressionPredicate ? ((ExpressionPredicate) cell).copy() : cell;
    }

    /**
     * Pastes what was copied at (row, col): a cell into that cell, a row into that row from the
     * first column on; only what filterPasteData lets through. A pasted condition takes the
     * attribute of the column it lands in.
     */
    public void paste(int row, int col) {
        Function f = unit.entry(entryOf.Public, "paste(int,int)");
        PBasedTable t = grid();
        Object data = clipboard instanceof PBasedArray ? new PBasedArray((PBasedArray) clipboard) : copyOf(clipboard);
        data = data == null ? null : filterPasteData(data, clipboardFlavor);
        if (data instanceof PBasedArray) {
            PBasedArray cells = (PBasedArray) data;
            for (int c = 0; c < cells.size() && c < t.getColumnCount(); c++)
                t.setCell(row, c, inColumn(cells.at(c), t, c));
        } else if (data != null)
            t.setCell(row, col, inColumn(data, t, col));
        render();
        f.exit();
    }

    private static Object inColumn(Object cell, PBasedTable t, int col) {
        if (cell instanceof ExpressionPredicate && t.getColumn(col) instanceof Attribute)
            ((ExpressionPredicate) cell).setAttribute(PredicateCellEditor.attributeId((Attribute) t.getColumn(col)));
        return cell == null ? "" : cell;
    }

    /** Clears the cell at (row, col). */
    public void clearCell(int row, int col) {
        grid().setCell(row, col, "");
        cellCleared(gridModel, grid(), row, col);
        render();
    }

    /** What a paste of item (of flavor CELL_DATA or ROW_DATA) puts in; null refuses it. */
    protected Object filterPasteData(Object item, DataFlavor flavor) {
        return item;
    }

    /** Told that the cell at (startRow, startCol) was cleared. */
    protected void cellCleared(TableModelAdapter adapter, PBasedTable model, int startRow, int startCol) {
    }

    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        stopCellEditing();
        listeners.removeAllElements();
        if (gridModel != null)
            gridModel.cleanup();
        gridModel = null;
        clipboard = null;
        super.cleanup();
        f.exit();
    }
}
