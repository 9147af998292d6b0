package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The condition grid of an edit table adapter in a scroll pane, with a row header of row numbers
 * (selecting one selects the whole row, for copying it) and, once setButtons is called, buttons
 * to add a row, delete the selected rows and delete the selected column.
 */
public class GridCellComposite extends JPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("GridCellComposite", "candle.fw.pres.adapters", "1.0");

    private BasicEditTableAdapter adapter;
    private JTable grid;
    private JScrollPane scroll;
    private JTable rowHeader;
    private RowNumbers rowNumbers = new RowNumbers();
    private JPanel buttons;
    private String editingObjectName;
    private PropertyChangeListener modelWatcher;

    /**
     * @param resourceId the ResString id of the title
     * @param titled whether the grid has a titled border
     */
    public GridCellComposite(BasicEditTableAdapter adapter, String resourceId, Font font, boolean titled) {
        super(new BorderLayout());
        this.adapter = adapter;
        grid = adapter.getTableComponent();
        grid.setFont(font);
        scroll = new JScrollPane(grid);
        add(scroll, BorderLayout.CENTER);
        if (titled)
            setBorder(BorderFactory.createTitledBorder(ResString.getString(resourceId)));
        rowHeader = new JTable(rowNumbers);
        rowHeader.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rowHeader.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = rowHeader.getSelectedRow();
                if (e.getValueIsAdjusting() || row < 0 || grid.getColumnCount() == 0)
                    return;
                adapter.stopCellEditing();
                grid.setRowSelectionInterval(row, rowHeader.getSelectionModel().getMaxSelectionIndex());
                grid.setColumnSelectionInterval(0, grid.getColumnCount() - 1);
            }
        });
        modelWatcher = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getOldValue() instanceof TableModel)
                    ((TableModel) e.getOldValue()).removeTableModelListener(rowNumbers);
                if (e.getNewValue() instanceof TableModel)
                    ((TableModel) e.getNewValue()).addTableModelListener(rowNumbers);
                rowNumbers.fireTableDataChanged();
            }
        };
        grid.addPropertyChangeListener("model", modelWatcher);
        grid.getModel().addTableModelListener(rowNumbers);
    }

    /** Adds the row and column buttons below the grid. */
    public void setButtons() {
        if (buttons != null)
            return;
        Bundle bundle = KfwBundle.getBundle();
        buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(button(bundle.getString("GRID_ADD_ROW"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRow();
            }
        }));
        buttons.add(Box.createHorizontalStrut(4));
        buttons.add(button(bundle.getString("GRID_DELETE_ROWS"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectedRows();
            }
        }));
        buttons.add(Box.createHorizontalStrut(4));
        buttons.add(button(bundle.getString("GRID_DELETE_COLUMN"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectedColumn();
            }
        }));
        buttons.add(Box.createHorizontalGlue());
        add(buttons, BorderLayout.SOUTH);
        revalidate();
    }

    private static JButton button(String text, ActionListener l) {
        JButton b = new JButton(text);
        b.addActionListener(l);
        return b;
    }

    private PBasedTable table() {
        return adapter.getModel() instanceof PBasedTable ? (PBasedTable) adapter.getModel() : null;
    }

    /** Adds an empty row at the end of the grid. */
    public void addRow() {
        if (table() != null) {
            adapter.stopCellEditing();
            adapter.addRows(table(), 1);
            refresh();
        }
    }

    /** Empties the selected rows and moves the rows below them up (the row count stays). */
    public void deleteSelectedRows() {
        Function f = unit.entry(entryOf.Public, "deleteSelectedRows()");
        PBasedTable t = table();
        int[] rows = grid.getSelectedRows();
        adapter.stopCellEditing();
        for (int i = rows.length - 1; t != null && i >= 0; i--) {
            for (int r = rows[i]; r < t.getRowCount(); r++)
                for (int c = 0; c < t.getColumnCount(); c++)
                    t.setCell(r, c, r + 1 < t.getRowCount() ? t.getCell(r + 1, c) : "");
        }
        refresh();
        f.exit();
    }

    /** Deletes the column of the selected cell. */
    public void deleteSelectedColumn() {
        int col = grid.getSelectedColumn();
        if (col >= 0)
            adapter.deleteTableCol(grid.convertColumnIndexToModel(col));
        refresh();
    }

    /**
     * Shows (or hides) the row header, wide enough for digits digits.
     */
    public void setGridRowHeader(int digits, boolean show) {
        if (show) {
            int w = grid.getFontMetrics(grid.getFont()).charWidth('0') * Math.max(digits, 1) + 12;
            rowHeader.getColumnModel().getColumn(0).setPreferredWidth(w);
            rowHeader.setPreferredScrollableViewportSize(new java.awt.Dimension(w, 0));
            rowHeader.setRowHeight(grid.getRowHeight());
            scroll.setRowHeaderView(rowHeader);
        } else
            scroll.setRowHeaderView(null);
    }

    /** The name of the object being edited (a situation embedding itself cannot be meant). */
    public void setEditingObjectName(String name) {
        editingObjectName = name;
    }

    /** Clears the selections of the grid and its row header. */
    public void reset() {
        rowHeader.clearSelection();
        grid.clearSelection();
    }

    public void refresh() {
        rowNumbers.fireTableDataChanged();
        adapter.render();
    }

    public void cleanup() {
        grid.removePropertyChangeListener("model", modelWatcher);
        grid.getModel().removeTableModelListener(rowNumbers);
        removeAll();
        adapter = null;
    }

    /** The row numbers, as many as the grid has rows. */
    private class RowNumbers extends AbstractTableModel implements TableModelListener {
        public int getRowCount() {
            return grid == null ? 0 : grid.getRowCount();
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int row, int col) {
            return Integer.valueOf(row + 1);
        }

        public void tableChanged(TableModelEvent e) {
            fireTableDataChanged();
        }
    }
}
