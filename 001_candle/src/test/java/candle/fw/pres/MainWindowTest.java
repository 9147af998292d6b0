/*
 * Drives the main window's Workplace against NavigatorServer, installed as the ServerConnection.
 * It covers lazy and paged navigator branches, workspace selection by a tree click, view swapping
 * in author mode, state events colouring nodes, workspace links, and dialogs opened from the menu,
 * the keyboard and actions. One frame, context, status line and navigator are built once and
 * shared by every test. Swing work runs through edt, which waits for the event dispatch thread,
 * while calls that open modal dialogs are queued with invokeLater and their dialogs are found by
 * polling the open windows.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.ServerConnection;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's jobs: navigator, workspace, state events, status line, workspace links. */
public class MainWindowTest {
    /**
     * These are set once in open and never reset, so the current workspace, selection and tree
     * state carry from one test into the next.
     */
    static NavigatorServer server;
    static JFrame frame;
    static CNPAppContext ctx;
    static StatusLine status;
    static Navigator navigator;

    @BeforeClass
    public static void open() throws Exception {
        // The threshold and page size are set before the server and workplace are built and are
        // cleared in close. BIG's five children exceed the threshold of 3.
        System.setProperty("cnp.navigator.branch.threshold", "3");
        System.setProperty("cnp.navigator.branch.pagesize", "2");
        server = new NavigatorServer();
        // Every request the workplace makes now reaches NavigatorServer.execute.
        ServerConnection.setConnection(server);
        edt(() -> {
            frame = new JFrame("test");
            ctx = new CNPAppContext("TEST_WINDOW");
            status = new StatusLine();
            navigator = Workplace.open(frame, ctx, status).getNavigator();
            frame.setSize(900, 600);
            frame.setVisible(true);
            return null;
        });
    }

    @AfterClass
    public static void close() throws Exception {
        edt(() -> { frame.dispose(); return null; });
        System.clearProperty("cnp.navigator.branch.threshold");
        System.clearProperty("cnp.navigator.branch.pagesize");
        // Author mode is set by viewsSwapOnlyInAuthorMode, so it is cleared here as well.
        System.clearProperty("cnp.author.mode");
    }

    /**
     * Runs c on the event dispatch thread and waits for it with invokeAndWait. An exception thrown
     * by c is caught there and rethrown on the test thread, while Errors such as failed assertions
     * escape as the InvocationTargetException that invokeAndWait throws.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<T>();
        AtomicReference<Exception> x = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try { r.set(c.call()); } catch (Exception e) { x.set(e); }
        });
        if (x.get() != null)
            throw x.get();
        return r.get();
    }

    static TreeAdapter treeAdapter() {
        // The cast assumes the navigator's current context is an SGraphContext.
        return ((SGraphContext) navigator.getCurrentContext()).getTreeAdapter();
    }

    static PBasedTree model() {
        return (PBasedTree) navigator.getCurrentContext().getModel();
    }

    static PBasedModel node(String id) {
        // Builds a lookup key of id and type only: ids starting with HOST, or a B followed by one
        // digit, get kfw.Agent and all others kfw.Platform. For example, "B3" and "HOSTA" are
        // agents and "PLATFORM" is a platform.
        return (PBasedModel) model().getNode(new PBasedModel(id, id.startsWith("HOST") || id.matches("B\\d") ? "kfw.Agent" : "kfw.Platform"));
    }

    static TreePath path(String id) {
        return new TreePath(model().getPathForNode(node(id)));
    }

    /** A left click on the tree's row of the path, as the user makes it. */
    static void click(JTree tree, TreePath p) {
        // getPathBounds returns null when the row is not visible, which is why callers expand the
        // parent first.
        Rectangle r = tree.getPathBounds(p);
        // The point lies 10 pixels into the row's bounds and at half its height.
        int x = r.x + 10, y = r.y + r.height / 2;
        // A press carrying the button-1 mask followed by a release with click count 1 selects the
        // row as a real click would.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, 1));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, 1));
    }

