package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static candle.fw.pres.dialogs.SituationEditorTest.edt;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.RequestFactory;
import candle.fw.model.ServerConnection;
import candle.fw.pres.Context;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.SGraphContext;
import candle.fw.pres.Workplace;
import candle.fw.pres.WorkspaceLinkHelper;
import candle.fw.util.CNPAppContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MonitoringServer;

/**
 * The event console against the server stand-in: a started situation's events in the console of
 * the home workspace, "situation event results" on a row, and the event lookup rules.
 */
public class EventConsoleTest {
    private static JFrame frame;
    private static Navigator navigator;

    @BeforeClass
    public static void openMainWindow() throws Exception {
        ServerConnection.setConnection(new MonitoringServer());
        edt(() -> {
            frame = new JFrame("events");
            navigator = Workplace.open(frame, new CNPAppContext("CNP_WINDOW_1"), null).getNavigator();
            frame.setSize(1000, 700);
            frame.setVisible(true);
            return null;
        });
    }

    @After
    public void stopAndGoHome() throws Exception {
        situation("NT_High_CPU", 8);
        edt(() -> { Workplace.getWorkplace().openHomeWorkspace(navigator); return null; });
    }

    /** Starts (7) or stops (8) the situation as the situation editor does; its events are then in. */
    static void situation(String name, int op) throws Exception {
        RequestFactory.makeRequest("SITUATION", op, "", name).execute();
        edt(() -> null);
    }

    static EventConsoleAdapter console() {
        for (PresentationAdapter view : navigator.getCurrentWorkspace().getViews())
            if (view instanceof EventConsoleAdapter)
                return (EventConsoleAdapter) view;
        return null;
    }

    static int rowOf(String sit, String source) {
        for (int i = 0; i < console().getRows().size(); i++)
            if (sit.equals(console().getRows().elementAt(i).getProperty("-1020"))
                    && source.equals(console().getRows().elementAt(i).getProperty("ISITSTSH.ORIGINNODE")))
                return i;
        return -1;
    }

    @Test
    public void startedSituationShowsInTheConsoleAndTheNavigator() throws Exception {
        PBasedModel hosta = edt(() -> (PBasedModel) navigator.getNode("HOSTA", true, false));
        situation("NT_High_CPU", 7);
        edt(() -> {
            JTable table = (JTable) console().getComponent();
            int r = rowOf("NT_High_CPU", "Primary:HOSTA:NT");
            assertTrue(rowOf("NT_High_CPU", "Primary:HOSTB:NT") >= 0);
            assertEquals("Warning", table.getValueAt(r, 0).toString());
            assertEquals("Severity", table.getColumnName(0));
            assertEquals(30, hosta.getProperty(Context.OBJECT_SEVERITY));
            return null;
        });
        situation("NT_High_CPU", 8);
        assertEquals(0, (int) edt(() -> console().getRows().size()));
    }

    @Test
    public void nodeLoadedAfterItsEventShowsItsSeverity() throws Exception {
        edt(() -> { ((SGraphContext) navigator.getCurrentContext()).load(); return null; });
        situation("UX_FS_Full", 7);
        try {
            PBasedModel hostc = edt(() -> (PBasedModel) navigator.getNode("HOSTC", true, false));
            PBased unix = edt(() -> (PBased) ((PBasedTree) navigator.getCurrentContext().getModel()).getParentNode(hostc));
            assertEquals(25, hostc.getProperty(Context.OBJECT_SEVERITY));
            assertEquals(25, unix.getProperty(Context.OBJECT_SEVERITY));
        } finally {
            situation("UX_FS_Full", 8);
        }
    }

