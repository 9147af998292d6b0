/*
 * Shows a dialog with a tree of situations on the left and an editor for the selected situation on
 * the right. The tree is filled by server requests on worker threads, and the results reach Swing
 * through invokeLater: once for a navigator node, or lazily per application node in standalone
 * mode. A tree selection goes to modelSelected, which first saves the previously edited situation
 * through putSituationDefinition and then runs the select action that leads to selectSituation and
 * its worker bg_selectSituation. Toolbar and popup actions create, copy, filter and delete
 * situations, while start, stop, assign and unassign go through DoSituationAction behind a
 * progress dialog. Shared fields such as lastModelSelected, originalData, savedEditableProperty,
 * createNew and deleteAction decide whether, and how, each save is sent.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.MCSAttributeManager;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.ModelEvent;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CMWApplet;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CrossReferenceHelper;
import candle.fw.pres.DistributionHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AbstractFormula;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Threshold;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class SituationPropertiesDialog extends BasePropertiesDialog
  implements CollapseExpandEventListener, PBasedModel.Listener, WindowListener
{

    private PBasedModel rootModel;                   // used to look up path properties in the navigation tree
    /**
     * Last application node built by populateSituationTreeModel. When it is non-null after a tree
     * refresh, init and showFilterDialog call expandAppPath so the first application branch opens.
     */
    private PBasedModel appNodeModel = null;
    
	/**
     * The PBasedTree object corresponding to the tree model in the navigation tree.
     */
	private PBasedTree navigationTree;
    /**
     * Tree node most recently accepted by modelSelected. It is the save target for the previous
     * edit and the source of create-another defaults in getSitName. It is also the selection
     * fallback after a delete or a filter refresh, so clearing it changes where those paths land.
     */
    private PBasedModel lastModelSelected;

  /**
   * Toolbar actions set by SituationTree.buildToolBar on the outer dialog. Each one stays null
   * when its icon or permission is missing, so code that enables or disables them tests for null
   * first.
   */
  private ActionAdapter newSit = null;

  /**
   * The show (filter) action; buildToolBar creates it only when the tree was built with showSitOK,
   * which the constructor passes as the inverse of standAlone.
   */
  private ActionAdapter showSit = null;

  private ActionAdapter anotherSit = null;

  private ActionAdapter deleteSit = null;

  public static final String IBMCopyright = FW_Globals.IBMCopyright;
	/** Resource group for text used in this class */
    private static ResourceGroup sitResGroup = new ResourceGroup( "SITUATION" );
    
    /**
     * Trace unit from which methods open their Function entries. The exitFunction wrappers pass
     * return values through the trace unchanged.
     */
    static Unit unit = new Unit( "SituationPropertiesDialog",
            "candle.fw.pres.dialogs", "1.155" );

  /**
   * Defaults for a new situation. createSituation fills a fresh model with the matching literal
   * values 900 for -17001, 1 for -17026 and true for -17002, and putSituationDefinition uses the
   * same values as fallbacks.
   */
  public static final int DEFAULT_DURATION = 900;

  public static final int DEFAULT_PERSIST = 1;

  /**
   * Matches the 90 used as the -17003 default for non-MCS situations in createSituation, AssignSit
   * and RequestSituationDefinition.
   */
  public static final int DEFAULT_SEVERITY = 90;

  public static final boolean DEFAULT_AUTOSTART = true;

  public static final boolean DEFAULT_ACT_ITEM = false;

  public static final boolean DEFAULT_ACT_INTVL = false;

  public static final boolean DEFAULT_ACT_BYCMS = false;

  public static final String DEFAULT_STATE = "Critical";

    /**
     * checkPropertySet compares a new -17001 value against this constant so that a zero interval
     * never counts as a change.
     */
    public final static Integer INT_ZERO = new Integer(0);

  /**
   * Marker property name. createSituation puts it on a copied model, and bg_selectSituation,
   * modelSelected and PutSituationDefinition read the literal "CreateAnother" to recognise such a
   * model.
   */
  public static final String CREATE_ANOTHER = "CreateAnother";

  public static final int MAX_SITUATION_PREDICATE_COUNT = 50;

  /**
   * Description limit. PutSituationDefinition passes the same value 64 to getUTF8MaxString when it
   * writes -1023 into the outgoing set.
   */
  public static final int MAX_DESCRIPTION = 64;

  /**
   * Filter defaults. The constructor sets filterByObj, filterByEligible and filterByApp to the
   * same true, false, false pattern these constants hold.
   */
  private static final boolean SHOW_ALL = false;

  private static final boolean ASSOC_OBJ = true;

  private static final boolean ASSOC_ELIGIBLE = false;

  private static final boolean ASSOC_WITH_APP = false;
    private final static Bundle bundle = KfwBundle.getBundle();
	
		
	/**
     * The global situation affinity object
     */
	private static Affinity GLOBAL_AFF = null;
	
	/**
     * The global situation affinity object in string
     */
	private static String GLOBAL_AFF_STR = null;
    /**
     * Affinity used for correlated situations. The first constructor computes it once together
     * with CMS_AFF_STR; populateSituationTreeModel and createSituation use the string to put every
     * correlated situation under one application node.
     */
    private static Affinity CMS_AFF = null;
	
	/**
     * The CMS situation affinity object in string
     */
	private static String CMS_AFF_STR = null;


    /**
     * Display text of the situation node.
     */
    private final static String SituationNode =
            ( String ) bundle.getString( "SIT_S_TEXT" );

  /**
   * Flag names that RequestSituationDefinition sets on a definition whose formula fails the syntax
   * check or throws while being parsed. bg_selectSituation reads the same literals; the
   * compile-exception name starts with a space, and the literals used elsewhere match it.
   */
  private static final String SYNTAX_CHECK_FAILED = "FMLA_SYNTAX";

  private static final String FORMULA_COMPILE_EXCEPTION = " FMLA_XCPT";

  /**
   * Placeholder that copySituationDefinition replaces, in the copied -17004 text, with the quoted
   * name of the source situation.
   */
  private static final String SITNAME_REF = "$ISITSTSH.SITNAME$";

    /**
     * When set, a newly applied situation is not selected in the navigator
     * tree and the dialog stays open after OK.
     */
    private static boolean noSelectOnNew = false;

    /**
     * Button labels for the delete confirmation. Their indices line up with YES_OPTION through
     * NO_TO_ALL_OPTION and with cases 0 to 3 in deleteSituationFromTree; the four-button list is
     * offered only when more than one situation is being deleted.
     */
    private static final String[] OPTION_BTNS = {
        bundle.getString( "YES" ), bundle.getString( "NO" )
    };
    private static final String[] MULT_OPTION_BTNS = {
        bundle.getString( "YES" ), bundle.getString( "NO" ),
        bundle.getString( "YESTOALL" ), bundle.getString( "NOTOALL" )
    };

  private static final int YES_OPTION = 0;

  private static final int NO_OPTION = 1;

  private static final int YES_TO_ALL_OPTION = 2;

  private static final int NO_TO_ALL_OPTION = 3;

  /**
   * Set by RequestSituationDefinition when the request was constrained by a parent key.
   * checkPropertySet compares -17003 only when this is true and the dialog is not standalone.
   */
  private boolean sitIsAssignable = false;

  /**
   * Copied from the last selected node's -17030 value during a definition request, and written
   * back to -17030 on the model after a successful save.
   */
  private boolean sitIsAssigned = false;




	/**
     * True if this dialog edits standalone situations. Setting this flag to 
     * true causes various behaviors necessary to support standalone situations.
     */
    private boolean standAlone;	
    /**
     * True while editApply runs; it is cleared on each exit path of editApply.
     */
    private boolean applyInProgress = false;

  /**
   * True while a create-another action runs. getSitName uses it to prefill description and
   * correlation from the current situation, and SituationTree.actionPerformed resets it after
   * every toolbar or popup action.
   */
  private boolean createAnotherInProgress = false;
    /**
     * When set, the next failure in editApply or modelSelected skips its beep once and clears the
     * flag.
     */
    private boolean skipBeep = false;

  /**
   * Set by bg_selectSituation while a definition loads, so modelSelected ignores tree selection
   * events until the editor has been set up; each return path of that load clears it again.
   */
  private boolean ignoreModelSelect = false;

  /**
   * Report name and column indexes for the TEC server table that GetTECServersList requests.
   */
  protected static final String TEC_SERVERS_TABLE_NAME = "zkfw.GetTECServerList";

  protected static final int TEC_SERVER_ID = 0;

  protected static final int TEC_SERVER_NAME = 1;

  protected static final int TEC_SERVER_TEXT = 2;

    private static final ResourceBundle msgBundle = ResourceBundle.getBundle(
            "candle.fw.resources.KfwMessageBundle" );
    private static final Bundle imageBundle = KfwImageBundle.getBundle();

  /**
   * Icon key that createAppNode and createAppNodes store as -3000 on application nodes.
   */
  private static final String APP_ICON = "KFW0062";

    /**
     * Number of Situation Properties Dialog instances currently showing.
     *
     * The global tool adapters are enabled again when the last one is
     * cleaned up.
     */
    private static int instanceCount = 0;
    /**
     * Global actions registered through addToolAdapter. They are disabled whenever a dialog is
     * constructed and enabled again in cleanup when instanceCount returns to zero.
     */
    private static Array toolAdapters = null;

  /**
   * Filter choices from SituationFilterDialog. populateSituationTreeModel passes them to
   * requestSituationNames when it rebuilds the node tree.
   */
  private boolean filterByObj;

  private boolean filterByEligible;

  private boolean filterByApp;

  /**
   * True for the by-application tree of the standalone dialog. populateSituationTreeModel then
   * rebuilds that lazy tree instead of requesting the situations of a single node.
   */
  private boolean allShowing;

	/**
     * If true, the result of the last apply() was successful.
     */
    private boolean applySuccessful = true;
    /**
     * Set by willExpand while a worker fills an application node. Further expand events pass
     * through without loading until the reply has been applied or has failed.
     */
    private boolean populatingTree = false;
    private Array attributes = null;
    private String attributeGroup = null;
    /**
     * Message collected during a selection. The finally block of modelSelected shows it in red and
     * resets it to an empty string; bg_selectSituation sets or appends to it.
     */
    private String statusLineMessage = null;
    /**
     * Navigator node the dialog was opened for. In standalone mode the constructor replaces it
     * with an empty model flagged NAV_CTX_UNKNOWN, which modelSelected reads for every new
     * selection.
     */
    private PBasedModel nodeModel = null;
    /**
     * Number of application nodes added by the current populate pass; the first one added is
     * remembered in firstAppNode.
     */
    private int appNodeCount = 0;
	

	/**
     * The original data of the edited object.
     */
    private PropertySet originalData = null;
	
	/**
     * The workspace object corresponding to the workspace that launched this properties dialog.
     * There may be multiple properties dialogs associated with a given workspace.
     */
	private Workspace workspace;
	
	/** The editor adapter. */
    private EditAdapter editAdapter;
    /**
     * Helper panel shown in presentation slot 1 when no situation is being edited.
     * fg_setHelperPanelURL creates it on first use and later only changes its URL.
     */
    private PanelAdapter editHelper = null;
    /**
     * Checked by bg_selectSituation before installing the edit adapter; it is cleared whenever
     * slot 1 holds something other than the edit adapter.
     */
    private boolean adapterSet=false;
    /**
     * Situation to select once the tree is populated. createSituationTreeModel sets it for an
     * editable incoming node, and init selects it, a node matching its first name token, or the
     * root.
     */
    private PBasedModel modelSelected = null;
	
	
	/**
     * The action target passed to the dialog, if any. Used once to place a new situation
     * below the parent of the selected tree node.
     */
    private PBased actionTarget = null;
    /**
     * The dialog's layout component. It is cast to Dialog as the owner of the progress dialogs and
     * as the base for the frame lookup in the static DoSituationAction.
     */
    private Component adapterComp = null;

    /**
     * Editable flag of the definition being edited. A true value makes createSituation and
     * modelSelected save the current edit before moving on, and PutSituationDefinition writes it
     * to -1036 unless putEditProperty is set.
     */
    private Boolean savedEditableProperty;
    /**
     * Set while init or a select action manages the busy cursor itself, so modelSelected does not
     * toggle it.
     */
    private boolean bypassFeedback = false;

    /* indicates a new situation is being created */
    private boolean createNew      = false;
    /**
     * Set by deleteSituationFromTree when the situation being deleted is the one on display.
     * PutSituationDefinition then returns without saving, and modelSelected ignores validation
     * failures from editTest.
     */
    private boolean deleteAction = false;
    /** Flag to tell if cleanup has been called. */
    private boolean cleanupDone = false;
    /**
     * Tree built by createSituationTreeModel when the parent lookup failed. init uses it once
     * instead of running populateSituationTreeModel, then sets it back to null.
     */
    private PBasedTree singleTree = null;
    /**
     * Pairs of installed applications whose second element is an affinity string. The constructor
     * reduces the list to the applications the current user may see and sorts it; getSitName and
     * createSituationByAppTree read it.
     */
    private Array appMap = null;
    /**
     * Status color captured at construction; it is restored whenever a status message is cleared
     * or Ready is shown.
     */
    private Color statusFG = null;
    private Color statusBG = null;
    private PBased firstAppNode = null;
    /**
     * Case-insensitive collator comparator. It is passed to the addEdge and sort calls so that
     * sibling nodes order by -1022 regardless of case.
     */
    private LessCollator ignoreCase =
        new LessCollator( FW_Utility.makeIgnoreCaseCollator() );

    /**
     * Static browser area shared by all dialogs. Each constructor replaces it, and cleanup of any
     * one dialog releases it and sets it to null.
     */
    private static BrowserAdapter attrDesc = null;
	
    /**
     * This class contains information about the situation that the SituationPropertiesDialog
     * displays and edits.
     *
     * @see candle.fw.pres.dialogs.SituationPropertiesDialog
     */
     
     protected class SitInfo 
    {
        /**
         * Name and description default to empty text and affinity to null. A SitInfo built from
         * null arguments therefore still holds empty strings until cleanup.
         */
        public String sitName = "";
		public String sitDescription = "";
		public Object sitAffinity  = null;
		public boolean isCorrelated = false;
		public boolean isMCSRule = false;		
		/** Supported states */
        public Array supportedStates = null;


		
		/**
        * Constructor. Creates an instance of the SituationProperties.SitInfo class.
        * 
        * @param name	    String: name of the situation
        * @param description	String: description of the situation
		* @param affinity    An Affinity object
		* @param correlated	True if the situation is correlated
        */
		public SitInfo( String Name, String Description, Object Affinity, boolean Correlated )
		{
			// Delegates to the full constructor with the MCS rule flag false.
			this( Name, Description, Affinity, Correlated, false );
		}

		/**
        * Constructor. Creates an instance of the SituationProperties.SitInfo class.
        * 
        * @param name	    String: name of the situation
        * @param description	String: description of the situation
		* @param affinity    An Affinity object
		* @param correlated	True if the situation is correlated
		* @param isMCSRule  True if the situation is a MCS rule
        */
		public SitInfo( String Name, String Description, Object AffinityObject, boolean Correlated, boolean isMCS )
		{
			// A non-null name and description are copied into new String objects; null arguments
			// keep the empty defaults, and a null affinity leaves sitAffinity null.
			if( Name != null )
				sitName = new String(Name);
			if( Description != null )
				sitDescription = new String(Description);
			if( AffinityObject != null )
				sitAffinity = AffinityObject;
			isCorrelated = Correlated;
			isMCSRule = isMCS;
		}


		/**
        * Deletes the reference to the resource objects created by this class.
        */
		public void cleanup() 
		{
			// After cleanup sitName is null. The callers in this dialog release a SitInfo only
			// after they have read it, and checkSituationName releases one it is about to drop.
			sitName = null;
			sitDescription = null;
			sitAffinity  = null;
		}
	}

  /**
   * Navigator adapter for the dialog. It wraps the tree in a panel, builds a toolbar of situation
   * actions, and turns tree selections into SelectedTreeNode arrays for popup menus and object
   * actions.
   */
  class SituationTree extends TreeAdapter
    implements ActionAdapterListener, KfwIds
  {
    private JPanel layoutPanel = null;

    private SituationPropertiesDialog spd = null;

    private ToolBarAdapter tba = null;

    private boolean showSitOK = true;

    /**
     * Last array built by getSelections. It is rebuilt on each call and released in cleanup.
     */
    private SelectedTreeNode[] selectedTreeNodes = null;

    /**
     * Wraps the base layout component in a BorderLayout panel with a 5-pixel vertical gap.
     * getLayoutComponent returns this panel instead of the bare tree.
     */
    SituationTree(SituationPropertiesDialog spd, boolean showSitOK)
    {
      this.spd = spd;
      this.showSitOK = showSitOK;

      this.layoutPanel = new JPanel(new BorderLayout(0, 5));

      this.layoutPanel.add((JComponent)super.getLayoutComponent(), "Center");

      // Unregistered from the shared tooltip manager, so hovering over tree nodes shows no
      // tooltips.
      ToolTipManager.sharedInstance().unregisterComponent((JComponent)getComponent());
    }

    /**
     * Resolves the node under the mouse when the event context is a MouseEvent, then defers to
     * getSelections(PBasedModel). Any other context gives a null model, which keeps the current
     * tree selection as it is.
     */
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

      return (SelectedTreeNode[])function.exitFunction(getSelections(model));
    }

    /**
     * Builds the result from the JTree's selected paths, each wrapped as a SelectedTreeNode. If a
     * model is given and is not among them, the result holds only that model, so right-clicking an
     * unselected node yields a single entry. With no selection and no model the result is null
     * rather than an empty array.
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

    /**
     * getSitName uses this button as the anchor component for the create dialog; newSit must
     * already exist when it is called.
     */
    public Component getCreateButton()
    {
      return this.spd.newSit.getComponent();
    }

    /**
     * Creates the new, another and delete actions only when kfw.CreateSituation is permitted for a
     * generic SITUATION model, and the show action only when showSitOK is true. The action ids
     * 8000 to 8003 match the Action interface. If no action was created, the toolbar is released
     * and null is returned.
     */
    public ToolBarAdapter buildToolBar()
    {
      ToolBarAdapter toolBar = null; Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "buildToolBar()");

      PBasedModel sitModel = new PBasedModel("SITUATION", "SITUATION");

      // Without a kfw.CreateSituation action definition, creation counts as permitted.
      boolean createPermitted = true;
      PropertySet createAction = ObjectTypeMgr.getAction("kfw.CreateSituation");
      if (createAction != null) {
        createPermitted = ObjectTypeMgr.actionIsPermitted(getActionContext(), createAction, sitModel, null);
      }

      toolBar = new ToolBarAdapter(getAppContext());

      ImageIcon showIcon = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087f"));

      ImageIcon newIcon = null; ImageIcon anotherIcon = null; ImageIcon deleteIcon = null;
      // hasActions becomes 1 in either branch, so it stays 0 only when creation is not permitted
      // and showSitOK is false.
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

    /**
     * A Pair source comes from a popup menu entry and runs that object action on the node the pair
     * carries. Other sources are toolbar ids: delete (8003) targets every selected path, or
     * lastModelSelected when nothing is selected, and other ids go to performActionOnSelection.
     * The create-another flag is cleared after every action.
     */
    public void actionPerformed(ActionAdapterEvent event) {
      Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

      Object source = event.getObjSource();

      if ((source instanceof Pair)) {
        PropertySet actionProperties = (PropertySet)((Pair)source).first;
        SelectedTreeNode selectedNode = (SelectedTreeNode)((Pair)source).second;
        ObjectTypeMgr.executeAction(getActionContext(), actionProperties, getSelections(selectedNode != null ? selectedNode.node : null));
      }
      else
      {
        int action = event.getAction();

        if (action == 8003) {
          TreePath[] selectionPaths = ((JTree)((TreeAdapter)SituationPropertiesDialog.this.getNavigatorAdapter()).getComponent()).getSelectionPaths();

          PBasedModel[] models = null;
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
        super.actionPerformed(event);
      }
      this.spd.createAnotherInProgress = false;
      function.exit(); }

    /**
     * 8000 opens the filter dialog. 8001 and 8002 both ask for a name through checkSituationName
     * with the node's -1032 affinity; 8001 creates an empty situation, while 8002 first sets
     * createAnotherInProgress so the dialog is prefilled, then passes the node's -1022 value as
     * the situation to copy. A null model does nothing.
     */
    private void performActionOnSelection(int action, PBasedModel model) {
      Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "PerformActionOnSelected(int,PBased)");

      if (model != null) {
        String property = (String)model.getProperty("-1022");
        Object affinity = model.getProperty("-1032");

        switch (action) {
        case 8000:
          showFilterDialog();
          break;
        case 8001:
          this.spd.createAnotherInProgress = false;
          // A null result means the user cancelled or no name was accepted; a result whose sitName
          // is null creates nothing.
          SituationPropertiesDialog.SitInfo info = this.spd.checkSituationName(null, affinity, model);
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
        layoutComponent.invalidate();
        layoutComponent.validate();
        layoutComponent.repaint();
      }
    }

    /**
     * Runs the base cleanup first, then releases the panel and toolbar and drops the back
     * reference to the dialog.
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

    /**
     * Disables the show action while the filter dialog is open. On OK it stores the three choices,
     * marks the tree busy and rebuilds it on a worker thread; on cancel it only clears the busy
     * state and enables the action again.
     */
    private void showFilterDialog()
    {
      if (SituationPropertiesDialog.this.showSit != null) {
        SituationPropertiesDialog.this.showSit.setEnabled(false);
      }
      // The node comes from the root model, or from the tree path above it when the root has none.
      String node = (String)SituationPropertiesDialog.this.rootModel.getProperty("NODE");

      if (node == null) {
        node = (String)SituationPropertiesDialog.this.navigationTree.getPathPropertyForModel(SituationPropertiesDialog.this.rootModel, "NODE");
      }

      // The filter dialog's constructor shows it modally, so by the next statement the user has
      // already closed it.
      SituationFilterDialog filterDialog = new SituationFilterDialog(this.spd.dialog, (JComponent)SituationPropertiesDialog.this.showSit.getComponent(), node, SituationPropertiesDialog.this.filterByObj, SituationPropertiesDialog.this.filterByEligible, SituationPropertiesDialog.this.filterByApp);

      final Component treeComponent = (Component)getComponent();

      if (!filterDialog.wasCanceled()) {
        SituationPropertiesDialog.this.filterByObj = filterDialog.isAssociatedWithObj();

        SituationPropertiesDialog.this.filterByEligible = filterDialog.isEligibleToAssociate();

        SituationPropertiesDialog.this.filterByApp = filterDialog.isAssociatedWithApp();

        UIFeedbackMgr.setForegroundBusy(treeComponent, true, true, true);

        // The tree request runs off the event thread. Afterwards the selection goes to the root in
        // by-application mode, to rootModel when nothing was selected before, else to the first
        // node equal to lastModelSelected, falling back to rootModel.
        Thread refreshThread = new Thread()
        {
          public void run()
          {
            final PBasedTree sitTree = SituationPropertiesDialog.this.populateSituationTreeModel();
            SituationPropertiesDialog.this.setNavigatorModel(sitTree);

            final TreeAdapter navigatorAdapter = (TreeAdapter)SituationPropertiesDialog.this.getNavigatorAdapter();

            // In node mode the lazy expand listener is removed; only the by-application tree,
            // whose application nodes start with dummy children, needs it.
            if (!SituationPropertiesDialog.this.allShowing) {
              navigatorAdapter.removeCollapseExpandEventListener(SituationPropertiesDialog.this);
            }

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

            // Expanding the application path and clearing the busy state touch Swing, so they are
            // queued on the event thread after the selection.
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

    /**
     * Adds this dialog under the key SituationPropertiesDialog so that object actions can reach
     * it. A null base context is replaced with a new table.
     */
    public Hashtable getActionContext() {
      Hashtable actionContext = null; Function function = SituationPropertiesDialog.unit.entry(entryOf.Public, "getActionContext()");

      actionContext = super.getActionContext();

      if (actionContext == null) {
        actionContext = new Hashtable();
      }
      actionContext.put("SituationPropertiesDialog", SituationPropertiesDialog.this);

      return (Hashtable)function.exitFunction(actionContext);
    }

    /**
     * Popup entries are built for the nodes from getSelections(event), so a right click on an
     * unselected node targets only that node.
     */
    protected void buildPopup(MenuDefinition definition, ActionDispatcher dispatcher, AdapterInputEvent event)
    {
      ObjectTypeMgr.addObjectActions(getActionContext(), definition, dispatcher, getSelections(event), false);
    }
  }

	/**
	 * to support getType() in Situation tree nodes
	 */
    public class SelectedTreeNode implements PBased, Typed, ObjectWrapper
    {
        /**
         * Required so getType can recognise the root node; the constructor rejects a null tree.
         */
        PBasedTree tree;
        /**
         * May be null, meaning the tree background was chosen rather than a node.
         */
        PBasedModel node;
        
        public SelectedTreeNode (PBasedTree t, PBasedModel n)
        {
            // A node without a NAV_CTX_UNKNOWN flag receives the dialog's standAlone value, so
            // later lookups on the wrapped node find the flag set.
            if (t == null)
                throw new NullPointerException("Required  parameter 'tree' is null");
            tree = t;
            node = n;
            // NAV_CTX_UNKNOWN
            // ensure the neutral/unknown flag is set on the node in a neutral context
            if ( (node != null) && 
                (((Boolean)node.getProperty("NAV_CTX_UNKNOWN")) == null) 
                )
                node.putProperty("NAV_CTX_UNKNOWN", standAlone);
        }
        
        /**
         * Gets the type of the object being wrapped.
         */
        public String getType()
        {
            
			Function function = unit.entry(entryOf.Public, "getType()");
			
            String type = null;
            // A null node reports kfw.SITUATION_TREE and the root reports kfw.SITUATION_TREE_ROOT;
            // any other node reports -1021A, or -1021 when -1021A is absent.
            if (node == null)
                type = "kfw.SITUATION_TREE";
            else if (node.equals(tree.getRootNode()))
                type = "kfw.SITUATION_TREE_ROOT";
            else
            {
                // try the unknow context property
                type = (String)node.getProperty("-1021A");
                // if no value, try the default
                if (type == null)
                    type = (String)node.getProperty("-1021");
            }
            return (String)function.exitFunction(type);
        }
        
        /**
         * Gets the wrapped object.
         */
        public Object getObject()
        {
			// Returns the node, or the tree when the node is null. All the PBased delegates below
			// read from whichever of the two this returns.
			Function function = unit.entry(entryOf.Public, "getObject()");
			
            return (Object)function.exitFunction(node != null ? (Object)node : (Object)tree);
        }
        /**
         * Retrieves the properties entry for the specified id.
         * @args id  
         */
        public Object getProperty (String id)
        {
			Function function = unit.entry(entryOf.Public, "getProperty(String)");
			
            return (Object) function.exitFunction( ((PBased)getObject()).getProperty(id) );
        }

        /*
         * Retrieves the properties entry for the specified id.
         */
        public Object getProperty(String id, boolean propagate) 
        {
			// The propagate flag is ignored; lookup is the same as the one-argument form.
			return getProperty(id); 
        }
        
        /**
         * Returns the property entry from the <code>PropertyElement</code> with
         * the desired <code>nlsid</code> if it exists or if it doesn't exist, the
         * <code>def</code> is returned.
         * @args nlsid def  
         */
        public Object getProperty (String nlsid, Object def)
        {
			Function function = unit.entry(entryOf.Public, "getProperty(String,Object)");
			
            return (Object) function.exitFunction( ((PBased)getObject()).getProperty(nlsid, def) );
        }

        /*
         * Returns the property entry from the <code>PropertyElement</code> with
         * the desired <code>nlsid</code> if it exists or if it doesn't exist, the
         * <code>def</code> is returned.
         */
        public Object getProperty(String id, Object def, boolean propagate) 
        {
			return getProperty(id, def);
        }

        /**
         * Returns the <code>PropertyElement</code>.
         * @args id  
         */
        public PropertyElement getPropertyElement (String id)
        {
			Function function = unit.entry(entryOf.Public, "getPropertyElement(String)");
			
            return (PropertyElement)function.exitFunction( ((PBased)getObject()).getPropertyElement(id) );
        }
       
        /**
         * Returns the number of properties.
         */
        public int propertyCount()
        {
			Function function = unit.entry(entryOf.Public, "propertyCount()");
			
            return function.exitFunction( ((PBased)getObject()).propertyCount() );
        }
        
        /**
         * Returns true if the model contains a property identified by nlsid.
         * @args id  
         */
        public boolean containsProperty (String id)
        {
			Function function = unit.entry(entryOf.Public, "containsProperty(String)");
			
            return function.exitFunction( ((PBased)getObject()).containsProperty(id) );
        }
        
        /**
         * Returns an enumeration of property identifiers.
         */
        public java.util.Enumeration propertyNames()
        {
			Function function = unit.entry(entryOf.Public, "propertyNames()");
			
            return (Enumeration)function.exitFunction( ((PBased)getObject()).propertyNames() );
        }
        
        /**
         * Returns all <code>PropertyElement</code> objects of the model.
         */
        public java.util.Enumeration propertyElements()
        {
			Function function = unit.entry(entryOf.Public, "propertyElements()");
			
            return (Enumeration)function.exitFunction( ((PBased)getObject()).propertyElements() );
        }

        /**
         * Returns the propertytable.
         */
        public PBased getProperties()
        {
			Function function = unit.entry(entryOf.Public, "getProperties()");
			
            return (PBased)function.exitFunction( ((PBased)getObject()).getProperties() );
        }
        
        /**
         * Returns the overriding propertytable.
         */
        public PBased getOverridingProperties()
        {
			Function function = unit.entry(entryOf.Public, "getOverridingProperties()");
			
            return (PBased)function.exitFunction( ((PBased)getObject()).getOverridingProperties() );
        }
    }
    
    /**
     * determine the situation info for the specified situation name
     * @args name the desired situation name
     */
    public SitInfo checkSituationName (String name)
    {
        // Uses no affinity and no scope, so only a supplied name or the create dialog decides.
        Function function = unit.entry(entryOf.Public, "checkSituationName(String)");
        return (SitInfo)function.exitFunction( checkSituationName(name, null) );
    }
    
    /**
     * Delegates with no scope, so the lookup keeps the null scope.
     */
    public SitInfo checkSituationName (String name, Object affinity)
    {
        return checkSituationName(name, affinity, null);
    }
    
    /**
     * determine the situationName for the specified name or affinity object.  validate uniqueness as per
     * scope and notify the user if the name is already in use by another definition.
     * @args name     the desired situation name, or null to derive it from the affinity
     *       affinity the selected object used to derive the situation name
     *       psm      the scope of the situation lookup
     */
    public SitInfo checkSituationName (String name, Object affinity, PBased psm)
    {
        // Returns a SitInfo with an accepted name, or null when the user cancels, the name is
        // blank, or no name could be derived.
        boolean isNameOk = false;
		Function function = unit.entry(entryOf.Public, "checkSituationName(String)");
        
        SitInfo expectedInfo = null;
        String expectedName = null;

        // a scope other than the global root is replaced by the root of the situation tree
        if ( (psm != null) && !((String)psm.getProperty("-1021")).equals("ROOT") ) {
            // get the situation tree's model object
            SituationTree tree = (SituationTree)this.getNavigatorAdapter();
            // A missing adapter, model or root leaves the scope as given. The scope is then stored
            // in actionTarget, where createSituation places the new node below the parent of a
            // SelectedTreeNode target and clears it.
            if (tree != null) {
                PBasedTree model = (PBasedTree) tree.getModel();
                if (model != null) {
                    Object root = model.getRootNode();
                    if (root != null)
                        psm = (PBased) root;
                }
            }
        }
        
        // cache the desired scope of situation lookup
        actionTarget = psm; 

        // if the name is provided, see if we can use it
        if (name != null) {
            // A supplied name gets an empty description and affinity and skips the create dialog;
            // only a name clash brings the dialog up.
            expectedName = name;                    
            expectedInfo = new SitInfo(name, "", "", false);
        }
        
        // Without a name, getSitName shows the create dialog, prefilled from the affinity and the
        // scope.
        if (expectedInfo == null)
        {
            // check against affinity based naming
            expectedInfo = getSitName(affinity, psm);
            if (expectedInfo != null)
                expectedName = expectedInfo.sitName;
        }
        
        if (expectedName != null)
        {
            // The loop ends when a name is accepted (isNameOk), the prompt is cancelled or the
            // name is blank (expectedName null). Each pass normalizes the name, e.g.
            // "  high cpu " becomes "high_cpu".
            while (!isNameOk && (expectedName != null))
            {
                // keep going until the user hits cancel or chooses a non existing name
            
                // kill spaces
                expectedName = expectedName.trim().replace(' ', '_');
        
                // A name that is blank after trimming ends the loop with no result.
                if (expectedName.length() > 0)
                {
                    // see if this situation name is already in use
                    PBasedModel sitDef = SituationHelper.GetSituationDefinition (expectedName, psm);
                    if (sitDef != null)
                    {
                        // situation of name already exists....
                        if (sitDef.getProperty("-1021").equals("kfw.PropGrp")) {
                        
                            // Setting isNameOk makes the continue end the loop with this name.
                            isNameOk = true;
                            
                            // Get the supported states.
                            Array supportedStates = (Array)sitDef.getProperty("-17040");
                            if (supportedStates != null)
                                expectedInfo.supportedStates = supportedStates;
                            continue;
                            
                        }
                        else {
                            
                            // the name is already used by a definition of another type
                            String dupName = FixMessageFormat.format(msgBundle.getString("SITDUPNAME_TEXT"),
                                                                    new String [] {expectedName});
    
                            // The error box is parented on the dialog window and blocks until the
                            // user dismisses it.
                            JOptionPane.showMessageDialog(this.getWindow(),
                                                           dupName,
                                                           ResString.getString("SITNEWTITLE"),
                                                           JOptionPane.ERROR_MESSAGE);
                            
                            // let the user try again. if they cancel, send back null so the 
                            // caller can decide how to proceed.
                            expectedInfo = getSitName(null);
                            // The re-prompt passes no affinity and no scope, so getSitName falls
                            // back to the tree's own path properties for the prefill.
                            if (expectedInfo != null) {
                                expectedName = expectedInfo.sitName;
                            }
                            else
                                expectedName = null;
                        }
                    }
                    else {
                        isNameOk = true;
                        continue;
                    }
                }
                else
                    expectedName = null;
            }
        }
        // A rejected or cancelled result is released and dropped, so callers see either null or an
        // accepted name.
        if (!isNameOk && (expectedInfo != null)) {
            expectedInfo.cleanup();
            expectedInfo = null;
        }
        
        return (SitInfo)function.exitFunction( expectedInfo );
    }

    /**
     * Marks the client pane busy, then loads the definition on a new thread through
     * bg_selectSituation, which clears the busy state again when it finishes or gives up.
     */
    public void selectSituation (final PBasedModel selected, 
    							 final boolean modifyAllowed,
								 final boolean actionModifyAllowed,
                                 final boolean newSituation)
    {
		Function function = unit.entry(entryOf.Public, "selectSituation(...)");

        // establish progress mode 
        Thread t = new Thread()
        {
            public void run()
            {
                bg_selectSituation (selected, modifyAllowed, actionModifyAllowed, newSituation);
            }
        };

        UIFeedbackMgr.setForegroundBusy(this.getClientPane(), true, true, true);
        t.start();
		function.exit();
    }
    
    /**
     * Validates an MCS rule against the attribute catalog and rewrites its formula without the
     * predicates that fail. It checks the event classes through
     * MCSAttributeManager.validateGroups, then each predicate against the attributes shared by the
     * remaining classes, for its type and for enumerated values. The rebuilt formula goes to
     * -17007b and its text to -17007a, and -17037 is set true when anything failed. Returns the
     * accumulated message, or null when every check passes.
     */
    private String checkMCSRuleValidity(PBasedModel selected) throws FailedOperationException {
    	
    	Function function = unit.entry(entryOf.Public, "checkMCSRuleValidity(PBasedModel)");
    	
    	String err = "";
    	// A null model or a missing formula yields only the generic validity message.
    	if(selected == null){
    		return (String)function.exitFunction( err + msgBundle.getString("MCS_RULE_VALIDITY"));
    	}
    	
		MCSFormula formula = (MCSFormula)selected.getProperty("-17007b", null);
		
		if(formula == null){
			return (String)function.exitFunction( err + msgBundle.getString("MCS_RULE_VALIDITY"));
		}
		
		boolean invalidFormula = false;
		boolean attrEnumErr = false;
		boolean noEventClasses = false;

		// A formula without an event collector skips every check and returns the generic message
		// at the end.
		if(formula.getEventCollector() != null){
			Iterator it2 = formula.getEventCollector().iterator();
			Array eventClasses = new Array();
			while(it2.hasNext()){
				eventClasses.add(it2.next());
			}
			
			// validateGroups returns the classes it recognises. A null or empty result means none
			// remain, so the collector is emptied and noEventClasses stops the predicate loops.
			Array correctedEventClasses = MCSAttributeManager.validateGroups(eventClasses);
			if(correctedEventClasses == null || correctedEventClasses.size() == 0){
				String errMsg = msgBundle.getString("MCS_NO_EVENT_CLASSES_FOUND_VALIDITY");
				err += errMsg;
				formula.setEventCollector(new LinkedList());
				noEventClasses = true;
			}
			
			// Some classes were dropped. Each original class is compared against the recognised
			// list and named in the message when absent; for example classes A, B and C with A and
			// C recognised add B. The collector is then replaced by the recognised list.
			if(!noEventClasses && correctedEventClasses.size() != eventClasses.size()){
				invalidFormula = true;
				String errMsg = msgBundle.getString("MCS_EVENT_CLASS_NOT_FOUND_VALIDITY");
				err += errMsg;
				
				for(int i=0; i<eventClasses.size(); i++){
					boolean found = true;
					for(int j=0; j<correctedEventClasses.size(); j++){
						if((((String)eventClasses.at(i)).equals(((String)correctedEventClasses.at(j))))){
							found = false;
						}
					}
					if(found){
						err += ((String)eventClasses.at(i)) + "\n";
					}
				}
				
				LinkedList correctedList = new LinkedList();
				for(int l=0; l<correctedEventClasses.size(); l++){
					correctedList.add(correctedEventClasses.at(l));
				}
				formula.setEventCollector(correctedList);
				
			}
			
				// Attributes present in all recognised classes. A predicate counts as known when
				// its id contains one of their -1022 names.
				Array intersectionAttributes = MCSAttributeManager.getIntersectionAttributesForGroups(correctedEventClasses);
				Array logicalArray = formula.formLogicArray();
				
				Enumeration enum1 = logicalArray.elements();
				LinkedList notFoundNodes = new LinkedList();
				LinkedList typeNotFoundNodes = new LinkedList();
				
				String enumError = msgBundle.getString("MCS_ATTR_ENUM_VAL_VALIDITY");
				
				// First pass over the predicate groups. Unknown ids go to notFoundNodes once per
				// id. For a known id, a null type code from checkMCSAttrType puts the predicate in
				// typeNotFoundNodes once per id, and the code e runs the enumeration check and
				// collects its message.
				while(!noEventClasses && enum1.hasMoreElements()){
					Array nextArray = (Array)enum1.nextElement();
					Enumeration enum2 = nextArray.elements();
					while(enum2.hasMoreElements()){
						ExpressionGraphNode eToken = (ExpressionGraphNode)enum2.nextElement();
						ExpressionPredicate predicate = (ExpressionPredicate)eToken.target();
						
						boolean p1Found = false;
						String id = predicate.id();
						for(int i=0; i<intersectionAttributes.size() && !p1Found; i++){
							Attribute a = ((Attribute)intersectionAttributes.at(i));
							String newName = (String)a.getProperty("-1022");						
							if(id.indexOf(newName) >= 0){
								p1Found = true;
							}
						}
						if(p1Found){
							String errCode = checkMCSAttrType(predicate, intersectionAttributes, formula);
							if(errCode == null){
								boolean inList = false;
								for(int i=0; i<typeNotFoundNodes.size() && !inList; i++){
									ExpressionGraphNode node = (ExpressionGraphNode)typeNotFoundNodes.get(i);
									ExpressionPredicate ps = (ExpressionPredicate)node.target();
									String nodeId = ps.id();
									if(id.equals(nodeId)){
										inList = true;
									}
								}
								if(!inList){
									typeNotFoundNodes.add(eToken);
								}
							}
							else{
								if(errCode.equals("e")){
									String eError = checkMCSAttrEnum(predicate, intersectionAttributes);
									if(eError != null && eError.length() > 0){
										enumError += eError;
										attrEnumErr = true;
									}
								}
							}
							
						}
						else{
							// Duplicates are detected by predicate id, so one bad attribute used
							// in several groups is reported once.
							boolean inList = false;
							for(int i=0; i<notFoundNodes.size() && !inList; i++){
								ExpressionGraphNode node = (ExpressionGraphNode)notFoundNodes.get(i);
								ExpressionPredicate ps = (ExpressionPredicate)node.target();
								String nodeId = ps.id();
								if(id.equals(nodeId)){
									inList = true;
								}
							}
							if(!inList){
								notFoundNodes.add(eToken);
							}
						}
					}
				}
				
				
				// Second pass: the type check is repeated, and any id that gets a null code and is
				// not yet listed is added to typeNotFoundNodes. Its enumeration result is not
				// collected here.
				Enumeration enum3 = logicalArray.elements();
				while(!noEventClasses && enum3.hasMoreElements()){
					Array nextArray2 = (Array)enum3.nextElement();
					Enumeration enum4 = nextArray2.elements();
					while(enum4.hasMoreElements()){
						ExpressionGraphNode eToken2 = (ExpressionGraphNode)enum4.nextElement();
						ExpressionPredicate predicate = (ExpressionPredicate)eToken2.target();
						
						// check to see if origional name is valid
						
						boolean p2Found = false;
						for(int j=0; j<intersectionAttributes.size() && !p2Found; j++){
							Attribute a = ((Attribute)intersectionAttributes.at(j));
							String newName = predicate.id();
							if(newName.indexOf((String)a.getProperty("-1022")) >= 0){
								p2Found = true;
							}
						}
						
						if(p2Found){
							String errCode = checkMCSAttrType(predicate, intersectionAttributes, formula);
							if(errCode != null){
								if(errCode.equals("e")){
									checkMCSAttrEnum(predicate, intersectionAttributes);
								}
							}
							else{
								boolean inList = true;
								for(int i=0; i<typeNotFoundNodes.size() && inList; i++){
									ExpressionGraphNode node = (ExpressionGraphNode)typeNotFoundNodes.get(i);
									ExpressionPredicate ps = (ExpressionPredicate)node.target();
									if(predicate.id().equals(ps.id())){
										inList = false;
									}
								}
								if(inList){
									boolean inList2 = false;
									for(int i=0; i<typeNotFoundNodes.size() && !inList2; i++){
										ExpressionGraphNode node = (ExpressionGraphNode)typeNotFoundNodes.get(i);
										ExpressionPredicate ps = (ExpressionPredicate)node.target();
										String nodeId = ps.id();
										if(predicate.id().equals(nodeId)){
											inList2 = true;
										}
									}
									if(!inList2){
										typeNotFoundNodes.add(eToken2);
									}
								}
							}
						}
					}
				}

				
				// Attribute names in the messages drop the first four characters, the length of
				// "GRB.", so a predicate id GRB.severity is listed as severity.
				if(typeNotFoundNodes.size() > 0){
					String tmpErr1 = msgBundle.getString("MCS_ATTR_TYPE_NOT_FOUND_VALIDITY");
					err+= tmpErr1;
					
					for(int i=0; i<typeNotFoundNodes.size(); i++){
						ExpressionGraphNode current = (ExpressionGraphNode)typeNotFoundNodes.get(i);
						ExpressionPredicate currentPred = (ExpressionPredicate)current.target();
						String attrName = currentPred.id().substring("GRB.".length(), currentPred.id().length());
						err += attrName + "\n";	
					}
				}
				
				// The heading for unknown attributes depends on whether event classes were also
				// removed.
				if(notFoundNodes.size() > 0){
					String tmpErr1 = msgBundle.getString("MCS_ATTR_NOT_FOUND_VALIDITY");
					String tmpErr2 = msgBundle.getString("MCS_ATTR_NOT_FOUND_CLASSES_VALIDITY");
					if(!invalidFormula){
						err += tmpErr1;
					} else{
						err += tmpErr2;
					}
					for(int i=0; i<notFoundNodes.size(); i++){
						ExpressionGraphNode current = (ExpressionGraphNode)notFoundNodes.get(i);
						ExpressionPredicate currentPred = (ExpressionPredicate)current.target();
						String attrName = currentPred.id().substring("GRB.".length(), currentPred.id().length());
						err += attrName + "\n";	
					}
				}
				
				// Both lists are matched by predicate id when the formula is rebuilt below.
				LinkedList removeList = new LinkedList();
				removeList.addAll(typeNotFoundNodes);
				removeList.addAll(notFoundNodes);
							
				if(attrEnumErr){
					err += enumError + "\n";
				}
				
				// rebuild the formula without the invalid predicates
				Array currentFourmula = new Array();
				Array nodeArray = formula.formLogicArray();
				Array tArray;
				for(int j=0; j<nodeArray.size(); j++){
					Array lArray = (Array)nodeArray.at(j);
					// A null group is skipped entirely; any other group is added, even when all of
					// its predicates were removed.
					if(lArray == null){
						continue;
					}
					
					tArray = new Array();
					
					for(int k=0; k<lArray.size(); k++){
						ExpressionGraphNode node = (ExpressionGraphNode)lArray.at(k);
						ExpressionPredicate pred1 = (ExpressionPredicate)node.target();
						
						boolean allow = true;
						for(int r=0; r<removeList.size() && allow; r++){
							ExpressionGraphNode node2 = (ExpressionGraphNode)removeList.get(r);
							ExpressionPredicate pred2 = (ExpressionPredicate)node2.target();
							if(pred1.id().equals(pred2.id())){
								allow = false;
							}
						}
						// With no event classes, every predicate is dropped and only empty groups
						// remain.
						if(allow &&!noEventClasses){
							tArray.add(node);
						}
		
					}
					
					currentFourmula.add(tArray);
					tArray = null;
					
				}
								
				// The rebuilt graph replaces the formula, and both the formula object and its text
				// are written back to the model.
				formula.setFormula(formula.formGraphFromLogicArray(currentFourmula));
				selected.putProperty("-17007b", formula);
				selected.putProperty("-17007a", formula.formula());
				
				// Any failure marks -17037 true and returns the message; otherwise -17037 is false
				// and null is returned.
				if(notFoundNodes.size() > 0 || invalidFormula || attrEnumErr || typeNotFoundNodes.size() > 0 || noEventClasses){
					selected.putProperty("-17037", true);
					return (String)function.exitFunction( err );	
				} else{
					selected.putProperty("-17037", false);
					return (String)function.exitFunction( null );
				}
		}
		
		// Reached only when the formula had no event collector.
		return (String)function.exitFunction( err + msgBundle.getString("MCS_RULE_VALIDITY") );		
    }
    
    /**
     * Finds the attribute whose -1022 name equals the predicate id with any GRB. prefix removed,
     * then reads the type letter written just before ":name " in the formula text. The letter is
     * returned only when the attribute agrees: i with -16005 code 2, f with 16, s with 4, e with a
     * -16015 enumeration present. A mismatch, an unknown attribute or a short formula returns
     * null.
     */
    private String checkMCSAttrType(ExpressionPredicate pred, Array intersectionAttributes, MCSFormula formula){
    	Function function = unit.entry(entryOf.Public, "checkMCSAttrType(...)");
    	
		Attribute attribute = null;
		String attributeName = null;
		// The loop stops once attribute is set, so attributeName then holds the name of the
		// matching attribute.
		for(int k=0; k<intersectionAttributes.size() && attribute == null; k++){
			Attribute a = (Attribute)intersectionAttributes.at(k);
			attributeName = (String)a.getProperty("-1022", "");
			
			String name = pred.id();
			if (name.startsWith("GRB.")){
				name = pred.id().substring("GRB.".length());
			}

			if(name.equals(attributeName)){
				attribute = a;
			}
		}
    	
    	if(attribute == null){
    		return null;	
    	}
    	    	
		long k = (((Long)attribute.getProperty("-16005")).longValue());
		String formulaString = formula.formula();
		int indx;
		
		// Formula text of two characters or less cannot hold a typed reference.
		if(formulaString == null || formulaString.length() <= 2){
			return (String)function.exitFunction( null );	
		}
		
		// the type character precedes ":<attribute name> " in the formula string
		indx = formulaString.indexOf(":" + attributeName + " ") - 1;
		
		// indexOf returns -1 when the pattern is absent, which becomes -2 here. Example: in "x =
		// i:cpu 5", ":cpu " starts at 5, so indx is 4 and the letter read is i.
		if(indx == -2 || indx >= formulaString.length()){
			if (function.isTracing(classOf.Error))
				function.print("GRB Parsing Error: An attribute was not found in the Formula string.  This should never happen.");
			return null;	
		}
		
		// A letter other than i, f, s or e falls through to the final null.
		String typeChar = formulaString.substring(indx, indx+1);
		if(typeChar.equals("i")){
			if(k != 2){
					return (String)function.exitFunction( null );
			} else{
				return (String)function.exitFunction( "i" );	
			}
		} else if(typeChar.equals("f")){
			if(k != 16){
					return (String)function.exitFunction( null );
			} else{
				return (String)function.exitFunction( "f" );	
			}
		} else if(typeChar.equals("s")){
			if(k != 4){
					return (String)function.exitFunction( null );
			} else{
				return (String)function.exitFunction( "s" );	
			}
		} else  if(typeChar.equals("e")){
			if(attribute.getProperty("-16015", null) == null){
				return (String)function.exitFunction( null );
			}
			return (String)function.exitFunction( "e" );	
		}
		
		return (String)function.exitFunction( null );	
		
	}

    /** Finds the MCS attribute named in the predicate and returns its id,
     * preceded by a newline, when the predicate's value is not one of the
     * attribute's enumerated values; returns null otherwise.
     */
    private String checkMCSAttrEnum(ExpressionPredicate predicate, Array MCSAttrs) {
        // Enumeration check for one predicate. A predicate whose attribute is unknown, or whose
        // attribute has no enumeration, is not reported.
        PropertySet props=null;
        Function        function = unit.entry(entryOf.Public, "checkMCSAttrEnum(...)");
        String attrList=null;
        String id=null;
        Attribute attr = null;
        // The search stops at the first attribute whose -1022 name occurs inside the predicate id;
        // attr is reset to null after each miss so the loop keeps going.
        for (int j=0; j<MCSAttrs.size() && attr == null; j++) {
            attr = (Attribute) MCSAttrs.at(j);
            id = (String)attr.getProperty("-1022","");
            if (predicate.id().indexOf(id) >= 0) {
                break;
            }
            attr = null;
        }
        if (attr == null)
            return (String) function.exitFunction(null);
        // An attribute without a -16015 enumeration is never reported.
        props = (PropertySet)attr.getProperty("-16015",null);
        if (props != null) {
            boolean validEnum = false;
            for (Enumeration elements= props.propertyElements();
                 elements.hasMoreElements() && !validEnum; ) {
                PropertyElement element = (PropertyElement)elements.nextElement();
                // Values match bare or wrapped in single quotes, so both High and 'High' match an
                // enumeration named High.
                if (predicate.value().equals(element.getName()) ||
                    predicate.value().equals("'" + element.getName() + "'")) {
                    validEnum = true;
                }
            }
            if (!validEnum)
                attrList= "\n" + id;
        }

        return (String) function.exitFunction(attrList);
    }

    /**
     * Loads the selected situation for editing, called on the worker thread that selectSituation
     * starts. It saves and disables the pane and tree states, fetches the definition unless the
     * model is an empty-formula or create-another model, checks the formula status flags and MCS
     * validity, then queues the editor setup on the event thread. Each early return restores the
     * saved component states and clears ignoreModelSelect.
     */
    public void bg_selectSituation(final PBasedModel f_selectedModel,
        boolean f_situationModifyAllowed, boolean f_actionModifyAllowed,
        boolean f_newSit)
    {
        Function        function = unit.entry(entryOf.Public, "selectSituation");
        TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
        // States are saved before disabling, so restoreComponentStates later enables exactly the
        // controls that were enabled before.
        Array componentStates = JR_Utility.gatherComponentStates(getClientPane());
        final JTree navigator = (JTree) navigatorAdapter.getComponent();
        Array navigatorComponentStates = JR_Utility.gatherComponentStates(navigator);
        JR_Utility.setEnabled(getClientPane(),false);
        JR_Utility.setEnabled(navigator, false);
        ignoreModelSelect = true;
        // Name and formula text are read before any request, so the event-thread code uses the
        // values the tree node had.
        final String f_name = (String)f_selectedModel.getProperty("-1022"); // save base name Situation
        final String f_formula = (String)f_selectedModel.getProperty("-17007a");
        Boolean createAnother = (Boolean) f_selectedModel.getProperty("CreateAnother",new Boolean(false));
        final PBasedModel f_sitDef;
        // A model whose formula text is empty, or a create-another model, is edited as it stands
        // with its current values saved as the original. Otherwise the definition is fetched,
        // which also saves the original.
        if ((f_formula != null && f_formula.length() == 0) || createAnother.booleanValue() == true) {
            f_sitDef = f_selectedModel;
            // save original (which is in f_sitDef) for later.
            saveOriginal(f_selectedModel);
        } else {
            try {
                f_sitDef = requestSituationDefinition(f_name, f_selectedModel);
            } catch (Exception exc) {
                // A failed request restores the controls, clears both selection fields and shows
                // the generic help page instead of an editor.
                UIFeedbackMgr.setForegroundBusy(getClientPane(),false, false, false);
                JR_Utility.restoreComponentStates(componentStates);
                JR_Utility.restoreComponentStates(navigatorComponentStates);
                ignoreModelSelect = false;
                lastModelSelected = null;
                modelSelected = null;
                if (editHelper != null) {
                    _setHelperPanelURL(HelpManager.idToURL("kfw.dialog.situationeditor"));
                }
                return;
            }
        }
        if (f_sitDef != null) {
            // Local flag taken from -17039, which RequestSituationDefinition sets true for MCS
            // formulas. It decides both the syntax-error return and whether the MCS checks run.
            boolean situationModifyAllowed = ((Boolean)f_sitDef.getProperty("-17039",new Boolean(false))).booleanValue();
            // The status flags are checked in order: syntax failure, parse exception, then not
            // editable; only one of these messages is built.
            if (((Boolean)f_sitDef.getProperty("FMLA_SYNTAX",Boolean.FALSE)).booleanValue()) {
                statusLineMessage = msgBundle.getString("SIT_FORMULA_SYNTAX_ERROR");
                String[] objs = new String[] {(String)f_sitDef.getProperty("-17007a")};
                statusLineMessage = FixMessageFormat.format(statusLineMessage,objs);
                // With a syntax error in a modifiable situation, the method restores the controls
                // and returns before anything is scheduled.
                if (situationModifyAllowed)
                {
                    UIFeedbackMgr.setForegroundBusy(getClientPane(),false, false, false);
                    JR_Utility.restoreComponentStates(componentStates);
                    JR_Utility.restoreComponentStates(navigatorComponentStates);
                    ignoreModelSelect = false;
                    return;
                }
            } else if (((Boolean)f_sitDef.getProperty(" FMLA_XCPT",Boolean.FALSE)).booleanValue()) {
                // A parse exception only sets the message, and the selection continues with the
                // definition as fetched.
                statusLineMessage = msgBundle.getString("SIT_FORMULA_COMPILE_ERROR");
                String[] objs = new String[] {(String)f_sitDef.getProperty("-17007a")};
                statusLineMessage = FixMessageFormat.format(statusLineMessage,objs);
            } else if (! ((Boolean)f_sitDef.getProperty("-1036", Boolean.TRUE)).booleanValue()) {
                // += appends to the current message text, which modelSelected resets to an empty
                // string after showing it.
                statusLineMessage += msgBundle.getString("SITNOTEDIT_TEXT");
            } else if (situationModifyAllowed && !f_newSit) {
                // Make sure the MCS attribute enumerations can be loaded.
            try {
                // Only an existing MCS rule reaches this branch. The enumeration list must load
                // before validation; a failure reports it in an error box and abandons the
                // selection.
                MCSAttributeManager.getEnumerationList();
            }
            catch(FailedOperationException foe) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: "+foe.toString());
                }
                String warningEnumList = msgBundle.getString("MCS_AGENT_NOT_FOUND");
                JOptionPane.showMessageDialog(dialog,
                                              warningEnumList,
                                              bundle.getString("KFWa0001"),
                                              JOptionPane.ERROR_MESSAGE);
                UIFeedbackMgr.setForegroundBusy(getClientPane(),false, true, true);
                JR_Utility.restoreComponentStates(componentStates);
                JR_Utility.restoreComponentStates(navigatorComponentStates);

                  ignoreModelSelect = false;
                function.exit();
                return;

            }
                //OK, got the MCS attributes, now validate it
                String message = null;
                MCSFormula rawfmla = (MCSFormula)f_sitDef.getProperty("-17007b", null);
                String mcsFmla = (String)f_sitDef.getProperty("-17007a", "");
                // Validation runs only when the formula object and non-empty text both exist; it
                // may rewrite both on the model.
                if (rawfmla != null && mcsFmla != null && mcsFmla.length() > 0)
                    message = checkMCSRuleValidity(f_sitDef);

                // Read again because checkMCSRuleValidity stores a rebuilt formula on the model.
                rawfmla = (MCSFormula)f_sitDef.getProperty("-17007b", null);
                mcsFmla = (String)f_sitDef.getProperty("-17007a", "");
                if (rawfmla != null && message != null && message.length() > 0
                    && mcsFmla != null && mcsFmla.length() > 0) {
                    f_sitDef.putProperty("-17007b",rawfmla);
                    f_sitDef.putProperty("-17007a",rawfmla.formula());
                    f_sitDef.putProperty("-17037",true);
                    String msg= message + "\n" +
                                msgBundle.getString("MCS_DIALOG_QUESTION_VALIDITY");
                    // Answering No abandons the selection; Yes continues with the reduced formula.
                    if (JOptionPane.showConfirmDialog(dialog,
                                                      msg,
                                                      bundle.getString("KFWa0001"),
                                                      JOptionPane.YES_NO_OPTION)
                        == JOptionPane.NO_OPTION) {
                        UIFeedbackMgr.setForegroundBusy(getClientPane(),false, true, true);
                        JR_Utility.restoreComponentStates(componentStates);
                        JR_Utility.restoreComponentStates(navigatorComponentStates);

                        ignoreModelSelect = false;
                        function.exit();
                        return;
                    }
                }
            }
        }
        // The remaining setup touches Swing components, so it runs on the event thread. The
        // finally block restores the controls even when setup throws.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (f_sitDef != null) {
                        // theSubTree is the model's -1000 value when set, else the model itself;
                        // it is the starting point for the path lookups below.
                        PBasedModel theSubTree = (PBasedModel)f_selectedModel.getProperty("-1000");
                        if (theSubTree == null) {
                            theSubTree = f_selectedModel;
                        }
                        f_sitDef.putProperty("-1000",f_selectedModel.getProperty("-1000"));
                        f_sitDef.putProperty("PBasedTree",f_selectedModel.getProperty("PBasedTree"));
                        // The selected model's -1022 value and the new-situation flag overwrite
                        // those in the fetched definition.
                        f_sitDef.putProperty("-1022",f_name);
                        f_sitDef.putProperty("-17034",f_newSit);
                        f_sitDef.putProperty("SituationPropertiesDialog.actionModifyAllowed", new Boolean(f_actionModifyAllowed));
                        f_sitDef.putProperty("SituationPropertiesDialog.situationModifyAllowed", new Boolean(f_situationModifyAllowed));
                        if (f_situationModifyAllowed == false) {
                            // the definition may not be edited
                            f_sitDef.putProperty("-1036",Boolean.valueOf(false));
                        }

                        // Node, affinity and group come from the definition, else from the
                        // selected model, else from its ancestors in the navigation tree,
                        // else from a default.
                        String nodePath = (String)f_sitDef.getProperty("NODE");
                        if (nodePath == null) { // node hasn't been loaded yet
                            nodePath = (String)f_selectedModel.getProperty("NODE");
                            if (nodePath == null) { // we couldn't get the node from the passed model which is same as selected model
                                nodePath = (String)navigationTree.getPathPropertyForModel(theSubTree, "NODE");
                            }
                            if (nodePath == null) { // we couldn't get the node from selected model's parents
                                nodePath = "*NoNodeFoundInTree";
                            }
                        }
                        f_sitDef.putProperty("NODE",nodePath);

                        // A null or empty affinity falls through the same chain of sources as the
                        // node; the last resort is a fixed default string.
                        String useAffinity = (String)f_sitDef.getProperty("-1032");
                        if ((useAffinity == null) ||
                            ((useAffinity != null) && (useAffinity.length() == 0))) {
                            useAffinity = (String)f_selectedModel.getProperty("-1032");
                            if ((useAffinity == null) ||
                                ((useAffinity != null) && (useAffinity.length() == 0))) {
                                useAffinity = (String)navigationTree.getPathPropertyForModel(theSubTree, "-1032");
                            }
                            if ((useAffinity == null) ||
                                ((useAffinity != null) && (useAffinity.length() == 0))) {
                                useAffinity = "################################00000000000";
                            }
                        }
                        f_sitDef.putProperty("-1032", useAffinity);

                        // The group follows the same chain, ending with *BADGRP.
                        String sitGroup = (String)f_sitDef.getProperty("-16002");
                        if ((sitGroup == null) ||
                            ((sitGroup != null) && (sitGroup.length() == 0))) {
                            sitGroup = (String)f_selectedModel.getProperty("-16002");
                            if ((sitGroup == null) ||
                                ((sitGroup != null) && (sitGroup.length() == 0))) {
                                sitGroup = (String)navigationTree.getPathPropertyForModel(theSubTree, "-16002");
                            }
                            if ((sitGroup == null) ||
                                ((sitGroup != null) && (sitGroup.length() == 0))) {
                                sitGroup = "*BADGRP";
                            }
                        }
                        f_sitDef.putProperty("-16002", sitGroup);

                        // -16001 is copied only when the definition lacks it, and it has no
                        // default.
                        if ((Array)f_sitDef.getProperty("-16001") == null) {
                            Array propertyList = (Array)f_selectedModel.getProperty("-16001");
                            if (propertyList == null) {
                                propertyList = (Array)navigationTree.getPathPropertyForModel(theSubTree, "-16001");
                            }
                            if (propertyList != null) {
                                f_sitDef.putProperty("-16001", propertyList);
                            }
                        }

                        // -17022 carries the dialog component to the edit adapter.
                        f_sitDef.putProperty("-17022",getComponent());
                        // The edit adapter is created once and then reused; a reused adapter is
                        // ended before it receives the new model.
                        if (editAdapter == null) {
                            editAdapter = (EditAdapter) new SituationEditAdapter().getEditAdapter(getAppContext());
                        } else {
                            editAdapter.end();
                        }
                        // If slot 1 holds something else, such as the helper panel, it is removed
                        // so that setEditAdapter can install the editor.
                        if (getPresentationAdapter(1) != editAdapter) {
                            removeEditAdapter();
                            adapterSet = false;
                        }
                        // The editor gets the definition and its -17039 flag before activate, so
                        // it opens in the matching mode.
                        editAdapter.setEditModel(f_sitDef);
                        Boolean isEditable = (Boolean)f_sitDef.getProperty("-17039", Boolean.FALSE);
                        editAdapter.putProperty("-17039", isEditable);
                        editAdapter.activate();
                        if (adapterSet == false) {
                            setEditAdapter(editAdapter);
                        }

                        // Buttons 1 and 4 of the panel follow the edit permission; the constructor
                        // built the panel from ids 1, 2, 4 and 8.
                        getButtonPanel().setEnabled(1,f_situationModifyAllowed);
                        getButtonPanel().setEnabled(4,f_situationModifyAllowed);

                        layout(true);
                    }
                } catch (Exception e) {
                    if (function.isTracing(classOf.Error)) {
                        function.print("Exception caught after reading situation definition: "+e);
                    }
                } finally {
                    UIFeedbackMgr.setForegroundBusy(getClientPane(),false, true, true);
                    JR_Utility.restoreComponentStates(componentStates);
                    JR_Utility.restoreComponentStates(navigatorComponentStates);

                    ignoreModelSelect = false;
                }

            }
        });
        function.exit();
    }

    /**
     * Delegates with no supplied definition, so the affinity comes from the tree and the default
     * argument.
     */
    private SitInfo getSitName(Object defaultAffinity)
    {
        return getSitName(defaultAffinity, null);
    }

     public void setPagingControls(String nodePath, int width) {
     }

    /**
     * Lets callers outside the toolbar mark a create-another action before they ask for a name.
     */
    protected void setCreateAnotherInProgress(boolean setting) {
        createAnotherInProgress = setting;
    }

    /**
     * Shows CreateSitDialog with initial values in a PBasedPanelDataPool and builds a SitInfo from
     * what the user confirms. The affinity comes from the supplied definition, then the root's
     * path property, the root, the node model, and last the default argument. In create-another
     * mode the description and correlation flags are copied from the supplied definition or the
     * last selected model. Returns null when the dialog is cancelled or no name is entered.
     */
    private SitInfo getSitName(Object defaultAffinity, PBased suppliedSitDef)
    {
        CreateSitDialog dialog;
        PBasedPanelDataPool dpool;
        Boolean correlated=null;
        Function        function = unit.entry(entryOf.Public, "getSitName()");
        SitInfo result=null;
        String  name = null;
        String  description=null;
        String  affinity=null;
        Component     parentComp = ((SituationTree)(this.getNavigatorAdapter())).getCreateButton();
        dpool = new PBasedPanelDataPool();
        // Loop up the property heirarchy looking for the system affinity and pass the
        // affinity of the closest ancestor to the dialog.

        Object itemAffinity = null;

        // First try to use the passed-in ones (suppliedSitDef), as they're more up-to-date.
        // If that fails, go up the ancestral path adding the closest ancestor first.
        if (suppliedSitDef != null) {
            itemAffinity = suppliedSitDef.getProperty("-1032");
        }
        if (itemAffinity == null) {
            itemAffinity = navigationTree.getPathPropertyForModel(rootModel, "-1032");
        }

        if (itemAffinity == null) {
            itemAffinity = rootModel.getProperty("-1032");
        }

        if (itemAffinity == null) {
            itemAffinity = nodeModel.getProperty("-1032");
        }

        if (itemAffinity == null && defaultAffinity != null) {
            itemAffinity = defaultAffinity;
        }

        // String and Array affinities are parsed so the application name can be tested; a parse
        // failure leaves the object null, and the raw value is still passed on.
        if (itemAffinity != null) {   // add this affinity as the closest ancestor
            Affinity itemAffinityObj = null;
            try {
                if (itemAffinity instanceof String) {
                    itemAffinityObj = new Affinity((String) itemAffinity);
                }
                else if (itemAffinity instanceof Array) {
                    itemAffinityObj = new Affinity((Array) itemAffinity);
                }
            } catch (Exception ignoreException) {}

            // An application name beginning with ? makes the dialog use the last selected model's
            // affinity instead, when that model has one.
            if (itemAffinityObj != null && itemAffinityObj.getApplicationName().charAt(0) == '?'
                    && lastModelSelected != null) {
                Object theAffinity = lastModelSelected.getProperty("-1032");
                if (theAffinity != null)
                    itemAffinity = theAffinity;
            }

            dpool.setInitialValue("-1032", itemAffinity);
        }

        // Pass the list of apps we are authorized to see.
        dpool.setInitialValue("ALLOWED_APPS", appMap);

        // The dialog also learns the create-another and standalone modes from these two flags.
        dpool.setInitialValue("CreateAnother",new Boolean(createAnotherInProgress));
        dpool.setInitialValue("DIALOG_STANDALONE",new Boolean(standAlone));

        PBased theBundle = suppliedSitDef;
        if (suppliedSitDef == null) { theBundle = lastModelSelected; }
        // correlated starts false and stays false unless create-another copies a value.
        correlated = new Boolean(false);
        if (createAnotherInProgress && theBundle != null) {
            String sitDesc = (String) theBundle.getProperty("-1023");
            if (sitDesc != null) {
                dpool.setInitialValue("SIT_DESCRIPTION", sitDesc);
            }
            correlated = (Boolean)theBundle.getProperty("-17029");
            if (correlated == null) {
                correlated = new Boolean(false);
            }
            // SIT_ACTCORR is set true when the source has -17039 true; a source without that
            // property falls back to the editor's current model.
            if (theBundle.containsProperty("-17039")) {
                if (((Boolean)theBundle.getProperty("-17039")).booleanValue() == true) {
                    dpool.setInitialValue("SIT_ACTCORR",new Boolean(true));
                }
            } else {
                PBasedModel theEditModel = ((EditAdapter)getEditAdapter(this.getAppContext())).getEditModel();
                if (theEditModel != null && theEditModel.containsProperty("-17039")
                        && ((Boolean)theEditModel.getProperty("-17039")).booleanValue() == true) {
                    dpool.setInitialValue("SIT_ACTCORR",new Boolean(true));
                }
            }
        } else {
            dpool.setInitialValue("SIT_ACTCORR",new Boolean(false));
        }
        dpool.setInitialValue("SIT_CORRELATED",correlated);

        dialog = new CreateSitDialog(this.dialog,parentComp,dpool);
        dialog.setVisible(true);
        // Values are read back from the data pool; a null correlation flag counts as false.
        if (dialog.okPressed()) {
            name = (String) dpool.getCurrentValue("SIT_NAME");
            if ( name != null )
            {
                description = (String) dpool.getCurrentValue("SIT_DESCRIPTION");
                affinity = (String) dpool.getCurrentValue("-1032");
                correlated = (Boolean) dpool.getCurrentValue("SIT_CORRELATED");
                if ( correlated == null )
                    correlated = Boolean.FALSE;
                Boolean actCorr = (Boolean)dpool.getCurrentValue("SIT_ACTCORR");
                if ( actCorr == null )
                    actCorr = Boolean.FALSE;

                result = new SitInfo(name, description, affinity, correlated.booleanValue(), actCorr.booleanValue());
            }
        }
        // The dialog is released on every path, including cancel.
        dialog.cleanup();
        return (SitInfo)function.exitFunction(result);
    }

    /** Returns the list of TEC servers from the "zkfw.GetTECServerList" report,
     * or null when the request fails.
     */
    public static PBasedTable GetTECServersList() {
        PBasedRequest req;
        PBasedTable list=null;
        Function        function = unit.entry(entryOf.Public, "GetTECServersList");
        try {
            // Report request with operation 0; any failure is traced and null is returned.
            req = RequestFactory.makeRequest("REPORT", 0,
                                             "REPORT", "zkfw.GetTECServerList");
            req.execute();
            list = (PBasedTable)req.getResult();
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("Error loading TEC Servers List: " + e);
            }
        }
        return (PBasedTable) function.exitFunction(list);
    }

    /** Waits until the status dialog is resumed or canceled, or the thread is interrupted. */
    private static void pauseOperations(ActionStatusDialog dialog) {
        // Polls every 500 ms until the dialog is resumed or cancelled; an interrupt also ends the
        // wait.
        Function        function = unit.entry(entryOf.Public, "deleteSituationFromTree(PBasedModel[])");
        boolean paused=true;
        while (paused) {
            try {
                 Thread.sleep(500);
                 paused = dialog.wasResumed() == false && dialog.wasCanceled() == false;
            } catch (InterruptedException ie) {
                paused = false;
            }
        }
        function.exit();
    }

    /**
     * Delete the situation represented by the specified PBasedModel objects
     * from the tree.
     *
     * @param models The PBasedModel objects to be deleted from the tree.
     */
    public void deleteSituationFromTree(final PBasedModel[] models) {
        // Deletes the given situations on a worker thread behind an ActionStatusDialog that offers
        // progress, pause and cancel. Each situation is confirmed unless a to-all choice was made.
        // A confirmed one goes through actOnSituation and, when that returns true, is removed from
        // the tree and from the expanded list. Afterwards the tree is reset on the event thread,
        // the expanded nodes reopened, and the parent of the displayed situation selected when it
        // was deleted.
        Function f = unit.entry(entryOf.Public, "deleteSituationFromTree(PBasedModel[])");

        final int numTargets = models.length;

        final PBasedTree tree = (PBasedTree) getNavigatorModel();
        final TreeAdapter navigator = (TreeAdapter) getNavigatorAdapter();
        final PBasedModel[] targetModels = models;
        final JPanel myClientPane = getClientPane();
        // Expanded nodes are captured before any removal so they can be reopened after
        // setNavigatorModel.
        final Array alreadyOpen = navigator.getExpandedObjects();
        // Always null; it only seeds the worker's selection target.
        final Object fModelToSelect_F = null;

        // create status dialog
        final ActionStatusDialog statusDialog = new ActionStatusDialog((Dialog) adapterComp, bundle.getString("KFW0065e"));

        // create worker thread and start operation
        Thread delete_t = new Thread() {
            public void run() {
                // delete selected situations
                Object fModelToSelect_T = fModelToSelect_F;
                int lastAction = 0; // 0=none yet, 1=yes, -1=no
                // Set to 1 by Yes to all or No to all, which suppresses the prompts for the
                // remaining items.
                int yesToAll = 0;
                boolean fSelectedModelFound = false;
                boolean multiple = numTargets > 1;
                String msg = msgBundle.getString("ACTION_DELETE_SIT_TEXT");
                String action = bundle.getString("KFW0065e");
                String[] text = new String[1];
                for (int i = 0; i < numTargets; i++) {
                    // Progress shows the percentage done before this item, for example 0, 25, 50
                    // and 75 with four targets.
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
                        // The four-button list is used only for several targets. The returned
                        // index selects the case; closing the prompt returns -1, matches no case,
                        // and keeps the earlier choices.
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
                        // The block is entered after Yes, Yes to all, a single No or a closed
                        // prompt, and only lastAction 1 deletes. No to all sends control to the
                        // else branch, which stops the loop.
                        boolean sendRequest = false;

                        if (lastAction == 1) {
                            // if the currently displayed node is one of the nodes to delete,
                            // then we need to select another node in the tree after the
                            // delete finishes to provide some visual feedback.
                            Object lastName = new String();
                            // Compares the displayed situation's -1020 value with this name. A
                            // match sets deleteAction, which stops PutSituationDefinition from
                            // saving the situation being deleted.
                            if (lastModelSelected != null)
                                lastName = lastModelSelected.getProperty("-1020");

                            deleteAction = lastName.equals(sitName);

                            // actOnSituation returns false only for an empty status text, as after
                            // the cross-reference prompt is cancelled; any other text lets the
                            // node be removed.
                            sendRequest = actOnSituation("DELETE", sitName);
                        }

                        if (sendRequest) {
                            // remember the parent of the displayed node for selection
                            if (!fSelectedModelFound && (targetModels[i] == lastModelSelected)) {
                                // Only the first removed item that is the displayed model records
                                // its parent as the next selection.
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
                // Final copies for the event-thread runnable, which may run after the worker's
                // locals are gone.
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
            // Showing the progress dialog is queued on the event thread while the worker starts at
            // once; the worker's own invokeLater later disposes of it.
            public void run() {
                // make mouse cursor busy
                UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, true, true, true);

                // show delete status dialog
                statusDialog.show();
            }
        });
        delete_t.start();

        f.exit();
    }

    /**
     * Runs one action over several names on a worker thread, each through
     * actOnSituation(String,String), behind a progress dialog with pause and cancel. After an
     * unassign the tree is rebuilt on the event thread. It returns true at once, before the work
     * is done.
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
        // The title is chosen by action name; any other action leaves it empty.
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

                    // Null names are skipped without affecting the progress count.
                    if (fSitNames[i] != null)
                        actOnSituation(fAction, fSitNames[i]);
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Only the unassign actions change which situations belong to the node, so
                        // only they rebuild the tree.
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
     * Runs the action through DoSituationAction with the dialog's root model, shows the returned
     * text in the status line with the normal color, and returns false only when that text is
     * empty.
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
     * Static form that can run without a dialog. The progress dialog's owner is the dialog's
     * frame, else the first workspace frame, or for a browser client the applet's root window.
     * Each name is handled by the single-name form on a worker thread, and the empty statusMsg is
     * returned at once.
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
        // With a dialog, the frame and busy component come from its layout component, which must
        // be a Dialog.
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

        // Unlike actOnSituation, the busy state and show run directly on the calling thread before
        // the worker starts.
        UIFeedbackMgr.setForegroundBusy(fBaseComp, true, true, true);

        // show status dialog
        statusDialog.show();

        // start worker thread
        action_t.start();

        return statusMsg;
    }

    /**
     * Maps the action to a SITUATION request operation (DELETE 2, START 7, STOP 8, UNASSIGN and
     * UNASSIGNALL 1) and runs it. ASSIGN goes through AssignSit instead and keeps operation -1.
     * The result is a message chosen by operation and success and formatted with the situation
     * name. Any other action sends nothing and formats an empty pattern.
     */
    public static String DoSituationAction(SituationPropertiesDialog fSpd, String action, String sitName, PBased fModel) {
        Function function = unit.entry(entryOf.Public, "DoSituationAction(int, String)");

        int operation = -1;

        boolean success = true;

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
            // An exception from AssignSit marks failure. AssignSit runs on the calling thread,
            // because it calls run rather than start on its Thread.
            try {
                AssignSit(fSpd, sitName, fModel);
            } catch (Exception e) {
                success = false;
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Assigning situation definition for:  >" + sitName + "<");
                    function.print("EXCEPTION: " + e.toString());
                }
            }
        }

        if (operation != -1) {
            try {
                PBasedRequest req = RequestFactory.makeRequest("SITUATION", operation, "", sitName);

                // The delete path clears modelSelected on the dialog, so fSpd must not be null for
                // DELETE.
                if (operation == 2) {
                    boolean retAction;

                    fSpd.modelSelected = null;

                    // The delete is retried while the server reports referencing situations under
                    // -1072 and the user does not cancel in CrossReferenceHelper. A cancel returns
                    // an empty text, which actOnSituation treats as no tree update.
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

                                if (true == xref.getUserAction().equals("CANCEL"))
                                    return (String) function.exitFunction("");
                            }
                        }

                    } while (retAction == false);

                } else {
                    if (operation == 1) {
                        // fModel supplies the node name for both unassign forms, so it must not be
                        // null for them.
                        String nodeName = (String) fModel.getProperty("-1020");

                        // Both unassign forms set -2031 to 1 before the node filter is chosen.
                        req.putConstraint("-2031", new Integer(1));

                        // filter on the node only for a single unassign
                        if (action.equals("UNASSIGN"))

                            req.putConstraint("-17014", nodeName);
                        else
                            req.removeConstraint("-17014");

                        // describe the situation in the request object
                        PropertySet reqObj = new PropertySet();

                        reqObj.putProperty("-1022", sitName);

                        reqObj.putProperty("-1020", sitName);

                        reqObj.putProperty("-1021", "SITUATION");

                        req.setObject(reqObj);
                    }

                    req.execute();
                }

            } catch (Exception e) {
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

        // Success and failure each pick their text by operation; ASSIGN is told apart from an
        // unknown action by name in the -1 case.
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

        return (String) function.exitFunction(FixMessageFormat.format(statusMsg, args));
    }

    /**
     * Fetches the definition without popups, then sets what an assignment needs: the parent model,
     * name, id, type SITUATION, and -17014 from the model's -1020 node name. A missing or -1 value
     * in -17003 becomes 90. It saves with putEditProperty true, so the definition is always sent.
     * If the dialog is editing the same situation, its snapshot gets the new -17014 and -17003 so
     * the editor does not count them as changes.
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

                    // Example: a fetched -17003 of -1 is sent as 90; any other value, such as 60,
                    // is kept.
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
                            if (editModel.getProperty("-1022").equals(sitDefModel.getProperty("-1022"))) {
                                if (fSpd.originalData != null) {
                                    fSpd.originalData.putProperty("-17014", nodeName);
                                    fSpd.originalData.putProperty("-17003", sitDefModel.getProperty("-17003"));
                                }
                            }
                        }

                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // reset mouse
                            UIFeedbackMgr.setForegroundBusy((Component) fSpd.getComponent(), false, true, true);
                        }
                    });
                }
            }
        };
        // run is called directly, so the work happens on the calling thread and AssignSit returns
        // only when it is done.
        at.run();

        function.exit();
    }

    /**
     * The short overloads fill in null text, null affinity, false flags and no states before
     * delegating.
     */
    public void createSituation(String name) {
        createSituation(name, null, null);
    }

    public void createSituation(String name, String description, final Object affinity) {
        createSituation(name, description, affinity, null, null);
    }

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
     * Builds a SitInfo and sets supportedStates only when some were given, then creates the model.
     */
    public void createSituation(String name, String description, Object affinity, String sitKey, boolean isCorrelated, boolean isMCSRule, Array supportedStates) {
        SitInfo sitInfo = new SituationPropertiesDialog.SitInfo(name, description, affinity, isCorrelated, isMCSRule);
        if (supportedStates != null) {
            sitInfo.supportedStates = supportedStates;
        }
        createSituation(sitInfo, sitKey);
    }

    /**
     * Creates a new situation model and adds it to the navigation tree, then selects it.
     * <P>If a sitDescription exists within the sitInfo object, it is used as the description in this model;
     * otherwise the description is set to an empty string.
     *
     * @param sitInfo Situation information to be incorporated into this model.
     * @param sitToCopy Name of a situation whose definition is copied, or null.
     */
    public void createSituation( SitInfo sitInfo, String sitToCopy )
    {
        //add an entry trace
		Function traceIt = unit.entry( entryOf.Public, "createSituation(String)" );
		// createNew stays true until the next modelSelected, which widens the affinity of a new
		// situation that has no distribution yet and then clears the flag.
		createNew = true;
        PBasedModel lastSelected = null;
        PBasedModel SituationFor = null;
        boolean isSituationSelected = false;

        // The last selected node must have -1021 set for this test.
        if( lastModelSelected != null )
            isSituationSelected = lastModelSelected.getProperty( "-1021" ).equals( "SITUATION" );

        //freeze GUI
        UIFeedbackMgr.setForegroundBusy( getClientPane(), true, true, true );

        //apply values if new object was selected after last apply
        if( isSituationSelected && (editAdapter != null) && (savedEditableProperty != null) &&
                            savedEditableProperty.booleanValue() )
        {
            try
            {
                // The current edit is saved before the new node is added. A failed editTest throws
                // IllegalStateException, handled below.
                lastSelected = editAdapter.getEditModel();
                Boolean standalone = (Boolean)lastSelected.getProperty( "-17037", Boolean.FALSE );
                AbstractFormula condition = (AbstractFormula) lastSelected.getProperty( "-17007b" );
                String conditionText = (String) lastSelected.getProperty( "-17007a", "" );
                // skip only a non-standalone condition that has predicates but no text
                boolean canApply = standalone.booleanValue() || ( condition == null ) ||
                    ( condition.uniquePredicateCount() == 0 ) || ( conditionText.trim().length() > 0 );
                if ( canApply )
                {
                    //Release editor and lastSelected
                    editAdapter.editTest( null );
                    // applySuccessful comes from the last editApply. The true argument becomes
                    // cautious_save, so the user is asked before a changed definition is saved.
                    if( applySuccessful && lastSelected != null ) // only create if no problem from apply
                    {
                        String baseSitName = (String)lastSelected.getProperty( "-1022" );

                        putSituationDefinition( baseSitName, lastSelected, true );
                        savedEditableProperty = null;
                    }
                }
            }
            catch( IllegalStateException ise )
            {
                // The validation message is shown in red, the old node is selected again, and the
                // method returns without creating anything.
                setStatus( ise.getMessage() );
                setStatusColor( Color.red );
                Toolkit.getDefaultToolkit().beep();

                if( isSituationSelected )
                {
                    // reselect the last model
                    ((TreeAdapter) getNavigatorAdapter()).selectObject( lastModelSelected, true, false );
                }
                UIFeedbackMgr.setForegroundBusy( getClientPane(), false, true, true );
                //add an exit trace
				traceIt.exit();
                return;
            }
        }

        // Cleared so no snapshot of the previous situation remains; bg_selectSituation saves a new
        // one when the new model is selected.
        originalData = null;
		// Get the navigator model
        PBasedTree navModel = (PBasedTree)getNavigatorModel();
        // node of the root model, if any
        String node = (String) rootModel.getProperty( "NODE" );
        if ( node == null )
        {
            node = (String)navigationTree.getPathPropertyForModel( rootModel, "NODE" );
        }

        String rootViewDef = (String) rootModel.getProperty( "-1020" );

        //first check for Affinity value in the sitInfo
        Object sitAffinity;
        // A non-empty affinity from sitInfo wins; an empty string counts as absent.
        if( sitInfo.sitAffinity != null && !(sitInfo.sitAffinity instanceof String && ((String)sitInfo.sitAffinity).length() == 0) )
            sitAffinity = sitInfo.sitAffinity;
        else
            //if not there, get from existing model
            sitAffinity = navigationTree.getPathPropertyForModel( rootModel, "-1032" );

        //get DistributionItems
        String distItem = (String)navigationTree.getPathPropertyForModel( rootModel, "-16002" );
        //get Managed System List
        Array mngSysList  = (Array)navigationTree.getPathPropertyForModel( rootModel, "-16001" );
        // The managed system list falls back to the root model's own value.
        if( mngSysList == null )
            mngSysList  = (Array)rootModel.getProperty( "-16001" );

        // The labelled blocks only group the steps; no break targets them.
        starting_model:
        {
            // Create a situation model, and add the properties we know about
             SituationFor = new PBasedModel( sitInfo.sitName, "SITUATION", sitInfo.sitName.toString() ); 
            //mark new
            SituationFor.putProperty( "-1036", new Boolean( true ) );

            // The editable flag saved here lets createSituation and modelSelected save this model
            // before the next switch. -17015 marks it as not yet applied, which editApply checks
            // and modelSelected uses to disable create-another.
            savedEditableProperty = new Boolean( true );
            SituationFor.putProperty( "-17015", new Boolean( true ) );
            // -1029 records whether the model belongs to a standalone dialog.
            SituationFor.putProperty( "-1029", standAlone );
            if( lastModelSelected != null )
            {
	            // carry over the unknown navigator context flag
	            Boolean isUknuCtx = (Boolean) lastModelSelected.getProperty( "NAV_CTX_UNKNOWN" );
	            if( isUknuCtx != null )
	            {
	            	SituationFor.putProperty( "NAV_CTX_UNKNOWN", isUknuCtx );
	            	rootModel.putProperty( "NAV_CTX_UNKNOWN", isUknuCtx );
	            }
	        }
            // -17036 starts true; copySituationDefinition and editApply set it to false.
            SituationFor.putProperty( "-17036", true );
            // A new MCS rule gets an MCSFormula whose argument is true only when nothing is being
            // copied.
            if ( sitInfo.isMCSRule ){
                SituationFor.putProperty( "-17007b", new MCSFormula( sitToCopy == null ) );
            } else{
                SituationFor.putProperty( "-17007b", new SituationFormula() );
            }
            SituationFor.putProperty( "-17007a", "" );
            SituationFor.putProperty( "-17007c", new Boolean( true ) );


            //check for copy
            PBasedModel copyFrom = null;
            // Copy path: the source definition is requested with lastSelected, or the root, as
            // parent. A failed request falls back to a new, empty situation.
            if ( sitToCopy != null )
            {
                 PBasedModel lastsel = lastSelected;
                if ( lastsel == null )
                    lastsel = rootModel;
                try
                {
                    copyFrom = requestSituationDefinition( sitToCopy, lastsel );
                }
                catch( Exception e )
                {
				  // no definition to copy: a new situation is created
                }
                if ( copyFrom != null )
                {
                    copySituationDefinition( copyFrom, SituationFor );

                    if ( sitInfo.sitDescription != null && sitInfo.sitDescription.length() > 0 )
                        SituationFor.putProperty( "-1023", sitInfo.sitDescription );

                    String affinity = null;
                    // In node mode, a copied affinity whose systems part equals the global
                    // affinity is replaced by the dialog's affinity.
                    if ( ! standAlone )
                    {
                        affinity = (String)SituationFor.getProperty( "-1032" );
                        if( affinity != null )
                        {
                            try
                            {
                                Affinity currentAffinity = new Affinity(affinity);
                                if( currentAffinity.systems().equals( GLOBAL_AFF ) &&
                                    sitAffinity != null )
                                    SituationFor.putProperty( "-1032", sitAffinity );
                            }
                            catch( Exception e )
                            {}
                       }
                    }

					// use the dialog's affinity if the copy has none
					if( affinity == null && sitAffinity != null )
						SituationFor.putProperty( "-1032", sitAffinity );

					// The CreateAnother marker makes bg_selectSituation edit this model as it is
					// and makes PutSituationDefinition treat it as modified.
					SituationFor.putProperty("CreateAnother",true);
                    originalData = null;

                }// end of copy
            }

            // Override with info if a copy model was not found or given.
            if ( copyFrom == null )
            {
                if ( sitInfo.sitDescription != null && sitInfo.sitDescription.length() > 0 )
                    SituationFor.putProperty( "-1023", sitInfo.sitDescription );
                else
                    SituationFor.putProperty( "-1023", "" );
                // A correlated situation distributes to *HUB and takes the global affinity string.
                if( sitInfo.isCorrelated )
                {
                    Array hubTms = new Array();
                    hubTms.add( "*HUB" );
                    SituationFor.putProperty( "-17005", hubTms );
                    SituationFor.putProperty( "-1032", GLOBAL_AFF_STR );
                }
                else
                    SituationFor.putProperty( "-17005", new Array() );

                // Defaults for a fresh model. -17003 is 25 for MCS rules and 90 otherwise, and it
                // is not set in standalone mode.
                SituationFor.putProperty( "-17001", new Integer( 900 ) );
                SituationFor.putProperty( "-17026", new Integer( 1 ) );
                SituationFor.putProperty( "-17002", new Boolean( true ) );

                if ( ! standAlone )
                    SituationFor.putProperty( "-17003", new Integer( sitInfo.isMCSRule ? 25 : 90 ) );

                SituationFor.putProperty( "-17004", "" );

                SituationFor.putProperty( "-17009", "" );
                SituationFor.putProperty( "-17010", new Boolean( false ) );
                SituationFor.putProperty( "-17011", new Boolean( false ) );
                SituationFor.putProperty( "-17012", new Boolean( false ) );
                SituationFor.putProperty( "-17029", new Boolean( sitInfo.isCorrelated ) );
				SituationFor.putProperty( "-17039", new Boolean( sitInfo.isMCSRule ) );
            }

			// Add the action sound
            String affinityString = (String )SituationFor.getProperty( "-1032" );

            Affinity affinityObj = null;
            // affinityObj is built only when the model has no -1032 yet; otherwise the sound
            // request gets a null affinity.
            if( affinityString == null )
            {
                if( sitAffinity instanceof String )
                {
                    try
                    {
                        affinityObj = new Affinity( (String)sitAffinity );
                    }
                    catch( Exception e ) {}
                }
                else if( sitAffinity instanceof Array )
                {
                    try
                    {
                        affinityObj = new Affinity( (Array)sitAffinity );
                    }
                    catch( Exception e ) {}
                }
             }

            // The sound list is attached only when the request returned one.
            Sequence sound = requestSituationSound( "*", affinityObj );
            if( sound != null )
                SituationFor.putProperty( "-10600", sound );

            // Add situation resource group
            SituationFor.putProperty( "-1031", sitResGroup );

             //put the reference to the parent model and the navigation tree
            SituationFor.putProperty( "-1000", rootModel );
            SituationFor.putProperty( "PBasedTree", navigationTree );
            SituationFor.putProperty( "WORKSPACE", workspace );
            // In node mode a non-empty root -1020 value becomes -17014.
            if ( rootViewDef != null && rootViewDef.length() > 0 && ! standAlone )
            {
                SituationFor.putProperty( "-17014", rootViewDef );
            }

            Array viewDefs = new Array();
            // Fresh situation: the distribution defaults come from the node, or, without a node,
            // from the sub nodes of the current navigator view.
            if( sitToCopy == null )
            {


				if( node != null )
                {
                    SituationFor.putProperty( "NODE", node );
                    // A correlated situation keeps its *HUB distribution and affinity, so no node
                    // is added.
                    if( ! sitInfo.isCorrelated )
					{
						viewDefs.pushBack( node );
						SituationFor.putProperty( "-17005", viewDefs );


                        if ( ! standAlone )
							SituationFor.putProperty( "-17014", "PHYSICAL_ENTERPRISE");
                    }
                }
                else
                {
                    // no node: use the sub nodes of the current navigator view
                    String curViewDef = (String) CNPClientMgr.getNavigator( appContext ).getCurrentContext().getProperty( "-1020" );
                    // The current navigator view is looked up by its -1020 id; without a view
                    // definition no distribution is set.
                    PBased keyedRootsNavViewDef = Navigator.locateNavigatorViewDef( curViewDef );
                    if ( keyedRootsNavViewDef != null )
                    {
                        PropertySet nodeProperties = new PropertySet();
                        nodeProperties.putProperty( "-5003", keyedRootsNavViewDef.getProperty( "-5003" ));
                        nodeProperties.putProperty( "-1020", keyedRootsNavViewDef.getProperty( "-1020" ));
						if( rootViewDef != null )
							nodeProperties.putProperty( "-17014", rootViewDef );
						if( sitAffinity !=null )
	                        nodeProperties.putProperty("-1032",sitAffinity);


                        // The topology reply's -1043 entries give the sub nodes, whose -1020
                        // values are used as distribution targets.
                        PBased view = getTopologyInfoForNode( nodeProperties );
                        if ( view != null )
                        {
                            Array subNodes = (Array)view.getProperty( "-1043" );
                            if ( subNodes != null )
                            {
                                for( Enumeration en = subNodes.elements(); en.hasMoreElements(); )
                                    viewDefs.pushBack( ((PBased) en.nextElement()).getProperty( "-1020" ));
                                SituationFor.putProperty( "-17005", viewDefs );
                            }
                        }
                    }
                }

				// Update the affinity
				if( sitAffinity != null && ! sitInfo.isCorrelated )
					SituationFor.putProperty( "-1032", sitAffinity );

				// Set the distribution items
				if( distItem != null )
                    SituationFor.putProperty( "-16002", distItem );

				if ( mngSysList != null )
                    SituationFor.putProperty( "-16001", mngSysList );
            }

            // States from the name check are used only when the copy brought none.
            if ( sitInfo.supportedStates != null  &&  SituationFor.getProperty ("-17040") == null ) {
                SituationFor.putProperty( "-17040", new Array(sitInfo.supportedStates) );
            }
            
			// Calculate distribution affinity if necessary
            String baseAffinity = (String)SituationFor.getProperty( "-1032" );

			// Distribution targets are folded into the base affinity by
			// CalculateDistributionAffinity; a failure keeps the base value.
			if( viewDefs.size() > 0 )
			{
                Affinity distAffinity = null;
                try
                {
                     distAffinity = SituationHelper.CalculateDistributionAffinity( baseAffinity, viewDefs );
                }
                catch( Exception ignore ) {}

                if( distAffinity != null )
				{
                    baseAffinity = distAffinity.toString();
                    SituationFor.putProperty( "-1032", baseAffinity );
                }
            }

			// If necessary, create an application model, adding it to the tree
            PBasedModel sitgModel =null;
            // The node goes below the application node for its affinity when one exists, else
            // below the parent of the action target, else below the last selected node (or its
            // parent when that is a situation), else below the root.
            placement:
            {
				// Normalize the baseAffinity; it is kept as is if it cannot be parsed.
				String affinString = baseAffinity;
                try
				{
					affinString = (new Affinity(baseAffinity)).toString();
				}
				catch( Exception ignore ) {}

                // The affinity string is normalized when it parses and kept as it is when it does
                // not.
                if( affinString != null )
                {
                    sitgModel = createAppNode( affinString );
                
                    //Add the correlated app
                    if( sitInfo.isCorrelated )
                    {
                        // A correlated situation goes under the CMS application node, which is
                        // added below the root when missing.
                        sitgModel = createAppNode( CMS_AFF_STR );

                        // Add correlated model if necessary
                        if ( navModel.findFirst( sitgModel ) == null )
                            navModel.addEdge( rootModel, sitgModel, null, ignoreCase, PBasedGraph.TO_NODE, "-1022" );
                    }
				
					// get the application node
					PBased treeApplicationNode = navModel.findFirst( sitgModel );
					PBasedModel nodeAboveSit = null;

					//if no existing application node, add it as a child of the last object operated on, or if there is none, root
                    if( treeApplicationNode == null )
                    {
                        // actionTarget is consumed here only when it is a SelectedTreeNode.
                        if( actionTarget != null )
                        {
                            if( actionTarget instanceof SelectedTreeNode )
                            {
                                Object actObj = ((SelectedTreeNode)actionTarget).getObject();
                                nodeAboveSit = (PBasedModel)navModel.getParentNode( (PBased)actObj );
                                //do once
                                actionTarget = null;
                            }
                            if( nodeAboveSit != null )
                                treeApplicationNode = nodeAboveSit;
                        }
                        else if( lastModelSelected != null )
                        {
                            // A selected situation places the new node beside it; any other
                            // selected node becomes the parent.
                            if( lastModelSelected.getProperty( "-1021" ).equals( "SITUATION" ) )
                                nodeAboveSit = (PBasedModel)navModel.getParentNode( lastModelSelected );
                            else
                                nodeAboveSit = lastModelSelected;
                        }
                        if( nodeAboveSit != null )
                            treeApplicationNode = nodeAboveSit;
                    }

                    // Add the situation model below the application node, or to root
					if( treeApplicationNode != null )
						navModel.addEdge( treeApplicationNode, SituationFor, null, ignoreCase, PBasedGraph.TO_NODE, "-1022" );
					else
					{
						// No application node and no target: the situation hangs directly off the
						// root.
						navModel.addEdge( rootModel, SituationFor, null,ignoreCase, PBasedGraph.TO_NODE, "-1022" );
					}
				}
				else
					navModel.addEdge( rootModel, SituationFor, null,ignoreCase, PBasedGraph.TO_NODE, "-1022" );
            }
			// Mark the new model
            if ( ! standAlone )
    			SituationFor.putProperty( "-17034", new Boolean( true ) );

            //keep the expanded objects of the navigator
            TreeAdapter tree = (TreeAdapter) getNavigatorAdapter();
            // Expanded nodes are read before setNavigatorModel and reapplied afterwards, so the
            // refresh keeps the open branches before the new node is selected.
            Array lastExpandedObjects = tree.getExpandedObjects();
			// Update the navigator
            setNavigatorModel(navModel);
            tree.expandObjects( lastExpandedObjects );
			// Highlight the new model
            tree.selectObject(SituationFor, true);
        }
        // unfreeze GUI
        UIFeedbackMgr.setForegroundBusy( getClientPane(), false, true, true );
        //add an exit trace
		traceIt.exit();
    }


    /**
     * Runs a topology request for the node described by the parameter and returns the
     * resulting object, or null if the request failed.
     *
     * @param arg PBased: the object containing the request properties. Must not be null.
     * @return PBased: the topology object, or null.
     */
    private PBased getTopologyInfoForNode( PBased arg )
    {
        //add a private entry trace
		Object dIid = null;
		// Requests TOPOLOGY for arg's -5003 and -1020 values, with NODE from its -17014 value,
		// -2017 and -1049 set to 1, and -1032 when present. The busy state wraps the request; a
		// failure is traced and gives null.
		Function traceIt = unit.entry( entryOf.Private, "getTopologyInfoForNode(PBased)" );
		PBased returnValue = null;

        UIFeedbackMgr.setForegroundBusy( getClientPane(), true, true, true );

		PBasedRequest request = null;
		try
		{
			// Create the topology request
            request = RequestFactory.makeRequest( "TOPOLOGY", 0, (String)arg.getProperty( "-5003" ), arg.getProperty( "-1020" ) );
            // A missing -17014 sends a null NODE constraint.
            request.putConstraint( "NODE", arg.getProperty( "-17014" ) );
            request.putConstraint( "-2017", new Integer(1) );
            request.putConstraint( "-1049", new Integer(1) );
            if(arg.containsProperty( "-1032") )
                request.putConstraint( "-1032", arg.getProperty( "-1032") );
            request.execute();
            returnValue = (PBased) request.getResult();
		}
		catch( Exception e )
		{
			if( traceIt.isTracing( classOf.Error ) )
			{
			    traceIt.print( "EXCEPTION: Navigator item managed system restore request unsuccessful: " + e.toString() );
				if( request != null )
					traceIt.print( "EXCEPTION: Request Definition: " + request.toString() );
			}
		}
        finally
		{
            UIFeedbackMgr.setForegroundBusy( getClientPane(), false, true, true );
		}

		//add an exit trace
		return (PBased)traceIt.exitFunction( returnValue );
    }


    /**
     * Creates a new SituationPropertiesDialog.
     *
     * @param container Container: the parent frame of the dialog.
     */
    public static SituationPropertiesDialog make( Container container )
    {
        // The container-only factory passes a null model and workspace, so the constructor skips
        // all tree and title setup.
        Object dIid = null;
		Function traceIt = unit.entry( entryOf.Public, "make(Container)" );
        return (SituationPropertiesDialog)traceIt.exitFunction( new SituationPropertiesDialog( container,null,null ) );
    }

    /**
     * Creates a new SituationPropertiesDialog.
     *
     * @param container Container: the parent frame of the dialog.
     * @param model The model in the main tree to use to construct this dialog.
     * @param workspace The workspace to use if and when a new situation is made.
     * @param standAloneWksp True if this is a stand-alone situation.
     */
    public static SituationPropertiesDialog make( Container container, PBasedModel model,
                                                  Workspace workspace, boolean standAloneWksp )
    {
        // Factory that picks standalone mode explicitly.
        Object dIid = null;
		Function traceIt;

		traceIt = unit.entry( entryOf.Public, "make(Container,PBasedModel,Workspace,boolean)" );
        return (SituationPropertiesDialog)traceIt.exitFunction( new SituationPropertiesDialog( container, model, workspace, standAloneWksp ) );
    }

    /**
     * Creates a new SituationPropertiesDialog.
     *
     * @param container Container: the parent frame of the dialog.
     * @param model The model in the main tree to use to construct this dialog.
     * @param workspace The workspace to use if and when a new situation is made.
     */
    public static SituationPropertiesDialog make( Container container, PBasedModel model, Workspace workspace )
    {
        // Non-standalone factory; the three-argument constructor also allows list caching.
        Object dIid = null;
		Function traceIt = unit.entry( entryOf.Public, "make(Container,PBasedModel,Workspace)" );
        return (SituationPropertiesDialog)traceIt.exitFunction( new SituationPropertiesDialog( container,model,workspace ) );
    }

    /**
     * Returns the number of instances that have been created.
     */
    public static final int instanceCount()
    {
        return instanceCount;
    }
