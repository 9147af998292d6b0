package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

public class SituationPropertiesDialog extends BasePropertiesDialog
  implements CollapseExpandEventListener, PBasedModel.Listener, WindowListener
{

  private PBasedModel rootModel;

  private PBasedModel appNodeModel;

  private PBasedTree navigationTree;

  private PBasedModel lastModelSelected;

  private ActionAdapter newSit = null;

  private ActionAdapter showSit = null;

  private ActionAdapter anotherSit = null;

  private ActionAdapter deleteSit = null;

  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  private static ResourceGroup sitResGroup;

  static Unit unit;

  public static final int DEFAULT_DURATION = 900;

  public static final int DEFAULT_PERSIST = 1;

  public static final int DEFAULT_SEVERITY = 90;

  public static final boolean DEFAULT_AUTOSTART = true;

  public static final boolean DEFAULT_ACT_ITEM = false;

  public static final boolean DEFAULT_ACT_INTVL = false;

  public static final boolean DEFAULT_ACT_BYCMS = false;

  public static final String DEFAULT_STATE = "Critical";

  public static final Integer INT_ZERO;

  public static final String CREATE_ANOTHER = "CreateAnother";

  public static final int MAX_SITUATION_PREDICATE_COUNT = 50;

  public static final int MAX_DESCRIPTION = 64;

  private static final boolean SHOW_ALL = false;

  private static final boolean ASSOC_OBJ = true;

  private static final boolean ASSOC_ELIGIBLE = false;

  private static final boolean ASSOC_WITH_APP = false;

  private static final Bundle bundle;

  private static Affinity GLOBAL_AFF;

  private static String GLOBAL_AFF_STR;

  private static Affinity CMS_AFF;

  private static String CMS_AFF_STR;

  private static final String SituationNode;

  private static final String SYNTAX_CHECK_FAILED = "FMLA_SYNTAX";

  private static final String FORMULA_COMPILE_EXCEPTION = " FMLA_XCPT";

  private static final String SITNAME_REF = "$ISITSTSH.SITNAME$";

  private static boolean noSelectOnNew;

  private static final String[] OPTION_BTNS;

  private static final String[] MULT_OPTION_BTNS;

  private static final int YES_OPTION = 0;

  private static final int NO_OPTION = 1;

  private static final int YES_TO_ALL_OPTION = 2;

  private static final int NO_TO_ALL_OPTION = 3;

  private boolean sitIsAssignable = false;

  private boolean sitIsAssigned = false;

  private boolean standAlone = false;

  private boolean applyInProgress = false;

  private boolean createAnotherInProgress = false;

  private boolean skipBeep = false;

  private boolean ignoreModelSelect = false;

  protected static final String TEC_SERVERS_TABLE_NAME = "zkfw.GetTECServerList";

  protected static final int TEC_SERVER_ID = 0;

  protected static final int TEC_SERVER_NAME = 1;

  protected static final int TEC_SERVER_TEXT = 2;

  private static final ResourceBundle msgBundle;

  private static final Bundle imageBundle;

  private static final String APP_ICON = "KFW0062";

  private static int instanceCount;

  private static Array toolAdapters;

  private boolean filterByObj;

  private boolean filterByEligible;

  private boolean filterByApp;

  private boolean allShowing;

  /**
   * Result of a situation name check. Null name or description arguments keep the empty-string
   * defaults, and a null affinity keeps null.
   */
  protected class SitInfo {
    public String sitName = "";

    public String sitDescription = "";

    public Object sitAffinity = null;

    public boolean isCorrelated = false;

    public boolean isMCSRule = false;

    public Array supportedStates = null;

    public SitInfo(String name, String description, Object affinity, boolean correlated)
    {
      this(name, description, affinity, correlated, false);
    }

    public SitInfo(String name, String description, Object affinity, boolean correlated, boolean mcsRule)
    {
      if (name != null) {
        this.sitName = new String(name);
      }

      if (description != null) {
        this.sitDescription = new String(description);
      }

      if (affinity != null) {
        this.sitAffinity = affinity;
      }

      this.isCorrelated = correlated;
      this.isMCSRule = mcsRule;
    }

    /**
     * After cleanup sitName is null, so this object must not be passed on for creation.
     */
    public void cleanup() {
      this.sitName = null;
      this.sitDescription = null;
      this.sitAffinity = null;
    }
  }

  /**
   * Navigator tree for the dialog: builds the situation toolbar, maps mouse and selection input to
   * tree nodes, and runs the toolbar actions.
   */
  class SituationTree extends TreeAdapter
    implements ActionAdapterListener, KfwIds
  {
    private JPanel layoutPanel = null;

    private SituationPropertiesDialog spd = null;

    private ToolBarAdapter tba = null;

    private boolean showSitOK = true;

    private SelectedTreeNode[] selectedTreeNodes = null;

    SituationTree(SituationPropertiesDialog spd, boolean showSitOK)
    {
      this.spd = spd;
      this.showSitOK = showSitOK;

      this.layoutPanel = new JPanel(new BorderLayout(0, 5));

      // The superclass layout component sits in the centre of a BorderLayout with a 5-pixel
      // vertical gap, and this panel is what getLayoutComponent returns.
      this.layoutPanel.add((JComponent)super.getLayoutComponent(), "Center");

      // Tooltips are switched off for the tree component.
      ToolTipManager.sharedInstance().unregisterComponent((JComponent)getComponent());
    }

    protected SelectedTreeNode[] getSelections(AdapterInputEvent event)
    {
      Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "getSelections(AdapterInputEvent)");

      this.selectedTreeNodes = null;

      Object context = null;
      if (event != null) {
        context = event.getContext();
      }
      PBasedModel model = null;
      if ((context != null) && ((context instanceof MouseEvent))) {
        Point point = ((MouseEvent)context).getPoint();
        model = (PBasedModel)getObjectUnderMouse((int)point.getX(), (int)point.getY());
      }

      // A context that is not a mouse event leaves model null, so the result is just the tree's
      // current selection.
      return (SelectedTreeNode[])function.exitFunction(getSelections(model));
    }

    /**
     * Returns every selected node when model is part of the selection, only model when it lies
     * outside it, and the plain selection when model is null. Returns null rather than an empty
     * array when nothing results.
     */
    protected SelectedTreeNode[] getSelections(PBasedModel model)
    {
      Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "getSelections(AdapterInputEvent)");

      this.selectedTreeNodes = null;

      JTree tree = (JTree)getComponent();
      TreePath[] selectionPaths = tree.getSelectionPaths();
      Array nodes = new Array();
      PBasedTree treeModel = (PBasedTree)getModel();
      boolean found = false;
      if (selectionPaths != null) {
        for (int i = 0; i < selectionPaths.length; i++) {
          PBasedModel pathModel = (PBasedModel)selectionPaths[i].getLastPathComponent();
          if (pathModel == model) {
            found = true;
          }
          nodes.add(new SelectedTreeNode(treeModel, pathModel));
        }
      }
      // A node outside the current selection replaces the selection
      if ((!found) && (model != null)) {
        nodes.clear();
        nodes.add(new SelectedTreeNode(treeModel, model));
      }

      int size = nodes.size();
      if (size > 0) {
        this.selectedTreeNodes = new SelectedTreeNode[size];
        for (int k = 0; k < size; k++) {
          this.selectedTreeNodes[k] = ((SelectedTreeNode)nodes.at(k));
        }
      }

      nodes.clear();
      return (SelectedTreeNode[])function.exitFunction(this.selectedTreeNodes);
    }

    public Component getCreateButton()
    {
      return this.spd.newSit.getComponent();
    }

    /**
     * Show needs only showSitOK; new, create another and delete all depend on the create
     * permission. If neither applies, the toolbar is discarded and null is returned.
     */
    public ToolBarAdapter buildToolBar()
    {
      ToolBarAdapter toolBar = null; Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "buildToolBar()");

      PBasedModel sitModel = new PBasedModel("SITUATION", "SITUATION");

      boolean createPermitted = true;
      // When no CreateSituation action is defined, creation stays permitted.
      PropertySet createAction = ObjectTypeMgr.getAction("kfw.CreateSituation");
      if (createAction != null) {
        createPermitted = ObjectTypeMgr.actionIsPermitted(getActionContext(), createAction, sitModel, null);
      }

      toolBar = new ToolBarAdapter(getAppContext());

      ImageIcon showIcon = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087f"));

      ImageIcon newIcon = null; ImageIcon anotherIcon = null; ImageIcon deleteIcon = null;
      int hasActions = 0;
      if (createPermitted) {
        newIcon = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087e"));

        anotherIcon = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087b"));

        deleteIcon = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087c"));

        hasActions = 1;
      }
      if (this.showSitOK) {
        this.spd.showSit = new ActionAdapter(this, 8000, SituationPropertiesDialog.bundle.getString("KFW0065b"), showIcon);

        toolBar.addAction(this.spd.showSit);
        hasActions = 1;
      }
      if (newIcon != null) {
        this.spd.newSit = new ActionAdapter(this, 8001, SituationPropertiesDialog.bundle.getString("KFW0065a"), newIcon);

        toolBar.addAction(this.spd.newSit);
      }
      if (anotherIcon != null) {
        this.spd.anotherSit = new ActionAdapter(this, 8002, SituationPropertiesDialog.bundle.getString("KFW0065c"), anotherIcon);

        toolBar.addAction(this.spd.anotherSit);
      }
      if (deleteIcon != null) {
        this.spd.deleteSit = new ActionAdapter(this, 8003, SituationPropertiesDialog.bundle.getString("KFW0065e"), deleteIcon);

        toolBar.addAction(this.spd.deleteSit);
      }
      if (hasActions == 0) {
        toolBar.cleanup();
        toolBar = null;
      }

      return (ToolBarAdapter)function.exitFunction(toolBar);
    }

    public void actionPerformed(ActionAdapterEvent event) {
      Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

      Object source = event.getObjSource();

      // A Pair source carries the action's properties first and the node it was raised on second;
      // the action runs against the selection built around that node.
      if ((source instanceof Pair)) {
        PropertySet actionProperties = (PropertySet)((Pair)source).first;
        SelectedTreeNode selectedNode = (SelectedTreeNode)((Pair)source).second;
        ObjectTypeMgr.executeAction(getActionContext(), actionProperties, getSelections(selectedNode != null ? selectedNode.node : null));
      }
      else
      {
        int action = event.getAction();

        // Action ids match the toolbar buttons: 8000 show, 8001 new, 8002 create another, 8003
        // delete.
        if (action == 8003) {
          TreePath[] selectionPaths = ((JTree)((TreeAdapter)SituationPropertiesDialog.this.getNavigatorAdapter()).getComponent()).getSelectionPaths();

          PBasedModel[] models = null;
          // Delete works on every selected path; without a selection it falls back to the last
          // model selected.
          if (selectionPaths != null) {
            models = new PBasedModel[selectionPaths.length];
            for (int j = 0; j < selectionPaths.length; j++)
              models[j] = ((PBasedModel)selectionPaths[j].getLastPathComponent());
          }
          else {
            models = new PBasedModel[1];
            models[0] = SituationPropertiesDialog.this.lastModelSelected;
          }
          SituationPropertiesDialog.this.deleteSituationFromTree(models);
        }
        else {
          performActionOnSelection(action, this.spd.lastModelSelected);
        }
        // Only toolbar actions reach the superclass handler; Pair actions are handled entirely
        // above.
        super.actionPerformed(event);
      }
      // Cleared after every action, so the create-another state never outlives the action that set
      // it.
      this.spd.createAnotherInProgress = false;
      function.exit(); }

    private void performActionOnSelection(int action, PBasedModel model) {
      Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "PerformActionOnSelected(int,PBased)");

      // With no model nothing happens for any action, including the filter dialog.
      if (model != null) {
        String property = (String)model.getProperty("-1022");
        Object affinity = model.getProperty("-1032");

        switch (action) {
        case 8000:
          showFilterDialog();
          break;
        case 8001:
          // The flag is set before checkSituationName so that call sees which create mode is
          // active.
          this.spd.createAnotherInProgress = false;
          SituationPropertiesDialog.SitInfo info = this.spd.checkSituationName(null, affinity, model);
          // A null info or a null name skips creation; info is cleaned up in both cases.
          if (info != null) {
            if (info.sitName != null) {
              this.spd.createSituation(info, null);
            }
            info.cleanup();
            info = null;
          }
          break;
        case 8002:
          this.spd.createAnotherInProgress = true;
          info = this.spd.checkSituationName(null, affinity, model);
          if (info != null) {
            if (info.sitName != null) {
              this.spd.createSituation(info.sitName, info.sitDescription, affinity, property, info.isCorrelated, info.isMCSRule, info.supportedStates);
            }

            info.cleanup();
            info = null;
          }
          break;
        }
      }

      function.exit();
    }

    public Object getLayoutComponent()
    {
      return this.layoutPanel;
    }

    public void repaintComponent() {
      Component layoutComponent = (Component)getLayoutComponent();
      if (layoutComponent != null) {
        // invalidate before validate forces a fresh layout before the repaint.
        layoutComponent.invalidate();
        layoutComponent.validate();
        layoutComponent.repaint();
      }
    }

    /**
     * Drops the panel, toolbar, selection cache and the dialog reference; the adapter must not be
     * used afterwards.
     */
    public void cleanup() {
      super.cleanup();

      if (this.layoutPanel != null) {
        this.layoutPanel.removeAll();
        this.layoutPanel = null;
      }

      if (this.tba != null) {
        this.tba.cleanup();
        this.tba = null;
      }

      this.selectedTreeNodes = null;
      this.spd = null;
    }

    private void showFilterDialog()
    {
      // The show button stays disabled from here until the dialog is cancelled or the refresh
      // thread finishes.
      if (SituationPropertiesDialog.this.showSit != null) {
        SituationPropertiesDialog.this.showSit.setEnabled(false);
      }
      // A NODE property on the root model wins; the tree path is consulted only when it is absent.
      String node = (String)SituationPropertiesDialog.this.rootModel.getProperty("NODE");

      if (node == null) {
        node = (String)SituationPropertiesDialog.this.navigationTree.getPathPropertyForModel(SituationPropertiesDialog.this.rootModel, "NODE");
      }

      SituationFilterDialog filterDialog = new SituationFilterDialog(this.spd.dialog, (JComponent)SituationPropertiesDialog.this.showSit.getComponent(), node, SituationPropertiesDialog.this.filterByObj, SituationPropertiesDialog.this.filterByEligible, SituationPropertiesDialog.this.filterByApp);

      final Component treeComponent = (Component)getComponent();

      // The filter flags change only when the dialog was not cancelled; a cancel keeps the
      // previous filter.
      if (!filterDialog.wasCanceled()) {
        SituationPropertiesDialog.this.filterByObj = filterDialog.isAssociatedWithObj();

        SituationPropertiesDialog.this.filterByEligible = filterDialog.isEligibleToAssociate();

        SituationPropertiesDialog.this.filterByApp = filterDialog.isAssociatedWithApp();

        UIFeedbackMgr.setForegroundBusy(treeComponent, true, true, true);

        // The new tree model is built off the event thread; busy feedback was switched on before
        // start and is switched off only in the invokeLater block below.
        Thread refreshThread = new Thread()
        {
          public void run()
          {
            final PBasedTree sitTree = SituationPropertiesDialog.this.populateSituationTreeModel();
            SituationPropertiesDialog.this.setNavigatorModel(sitTree);

            final TreeAdapter navigatorAdapter = (TreeAdapter)SituationPropertiesDialog.this.getNavigatorAdapter();

            if (!SituationPropertiesDialog.this.allShowing) {
              navigatorAdapter.removeCollapseExpandEventListener(SituationPropertiesDialog.this);
            }

            // Selection after a refresh: the new root when everything is shown, otherwise the
            // matching node from the new tree, falling back to rootModel when there is no earlier
            // selection or it is no longer present.
            if (SituationPropertiesDialog.this.allShowing) {
              navigatorAdapter.selectObject((PBasedModel)sitTree.getRootNode(), true);
            }
            else if (SituationTree.this.spd.lastModelSelected == null) {
              navigatorAdapter.selectObject((Object)SituationTree.this.spd.rootModel, true);
            }
            else
            {
              PBased found = sitTree.findFirstNode(SituationTree.this.spd.lastModelSelected);

              if (found != null)
                navigatorAdapter.selectObject(found, true);
              else {
                navigatorAdapter.selectObject((Object)SituationTree.this.spd.rootModel, true);
              }

            }

            // Path expansion, clearing the busy state and re-enabling the show button run back on
            // the event thread.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if (SituationTree.this.spd.appNodeModel != null) {
                  SituationPropertiesDialog.this.expandAppPath(sitTree);
                }

                UIFeedbackMgr.setForegroundBusy(treeComponent, false, true, true);
                if (SituationTree.this.spd.showSit != null)
                  SituationTree.this.spd.showSit.setEnabled(true);
              }
            });
          }
        };
        refreshThread.start();
      } else {
        UIFeedbackMgr.setForegroundBusy(treeComponent, false, true, true);
        if (this.spd.showSit != null) {
          this.spd.showSit.setEnabled(true);
        }
      }
    }

    public Hashtable getActionContext() {
      Hashtable actionContext = null; Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "getActionContext()");

      // A new table is made when the superclass has none, so the dialog is always present under
      // the "SituationPropertiesDialog" key for actions that need it.
      actionContext = super.getActionContext();

      if (actionContext == null) {
        actionContext = new Hashtable();
      }
      actionContext.put("SituationPropertiesDialog", SituationPropertiesDialog.this);

      return (Hashtable)function.exitFunction(actionContext);
    }

    protected void buildPopup(MenuDefinition definition, ActionDispatcher dispatcher, AdapterInputEvent event)
    {
      // Popup actions are built for the nodes chosen from the mouse position, as
      // getSelections(AdapterInputEvent) describes.
      ObjectTypeMgr.addObjectActions(getActionContext(), definition, dispatcher, getSelections(event), false);
    }
  }
}