    @Test
    public void eventResultsOpenTheSituationValuesOfTheNode() throws Exception {
        situation("NT_High_CPU", 7);
        String time = edt(() -> {
            JTable table = (JTable) console().getComponent();
            int r = rowOf("NT_High_CPU", "Primary:HOSTA:NT");
            Rectangle cell = table.getCellRect(r, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            Container popup = (Container) path[0].getComponent();
            JMenuItem item = null;
            for (Component c : popup.getComponents())
                if (c instanceof JMenuItem && "Situation Event Results".equals(((JMenuItem) c).getText()))
                    item = (JMenuItem) c;
            String ct = (String) console().getRows().elementAt(r).getProperty("ISITSTSH.LCLTMSTMP");
            item.doClick();
            return ct;
        });
        edt(() -> {
            assertEquals("hosta", navigator.getCurrentWorkspace().getModelContext().getProperty("-1022"));
            PBasedTable values = (PBasedTable) navigator.getCurrentWorkspace().getViews().elementAt(0).getModel();
            assertEquals(3, values.getRowCount());
            for (int i = 0; i < values.getRowCount(); i++) {
                assertEquals("Primary:HOSTA:NT", ((PBased) values.getRow(i)).getProperty("ORIGINNODE"));
                assertEquals(time, ((PBased) values.getRow(i)).getProperty("WRITETIME"));
            }
            return null;
        });
    }

    @Test
    public void eventResultsOnARowWhoseEventIsGoneSayNotFound() throws Exception {
        situation("NT_High_CPU", 7);
        EventFlyoverRow gone = edt(() -> console().getRows().elementAt(rowOf("NT_High_CPU", "Primary:HOSTA:NT")));
        situation("NT_High_CPU", 8);
        assertEquals(-1, (int) edt(() -> rowOf("NT_High_CPU", "Primary:HOSTA:NT")));
        String title = navigator.getCurrentWorkspace().getDefinition().getProperty("-1022").toString();
        final EventConsoleAdapter view = console();
        SwingUtilities.invokeLater(() -> ObjectTypeMgr.executeAction(view.getActionContext(),
                ObjectTypeMgr.getAction("kfw.SituationResults"), gone));
        JDialog message = null;
        for (int i = 0; i < 100 && message == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    message = (JDialog) w;
        }
        JOptionPane pane = (JOptionPane) message.getContentPane().getComponent(0);
        assertEquals("The event was not found. It may have been closed.", pane.getMessage());
        final JDialog shown = message;
        edt(() -> { shown.dispose(); return null; });
        assertEquals(title, navigator.getCurrentWorkspace().getDefinition().getProperty("-1022"));
    }

    @Test
    public void lookupMatchesIdSourceAndDisplayItem() throws Exception {
        situation("NT_High_CPU", 7);
        edt(() -> {
            MappedEvent item = new MappedEvent();
            item.id = "UX_FS_Full";
            item.sourceId = "hostc:UX";
            item.text = "/var";
            Context nav = navigator.getCurrentContext();
            nav.setModelObjectState((PBasedModel) ((PBasedTree) nav.getModel()).getRootNode(), item, 1, 25, 1, 25, 0);
            assertNotNull(WorkspaceLinkHelper.LookupEventFor("NT_High_CPU", "Primary:HOSTA:NT", ""));
            assertNotNull(WorkspaceLinkHelper.LookupEventFor("NT_High_CPU", "Primary:HOSTA:NT", null));
            assertNull(WorkspaceLinkHelper.LookupEventFor("NT_High_CPU", "hostc:UX", ""));
            assertNull(WorkspaceLinkHelper.LookupEventFor("NT_High_CPU", "Primary:HOSTA:NT", "/var"));
            assertNotNull(WorkspaceLinkHelper.LookupEventFor("UX_FS_Full", "hostc:UX", "/var"));
            assertNull(WorkspaceLinkHelper.LookupEventFor("UX_FS_Full", "hostc:UX", null));
            nav.setModelObjectState((PBasedModel) ((PBasedTree) nav.getModel()).getRootNode(), item, 2, 0, 2, 0, 0);
            return null;
        });
    }
}
