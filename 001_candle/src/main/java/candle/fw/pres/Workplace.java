package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertySet;
import candle.fw.model.ServerConnection;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.dialogs.EditSituationsActionHandler;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window: the navigator on the left, the selected node's workspace on the right, the
 * Administration menu (create user, create user group) and the tools of WorkspaceActions on top
 * and the status line below. open builds it in the start's frame
 * and opens the home workspace; the server's state events go to the navigator through a
 * StateEventHandler.
 */
public class Workplace {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("Workplace", "candle.fw.pres", "1.0");

    private static Workplace workplace;

    private CNPAppContext appContext;
    private Navigator navigator;
    private FrameAdapter frameAdapter;
    private WorkspaceFrame workspaceFrame;
    private StatusReporter status;
    private StateEventHandler eventHandler = new StateEventHandler();

    private Workplace(JFrame frame, CNPAppContext ctx, StatusReporter theStatus) {
        appContext = ctx;
        status = theStatus;
        workspaceFrame = new WorkspaceFrame(ctx);
        frameAdapter = new FrameAdapter(frame, ctx);
        navigator = new Navigator(ctx, workspaceFrame);
        navigator.setEventHandler(eventHandler);
        CNPClientMgr.register(ctx, navigator, frameAdapter);
        workspaceFrame.setNavigatorComponent(navigator.getComponent());
        final ToolBarAdapter tools = new ToolBarAdapter(ctx);
        ActionAdapter[] actions = WorkspaceActions.getActions();
        for (int i = 0; i < actions.length; i++)
            addTool(tools, actions[i], frame);
        WorkspaceActions.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                addTool(tools, (ActionAdapter) e.getSource(), frame);
            }
        });
        MenuDefinition admin = new MenuDefinition(ResString.getString("ADMINISTRATION"));
        ActionDispatcher dispatcher = new ActionDispatcher(frameAdapter.getActionContext());
        for (String name : new String[] {"kfw.CreateUser", "kfw.CreateUserGroup"}) {
            PropertySet action = ObjectTypeMgr.getAction(name);
            admin.addAction(new ActionAdapter(dispatcher, 0, (String) action.getProperty("-1022"), new Pair(action, null)));
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(admin.makeMenu());
        frame.setJMenuBar(menuBar);
        Container content = frame.getContentPane();
        content.add((Component) tools.getComponent(), BorderLayout.NORTH);
        content.add((Component) workspaceFrame.getComponent(), BorderLayout.CENTER);
        if (theStatus instanceof JComponent)
            content.add((JComponent) theStatus, BorderLayout.SOUTH);
        ServerConnection.addEventHandler(eventHandler);
    }

    /** Adds a workspace tool; the situation tool (action 250) opens the situation editor. */
    private void addTool(ToolBarAdapter tools, ActionAdapter action, final JFrame frame) {
        JComponent button = tools.addAction(action);
        if (action.getAction() == 250 && button instanceof AbstractButton)
            ((AbstractButton) button).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EditSituationsActionHandler.open(frame, navigator.getSelectedModel(), navigator.getCurrentWorkspace());
                }
            });
    }

    /**
     * Builds the main window in frame for window ctx, reporting on status (shown below when it is
     * a component), and opens the home workspace. The one opened last is the Workplace.
     */
    public static Workplace open(JFrame frame, CNPAppContext ctx, StatusReporter status) {
        Function f = unit.entry(entryOf.Public, "open(JFrame,CNPAppContext,StatusReporter)");
        Workplace wp = new Workplace(frame, ctx, status);
        workplace = wp;
        wp.openHomeWorkspace(wp.navigator);
        frame.validate();
        if (status != null)
            status.reportStatus(ResString.getString("Ready"));
        return f.exitFunction(wp);
    }

    public static Workplace getWorkplace() {
        return workplace;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public CNPAppContext getAppContext() {
        return appContext;
    }

    public FrameAdapter getFrameAdapter() {
        return frameAdapter;
    }

    public StatusReporter getStatusReporter() {
        return status;
    }

    /** Opens navigator n's home: the root of its physical view (else its first view). */
    public void openHomeWorkspace(Navigator n) {
        Function f = unit.entry(entryOf.Public, "openHomeWorkspace(Navigator)");
        String id = Navigator.DEFAULT_NAVIGATOR;
        PBasedSequence defs = Navigator.getNavigatorViewDefs();
        if (Navigator.locateNavigatorViewDef(id) == null && defs != null && !defs.isEmpty())
            id = (String) ((PBased) defs.at(0)).getProperty("-1020");
        n.switchNavigator(id, true);
        f.exit();
    }
}
