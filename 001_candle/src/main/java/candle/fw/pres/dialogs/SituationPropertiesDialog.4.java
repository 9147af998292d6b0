package candle.fw.pres.dialogs;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.pres.CMWApplet;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CrossReferenceHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SituationPropertiesDialog extends BasePropertiesDialog implements
    CollapseExpandEventListener,
    candle.fw.model.PBasedModel.Listener,
    WindowListener {
    /**
     * Values used to create a new situation. A null name or description keeps the empty default.
     */
    protected class SitInfo {
        public SitInfo(String name, String desc, Object affinity, boolean correlated) {
            this(name, desc, affinity, correlated, false);
        }

        public SitInfo(String name, String desc, Object affinity, boolean correlated, boolean isMCSRule) {
            if (name != null) {
                sitName = new String(name);
            }
            if (desc != null) {
                sitDescription = new String(desc);
            }
            if (affinity != null) {
                sitAffinity = affinity;
            }
            isCorrelated = correlated;
            this.isMCSRule = isMCSRule;
        }

        /**
         * Drops the references only. The flags and supportedStates keep their values.
         */
        public void cleanup() {
            sitName = null;
            sitDescription = null;
            sitAffinity = null;
        }

        public String sitName = "";
        public String sitDescription = "";
        public Object sitAffinity = null;
        public boolean isCorrelated = false;
        public boolean isMCSRule = false;
        /**
         * Set only by createSituation, and only when a non-null array is passed.
         */
        public Array supportedStates = null;
    }

    static Unit unit;
    private PBasedModel rootModel;

    private PropertySet originalData = null;

    private EditAdapter editAdapter;
    private PBasedModel modelSelected;
    private PBasedModel lastModelSelected;
    private Component adapterComp;
    private boolean deleteAction = false;
    private Color statusFG = null;

    private final static Bundle bundle;

    static private final String[] OPTION_BTNS;
    static private final String[] MULT_OPTION_BTNS;

    private static final ResourceBundle msgBundle;

    /**
     * Delete the situation represented by the specified PBasedModel objects
     * from the tree.
     *
     * @param models The PBasedModel objects to be deleted from the tree.
     */
    public void deleteSituationFromTree(final PBasedModel[] models) {
        // All deletes run on a worker thread, so this method returns before any of them is done.
        // models must be non-null. With an empty array the status dialog is still shown and
        // disposed, and the selection falls back to lastModelSelected.
        Function f = unit.entry(entryOf.Public, "deleteSituationFromTree(PBasedModel[])");

        final int numTargets = models.length;

        final PBasedTree tree = (PBasedTree) getNavigatorModel();
        final TreeAdapter navigator = (TreeAdapter) getNavigatorAdapter();
        final PBasedModel[] targetModels = models;
        final JPanel myClientPane = getClientPane();
        // Captured before any node is removed so the expansion state can be restored after the
        // model is reset. Deleted nodes are taken out of this array as they go.
        final Array alreadyOpen = navigator.getExpandedObjects();
        final Object fModelToSelect_F = null;

        // create status dialog
        final ActionStatusDialog statusDialog = new ActionStatusDialog((Dialog) adapterComp, bundle.getString("KFW0065e"));

        // create worker thread and start operation
        Thread delete_t = new Thread() {
            public void run() {
                // delete selected situations
                Object fModelToSelect_T = fModelToSelect_F;
                // Prompt state. lastAction holds the latest answer (1 yes, -1 no). yesToAll
                // becomes 1 once an "all" button is picked, and after that no more prompts are
                // shown.
                int lastAction = 0; // 0=none yet, 1=yes, -1=no
                int yesToAll = 0;
                boolean fSelectedModelFound = false;
                boolean multiple = numTargets > 1;
                String msg = msgBundle.getString("ACTION_DELETE_SIT_TEXT");
                String action = bundle.getString("KFW0065e");
                String[] text = new String[1];
                for (int i = 0; i < numTargets; i++) {
                    String sitName = (String) targetModels[i].getProperty("-1022");

                    // update the status bar
                    statusDialog.updateProgress((i * 100) / numTargets, action, sitName);

                    // pause delete operation if requested
                    if (statusDialog.wasPaused())
                        pauseOperations(statusDialog);

                    // cancel delete operation if requested
                    if (statusDialog.wasCanceled())
                        break;

                    // prompt user unless a choice was made for all
                    if (yesToAll == 0) {
                        text[0] = sitName;
                        // Cases 2 and 3 are the "to all" answers and set yesToAll. A return value
                        // matching no case leaves both state variables unchanged.
                        switch (JOptionPane.showOptionDialog(statusDialog, FixMessageFormat.format(msg, text), bundle.getString("KFWc0698b"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, multiple ? MULT_OPTION_BTNS : OPTION_BTNS, OPTION_BTNS[0])) {
                            case 0:
                                lastAction = 1;
                                yesToAll = 0;
                                break;
                            case 1:
                                lastAction = -1;
                                yesToAll = 0;
                                break;
                            case 2:
                                lastAction = 1;
                                yesToAll = 1;
                                break;
                            case 3:
                                lastAction = -1;
                                yesToAll = 1;
                                break;
                        }
                    }

                    // delete selected object if confirmed
                    if ((lastAction == 1) || yesToAll == 0) {
                        boolean sendRequest = false;

                        if (lastAction == 1) {
                            // if the currently displayed node is one of the nodes to delete,
                            // then we need to select another node in the tree after the
                            // delete finishes to provide some visual feedback.
                            Object lastName = new String();
                            if (lastModelSelected != null)
                                lastName = lastModelSelected.getProperty("-1020");

                            // A non-null default keeps equals() usable when nothing is selected.
                            // deleteAction becomes true only when the displayed node's name
                            // matches the target.
                            deleteAction = lastName.equals(sitName);

                            // Returns false when the status message is empty, for example when the
                            // user cancels at the cross-reference warning. The node then stays in
                            // the tree.
                            sendRequest = actOnSituation("DELETE", sitName);
                        }

                        if (sendRequest) {
                            // remember the parent of the displayed node for selection
                            if (!fSelectedModelFound && (targetModels[i] == lastModelSelected)) {
                                fModelToSelect_T = tree.getParentNode(lastModelSelected);
                                fSelectedModelFound = true;
                            }

                            // remove node from tree
                            tree.removeNode(targetModels[i]);

                            // remove node from array of expanded nodes
                            alreadyOpen.remove(targetModels[i]);
                        }
                    } else {
                        // "no to all" was chosen
                        break;
                    }
                }

                // default to lastModelSelected if no parent node was found
                fModelToSelect_T = (fModelToSelect_T != null) ? fModelToSelect_T : lastModelSelected;

                // save state for use in invokeLater runnable
                final PBasedTree fTree = tree;
                final Object fModelToSelect = fModelToSelect_T;
                final TreeAdapter fNavigator = navigator;
                final Array fAlreadyOpen = alreadyOpen;
                final boolean fSelectedModelFound1 = fSelectedModelFound;

                // update tree on EDT
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // dispose of delete status dialog
                        statusDialog.dispose();

                        // reset model
                        setNavigatorModel(fTree);

                        // expand nodes that were previously expanded
                        fNavigator.expandObjects(fAlreadyOpen);

                        // select the parent node of a deleted situation, or the last selected node
                        if (fModelToSelect != null)
                            fNavigator.selectObject(fModelToSelect, true, fSelectedModelFound1);

                        // reset mouse cursor
                        UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, false, true, true);
                    }
                });
            }
        };

        // show status dialog on EDT, then start worker thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // make mouse cursor busy
                UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, true, true, true);

                // show delete status dialog
                statusDialog.show();
            }
        });
        // The show is only queued on the event dispatch thread. The worker starts here without
        // waiting for the dialog to become visible.
        delete_t.start();

        f.exit();
    }

    /**
     * Runs each non-null name through the single-name version on a worker thread. The return value
     * is produced before any action runs.
     */
    public boolean actOnSituation(String action, String[] sitNames) {
        Function f = unit.entry(entryOf.Public, "actOnSituation(String,String[])");

        boolean upDatedTree = true;
        final String[] fSitNames = sitNames;
        final int numTargets = sitNames.length;
        final String fAction = action;
        final JPanel myClientPane = getClientPane();

        // get name of dialog title to display
        String dialogAction = "";
        // An action not listed here, such as DELETE, leaves the dialog title empty.
        if (action.equals("START"))
            dialogAction = bundle.getString("KFW0067");
        else if (action.equals("STOP"))
            dialogAction = bundle.getString("KFW0069");
        else if (action.equals("UNASSIGN"))
            dialogAction = bundle.getString("KFW00693b");
        else if (action.equals("UNASSIGNALL"))
            dialogAction = bundle.getString("KFW00693d");
        else if (action.equals("ASSIGN"))
            dialogAction = bundle.getString("KFW00693f");

        // save dialog name for later passing to event dispatcher thread
        final String fDialogAction = dialogAction;

        // create status dialog
        final ActionStatusDialog statusDialog = new ActionStatusDialog((Dialog) adapterComp, dialogAction);

        // create worker thread and start operation
        Thread action_t = new Thread() {
            public void run() {
                // act on selected situations
                for (int i = 0; i < numTargets; i++) {
                    // update the status bar
                    statusDialog.updateProgress((i * 100) / numTargets, fDialogAction, fSitNames[i]);

                    // pause operation if requested
                    if (statusDialog.wasPaused())
                        pauseOperations(statusDialog);

                    // cancel operation if requested
                    if (statusDialog.wasCanceled())
                        break;

                    // Null names are skipped but still count toward the progress percentage.
                    if (fSitNames[i] != null)
                        actOnSituation(fAction, fSitNames[i]);
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Only unassign actions rebuild the tree from scratch, because they can
                        // remove situations from nodes.
                        if (fAction.equals("UNASSIGN") || fAction.equals("UNASSIGNALL")) {
                            PBasedTree tree = populateSituationTreeModel();

                            // reset model
                            setNavigatorModel(tree);
                        }

                        // dispose of status dialog
                        statusDialog.dispose();

                        // reset mouse cursor
                        UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, false, true, true);
                    }
                });
            }
        };

        // show status dialog on EDT, then start worker thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // make mouse cursor busy
                UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, true, true, true);

                // show status dialog
                statusDialog.show();
            }
        });
        action_t.start();

        return f.exitFunction(upDatedTree);
    }

    /**
     * Runs one action on the calling thread and shows its status. Returns false only when the
     * status message is empty.
     */
    public boolean actOnSituation(String action, String sitName) {
        Function f = unit.entry(entryOf.Public, "actOnSituation(String,String)");
        boolean upDatedTree = true;

        String status = DoSituationAction(this, action, sitName, rootModel);

        setStatus(status);
        setStatusColor(statusFG);

        if (status.equals("")) {
            upDatedTree = false;
        }

        return f.exitFunction(upDatedTree);
    }

    /**
     * Static variant that can be used without a dialog. With dialog null, the parent window is the
     * first workspace frame, or the applet's root window in the browser client.
     */
    public static String DoSituationAction(SituationPropertiesDialog dialog, String action, String[] sitNames, PBased model) {
        // get name of dialog title to display
        String statusMsg = "";

        String dialogAction = "";
        if (action.equals("START"))
            dialogAction = bundle.getString("KFW0067");
        else if (action.equals("STOP"))
            dialogAction = bundle.getString("KFW0069");
        else if (action.equals("UNASSIGN"))
            dialogAction = bundle.getString("KFW00693b");
        else if (action.equals("UNASSIGNALL"))
            dialogAction = bundle.getString("KFW00693d");
        else if (action.equals("ASSIGN"))
            dialogAction = bundle.getString("KFW00693f");
        final String fDialogAction = dialogAction;

        final String[] fSitNames = sitNames;
        final String fAction = action;
        final int numTargets = sitNames.length;
        final SituationPropertiesDialog fSpd = dialog;
        final PBased fModel = model;

        Component baseComp = null;
        Frame frame = null;
        final Component fBaseComp;
        if (dialog != null) {
            frame = WindowAdapter.getFrame((Dialog) dialog.adapterComp);
            baseComp = (Component) dialog.adapterComp;
        } else {
            WorkspaceFrame ws = WorkspaceFrame.getFirstWorkspaceFrame();
            if (CNPGlobalAppContext.isBrowserClient()) {
                Component window = SwingUtilities.getRoot((JApplet) ((CMWApplet) ws.getComponent()).getAppContext().getApplet());
                frame = (Frame) window;
                baseComp = frame;
            } else {
                frame = (Frame) ws.getComponent();
                baseComp = (Component) ws.getComponent();
            }
        }
        final ActionStatusDialog statusDialog = new ActionStatusDialog(frame, dialogAction);
        fBaseComp = baseComp;

        // create worker thread and start operation
        Thread action_t = new Thread() {
            @Override
            public void run() {
                // act on selected situations
                for (int i = 0; i < numTargets; i++) {
                    // update the status bar
                    statusDialog.updateProgress((i * 100) / numTargets, fDialogAction, fSitNames[i]);

                    // pause operation if requested
                    if (statusDialog.wasPaused())
                        pauseOperations(statusDialog);

                    // cancel operation if requested
                    if (statusDialog.wasCanceled())
                        break;

                    if (fSitNames[i] != null) {
                        DoSituationAction(fSpd, fAction, fSitNames[i], fModel);
                    }
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // dispose of status dialog
                        statusDialog.dispose();

                        // reset mouse cursor
                        UIFeedbackMgr.setForegroundBusy(fBaseComp, false, true, true);
                    }
                });
            }
        };

        // The busy cursor and the status dialog are set directly on the calling thread here, not
        // posted as in the instance version.
        UIFeedbackMgr.setForegroundBusy(fBaseComp, true, true, true);

        // show status dialog
        statusDialog.show();

        // start worker thread
        action_t.start();

        // Returns before the worker thread has run. The per-name status messages are not
        // collected.
        return statusMsg;
    }

    /**
     * Maps the action to a request operation code. ASSIGN is handed to AssignSit and leaves
     * operation at -1. Any unmatched action sends nothing and returns an empty status.
     */
    public static String DoSituationAction(SituationPropertiesDialog fSpd, String action, String sitName, PBased fModel) {
        Function function = unit.entry(entryOf.Public, "DoSituationAction(int, String)");

        int operation = -1;

        boolean success = true;

        // UNASSIGN and UNASSIGNALL share operation 1. They differ only in the node constraint set
        // below.
        if (action.equals("DELETE")) {
            operation = 2;
        } else if (action.equals("START")) {
            operation = 7;
        } else if (action.equals("STOP")) {
            operation = 8;
        } else if (action.equals("UNASSIGN")) {
            operation = 1;
        } else if (action.equals("UNASSIGNALL")) {
            operation = 1;
        } else if (action.equals("ASSIGN")) {
            AssignSit(fSpd, sitName, fModel);
        }

        if (operation != -1) {
            try {
                PBasedRequest req = RequestFactory.makeRequest("SITUATION", operation, "", sitName);

                if (operation == 2) {
                    boolean retAction;

                    // The selected model is cleared before the delete request is sent.
                    fSpd.modelSelected = null;

                    // Retry loop for the delete. retAction goes false only when the
                    // RequestException carries a non-empty list under "-1072". Then the
                    // cross-reference warning is shown. Cancel returns an empty status, so
                    // actOnSituation reports that nothing was deleted. Any other choice sends the
                    // same request again.
                    do {
                        retAction = true;
                        try {
                            req.execute();
                        }
                        // Cross reference integrity check: if there are foreign references
                        // to this situation, display the warning dialog. Stop if the user hits 'Cancel',
                        // otherwise retry the delete.

                        catch (RequestException reqe) {
                            Array correlatedSits = null;
                            if (reqe.getProperties() != null) {
                                correlatedSits = (Array) reqe.getProperty("-1072");
                            }

                            if (null != correlatedSits && 0 != correlatedSits.size()) {
                                if (function.isTracing(classOf.Detail))
                                    function.print("Attempt to violate reference integrity while deleting situation " + sitName);

                                retAction = false;
                                CrossReferenceHelper xref = new CrossReferenceHelper();
                                xref.processXRefIntegrityException(fSpd.getClientPane(), sitName, correlatedSits);

                                // An empty status tells actOnSituation that the tree was not
                                // updated.
                                if (true == xref.getUserAction().equals("CANCEL"))
                                    return (String) function.exitFunction("");
                            }
                        }

                    } while (retAction == false);

                } else {
                    if (operation == 1) {
                        String nodeName = (String) fModel.getProperty("-1020");

                        req.putConstraint("-2031", new Integer(1));

                        // filter on the node only for a single unassign
                        if (action.equals("UNASSIGN"))

                            req.putConstraint("-17014", nodeName);
                        else
                            req.removeConstraint("-17014");

                        // describe the situation in the request object
                        PropertySet reqObj = new PropertySet();

                        // The name goes into both name properties of the request object.
                        reqObj.putProperty("-1022", sitName);

                        reqObj.putProperty("-1020", sitName);

                        reqObj.putProperty("-1021", "SITUATION");

                        req.setObject(reqObj);
                    }

                    req.execute();
                }

            } catch (Exception e) {
                // Any failure selects the failure text below. Tracing happens only when error
                // tracing is on.
                success = false;
                if (function.isTracing(classOf.Error)) {
                    String actionStr = null;

                    switch (operation) {

                        case 7:
                            actionStr = "Starting";
                            break;
                        case 8:
                            actionStr = "Stopping";
                            break;
                        case 1:
                            actionStr = "Unassigning";
                            break;
                        case 2:
                            actionStr = "Deleting";
                            break;
                        default:
                            actionStr = "Unknown Operation";
                    }

                    function.print("EXCEPTION: " + actionStr + " situation definition for:  >" + sitName + "<");
                    function.print("EXCEPTION: " + e.toString());
                }
            }
        }

        // create dialog status message for successful operation
        String[] args = new String[1];
        args[0] = sitName;

        String statusMsg = "";

        if (success) {
            switch (operation) {
                case 7:
                    statusMsg = msgBundle.getString("SIT_ACTION_STARTED_TEXT");
                    break;
                case 8:
                    statusMsg = msgBundle.getString("SIT_ACTION_STOPPED_TEXT");
                    break;
                case 1:
                    statusMsg = msgBundle.getString("SIT_ACTION_UNASSIGNED_TEXT");
                    break;
                case 2:
                    statusMsg = msgBundle.getString("SIT_ACTION_DELETED_TEXT");
                    break;

                case -1:
                    if (action.equals("ASSIGN"))
                        statusMsg = msgBundle.getString("SIT_ACTION_ASSIGNED_TEXT");
                    break;
            }
        }

        // create dialog status message for unsuccessful operation
        else {
            switch (operation) {
                case 7:
                    statusMsg = msgBundle.getString("SIT_ACTION_START_TEXT");
                    break;
                case 8:
                    statusMsg = msgBundle.getString("SIT_ACTION_STOP_TEXT");
                    break;
                case 1:
                    statusMsg = msgBundle.getString("SIT_ACTION_UNASSIGN_TEXT");
                    break;
                case 2:
                    statusMsg = msgBundle.getString("SIT_ACTION_DELETE_TEXT");
                    break;

                case -1:
                    if (action.equals("ASSIGN"))
                        statusMsg = msgBundle.getString("SIT_ACTION_ASSIGN_TEXT");
                    break;
            }
        }

        // Puts the situation name into the chosen message. An action that set no message gives an
        // empty string.
        return (String) function.exitFunction(FixMessageFormat.format(statusMsg, args));
    }

    /**
     * Fetches the situation definition, adds the assignment properties for the node in fModel, and
     * writes it back. If the same situation is being edited, originalData is updated with the new
     * node and interval.
     */
    public static void AssignSit(final SituationPropertiesDialog fSpd, final String fSitName, final PBased fModel) {
        Function function = unit.entry(entryOf.Public, "AssignSit(SituationPropertiesDialog,String,PBased)");

        Thread at = new Thread() {
            @Override
            public void run() {
                UIFeedbackMgr.setForegroundBusy(fSpd.getClientPane(), true, true, true);

                // request the situation definition
                PBasedModel sitDefModel = RequestSituationDefinition(fSpd, fSitName, (PBasedModel) fModel, true, true);

                if (sitDefModel != null) {
                    // add the properties necessary to assign
                    sitDefModel.putProperty("-1000", fModel);
                    sitDefModel.putProperty("-1022", fSitName);
                    sitDefModel.putProperty("-1020", fSitName);
                    sitDefModel.putProperty("-1021", "SITUATION");
                    String nodeName = (String) fModel.getProperty("-1020");
                    sitDefModel.putProperty("-17014", nodeName);

                    // A missing sampling interval, or one of -1, is replaced with 90.
                    Number sitSamplingInterval = (Number) sitDefModel.getProperty("-17003");
                    if (sitSamplingInterval != null) {
                        if (sitSamplingInterval.intValue() == -1)
                            sitDefModel.putProperty("-17003", new Integer(90));
                    } else {
                        sitDefModel.putProperty("-17003", new Integer(90));
                    }
                    // put the situation definition
                    PutSituationDefinition(fSpd, fSitName, sitDefModel, false, true);

                    EditAdapter adapter = fSpd.editAdapter;
                    if (adapter != null) {
                        PBased editModel = adapter.getEditModel();
                        if (editModel != null) {
                            // Only the situation currently open in the editor has its originalData
                            // updated.
                            if (editModel.getProperty("-1022").equals(sitDefModel.getProperty("-1022"))) {
                                if (fSpd.originalData != null) {
                                    fSpd.originalData.putProperty("-17014", nodeName);
                                    fSpd.originalData.putProperty("-17003", sitDefModel.getProperty("-17003"));
                                }
                            }
                        }

                    }
                    // Resetting the cursor is posted to the event dispatch thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // reset mouse
                            UIFeedbackMgr.setForegroundBusy((Component) fSpd.getComponent(), false, true, true);
                        }
                    });
                }
            }
        };
        at.run();

        function.exit();
    }

    public void createSituation(String name) {
        createSituation(name, null, null);
    }

    public void createSituation(String name, String description, final Object affinity) {
        createSituation(name, description, affinity, null, null);
    }

    /**
     * No situation key is passed on this path.
     */
    public void createSituation(String name, String description, Object affinity, boolean isCorrelated, boolean isMCSRule) {
        createSituation(name, description, affinity, null, isCorrelated, isMCSRule, null);
    }

    public void createSituation(String name, String description, Object affinity, boolean isCorrelated) {
        createSituation(name, description, affinity, null, isCorrelated, false, null);
    }

    public void createSituation(String name, String description, Object affinity, String sitKey) {
        createSituation(name, description, affinity, sitKey, false, false, null);
    }

    public void createSituation(String name, String description, Object affinity, String sitKey, Array supportedStates) {
        createSituation(name, description, affinity, sitKey, false, false, supportedStates);
    }

    /**
     * Every createSituation overload ends here. supportedStates is copied onto the SitInfo only
     * when non-null.
     */
    public void createSituation(String name, String description, Object affinity, String sitKey, boolean isCorrelated, boolean isMCSRule, Array supportedStates) {
        SitInfo sitInfo = new SituationPropertiesDialog.SitInfo(name, description, affinity, isCorrelated, isMCSRule);
        if (supportedStates != null) {
            sitInfo.supportedStates = supportedStates;
        }
        createSituation(sitInfo, sitKey);
    }

} // end of class SituationPropertiesDialog