/**
* Add a ToolAdapter to the adapters enabled or disabled together.
*/
    public static void addToolAdapter( ActionAdapter a )
    {
        // The shared list is created on the first registration.
        if( toolAdapters == null )
            toolAdapters = new Array();
        toolAdapters.add( a );
    }
/**
* Remove a ToolAdapter.
*/
    public static void removeToolAdapter( ActionAdapter a )
    {
        // Removing from a list that was never created does nothing.
        if( toolAdapters != null )
            toolAdapters.remove( a );
    }
    
	    /**
     * To disable/enable tools on Navigation Actions
     */
    private static void enableToolAdapters( boolean b )
    {
        // An exception from one adapter is ignored so the rest are still switched.
        if( toolAdapters != null )
        {
            int max = toolAdapters.size();
            for( int i = 0;i < max;i++ )
            {
                try
                {
                    ((ActionAdapter)toolAdapters.at( i )).setEnabled( b );
                }
                catch( Exception e ) {}
            }
        }
    }


    /**
     * Creates a non-standalone situation properties dialog and allows managed system list caching.
     *
     * @param container Container: the parent frame of the dialog.
     * @param model The model in the main tree to use to construct this dialog.
     * @param workspace The workspace object associated with this dialog.
     */
    public SituationPropertiesDialog( Container container, PBasedModel model, Workspace workspace )
    {
        // Delegates as non-standalone and allows list caching again, which the main constructor
        // also does.
        this( container, model, workspace, false );
        ManagedSystemListHelper.AllowMSLcaching( true );
    }

  public SituationPropertiesDialog(java.awt.Container owner,
                                   PBasedModel nodeModel,
                                   candle.fw.pres.Workspace workspace,
                                   boolean standAlone) {

    // Sets up the shared affinities once, counts the instance, disables the global tools, sets
    // modality, keeps the applications the user may see, and builds either the node tree or the
    // standalone by-application tree. A null nodeModel skips all tree and title setup. The
    // attribute description browser is created last and stored in the static attrDesc.
    super(owner, true, 0, true, null);
    Function f = SituationPropertiesDialog.unit.entry(entryOf.Public,
                  "SituationPropertiesDialog(Container,PBasedModel,Workspace,boolean)");
    // The static affinities are computed by the first dialog and reused by later ones.
    if( GLOBAL_AFF == null)
    {
      GLOBAL_AFF = Affinity.globalAffinity();
      GLOBAL_AFF_STR = GLOBAL_AFF.toString();
    }
    if( CMS_AFF == null )
    {
      CMS_AFF = candle.fw.util.AffinityHelper.getCMSAffinity();
      CMS_AFF_STR = CMS_AFF.toString();
    }

    // After the increment the count is at least 1, so the tool adapters are disabled for each new
    // dialog.
    instanceCount++;
    if (instanceCount > 0) {
      enableToolAdapters(false);
    }
    candle.fw.model.ManagedSystemListHelper.AllowMSLcaching(true);
    // Modal when another dialog is already open or when running in a browser client; a single
    // desktop dialog is modeless.
    setModal(instanceCount > 1 || candle.fw.util.CNPGlobalAppContext.isBrowserClient());
    this.cleanupDone = false;
    // The window listener runs cleanup on close.
    getWindow().addWindowListener(this);
    setStatusTextMax(140);
    statusLineMessage = "";
    this.workspace = workspace;
    // The tree comes from the workspace navigator's current context; without a workspace it is
    // null.
    PBasedTree tree = (workspace != null) ? (PBasedTree) workspace.getNavigator().getCurrentContext().getModel() : null;
    this.nodeModel = nodeModel;
    this.standAlone = standAlone;

    // Set the buttons for the dialog
    Array ba = new Array(); // Button panel

    // Button ids for the panel; bg_selectSituation later enables ids 1 and 4 by edit permission.
    ba.add(new Integer(1));
    ba.add(new Integer(2));
    ba.add(new Integer(4));
    ba.add(new Integer(8));
    getButtonPanel().setButtonPanel(ba);

    appMap = AffinityHelper.getInstalledApplicationMap();
    Array allowedApps = UserManager.getCurrentUser().getAllowedApplications();
    // Keeps only the applications whose affinity is a subset of the user's allowed applications
    // and is not a dynamic class. An affinity that cannot be parsed skips that entry; if the user
    // affinity itself cannot be built, the full installed map is kept.
    try{
      Affinity userAffinity = new Affinity(allowedApps);
      // keep only the applications the current user may see
      Array allowedMap = new Array();
      for (Enumeration enumeration = appMap.elements(); enumeration.hasMoreElements(); ) {
        Pair elem = (Pair) enumeration.nextElement();
        String affStr = (String) elem.second;
        try{
          if (userAffinity.superSetOf(new Affinity(affStr))
              && !(Affinity.isDynamicClass(affStr))
              ) {
            allowedMap.add(elem);
          }
        }
        catch(Exception affExc) {}
      }
      appMap = allowedMap;
    }
    catch(Exception aExc){}
    // Sorted with the same sortArray used for situation lists.
    sortArray(appMap);
    statusFG = getStatusColor();
    // allShowing is forced false here so the object filter is the starting choice; standalone mode
    // sets it true further down.
    allShowing = false;
    if (allShowing) {
      this.filterByObj = false;
      this.filterByEligible = false;
      this.filterByApp = false;
    } else {
      this.filterByObj = true;
      this.filterByEligible = false;
      this.filterByApp = false;
    }

    if (this.nodeModel != null) {
      this.navigationTree = tree;

      // The show action is requested only for non-standalone dialogs.
      setNavigatorAdapter(new SituationTree(this, !this.standAlone));
      setSplittable(false);
      setResizable(true);

      adapterSet = false;
      PBasedModel treeModel = null;

      String what = null;
      // Node mode builds a tree for the given node. Standalone mode builds the by-application
      // tree, replaces nodeModel with an empty model flagged NAV_CTX_UNKNOWN, and uses the tree's
      // root as rootModel.
      if (!this.standAlone) {
        treeModel = createSituationTreeModel(this.nodeModel);
      } else {
        treeModel = createSituationByAppTree();
        what = UserManager.getCurrentUser().getName();
        this.nodeModel = new PBasedModel();
        this.nodeModel.putProperty("NAV_CTX_UNKNOWN", true);
        this.rootModel = (PBasedModel) ((PBasedTree) treeModel).getRootNode();
        allShowing = true;
      }

      if (treeModel != null) {
        setNavigatorModel(treeModel);
      }

      // In node mode the title appends the resolved -1022 name of the root model; a null resolved
      // text keeps the default title.
      if (!this.standAlone) {
        if (what == null) {
          what = (String) this.rootModel.getProperty("-1022");
        }

        String tempStr = candle.fw.util.NamedAttributeHelper.resolveText(what);
        if (tempStr != null) {
          setTitle(new String(candle.fw.pres.ResString.getString("SITPROP_TITLE")) + tempStr);
        }
      } else {
        setTitle(new String(candle.fw.pres.ResString.getString("SITPROP_TITLE_ALT")));
      }

      // An empty URL shows the helper panel with no page until a node is selected.
      _setHelperPanelURL("");
    }

    adapterComp = (java.awt.Component)getLayoutComponent();
    String helpUrl = HelpManager.idToURL("kfw.dialog.attributedefault");
    // The browser area starts on the attribute help page; initialization failures are ignored.
    attrDesc = new BrowserAdapter(helpUrl);
    try {
      attrDesc.initialize(null);
    }
    catch (Exception ex1) {
    }
    attrDesc.registerComponentListeners();
    attrDesc.updateComponentFromState();
    attrDesc.setPopupEnabled(false);
    f.exit();
  }
  static public candle.fw.pres.adapters.BrowserAdapter getAttrDescArea() {
    return attrDesc;
  }

  public void setStandAlone(boolean standAlone) {
    this.standAlone = standAlone;
  }

  PBased rootModel(){return rootModel;}
  /**
   * Fills the tree on a worker thread. A prebuilt singleTree is used once if present; otherwise
   * populateSituationTreeModel runs. The selection goes to modelSelected's node, then to a node
   * matching the first token of its -1020 value, then to the root.
   */
  public void init() {

    final javax.swing.JPanel panel = getClientPane();
    UIFeedbackMgr.setForegroundBusy(panel, true, true, true);
    // Set so modelSelected leaves the busy cursor to init until the event-thread step clears it.
    bypassFeedback = true;
    new Thread() {
      public void run() {
        // With a prebuilt tree bypassFeedback is cleared at once, so modelSelected manages the
        // cursor on its own.
        PBasedTree tree = singleTree;
        if (tree == null) {
          tree = populateSituationTreeModel();
        }
        else
          bypassFeedback=false;
        singleTree = null;
        setNavigatorModel(tree);
        TreeAdapter adapter = (TreeAdapter) getNavigatorAdapter();
        if (modelSelected == null) {
          adapter.selectObject((Object) rootModel, true);
        }
        else {
          PBased node = tree.findFirstNode(modelSelected);
          if (node == null) {
            String nodeName = (String) modelSelected.getProperty("-1020");
            // The first whitespace token is tried as a situation key, so a -1020 value "Disk_Full
            // node1" is looked up as Disk_Full.
            StringTokenizer strTok = new StringTokenizer(nodeName);
            String situationName = strTok.nextToken();
            node = tree.findFirstNode(new PBasedModel(situationName,
                                                      (String) modelSelected.getProperty("-1021"), situationName));
          }
          if (node == null) {
            node = rootModel;
          }
          adapter.selectObject(node, true);
        }

        final PBasedTree theTree = tree;
        // Clearing the busy state and expanding the first application node run on the event thread
        // after the selection.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            UIFeedbackMgr.setForegroundBusy(panel, false, true, true);
            bypassFeedback = false;
            if(appNodeModel!=null)
              expandAppPath(theTree);
          }
        });

      }
    }.
        start();
  }

  /**
   * Expands firstAppNode when a populate pass has recorded one.
   */
  private void expandAppPath(PBasedTree pTree)
  {
    if(firstAppNode!=null)
    {
      TreeAdapter ta=(TreeAdapter)getNavigatorAdapter();
      ta.expandObject(firstAppNode);
    }
  }

  /**
   * Builds the initial tree for the navigator node. A node with -1037 true becomes the only root.
   * An editable node (-1036 true) is treated as a situation: its tree parent becomes the root, and
   * a situation model named by its -1022 value becomes modelSelected. Any other node gives a null
   * tree.
   */
  private PBasedModel createSituationTreeModel(PBasedModel incomingNodeModel) {
    PBasedTree model = null;
    Function f = unit.entry(entryOf.Private, "createSituationTreeModel(PBasedModel)");
    if (f.isTracing(classOf.Detail)) {
      f.print("Input NodeModel: " + incomingNodeModel.toString());
    }
    model = new PBasedTree();
    modelSelected = null;
    String path = (String) navigationTree.getPathPropertyForModel(incomingNodeModel, "NODE");
    if(f.isTracing(classOf.Detail)) {
      if(path==null) f.print("PathProperty for input NodeModel not found");
      else f.print("PathProperty for input NodeModel: "+path.toString());
    }
    Boolean mon = (Boolean) incomingNodeModel.getProperty("-1037");
    Boolean unknown = (Boolean) incomingNodeModel.getProperty("NAV_CTX_UNKNOWN",
        new Boolean(false));
    // The show action is disabled for a node flagged NAV_CTX_UNKNOWN; showSit must already exist
    // here.
    showSit.setEnabled(! (unknown.booleanValue()));
    if (mon != null && mon.booleanValue()) {
      if (f.isTracing(classOf.Detail)) {
        f.print("Input NodeModel is MONITORABLE");
      }
      this.rootModel = incomingNodeModel;
      if (f.isTracing(classOf.Detail)) {
        f.print("Adding RootModel: " + this.rootModel.toString());
      }
      model.add(this.rootModel);
    } else {
      if (f.isTracing(classOf.Detail)) {
        f.print("Input NodeModel is not MONITORABLE");
      }
      Boolean edb = (Boolean) incomingNodeModel.getProperty("-1036");
      if (edb != null && edb.booleanValue()) {
        boolean isDummy = false;
        if (f.isTracing(classOf.Detail)) {
          f.print("Input NodeModel is EDITABLE");
        }
        try {
          // A node without a parent becomes the root itself.
          this.rootModel = (PBasedModel) navigationTree.getParentNode(incomingNodeModel);
          if(this.rootModel == null) {
            this.rootModel = incomingNodeModel;
          }
          if (f.isTracing(classOf.Detail)) {
            f.print("Adding RootModel: " + this.rootModel.toString());
          }
          model.add(this.rootModel);
        } catch (Exception e) {
          // If finding the parent throws, a placeholder root is built with the situation attached
          // and kept as singleTree for init.
          String modelName = (String) incomingNodeModel.getProperty("-5007");
          if (modelName == null) {
            modelName = SituationNode;
          }
          String type = (String) incomingNodeModel.getProperty("-1046");
          if (type == null) {
            type = SituationNode;
          }
          this.rootModel = new PBasedModel(modelName, "-5007", type);
          model.add(this.rootModel);
          isDummy = true;
          singleTree = model;
        }
        String sitName = (String) incomingNodeModel.getProperty("-1022");
        if (f.isTracing(classOf.Detail)) {
          f.print("Situation Name: " + sitName);
        }
        // The situation model carries the same references and flags that
        // populateSituationTreeModel puts on its nodes.
        PBasedModel sitModel = new PBasedModel(sitName, "SITUATION", sitName);
        sitModel.putProperty("-1031", sitResGroup);
        sitModel.putProperty("-1000", incomingNodeModel);
        sitModel.putProperty("PBasedTree", navigationTree);
        sitModel.putProperty("WORKSPACE", workspace);
        Object node = incomingNodeModel.getProperty("-1032");
        if(node!=null)
        {
          sitModel.putProperty("-1032", node);
        }
        sitModel.putProperty("NAV_CTX_UNKNOWN", unknown);
        if (path != null) {
          sitModel.putProperty("NODE", path);
        }
        else {
          if (f.isTracing(classOf.Detail)) {
            f.print("MyNode null. Not added as NODE property");
          }
        }
        // Only the placeholder tree gets the situation edge now; for the real root, init's
        // populate pass adds the situations.
        if (isDummy) {
          model.addEdge(this.rootModel,
                        sitModel,
                        null,
                        this.ignoreCase,
                        PBasedGraph.TO_NODE,
                        "-1022");
        }
        modelSelected = sitModel;
        if (f.isTracing(classOf.Detail)) {
          f.print("ModelSelected: " + modelSelected.toString());
        }
      } else {
        if (f.isTracing(classOf.Detail)) {
          f.print("Input NodeModel is not EDITABLE");
        }
        model = null;
      }
    }
    if (f.isTracing(classOf.Detail)) {
      if (model == null) {
        f.print("SituationTreeModel is null");
      } else {
        f.print("SituationTreeModel: " + model.toString());
      }
    }
    return (PBasedModel) f.exitFunction(model);
  }
  /**
   * Rebuilds the situation tree. In by-application mode it recreates the lazy tree. Otherwise it
   * requests the root's situations with the current filters, clears the adapter's model, and puts
   * each situation below one application node per application name in its affinity (the CMS
   * affinity for correlated ones), or below the root when no application node can be built. Ends
   * with a case-insensitive sort under the root.
   */
  private PBasedTree populateSituationTreeModel() {

    PBasedTree model = null;
    Function f = unit.entry(entryOf.Private, "populateSituationTreeModel()");
    HashMap map = null;

    // The count restarts so the first application node of this pass becomes firstAppNode.
    appNodeCount = 0;

    if (allShowing) {
      model = createSituationByAppTree();
    } else {
      Array mySitNameArray = requestSituationNames(rootModel,
                                                   navigationTree,
                                                   allShowing,
                                                   filterByObj,
                                                   filterByEligible,
                                                   filterByApp);

      model = (PBasedTree) getNavigatorAdapter().getModel();
      model.removeAllNodes();
      model.add(rootModel);

      // map records the application names already added, so the edge from the root to an
      // application node is added once per name.
      if (mySitNameArray != null && mySitNameArray.size() > 0) {
        map = new HashMap();
        String path = (String) navigationTree.getPathPropertyForModel(nodeModel, "NODE");
        for (Enumeration enumeration = mySitNameArray.elements(); enumeration.hasMoreElements(); ) {
          PBased abNode = (PBased) enumeration.nextElement();
          boolean cmsSit = ( (Boolean) abNode.getProperty("-17029", Boolean.FALSE)).
              booleanValue();
          String appAff = (String) abNode.getProperty("-1032");
          if (cmsSit) {
            appAff = CMS_AFF_STR;
          }
          appNodeModel = createAppNode(appAff);
          Array appNodeArray=null;
          if (appNodeModel != null)
          {
            // A name starting with ? is expanded into one node per entry of getApplicationNames;
            // any other name gives a single node.
            char cTest=( (String) appNodeModel.getProperty("-1022")).charAt(0);
            if (cTest=='?')
              appNodeArray=createAppNodes(appAff);
            else if (appNodeModel != null)
            {
              appNodeArray=new Array(1, appNodeModel);
            }
            int nSize=appNodeArray.size();
            String appName=null;
            for(int i=0;i<nSize;i++)
            {
              appNodeModel=(PBasedModel)appNodeArray.at(i);
              appName=(String) appNodeModel.getProperty("-1022");
              if(map.get(appName)==null)
              {
                map.add(appName,abNode);
                model.addEdge(rootModel,
                    appNodeModel,
                    null,
                    this.ignoreCase,
                    PBasedGraph.TO_NODE,
                    "-1022");
                appNodeCount++;
                if(appNodeCount==1)
                  firstAppNode=appNodeModel;
              }
            }
          }
          // The situation node is keyed and named by the returned -1020 value.
          String abName = (String) abNode.getProperty("-1020");
          PBasedModel sitModel = new PBasedModel(abName, "SITUATION", abName);

          sitModel.putProperty("-1031", sitResGroup);
          sitModel.putProperty("-1000", nodeModel);
          sitModel.putProperty("PBasedTree", navigationTree);
          sitModel.putProperty("WORKSPACE", workspace);
          sitModel.putProperty("-17030",
                               abNode.getProperty("-17030",
                                                  new Boolean(false)));
          sitModel.putProperty("-17031",
                               abNode.getProperty("-17031",
                                                  new Integer(0)));
          sitModel.putProperty("-1032",
                               abNode.getProperty("-1032"));
          sitModel.putProperty("-17007a",
                               abNode.getProperty("-17007a"));
          sitModel.putProperty("-1023",
                               (String) abNode.getProperty("-1023", ""));
          if (path != null) {
            sitModel.putProperty("NODE", path);
          }
          // A situation with no -17005 entries gets the KFW0087d icon; otherwise it carries the
          // list.
          Array icarr = (Array) abNode.getProperty("-17005");
          boolean hasIcons = icarr != null;
          if (hasIcons) {
            hasIcons = ( (icarr.size() == 0) ? false : hasIcons);
          }
          if (!hasIcons) {
            sitModel.putProperty("-3007",
                                 new ImageIcon(imageBundle.getImage("KFW0087d")));
          }
          else {
            sitModel.putProperty("-17005",
                                 icarr);
          }
          // The same situation node is attached below each of its application nodes.
          if(appNodeArray!=null)
          {
            Enumeration en=appNodeArray.elements();
            while(en.hasMoreElements())
              model.addEdge( (PBased) en.nextElement(),
                    sitModel,
                    null,
                    this.ignoreCase,
                    PBasedGraph.TO_NODE,
                    "-1022");
          }
          else
          {
            model.addEdge(rootModel,
                      sitModel,
                      null,
                      this.ignoreCase,
                      PBasedGraph.TO_NODE,
                      "-1022");
          }
        }
        model.sort(rootModel, this.ignoreCase, PBasedGraph.TO_NODE, "-1022", true);
        }
    }
    return (PBasedTree) f.exitFunction(model);
  }

  /**
   * Builds an application node keyed by the affinity's application name, with type -1028, icon
   * KFW0062 and the affinity itself. A null or unparseable affinity gives null.
   */
  private PBasedModel createAppNode(String applicationAff) {
    PBasedModel alN = null;
    if (applicationAff != null) {
      try {
        Affinity affinity = new Affinity(applicationAff);
        String appName = affinity.getApplicationName();
        alN = new PBasedModel(appName, "-1028", appName);
        alN.putProperty("-3000", "KFW0062");
        alN.putProperty("-1032", applicationAff);
      } catch (Exception badNews) {};
    }
    return alN;
  }

  /**
   * Builds one such node per application name; a null or unparseable affinity gives an empty
   * array.
   */
  private Array createAppNodes(String applicationAff) {
    PBasedModel alN = null;
    Array a=new Array();
    String appName=null;
    if (applicationAff != null) {
      try {
        Affinity affinity = new Affinity(applicationAff);
        String[] appNames=affinity.getApplicationNames();
        for(int i=0;i<appNames.length;i++)
        {
          appName=appNames[i];
          alN = new PBasedModel(appName, "-1028", appName);
          alN.putProperty("-3000", "KFW0062");
          alN.putProperty("-1032", applicationAff);
          a.add(alN);
        }

      } catch (Exception badNews) {};
    }
    return a;
  }

  /**
   * Builds a tree with a fixed root, the global application node and one node per appMap entry,
   * each given a dummy child so the tree shows an expand handle. willExpand replaces the dummy
   * with situations on demand; this dialog is registered as the adapter's expand listener.
   */
  PBasedTree createSituationByAppTree() {
    PBasedModel alN = null;
    PBasedTree model = null;
    Function f = unit.entry(entryOf.Private, "createSituationByAppTree()");
    if (model == null) {
      model = new PBasedTree();
    } else {
      model.removeAllNodes();
    }
    ( (TreeAdapter) getNavigatorAdapter()).addCollapseExpandEventListener(this);
    String rootName = bundle.getString("KFWc0087a");
    PBasedModel _rootModel = new PBasedModel(rootName, "ROOT", rootName);
    model.addNode(_rootModel);
    String appName = Affinity.getApplicationName(GLOBAL_AFF);
    // The global application node comes first and has no entry in appMap.
    alN = createAppNode(GLOBAL_AFF_STR);
    model.addEdge(_rootModel, alN, null, ignoreCase, PBasedGraph.TO_NODE, appName);
    model.addEdge(alN, TreeAdapter.createDummyNode(), null, ignoreCase, PBasedGraph.TO_NODE, appName);
    // Each entry's second element is its affinity string.
    for (Enumeration enumeration = appMap.elements(); enumeration.hasMoreElements(); ) {
      String appAff = (String) ( (Pair) enumeration.nextElement()).second;
      alN = createAppNode(appAff);
      alN.putProperty("-1032",appAff);
      model.addEdge(_rootModel, alN, null, ignoreCase, PBasedGraph.TO_NODE,
                    "-1022");
      model.addEdge(alN, TreeAdapter.createDummyNode(), null, ignoreCase,
                    PBasedGraph.TO_NODE, "-1022");
    }
    return (PBasedTree) f.exitFunction(model);
  }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node is being
    * expanded.
    */
   public void willExpand( CollapseExpandEvent itsEvent) throws ExpandVetoException
   {
      /*
       * My job is to determine if the item being expanded is 1) a situation
       * site, and 2) whether the child pointed to with the +/- box is not a
       * regular node, but instead is a dummy node.
       */
      final String METHOD_NAME= "willExpand(CollapseExpandEvent)";
      Function traceFunc= SituationPropertiesDialog.unit.entry(entryOf.Private, METHOD_NAME);
     
      // While an earlier expansion is still loading, expansions pass through without loading
      // anything.
      if ( !populatingTree)
      {
         Object targetObj= ((CollapseExpandEvent) itsEvent).getTarget();
     
         if (targetObj instanceof TreePath)
         {
            final TreePath thePath= (TreePath) targetObj;
            final TreeAdapter treeAdapter= (TreeAdapter) ((CollapseExpandEvent) itsEvent).getAdapter();
            final PBasedTree model= (PBasedTree) treeAdapter.getModel();
            final Object rootNode= model.getRootNode();
            final Object lastPathObj= thePath.getLastPathComponent();
            final JTree myTree= (JTree) treeAdapter.getComponent();
     
            // Only PBased nodes get populated.
     
            if (lastPathObj instanceof PBased)
            {
               // Next, decide if the first child is a dummy node.
     
               Object firstChild= model.childNodeAt( lastPathObj, 0);
               if (TreeAdapter.isDummyNode( firstChild))
               {
                  // OK, We've decided to populate the child nodes with real nodes. We do
                  // that in three steps:
                  //
                  //    1) remove dummy node from my model,
                  //    2) show that in my tree,
                  //    3) construct the expanded object names, and cause the real nodes
                  //       to be added. (This part of the code does the request to get
                  //       those situations.)
                  //
                  // While the tree is being populated, populatingTree is set so that
                  // further expand events are bypassed.
     
                  populatingTree= true;
     
                  model.removeNode( firstChild);
     
                  Array expandedObjects= treeAdapter.getExpandedObjects();
                  treeAdapter.setModel( model);
         
                  treeAdapter.expandObjects( expandedObjects);
     
                  // The application node's affinity decides which situations the request returns.
                  final String sitAffin= (String) ((PBased) lastPathObj).getProperty( "-1032");
     
                  Thread thread= new Thread()
                  {
                     @Override
                     public void run()
                     {
                        final String METHOD_NAME= "willExpandThread";
                        Function traceFunc= unit.entry(entryOf.Private, METHOD_NAME);
     
                        final Array result;
     
                        try
                        {
                           // SITUATION request with operation 0, an attribute list under -2007 and
                           // the affinity filter; updateTree applies the reply on the event
                           // thread.
                           PBasedRequest rqst= RequestFactory.makeRequest(
                                    "SITUATION", 0, "",  "");
     
                           // Get a list of the desired properties
                           Array attrs= new Array();
                           attrs.add( "-1020");
                           attrs.add( "-17030");
                           attrs.add( "-17031");
                           attrs.add( "-1023");
                           attrs.add( "-17005");  // Distribution
                           attrs.add( "-17029");  // MultiNode
                           attrs.add( "-1032");
     
                           rqst.putConstraint( "-2007", attrs);
                           rqst.putConstraint( "-1032", sitAffin);
                           rqst.execute();
                           result= (Array) rqst.getResult();
                           SwingUtilities.invokeLater( new Runnable()
                           {
                              public void run()
                              {
                                 updateTree( treeAdapter, rootNode, lastPathObj, result,
                                    sitAffin);
                                 // The tree is enabled again and the expanded path reselected in
                                 // both outcomes; only success adds nodes.
                                 if (showSit != null)
                                    showSit.setEnabled(true);
                                 populatingTree= false;
                                 myTree.setEnabled( true);
                                 myTree.requestFocusInWindow();
                                 myTree.setSelectionPath( thePath);
                                 UIFeedbackMgr.setForegroundBusy( getClientPane(), false,
                                    true, true);
                              }
                           });
                        }
                        catch (Exception exc)
                        {
                           SwingUtilities.invokeLater( new Runnable()
                           {
                              public void run()
                              {
                                 populatingTree= false;
                                 myTree.setEnabled( true);
                                 myTree.requestFocusInWindow();
                                 myTree.setSelectionPath( thePath);
                                 UIFeedbackMgr.setForegroundBusy( getClientPane(), false,
                                    true, true);
                              }
                           });
                           if (traceFunc.isTracing(classOf.Error))
                           {
                              traceFunc.print( "Exception gettting Situation Names " +
                                 "for Aff: " + sitAffin);
                              traceFunc.print( "Exception text: " + exc);
                           }
                        }
                     }
                  };

                  // Disabling the tree is queued before the worker starts, so the worker's own
                  // invokeLater, which re-enables it, runs afterwards.
                  SwingUtilities.invokeLater( new Runnable()
                  {
                     public void run()
                     {
                        myTree.setEnabled( false);
                        UIFeedbackMgr.setForegroundBusy( getClientPane(), true,
                           false, true);
                     }
                  });
                  thread.start();
               }
            }
         }
      }
     
      traceFunc.exit();
   }

   // //////////////////////////////////////////////////////////////////////////
   /** Update the tree with the newly arrived objects.
     */
   private void updateTree( TreeAdapter treeAdapter, Object rootNode,
                            Object lastPathObj, Array nameData,
    String affinity)
   {
      // Adds the returned situations under the expanded application node, filtered by affinity.
      // The global node takes global, non-correlated situations, the other nodes take non-global
      // ones, and the CMS node also takes correlated ones. Keys are the affinity followed by the
      // name, so one situation can appear under several application nodes.
      final String METHOD_NAME= "updateTree(TreeAdapter,Object,Object,Array,String)";
      Function traceFunc= unit.entry(entryOf.Private, METHOD_NAME);

      // An affinity counts as global when allSet(0) is true on it.
      final boolean wantGlobal= affinity.equals( GLOBAL_AFF_STR);

      if (nameData != null)
      {
         PBasedTree model= (PBasedTree) treeAdapter.getModel();

         // First sort the array.
         sortArray( nameData);

         Enumeration all= nameData.elements();
         String name;
         boolean isAffinityGlobal= false;
         boolean isMultiNode;
         PBased pBased;
         final boolean wantCMS= affinity.equals( CMS_AFF_STR);
         
         while (all.hasMoreElements())
         {
            pBased= (PBased) all.nextElement();

            name   = (String) pBased.getProperty( "-1020");
            
            isAffinityGlobal = false;
            isMultiNode = (Boolean)pBased.getProperty("-17029", Boolean.FALSE);
            
            // An affinity that cannot be parsed counts as not global.
            try
            {
               Affinity aff = new Affinity((String)pBased.getProperty("-1032"));
               isAffinityGlobal = aff.allSet(0);
            }
            catch (Exception e)
            {
               isAffinityGlobal = false;
            }
            
            if ( (wantGlobal && isAffinityGlobal && !isMultiNode) ||
                 (!wantGlobal && !isAffinityGlobal) ||
                 (wantCMS && isMultiNode))
            {
               // Example: affinity string A1 and name Disk_Full give the key A1Disk_Full.
               StringBuffer key= new StringBuffer( affinity);
               key.append( name);
               PBasedModel node= new PBasedModel( key, "SITUATION", name);
               node.putProperty( "PBasedTree", navigationTree);
               node.putProperty( "WORKSPACE", workspace);
               node.putProperty( "-1000", rootNode);
               node.putProperty( "-1032", affinity);
               node.putProperty( "-17030", pBased.getProperty( "-17030", new Boolean(false)));
               node.putProperty( "-17031", pBased.getProperty( "-17031", new Integer(0)));
               node.putProperty( "-1023", pBased.getProperty( "-1023", ""));
               Array dist = (Array)pBased.getProperty("-17005");
               boolean hasDistribution = (dist != null && dist.size() != 0);
               if (!hasDistribution)
                  node.putProperty( "-3007", new ImageIcon( imageBundle.getImage("KFW0087d")));
               else
                  node.putProperty("-17005", dist);

               model.addEdge( lastPathObj, node, null, ignoreCase,
                  PBasedGraph.TO_NODE, "-1022");
            }
         }
         // The model is reset with the open branches kept, so the new children appear without
         // collapsing the tree.
         Array expandedObjects= treeAdapter.getExpandedObjects();
         treeAdapter.setModel( model);
         treeAdapter.expandObjects( expandedObjects);
      }

      traceFunc.exit();
   }
 
   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node is being
    * collapsed.
    */
   public void willCollapse( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node has been
    * expanded.
    */
   public void hasExpanded( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node has been
    * collapsed.
    */
   public void hasCollapsed( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method when it is behaving as a list box and
    * the more button was pressed.
    */
   public void moreSelected( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to tell us that it used the more button to get
    * another page of data
    */
   
   public void pageSelected( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * Sorts the given array in place.
    * @param nameData  a valid, non-null Array.
    */
   private void sortArray( Array nameData)
   {
      // Copies the elements, sorts the copy with LessString and refills the array in that order;
      // an array of 0 or 1 elements is left as it is.
      final String METHOD_NAME= "sortArray(Array)";
      Function traceFunc= unit.entry( entryOf.Public, METHOD_NAME);

      if (nameData.size() > 1)
      {
         Array sortDate= new Array();
         Enumeration all= nameData.elements();
         while (all.hasMoreElements())
         {
            sortDate.add( all.nextElement());
         }
         Sorting.sort( sortDate, new LessString());

         Enumeration allSorted= sortDate.elements();
         nameData.clear();
         while (allSorted.hasMoreElements())
         {
            nameData.pushBack( allSorted.nextElement());
         }
      }

      traceFunc.exit();
   }

   /**
    * Requests sound records with -2031 set to 2, the given affinity and an origin name (null
    * becomes *). Only the first element of an Array result is read, and its -10600 value is
    * returned. Failures, including an empty array, are traced and give null.
    */
   public static Sequence requestSituationSound( String origin, Object mgaName)
   {
      final String METHOD_NAME= "requestSituationSound( String )";
      Function traceFunc= unit.entry(entryOf.Public, METHOD_NAME);

      PBasedModel model= null;
      Sequence result= null;
      if (traceFunc.isTracing( classOf.Detail))
         traceFunc.print( " Request Sound Records for this affinity: " + mgaName);
      try
      {
         PBasedRequest  request= RequestFactory.makeRequest(
                              "SITUATION", 0,  "", "");

         // Ask for the sound records.
         request.putConstraint( "-2031", new Integer(2));
         request.putConstraint( "-1032", mgaName);
         if (origin == null)
            origin= "*";
         request.putConstraint( "-1022", origin);


         if (traceFunc.isTracing( classOf.Detail))
            traceFunc.print( " Request: " + request);

         request.execute();
         if (request.getResult() instanceof Array)
         {
            /* Get the sole sound info record, there should be only 1 sound record */
            model= (PBasedModel) ((Array) request.getResult()).elements().nextElement();
            result= (Sequence) model.getProperty( "-10600");
         }
      }
      catch (Exception exc)
      {
         if (traceFunc.isTracing( classOf.Error))
         {
            traceFunc.print( "EXCEPTION requesting sound records.  ");
            traceFunc.print( "EXCEPTION: " + exc.toString());
         }
      }

      return (Sequence) traceFunc.exitFunction( result);
   }

   public static Array requestSituationNames(PBasedModel parentPBasedModel,
                                             PBasedTree pbasedTree,
                                              boolean uiCall,
                                              boolean matchParent,
                                              boolean matchSitType,
                                              boolean matchSitAffinity)
   {
      // Delegates with acceptDefaults false, so the parent name always constrains the request.
      return (Array) unit.entry(entryOf.Private, "requestSituationNames()").exitFunction(
         requestSituationNames( parentPBasedModel, pbasedTree, uiCall, matchParent,
                                matchSitType, matchSitAffinity, false));
   }
   
   /**
    * Request a list of situations from the server. Unless acceptDefaults is set,
    * the request is constrained on the parent situation name and, when uiCall
    * is not set, on the selected matching options.
    */
   public static Array requestSituationNames(PBasedModel parentPBasedModel,
                                             PBasedTree pbasedTree,
                                             boolean uiCall,
                                             boolean matchOMName,
                                             boolean matchSitType,
                                             boolean matchSitAffinity,
                                             boolean acceptDefaults)
   {
      final String  METHOD_NAME= "requestSituationNames()";
      Function traceFunc= unit.entry( entryOf.Private, METHOD_NAME );
      // The affinity falls back to the tree path and then to a fixed default, but only when a tree
      // is given.
      Object oSitAffin= parentPBasedModel.getProperty( "-1032");
      if (oSitAffin == null && pbasedTree != null)
      {
         oSitAffin = pbasedTree.getPathPropertyForModel( parentPBasedModel, "-1032");
         if (oSitAffin == null)
            oSitAffin = new String("################################00000000000");
      }
      Array result= null;
      PBasedRequest request;
      String oManagedSystem = (String) parentPBasedModel.getProperty("NODE");
      if (oManagedSystem == null && pbasedTree != null)
      {
         oManagedSystem = (String) pbasedTree.getPathPropertyForModel( parentPBasedModel, "NODE");
      }
      try
      {
         request= RequestFactory.makeRequest( "SITUATION", 0, "",
            "");

         // Get a list of the desired properties
         Array attrs= new Array();
         attrs.add( "-1020");
         attrs.add( "-17030");
         attrs.add( "-17031");
         attrs.add( "-1023");
         attrs.add( "-17005");   // Distribution
         attrs.add( "-17007a");  // Formula
         attrs.add( "-17029");   // MultiNode
         request.putConstraint( "-2007", attrs);
         if (!acceptDefaults)
         {
            // The parent situation name is stored in the -17014 property, or else in -1020
            String parentName = (String) parentPBasedModel.getProperty("-17014");
            if (parentName == null)
            {
               parentName = (String) parentPBasedModel.getProperty("-1020");
            }
            if (parentName != null) 

               request.putConstraint( "-2050", parentName);
            
            // A uiCall skips the match options. populateSituationTreeModel passes allShowing here,
            // which is false whenever that path runs, so its filters apply.
            if (!uiCall)
            {
               if (matchOMName)
               {
                  if (parentName != null)
                     request.putConstraint( "-17014", parentName);
                  else
                     request.putConstraint( "-17014", parentPBasedModel.getProperty("-1020"));
               }
               if (matchSitType)
               {
                  request.putConstraint( "-17033", new Boolean(true));
               }
               if (matchSitAffinity)
               {
                  request.putConstraint( "-1032", oSitAffin);
               }
            }
         }

         // An OperationException from execute is ignored and whatever result the request holds is
         // returned; any other failure becomes FailedOperationException.
         try
         {
            request.execute();
         }
         catch (OperationException e)
         {
         }
         result= (Array) request.getResult();
      }
      catch (Exception exc)
      {
         if (traceFunc.isTracing( classOf.Error))
         {
            traceFunc.print( "EXCEPTION: Retrieving situation names");
            traceFunc.print( "EXCEPTION: " + exc.toString());
         }
         throw new FailedOperationException();
      }

      return (Array) traceFunc.exitFunction( result);
   }


   private PBasedModel requestSituationDefinition( String itsName, PBasedModel itsParent)
   {
      // Instance form with popups allowed and the dialog's standAlone value.
      return RequestSituationDefinition( this, itsName, itsParent, false, standAlone);
   }
   
   /**
    * Fetches one definition and prepares it for editing. Unless the dialog is standalone, the
    * request is constrained by the root model's -1020 key. Text starting with *IF *MCSRULE is
    * parsed as an MCSFormula, other text as a SituationFormula. A syntax failure sets FMLA_SYNTAX
    * and a parse exception sets the space-prefixed FMLA_XCPT; either one makes the model not
    * editable. Any other failure becomes FailedOperationException.
    */
   private static PBasedModel RequestSituationDefinition( SituationPropertiesDialog PropsDialog, String itsName, PBasedModel itsParent, boolean doNotDisplayPopups, boolean standAlone)
   {
      final String  METHOD_NAME= "requestSituationDefinition()";
      Function traceFunc= unit.entry( entryOf.Private, METHOD_NAME );

       PBasedModel rsltModel= null ;
       try
       {
          PBasedRequest request= RequestFactory.makeRequest( "SITUATION", 0,  "", itsName);

          String location= (String) itsParent.getProperty("-16002");
          if (location == null)
             location= (String) PropsDialog.navigationTree.getPathPropertyForModel( PropsDialog.rootModel, "-16002");
          if (location == null)
             location = "*BADGRP";
          // The location is not used as a constraint.

          // When not running stand-alone, the name of the root model (or of
          // itsParent when there is no root model) constrains the request.

          PBasedModel typedParent= PropsDialog.rootModel;
          if (typedParent == null)
             typedParent= itsParent;

          Object itsParentKey= null;
          // With a parent key the request is filtered by it and the situation counts as
          // assignable; without a key the flag is cleared. A standalone dialog leaves
          // sitIsAssignable as it was.
          if (typedParent != null && !PropsDialog.standAlone)
          {
            itsParentKey= typedParent.getProperty( "-1020");
            if (itsParentKey != null)
            {
               request.putConstraint( "-2050", itsParentKey);
               request.putConstraint( "-17014", itsParentKey);
               PropsDialog.sitIsAssignable= true;
            }
            else
               PropsDialog.sitIsAssignable= false;
          }
          PropsDialog.sitIsAssigned= false;
          if (PropsDialog.lastModelSelected != null)
          {
             PropsDialog.sitIsAssigned= ((Boolean)PropsDialog.lastModelSelected.getProperty("-17030", new Boolean(false))).booleanValue();
          }
          request.execute();
          rsltModel= (PBasedModel) request.getResult();
          if (rsltModel != null)
          {
               String name = (String)rsltModel.getProperty("-1020", "");
             String formulaTxt= (String)rsltModel.getProperty("-17007a", "");
             // The text is also kept in -17007d; PutSituationDefinition sends -17007d instead of
             // -17007a unless an assignment change is pending.
             if (formulaTxt != null)
             {
                rsltModel.putProperty("-17007d", formulaTxt);
                rsltModel.putProperty("-17007a", formulaTxt);
             }
             

             // Initialize the formula objects. A formula that cannot be parsed
             // marks the situation as not editable.
             AbstractFormula fmla = new SituationFormula(formulaTxt, " ");
             try
             {
                 // indexOf equal to 0 means the text starts with the MCS marker, and the model is
                 // then flagged -17039.
                 if (formulaTxt.indexOf("*IF *MCSRULE")==0)
                 {
                    // This is an MCS situation.
                    fmla = new MCSFormula(name, formulaTxt, false);
                    rsltModel.putProperty("-17039", new Boolean(true));
                 }
                 else
                   fmla = new SituationFormula(name, formulaTxt);
 
                 // checkFormula validates and compileFormula builds. A -17003 value of 0 or more
                 // sets the end threshold from ThresholdMap, while a negative one sets none.
                 if (fmla.checkFormula())
                 {
                    fmla.compileFormula();
                    Number state= (Number) rsltModel.getProperty( "-17003");
                    if (state != null)
                    {
                       Threshold endNode= null;
                       if (state.intValue() >= 0)
                          endNode= ThresholdMap.getThreshold( state.intValue());
                       fmla.setEndNode(endNode);
                    }
                    // The formula's own text, until values and correlation flag replace the stored
                    // ones, and -17037 starts false.
                    rsltModel.putProperty( "-17007a", fmla.formula());
                    rsltModel.putProperty( "-17007b", fmla);
                    rsltModel.putProperty( "-17020", fmla.untilSIT());
                    rsltModel.putProperty( "-17021", fmla.untilTTL());
                    rsltModel.putProperty( "-17029", fmla.isCorrelated());
                    rsltModel.putProperty( "-17037", false);
                 }
                 else
                 {
                    if (traceFunc.isTracing(classOf.Error))
                    {
                       traceFunc.print("Syntax Error parsing formula for situation: " + name);
                       traceFunc.print( fmla.lastParserError());
                    }
                    rsltModel.putProperty("FMLA_SYNTAX", true);
                    rsltModel.putProperty("-1036", false);
                 }
             }
             catch (Exception exc)
            {
                if (traceFunc.isTracing(classOf.Error))
                {
                   traceFunc.print("Exception parsing formula for situation: " + name
                                             + ", exception: " + exc);
                }
                rsltModel.putProperty(" FMLA_XCPT", true);
                rsltModel.putProperty("-1036", false);
            }
             
             // TEC Severity
             String sAtoProp = (String)rsltModel.getProperty("-17003a");
             // A blank -17003a value is removed rather than kept as empty text.
             if (sAtoProp != null && sAtoProp.trim().length()==0)
             {
            	 rsltModel.removeProperty("-17003a");
             }
             
          	// TEC Reporting

    			  Boolean tec_ForwardEvents = (Boolean)rsltModel.getProperty("-17003d");
    			  // With -17003d true and no servers listed, a single Integer 0 entry is stored so
    			  // the list is not empty.
    			  if (tec_ForwardEvents != null && tec_ForwardEvents)
    			  {
    				 Array tec_Servers = (Array)rsltModel.getProperty("-17003b", new Array());
    				 if (tec_Servers.size() == 0)
    				 {
    					tec_Servers.add(new Integer(0));
    				    rsltModel.putProperty("-17003b", tec_Servers);
    				 }
    			  }
             Number state= (Number) rsltModel.getProperty("-17003");
             
             if (traceFunc.isTracing( classOf.Detail))
             {
                       traceFunc.print("\nSituation data retrieved................");
                       traceFunc.print("Situation Name        " + rsltModel.getProperty( "-1020"));
                       traceFunc.print("Type:                 " + rsltModel.getProperty( "-1021"));
                       traceFunc.print("Affinity:             " + rsltModel.getProperty( "-1032"));
                       traceFunc.print("Object Type:          " + rsltModel.getProperty( "-1021A"));
                       traceFunc.print("Editable:             " + rsltModel.getProperty( "-1036"));
                       traceFunc.print("MultiNode:            " + rsltModel.getProperty( "-17029"));
                       traceFunc.print("Description:          " + rsltModel.getProperty( "-1023"));
                       traceFunc.print("Sound:                " + rsltModel.getProperty( "-10600"));
                       traceFunc.print("Sit Interval:         " + rsltModel.getProperty( "-17001"));
                       traceFunc.print("Sit Persist Count:    " + rsltModel.getProperty( "-17026"));
                       traceFunc.print("Sit Distribution:     " + rsltModel.getProperty( "-17005"));
                       traceFunc.print("Auto Start            " + rsltModel.getProperty( "-17002"));
                       traceFunc.print("State:                " + rsltModel.getProperty( "-17003"));
                       traceFunc.print("Severities:           " + rsltModel.getProperty( "-17040"));
                       traceFunc.print("TEC Severity:         " + rsltModel.getProperty( "-17003a"));
                       traceFunc.print("TEC Forwarding:       " + rsltModel.getProperty( "-17003d"));
                       traceFunc.print("TEC ServersList:      " + rsltModel.getProperty( "-17003b"));
                       traceFunc.print("Advice:               " + rsltModel.getProperty( "-17004"));
                       traceFunc.print("Action Command:       " + rsltModel.getProperty( "-17009"));
                       traceFunc.print("Action/Each Item:     " + rsltModel.getProperty( "-17010"));
                       traceFunc.print("Action/Each Interval: " + rsltModel.getProperty( "-17011"));
                       traceFunc.print("Action/By CMS:        " + rsltModel.getProperty( "-17012"));
                       traceFunc.print("Until Situation:      " + rsltModel.getProperty( "-17020"));
                       traceFunc.print("Until Expiration:     " + rsltModel.getProperty( "-17021"));
                       traceFunc.print("Atomize Property:     " + rsltModel.getProperty( "-17027"));
                       traceFunc.print("Atomize Object:       " + rsltModel.getProperty( "-17028"));
                       traceFunc.print("Situation Formula     " + rsltModel.getProperty( "-17007a"));
                    }
                    ManagedSystemListHelper.ClearMSLcache();

                    // If the state is unknown (-1), substitute state 90.
                    if (! PropsDialog.standAlone && (state != null && state.intValue() == -1))
                    {
                      // The state is changed only in node mode; this is the same substitution
                      // AssignSit makes.
                      rsltModel.putProperty( "-17003", new Integer(90));
                      if (traceFunc.isTracing( classOf.Detail))
                         traceFunc.print("**** State was -1, and has been changed to 90");
                    }
                    // The parent key is stored back as -17014 so later saves keep the association.
                    if (itsParentKey != null)
                       rsltModel.putProperty("-17014", itsParentKey);
                    rsltModel.putProperty("-17007c", true);
                    // The affinity is recomputed from the definition by SituationHelper.
                    rsltModel.putProperty("-1032", SituationHelper.CalculateSituationAffinity(rsltModel).toString());
                    // With popups allowed, the fetched values become the comparison snapshot and
                    // the saved editable flag.
                    if (! doNotDisplayPopups)
                    {
                       PropsDialog.saveOriginal( rsltModel);
                       PropsDialog.savedEditableProperty= (Boolean) rsltModel.getProperty( "-1036");
                    }
                    rsltModel.putProperty( "-1029", standAlone);  
                    rsltModel.putProperty("WORKSPACE", PropsDialog.workspace);
                    // The dialog listens to the model, so status text and color changes reach
                    // doStatusArea.
                    rsltModel.addPBasedListener( PropsDialog);
                    // The last selected node learns whether the fetched formula is correlated.
                    if (PropsDialog.lastModelSelected != null)
                       PropsDialog.lastModelSelected.putProperty("-17029", fmla.isCorrelated());
                 }
       }
       catch (Exception exc)
       {
          if (traceFunc.isTracing( classOf.Error))
          {
             traceFunc.print("EXCEPTION: Retrieving situation definition for:  >" + itsName + "<");
             traceFunc.print( "EXCEPTION: " + exc.toString());
          }
          throw new FailedOperationException();
       }

       return (PBasedModel) traceFunc.exitFunction( rsltModel);
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * Puts the given situation definition.
    */
   private void putSituationDefinition( String itsName, PBasedModel itsUpdates, boolean doNotDisplayPopups )
   {
      // putEditProperty is false, so the saved editable flag is applied and the snapshot
      // comparison decides whether to send.
      PutSituationDefinition( this, itsName, itsUpdates, doNotDisplayPopups, false);
   }

    /**
     * saves the property set into PSG.
     */
    private static void PutSituationDefinition(SituationPropertiesDialog dialog,
                                              String sitName,
                                              final PBasedModel model,
                                              boolean cautious_save,
                                              boolean putEditProperty) {
        // Sends a situation definition when something needs saving. It copies the editable fields
        // into a PropertySet and reconciles the affinity with the formula. Comparing with
        // originalData then selects a full save (mods), an assignment-only save
        // (mods_of_assignment) or a distribution-only update. Cautious mode asks the user first;
        // formulas referencing other situations go through distribution coordination, and the
        // dependent names travel with the request.
        Function fxn = unit.entry(entryOf.Private, "putSituationDefinition()");

        if (null == model)
            throw(new NullPointerException());

        // Nothing is saved while the displayed situation is being deleted.
        if (dialog.deleteAction) {
            fxn.exit();
            return;
        }

        // The editable flag saved at load time is restored on the model, unless the caller forces
        // the save.
        if (!putEditProperty && null != dialog.savedEditableProperty) {
            model.putProperty("-1036", dialog.savedEditableProperty);
        }

        PropertySet pset = new PropertySet();
        boolean mods = false;

        boolean mods_of_assignment = false;

        int distribution_coordination_needed = 0;

        // Note: There is a dependency on saveOriginal method, if we add more
        // properties here we should add them to originalData as well.
        pset.putProperty("-17007a", model.getProperty("-17007a", ":"));
        // Apart from -17007a, these fallback values match those in saveOriginal, so an unset field
        // compares equal to an unset original.
        pset.putProperty("-1036", model.getProperty("-1036", new Boolean(true)));
        pset.putProperty("-1023", NamedAttributeHelper.getDESCRIPTION(model, ""));
        pset.putProperty("-17001", model.getProperty("-17001", new Integer(900)));
        pset.putProperty("-17005", model.getProperty("-17005", new Array()));
        pset.putProperty("-17002", model.getProperty("-17002", new Boolean(true)));

// assure that the Affinity is built correctly
// This code handles a possible mismatch between the Affinity field
// and the formula.
        String affstr = (String)model.getProperty("-1032");

        // The systems part comes from -1032 and the version part from the formula: clearAll(1)
        // empties one part, and or() fills it from the formula affinity's versions. Any failure,
        // such as a null affinity or formula, leaves both values unchanged.
        try {
            Affinity aff = new Affinity(affstr);
            Affinity form_aff = ((AbstractFormula)model.getProperty("-17007b")).getAffinity();
            aff.clearAll(1);
            aff.or(form_aff.versions());
            affstr = aff.toString();
            pset.putProperty("-1032", affstr);   // set the canonical formats
            model.putProperty("-1032", affstr);
        }
        catch (Exception e) { // a failed affinity rebuild leaves the settings as they were
        }

// done fixing affinity settings

        if( !dialog.standAlone )
            pset.putProperty("-17003", model.getProperty("-17003", new Integer(90)));

        // The TEC server list defaults to an empty array, and -17003a is sent only when it is set.
        Array tecsvrs = (Array)model.getProperty("-17003b", new Array());
        String oldTECsvr = (String)model.getProperty("-17003a");

        if (null != oldTECsvr) {
            pset.putProperty("-17003a", oldTECsvr);
        }

        pset.putProperty("-17003d", model.getProperty("-17003d", SituationTECPanel.TEC_FORWARDING_DEFAULT));

        pset.putProperty("-17003b", tecsvrs);

        // When -17003f is true, one server is listed and the snapshot has no -17003f entries, the
        // snapshot takes the same list so it does not count as a change.
        if (((Boolean)model.getProperty("-17003f", Boolean.FALSE)).booleanValue()
            && 1 == tecsvrs.size()
            && (null != dialog.originalData)
            && 0 == ((Array)dialog.originalData.getProperty("-17003f", new Array())).size() )
        {
            dialog.originalData.putProperty("-17003b", tecsvrs);
        }

        pset.putProperty("-17004", model.getProperty("-17004", ""));
        pset.putProperty("-17009", model.getProperty("-17009", ""));
        pset.putProperty("-17010", model.getProperty("-17010", new Boolean(false)));
        pset.putProperty("-17011", model.getProperty("-17011", new Boolean(false)));
        pset.putProperty("-17012", model.getProperty("-17012", new Boolean(false)));
        pset.putProperty("-17020", model.getProperty("-17020", ""));
        pset.putProperty("-17021", model.getProperty("-17021", ""));
        pset.putProperty("-17029", model.getProperty("-17029", false));
        pset.putProperty("-17039", model.getProperty("-17039", new Boolean(false)));
        pset.putProperty("-17026", model.getProperty("-17026", new Integer(1)));
        pset.putProperty("-17027", model.getProperty("-17027", ""));
        pset.putProperty("-17028", model.getProperty("-17028", ""));
        pset.putProperty("-10600", model.getProperty("-10600", new PBasedArray()));

        // Check flag indicating change of assignment is planned, then set it off

        boolean assign = ((Boolean)model.getProperty("-17037", new Boolean(false))).booleanValue();

        // The description is mirrored onto the last selected tree node.
        if (null != dialog.lastModelSelected)
            dialog.lastModelSelected.putProperty("-1023", model.getProperty("-1023")); // don't lose description

        String topright  = (String)model.getProperty("-17007d");  // top right formula

        // Without a pending assignment change, the -17007d text replaces -17007a in the outgoing
        // set.
        if (!assign)                                                 // if they didnt plan on changing an assignment
            if (null != topright)                                    // use the top right formula as the formula string
                pset.putProperty("-17007a", topright);

        if (putEditProperty) {
            mods = true; // always save the situation
        } else if (assign) {
            mods=true; // when we change an assignment we MUST save the situation.
        } else if (null != dialog.originalData) {

            // Sounds are removed from both sets before the comparison, compared separately below,
            // and put back afterwards.
            Sequence old_sounds = (Sequence) dialog.originalData.getProperty("-10600");
            if (dialog.originalData.containsProperty("-10600"))
                dialog.originalData.removeProperty("-10600");            // no need to use this part when pset compare

            Sequence new_sounds = (Sequence) pset.getProperty("-10600");
            if (pset.containsProperty("-10600"))
                pset.removeProperty("-10600");                           // no need to use this part when pset compare

            // A distribution difference alone becomes a separate update step. Example: if only
            // -17005 changed, mods is false and distribution_coordination_needed is 1; changing
            // -17004 as well makes mods true and resets it to 0.
            Array old_distrib = (Array) dialog.originalData.getProperty("-17005");
            Array nu_distrib  = (Array) pset.getProperty("-17005");

            if (!old_distrib.equals(nu_distrib)) {
                // to do the comparison, we remove this one element directly from the pset;
                // it is put back afterwards
                distribution_coordination_needed = 1;                            // set for later check
                dialog.originalData.removeProperty("-17005");
                pset.removeProperty("-17005");
            }

            // The snapshot comparison, without sounds and without any differing distribution.
            mods = dialog.checkPropertySet(dialog.originalData, pset);

            // if we find changes elsewhere (mods), the whole situation is being updated
            // and no separate distribution clean-up is needed.
            if (distribution_coordination_needed != 0 && mods)
                distribution_coordination_needed = 0;

            pset.putProperty("-17005", nu_distrib);   // put these up again for the server
            dialog.originalData.putProperty("-17005", old_distrib);

            // With no other change in node mode, a sound difference, or a missing sound list on
            // either side, counts as an assignment change.
            if (!mods && !dialog.standAlone) {
                if (null != old_sounds && null != new_sounds)
                    mods_of_assignment = dialog.checkPropertySequence(old_sounds, new_sounds);
                else
                    mods_of_assignment = true;
            }
            if (null != new_sounds)
                pset.putProperty("-10600", new_sounds);
            if (null != old_sounds)
                dialog.originalData.putProperty("-10600", old_sounds);   // all done with old sounds
        }

        // check to see if the situation is dirty and requires saving
        Boolean create_another_copy = (Boolean)model.getProperty("CreateAnother");

        // The create-another marker is used once: it is removed here, forces mods when true, and
        // cancels any assignment-only save.
        if (null != create_another_copy) {
            model.removeProperty("CreateAnother");
            mods |= create_another_copy.booleanValue();
            mods_of_assignment = false;
        }

        // cautious_save is set by callers saving the previous edit. Answering No drops the save
        // and, for a new or copied model, also removes the node from the tree.
        if (cautious_save && (mods || mods_of_assignment)) {
            if (!dialog.deleteAction
             && JOptionPane.showConfirmDialog( dialog.getWindow()
                                             , msgBundle.getString("SITUATION_SAVE_TEXT")
                                             , bundle.getString("KFWc0099a")
                                             , JOptionPane.YES_NO_OPTION
                                             ) == JOptionPane.NO_OPTION)
            {
                // the user chose not to save
                mods = false;
                mods_of_assignment = false;

                // When creating another situation we need to make sure we remove the unused node.
                if ((null != create_another_copy && create_another_copy.booleanValue())
                    || dialog.createNew)
                {
                    ((PBasedTree)dialog.getNavigatorModel()).removeNode(model);
                    dialog.lastModelSelected = null;
                }
            }
        }

        // do a distribution coordination step, processing the situation cannot proceed until this is done.

        if( mods || mods_of_assignment || distribution_coordination_needed!=0 ) {
            PBasedArray preq = new PBasedArray();
            AbstractFormula aformula = (AbstractFormula)model.getProperty("-17007b");
            if( null != aformula ) {
                // An until-situation name, or an embedded situation in a formula that is not
                // correlated, triggers CoordinateDistributions; the until name's embeds are
                // recorded first.
                final String UntilSIT = aformula.untilSIT();
                final boolean cannot_coordinate_until_sit =
                    (null != UntilSIT && 0 < UntilSIT.length());

                if (cannot_coordinate_until_sit
                    || (aformula.hasSituation()
                       && !aformula.isCorrelated()))
                {
                    // if the situation has an until sit in its formula...
                    if( cannot_coordinate_until_sit ) {
                        Array sits = aformula.gatherEmbeds(UntilSIT);
                        aformula.updateEmbeddedSitNames(sits);
                    }
                    model.putProperty("-17007b", aformula);
                    // accepted stays true when coordination throws; only an explicit rejection
                    // stops the save.
                    boolean accepted = true;
                    try {
                        accepted = DistributionHelper.CoordinateDistributions(model, dialog.getClientPane());
                    } catch (IllegalStateException ise) {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Distribution Coordination failed: "+ise);
                    } catch(NullPointerException npe) {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Distribution Coordination failed -- Null Model");
                    }

                    // A rejection keeps the dialog open after OK through noSelectOnNew and leaves
                    // -17037 set, so the next save counts as an assignment change.
                    if(!accepted ) {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Distribution Coordination rejected by user");

                        noSelectOnNew = true;

                        // mark the assignment change as still pending
                        model.putProperty("-17037", Boolean.TRUE);
                        fxn.exit();
                        return;
                    }
                }

                // add the embedded situation IDs and the until situation as dependents

                Array sita = aformula.getEmbeddedSitNames();
                // The until situation, if any (an empty name is none), is listed as a dependent
                // once, even when the formula already embeds it.
                if (cannot_coordinate_until_sit && !sita.contains(UntilSIT))
                    sita.add(UntilSIT);
                // Each dependent becomes a PBasedList with its name in -1020 and type SITUATION,
                // sent as the -1072 constraint.
                int sitlen=sita.size();
                for( int i=0; i<sitlen; ++i ) {
                    PBasedList preqel = new PBasedList();
                    preqel.putProperty("-1020", sita.at(i));
                    preqel.putProperty("-1021", "SITUATION");
                    preq.add(preqel);
                }
            }

            // saveOriginal copies a fixed list of fields from the outgoing set, making it the new
            // snapshot; AssignSit's path with putEditProperty skips this.
            if( !putEditProperty ) dialog.saveOriginal(pset);

            pset.putProperty("-1022", model.getProperty("-1022"));
            pset.putProperty("-1020", model.getProperty("-1020"));
            pset.putProperty("-1021", model.getProperty("-1021"));
            String locale = BundleManager.getCurrentLocale().toString();
            // An empty locale name falls back to en_US.
            if (0 == locale.trim().length()) locale = "en_US";
            pset.putProperty("-2060", locale);
            Object newObjectType = model.getProperty("-1021A");
            if (newObjectType != null) {
                pset.putProperty("-1021A", newObjectType);
            }

            try {
                PBasedRequest req;

                // SITUATION request with operation 1, addressed by the situation name.
                req = RequestFactory.makeRequest("SITUATION", 1, "", sitName);

                // The affinity falls back to the root's path property, then to a fixed default
                // string.
                String version = (String)model.getProperty("-1032");
                if (version == null)
                    version = (String) dialog.navigationTree.getPathPropertyForModel(dialog.rootModel, "-1032");
                if (version == null)
                    version = "################################00000000000";

                String mo_group = (String)model.getProperty("-16002");
                if (mo_group == null)
                    mo_group = (String)dialog.navigationTree.getPathPropertyForModel(dialog.rootModel, "-16002");
                if (mo_group == null)
                    mo_group = "*BADGRP";

                String mo = null;

                // Get the MO id associated with this object.
                // For a standalone dialog or an unknown navigation context this stays null.
                Boolean newOrigin = (Boolean)model.getProperty("NAV_CTX_UNKNOWN", Boolean.FALSE);

                // The managed object id is the parent's -1020 value, or, for an EVENT parent, the
                // -1020 value of that parent's tree parent.
                if( !dialog.standAlone && !newOrigin.booleanValue() ) {
                    PBasedModel parent_entity = (PBasedModel)model.getProperty("-1000");
                    if( null != parent_entity ) {
                        if (parent_entity.getProperty("-1021").equals("EVENT")) {
                            PBasedModel mo_model = (PBasedModel)dialog.navigationTree.getParentNode(parent_entity);
                            mo = (String)mo_model.getProperty("-1020");
                        } else {
                            mo = (String)parent_entity.getProperty("-1020");
                        }
                    } else {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Error: Situation does not have a root model");
                    }
                }

                // The description is cut to the 64 limit by getUTF8MaxString, the same value as
                // MAX_DESCRIPTION.
                pset.putProperty("-1023", FW_Utility.getUTF8MaxString((String)model.getProperty("-1023",""), 64));

                if( null != mo )
                    req.putConstraint("-17014", mo);

                req.putConstraint("-1032", version); /* use session version */
                req.putConstraint("-16002", mo_group);
                req.putConstraint("-1072", preq);		// list of dependent situations

                if (fxn.isTracing(classOf.Detail)) {
                    fxn.print("Situation being sent to Server.........");
                    fxn.print("Situation Constraints.........");
                    fxn.print("Affinity:                     " + version);
                    fxn.print("Group:                        " + mo_group);
                    fxn.print("ManagedObject ID:             " + mo);
                    fxn.print("\nSituation data................");
                    fxn.print("Name:                 " + pset.getProperty("-1022"));
                    fxn.print("ID:                   " + pset.getProperty("-1020"));
                    fxn.print("Type:                 " + pset.getProperty("-1021"));
                    fxn.print("Object Type:          " + pset.getProperty("-1021A"));
                    fxn.print("Editable:             " + pset.getProperty("-1036"));
                    fxn.print("Description:          " + pset.getProperty("-1023"));
                    fxn.print("Sit Interval:         " + pset.getProperty("-17001"));
                    fxn.print("Sit Persist Count:    " + pset.getProperty("-17026"));
                    fxn.print("Sit Distribution:     " + pset.getProperty("-17005"));
                    fxn.print("MultiNode:            " + pset.getProperty("-17029"));
                    fxn.print("MCS Rule:            " + pset.getProperty("-17039", new Boolean(false)));
                    fxn.print("Auto Start            " + pset.getProperty("-17002"));
                    fxn.print("State:                " + pset.getProperty("-17003"));
                    fxn.print("TEC Severity:         " + pset.getProperty("-17003a"));
                    fxn.print("TEC Forwarding:        " + pset.getProperty("-17003d"));
                    fxn.print("TEC Servers:           " + pset.getProperty("-17003b"));
                    fxn.print("Advice:               " + pset.getProperty("-17004"));
                    fxn.print("Action Command:       " + pset.getProperty("-17009"));
                    fxn.print("Action/Each Item:     " + pset.getProperty("-17010"));
                    fxn.print("Action/Each Interval: " + pset.getProperty("-17011"));
                    fxn.print("Action/By CMS:        " + pset.getProperty("-17012"));
                    fxn.print("Until Situation:      " + pset.getProperty("-17020"));
                    fxn.print("Until Expiration:     " + pset.getProperty("-17021"));
                    fxn.print("Atomize Property:     " + pset.getProperty("-17027"));
                    fxn.print("Atomize Object:       " + pset.getProperty("-17028"));
                    fxn.print("Sound Records:        " + pset.getProperty("-10600"));
                    fxn.print("Formula String:       " + pset.getProperty("-17007a"));
                    fxn.print("Client Locale:        " + pset.getProperty("-2060"));
                    fxn.print("Dependents:        " + preq);
                }

                /* scrub control-characters out of string values so that
                 * the filter downstream doesn't have to report warnings
                 * or fail the DB operation.
                 */

                for( Enumeration e = pset.propertyElements(); e.hasMoreElements(); ) {
                    PropertyElement pel = (PropertyElement)e.nextElement();
                    Object oval = pel.getValue();
                    if( oval instanceof String) {
                        // Compacts the characters in place: iri reads and iwi marks the last kept
                        // slot. Example: "a\tb" keeps a and b, ends with iwi 2 against iri 3, pads
                        // one space and stores "ab" after trim. A string without control
                        // characters is left untouched.
                        char ca[] = ((String)oval).toCharArray();
                        int caLen = ca.length;
                        int iri = 0;
                        int iwi = -1;
                        while( iri< caLen ) {
                            if(Character.isISOControl(ca[iri])) {
                                if( fxn.isTracing(classOf.Error) ) {
                                    fxn.print("NOTE: Control character >"+ca[iri]+"< at offset >"+iri+"< in situation >"+pset.getProperty("-1022")+"<, property >"+pel.getName()+"<, removed during save");
                                }
                            } else {
                                ++iwi;
                                if( iwi != iri ) {
                                    ca[iwi] = ca[iri];
                                }
                            }
                            iri++;
                        }
                        ++iwi;
                        if( iwi != iri ) {
                            while(true) {
                                if(iwi>=iri) break;
                                ca[iwi++] = ' ';
                            }
                            pel.setValue((new String(ca)).trim());
                        }
                    }
                }

                req.setObject(pset);

                // Request mode by case: an assignment-only save sends -2031 of 2; an assignment
                // with a distribution change sends 2 and then 3 on the same request; a full save
                // sends none, and a distribution-only update sends 3.
                if( mods_of_assignment && 0 == distribution_coordination_needed ) {
                    req.putConstraint("-2031", new Integer(2));

                    issueRequest(req, sitName, pset, dialog);
                } else if (mods_of_assignment && 0 != distribution_coordination_needed) {
                    req.putConstraint("-2031", new Integer(2));

                    issueRequest(req, sitName, pset, dialog);

                    req.putConstraint("-2031", new Integer(3));

                    issueRequest(req, sitName, pset, dialog);
                } else {
                    if( 0 != distribution_coordination_needed  ) {
                        req.putConstraint("-2031", new Integer(3));
                    }

                    issueRequest(req, sitName, pset, dialog);
                }

                // The new-model and assignment flags are cleared only after the request was sent
                // without an exception.
                model.putProperty("-17036", false);
                model.putProperty("-17037", false); // set off the assignment change flag
            } catch (Exception ex) {
                if (fxn.isTracing(classOf.Error)) {
                    fxn.print("EXCEPTION: Sending situation definition for: "+" >" + sitName + "<");
                    fxn.print("EXCEPTION: "+ex.toString());
                }
                throw(new FailedOperationException());
            }

            // -17015 is removed and -17030 set from sitIsAssigned only after a send that did not
            // throw.
            model.removeProperty("-17015");
            model.putProperty("-17030", dialog.sitIsAssigned);
        }
        fxn.exit();
    }

    private static void issueRequest(PBasedRequest req, String sitName, PropertySet pset, SituationPropertiesDialog dialog) {
        // Executes the request, retrying while the server reports cross references under -1072 and
        // the user does not cancel in CrossReferenceHelper. The situation is removed from the
        // client cache before each attempt, and the busy cursor wraps each one. A RequestException
        // without references ends the loop without an error; any other exception becomes
        // FailedOperationException.
        Function fxn = unit.entry(entryOf.Public, "issueRequest(PBasedREquest,String,MutablePBased,SituationPropertiesDialog");

        boolean accept_as_cleared = true;

        do { // retry while the user resolves cross reference conflicts

            try {

              // make sure to clear the situation from the client cache
              SituationHelper.RemoveFromCache((String)pset.getProperty("-1020"));
              // Reset on each attempt, so only a reference conflict that is not cancelled causes a
              // retry.
              accept_as_cleared = true;

              // do while the mouse cursor is showing hourglass/working
              UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), true, true, true);

              req.execute();
            } catch (RequestException ex) {
                if (fxn.isTracing(classOf.Detail) )
                  fxn.print("Attempt to violate reference integrity while deleting situation "+pset.getProperty("-1022"));

                Array xrefs = (Array)ex.getProperty("-1072");

              if( null != xrefs && 0 != xrefs.size() ) {
                accept_as_cleared = false;

                CrossReferenceHelper xhandler = new CrossReferenceHelper();

                xhandler.processXRefIntegrityException(dialog.getClientPane(), sitName, xrefs);

                // if the user cancelled, give up
                if( true == xhandler.getUserAction().equals("CANCEL") )
                  {
                    fxn.exit();
                    return;
                  }

                // otherwise retry the request
              }

            } catch (Exception ex) {
                if (fxn.isTracing(classOf.Error)) {
                    fxn.print("EXCEPTION: Sending situation definition for: "+" >" + sitName + "<");
                    fxn.print("EXCEPTION: "+ex.toString());
                }
                throw(new FailedOperationException());
            } finally {
                // cancel hourglass/working
                UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), false, true, true);
            }
        }while( !accept_as_cleared );

        fxn.exit();
    }

    private void saveOriginal(final PBased pset) {
        // Replaces originalData with a fixed list of fields read from pset, each with its default.
        // The -10600 entry written near the top is replaced at the end by one made with
        // ObjectCloneHelper.cloneDeep.
        Function fxn = unit.entry(entryOf.Public, "saveOriginal(PBased)");

        originalData = new PropertySet();

        // Note: There is a dependency on putSituationDefinition method, if we add more
        // properties here we should add them to pset as well.
        originalData.putProperty("-17007a", pset.getProperty("-17007a", ""));
        originalData.putProperty("-17007d", pset.getProperty("-17007d", ""));
        originalData.putProperty("-10600", pset.getProperty("-10600", new PBasedArray()));
        originalData.putProperty("-1036", pset.getProperty("-1036", new Boolean(true)));
        originalData.putProperty("-1023", NamedAttributeHelper.getDESCRIPTION(pset, ""));
        originalData.putProperty("-17001", pset.getProperty("-17001", new Integer(900)));
        originalData.putProperty("-17005", pset.getProperty("-17005", new Array()));
        originalData.putProperty("-17002", pset.getProperty("-17002", new Boolean(true)));
        originalData.putProperty("-17029", pset.getProperty("-17029", new Boolean(false)));
        originalData.putProperty("-17039", pset.getProperty("-17039", new Boolean(false)));
        // -17003 is kept only in node mode, matching PutSituationDefinition.
        if( !standAlone )
            originalData.putProperty("-17003", pset.getProperty("-17003", new Integer(90)));

        Object tecsvrs = pset.getProperty("-17003a");

        if (null != tecsvrs) {
            originalData.putProperty("-17003a", tecsvrs);
        }
        originalData.putProperty("-17003d", pset.getProperty("-17003d", SituationTECPanel.TEC_FORWARDING_DEFAULT));
        originalData.putProperty("-17003b", pset.getProperty("-17003b", new Array()));
        originalData.putProperty("-17004", pset.getProperty("-17004", ""));
        originalData.putProperty("-17009", pset.getProperty("-17009", ""));
        originalData.putProperty("-17010", pset.getProperty("-17010", new Boolean(false)));
        originalData.putProperty("-17011", pset.getProperty("-17011", new Boolean(false)));
        originalData.putProperty("-17012", pset.getProperty("-17012", new Boolean(false)));
        originalData.putProperty("-17020", pset.getProperty("-17020", ""));
        originalData.putProperty("-17021", pset.getProperty("-17021", ""));
        originalData.putProperty("-17026", pset.getProperty("-17026", new Integer(1)));
        originalData.putProperty("-17027", pset.getProperty("-17027", ""));
        originalData.putProperty("-17028", pset.getProperty("-17028", ""));
        // An Array value is converted to PBasedArray, a PBasedArray is used as it is, and anything
        // else gives an empty PBasedArray.
        PBasedArray new_sounds = new PBasedArray();
        Object obj = pset.getProperty("-10600");
        if (obj != null && obj instanceof Array)
            new_sounds = toPBasedArray((Array)obj);
        else if (obj != null && obj instanceof PBasedArray)
            new_sounds = (PBasedArray)obj;
        originalData.putProperty("-10600", ObjectCloneHelper.cloneDeep(new_sounds));

        fxn.exit();
    }

    static PBasedArray toPBasedArray(Array dataSource)
    {
        // Copies the elements in enumeration order.
        PBasedArray array = new PBasedArray();
        Enumeration scan = dataSource.elements();
        while (scan.hasMoreElements())
        {
            array.add(scan.nextElement());
        }
        return array;
    }

    private void copySituationDefinition(PBased oldSit, PBasedModel sit) {
        // Copies formula, affinity, group, list, flags, interval, state, TEC settings and states
        // from a fetched definition into the new model. -17036 ends false, the same value
        // editApply sets after a save.
        Function e = unit.entry(entryOf.Public,"copySituationDefinition(PBased,PBasedModel)");
        String defn = null;

        sit.putProperty("-17007c", true);
        sit.putProperty("-17007a", oldSit.getProperty("-17007a", ""));
        sit.putProperty("-17007b", oldSit.getProperty("-17007b", (new SituationFormula())));
        String affinity = (String)oldSit.getProperty("-1032");
        if (affinity != null)
            sit.putProperty("-1032", affinity);

        String helpText = (String)oldSit.getProperty("-16002");
        if (helpText != null)
            sit.putProperty("-16002", helpText);

        Array helpGuidance = (Array)oldSit.getProperty("-16001");
        if (helpGuidance != null)
            sit.putProperty("-16001", helpGuidance);
        sit.putProperty("-1036", oldSit.getProperty("-1036", Boolean.TRUE));
        sit.putProperty("-1023", oldSit.getProperty("-1023", ""));
        sit.putProperty("-17001", oldSit.getProperty("-17001", Integer.valueOf(900)));
        sit.putProperty("-17005", oldSit.getProperty("-17005", new Array()));
        sit.putProperty("-17002", oldSit.getProperty("-17002", Boolean.TRUE));
        sit.putProperty("-17029", oldSit.getProperty("-17029", Boolean.FALSE));
        sit.putProperty("-17039", oldSit.getProperty("-17039", Boolean.FALSE));
        Object tempValue = oldSit.getProperty("-17003");
        if (tempValue != null)
            sit.putProperty("-17003", tempValue);
        tempValue = oldSit.getProperty("-17003a");
        if (tempValue != null)
            sit.putProperty("-17003a", tempValue);
        tempValue = oldSit.getProperty("-17003d");
        if (tempValue != null)
            sit.putProperty("-17003d", tempValue);
        tempValue = oldSit.getProperty("-17003b");
        if (tempValue != null)
            sit.putProperty("-17003b", tempValue);
        tempValue = oldSit.getProperty("-17040");
        if (tempValue != null)
            sit.putProperty("-17040", tempValue);
        // When isCandleModeEnabled returns false, each pass rebuilds the -17004 text around the
        // first remaining placeholder until indexOf finds none. Example: Run $ISITSTSH.SITNAME$
        // with source Disk_Full becomes Run "Disk_Full".
        defn = (String)oldSit.getProperty("-17004", "");
        if (!CNPGlobalAppContext.isCandleModeEnabled()) {
            // Replace every situation name placeholder with the quoted situation name
            StringBuffer sitName = new StringBuffer("\"");
            sitName.append((String)oldSit.getProperty("-1020")).append("\"");
            StringBuffer work = new StringBuffer();
            boolean processing = true;
            String ctl = "$ISITSTSH.SITNAME$";
            int ctlLength = ctl.length();
            while (processing) {
                int i = defn.indexOf("$ISITSTSH.SITNAME$");
                if (i >= 0) {
                    work.append(defn.substring(0, i));
                    work.append(sitName);
                    work.append(defn.substring(i + ctlLength));
                    defn = work.toString();
                    work.setLength(0);
                } else {
                    processing = false;
                }
            }
        }
        sit.putProperty("-17004", defn);
        sit.putProperty("-17009", oldSit.getProperty("-17009", ""));
        sit.putProperty("-17010", oldSit.getProperty("-17010", Boolean.FALSE));
        sit.putProperty("-17011", oldSit.getProperty("-17011", Boolean.FALSE));
        sit.putProperty("-17012", oldSit.getProperty("-17012", Boolean.FALSE));
        sit.putProperty("-17020", oldSit.getProperty("-17020", ""));
        sit.putProperty("-17021", oldSit.getProperty("-17021", ""));
        sit.putProperty("-17026", oldSit.getProperty("-17026", Integer.valueOf(1)));
        sit.putProperty("-17027", oldSit.getProperty("-17027", ""));
        sit.putProperty("-17028", oldSit.getProperty("-17028", ""));
        sit.putProperty("-17036", Boolean.valueOf(false));

        e.exit();
    }

    private boolean checkPropertySequence(Sequence oldSet, Sequence newSet) {
        // Reports a change when the sizes differ or any position differs. It recurses into nested
        // sequences and property sets, compares other values through checkObject, and stops at the
        // first difference. Two empty sequences count as unchanged.
        Function e = unit.entry(entryOf.Private,"checkPropertySequence(Sequence,Sequence)");
        boolean changed = true;
        PropertySet oldPtySet;
        PropertySet newPtySet;

        if (oldSet.size() == newSet.size()) {
            changed = false;
            Enumeration oldEnum = oldSet.elements();
            Enumeration newEnum = newSet.elements();
            while (oldEnum.hasMoreElements()) {
                Object oldElement = oldEnum.nextElement();
                Object newElement = newEnum.nextElement();
                if ((oldElement instanceof PropertySet)
                    && (newElement instanceof PropertySet)) {
                    oldPtySet = (PropertySet)oldElement;
                    newPtySet = (PropertySet)newElement;
                    changed = checkPropertySet(oldPtySet, newPtySet);
                    if ((e.isTracing(classOf.Detail)) && (changed)) {
                        e.print("CPSeq ... PropertySet Mismatch");
                        e.print("CPSeq ......Old Element: " + oldElement);
                        e.print("CPSeq ......New Element: " + newElement);
                    }
                } else if ((oldElement instanceof Sequence)
                    && (newElement instanceof Sequence)) {
                    changed = checkPropertySequence((Sequence)oldElement, (Sequence)newElement);
                    if ((e.isTracing(classOf.Detail)) && (changed)) {
                        e.print("CPSeq ... PropertySequence Mismatch");
                        e.print("CPSeq ......Old Element: " + oldElement);
                        e.print("CPSeq ......New Element: " + newElement);
                    }
                } else {
                    changed = checkObject(oldElement, newElement);
                    if ((e.isTracing(classOf.Detail)) && (changed)) {
                        e.print("CPSeq ... Object Mismatch");
                    }
                }
                if (changed) {
                    break;
                }
            }
        } else {
            if (e.isTracing(classOf.Detail)) {
                e.print("CPSeq ... setSize mismatch, oldSetSize = " + oldSet.size() + ", newSetSize = " + newSet.size());
                e.print("CPSeq ...... oldSet: " + oldSet);
                e.print("CPSeq ...... newSet: " + newSet);
            }
        }
        return e.exitFunction(changed);
    }
    /**
     * Compares the new set with the old one key by key and stops at the first change; a size
     * difference is a change. -17007a is never compared, -1032 compares only the systems part, and
     * -17003 is compared only when the situation is assignable and the dialog not standalone. A
     * zero -17001 on either side is treated as unchanged.
     */
    private boolean checkPropertySet(PropertySet oldPtySet, PropertySet newPtySet) {
        Function e = unit.entry(entryOf.Private,"checkPropertySet(PropertySet,PropertySet)");
        boolean changed = false;
        Enumeration pElements = newPtySet.propertyElements();
        if (oldPtySet.size() == newPtySet.size()) {
            while (pElements.hasMoreElements()) {
                PropertyElement newPE = (PropertyElement)pElements.nextElement();
                String propName = newPE.getName();
                if (oldPtySet.containsProperty(propName)) {
                    PropertyElement oldPE = oldPtySet.getPropertyElement(propName);
                    // Example: with sitIsAssignable false, -17003 values 90 and 60 are skipped; an
                    // old -17001 of 0 against a new 600 is skipped as well.
                    if (((!propName.equals("-17003"))
                        || ((sitIsAssignable) && (!standAlone)))
                        && ((!propName.equals("-17001"))
                        || (((Number)oldPE.getValue()).intValue() != 0))) {
                        if (propName.equals("-1032")) {
                            String oldValue = (String)oldPE.getValue();
                            String newValue = (String)newPE.getValue();
                            // A parse failure leaves changed false, its value on entering each
                            // pass.
                            try {
                                changed = !new Affinity(oldValue).systems().equals(new Affinity(newValue).systems());
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("Affinity System portion has changed");
                                }
                            } catch (Exception ignore) {
                            }
                        } else {
                            if (propName.equals("-17007a")) {
                                continue;
                            }
                            Object newValue = newPE.getValue();
                            Object oldValue = oldPE.getValue();
                            if ((newValue instanceof Sequence) && (oldValue instanceof Sequence)) {
                                changed = checkPropertySequence((Sequence)oldValue, (Sequence)newValue);
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("CPSet ... Changed due to mismatched PropertySequence");
                                    e.print("CPSet ...... OldElement: " + oldPE.getName());
                                    e.print("CPSet ...... NewElement: " + newPE.getName());
                                }
                            } else if ((newValue instanceof PropertySet) && (oldValue instanceof PropertySet)) {
                                changed = checkPropertySet((PropertySet)oldValue, (PropertySet)newValue);
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("CPSet ... Changed due to mismatched PropertySet");
                                    e.print("CPSet ...... Old Set: " + oldValue);
                                    e.print("CPSet ...... New set: " + newValue);
                                }
                            } else {
                                if ((propName.equals("-17001")) && (newValue.equals(INT_ZERO))) {
                                    changed = false;
                                } else if ((propName.equals("-17003")) && (standAlone)) {
                                    changed = false;
                                } else {
                                    changed = checkObject(oldPE.getValue(), newPE.getValue());
                                }
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("CPSet ... Changed due to mismatched Object");
                                }
                            }
                        }
                    }
                } else {
                    // A key missing from the old set is a change unless it is -1032 or -17003.
                    String propName2 = newPE.getName();
                    if ((!propName2.equals("-1032")) && (!propName2.equals("-17003"))) {
                        changed = true;
                        if (e.isTracing(classOf.Detail)) {
                            e.print("CPSet ... Changed due to mismatched Property: " + newPE.getName());
                        }
                    }
                }
                if (changed) {
                    break;
                }
            }
        } else {
            changed = true;
            if (e.isTracing(classOf.Detail)) {
                e.print("Number of properties has changed. Original has " + oldPtySet.size() + " new set has: " + newPtySet.size());
            }
        }
        return e.exitFunction(changed);
    }

    private boolean checkObject(Object oldValue, Object newValue) {
        // Numbers compare by equals; other values are compared only when their classes match, so
        // values of different classes count as unchanged. Example: Integer 90 against Long 90
        // counts as changed, while a String against a Boolean does not.
        Function e = unit.entry(entryOf.Private,"checkObject(Object,Object)");
        boolean changed = false;
        {
            if ((oldValue instanceof Number) && (newValue instanceof Number)) {
                changed = !oldValue.equals(newValue);
            } else if (oldValue.getClass().equals(newValue.getClass())) {
                changed = !oldValue.equals(newValue);
            }
            if ((e.isTracing(classOf.Detail)) && (changed)) {
                e.print("CObj ... Object mismatch");
                e.print("CObj ...... Old Object: " + oldValue + ", type = " + oldValue.getClass().getName());
                e.print("CObj ...... New Object: " + newValue + ", type = " + newValue.getClass().getName());
            }
        }
        return e.exitFunction(changed);
    }


    /**
     * Handles a tree selection. Unless suppressed, it first stores the edit of the previously
     * selected situation: editTest, then a cautious putSituationDefinition unless the new node is
     * a create-another model. It then records the new node and updates the toolbar. For a
     * situation it runs the kfw.SelectSituation object action when permitted and enabled; for
     * other nodes it shows the generic help page.
     */
    public void modelSelected(ModelEvent event) {
        Function e = unit.entry(entryOf.Public,"modelSelected(ModelEvent)");
        // While bg_selectSituation is loading, selections are ignored.
        if (ignoreModelSelect)
            return;
        if (!bypassFeedback)
            UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, true);
        PBasedModel model = (PBasedModel)event.getModel();
        try {
            if (model != null) {
                Boolean nsIndicator = null;

                // The new node takes the NAV_CTX_UNKNOWN flag from nodeModel, or the standAlone
                // value when nodeModel has none.
                nsIndicator = (Boolean)nodeModel.getProperty("NAV_CTX_UNKNOWN");
                if (nsIndicator == null)
                    model.putProperty("NAV_CTX_UNKNOWN", standAlone);
                else
                    model.putProperty("NAV_CTX_UNKNOWN", nsIndicator);
                Object oldNodeType = null;
                boolean oldNodeTypeIsSit = false;

                if (lastModelSelected != null) {
                    oldNodeType = lastModelSelected.getProperty("-1021");
                    oldNodeTypeIsSit = oldNodeType.equals("SITUATION");
                }
                if ((oldNodeTypeIsSit)
                    && (editAdapter != null)
                    && (savedEditableProperty != null)
                    && (savedEditableProperty.booleanValue())) {
                    // During a delete, validation failures from editTest are ignored; otherwise an
                    // IllegalStateException goes to the catch below.
                    if (deleteAction) {
                        try {
                            editAdapter.editTest(null);
                        } catch (Exception ignore) {
                        }
                    } else {
                        editAdapter.editTest(null);
                    }
                    PBasedModel situationToStore = editAdapter.getEditModel();

                    if (situationToStore != null) {
                        try {
                            boolean createAnother = false;
                            Boolean coAnother = (Boolean)model.getProperty("CreateAnother");
                            if (coAnother != null)
                                createAnother = coAnother.booleanValue();
                            // Selecting a create-another model skips saving the previous edit.
                            if (!createAnother) {
                                putSituationDefinition((String)situationToStore.getProperty("-1022"),
                                    situationToStore,
                                    true);
                            }
                        } catch (Exception ex) {
                            // A failed save clears the cursor and keeps lastModelSelected on the
                            // old node.
                            if (!bypassFeedback)
                                UIFeedbackMgr.setForegroundBusy(getClientPane(), false, false, false);
                            return;
                        }
                    }
                }
                lastModelSelected = model;
                String newNodeType = model.getType();
                if ((newNodeType != null) && (newNodeType.equals("SITUATION"))) {
                    // -17015, the not-yet-applied flag, disables create-another for that node.
                    boolean canCreateAnother = ((Boolean)model.getProperty("-17015", Boolean.valueOf(false))).booleanValue();
                    if (anotherSit != null) {
                        anotherSit.setEnabled(!canCreateAnother);
                    }
                    if (deleteSit != null) {
                        deleteSit.setEnabled(true);
                    }
                    if (newSit != null) {
                        newSit.setEnabled(true);
                    }
                    PropertySet action = ObjectTypeMgr.getAction("kfw.SelectSituation");
                    // For a newly created situation with no distribution yet, every feature of its
                    // affinity is set before it is opened.
                    if (createNew) {
                        Array ds = (Array)model.getProperty("-17005", new Array());
                        if (ds.size() == 0) {
                            String initialAffinity = (String)model.getProperty("-1032");
                            if (initialAffinity != null) {
                                try {
                                    Affinity majorSystems;
                                    majorSystems = new Affinity(initialAffinity);
                                    majorSystems.setAllFeatures();
                                    model.putProperty("-1032", majorSystems.toString());
                                    model.putProperty("-17005", ds);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                    if (action != null) {
                        // bypassFeedback is set before the action, so the finally block leaves the
                        // busy cursor to the select path.
                        bypassFeedback = true;
                        Hashtable actionContext = ((SituationTree)getNavigatorAdapter()).getActionContext();
                        if ((ObjectTypeMgr.actionIsPermitted(actionContext, action, model, null))
                            && (ObjectTypeMgr.actionIsEnabled(actionContext, action, model))) {
                            ObjectTypeMgr.executeAction(actionContext, action, new SelectedTreeNode(navigationTree, model));
                        }
                    }
                } else {
                    if (newSit != null)
                        newSit.setEnabled(true);
                    if (anotherSit != null)
                        anotherSit.setEnabled(false);
                    if (deleteSit != null)
                        deleteSit.setEnabled(false);
                    _setHelperPanelURL(HelpManager.idToURL("kfw.dialog.situationeditor"));
                }
                // Both flags apply to one selection only.
                createNew = false;
                deleteAction = false;
            }

        } catch (IllegalStateException x3) {
            // An unnamed edit model that has a formula lets the new selection go ahead;
            // otherwise the previously selected node is selected again.
            boolean unnamedWithFormula = false;
            // An unflagged edit model with predicates but empty -17007a text accepts the new node
            // and runs the select action anyway. Otherwise the user hears the beep (unless
            // skipBeep) and sees the message, and the previous node is selected again.
            PBasedModel tmp = editAdapter.getEditModel();

            if (tmp != null) {
                Boolean isLastLeaf = (Boolean)tmp.getProperty("-17037", Boolean.valueOf(false));
                AbstractFormula af = (AbstractFormula)tmp.getProperty("-17007b");
                String sitName = (String)tmp.getProperty("-17007a", "");

                unnamedWithFormula = ((!isLastLeaf.booleanValue())
                    && (af != null)
                    && (af.uniquePredicateCount() > 0)
                    && (sitName.trim().length() == 0));
                if (unnamedWithFormula) {
                    lastModelSelected = model;
                    String newNodeType = model.getType();
                    if ((newNodeType != null) && (newNodeType.equals("SITUATION"))) {
                        if (anotherSit != null) {
                            anotherSit.setEnabled(true);
                        }
                        if (deleteSit != null) {
                            deleteSit.setEnabled(true);
                        }
                        if (newSit != null) {
                            newSit.setEnabled(true);
                        }
                    }
                    PropertySet action = ObjectTypeMgr.getAction("kfw.SelectSituation");
                    if (action != null) {
                        Hashtable actionContext = ((SituationTree)getNavigatorAdapter()).getActionContext();
                        if ((ObjectTypeMgr.actionIsPermitted(actionContext, action, model, null))
                            && (ObjectTypeMgr.actionIsEnabled(actionContext, action, model))) {
                            ObjectTypeMgr.executeAction(actionContext, action, new SelectedTreeNode(navigationTree, model));
                        }
                    }
                } else {
                    if (!skipBeep) {
                        Toolkit.getDefaultToolkit().beep();
                    } else {
                        skipBeep = false;
                    }
                    statusLineMessage = x3.getMessage();
                    ((TreeAdapter)getNavigatorAdapter()).selectObject(lastModelSelected, true, false);
                }
            }
        } catch (Exception exc) {
            // Other failures are traced and printed but keep the new selection.
            if (e.isTracing(classOf.Error)) {
                e.print("Exception processing ModelSelected Event: " + exc);
            }
            exc.printStackTrace();
        } finally {
            // Status order: a collected message in red; else, for a non-editable edit model, its
            // -17051 text and -17052 color; else Ready in the normal color. statusLineMessage is
            // reset every time.
            if (!bypassFeedback)
                UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, true);
            if ((statusLineMessage != null) && (statusLineMessage.length() > 0)) {
                setStatus(statusLineMessage);
                setStatusColor(Color.red);
            } else {
                if (editAdapter != null) {
                    PBasedModel tmp = editAdapter.getEditModel();
                    if ((tmp != null) && !((Boolean)tmp.getProperty("-1036", Boolean.valueOf(true))).booleanValue()) {
                        String status = (String)tmp.getProperty("-17051");
                        if (status != null)
                            setStatus(status);
                        Color fg = (Color)tmp.getProperty("-17052");
                        if (fg != null)
                            setStatusColor(fg);
                    } else {
                        setStatusColor(statusFG);
                        setStatus(ResString.getString("Ready"));
                    }
                }
            }
            statusLineMessage = "";
        }
        e.exit();
    }

    /**
     * Runs fg_setHelperPanelURL on the event thread, waiting for it when called from a worker;
     * failures of the wait are ignored.
     */
    private void _setHelperPanelURL(final String u) {
        if (SwingUtilities.isEventDispatchThread()) {
            fg_setHelperPanelURL(u);
        } else {
            final String f_u = u;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        fg_setHelperPanelURL(f_u);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Creates the helper panel on first use, otherwise only updates its URL, and puts it in
     * presentation slot 1 in place of whatever was there, such as the edit adapter.
     */
    private void fg_setHelperPanelURL(String u) {
        if (editHelper == null)
            editHelper = createHelperPanel(ResString.getString("SITHELPER"), u);
        else
            setHelperText(editHelper, u);
        if (getPresentationAdapter(1) != editHelper) {
            removePresentationAdapter(getPresentationAdapter(1));
        }
        setPresentationAdapter(editHelper, 1);
        layout(true);
    }

    /**
     * Same thread handling as _setHelperPanelURL, for plain text.
     */
    private void _setHelperPanelText(final String t) {
        if (SwingUtilities.isEventDispatchThread()) {
            fg_setHelperPanelText(t);
        } else {
            final String f_t = t;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        fg_setHelperPanelText(f_t);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    private void fg_setHelperPanelText(String t) {
        // A new helper panel with the text is placed in slot 1; editHelper is also created or
        // updated with the same text.
        PanelAdapter helperPanel = createHelperPanel(ResString.getString("SITHELPER"), t, null);
        if (editHelper == null)
            editHelper = createHelperPanel(ResString.getString("SITHELPER"), t, null);
        else
            setHelperText(editHelper, t);
        removePresentationAdapter(getPresentationAdapter(1));
        setPresentationAdapter(helperPanel, 1);
        layout(true);
    }


    /**
     * An interface typesafe enumerator for all action constants needed by this class
     */
    public interface Action
    {
        /**
         * Ids match the ActionAdapter ids in SituationTree: 8000 show, 8001 create, 8002 create
         * another, 8003 delete.
         */
        int SHOWSIT = 8000;
        int CREATESIT = 8001;
        int CREATEANOTHER = 8002;
        int DELETESIT = 8003;
    }


    /**
     * Apply changes in the UI to the model.  The changes in the model
     * will fire off property change events to any interested views.
     * <BR><BR>
     * This implementation first determines the EditAdapter to use and
     * then passes control to that adapter.
     *
     * @param   event the edit event.
     */
    @Override
    public void editOK( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editOK(EditEvent)" );
        // editApply sets applySuccessful and may set noSelectOnNew; the dialog closes only when
        // the apply succeeded and no coordination rejection asked to keep it open.
        editApply( event );

        if ( applySuccessful  && ! noSelectOnNew )
        {
            end();
            method.exit();
            return;
        }

        method.exit();
    }


  /**
     * Cancel any changes to the model and close the dialog.
     *
     * @param   event the edit event.
     */
    @Override
    public void editCancel( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editCancel(EditEvent)" );
        // Stops listening to the edit model before cancelling, so status events from the discarded
        // edit do not reach doStatusArea.
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );
        if ( adapter != null )
        {
            PBasedModel model = adapter.getEditModel();

            if ( model != null )
                model.removePBasedListener( this );

            adapter.editCancel( event );
        }

        end();
        method.exit();
    }


    /**
     * Tests the values in the model.  The changes in the model
     * will drive a validation check of each value in the model.  This is a
     * convenience provided to the user only.
     * <BR><BR>
     * This implementation first determines the EditAdapter to use and
     * then passes control to that adapter.
     *
     * @param   event the edit event.
     */
    @Override
    public void editTest( EditEvent event )
    {
        // Validation only; nothing is saved.
        Function method = unit.entry( entryOf.Public, "editTest(EditEvent)" );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );

        if ( adapter != null )
            adapter.editTest( event );

        method.exit();
    }


    /**
     * Apply changes in the UI to the model.  The changes in the model
     * will fire off property change events to any interested views.
     * <BR><BR>
     * This implementation first determines the EditAdapter to use and
     * then passes control to that adapter.
     *
     * @param   event the edit event.
     */
    @Override
    public void editApply( EditEvent event )
    {
        // Applies the editor's values and saves. On the first apply of a new situation (-17015
        // true) the name is checked again, and a different accepted name renames the node before
        // the definition is saved and selected unless noSelectOnNew. Later applies save directly.
        // Exceptions clear applySuccessful; an IllegalStateException is shown in red.
        Function method = unit.entry( entryOf.Public, "editApply(EditEvent)" );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );
        // Flags reset for this apply; noSelectOnNew is static, so the reset affects every open
        // dialog.
        applySuccessful = true;
        applyInProgress = true;
        noSelectOnNew = false;

        if ( adapter != null )
        {
            UIFeedbackMgr.setForegroundBusy( getClientPane(), true, true, true );
            try
            {
                adapter.editApply( event );

                // A failed validation beeps and returns; the finally block still clears the busy
                // cursor.
                if ( adapter instanceof SituationEditAdapter )
                {
                    applySuccessful = ((SituationEditAdapter)adapter).isValidated();
                    if ( ! applySuccessful )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        applyInProgress = false;
                        return;
                    }
                }
                
                PBasedModel editModel = adapter.getEditModel();
                // first apply of a newly created situation
                if ( ( ( Boolean )editModel.getProperty(
                        "-17015",
                        new Boolean( false ) ) ).booleanValue() )
                {
                    String sitName = new String( ( String )editModel.getProperty(
                            "-1022" ) );
                    // Called with a name, so no dialog appears unless the name is taken by a
                    // definition of another type.
                    SitInfo sitInfo = checkSituationName( sitName );

                    if ( sitInfo != null && sitInfo.sitName != null )
                    {
                        PBasedTree tree = ( PBasedTree )getNavigatorModel();

                        // A different accepted name moves the node: it is removed, renamed in
                        // -1022 and -1020, and added again under the root.
                        if ( ! sitInfo.sitName.equals( sitName ) )
                        {
                            tree.removeNode( editModel );
                            editModel.putProperty( "-1022",
                                    sitInfo.sitName );
                            editModel.putProperty( "-1020",
                                    sitInfo.sitName );
                            tree.addEdge( rootModel, editModel, null, ignoreCase,
                                    PBasedGraph.TO_NODE, "-1022" );

                            setNavigatorModel( tree );
                        }

                        editModel.removeProperty( "-17015" );
                        // Saved with cautious_save false, so no confirmation is asked.
                        putSituationDefinition(
                                ( String )editModel.getProperty( "-1022" ),
                                editModel, false );
                        editModel.putProperty( "-17036", false );

                        if ( ! noSelectOnNew )
                            (( TreeAdapter )getNavigatorAdapter()).selectObject(
                                    editModel, true );
                    }

                    if ( sitInfo != null )
                        sitInfo.cleanup();
                }
                else
                {
                    // A later apply saves under the current name with the snapshot comparison
                    // deciding what is sent.
                    String sitName = ( String )editModel.getProperty( "-1022" );

                    putSituationDefinition( sitName, editModel, false );
                }
            }
            catch ( Exception e )
            {
                applySuccessful = false;
                applyInProgress = false;
                if ( ! skipBeep )
                    Toolkit.getDefaultToolkit().beep();
                else
                    skipBeep = false;

                if ( e instanceof IllegalStateException )
                {
                    setStatus( e.getMessage() );
                    setStatusColor( Color.red );
                }
                else
                {
                    setStatus( ResString.getString( "Ready" ) );
                    setStatusColor( statusFG );
                }

            } //catch (Exception e)
            finally
            {
                if ( applySuccessful )
                {
                    setStatus( ResString.getString( "Ready" ) );
                    setStatusColor( statusFG );
                }

                UIFeedbackMgr.setForegroundBusy( getClientPane(), false,
                        true, true );
            } //finally
        } //if (adapter != null)

        applyInProgress = false;
        method.exit();
    }


    /**
     * Display the help panel for this dialog.
     *
     * @param   event a event that can be used to programmatically determine
     *          if a particular help panel should be shown.
     */
    @Override
    public void editHelp( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editHelp(EditEvent)" );
        HelpManager.loadTopic( "kfw.dialog.situationeditor", null );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );

        if ( adapter != null )
            adapter.editHelp( event );

        method.exit();
    }

    /**
     * Invoked the first time a window is made visible.
     */
    public void windowOpened( WindowEvent e )
    {
    }


    /**
     * Invoked when the user attempts to close the window
     * from the window's system menu.
     */
    public void windowClosing( WindowEvent e )
    {
        // Both close events call cleanup; cleanupDone makes the second call do nothing.
        cleanup();
    }


    /**
     * Invoked when a window has been closed as the result
     * of calling dispose on the window.
     */
    public void windowClosed( WindowEvent e )
    {
        cleanup();
    }


    /**
     * Invoked when a window is changed from a normal to a
     * minimized state.
     */
    public void windowIconified( WindowEvent e )
    {
    }


    /**
     * Invoked when a window is changed from a minimized
     * to a normal state.
     */
    public void windowDeiconified( WindowEvent e )
    {
    }


    /**
     * Invoked when the Window is set to be the active Window.
     */
    public void windowActivated( WindowEvent e )
    {
    }


    /**
     * Invoked when a Window is no longer the active Window.
     */
    public void windowDeactivated( WindowEvent e )
    {
    }


    /**
     * Perform cleanup and deallocate memory.
     */
    @Override
    public void cleanup()
    {
        // Runs once per instance. It decrements the count, enables the global tools again when it
        // reaches zero, flushes the caches and ends the adapters. If a component exists it hides
        // the dialog and drops references, including the static attrDesc shared by all dialogs.
        Function method = unit.entry( entryOf.Public, "cleanup()" );

        if( ! cleanupDone )
        {
            cleanupDone = true;

            instanceCount--;
            if( instanceCount == 0 )
                enableToolAdapters( true );

            ManagedSystemListHelper.ClearMSLcache();

            super.cleanup();

            SituationHelper.FlushCache();

            removeAndEndAllAdapters();

            if ( getComponent() != null )
            {
                setVisible( false );

                if( editHelper != null )
                {
                    editHelper.cleanup();
                    editHelper = null;
                }

                if( editAdapter != null )
                {
                    editAdapter.cleanup();
                    setEditAdapter( null );
                    editAdapter = null;
                }

                if ( attrDesc != null )
                {
                    attrDesc.cleanup();
                    attrDesc = null;
                }

                rootModel = null;
                attributes = null;
                attributeGroup = null;
                statusLineMessage = null;
                navigationTree = null;
                nodeModel = null;
                appNodeModel = null;
                modelSelected = null;
                lastModelSelected = null;
                adapterComp = null;
                originalData = null;
                showSit = null;
                anotherSit = null;
                deleteSit = null;
                newSit = null;
                statusFG = null;
            }
        }

        method.exit();
    }


  /**
     *
     * PBasedListener interface
     *
     **/

    /**
     * Notification that a property has been added to the model.  This will allow all other views
     * of the model to update the new value.
     *
     * @param	event	A PBasedEvent that describes the property added to the model.
     */
    public void propertyAdded( PBasedEvent event )
    {
        // Added and changed properties both update the status area; removals are ignored.
        doStatusArea( event );
    }

    /**
     * Notivication that a property has changed in the model.  This will allow all other views
     * of the model to update the new value.
     *
     * @param	event	A PBasedEvent that describes the property added to the model.
     */
    public void propertyChanged( PBasedEvent event )
    {
        doStatusArea( event );
    }

    /**
     * Notification that a property has been removed to the model.  This will allow all other views
     * of the model to update removed value.
     *
     * @param	event	A PBasedEvent that describes the property added to the model.
     */
    public void propertyRemoved( PBasedEvent event )
    {
    }


    /**
     * Shows the status text or status color of the edit model in the status area.
     */
    private void doStatusArea( PBasedEvent event )
    {
        // Reacts only when the event's -15030 value names -17051 (status text) or -17052 (status
        // color), reading the new value from the current edit model. Blank text is shown as a
        // single space in the normal color.
        Function method = unit.entry( entryOf.Public, "doStatusArea(EditEvent)" );
        if( editAdapter != null )
        {
                PBased model = editAdapter.getEditModel();
                if ( model != null )
                {
                    String propName = (String)event.getProperty( "-15030" );
                    if ( propName.equals( "-17051" ) )
                    {
                        String newStatus = (String)model.getProperty(
                            "-17051" );
                        if ( newStatus != null )
                        {
                            newStatus = newStatus.trim();
                            if( newStatus.length() == 0)
                            {
                                setStatus( " " );
                                setStatusColor( statusFG );
                            }
                            else
                                setStatus( newStatus );
                        }
                    } //if status text
                    else if ( propName.equals( "-17052" ) )
                    {
                        Color statusColor = (Color)model.getProperty(
                            "-17052" );
                        if ( statusColor != null )
                        {
                            setStatusColor( statusColor );
                        }
                    } //if status color
                } //if (model != null)
        } //if (editAdapter != null)
        method.exit();
    }

    /**
     * Adds this dialog's tool action to the workspace actions.
     */
    public static void addTool()
    {
        // Registers a workspace action with id 250 and the KFWwfb010 resource group, sets the
        // three -19006 to -19008 flags true, and takes its mnemonic and text from KFWs0009.
        Function method = unit.entry( entryOf.Public, "addTool()" );

        ActionAdapter tool = new ActionAdapter( null, 250,
                new ResourceGroup( "KFWwfb010" ) );
        tool.setEnabled( true );
        tool.putValue( "-19007", new Boolean( true ) );
        tool.putValue( "-19006", new Boolean( true ) );
        tool.putValue( "-19008", new Boolean( true ) );
        tool.putValue( "-11030", new Integer( bundle.getMnemonic( "KFWs0009" ) ) );
        tool.putValue( "-11040", bundle.getString( "KFWs0009a" ) );
        WorkspaceActions.addAction( tool );

        method.exit();
    }


    /**
     * A Dialog to query the user about the ways he wants to show situations.
     */
    class SituationFilterDialog extends JDialog implements ActionListener,
        WindowListener
    {
        /**
         * Construct the SituationFilterDialog.
         * <P>
         * @param   owner - Dialog, The owner of this dialog.
         * @param   smallComp - JComponent, A small component to use for centering.
         */
        SituationFilterDialog( Dialog owner, JComponent smallComp,
            String nodeName, 
            boolean associatedWithObj, boolean eligableToAssociate,
            boolean associatedWithApp )
        {
            // Modal dialog; setVisible(true) at the end blocks until OK, Cancel or close, so the
            // caller reads the result after the constructor returns.
            super( owner, true );

            this.nodeName = nodeName;

            setTitle( ResString.getString( "SITFILTDLG" ) );
            setResizable( false );

            
            // While shown, the parent window's events also reach this dialog's window handlers;
            // the listener is removed once the dialog closes.
            SituationPropertiesDialog.this.getWindow().addWindowListener( this );

            JPanel configPanel = new JPanel( new GridBagLayout() );
            this.panelText =
                new JLabel( ResString.getString( "SITFILTTXT" ) );
            this.assocObjCB =
                new JCheckBox( ResString.getString( "SITFILTOBJ" ) );
            this.assocObjCB.addActionListener( this );

            this.eligibleToAssocCB =
                new JCheckBox( ResString.getString( "SITFILTELI" ) );
            this.eligibleToAssocCB.addActionListener( this );

            this.assocAppCB =
                new JCheckBox( ResString.getString( "SITFILTAPP" ) );
            this.assocAppCB.addActionListener( this );

            this.ok = new JButton( new String( ResString.getString( "OK" ) ) );
            this.ok.addActionListener( this );
            this.cancel = new JButton(
                new String( ResString.getString( "CANCEL" ) ) );
            this.cancel.addActionListener( this );
            this.help = new JButton( new String( ResString.getString( "HELP" ) ) );
            this.help.addActionListener( this );

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
            buttonPanel.add( ok );
            buttonPanel.add( Box.createHorizontalStrut( 5 ) );
            buttonPanel.add( cancel );
            buttonPanel.add( Box.createHorizontalStrut( 5 ) );
            buttonPanel.add( help );
            buttonPanel.add( Box.createGlue() );

            // initialize checkbox(s)
            this.assocObjCB.setSelected( associatedWithObj );
            this.eligibleToAssocCB.setSelected( eligableToAssociate );
            this.assocAppCB.setSelected( associatedWithApp );

            // build panel
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            Insets textConstraint = new Insets( 10, 5, 0, 10 );
            Insets checkboxConstraint = new Insets( 0, 25, 0, 10 );
            Insets buttonConstraint = new Insets( 10, 5, 10, 10 );

            // configure first column
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;

            // add to panel
            gridBagConstraints.insets = textConstraint;
            configPanel.add( this.panelText, gridBagConstraints );
            gridBagConstraints.insets = checkboxConstraint;
            configPanel.add( this.assocAppCB, gridBagConstraints );
            configPanel.add( this.eligibleToAssocCB, gridBagConstraints );
            configPanel.add( this.assocObjCB, gridBagConstraints );
            gridBagConstraints.insets = buttonConstraint;
            configPanel.add( buttonPanel, gridBagConstraints );

            getContentPane().add( configPanel, BorderLayout.CENTER );
            pack();

            // center over the small component, kept on screen
            Point p = smallComp.getLocationOnScreen();
            // Centering example: a 20x20 button at screen (300,200) and a 200x150 dialog give
            // (310,210) minus (100,75), that is (210,135). Negative coordinates are clamped to 0.
            Rectangle smallRect = smallComp.getBounds();
            Dimension dim = this.getPreferredSize();
            if ( ( smallRect.width != 0 ) && ( smallRect.height != 0 ) )
            {
                p.x += ( smallRect.width / 2 );
                p.y += ( smallRect.height / 2 );
            }

            if ( ( dim.width != 0 ) && ( dim.height != 0 ) )
            {
                p.x -= dim.width / 2;
                p.y -= dim.height / 2;
            }

            if ( p.x < 0 )
                p.x = 0;

            if ( p.y < 0 )
                p.y = 0;

            this.setLocation( p );

            setOKbutton();

            setVisible( true );
            SituationPropertiesDialog.this.getWindow().removeWindowListener( this );
        }

        /**
         * Set up the <CODE>OK</CODE> button.
         */
        private void setOKbutton()
        {
            // OK is enabled only with at least one box checked; focus goes to OK, else to Cancel.
            boolean enableOK = false;

            enableOK = eligibleToAssocCB.isSelected() |
                       assocObjCB.isSelected() | assocAppCB.isSelected();
            this.ok.setEnabled( enableOK );

            if ( enableOK )
                ok.requestFocus();
            else
                cancel.requestFocus();
        }

        /**
         * ActionListener implementation
         * @param   e - ActionEvent
         */
        public void actionPerformed( ActionEvent e )
        {
            // Checkbox clicks recheck OK; OK copies the box states and closes, Cancel closes as
            // cancelled, and Help opens the situationshow topic.
            Component c = ( Component ) e.getSource();

            if ( c == this.eligibleToAssocCB )
            {
                setOKbutton();
            }
            else
            if ( c == this.assocObjCB )
            {
                setOKbutton();
            }
            else
            if ( c == this.assocAppCB )
            {
                setOKbutton();
            }
            else
            if ( c == this.ok )
            {
                this.wasCanceled = false;
                this.okCancelHandled = true;
                OKselected();
                this.setVisible( false );
                this.dispose();
            }
            else
            if ( c == this.cancel )
            {
                this.wasCanceled = true;
                this.okCancelHandled = true;
                this.setVisible( false );
                this.dispose();
            }
            else
            if ( c == this.help )
            {
                HelpManager.loadTopic( "kfw.dialog.situationshow", null );
            }

        }

        /**
         * Updates the private member vars with the values selected on the dialogs
         * checkboxes.
         *
         */
        private void OKselected()
        {
            // The results are copied only on OK, so a cancelled dialog reports its false defaults.
            this.associateWithObj = assocObjCB.isSelected();
            this.eligibleToAssoc = eligibleToAssocCB.isSelected();
            this.associateWithApp = assocAppCB.isSelected();
        }

        /**
         * Empty WindowListener implementation
         */
        public void windowOpened( WindowEvent e )
        {
        }

        /**
         * Marks the dialog as canceled unless OK or Cancel was handled.
         */
        public void windowClosing( WindowEvent e )
        {
            // Closing or deactivating before OK or Cancel counts as a cancel.
            if ( !okCancelHandled )
                wasCanceled = true;
        }

        /**
         * Empty WindowListener implementation
         * @param e WindowEvent
         */
        public void windowClosed( WindowEvent e )
        {
        }

        /**
         * Empty WindowListener implementation
         * @param e WindowEvent
         */
        public void windowIconified( WindowEvent e )
        {
        }

        /**
         * Empty WindowListener implementation
         * @param e WindowEvent
         */
        public void windowDeiconified( WindowEvent e )
        {
        }

        /**
         * Updates the <CODE>OK</CODE> button.
         * @param e WindowEvent
         */
        public void windowActivated( WindowEvent e )
        {
            // Rechecks OK whenever the dialog becomes active.
            setOKbutton();
        }

        /**
         * Marks the dialog as canceled unless OK or Cancel was handled.
         * @param e WindowEvent
         */
        public void windowDeactivated( WindowEvent e )
        {
            if ( !okCancelHandled )
                wasCanceled = true;
        }

        /**
         * Finalize
         */
        @Override
        protected void finalize()
        {
            // Detaches the listeners and drops the control references when the dialog is
            // finalized.
            eligibleToAssocCB.removeActionListener( this );
            eligibleToAssocCB = null;
            assocObjCB.removeActionListener( this );
            assocObjCB = null;
            panelText = null;
            ok.removeActionListener( this );
            ok = null;
            cancel.removeActionListener( this );
            cancel = null;
            help.removeActionListener( this );
            help = null;
            nodeName = null;
        }

        /**
         * Gets the state of the associate with SAS object checkbox.
         *
         * @return  True if checked, False if not.
         */
        public boolean isAssociatedWithObj()
        {
            return this.associateWithObj;
        }

        /**
         * Gets the state of the eligible to associate with SAS object checkbox.
         *
         * @return  True if checked, False if not.
         */
        public boolean isEligibleToAssociate()
        {
            return this.eligibleToAssoc;
        }

        /**
         * Gets the state of the associate with application checkbox.
         *
         * @return  True if checked, False if not.
         */
        public boolean isAssociatedWithApp()
        {
            return this.associateWithApp;
        }

        /**
         * Return true if the user canceled. Else false.
         */
        public boolean wasCanceled()
        {
            return wasCanceled;
        }

        /**
         * Set by OK and Cancel so that later window events do not turn the result into a cancel.
         */
        private boolean okCancelHandled = false;
        private String nodeName = null;
        private JCheckBox assocObjCB = null;
        private JCheckBox eligibleToAssocCB = null;
        private JCheckBox assocAppCB = null;
        private JLabel panelText = null;
        private JButton ok = null;
        private JButton cancel = null;
        private JButton help = null;

        //checkbox states taken when OK is selected
        private boolean associateWithObj = false;
        private boolean eligibleToAssoc = false;
        private boolean associateWithApp = false;
        private boolean allShowing = false;
        private boolean wasCanceled = false;
    }
}
