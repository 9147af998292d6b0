/*
 * Runs TableAdapter on the Swing event thread against a TableServer installed as the global server
 * connection. restore makes the Context run its request again, and find walks component trees to
 * reach buttons, fields and dialogs by class and name. Work the view finishes off the event thread
 * is awaited by polling a server field or the window list with short sleeps. An empty
 * invokeAndWait then flushes results posted back to the event thread before the assertions. setUp
 * gives each test a new view, workspace and context with a 100-row page; tearDown cleans the view
 * up and clears the connection.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.ServerConnection;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.TimeSpanDialog;
import candle.kjr.swing.CTnOFmComponent;
import candle.kjr.util.FixMessageFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The table view over a query: its rows and refresh, the history button, and paging. */
public class TableAdapterTest {
    /**
     * A new server per test instance; tests change systems and refuseSpans before calling restore.
     */
    private TableServer server = new TableServer();
    private TableAdapter view;
    private Context ctx;

    private static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an exception thrown inside r comes back as
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    /** The component of kind c (and name, unless null) in parent, or null. */
    static Component find(Container parent, Class c, String name) {
        // Depth first: each child is tested before its own children, and the first match wins; a
        // null name matches any name.
        for (Component child : parent.getComponents()) {
            if (c.isInstance(child) && (name == null || name.equals(child.getName())))
                return child;
            Component found = child instanceof Container ? find((Container) child, c, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // Installed before the view exists and cleared in tearDown, so later test classes do not
        // reach this server.
        ServerConnection.setConnection(server);
        onEdt(new Runnable() {
            public void run() {
                view = new TableAdapter();
                view.setWorkspace(new Workspace(null, null));
                // 100 rows a page, which the paging tests count on: 291 or 250 rows show 100 at a
                // time.
                view.getState().putProperty("-2507", Integer.valueOf(100));
                ctx = new Context(new ContextGroup(null), view, new PBasedRequest("QUERY", 0, "QUERY", "Q1"));
                view.updateComponentFromState();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                view.cleanup();
            }
        });
        ServerConnection.setConnection(null);
    }

    private void restore() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Each call makes one server request, and TableServer's LOAD grows by 10 per
                // request: row 0 is 10 after the first and 20 after the second.
                ctx.restoreModel((PBased) null, 0);
            }
        });
    }

    private Container layout() {
        return (Container) view.getLayoutComponent();
    }

    /** The rows of the query fill the view, the first column locked after the row numbers; the workspace's refresh rate brings new values. */
    @Test
    public void tableViewShowsItsQueryRowsAndRefreshes() throws Exception {
        // One locked column gives a locked table of 2 columns: the row number and Name.
        view.getState().putProperty("-4080", Integer.valueOf(1));
        restore();
        JTable table = view.getTableComponent();
        assertEquals(3, table.getRowCount());
        // Name sits in the locked table, so the main table's column 0 is Load; 10 is request 1
        // times 10 plus system 0.
        assertEquals("Load", table.getColumnName(0));
        assertEquals("10", String.valueOf(table.getValueAt(0, 0)));
        assertEquals(2, view.getLockedTable().getColumnCount());
        assertEquals("system2", view.getLockedTable().getValueAt(2, 1));
        // Row numbers start at 1, so the third row shows 3.
        assertEquals(Integer.valueOf(3), view.getLockedTable().getValueAt(2, 0));
        view.getWorkspace().putProperty("-2021", Integer.valueOf(1));
        onEdt(() -> view.updateComponentFromState());
        // Polls up to 100 times 50 ms, about 5 s, for the refresh request.
        for (int i = 0; i < 100 && server.requests < 2; i++)
            Thread.sleep(50);
        onEdt(() -> {});
        // The second request gives 2 * 10 + 0 = 20.
        assertEquals("20", String.valueOf(view.getTableComponent().getValueAt(0, 0)));
    }

    private TimeSpanDialog openHistory() throws Exception {
        // The history button is taken to be the first JButton in the first toolbar.
        final JButton history = (JButton) find((Container) find(layout(), JToolBar.class, null), JButton.class, null);
        assertNotNull("history button", history);
        // Clicked with invokeLater: the time span dialog is modal, and showing it would block an
        // invokeAndWait.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                history.doClick();
            }
        });
        // Polls up to 200 times 50 ms for a showing dialog that holds the TIME_SPAN_LAST button;
        // its adapter is kept as a root pane client property keyed by DialogAdapter.class.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find(w, AbstractButton.class, "TIME_SPAN_LAST") != null)
                    return (TimeSpanDialog) ((JDialog) w).getRootPane().getClientProperty(DialogAdapter.class);
            Thread.sleep(50);
        }
        throw new AssertionError("no time span dialog");
    }

    /** History: "last 8 hours" re-runs the query with that TIMESPAN; the page buttons then page the span's rows. */
    @Test
    public void historyButtonRerunsTheQueryWithTheTimeSpan() throws Exception {
        restore();
        final TimeSpanDialog dialog = openHistory();
        final Container pane = (Container) dialog.getWindow();
        onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) find(pane, AbstractButton.class, "TIME_SPAN_LAST")).doClick();
                ((JTextField) find(pane, JTextField.class, "LAST_TEXTFIELD")).setText("8");
                // Runs on the event thread while the modal dialog is open; editOK closes it and
                // starts the request.
                dialog.editOK(null);
            }
        });
        // Waits until the server has been handed a span.
        for (int i = 0; i < 100 && server.lastSpan == null; i++)
            Thread.sleep(50);
        onEdt(new Runnable() {
            public void run() {
            }
        });
        // 8 hours is 28800 s, carried in the span's third field.
        assertEquals(",,28800,0,0,,", server.lastSpan);
        // 8 hours of samples every 5 minutes, 3 systems: 291 rows, the first 100 shown
        assertEquals(100, view.getTableComponent().getRowCount());
        // The page control appears once the result spans more than one page.
        assertNotNull(find(layout(), CTnOFmComponent.class, null));
    }

    /** A span the server refuses: its reason is shown, and the view goes back to the rows of now. */
    @Test
    public void historyRefusedByTheServerShowsWhyAndReturnsToRealTime() throws Exception {
        // With this set, TableServer throws a RequestException with this text for any request
        // carrying a span.
        server.refuseSpans = "No history is kept for SYS.\n";
        restore();
        final TimeSpanDialog dialog = openHistory();
        // invokeLater again, since the error box shown after OK is modal.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((AbstractButton) find((Container) dialog.getWindow(), AbstractButton.class, "TIME_SPAN_LAST")).doClick();
                ((JTextField) find((Container) dialog.getWindow(), JTextField.class, "LAST_TEXTFIELD")).setText("1");
                dialog.editOK(null);
            }
        });
        JOptionPane box = null;
        // The loop's step sleeps 50 ms, up to 200 times, until a showing dialog holds a
        // JOptionPane.
        for (int i = 0; i < 200 && box == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, null) != null)
                    box = (JOptionPane) find(w, JOptionPane.class, null);
        // The expected argument lacks the server text's trailing newline.
        assertEquals(FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("TIME_SPAN_INVALID"),
                new Object[] {"No history is kept for SYS."}), box.getMessage());
        final Window boxWindow = SwingUtilities.getWindowAncestor(box);
        onEdt(new Runnable() {
            public void run() {
                // Disposing the box ends its modal loop so the view can go on.
                boxWindow.dispose();
            }
        });
        onEdt(new Runnable() {
            public void run() {
            }
        });
        // The span constraint is gone from the context's request, and the reload brings back the 3
        // rows of now.
        assertEquals(null, ctx.getModelRequest().getConstraint("-17007"));
        assertEquals(3, view.getTableComponent().getRowCount());
    }

    private void pageTo(final int page) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Typing a number and firing the field's action acts like pressing Enter in the
                // page field.
                JTextField field = (JTextField) find((Container) find(layout(), CTnOFmComponent.class, null), JTextField.class, null);
                field.setText(String.valueOf(page));
                field.postActionEvent();
            }
        });
    }

    /** Paging: 250 rows at 100 a page; the page buttons move a page, "n of m" pages anywhere within 1..3. */
    @Test
    public void pageButtonsAndPageFieldPageTheRows() throws Exception {
        // 250 rows at 100 a page make 3 pages of 100, 100 and 50 rows.
        server.systems = 250;
        restore();
        final JScrollPane scroll = (JScrollPane) find(layout(), JScrollPane.class, null);
        // The forward page button sits in the lower right corner of the table's scroll pane.
        final JButton forward = (JButton) find((Container) scroll.getCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER), JButton.class, null);
        assertEquals(100, view.getTableComponent().getRowCount());
        onEdt(new Runnable() {
            public void run() {
                forward.doClick();
            }
        });
        // One page forward starts at cursor 100, so the first row is system100.
        assertEquals("system100", ((TableModelAdapter) view.getTableComponent().getModel()).getTable().getCell(0, 0));
        // Page 7 is clamped to the last page, 3, which holds 50 rows; forward is then disabled.
        pageTo(7);
        assertEquals(50, view.getTableComponent().getRowCount());
        JTextField field = (JTextField) find((Container) find(layout(), CTnOFmComponent.class, null), JTextField.class, null);
        assertEquals("3", field.getText());
        assertFalse(forward.isEnabled());
        // Page 0 is clamped to page 1.
        pageTo(0);
        assertEquals("1", field.getText());
        assertEquals("system0", ((TableModelAdapter) view.getTableComponent().getModel()).getTable().getCell(0, 0));
        assertTrue(forward.isEnabled());
    }

    /** A result that loses its extra pages and gains them again: Page Down still moves one page. */
    @Test
    public void pageDownMovesOnePageAfterThePagesCameBack() throws Exception {
        server.systems = 250;
        restore();
        // 50 rows fit one page, so the extra pages go; the next restore with 250 brings them back.
        server.systems = 50;
        restore();
        server.systems = 250;
        restore();
        onEdt(() -> {
            Component c = (Component) view.getComponent();
            KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
            // The key event goes straight to the component's key listeners, so it does not depend
            // on keyboard focus.
            for (KeyListener l : c.getKeyListeners())
                l.keyPressed(e);
        });
        assertEquals("system100", ((TableModelAdapter) view.getTableComponent().getModel()).getTable().getCell(0, 0));
    }
}