    /** The dialog showing that holds a component of that class, waited for. */
    static JDialog dialogWith(Class<?> c) throws Exception {
        // Polls every 100 ms for about ten seconds, and isShowing skips dialogs that were already
        // closed.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find((Container) w, c) != null)
                    return (JDialog) w;
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Searches depth first and returns the first match in component order. The container passed in
     * is not tested itself.
     */
    static Component find(Container in, Class<?> c) {
        for (Component k : in.getComponents()) {
            if (c.isInstance(k))
                return k;
            Component f = k instanceof Container ? find((Container) k, c) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    @Test
    public void navigatorLoadsBranchesLazilyAndPagesLargeOnes() throws Exception {
        // The count is taken from its current value because earlier tests may already have loaded
        // branches.
        int before = server.topologyRequests;
        // Before expansion, PLATFORM's only child, at index 0, is a placeholder.
        assertTrue("unopened branch holds only a placeholder", edt(() -> TreeAdapter.isDummyNode(model().childNodeAt(node("PLATFORM"), 0))));
        edt(() -> { ((JTree) treeAdapter().getComponent()).expandPath(path("PLATFORM")); return null; });
        // One expansion makes exactly one TOPOLOGY request, which answers with PLATFORM's two
        // agents.
        assertEquals(before + 1, server.topologyRequests);
        assertEquals(2, (int) edt(() -> model().childNodeCount(node("PLATFORM"))));

        // 5 children are above the threshold 3: the page-size dialog asks first; 3 typed and OK at once shows pages of 3
        SwingUtilities.invokeLater(() -> ((JTree) treeAdapter().getComponent()).expandPath(path("BIG")));
        // The expansion was queued because the size dialog it opens would block; dialogWith polls
        // for it from the test thread.
        JDialog more = dialogWith(javax.swing.JSpinner.class);
        javax.swing.JSpinner size = (javax.swing.JSpinner) find(more, javax.swing.JSpinner.class);
        // Types into the spinner's text field and presses the default button on the event thread.
        // The sleep gives the branch time to reload.
        edt(() -> { ((javax.swing.JSpinner.DefaultEditor) size.getEditor()).getTextField().setText("3"); more.getRootPane().getDefaultButton().doClick(); return null; });
        Thread.sleep(300);
        // Four children, meaning the first page of three b nodes plus a paging control at index 3.
        assertEquals(4, (int) edt(() -> model().childNodeCount(node("BIG"))));
        Object paging = edt(() -> model().childNodeAt(node("BIG"), 3));
        assertTrue(TreeAdapter.isPagingMoreNode(paging));
        // Selecting the paging control loads the rest: b4 takes index 3 and the count becomes 5,
        // all five b nodes with no control left.
        edt(() -> { treeAdapter().pagingControlSelected(new TreePath(model().getPathForNode(paging))); return null; });
        assertEquals("b4", edt(() -> String.valueOf(model().childNodeAt(node("BIG"), 3))));
        assertEquals(5, (int) edt(() -> model().childNodeCount(node("BIG"))));
    }

    @Test
    public void selectingNodeOpensItsWorkspaceAndReportsIt() throws Exception {
        // Expanding and clicking in one event-thread task gives HOSTA's row bounds before it is
        // clicked.
        edt(() -> { JTree t = (JTree) treeAdapter().getComponent(); t.expandPath(path("PLATFORM")); click(t, path("HOSTA")); return null; });
        // The title joins the name of HOSTA's group workspace, version 1 being the default, with
        // the node name "hosta", and the status line shows the same text.
        assertEquals("Workspace G_SYS - hosta", WorkspaceFrame.getWorkspaceFrame(ctx).getWorkspaceTitle());
        assertEquals("Workspace G_SYS - hosta", status.getText());
        // the views' classes are not there: each view is a plain panel naming it
        assertEquals("Top", navigator.getCurrentWorkspace().getViews().elementAt(0).getProperty("-1022"));
        // The two views come from the server's splitter layout.
        assertEquals(2, navigator.getCurrentWorkspace().getViews().size());
    }

    @Test
    public void viewsSwapOnlyInAuthorMode() throws Exception {
        edt(() -> { navigator.selectWorkspace("MOPHYSICAL", node("ROOT"), navigator.getDefaultWorkspaceDef(node("ROOT")), true, true); return null; });
        Workspace ws = navigator.getCurrentWorkspace();
        SplitterAdapter splitter = (SplitterAdapter) ws.getRootAdapter();
        PresentationAdapter top = splitter.getAdapterAt(0), bottom = splitter.getAdapterAt(1);
        // The same workspace swaps or refuses depending on the property's value at the moment of
        // the call.
        System.setProperty("cnp.author.mode", "false");
        edt(() -> { ws.swapAdapters(bottom, top); return null; });
        assertSame(top, splitter.getAdapterAt(0));
        System.setProperty("cnp.author.mode", "true");
        edt(() -> { ws.swapAdapters(bottom, top); return null; });
        assertSame(bottom, splitter.getAdapterAt(0));
        // A successful swap marks the workspace as changed.
        assertTrue(ws.isWorkspaceChanged());
    }

    @Test
    public void stateEventColoursTheNodeAndItsBranch() throws Exception {
        edt(() -> { ((JTree) treeAdapter().getComponent()).expandPath(path("PLATFORM")); return null; });
        // The event is sent from the test thread. Severity 90 above 0 raises Sit1 on HOSTA.
        server.stateEvent("HOSTA", "Sit1", 90);
        String tip = edt(() -> {
            JTree t = (JTree) treeAdapter().getComponent();
            // Renders HOSTA's cell directly to read the tooltip, which names the severity word,
            // the situation and HOSTA's managed system, sysA.
            Component c = t.getCellRenderer().getTreeCellRendererComponent(t, node("HOSTA"), false, false, true, 0, false);
            return ((JComponent) c).getToolTipText();
        });
        assertEquals("Critical: Sit1 (sysA)", tip);
        // PLATFORM takes severity 90 from its child. Closing with severity 0 clears the event
        // lookup and returns PLATFORM to 0.
        assertEquals(90, edt(() -> node("PLATFORM").getProperty(Context.OBJECT_SEVERITY)));
        assertNotNull(edt(() -> WorkspaceLinkHelper.LookupEventFor("Sit1", "sysA", null)));
        server.stateEvent("HOSTA", "Sit1", 0);
        assertNull(edt(() -> WorkspaceLinkHelper.LookupEventFor("Sit1", "sysA", null)));
        assertEquals(0, edt(() -> node("PLATFORM").getProperty(Context.OBJECT_SEVERITY)));
    }

    /** The last menu of hosta's popup, its links. */
    static JMenu linksOfHosta() {
        ((JTree) treeAdapter().getComponent()).expandPath(path("PLATFORM"));
        // Builds the actions of HOSTA's popup as the tree would, so it must run on the event
        // thread. The last component is the links menu built from HOSTA's LINKS.
        MenuDefinition menu = new MenuDefinition();
        ActionDispatcher d = new ActionDispatcher(treeAdapter().getActionContext());
        ObjectTypeMgr.addObjectActions(d.getActionTable(), menu, d, new Object[] { node("HOSTA") }, true);
        JPopupMenu popup = menu.makePopupMenu();
        return (JMenu) popup.getComponent(popup.getComponentCount() - 1);
    }

    @Test
    public void nodeLinkOpensTheTargetWorkspace() throws Exception {
        edt(() -> {
            JMenu links = linksOfHosta();
            assertEquals("Link To", links.getText());
            // The first link names managed system sysB, so HOSTB's workspace opens and HOSTB
            // becomes the tree selection.
            links.getItem(0).doClick();
            return null;
        });
        assertEquals("Workspace G_SYS - hostb", WorkspaceFrame.getWorkspaceFrame(ctx).getWorkspaceTitle());
        assertEquals(node("HOSTB"), ((JTree) treeAdapter().getComponent()).getSelectionPath().getLastPathComponent());
    }

    @Test
    public void linkToAWorkspaceVersionOpensThatVersion() throws Exception {
        // The second link names workspace WS_G_SYS:2, hence the version-2 title.
        edt(() -> { linksOfHosta().getItem(1).doClick(); return null; });
        assertEquals("Workspace G_SYS 2 - hostb", WorkspaceFrame.getWorkspaceFrame(ctx).getWorkspaceTitle());
    }

    @Test
    public void linkWithSeveralMatchesAsksForTheTarget() throws Exception {
        PropertySet params = new PropertySet();
        params.putProperty(WorkspaceLinkHelper.PRODUCT_CODE, "NT");
        AtomicReference<Integer> rc = new AtomicReference<Integer>();
        // Product code NT matches several agents, so LocateWorkspace asks with a modal chooser. It
        // is queued, and its return code is stored in rc.
        SwingUtilities.invokeLater(() -> rc.set(WorkspaceLinkHelper.LocateWorkspace(params, false, ctx)));
        JDialog chooser = dialogWith(JTree.class);
        edt(() -> {
            JTree t = (JTree) find(chooser, JTree.class);
            // Clicks the row shown as b3, then confirms with the default button.
            for (int row = 0; row < t.getRowCount(); row++)
                if ("b3".equals(String.valueOf(t.getPathForRow(row).getLastPathComponent())))
                    click(t, t.getPathForRow(row));
            chooser.getRootPane().getDefaultButton().doClick();
            return null;
        });
        // Waits up to about five seconds for the queued call to return.
        for (int i = 0; i < 50 && rc.get() == null; i++)
            Thread.sleep(100);
        assertEquals(WorkspaceLinkHelper.RC_OK, (int) rc.get());
        assertEquals("Workspace G_SYS - b3", WorkspaceFrame.getWorkspaceFrame(ctx).getWorkspaceTitle());
    }

    /** The showing dialog titled title, waited for. */
    static JDialog dialogTitled(String title) throws Exception {
        // Uses the same polling as dialogWith, but matches by title.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
        }
        throw new AssertionError("no dialog " + title);
    }

    static void closeDialog(JDialog d) throws Exception {
        // WINDOW_CLOSING acts like the title-bar close, so the dialog's close handling runs and
        // the queued call that opened it can return.
        edt(() -> { d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)); return null; });
    }

