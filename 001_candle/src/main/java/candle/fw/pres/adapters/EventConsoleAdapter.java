/*
 * Shows the open situation events of the navigator's current tree in a Swing table and rebuilds it
 * whenever the server connection hands the view an event. The anonymous EventHandler registered in
 * the constructor calls refresh, which walks the root node's event map, wraps each event in an
 * EventFlyoverRow and swaps in a whole new row list before notifying the table model. The table
 * model reads its cells straight from that list by column key. The handler stays registered until
 * cleanup removes it, so cleanup must be called when the view is discarded.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.ServerConnection;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.SeverityCell;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Map;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The event console view: a row for each open situation event of the navigator (the events of
 * its root's "-1029" map), with its severity (shown as its state), situation, source system,
 * display item and time. It is filled again on each state event the server pushes. Its rows are
 * EventFlyoverRows; a row's popup offers the object actions on it.
 */
public class EventConsoleAdapter extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("EventConsoleAdapter", "candle.fw.pres.adapters", "1.0");

    /** The row keys of the columns, their headings ResString "EVENTCONSOLE" plus the key. */
    private static final String[] COLUMNS = { "-4275", "-1020", "ISITSTSH.ORIGINNODE", "-16503", "ISITSTSH.LCLTMSTMP" };

    /**
     * refresh builds a new vector and swaps it in rather than editing this one, so a list handed
     * out earlier by getRows is not changed by a later refresh.
     */
    private Vector<EventFlyoverRow> rows = new Vector<EventFlyoverRow>();
    private JTable table;
    private JScrollPane scrollPane;
    /**
     * Starts true; changed only through enableEventProcessing and reported back through
     * eventProcessingEnabled.
     */
    private boolean processing = true;

    private final EventHandler events = new EventHandler() {
        public void eventQueueUpdated(int queueSize) {
        }

        public void setContext(Object context) {
        }

        // Any event, whatever its kind, rebuilds the whole list from the navigator rather than
        // applying that one event.
        public void processEvent(AbstractEvent e) {
            refresh();
        }

        public boolean willProcess(PBasedTable row) {
            return true;
        }

        public void enableEventProcessing(boolean enable) {
            processing = enable;
        }

        public boolean eventProcessingEnabled() {
            return processing;
        }
    };

    /**
     * Cells are read from rows on every call, so firing a data change after swapping rows is
     * enough for the JTable to show the new events.
     */
    private final AbstractTableModel tableModel = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int c) {
            return ResString.getString("EVENTCONSOLE" + COLUMNS[c]);
        }

        // Reporting SeverityCell for column 0 makes the JTable pick the renderer registered for
        // that class in the constructor.
        public Class<?> getColumnClass(int c) {
            return c == 0 ? SeverityCell.class : Object.class;
        }

        // Expects every row to hold an Integer under the first key; a missing or non-integer
        // severity throws here. The last column's text is trimmed, read as a timestamp and shown
        // in the short date format; a null time stays null.
        public Object getValueAt(int r, int c) {
            Object v = rows.elementAt(r).getProperty(COLUMNS[c]);
            if (c == 0)
                return new SeverityCell(((Integer) v).intValue());
            if (c == COLUMNS.length - 1 && v != null)
                return FW_Utility.dFormatShort.format(FW_Utility.calendarFromCTTimeStamp(v.toString().trim(), true).getTime());
            return v;
        }
    };

    public EventConsoleAdapter() {
        table = new JTable(tableModel);
        // The renderer component is reused for every cell, so an unselected cell without a
        // threshold gets the table background set back explicitly; otherwise the colour of the
        // previous cell would stick. Selected cells keep the selection colour set by super.
        table.setDefaultRenderer(SeverityCell.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int r, int c) {
                super.getTableCellRendererComponent(t, value, selected, focus, r, c);
                Threshold th = ((SeverityCell) value).getThreshold();
                if (th != null && !selected)
                    setBackground(th.backgroundColor());
                else if (!selected)
                    setBackground(t.getBackground());
                return this;
            }
        });
        scrollPane = new JScrollPane(table);
        // The same handler instance is removed in cleanup.
        ServerConnection.addEventHandler(events);
    }

    /** Registers the view type "kfw.EventConsoleAdapter". */
    public static void registerAdapterType() {
        Function f = unit.entry(entryOf.Public, "registerAdapterType()");
        AdapterType type = new AdapterType();
        type.putProperty("-1020", "EVENTCONSOLE");
        type.putProperty("-1021A", "kfw.EventConsoleAdapter");
        type.putProperty("-1022", ResString.getString("EVENTCONSOLE"));
        type.putProperty("-4000", EventConsoleAdapter.class.getName());
        AdapterTypeTable.addAdapterType(type);
        f.exit();
    }

    /** Whether row is a row of an event console. */
    public static boolean isEventConsoleRow(Object row) {
        // True for any EventFlyoverRow, whether or not a console made it; false for null.
        return row instanceof EventFlyoverRow;
    }

    public Object getComponent() {
        return table;
    }

    public Object getLayoutComponent() {
        return scrollPane;
    }

    /** The rows shown, one per open event. */
    public Vector<EventFlyoverRow> getRows() {
        return rows;
    }

    /** The console has no query: it shows the navigator's events, read now. */
    public void updateComponentFromState() {
        refresh();
    }

    /** Reads the open events from the navigator's root again and shows them. */
    public void refresh() {
        Function f = unit.entry(entryOf.Public, "refresh()");
        Vector<EventFlyoverRow> now = new Vector<EventFlyoverRow>();
        // Each step yields null when the navigator, its current context, a tree model, a PBased
        // root or a Map under "-1029" is missing, so refresh then shows an empty table instead of
        // failing.
        Navigator n = CNPClientMgr.getNavigator(getAppContext());
        Object tree = n == null || n.getCurrentContext() == null ? null : n.getCurrentContext().getModel();
        Object root = tree instanceof PBasedTree ? ((PBasedTree) tree).getRootNode() : null;
        Object map = root instanceof PBased ? ((PBased) root).getProperty("-1029") : null;
        for (Enumeration e = map instanceof Map ? ((Map) map).elements() : null; e != null && e.hasMoreElements();) {
            // Each map element is cast to a Pair and its second taken as a Sequence of events; the
            // events of all keys are flattened into one list in enumeration order, and a null
            // sequence is skipped.
            Sequence events = (Sequence) ((Pair) e.nextElement()).second;
            for (int i = 0; events != null && i < events.size(); i++)
                now.addElement(new EventFlyoverRow((MappedEvent) events.at(i)));
        }
        rows = now;
        tableModel.fireTableDataChanged();
        f.exit();
    }

    /** On a row, the actions on that row (it becomes the selected one); elsewhere the view's. */
    protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event) {
        // rowAtPoint gives -1 below the last row, for example on a right-click under a three-row
        // table, and the view's own popup is built instead. Selecting the clicked row and making
        // it the cursored object first makes the actions apply to that row rather than to an
        // earlier selection.
        int r = table.rowAtPoint(((MouseEvent) event.getEvent()).getPoint());
        if (r < 0 || r >= rows.size()) {
            super.buildPopup(menu, dispatcher, event);
            return;
        }
        table.setRowSelectionInterval(r, r);
        setCursoredObject(rows.elementAt(r));
        buildPopup(menu, dispatcher, event, new Typed[] { rows.elementAt(r) });
    }

    /**
     * Models handed in are ignored; the rows come only from refresh.
     */
    public void updateComponentFromModel(PBasedModel theModel) {
    }

    public void cleanup() {
        // Removing the handler before super.cleanup stops events from refreshing a view that is
        // being torn down.
        ServerConnection.removeEventHandler(events);
        super.cleanup();
    }
}
