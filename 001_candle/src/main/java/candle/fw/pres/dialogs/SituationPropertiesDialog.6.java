package candle.fw.pres.dialogs;
import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.AffinityHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.swing.ImageIcon;

/**
 * Situation properties dialog that lists situations in a navigator tree: a root, application nodes
 * under it, and situation nodes under their application. It can be opened on a navigator node or
 * stand-alone with every installed application.
 */
public class SituationPropertiesDialog extends BasePropertiesDialog
    implements CollapseExpandEventListener, PBasedModel.Listener, WindowListener {

  private static ResourceGroup sitResGroup;

  static Unit unit;

  private static final Bundle bundle;

  private static Affinity GLOBAL_AFF = null;
  private static String GLOBAL_AFF_STR = null;
  private static Affinity CMS_AFF = null;
  private static String CMS_AFF_STR = null;

  private static final String SituationNode;
  private static final Bundle imageBundle;
  private static int instanceCount = 0;

  private PBasedTree navigationTree = null;
  private boolean standAlone = false;
  private PBasedModel nodeModel;
  private PBasedModel rootModel;
  private PBasedModel appNodeModel;
  private candle.fw.pres.Workspace workspace;
  private ActionAdapter showSit = null;

  private boolean filterByObj;
  private boolean filterByEligible;
  private boolean filterByApp;
  private boolean allShowing;
  private String statusLineMessage;
  private boolean adapterSet;
  private PBasedModel modelSelected;
  private Component adapterComp;
  private Array appMap = null;

  private boolean bypassFeedback = false;
  private boolean cleanupDone = false;
  private Color statusFG = null;
  private LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

  public SituationPropertiesDialog(java.awt.Container owner,
                                   PBasedModel nodeModel,
                                   candle.fw.pres.Workspace workspace,
                                   boolean standAlone) {

    super(owner, true, 0, true, null);
    Function f = SituationPropertiesDialog.unit.entry(entryOf.Public,
                  "SituationPropertiesDialog(Container,PBasedModel,Workspace,boolean)");
    // The global and CMS affinities and their string forms are static, so they are computed once
    // by the first dialog and shared by every later instance.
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

    instanceCount++;
    if (instanceCount > 0) {
      enableToolAdapters(false);
    }
    candle.fw.model.ManagedSystemListHelper.AllowMSLcaching(true);
    // A second concurrent instance, or any instance in a browser client, is modal.
    setModal(instanceCount > 1 || candle.fw.util.CNPGlobalAppContext.isBrowserClient());
    this.cleanupDone = false;
    getWindow().addWindowListener(this);
    setStatusTextMax(140);
    statusLineMessage = "";
    this.workspace = workspace;
    PBasedTree tree = (PBasedTree) workspace.getNavigator().getCurrentContext().getModel();
    this.nodeModel = nodeModel;
    this.standAlone = standAlone;

    // Set the buttons for the dialog
    Array ba = new Array(); // Button panel

    ba.add(new Integer(1));
    ba.add(new Integer(2));
    ba.add(new Integer(4));
    ba.add(new Integer(8));
    getButtonPanel().setButtonPanel(ba);

    // The installed application map is narrowed to the applications the current user may see. If
    // the user's affinity cannot be built, the outer catch leaves the full installed map in place.
    appMap = AffinityHelper.getInstalledApplicationMap();
    Array allowedApps = UserManager.getCurrentUser().getAllowedApplications();
    try{
      Affinity userAffinity = new Affinity(allowedApps);
      // keep only the applications the current user may see
      Array allowedMap = new Array();
      for (Enumeration enumeration = appMap.elements(); enumeration.hasMoreElements(); ) {
        Pair elem = (Pair) enumeration.nextElement();
        String affStr = (String) elem.second;
        try{
          // An entry is kept only if the user's affinity covers it and it is not a dynamic class.
          // An entry whose affinity string fails to parse is silently dropped.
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
    // Sorting happens after filtering and before createSituationByAppTree below reads appMap, so
    // stand-alone application nodes are built from the filtered, sorted list.
    sortArray(appMap);
    statusFG = getStatusColor();
    // Dialogs start filtered by object. allShowing becomes true only in the stand-alone branch
    // below.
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

      setNavigatorAdapter(new SituationTree(this, !this.standAlone));
      setSplittable(false);
      setResizable(true);

      adapterSet = false;
      PBasedModel treeModel = null;

      String what = null;
      if (!this.standAlone) {
        treeModel = createSituationTreeModel(this.nodeModel);
      } else {
        // In stand-alone mode nodeModel is replaced by an empty placeholder flagged
        // NAV_CTX_UNKNOWN. allShowing is set so that init() rebuilds the by-application tree
        // instead of querying situation names.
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

      if (!this.standAlone) {
        if (what == null) {
          // Outside stand-alone mode the title names the root model's "-1022" property. No title
          // is set if that text does not resolve.
          what = (String) this.rootModel.getProperty("-1022");
        }

        String tempStr = candle.fw.util.NamedAttributeHelper.resolveText(what);
        if (tempStr != null) {
          setTitle(new String(candle.fw.pres.ResString.getString("SITPROP_TITLE")) + tempStr);
        }
      } else {
        setTitle(new String(candle.fw.pres.ResString.getString("SITPROP_TITLE_ALT")));
      }

      _setHelperPanelURL("");
    }

    adapterComp = (java.awt.Component)getLayoutComponent();
    String helpUrl = HelpManager.idToURL("kfw.dialog.attributedefault");
    // attrDesc is static, so each new dialog replaces the adapter that getAttrDescArea returns for
    // all instances. A failed initialize is ignored, and listeners are still registered.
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

  private static candle.fw.pres.adapters.BrowserAdapter attrDesc;
  static public candle.fw.pres.adapters.BrowserAdapter getAttrDescArea() {
    return attrDesc;
  }

  public void setStandAlone(boolean standAlone) {
    this.standAlone = standAlone;
  }

  PBased rootModel(){return rootModel;}

  private PBasedTree singleTree = null;
  /**
   * Marks the client pane busy, builds the tree on a background thread, selects a node, then
   * clears the busy state on the event thread.
   */
  public void init() {

    final javax.swing.JPanel panel = getClientPane();
    UIFeedbackMgr.setForegroundBusy(panel, true, true, true);
    bypassFeedback = true;
    new Thread() {
      public void run() {
        // A tree left in singleTree by createSituationTreeModel is used once instead of a fresh
        // query. It is cleared so the next init repopulates.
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
          // If the selected situation is not in the rebuilt tree, a second lookup uses the first
          // whitespace-separated token of its "-1020" name. If both lookups miss, the root is
          // selected.
          PBased node = tree.findFirstNode(modelSelected);
          if (node == null) {
            String nodeName = (String) modelSelected.getProperty("-1020");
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
        // The busy state and bypassFeedback are reset on the event thread. The first application
        // node is expanded only if application nodes were built.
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

  private void expandAppPath(PBasedTree pTree)
  {
    if(firstAppNode!=null)
    {
      TreeAdapter ta=(TreeAdapter)getNavigatorAdapter();
      ta.expandObject(firstAppNode);
    }
  }

  /**
   * Builds the initial tree for the incoming node. A monitorable node becomes the root itself. For
   * an editable node its parent becomes the root, or the node itself if it has no parent, and a
   * situation node becomes modelSelected. Any other node yields null.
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
          this.rootModel = (PBasedModel) navigationTree.getParentNode(incomingNodeModel);
          if(this.rootModel == null) {
            this.rootModel = incomingNodeModel;
          }
          if (f.isTracing(classOf.Detail)) {
            f.print("Adding RootModel: " + this.rootModel.toString());
          }
          model.add(this.rootModel);
        } catch (Exception e) {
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

  private int appNodeCount = 0;
  private PBased firstAppNode = null;
  /**
   * Rebuilds the tree: the root, one application node per application name, and each situation
   * under every application node derived from its affinity. A situation with no usable affinity
   * goes directly under the root.
   */
  private PBasedTree populateSituationTreeModel() {

    PBasedTree model = null;
    Function f = unit.entry(entryOf.Private, "populateSituationTreeModel()");
    HashMap map = null;

    // appNodeCount is reset on every rebuild so that firstAppNode becomes the first application
    // node of this pass.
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

      if (mySitNameArray != null && mySitNameArray.size() > 0) {
        map = new HashMap();
        String path = (String) navigationTree.getPathPropertyForModel(nodeModel, "NODE");
        for (Enumeration enumeration = mySitNameArray.elements(); enumeration.hasMoreElements(); ) {
          PBased abNode = (PBased) enumeration.nextElement();
          boolean cmsSit = ( (Boolean) abNode.getProperty("-17029", Boolean.FALSE)).
              booleanValue();
          String appAff = (String) abNode.getProperty("-1032");
          // CMS situations are grouped under the CMS affinity whatever their own "-1032" value is.
          if (cmsSit) {
            appAff = CMS_AFF_STR;
          }
          appNodeModel = createAppNode(appAff);
          Array appNodeArray=null;
          if (appNodeModel != null)
          {
            char cTest=( (String) appNodeModel.getProperty("-1022")).charAt(0);
            // When the single name begins with '?', one application node is built per name the
            // affinity reports.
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
              // An application node is added under the root only the first time its name appears
              // in this pass.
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
          Array icarr = (Array) abNode.getProperty("-17005");
          // A missing or empty icon list falls back to the default situation image.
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
        // Sorting runs only when at least one situation was returned, and compares
        // case-insensitively on "-1022".
        model.sort(rootModel, this.ignoreCase, PBasedGraph.TO_NODE, "-1022", true);
        }
    }
    return (PBasedTree) f.exitFunction(model);
  }

  /**
   * Returns an application node for the affinity string, or null when the string is null or cannot
   * be parsed.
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
   * Returns one node per application name in the affinity. The array is empty when the string is
   * null or cannot be parsed.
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
   * Builds the stand-alone tree. It holds a fixed root, the global application node first, then
   * one node per entry of the filtered appMap. Each application node gets a dummy child so it
   * shows as expandable. This method registers the dialog as collapse/expand listener on the
   * navigator adapter.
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
    alN = createAppNode(GLOBAL_AFF_STR);
    model.addEdge(_rootModel, alN, null, ignoreCase, PBasedGraph.TO_NODE, appName);
    model.addEdge(alN, TreeAdapter.createDummyNode(), null, ignoreCase, PBasedGraph.TO_NODE, appName);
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

}
