package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.EvaluatorSymbolAdapter;
import candle.fw.util.Null;
import candle.fw.util.TEPParseEvaluator;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The table view: the rows of its query (a PBasedTable) in a JTable, the first columns locked
 * (state "-4080", their count) in a second table that stays in view when the rows scroll sideways,
 * after the row numbers. Its RequestHelper adds the toolbar with the history button and the page
 * buttons and "n of m" field ("-2507" rows a page). Table find (findObject) evaluates filter
 * expressions over the rows. CELL_DATA and ROW_DATA name the data of cells and of whole rows
 * moved between tables (the edit grids tell them apart when they paste).
 */
public class TableAdapter extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TableAdapter", "candle.fw.pres.adapters", "1.0");

    /** Rows a page when the view's state gives none. */
    public static final int DEFAULT_PAGE_SIZE = 100;

    /** Cells of a table (a PBasedTable of the cells copied). */
    public static final DataFlavor CELL_DATA = new DataFlavor(PBasedTable.class, "Table cells");
    /** Whole rows of a table (a PBasedTable of the rows copied). */
    public static final DataFlavor ROW_DATA = new DataFlavor(PBasedTable.class, "Table rows");

    /** A quoted string of a filter expression. */
    private static final Pattern QUOTED = Pattern.compile("'[^']*'|\"[^\"]*\"");

    protected JTable table = new JTable();
    protected JTable lockedTable = new JTable();
    protected JScrollPane scrollPane = new JScrollPane(table);
    private JPanel panel = new JPanel(new BorderLayout());
    private RequestHelper requestHelper;
    private TableModelAdapter mainModel;
    private TableModelAdapter lockedModel;

    public TableAdapter() {
        TableHelper.prepStdTable(table, true);
        TableHelper.prepStdTable(lockedTable, false);
        lockedTable.setSelectionModel(table.getSelectionModel());
        table.setDefaultRenderer(Object.class, new AttributeCellRenderer());
        lockedTable.setDefaultRenderer(Object.class, new AttributeCellRenderer());
        lockedTable.setFocusable(false);
        scrollPane.setRowHeaderView(lockedTable);
        scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, lockedTable.getTableHeader());
        panel.add(scrollPane, BorderLayout.CENTER);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                if (!e.getValueIsAdjusting() && row >= 0 && mainModel != null)
                    setCursoredObject(mainModel.getRow(row));
            }
        });
    }

    /** The main (unlocked) table. */
    public Object getComponent() {
        return table;
    }

    /** The panel holding the toolbar and the scroll pane. */
    public Object getLayoutComponent() {
        return panel;
    }

    public JTable getTableComponent() {
        return table;
    }

    public JTable getMainTable() {
        return table;
    }

    /** The table of the locked columns (after the row numbers). */
    public JTable getLockedTable() {
        return lockedTable;
    }

    public boolean isRequestPaginationSupported() {
        return true;
    }

    private int pageSize() {
        Object size = getProperty("-2507");
        return size instanceof Integer && ((Integer) size).intValue() > 0 ? ((Integer) size).intValue() : DEFAULT_PAGE_SIZE;
    }

    private RequestHelper getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new RequestHelper(this, pageSize());
            requestHelper.setScrollPane(scrollPane);
            panel.add((Component) requestHelper.buildToolBar().getComponent(), BorderLayout.NORTH);
        }
        return requestHelper;
    }

    /** The view's query; a table without one (an editor's grid) has no toolbar. */
    private PBasedRequest request() {
        return getContext() == null ? null : getContext().getModelRequest();
    }

    /** Pages the view's query by its page size, and refreshes it at the workspace's rate ("-2021" seconds). */
    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        PBasedRequest request = request();
        if (request != null) {
            getRequestHelper().setPageSize(pageSize());
            if (request.getPageSize() <= 0)
                request.setPageSize(pageSize());
            Object rate = getWorkspace() == null ? null : getWorkspace().getProperty("-2021");
            if (rate instanceof Number)
                getContext().startAutoRefresh(((Number) rate).intValue(), getContext());
        }
        f.exit();
    }

    /**
     * Shows the table (none when theModel is no table) with its first "-4080" columns locked, and
     * brings the toolbar, history button and page buttons in line with it.
     */
    public void updateComponentFromModel(PBasedModel theModel) {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        PBasedTable t = theModel instanceof PBasedTable ? (PBasedTable) theModel : new PBasedTable();
        Object n = getProperty("-4080");
        int locked = Math.min(n instanceof Integer ? ((Integer) n).intValue() : 0, t.getColumnCount());
        int[] lockedCols = new int[locked];
        int[] mainCols = new int[t.getColumnCount() - locked];
        for (int c = 0; c < t.getColumnCount(); c++)
            if (c < locked)
                lockedCols[c] = c;
            else
                mainCols[c - locked] = c;
        setModels(new TableModelAdapter(t, mainCols, false), new TableModelAdapter(t, lockedCols, true));
        if (request() != null)
            getRequestHelper().updateComponentFromModel(theModel instanceof PBasedTable ? theModel : null);
        f.exit();
    }

    private void setModels(TableModelAdapter main, TableModelAdapter lockedPart) {
        if (mainModel != null)
            mainModel.cleanup();
        if (lockedModel != null)
            lockedModel.cleanup();
        mainModel = main;
        lockedModel = lockedPart;
        table.setModel(main);
        lockedTable.setModel(lockedPart);
        lockedTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
        panel.revalidate();
    }

    /** Empties the locked table (its rows come back with the next page). */
    public void clearLockedTable() {
        if (lockedModel != null)
            lockedModel.cleanup();
        lockedModel = new TableModelAdapter(new PBasedTable(), new int[0], true);
        lockedTable.setModel(lockedModel);
    }

    /**
     * Table find: criteria holds two filter expressions, over the unlocked columns and over the
     * locked ones ("" for none). Looks for the first row meeting both, from the row after cursor
     * when findNext (else from the top, or the bottom backwards), going on from the other end when
     * wrap. With ignoreCase, text is compared in lower case. Selects the row found and makes it
     * the cursor; returns whether there was one.
     */
    public boolean findObject(PBasedArray criteria, boolean findNext, Object cursor, boolean backwards,
            boolean ignoreCase, boolean wrap) {
        Function f = unit.entry(entryOf.Public, "findObject(PBasedArray,boolean,Object,boolean,boolean,boolean)");
        PBasedTable t = mainModel == null ? null : mainModel.getTable();
        int n = t == null ? 0 : t.getRowCount();
        int step = backwards ? -1 : 1;
        int at = -1;
        for (int r = 0; findNext && r < n; r++)
            if (t.getRow(r) == cursor)
                at = r;
        int start = at < 0 ? (backwards ? n - 1 : 0) : at + step;
        for (int k = 0; k < n; k++) {
            int r = start + k * step;
            if (r < 0 || r >= n) {
                if (!wrap)
                    break;
                r = (r % n + n) % n;
            }
            if (matches(t, r, criteria, ignoreCase, f)) {
                setCursoredObject(t.getRow(r));
                table.setRowSelectionInterval(r, r);
                table.scrollRectToVisible(table.getCellRect(r, 0, true));
                return f.exitFunction(true);
            }
        }
        return f.exitFunction(false);
    }

    /** Whether row r meets every expression of criteria. */
    private boolean matches(final PBasedTable t, final int r, PBasedArray criteria, final boolean ignoreCase, Function f) {
        EvaluatorSymbolAdapter symbols = new EvaluatorSymbolAdapter() {
            public Object getValue(String name) {
                for (int c = 0; c < t.getColumnCount(); c++) {
                    PBased col = (PBased) t.getColumn(c);
                    if (name.equals(col.getProperty("-1020")) || name.equals(col.getProperty("-16002") + "." + col.getProperty("-16003"))) {
                        Object v = t.getCell(r, c);
                        return ignoreCase && v instanceof String ? ((String) v).toLowerCase() : v;
                    }
                }
                return new Null();
            }
        };
        for (int i = 0; i < criteria.size(); i++) {
            String expression = String.valueOf(criteria.at(i));
            if (expression.trim().length() == 0)
                continue;
            if (ignoreCase) {
                StringBuffer lower = new StringBuffer();
                Matcher m = QUOTED.matcher(expression);
                while (m.find())
                    m.appendReplacement(lower, Matcher.quoteReplacement(m.group().toLowerCase()));
                expression = m.appendTail(lower).toString();
            }
            try {
                if (!TEPParseEvaluator.boolResult(TEPParseEvaluator.EvaluateFilterExpression(expression, symbols)))
                    return false;
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print("Cannot evaluate " + expression + ": " + e);
                return false;
            }
        }
        return true;
    }

    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        if (getContext() != null)
            getContext().stopAutoRefresh();
        if (requestHelper != null)
            requestHelper.cleanup();
        requestHelper = null;
        if (mainModel != null)
            mainModel.cleanup();
        if (lockedModel != null)
            lockedModel.cleanup();
        super.cleanup();
        f.exit();
    }

    /** Shows a cell as its column's attribute formats it (an enumerated value by its name, a time readably). */
    private static class AttributeCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            TableModel m = t.getModel();
            Object col = m instanceof TableModelAdapter ? ((TableModelAdapter) m).getColumn(t.convertColumnIndexToModel(column)) : null;
            Object shown = col instanceof Attribute && value != null ? ((Attribute) col).format(value, true) : value;
            return super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
        }
    }
}
