/*
 * Shows a PBasedTree model in a Swing JTree inside a scroll pane, and turns expansion, mouse and
 * key input into framework events. setModel filters the model, wraps it in a TreeModelAdapter,
 * picks a renderer and listens for two property names; on such a change propertyChanged rebuilds
 * the tree and restores expansion and selection. Expansion passes through treeWillExpand, which
 * may ask for a page size on large branches, and is relayed to CollapseExpandEventListeners by
 * integer event code. The inner ToolTipTree holds back the UI mouse handler and the drag
 * recognizer in static fields, which registerComponentListeners and updateComponentFromState claim
 * so the adapter's own listeners can drive them.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterDnDHelper;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CollapseExpandEventNotifier;
import candle.fw.pres.FlyoverTipManager;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ToolTipRenderer;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.dialogs.LaunchApplicationSubstitutableItem;
import candle.fw.pres.dialogs.TreeMoreDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.dnd.JR_AutoscrollHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.ibm.icu.lang.UCharacter;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeAdapter extends PresentationAdapter
        implements PBasedGraph.Listener, TreeWillExpandListener, TreeExpansionListener,
        CollapseExpandEventNotifier
{

    /**
     * Trace units: the adapter's traced methods open a Function on _fwTrace and the ToolTipTree
     * methods use _fwTraceTT; each opened Function is closed with exit or exitFunction before
     * returning.
     */
    static Unit _fwTrace = new Unit("TreeAdapter", "candle.fw.pres.adapters", "1.38.1.1");
    static Unit _fwTraceTT = new Unit("TreeAdapter.ToolTipTree", "candle.fw.pres.adapters", "1.38.1.1");
    static Unit _fwTraceTTML = new Unit("TreeAdapter.ToolTipTreeMouseListener", "candle.fw.pres.adapters", "1.38.1.1");
    static Unit _fwTraceTTKL = new Unit("TreeAdapter.ToolTipTreeKeyListener", "candle.fw.pres.adapters", "1.38.1.1");
    private static final Bundle bundle = KfwBundle.getBundle();
    private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    private static final Bundle imageBundle = KfwImageBundle.getBundle();
    /**
     * Type strings compared against the node property keyed "-1021" by isMoreNode,
     * isPagingMoreNode and isErrorNode; MORE_NODE and ERROR_NODE are the localized labels, and the
     * icons are stored on the nodes under "-3007".
     */
    private static final String MORE_NODE_TYPE = "MORE_NODE";
    private static final String PAGING_NODE_TYPE = "PAGING_NODE";
    private static final String MORE_NODE = bundle.getString("KFWc0076");
    private static final ImageIcon MORE_ICON = new ImageIcon(imageBundle.getImage("KFWc0077"));
    private static final String ERROR_NODE_TYPE = "ERROR_NODE";
    private static final String ERROR_NODE = bundle.getString("KFWa0009");
    private static final ImageIcon ERROR_ICON = new ImageIcon(imageBundle.getImage("KFWd045"));

    /**
     * Defaults used when the global properties cnp.navigator.branch.pagesize and
     * cnp.navigator.branch.threshold are absent or fail to parse; a threshold of 0 or less turns
     * off the large-branch check in treeWillExpand.
     */
    private static final int DEFAULT_PAGESIZE = 25;
    private static final int DEFAULT_THRESHOLD = 100;

    /**
     * Serves as id, type and label of placeholder nodes; expandPaths leaves a branch collapsed
     * when its only child has this type.
     */
    private static final String DUMMY_NODE = "*DUMMY_NODE*";

    /**
     * Becomes true once the page-size dialog has been confirmed and stays true for this adapter,
     * so later large branches reuse pageSize without showing the dialog again.
     */
    private boolean warningIssued = false;

    private Integer myId;
    private JTree tree;
    private MouseListener treeMouseListener;
    private KeyListener treeKeyListener;
    private MouseMotionListener treeMouseMotionListener;
    private TreeCellRenderer renderer;
    private JScrollPane scrollPane;
    private JPanel basePane;
    private PBasedTree filteredModel;
    /**
     * The path the renderer shows as active; it changes through selectObject, the plain-pick
     * branches of mouseReleased and selectKeyPressed, and clearSelection, so it can differ from
     * the JTree's own selection.
     */
    private TreePath currentSelectedPath;
    /**
     * Last model passed to selectModel; clearSelection does not reset it, so getSelectedObject and
     * getSubstitutableValue keep reading it.
     */
    private PBasedModel _selectedObject;
    /**
     * Nulled by cleanup; the add, remove and both fire methods check for null, so calls made after
     * cleanup do nothing.
     */
    private EventListenerList collapseExpandEventListeners;
    /**
     * TreePaths added by treeExpanded and pruned by treeCollapsed, so it mirrors the expanded
     * branches; expandPaths replays it after a rebuild and setModel clears it when no replay is
     * asked for.
     */
    private HashSet expandedNodePaths;
    /**
     * Cleared on mouse press and set by treeExpanded and treeCollapsed, letting mouseReleased and
     * selectKeyPressed tell a branch toggle from a plain pick.
     */
    private transient boolean expandCollapseHasOccurred;
    private transient TreeKeyListener myTreeKeyListener = null;
    private int pageSize;
    private int warningThreshold;

    /**
     * Counter behind createUniqueID, shared by every adapter and guarded by that method's class
     * lock.
     */
    private static int idSequencer = 0;

    /**
     * Static hand-off slots shared by every adapter: the constructor sets tempAdapterID before
     * building the ToolTipTree, whose constructor resets it to 0, and ToolTipTree's
     * addMouseListener and addMouseMotionListener park listeners in the two listener slots.
     * registerComponentListeners and updateComponentFromState claim those slots under the class
     * lock and null them, so one parked listener goes to one adapter.
     */
    public static int tempAdapterID = 0;
    public static MouseListener tempMouseListener = null;
    public static MouseMotionListener tempMouseMotionListener = null;
    /**
     * Property key whose value, when present on a node, replaces the "-1048" count in
     * treeWillExpand's large-branch test.
     */
    public static final String ORIGINAL_CHILD_COUNT = "ORIGINAL_CHILD_COUNT";

    /**
     * A null context still yields an adapter, only unbound and with an error trace; otherwise the
     * context constructor binds the new adapter.
     */
    public static TreeAdapter make(CNPAppContext theContext)
    {
        final String fcn = "make(CNPAppContext)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        TreeAdapter adapter = null;
        if (theContext == null)
        {
            if (_fw.isTracing(classOf.Error))
            {
                _fw.print("Error: Input CNPAppContext is null");
            }
            adapter = new TreeAdapter();
        }
        else
        {
            if (_fw.isTracing(classOf.Detail))
            {
                _fw.print("Constructing TreeAdapter with binding to " + theContext.getWindowName());
            }
            adapter = new TreeAdapter(theContext);
        }
        return (TreeAdapter) _fw.exitFunction(adapter);
    }

    public static TreeAdapter make()
    {
        final String fcn = "make()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        TreeAdapter adapter = new TreeAdapter();
        if (_fw.isTracing(classOf.Detail))
        {
            _fw.print("Constructed TreeAdapter " + adapter.adapterID + " without binding to CNPAppContext ");
        }
        return (TreeAdapter) _fw.exitFunction(adapter);
    }

    /**
     * Builds a detached node of MORE_NODE_TYPE with a fresh temporary id; mouseReleased and
     * selectKeyPressed send a pick on such a node to moreSelected, event code 4.
     */
    public static Object createMoreNode()
    {
        PBasedModel mNode = new PBasedModel(createUniqueID(), MORE_NODE_TYPE, MORE_NODE);
        mNode.putProperty("-3007", MORE_ICON);
        return mNode;
    }

    /**
     * Label example: count 25 and total 250 give MORE_NODE followed by " 25 : 250". The token and
     * index go under "-2107" and "-2106", the keys treeWillExpand checks to skip the page-size
     * dialog for branches that already carry paging data.
     */
    public static Object createPagingNode(String pagingToken, int index, int count, int total)
    {
        String infoDetail = MORE_NODE + " " + count + " : " + total;
        PBasedModel mNode = new PBasedModel(createUniqueID(), PAGING_NODE_TYPE, infoDetail);
        mNode.putProperty("-3007", MORE_ICON);
        mNode.putProperty("PEER_COUNT", count);
        mNode.putProperty("-2107", pagingToken);
        mNode.putProperty("-2106", index);
        // 0x10ffff is above 0xFFFF, so each UCharacter.toString call yields a two-char surrogate
        // pair and the buffer's starting capacity of 4 fits both; one buffer object is stored
        // under both "-1600" and "-1602".
        StringBuffer tempchar = new StringBuffer(4);
        tempchar.append(UCharacter.toString(0x10ffff));
        tempchar.append(UCharacter.toString(0x10ffff));
        mNode.putProperty("-1600", tempchar);
        mNode.putProperty("-1602", tempchar);
        return mNode;
    }

    /**
     * Compares the "-1021" property with MORE_NODE_TYPE; any object that is not PBased answers
     * false.
     */
    public static boolean isMoreNode(Object node)
    {
        if (node instanceof PBased)
            return ((PBased) node).getProperty("-1021").equals(MORE_NODE_TYPE);
        return false;
    }

    /**
     * Same test as isMoreNode against PAGING_NODE_TYPE; mouse and key handling check it second,
     * after the more-node test.
     */
    public static boolean isPagingMoreNode(Object node)
    {
        if (node instanceof PBased)
            return ((PBased) node).getProperty("-1021").equals(PAGING_NODE_TYPE);
        return false;
    }

    /**
     * Builds a detached node of ERROR_NODE_TYPE with the localized error label and icon,
     * identified later by isErrorNode.
     */
    public static Object createErrorNode()
    {
        PBasedModel mNode = new PBasedModel(createUniqueID(), ERROR_NODE_TYPE, ERROR_NODE);
        mNode.putProperty("-3007", ERROR_ICON);
        return mNode;
    }

    /**
     * synchronized on the class so concurrent callers each get their own counter value; ids read
     * TreeAdapterTemp.0, TreeAdapterTemp.1 and so on.
     */
    private synchronized static String createUniqueID()
    {
        StringBuffer fid = new StringBuffer("TreeAdapterTemp.");
        fid.append(String.valueOf(idSequencer++));
        return fid.toString();
    }

    public static boolean isErrorNode(Object node)
    {
        if (node instanceof PBased)
            return ((PBased) node).getProperty("-1021").equals(ERROR_NODE_TYPE);
        return false;
    }

    /**
     * The node carries no icon; its id and both strings come from DUMMY_NODE and createUniqueID.
     */
    public static Object createDummyNode()
    {
        PBasedModel mNode = new PBasedModel(createUniqueID(), DUMMY_NODE, DUMMY_NODE);
        return mNode;
    }

    /**
     * Used by expandPaths to leave alone any branch whose single child is such a placeholder.
     */
    public static boolean isDummyNode(Object node)
    {
        if (node instanceof PBased)
            return ((PBased) node).getProperty("-1021").equals(DUMMY_NODE);
        return false;
    }

    /**
     * Only property events whose "-15030" entry equals one of these names pass the predicate built
     * in setModel and reach propertyChanged.
     */
    private static final String[] MONITORED_PROPERTIES = { "-1022", "-1021" };

    /**
     * Builds the tree, the scroll pane in a BorderLayout panel, the listener set and the paging
     * settings; the context constructor runs this first.
     */
    public TreeAdapter()
    {
        final String fcn = "TreeAdapter()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        // Set before the ToolTipTree exists so it is non-zero while JTree's constructor installs
        // UI listeners through the overridden addMouseListener; the ToolTipTree constructor resets
        // it to 0.
        tempAdapterID = adapterID;
        tree = new ToolTipTree(adapterID);

        tree.setLargeModel(true);
        tree.setRequestFocusEnabled(true);

        // Registered with the shared flyover tip manager here; repaintComponent unregisters it
        // around each repaint and cleanup unregisters it for good.
        FlyoverTipManager.sharedInstance().registerComponent(tree);
        basePane = new JPanel(new BorderLayout());

        scrollPane = new JScrollPane(tree);
        basePane.add(scrollPane, "Center");

        setAccessibilityInfoForScrollBar(scrollPane.getVerticalScrollBar());
        setAccessibilityInfoForScrollBar(scrollPane.getHorizontalScrollBar());

        //  Tree-based exposed listeners

        tree.addTreeWillExpandListener(this);
        // The adapter hears the before-events through treeWillExpand and treeWillCollapse and the
        // after-events through treeExpanded and treeCollapsed; treeWillExpand removes and re-adds
        // itself while it runs.
        tree.addTreeExpansionListener(this);

        // TreeKeyListener handles typed '+' and '-'; it is a separate object from treeKeyListener,
        // which ToolTipTreeKeyListener forwards to.
        myTreeKeyListener = new TreeKeyListener();
        tree.addKeyListener(myTreeKeyListener);

        collapseExpandEventListeners = new EventListenerList();

        expandedNodePaths = new HashSet();

        // Defaults are set first so a missing or unparsable global property leaves them in place.
        setPageSize(DEFAULT_PAGESIZE);
        warningThreshold = DEFAULT_THRESHOLD;
        String warningStr = CNPGlobalAppContext.getProperty("cnp.navigator.branch.threshold");
        String pageSizeStr = CNPGlobalAppContext.getProperty("cnp.navigator.branch.pagesize");
        // Example: a pagesize property of "40" gives pageSize 40, while "forty" fails
        // Integer.parseInt, is traced, and keeps 25.
        if (pageSizeStr != null)
        {
            try
            {
                setPageSize(Integer.parseInt(pageSizeStr));
            } catch (NumberFormatException e1)
            {
                if (_fw.isTracing(classOf.Error))
                {
                    _fw.print("Navigator branch pagesize parameter <" + pageSizeStr + "> is invalid.");
                    _fw.print("... Using default value: " + DEFAULT_PAGESIZE);
                }
            }
        }
        if (warningStr != null)
        {
            try
            {
                // A parsed value of 0 or less switches the large-branch dialog off, since
                // treeWillExpand tests warningThreshold > 0.
                warningThreshold = Integer.parseInt(warningStr);
            } catch (NumberFormatException e)
            {
                if (_fw.isTracing(classOf.Error))
                {
                    _fw.print("Navigator branch threshold parameter <" + warningStr + "> is invalid.");
                    _fw.print("... Using default value: " + DEFAULT_THRESHOLD);
                }
            }
        }
        _fw.exit();
    }

    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * Runs the no-argument constructor first, so the tree, listeners and paging settings exist
     * before bindObject sees this adapter.
     */
    public TreeAdapter(CNPAppContext theContext)
    {
        this();
        final String fcn = "TreeAdapter(CNPAppContext)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (theContext == null)
        {
            if (_fw.isTracing(classOf.Detail))
            {
                _fw.print("Error: TreeAdapter " + adapterID + " not bound to CNPAppContext");
            }
        }
        else
            theContext.bindObject(this);
        _fw.exit();
    }

    /**
     * The outer panel is what gets laid out; getComponent returns the JTree itself, which
     * selection, popup and listener code use.
     */
    public Object getLayoutComponent()
    {
        return basePane;
    }

    public Object getComponent()
    {
        return tree;
    }

    public TreePath getCurrentSelectedTreePath()
    {
        return currentSelectedPath;
    }

    public int getWarningThreshold()
    {
        return warningThreshold;
    }

    /**
     * No range check: a value of 0 or less disables the large-branch dialog in treeWillExpand.
     */
    public void setWarningThreshold(int theWarningThreshold)
    {
        warningThreshold = theWarningThreshold;
    }

    /**
     * No range check; this is the size offered by the page-size dialog and the value written under
     * "-2106" on a large branch.
     */
    public void setPageSize(int theSize)
    {
        pageSize = theSize;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    /**
     * Returns the page size chosen in a TreeMoreDialog, or -1 when it was not confirmed, which
     * treeWillExpand turns into a veto. The busy indicator is switched on first and switched off
     * here only on the -1 path.
     */
    public int displayLimitDialog(int childCount, TreeExpansionEvent treeExpansionEvent)
    {
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true, true, false);
        final TreePath treePath = treeExpansionEvent.getPath();
        Rectangle treePathRect = tree.getPathBounds(treePath);
        // The anchor sits 50 pixels right of and below the expanding row's bounds: a row at x=20,
        // width 80, y=40, height 18 gives (150, 108), which FW_Utility.getSuitableLocation adjusts
        // against the dialog's preferred size before the tree's screen position is added.
        int hShift = Math.round(Math.round(treePathRect.x + treePathRect.getWidth() + 50));
        int vShift = Math.round(Math.round(treePathRect.y + treePathRect.getHeight() + 50));
        int selectedPageSize = 0;
        final Object component = treeExpansionEvent.getSource();
        String parentNodeName = "";
        // The title starts with the "-1022" property only when the event source is a PBasedModel;
        // otherwise the prefix is empty and the title begins with " - ".
        if (component instanceof PBasedModel)
            parentNodeName = ((PBasedModel) component).getProperty("-1022").toString();
        final TreeMoreDialog tmd = new TreeMoreDialog(tree, parentNodeName + " - " + bundle.getString("KFWtx1006"),
                childCount, pageSize);
        final Point loc = new Point(hShift, vShift);
        Dimension d1 = ((Component) tmd.getComponent()).getPreferredSize();
        Point tmdloc = FW_Utility.getSuitableLocation(loc, d1, tree);
        Point frameloc = tree.getLocationOnScreen();
        int correctX = frameloc.x + tmdloc.x;
        int correctY = frameloc.y + tmdloc.y;
        tmd.setLocation(correctX, correctY);
        tmd.setVisible(true);
        // okPressed is read as soon as setVisible returns; every other outcome is handled as
        // cancel.
        if (tmd.okPressed())
            selectedPageSize = tmd.getPageSize();
        else
        {
            selectedPageSize = -1;
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false, true, false);
        }
        return selectedPageSize;
    }

    /**
     * Worked case: threshold 100, node count 250, no "-2106" or "-2107" entry. Since 250 > 100,
     * the first such branch shows the dialog; cancel vetoes, otherwise the choice becomes
     * pageSize, is written to the node under "-2106", and listeners get that size with a null
     * token. A count of 100 or less, or a threshold of 0 or less, takes the plain path that marks
     * the node and fires with index 0.
     */
    public void treeWillExpand(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException
    {
        // disable local TreeWillExpandListener
        tree.removeTreeWillExpandListener(this);
        // This adapter is off the will-expand listener list inside the try, so an expansion
        // started by a listener or the dialog meanwhile does not re-enter; the finally block
        // re-adds it even when the veto is thrown.
        try
        {

        if (warningThreshold > 0)
        {
            // With the check enabled, a last component that is null or not a PBasedModel produces
            // no will-expand event at all.
            Object node = treeExpansionEvent.getPath().getLastPathComponent();
            if ((node != null) && (node instanceof PBasedModel))
            {
                Object propData = ((PBasedModel) node).getProperty("-1048");
                // ORIGINAL_CHILD_COUNT wins over "-1048" when present; a count that is not an
                // Integer takes the plain expansion path.
                Object numPeers = ((PBasedModel) node).getProperty(ORIGINAL_CHILD_COUNT);
                if (numPeers != null)
                {
                    propData = numPeers;
                }
                if ((propData != null) && (propData instanceof Integer) && (((Integer) propData).intValue() > warningThreshold))
                {
                    // A node that already has a paging index or token gets neither the dialog nor
                    // any will-expand event from this adapter, and the expansion proceeds.
                    if ((((PBasedModel) node).getProperty("-2106") != null)
                            || (((PBasedModel) node).getProperty("-2107") != null))
                    {
                        // skip this expansion and re-add listener since we are expanding a limited branch
                    }
                    else
                    {
                        if (warningThreshold < ((Integer) propData).intValue())
                        {
                            int selectedPages = getPageSize();
                            // Only the first large branch asks; later ones start from
                            // getPageSize(), which holds the last confirmed choice.
                            if (warningIssued == false)
                            {
                                selectedPages = displayLimitDialog(((Integer) propData).intValue(), treeExpansionEvent);
                            }
                            if (selectedPages == -1) // Cancelled
                            {
                                // The exception makes the JTree drop this expansion; pageSize and
                                // warningIssued stay as they were.
                                throw new ExpandVetoException(treeExpansionEvent);
                            }
                            warningIssued = true;
                            int selectedPageSize = selectedPages;
                            setPageSize(selectedPageSize); // Remember latest setting
                        }

                        // The size is merged into the node's own property set by wrapping a fresh
                        // PropertySet in a PBasedList and calling addProperties, so the "-2106"
                        // entry stays on the node and later expansions of it skip the dialog
                        // branch.
                        PBasedList propertyClone = new PBasedList();
                        PropertySet propSet = new PropertySet(2);
                        propSet.putProperty("-2106", this.pageSize);
                        propertyClone.setProperties(propSet);
                        ((PropertySet) ((PBasedModel) node).getProperties()).addProperties(propertyClone.getProperties());
                        fireWillExpandEvent(treeExpansionEvent, getPageSize(), null);
                    }
                }
                else
                {
                    fireWillExpandEvent(treeExpansionEvent);
                }
            }
        }
        else
        {
            fireWillExpandEvent(treeExpansionEvent);
        }
        }
        finally
        {
            // re-enable local TreeWillExpandListener
            tree.addTreeWillExpandListener(this);
        }
    }

    /**
     * Relayed as event code 1; listener exceptions are caught inside fireCollapseExpandEvent, so
     * no listener can veto a collapse through this path.
     */
    public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException
    {
        fireCollapseExpandEvent(treeExpansionEvent, 1);
    }

    /**
     * Records the expanded path plus any descendants the tree already reports as expanded, so the
     * set matches what shows when a parent reopens with open children.
     */
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent)
    {
        expandCollapseHasOccurred = true;
        TreePath tempPath = treeExpansionEvent.getPath();
        expandedNodePaths.add(tempPath);
        Enumeration childExpPaths = tree.getExpandedDescendants(tempPath);
        if (childExpPaths != null)
        {
            while (childExpPaths.hasMoreElements())
            {
                TreePath childPath = (TreePath) childExpPaths.nextElement();
                expandedNodePaths.add(childPath);
            }
        }
        fireCollapseExpandEvent(treeExpansionEvent, 2);
    }

    /**
     * Drops the collapsed path and every stored path under it. Example: with /A, /A/B, /A/B/C and
     * /D stored, collapsing /A leaves only /D. Matches are gathered into a Vector and removed
     * after the walk, so the set is not changed while being enumerated; any exception is swallowed
     * so listeners still get code 3.
     */
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent)
    {
        expandCollapseHasOccurred = true;
        try
        {
            TreePath tempPath = treeExpansionEvent.getPath();
            expandedNodePaths.remove(tempPath);
            if (expandedNodePaths.size() > 0)
            {
                Vector descPaths = null;
                //remove all the descendant paths from the expandedNodePaths
                Enumeration allPaths = expandedNodePaths.elements();
                while (allPaths.hasMoreElements())
                {
                    TreePath childPath = (TreePath) allPaths.nextElement();
                    if (tempPath.isDescendant(childPath))
                    {
                        if (descPaths == null)
                            descPaths = new Vector(expandedNodePaths.size());
                        descPaths.addElement(childPath);
                    }
                }

                if (descPaths != null)
                {
                    for (int i = 0; i < descPaths.size(); i++)
                        expandedNodePaths.remove(descPaths.elementAt(i));
                }
            }
        } catch (Exception e)
        {
        }
        fireCollapseExpandEvent(treeExpansionEvent, 3);
    }

    public Component getCollapseExpandComponent()
    {
        return tree;
    }

    /**
     * The null check covers calls after cleanup, which nulls the listener list.
     */
    public void addCollapseExpandEventListener(CollapseExpandEventListener listener)
    {
        final String fcn = "addCollapseExpandEventListener";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (collapseExpandEventListeners != null)
            collapseExpandEventListeners.add(CollapseExpandEventListener.class, listener);
        _fw.exit();
    }

    public void removeCollapseExpandEventListener(CollapseExpandEventListener listener)
    {
        final String fcn = "removeCollapseExpandEventListener";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (collapseExpandEventListeners != null)
            collapseExpandEventListeners.remove(CollapseExpandEventListener.class, listener);
        _fw.exit();
    }

    /**
     * Merges "-5012" = TRUE into the node's properties, then fires with index 0 and a null token;
     * a node that is not a PBasedModel is fired without the mark.
     */
    protected void fireWillExpandEvent(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException
    {
        Object  node = treeExpansionEvent.getPath().getLastPathComponent();
        if (node != null && (node instanceof PBasedModel))
        {
            PBasedList propertyClone = new PBasedList();
            PropertySet propSet = new PropertySet(2);
            propSet.putProperty("-5012", Boolean.valueOf(true));
            propertyClone.setProperties(propSet);
            ((PropertySet) ((PBasedModel) node).getProperties()).addProperties(propertyClone.getProperties());
        }
        fireWillExpandEvent(treeExpansionEvent, 0, null);
    }

    /**
     * Each CollapseExpandEventListener gets setPagingControls with the token and index, then
     * willExpand with an event of code 0. There is no catch here, so a listener's exception leaves
     * this method, skips listeners not yet called, and reaches treeWillExpand's caller.
     */
    protected void fireWillExpandEvent(TreeExpansionEvent treeExpansionEvent, int pIndex, String pToken) throws ExpandVetoException
    {
        final String fcn = "fireCollapseExpandEvent";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);

        CollapseExpandEvent adapterEvt = new CollapseExpandEvent(this, this, treeExpansionEvent, 0,
                treeExpansionEvent.getPath());

        if (collapseExpandEventListeners != null)
        {
            // The listener list holds (class, listener) pairs
            Object[] listeners = collapseExpandEventListeners.getListenerList();
            // Pairs are read from the end in steps of 2, so the most recently added listener is
            // called first.
            for (int i = listeners.length - 2;i >= 0;i -= 2)
            {
                if (listeners[i] == CollapseExpandEventListener.class)
                {
                    CollapseExpandEventListener listener = (CollapseExpandEventListener) listeners[i + 1];
                    listener.setPagingControls(pToken, pIndex);
                    listener.willExpand(adapterEvt);
                }
            }
        }

        _fw.exit();
    }

    /**
     * Codes map to 1 willCollapse, 2 hasExpanded, 3 hasCollapsed, 4 moreSelected, 5 pageSelected.
     * Each call has its own catch, so one failing listener does not stop the rest; the same catch
     * swallows the IllegalArgumentException for any other code, which then reaches no listener.
     */
    protected void fireCollapseExpandEvent(TreeExpansionEvent treeExpansionEvent, int eventType)
    {
        final String fcn = "fireCollapseExpandEvent";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);

        CollapseExpandEvent adapterEvt = new CollapseExpandEvent(this, this, treeExpansionEvent, eventType,
                treeExpansionEvent.getPath());

        if (collapseExpandEventListeners != null)
        {
            // The listener list holds (class, listener) pairs
            Object[] listeners = collapseExpandEventListeners.getListenerList();
            for (int i = listeners.length - 2;i >= 0;i -= 2)
            {
                if (listeners[i] == CollapseExpandEventListener.class)
                {
                    try
                    {
                        CollapseExpandEventListener listener = (CollapseExpandEventListener) listeners[i + 1];
                        switch (eventType)
                        {
                        case 1:
                            listener.willCollapse(adapterEvt);
                            break;

                        case 2:
                            listener.hasExpanded(adapterEvt);
                            break;

                        case 3:
                            listener.hasCollapsed(adapterEvt);
                            break;

                        case 4:
                            listener.moreSelected(adapterEvt);
                            break;

                        case 5:
                            listener.pageSelected(adapterEvt);
                            break;
                        default:
                            throw new IllegalArgumentException("Event type must be COLLAPSE/EXPAND");
                        }
                    } catch (Exception e) {}
                }
            }
        }

        _fw.exit();
    }

    /**
     * Installs the renderer on the tree and, for a TreeCellRendererAdapter, links it back to this
     * adapter; navigator adapters also switch on shared-node augmentation. A null renderer is
     * passed to the tree unchanged.
     */
    public void setRenderer(TreeCellRenderer theRenderer)
    {
        renderer = theRenderer;
        if (tree != null)
            tree.setCellRenderer(renderer);
        if ((renderer != null) && (renderer instanceof TreeCellRendererAdapter))
        {
            ((TreeCellRendererAdapter) renderer).setComponentAdapter(this);
            if (isNavigator())
            {
                ((TreeCellRendererAdapter) renderer).enableSharedNodeAugmentation(true);
            }
        }
    }

    public void setModel(PBasedModel theModel)
    {
        final String fcn = "setModel(PBasedModel)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        setModel(theModel, false);
        _fw.exit();
    }

    /**
     * When filterModel yields null nothing is installed and only the expansion step runs; an
     * exception while installing is traced and swallowed, leaving whatever was set before it.
     */
    public void setModel(PBasedModel theModel, boolean expand_paths)
    {
        final String fcn = "setModel(PBasedModel,boolean)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        filteredModel = (PBasedTree) filterModel(theModel);
        if (filteredModel != null)
        {
            try
            {
                // createModelAdapter may return a subclass named in the state; the JTree and the
                // superclass both get the filtered tree, not theModel.
                TreeModelAdapter model = createModelAdapter((PBasedTree) filteredModel);
                tree.setModel(model);
                super.setModel(filteredModel);
                // Now set up model listener and db update support
                UnaryPredicate monitored = new UnaryPredicate()
                {
                    public boolean execute(Object eventObject)
                    {
                        String propName = (String) ((PBasedEvent) eventObject).getProperty("-15030");
                        if (propName != null)
                        {
                            for (int i = 0; i < MONITORED_PROPERTIES.length; i++)
                            {
                                if (propName.equals(MONITORED_PROPERTIES[i]))
                                {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                };
                filteredModel.addPBasedGraphListener(this, monitored);
                // A renderer is resolved only when none is set: first from the class name under
                // "-4008" in the state via ObjectFactory, and if that is blank or fails, a
                // TreeCellRendererAdapter bound to this adapter.
                if (renderer == null)
                {
                    String rendererType = null;
                    MutablePBased context = getState();
                    if (context != null)
                    {
                        rendererType = (String) context.getProperty("-4008");
                    }
                    if ((rendererType != null) && (rendererType.length() > 0))
                    {
                        try
                        {
                            renderer = (TreeCellRenderer) ObjectFactory.make(rendererType);
                            setRenderer(renderer);
                        } catch (Exception e)
                        {
                            if (_fw.isTracing(classOf.Detail))
                            {
                                _fw.print("EXCEPTION: Unable to create adapter renderer thru object factory: "
                                        + e.toString());
                                _fw.print("EXCEPTION: Renderer object type: " + rendererType);
                            }
                        }
                    }
                    if (renderer == null)
                        setRenderer(new TreeCellRendererAdapter(this));
                }
            } catch (Exception e)
            {
                if (_fw.isTracing(classOf.Error))
                {
                    _fw.print("EXCEPTION: " + e.toString());
                }
            }
        }
        // With expand_paths the stored paths are remapped onto the new model's nodes and
        // re-expanded; otherwise they are dropped and recording starts over with the next
        // expansion.
        if (expand_paths)
            expandPaths(true); // Get renderer + path array back in sync
        else if (expandedNodePaths != null)
            expandedNodePaths.clear();
        _fw.exit();
    }

    /**
     * Takes the tree out of the flyover tip manager while the superclass repaints and puts it back
     * afterwards, also when the repaint throws, since that exception is caught and traced.
     */
    public void repaintComponent()
    {
        final String fcn = "repaintComponent()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        FlyoverTipManager.sharedInstance().unregisterComponent(tree);
        try
        {
            super.repaintComponent();
        } catch (Exception e)
        {
            _fw.print("EXCEPTION: exception thrown repainting tree component: " + e.toString());
            _fw.print(e, true);
        }
        FlyoverTipManager.sharedInstance().registerComponent(tree);
        _fw.exit();
    }

    /**
     * Creates the drag-and-drop helper at most once, and only when "-1650" or "-1652" in the state
     * is TRUE; getState() must be non-null here.
     */
    public void updateComponentFromState()
    {
        final String fcn = "updateComponentFromState()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (dndHelper == null)
        {
            PBased state = getState();
            Boolean draggable = (Boolean) state.getProperty("-1650");
            Boolean droppable = (Boolean) state.getProperty("-1652");
            if ((draggable != null && draggable.booleanValue()) || (droppable != null && droppable.booleanValue()))
            {
                // A class named under "-1654" is built via ObjectFactory; a blank name or a
                // failure falls back to TreeAdapterDnDHelper.
                String dndHelperType = (String) state.getProperty("-1654");
                if (dndHelperType != null && dndHelperType.length() > 0)
                {
                    try
                    {
                        dndHelper = (AdapterDnDHelper) ObjectFactory.make(dndHelperType);
                        dndHelper.setAdapter(this);
                    } catch (Exception e)
                    {
                        if (_fw.isTracing(classOf.Error))
                        {
                            _fw.print("EXCEPTION: Unable to create specialized drag-and-drop adapter helper thru object factory: "
                                            + e.toString());
                            _fw.print("EXCEPTION: object type specified: " + dndHelperType);
                        }
                    }
                }
                if (dndHelper == null)
                {
                    dndHelper = new TreeAdapterDnDHelper(this);
                }
                // Take over the motion listener captured by the tree, the same way
                // mouse & keyboard listeners are registered
                synchronized (this.getClass())
                {
                    // The slot is filled when a DragGestureRecognizer registers on the
                    // ToolTipTree; emptying it on take means no other adapter picks up the same
                    // recognizer.
                    if (tempMouseMotionListener != null)
                    {
                        treeMouseMotionListener = tempMouseMotionListener;
                        tempMouseMotionListener = null;
                    }
                }
            }
        }
        _fw.exit();
    }

    /**
     * Acts only on a null model, showing a one-node dummy tree labelled from
     * TREE_MODEL_UNAVAILABLE with a renderer not tied to this adapter; a non-null model changes
     * nothing here.
     */
    public void updateComponentFromModel(PBasedModel theModel)
    {
        final String fcn = "updateComponentFromModel(PBasedModel)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);

        if (theModel == null)
        {
            if (_fw.isTracing(classOf.Error))
            {
                _fw.print("TreeModel is null, substitution 'Unavailable View Node'");
            }
            TreeModelAdapter model = createModelAdapter(PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
                            "GRAPH"));
            tree.setModel(model);

            setRenderer(new TreeCellRendererAdapter());

        }
        _fw.exit();
    }

    /**
     * Left empty: nothing is copied from the tree back to the model.
     */
    public void updateModelFromComponent()
    {
    }

    /**
     * Claims the BasicTreeUI mouse handler held back by ToolTipTree so ToolTipTreeMouseListener
     * can call it; the adapter's own mouse and key listeners are created only if none exist yet,
     * before the superclass's registration runs.
     */
    public void registerComponentListeners()
    {
        final String fcn = "registerComponentListeners()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        synchronized (this.getClass())
        {
            if (tempMouseListener != null)
            {
                treeMouseListener = tempMouseListener;
                tempMouseListener = null;
            }
        }
        if (mouseListener == null)
            mouseListener = new ToolTipTreeMouseListener(tree);
        if (keyListener == null)
            keyListener = new ToolTipTreeKeyListener(tree);
        super.registerComponentListeners();
        _fw.exit();
    }

    /**
     * Tears down the motion-listener link, the superclass part, the scroll pane, the tree
     * (listeners, tip registration, model, UI, renderer), the renderer's back link and UI, the
     * graph listener and finally the fields. The mouseListener cast expects a
     * ToolTipTreeMouseListener or null.
     */
    public void cleanup()
    {
        final String fcn = "cleanup()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (tree != null)
            tree.removeMouseMotionListener((ToolTipTreeMouseListener) mouseListener);
        super.cleanup();
        if (scrollPane != null)
        {
            scrollPane.removeAll();
            scrollPane.setLayout(null);
            scrollPane = null;
        }
        if (tree != null)
        {
            tree.removeTreeWillExpandListener(this);
            tree.removeTreeExpansionListener(this);
            if (treeKeyListener != null)
            {
                tree.removeKeyListener(treeKeyListener);
                treeKeyListener = null;
            }
            FlyoverTipManager.sharedInstance().unregisterComponent(tree);
            tree.setModel(null);
            tree.getUI().uninstallUI(tree);
            tree.setCellRenderer(null);
            tree.removeAll();
            tree = null;
        }
        if ((renderer != null) && (renderer instanceof TreeCellRendererAdapter))
        {
            ((TreeCellRendererAdapter) renderer).setComponentAdapter(null);
            ((TreeCellRendererAdapter) renderer).getUI().uninstallUI((JComponent) renderer);
        }
        if (filteredModel != null)
        {
            filteredModel.removePBasedGraphListener(this);
            filteredModel = null;
        }
        treeMouseListener = null;
        treeMouseMotionListener = null;
        treeKeyListener = null;
        renderer = null;
        collapseExpandEventListeners = null;
        if (expandedNodePaths != null)
        {
            expandedNodePaths.clear();
            expandedNodePaths = null;
        }
        _fw.exit();
    }

    /**
     * Creates the tree model adapter. If the adapter state names a model adapter
     * type, it is instantiated through the object factory; otherwise a
     * TreeModelAdapter is used.
     *
     * @param theTree - tree model used to construct the TreeModel adapter
     * @return - a TreeModel adapter created from the input tree
     */
    protected TreeModelAdapter createModelAdapter(PBasedTree theTree)
    {
        final String fcn = "createModelAdapter(PBasedTree)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        TreeModelAdapter modelAdapter = null;
        MutablePBased context = getState();
        if (context != null)
        {
            // The class named under "-4073" must be a TreeModelAdapter; a failed build or cast is
            // traced and the default is used instead.
            String modelType = (String) context.getProperty("-4073");
            if ((modelType != null) && (modelType.length() > 0))
            {
                try
                {
                    modelAdapter = (TreeModelAdapter) ObjectFactory.make(modelType);
                    if (_fw.isTracing(classOf.Detail))
                    {
                        _fw.print("Tree Model Adapter instance successfully constructed from MODEL_ADAPTER property: "
                                        + modelType);
                    }
                } catch (Exception e)
                {
                    if (_fw.isTracing(classOf.Error))
                    {
                        _fw.print("EXCEPTION: Unable to create tree model adapter using Object Factory: "
                                        + e.toString());
                        _fw.print("EXCEPTION: Model Adapter type attempted: " + modelType);
                        _fw.print("EXCEPTION: Defaulting to use of TreeModelAdapter instead");
                    }
                }
            }
        }
        if (modelAdapter == null)
        {
            modelAdapter = new TreeModelAdapter(theTree);
            if (_fw.isTracing(classOf.Detail))
            {
                _fw.print("Default TreeModelAdapter instance successfully constructed");
            }
        }
        // setModel is called on every result, so a factory-built adapter, made without a tree,
        // receives it here.
        modelAdapter.setModel((PBasedTree) theTree);
        return (TreeModelAdapter) _fw.exitFunction(modelAdapter);
    }

    /**
     * theEvent must wrap a MouseEvent. The selection goes to the four-argument build only when the
     * node under the mouse is part of it. Example: A and B selected, right-click on B passes both;
     * right-click on C uses the three-argument build.
     */
    protected void buildPopup(MenuDefinition theMenuDef, ActionDispatcher theDispatcher, AdapterInputEvent theEvent)
    {
        final String fcn = "buildPopup(MenuDefinition,ActionDispatcher,AdapterInputEvent)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        Object[] objects;
        // The selected objects are passed on only if the item under the mouse is one of them
        objects = getSelectedObjects();
        Object objectUnderMouse = getObjectUnderMouse(((MouseEvent) theEvent.getEvent()).getX(), ((MouseEvent) theEvent.getEvent()).getY());
        boolean callOneArgBuild = false;
        if (objects != null)
        {
            for (int i = 0;i < objects.length;i++)
            {
                if (!(objects[i] instanceof Typed))
                {
                    Class cls = objects[i].getClass();
                    _fw = _fwTrace.entry(entryOf.Public, "wrong object type: expected Typed, found " + cls);
                }
                // The loop stops at the first match, so the check only looks at selected items up
                // to the clicked node.
                if ((objects[i].equals(objectUnderMouse)))
                {
                    callOneArgBuild = true;
                    break;
                }
            }
        }
        if (callOneArgBuild)
        {
            Typed[] typedObjects = new Typed[objects.length];
            for (int i = 0;i < objects.length;i++)
            {
                typedObjects[i] = (Typed) objects[i];
            }
            super.buildPopup(theMenuDef, theDispatcher, theEvent, typedObjects);
        }
        else
        {
            super.buildPopup(theMenuDef, theDispatcher, theEvent);
        }
        _fw.exit();
    }

    /**
     * Returns each selected path's last component, or null rather than an empty array when nothing
     * is selected.
     */
    protected Object[] getSelectedObjects()
    {
        Object[] objects = null;
        TreePath[] treePaths = ((JTree) getComponent()).getSelectionPaths();
        if (treePaths != null && treePaths.length > 0)
        {
            objects = new Object[treePaths.length];
            for (int i = 0;i < treePaths.length;i++)
            {
                objects[i] = treePaths[i].getLastPathComponent();
            }
        }
        return objects;
    }

    /**
     * Shorthand for the three-argument form with notification always on.
     */
    public void selectObject(Object object, boolean raiseSelection)
    {
        final String fcn = "selectObject(Object,boolean)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        this.selectObject(object, raiseSelection, true);
        _fw.exit();
    }

    /*
    @param theObject - Object to be selected within the component
    @param expand - flag indicating the tree selection should be set and scrolled to
    @param notify - flag indicating selection notification should be raised
    @return void
     */
    public void selectObject(Object theObject, boolean expand, boolean notify)
    {
        final String fcn = "selectObject(Object,boolean,boolean)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (theObject == null)
            throw new NullPointerException();
        // filteredModel must be set; an object not found in it gives a null path and the call does
        // nothing. A found object becomes the renderer's active path even when expand is false;
        // only expand moves the JTree selection and scrolls.
        Object[] treePath = filteredModel.getPathForNode(theObject);
        if (treePath != null)
        {
            TreePath selection = new TreePath(treePath);
            currentSelectedPath = selection;
            ((TreeCellRendererAdapter) tree.getCellRenderer()).setActivePath(currentSelectedPath);
            if (expand)
            {
                tree.setSelectionPath(selection);
                tree.scrollPathToVisible(selection);
            }
            // Only PBasedModel objects update _selectedObject and the cursor, with notify deciding
            // whether selectModel raises a request.
            if (theObject instanceof PBasedModel)
                selectModel((PBasedModel) theObject, notify);
        }
        _fw.exit();
    }

    /**
     * Resolves a property path into tree nodes and selects the last one with notification; a path
     * that does not resolve does nothing.
     */
    public void selectObject(PBasedArray theArray, boolean expand)
    {
        final String fcn = "selectObject(PBasedArray,boolean)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (theArray == null)
            throw new NullPointerException();
        Object[] nodes = filteredModel.getPathForPropertyPath(theArray);
        if (nodes != null)
            selectObject(nodes[nodes.length - 1], expand);
        _fw.exit();
    }

    /*
    @return PBased - model that is "currently selected"
     */
    public Object getSelectedObject()
    {
        final String fcn = "getSelectedObject()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Restricted, fcn);
        if (_fw.isTracing(classOf.Detail))
        {
            _fw.print("currently selected object: " + _selectedObject);
        }
        return (_fw.exitFunction(_selectedObject));
    }

    /*
    @param mouseX - x coord int value for object selection
    @param mouseY - y coord int value for object selection
    @return Object - return of null, or PBased
     */
    public Object getObjectUnderMouse(int mouseX, int mouseY)
    {
        final String fcn = "getObjectUnderMouse(int,int)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Restricted, fcn);
        Object obj = null;
        TreePath path = getPathUnderMouse(mouseX, mouseY);
        if (path != null)
            obj = path.getLastPathComponent();
        if (_fw.isTracing(classOf.Detail))
        {
            _fw.print("Object under Mouse: " + obj);
        }
        return _fw.exitFunction(obj);
    }

    /**
     * getPathForLocation hits only when the point lies within a row's node bounds; elsewhere the
     * result is null.
     */
    public TreePath getPathUnderMouse(int mouseX, int mouseY)
    {
        final String fcn = "getPathUnderMouse(int,int)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Restricted, fcn);
        TreePath path = this.tree.getPathForLocation(mouseX, mouseY);
        return (TreePath) (_fw.exitFunction(path));
    }

    /**
     * Works by row number, so the node must already be visible; a hidden node gives row -1, which
     * expandRow ignores.
     */
    public void expandObject(PBased object)
    {
        final String fcn = "expandObject(PBased)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (object == null)
            throw new NullPointerException();
        Object[] treePath = filteredModel.getPathForNode(object);
        if (treePath != null)
        {
            TreePath selection = new TreePath(treePath);
            int row = tree.getRowForPath(selection);
            tree.expandRow(row);
        }
        _fw.exit();
    }

    /**
     * expandPath also opens collapsed ancestors, so unlike expandObject the node need not be
     * visible.
     */
    public void expandToObject(PBased object)
    {
        final String fcn = "expandToObject(PBased)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (object == null)
            throw new NullPointerException();
        Object[] treePath = filteredModel.getPathForNode(object);
        if (treePath != null)
        {
            TreePath selection = new TreePath(treePath);
            tree.expandPath(selection);
        }
        _fw.exit();
    }

    /**
     * getRowCount is re-read each pass, so rows revealed by an expansion are visited too. Example:
     * root with A (child A1) and B: rows 0 and 1 open root and A, A1 appears as row 2, B moves to
     * row 3, and the loop ends after row 3.
     */
    public void expandAll()
    {
        final String fcn = "expandAll()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (tree != null)
        {
            int row = 0;
            while (row < tree.getRowCount())
            {
                tree.expandRow(row);
                row++;
            }
        }
        _fw.exit();
    }

    /**
     * Walks bottom-up and stops before row 0, so the top row stays expanded. Example: with 5 rows
     * the first pass sees 5, not below the count, and skips; rows 4, 3, 2 and 1 are then collapsed
     * if still present.
     */
    public void collapseAll()
    {
        final String fcn = "collapseAll()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if (tree != null)
        {
            int row = tree.getRowCount();
            while (row > 0)
            {
                if (row < tree.getRowCount())
                    tree.collapseRow(row);
                row--;
            }
        }
        _fw.exit();
    }

    /**
     * With sync, each stored path is remapped onto the current model and the set rebuilt from the
     * results; a path with any unmapped node is lost, and if none map the set ends empty. The set
     * is then replayed.
     */
    public void expandPaths(boolean sync)
    {
        final String fcn = "expandPaths(boolean)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if ((expandedNodePaths != null) && (expandedNodePaths.size() > 0))
        {
            if (sync == true)
            {
                Container synchPaths = mapPathsToModel(expandedNodePaths);
                expandedNodePaths.clear();
                if ((synchPaths != null) && (synchPaths.size() > 0))
                {
                    Enumeration synchPathElts = synchPaths.elements();
                    while (synchPathElts.hasMoreElements())
                    {
                        Object[] tempObjects = (Object[]) synchPathElts.nextElement();
                        TreePath tempPath = new TreePath(tempObjects);
                        expandedNodePaths.add(tempPath);
                    }
                }
            }
            expandPaths(expandedNodePaths);
        }
        _fw.exit();
    }

    /**
     * getModel() must be a PBasedTree. A path is skipped when its node's only child is a dummy
     * node or when it is already expanded; an exception on one path is swallowed so the rest are
     * still tried.
     */
    public void expandPaths(Container paths)
    {
        final String fcn = "expandPaths(Container)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        if ((paths != null) && (paths.size() > 0))
        {
            Enumeration pathelements = paths.elements();
            while (pathelements.hasMoreElements())
            {
                try
                {
                    TreePath tempPath = (TreePath) (pathelements.nextElement());
                    Object tempNode = tempPath.getLastPathComponent();
                    PBasedTree tempModel = (PBasedTree) this.getModel();
                    // Branches holding only a dummy node are left collapsed
                    if (tempModel.childNodeCount(tempNode) == 1)
                    {
                        Object childModel = tempModel.childNodeAt(tempNode, 0);
                        if (isDummyNode(childModel))
                        {
                            continue;
                        }
                    }
                    // No expansion if already expanded
                    if (tree.isExpanded(tempPath))
                        continue;
                    tree.expandPath(tempPath);
                } catch (Exception e)
                {
                }
            }
        }
        _fw.exit();
    }

    /*
    @return Array - a collection of the expanded nodes in the Component
     */
    public com.objectspace.jgl.Array getExpandedObjects()
    {
        final String fcn = "getExpandedObjects()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        // Walks the rows counted at the start and returns each expanded row's node array, the form
        // expandObjects takes back; null once cleanup has nulled the tree.
        Array objs = null;
        if (tree != null)
        {
            objs = new Array();
            int rowCount = tree.getRowCount();
            int row = 0;
            while (row < rowCount)
            {
                boolean rowexpanded = false;
                try
                {
                    // A row that cannot be looked up counts as collapsed and is traced.
                    rowexpanded = tree.isExpanded(row);
                } catch (Exception e1)
                {
                    if (_fw.isTracing(classOf.Detail))
                    {
                        _fw.print("Unable to find row " + row + " in the tree: " + e1);
                    }
                }
                if (rowexpanded)
                {
                    TreePath treepath = tree.getPathForRow(row);
                    if (treepath != null)
                    {
                        objs.add(treepath.getPath());
                    }
                }
                row++;
            }
        }
        return (Array) _fw.exitFunction(objs);
    }

    /**
     * Each element must be an Object[] path; elements that fail are skipped without notice.
     */
    public void expandObjects(com.objectspace.jgl.Array objects)
    {
        final String fcn = "expandObjects(Array)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);

        if (objects != null)
        {
            Enumeration objectsEnum = objects.elements();
            while (objectsEnum.hasMoreElements())
            {
                try
                {
                    TreePath newpath = new TreePath((Object[]) objectsEnum.nextElement());
                    tree.expandPath(newpath);
                } catch (Exception e1)
                {
                }
            }
        }
        _fw.exit();
    }

    /*
    @return Array - a collection of the collapsed objects in the Component
     */
    public com.objectspace.jgl.Array getCollapsedObjects()
    {
        final String fcn = "getCollapsedObjects()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        // Same walk as getExpandedObjects, collecting rows that are not expanded, leaves included.
        Array objs = null;
        if (tree != null)
        {
            objs = new Array();
            int rowCount = tree.getRowCount();
            int row = 0;
            while (row < rowCount)
            {
                if (!tree.isExpanded(row))
                {
                    TreePath treepath = tree.getPathForRow(row);
                    if (treepath != null)
                    {
                        objs.add(treepath.getPath());
                    }
                }
                row++;
            }
        }
        return (Array) _fw.exitFunction(objs);
    }

    /**
     * Each element must be an Object[] path; failing elements are skipped.
     */
    public void collapseObjects(com.objectspace.jgl.Array objects)
    {
        final String fcn = "collapseObjects(Array)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);

        if (objects != null)
        {
            Enumeration objectsEnum = objects.elements();
            while (objectsEnum.hasMoreElements())
            {
                try
                {
                    TreePath newpath = new TreePath((Object[]) objectsEnum.nextElement());
                    tree.collapsePath(newpath);
                } catch (Exception e)
                {
                }
            }
        }
        _fw.exit();
    }

    /**
     * TreePath and Object[] elements may be mixed; other element types fail the cast. Example:
     * three stored paths, one holding a node no longer in the model, give a container of two.
     */
    public Container mapPathsToModel(Container paths)
    {
        final String fcn = "mapPathsToModel(Container)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        // paths holds TreePaths or path arrays (arrays of objects)

        // If paths is null or empty, there is no model, or no path could be mapped, return null
        Array synchPaths = null;
        if ((getModel() != null) && (paths != null) && (paths.size() > 0))
        {
            synchPaths = new Array();
            Object[] objectsPath = null;
            Enumeration pathelements = paths.elements();
            while (pathelements.hasMoreElements())
            {
                Object pe = null;
                pe = pathelements.nextElement();
                if (pe instanceof TreePath)
                    objectsPath = ((TreePath) pe).getPath();
                else
                    objectsPath = (Object[]) pe;
                Object[] tempPath = mapPathToModel(objectsPath);
                if (tempPath != null)
                    synchPaths.add(tempPath);
            }
            if (synchPaths.size() == 0)
                synchPaths = null;
        }
        return (Container) _fw.exitFunction(synchPaths);
    }

    public Object[] mapPathToModel(Object[] objectsPath)
    {
        final String fcn = "mapPathToModel(Object[])";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        // Maps each node of the input path onto the node of the current model;
        //   returns null if any node of the path is not found in the model
        Object[] synchPath = null;
        if ((objectsPath != null) && (objectsPath.length > 0))
        {
            // getModel() must be a PBasedTree. Example: [root, A, B] with B gone returns null even
            // though root and A map.
            PBasedTree currModel = (PBasedTree) this.getModel();
            synchPath = new Object[objectsPath.length];
            for (int i = 0; i < objectsPath.length; i++)
            {
                Object currNode = objectsPath[i];
                Object masterNode = currModel.getNode(currNode);
                if (masterNode == null)
                {
                    synchPath = null;
                    break;
                }
                synchPath[i] = masterNode;
            }
        }
        return (Object[]) _fw.exitFunction(synchPath);
    }

    /**
     * Clears the JTree selection and the renderer's active path; _selectedObject is left as it
     * was.
     */
    public void clearSelection()
    {
        final String fcn = "clearSelection()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        tree.clearSelection();
        if (renderer instanceof TreeCellRendererAdapter)
            ((TreeCellRendererAdapter) renderer).setActivePath(null);

        currentSelectedPath = null;
        _fw.exit();
    }

    public void selectModel(PBasedModel model)
    {
        final String fcn = "selectModel(PBasedModel)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        selectModel(model, true);
        _fw.exit();
    }

    /**
     * Stores the model as selected object and cursor, then raises request code 0 only when updated
     * is true; openModel raises code 1 instead.
     */
    public void selectModel(PBasedModel model, boolean updated)
    {
        final String fcn = "selectModel(PBasedModel,boolean)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        _selectedObject = model;
        setCursoredObject(model);
        if (updated)
        {
            raiseModelRequest(model, 0, true);
        }
        _fw.exit();
    }

    public void openModel(PBasedModel model)
    {
        final String fcn = "openModel(PBasedModel)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        raiseModelRequest(model, 1, true);
        _fw.exit();
    }

    /**
     * Wraps the path in a TreeExpansionEvent sourced from the tree so the pick reaches
     * CollapseExpandEventListeners as code 4.
     */
    public void moreSelected(TreePath thePath)
    {
        final String fcn = "openModel(PBasedModel)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        fireCollapseExpandEvent(new TreeExpansionEvent(tree, thePath), 4);
        _fw.exit();
    }

    /**
     * Same as moreSelected but fires code 5, pageSelected.
     */
    public void pagingControlSelected(TreePath thePath)
    {
        final String fcn = "pagingControlsSelected(Treepath thePath)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        fireCollapseExpandEvent(new TreeExpansionEvent(tree, thePath), 5);
        _fw.exit();
    }

    /*
    @param event - parameter of type PBasedEvent
    @return void
     */
    public void propertyChanged(PBasedEvent event)
    {
        final String fcn = "propertyChanged(PBasedEvent)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);

        // Expanded node arrays and selected nodes are captured before the rebuild replaces the
        // JTree model.
        Array expandedObjects = this.getExpandedObjects();

        Object[] selectedObjects = this.getSelectedObjects();
        event.getSource();
        if (_fw.isTracing(classOf.Detail))
        {
            String propName = (String) event.getProperty("-15030");
            _fw.print("Tree Model Property: " + propName + " change being processed.");
            if (expandedObjects != null)
            {
                _fw.print("... there are " + expandedObjects.size() + " objects expanded");
            }
            if (selectedObjects != null)
            {
                _fw.print("... " + selectedObjects.length + " objects selected.");
            }
        }
        // Rebuild the tree from the model, then restore expansion and selection
        PBasedTree model = (PBasedTree) this.getModel();

        // setModel(PBasedModel, boolean) adds this listener again, so it is removed first to keep
        // a single registration.
        model.removePBasedGraphListener(this);
        setModel((PBasedTree) model);

        if (expandedObjects != null)
            expandObjects(expandedObjects);
        if (selectedObjects != null)
        {
            // Each selectObject replaces the JTree selection, so earlier paths are added back.
            // Example: A and B captured; after A the selection is {A}; for B it keeps {A}, selects
            // B, then adds A, giving {A, B}.
            for (int i = 0; i < selectedObjects.length; i++)
            {
                TreePath[] keptPaths = tree.getSelectionPaths();
                selectObject(selectedObjects[i], true, false);
                if (keptPaths != null)
                    tree.addSelectionPaths(keptPaths);
            }
        }
        tree.revalidate();
        tree.repaint();

        _fw.exit();
    }

    /**
     * One item per display-name pair of the selected PBasedModel: pair.first is the property name,
     * pair.second a bundle key for its label, and the model's "-3000" value goes into each item.
     * Returns null when nothing suitable is selected or there are no names; items equal to one
     * already present are added once.
     */
    public java.util.Vector getSubstitutableItems()
    {
        final String fcn = "getSubstitutableItems()";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        Vector substitutableItems = null;
        Object model = this.getSelectedObject();
        if (model instanceof PBasedModel)
        {
            String modelType = (String) ((PBasedModel) model).getProperty("-3000");
            Enumeration displayNames = ((PBasedModel) model).propertyDisplayNames();
            if (displayNames != null)
            {
                substitutableItems = new Vector();
                while (displayNames.hasMoreElements())
                {
                    Pair pair = (Pair) displayNames.nextElement();
                    String propName = (String) pair.first;
                    String propDisplayName = bundle.getString((String) pair.second);
                    LaunchApplicationSubstitutableItem item = new LaunchApplicationSubstitutableItem(propName,
                            propDisplayName, modelType);
                    if (substitutableItems.contains(item) == false)
                    {
                        substitutableItems.addElement(item);
                    }
                }
            }
        }
        return (Vector) _fw.exitFunction(substitutableItems);
    }

    /**
     * Reads straight from _selectedObject, the last selectModel target; null when none has been
     * selected.
     */
    public Object getSubstitutableValue(String propName, Object modelSpecification)
    {
        final String fcn = "getSubstitutableValue(String,Object)";
        Function _fw = null;
        _fw = _fwTrace.entry(entryOf.Public, fcn);
        Object value = null;
        if (_selectedObject != null)
        {
            value = ((PBasedModel) _selectedObject).getProperty(propName);
        }
        return (_fw.exitFunction(value));
    }

    /**
     * Structural graph events are ignored; only propertyChanged rebuilds the tree.
     */
    public void nodeAdded(PBasedEvent evt)
    {}

    public void nodeRemoved(PBasedEvent evt)
    {}

    public void nodeReplaced(PBasedEvent evt)
    {}

    public void edgeAdded(PBasedEvent evt)
    {}

    public void edgeRemoved(PBasedEvent evt)
    {}

    public void propertyAdded(PBasedEvent evt)
    {}

    public void propertyRemoved(PBasedEvent evt)
    {}

    /**
     * Sits between the JTree, the held-back BasicTreeUI handler in treeMouseListener and the drag
     * recognizer in treeMouseMotionListener, deciding per event whether to forward, select, open,
     * or raise more and paging events.
     */
    public class ToolTipTreeMouseListener extends PresentationAdapter.AdapterMouseListener implements MouseMotionListener
    {

        /**
         * Cleared by click, press and release, so only the first drag event of a gesture adds the
         * node under the mouse to the selection.
         */
        private transient boolean dragInitiated;

        /**
         * Clicks on empty space without shift or control clear the selection before the held-back
         * handler sees the click.
         */
        public void mouseClicked(MouseEvent evt)
        {
            final String fcn = "mouseClicked()";
            Function _fw = null;
            _fw = _fwTraceTTML.entry(entryOf.Public, fcn);
            dragInitiated = false;
            // Clicking outside any row clears the selection
            if (tree.getRowForLocation(evt.getX(), evt.getY()) == -1)
            {
                if (evt.isShiftDown() == false && evt.isControlDown() == false)
                    tree.clearSelection();
            }
            // Pass the event through to the tree's own mouse listener
            if (treeMouseListener != null)
            {
                ((MouseListener) treeMouseListener).mouseClicked(evt);
            }
            super.mouseClicked(evt);
            _fw.exit();
        }

        public void mousePressed(MouseEvent evt)
        {
            final String fcn = "mousePressed()";
            Function _fw = null;
            _fw = _fwTraceTTML.entry(entryOf.Public, fcn);
            dragInitiated = false;
            // Cleared here so mouseReleased can tell whether the forwarded handler toggled a
            // branch during this gesture.
            expandCollapseHasOccurred = false;
            super.mousePressed(evt);
            _fw.exit();
        }

        /**
         * The held-back handler gets its mousePressed call from this method, so expansion and
         * JTree selection happen on release. Non-left buttons and shift or control releases are
         * only forwarded.
         */
        public void mouseReleased(MouseEvent evt)
        {
            final String fcn = "mouseReleased()";
            Function _fw = null;
            _fw = _fwTraceTTML.entry(entryOf.Public, fcn);
            dragInitiated = false;
            if (!(SwingUtilities.isLeftMouseButton(evt)) || evt.isShiftDown() || evt.isControlDown())
            {
                if (treeMouseListener != null)
                {
                    ((MouseListener) treeMouseListener).mousePressed(evt);
                }
            }
            else
            {
                TreePath mousePath =
                        tree.getPathForLocation(evt.getX(), evt.getY());
                // Releasing over empty space or the already active path only forwards, so the
                // model is not selected again.
                if (mousePath == null || mousePath.equals(currentSelectedPath))
                {
                    if (treeMouseListener != null)
                    {
                        ((MouseListener) treeMouseListener).mousePressed(evt);
                    }
                }
                else
                {
                    // The node is cast to PBasedModel, so every node reachable here must be one.
                    PBasedModel tempModel = (PBasedModel) mousePath.getLastPathComponent();
                    if (isMoreNode(tempModel))
                    {
                        moreSelected(mousePath);
                        if (treeMouseListener != null)
                        {
                            ((MouseListener) treeMouseListener).mousePressed(evt);
                        }
                    }
                else if (isPagingMoreNode(tempModel))
                {
                    pagingControlSelected(mousePath);
                    if (treeMouseListener != null)
                    {
                        ((MouseListener) treeMouseListener).mousePressed(evt);
                    }
                }
                else
                {
                    Boolean nodeSelectable = Boolean.FALSE;
                    if (getModel() != null)
                    {
                        // FALSE under "-1033" on the root model makes every node non-selectable; a
                        // missing value defers to the node's own flag.
                        nodeSelectable = (Boolean) ((PBasedModel) getModel()).getProperty("-1033");
                    }
                    if (nodeSelectable != null && !nodeSelectable.booleanValue())
                    {
                        if (treeMouseListener != null)
                        {
                            ((MouseListener) treeMouseListener).mousePressed(evt);
                        }
                    }
                    else
                    {
                        nodeSelectable = (Boolean) tempModel.getProperty("-1033");
                        if (nodeSelectable != null && !nodeSelectable.booleanValue())
                        { // MouseListener will manage expand/collapse
                            if (treeMouseListener != null)
                            {
                                ((MouseListener) treeMouseListener).mousePressed(evt);
                            }
                        }
                        else if (evt.isAltDown() && !CNPGlobalAppContext.isBrowserClient())
                        {
                            // Alt outside a browser client opens the node with request code 1
                            // instead of selecting it.
                            if (treeMouseListener != null)
                            {
                                ((MouseListener) treeMouseListener).mousePressed(evt);
                            }
                            tree.repaint(0);
                            openModel(tempModel);
                        }
                        else
                        {
                            // Plain pick: the active path is updated before forwarding, and
                            // selectModel raises request code 0.
                            currentSelectedPath = mousePath;

                            ((TreeCellRendererAdapter) tree.getCellRenderer()).setActivePath(currentSelectedPath);

                            if (treeMouseListener != null)
                            {
                                ((MouseListener) treeMouseListener).mousePressed(evt);
                            }

                            tree.repaint(0);
                            selectModel(tempModel);
                        }
                    }
                }
                }
            }
            // Runs on every release, whichever branch was taken.
            pushCurrentContext();
            // If the forwarded handler toggled a branch, the cursor stays put and the flag is
            // consumed; otherwise the cursor follows the node under the mouse, or null over empty
            // space.
            if (!expandCollapseHasOccurred)
            {
                TreePath expandPath = tree.getPathForLocation(evt.getX(), evt.getY());
                if (expandPath != null)
                {
                    setCursoredObject(expandPath.getLastPathComponent());
                }
                else
                {
                    setCursoredObject(null);
                }
            }
            else
            {
                expandCollapseHasOccurred = false;
            }
            super.mouseReleased(evt);
            _fw.exit();
        }

        public void mouseEntered(MouseEvent evt)
        {
            if (treeMouseListener != null)
            {
                ((MouseListener) treeMouseListener).mouseEntered(evt);
            }
            super.mouseEntered(evt);
        }

        public void mouseExited(MouseEvent evt)
        {
            if (treeMouseListener != null)
            {
                ((MouseListener) treeMouseListener).mouseExited(evt);
            }
            super.mouseExited(evt);
        }

        public ToolTipTreeMouseListener(JTree tree)
        {
            super();
            final String fcn = "ToolTipTreeMouseListener()";
            Function _fw = null;
            _fw = _fwTraceTTML.entry(entryOf.Public, fcn);
            tree.addMouseMotionListener(this);
            _fw.exit();
        }

        /**
         * In a navigator, dragging over a node other than _selectedObject drops the selected
         * object's path from the selection; the first drag event then adds the node under the
         * mouse. Each drag event is passed to the claimed recognizer, if any.
         */
        public void mouseDragged(MouseEvent e)
        {
            TreePath mousePath = tree.getPathForLocation(e.getX(), e.getY());
            if (mousePath != null)
            {
                if (tree.getSelectionCount() > 0 && isNavigator()
                    && _selectedObject != mousePath.getLastPathComponent())
                {
                    Object[] paths = tree.getSelectionPaths();
                    for (int i = 0; i < paths.length; i++)
                    {
                        TreePath tpath = (TreePath) paths[i];
                        if (_selectedObject == tpath.getLastPathComponent())
                        {
                            tree.removeSelectionPath(tpath);
                            break;
                        }
                    }
                }
                if (!dragInitiated)
                {
                    dragInitiated = true;
                    tree.addSelectionPath(mousePath);
                }
            }
            if (treeMouseMotionListener != null)
                treeMouseMotionListener.mouseDragged(e);
        }

        /**
         * Moves are not passed to the recognizer.
         */
        public void mouseMoved(MouseEvent e)
        {
        }

    }

    public class ToolTipTreeKeyListener extends PresentationAdapter.AdapterKeyListener
    {

        /**
         * Enter only resets the active path; F8 runs the selection logic.
         */
        public void keyPressed(KeyEvent evt)
        {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            {
                enterKeyPress(evt);
            }
            else if (evt.getKeyCode() == KeyEvent.VK_F8)
            {
                selectKeyPressed(evt);
            }
            // F8 skips the superclass call here because selectKeyPressed makes it at its end;
            // other keys reach it once here.
            if (evt.getKeyCode() != KeyEvent.VK_F8)
                super.keyPressed(evt);
        }

        /**
         * Keyboard form of mouseReleased, acting on the JTree's selection instead of the point
         * under the mouse, with the same order of checks: more node, paging node, root and node
         * "-1033" flags, Alt open, then plain select.
         */
        public void selectKeyPressed(KeyEvent evt)
        {
            final String fcn = "selectKeyPressed()";
            Function _fw = null;
            _fw = _fwTraceTTML.entry(entryOf.Public, fcn);
            if (!(evt.isShiftDown()) && !(evt.isControlDown()))
            {
                TreePath selectPath =
                        tree.getSelectionPath();
                if (selectPath == null || selectPath.equals(currentSelectedPath))
                {
                    if (treeKeyListener != null)
                    {
                        ((KeyListener) treeKeyListener).keyPressed(evt);
                    }
                }
                else
                {
                    PBasedModel tempModel = (PBasedModel) selectPath.getLastPathComponent();
                    if (isMoreNode(tempModel))
                    {
                        moreSelected(selectPath);
                        if (treeKeyListener != null)
                        {
                            ((KeyListener) treeKeyListener).keyPressed(evt);
                        }
                    }
                else if (isPagingMoreNode(tempModel))
                {
                    pagingControlSelected(selectPath);
                    if (treeKeyListener != null)
                    {
                        ((KeyListener) treeKeyListener).keyPressed(evt);
                    }
                }
                else
                {
                    Boolean nodeSelectable = Boolean.FALSE;
                    if (getModel() != null)
                    {
                        nodeSelectable = (Boolean) ((PBasedModel) getModel()).getProperty("-1033");
                    }
                    if (nodeSelectable != null && !nodeSelectable.booleanValue())
                    {
                        if (treeKeyListener != null)
                        {
                            ((KeyListener) treeKeyListener).keyPressed(evt);
                        }
                    }
                    else
                    {
                        nodeSelectable = (Boolean) tempModel.getProperty("-1033");
                        if (nodeSelectable != null && !nodeSelectable.booleanValue())
                        { // KeyListener will manage expand/collapse
                            if (treeKeyListener != null)
                            {
                                ((KeyListener) treeKeyListener).keyPressed(evt);
                            }
                        }
                        else if (evt.isAltDown() && !CNPGlobalAppContext.isBrowserClient())
                        {
                            if (treeKeyListener != null)
                            {
                                ((KeyListener) treeKeyListener).keyPressed(evt);
                            }
                            tree.repaint(0);
                            openModel(tempModel);
                        }
                        else
                        {
                            currentSelectedPath = selectPath;

                            ((TreeCellRendererAdapter) tree.getCellRenderer()).setActivePath(currentSelectedPath);

                            if (treeKeyListener != null)
                            {
                                ((KeyListener) treeKeyListener).keyPressed(evt);
                            }

                            tree.repaint(0);
                            selectModel(tempModel);
                        }
                    }
                }
                }
            }
            else
            {
                if (treeKeyListener != null)
                {
                    ((KeyListener) treeKeyListener).keyPressed(evt);
                }
            }
            // Same cursor rule as mouseReleased, driven by the selection path instead of the mouse
            // point.
            if (!expandCollapseHasOccurred)
            {
                TreePath mousePath =
                        tree.getSelectionPath();
                if (mousePath != null)
                {
                    setCursoredObject(mousePath.getLastPathComponent());
                }
                else
                {
                    setCursoredObject(null);
                }
            }
            else
            {
                expandCollapseHasOccurred = false;
            }
            super.keyPressed(evt);
            _fw.exit();
        }

        /**
         * Puts the renderer's active path back to currentSelectedPath, so Enter does not change
         * which node is shown active.
         */
        public void enterKeyPress(KeyEvent evt)
        {
            TreePath mousePath =
                    tree.getSelectionPath();
            if (mousePath != null && !mousePath.equals(currentSelectedPath))
            {
                PBasedModel tempModel = (PBasedModel) mousePath.getLastPathComponent();
            }
            ((TreeCellRendererAdapter) tree.getCellRenderer()).setActivePath(currentSelectedPath);
        }

        /**
         * Adds itself to the tree's key listeners on construction.
         */
        public ToolTipTreeKeyListener(JTree tree)
        {
            super();
            final String fcn = "ToolTipTreeKeyListener()";
            Function _fw = null;
            _fw = _fwTraceTTML.entry(entryOf.Public, fcn);
            tree.addKeyListener(this);
            _fw.exit();
        }

    }

    /**
     * JTree with drag autoscroll, tooltips taken from the renderer when it is a ToolTipRenderer,
     * and two listener kinds held back in TreeAdapter's static slots.
     */
    class ToolTipTree extends JTree implements Autoscroll
    {

        private transient JR_AutoscrollHelper autoscrollHelper;
        private transient int adapterID;

        public ToolTipTree(int theAdapterID)
        {
            final String fcn = "ToolTipTree()";
            Function _fw = null;
            _fw = _fwTraceTT.entry(entryOf.Public, fcn);
            if (_fw.isTracing(classOf.Detail))
            {
                _fw.print("Constructing ToolTipTree for TreeAdapter " + theAdapterID);
            }
            adapterID = theAdapterID;
            // Reset now the tree is built; the TreeAdapter constructor set it just before.
            tempAdapterID = 0;
            TreeAdapter.this.setAccessibilityInfo(this,
                    ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_NAVIGATOR"),
                    ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
                            .getString("ACC_NAVIGATOR_DESCRIPTION"));
            _fw.exit();
        }

        /**
         * The caller's Rectangle is changed in place.
         */
        public void scrollRectToVisible(Rectangle rect)
        {
            // Scroll vertically only
            rect.width = 1;
            super.scrollRectToVisible(rect);
        }

        /**
         * Creates the helper on first use.
         */
        public Insets getAutoscrollInsets()
        {
            if (autoscrollHelper == null)
            {
                autoscrollHelper = new JR_AutoscrollHelper(this);
            }
            return autoscrollHelper.getAutoscrollInsets();
        }

        /**
         * autoscrollHelper is created in getAutoscrollInsets, so this relies on that having run
         * first.
         */
        public void autoscroll(Point cursorLocn)
        {
            autoscrollHelper.autoscroll(cursorLocn);
        }

        // The tree UI's mouse handler is held back here and later driven by ToolTipTreeMouseListener
        public void addMouseListener(MouseListener listener)
        {
            final String fcn = "addMouseListener()";
            Function _fw = null;
            _fw = _fwTraceTT.entry(entryOf.Public, fcn);
            if (tempAdapterID == 0)
            {
                int ownerID = this.adapterID;
            }
            // null is ignored and only an exact class-name match is held back, in the slot
            // registerComponentListeners empties; any other listener, ToolTipTreeMouseListener
            // included, reaches the JTree normally.
            if (listener != null)
            {
                if (listener.getClass().getName().equals("javax.swing.plaf.basic.BasicTreeUI$MouseHandler"))
                {
                    tempMouseListener = listener;
                }
                else
                {
                    super.addMouseListener(listener);
                }
            }
            _fw.exit();
        }

        // Drag gesture recognizers are held back here and later driven by ToolTipTreeMouseListener
        public void addMouseMotionListener(MouseMotionListener listener)
        {
            final String fcn = "addMouseMotionListener()";
            Function _fw = null;
            _fw = _fwTraceTT.entry(entryOf.Public, fcn);
            // Only DragGestureRecognizers are held back; the slot keeps just the latest one until
            // updateComponentFromState claims it.
            if (listener != null)
            {
                if (listener instanceof DragGestureRecognizer)
                {
                    tempMouseMotionListener = listener;
                }
                else
                {
                    super.addMouseMotionListener(listener);
                }
            }
            _fw.exit();
        }

        /**
         * Creation, placement and text of tooltips all come from the renderer when it implements
         * ToolTipRenderer, otherwise from JTree.
         */
        public JToolTip createToolTip()
        {
            if ((TreeAdapter.this.renderer != null) && (TreeAdapter.this.renderer instanceof ToolTipRenderer))
            {
                return ((ToolTipRenderer) TreeAdapter.this.renderer).makeToolTip(this);
            }
            return super.createToolTip();
        }

        public Point getToolTipLocation(MouseEvent evt)
        {
            final String fcn = "getToolTipLocation()";
            Function _fw = null;
            _fw = _fwTraceTT.entry(entryOf.Public, fcn);
            Point location;
            if ((TreeAdapter.this.renderer != null) && (TreeAdapter.this.renderer instanceof ToolTipRenderer))
            {
                location = ((ToolTipRenderer) TreeAdapter.this.renderer).getToolTipPosition(this, evt);
            }
            else
            {
                location = super.getToolTipLocation(evt);
            }
            return (Point) _fw.exitFunction(location);
        }

        public String getToolTipText(MouseEvent evt)
        {
            final String fcn = "getToolTipText()";
            Function _fw = null;
            _fw = _fwTraceTT.entry(entryOf.Public, fcn);
            String tipText = null;
            // A renderer exception is swallowed and leaves null text, which shows no tooltip.
            try
            {
                if ((TreeAdapter.this.renderer != null) && (TreeAdapter.this.renderer instanceof ToolTipRenderer))
                {
                    tipText = ((ToolTipRenderer) TreeAdapter.this.renderer).getToolTipText(this, evt);
                }
                else
                {
                    tipText = super.getToolTipText(evt);
                }
            } catch (Exception e)
            {
            }
            return (String) _fw.exitFunction(tipText);
        }

    }

    // '+' expands and '-' collapses the selected branch
    private class TreeKeyListener implements KeyListener
    {

        public void keyPressed(KeyEvent evt)
        {}

        public void keyReleased(KeyEvent evt)
        {}

        /**
         * The source is cast to ToolTipTree, so this works only on the adapter's own tree; with no
         * selection, typed keys do nothing.
         */
        public void keyTyped(KeyEvent evt)
        {
            ToolTipTree source = (ToolTipTree) evt.getSource();
            char keyChar = evt.getKeyChar();
            TreePath selectPath = source.getSelectionPath();
            if (selectPath != null)
            {
                switch (keyChar)
                {
                case '+':
                    source.expandPath(selectPath);
                    break;
                case '-':
                    source.collapsePath(selectPath);
                    break;
                default:
                    break;
                }
            }
        }

    }
}