    @Test
    public void administrationMenuOpensCreateUser() throws Exception {
        // The first menu is Administration and item 1 is Create User Group. The modal dialog means
        // the click is queued, and the status line then shows the dialog's title.
        JMenu admin = frame.getJMenuBar().getMenu(0);
        assertEquals("Administration", admin.getText());
        SwingUtilities.invokeLater(() -> admin.getItem(1).doClick());
        closeDialog(dialogTitled("Create User Group"));
        assertEquals("Create User Group", status.getText());
    }

    @Test
    public void ctrlFOnTheNavigatorOpensFind() throws Exception {
        JTree t = (JTree) treeAdapter().getComponent();
        // Ctrl+F is dispatched straight to the tree on the event thread.
        SwingUtilities.invokeLater(() -> t.dispatchEvent(
                new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F, 'f')));
        closeDialog(dialogTitled("Find"));
    }

    /** Edit Action on a node acts in the window's workspace (the navigator has none of its own). */
    @Test
    public void editActionFromTheNavigatorOpensItsDialog() throws Exception {
        // Expanding first loads HOSTA into the tree. The action then runs later because its dialog
        // is modal.
        edt(() -> { ((JTree) treeAdapter().getComponent()).expandPath(path("PLATFORM")); return null; });
        SwingUtilities.invokeLater(() -> {
            ActionDispatcher d = new ActionDispatcher(treeAdapter().getActionContext());
            ObjectTypeMgr.executeAction(d.getActionTable(), ObjectTypeMgr.getAction("kfw.EditAction"), node("HOSTA"));
        });
        closeDialog(dialogTitled("Edit Action"));
    }
}
