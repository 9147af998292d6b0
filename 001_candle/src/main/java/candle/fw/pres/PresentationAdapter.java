package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * An adapter that shows its model in a Swing component: the component (getComponent) and the one
 * laid out in the workspace (getLayoutComponent), its state properties, the cursored object, the
 * object popup menu built from the object actions, drag and drop, accessibility, and text find.
 * Subclasses turn the model into the component in updateComponentFromModel.
 */
public abstract class PresentationAdapter extends Adapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("PresentationAdapter", "candle.fw.pres", "1.0");

    protected AdapterDnDHelper dndHelper;
    protected MouseListener mouseListener;
    protected KeyListener keyListener;

    private Object cursoredObject;
    private boolean navigator = false;
    private boolean popupEnabled = true;
    private boolean popupRequestIsActive = false;
    private Array previousCriteria = new Array();
    private Object findDialog;

    protected PresentationAdapter() {
    }

    /** The component showing the model. */
    public abstract Object getComponent();

    /** The component laid out in the workspace; the component itself unless a subclass wraps it. */
    public Object getLayoutComponent() {
        return getComponent();
    }

    public Object getProperty(String key) {
        return getState().getProperty(key);
    }

    public Object getProperty(String key, Object def) {
        return getState().getProperty(key, def);
    }

    public void putProperty(String key, Object value) {
        getState().putProperty(key, value);
    }

    /** True when the view pages its request's results. */
    public boolean isRequestPaginationSupported() {
        return false;
    }

    /** True when the view's style may come from a style sheet. */
    public boolean cssSupported() {
        return false;
    }

    /** True for the adapter showing a window's navigator tree. */
    public boolean isNavigator() {
        return navigator;
    }

    public void setNavigator(boolean isNavigator) {
        navigator = isNavigator;
    }

    /** Sets the model and shows it; an adapter that filters it does so where it shows it. */
    public void setModel(PBasedModel theModel) {
        Function f = unit.entry(entryOf.Public, "setModel(PBasedModel)");
        super.setModel(theModel);
        updateComponentFromModel(theModel);
        f.exit();
    }

    /** The model as this adapter shows it; the model itself unless a subclass filters it. */
    public PBasedModel filterModel(PBasedModel theModel) {
        return theModel;
    }

    public void updateComponentFromModel(PBasedModel theModel) {
    }

    public void updateComponentFromState() {
    }

    public void updateModelFromComponent() {
    }

    /**
     * Asks the context for the model: type 0 when an object is selected, 1 when it is opened.
     * notify false only records the request.
     */
    public void raiseModelRequest(PBasedModel theModel, int type, boolean notify) {
        if (notify && context != null)
            context.modelRequested(this, theModel, type);
    }

    /** The object the user last pointed at (the start of a find, the object dragged). */
    public Object getCursor() {
        return cursoredObject;
    }

    public void setCursoredObject(Object o) {
        cursoredObject = o;
    }

    public Object getSelectedObject() {
        return cursoredObject;
    }

    /** Makes this adapter's view the current one of its workspace, the target of its actions. */
    public void pushCurrentContext() {
        if (workspace != null)
            workspace.setCurrentAdapter(this);
    }

    public void repaintComponent() {
        Object c = getComponent();
        if (c instanceof Component)
            ((Component) c).repaint();
    }

    /** Adds the adapter's mouse and key listeners (made here when a subclass made none). */
    public void registerComponentListeners() {
        Object o = getComponent();
        if (!(o instanceof Component))
            return;
        Component c = (Component) o;
        if (mouseListener == null)
            mouseListener = new AdapterMouseListener();
        if (keyListener == null)
            keyListener = new AdapterKeyListener();
        c.removeMouseListener(mouseListener);
        c.addMouseListener(mouseListener);
        c.removeKeyListener(keyListener);
        c.addKeyListener(keyListener);
    }

    public void deregisterComponentListeners() {
        Object o = getComponent();
        if (o instanceof Component) {
            ((Component) o).removeMouseListener(mouseListener);
            ((Component) o).removeKeyListener(keyListener);
        }
    }

    public void cleanup() {
        deregisterComponentListeners();
        if (dndHelper != null)
            dndHelper.cleanup();
        dndHelper = null;
        mouseListener = null;
        keyListener = null;
        cursoredObject = null;
        super.cleanup();
    }

    /** The table an object action runs in: "-4301" this adapter, "WORKSPACE" its workspace. */
    public Hashtable getActionContext() {
        Hashtable table = new Hashtable();
        table.put("-4301", this);
        if (workspace != null)
            table.put("WORKSPACE", workspace);
        return table;
    }

    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
    }

    public void setPopupRequestIsActive(boolean active) {
        popupRequestIsActive = active;
    }

    /** Adds the actions of the view itself (no object under the mouse is selected). */
    protected void buildPopup(MenuDefinition theMenuDef, ActionDispatcher theDispatcher, AdapterInputEvent theEvent) {
        ObjectTypeMgr.addObjectActions(theDispatcher.getActionTable(), theMenuDef, theDispatcher, null, true);
    }

    /** Adds the actions permitted on the selected objects. */
    protected void buildPopup(MenuDefinition theMenuDef, ActionDispatcher theDispatcher, AdapterInputEvent theEvent,
            Typed[] objects) {
        ObjectTypeMgr.addObjectActions(theDispatcher.getActionTable(), theMenuDef, theDispatcher, objects, true);
    }

    /** Builds and shows the popup menu for a popup-trigger mouse event. */
    protected void showPopup(MouseEvent evt) {
        if (!popupEnabled || popupRequestIsActive)
            return;
        Function f = unit.entry(entryOf.Public, "showPopup(MouseEvent)");
        popupRequestIsActive = true;
        try {
            MenuDefinition menu = new MenuDefinition();
            buildPopup(menu, new ActionDispatcher(getActionContext()), new AdapterInputEvent(this, evt));
            if (!menu.isEmpty()) {
                JPopupMenu popup = menu.makePopupMenu();
                popup.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        } finally {
            popupRequestIsActive = false;
        }
        f.exit();
    }

    public void setAccessibilityInfo(JComponent c, String name, String description) {
        AccessibleContext ac = c.getAccessibleContext();
        ac.setAccessibleName(name);
        ac.setAccessibleDescription(description);
    }

    public void setAccessibilityInfoForScrollBar(JScrollBar bar) {
        String direction = bar.getOrientation() == JScrollBar.VERTICAL ? "vertical" : "horizontal";
        bar.getAccessibleContext().setAccessibleName(direction + " scroll bar");
    }

    /** The find criteria used on this view, oldest first. */
    public Array getPreviousCriteria() {
        return previousCriteria;
    }

    /** The Find dialog open on this view, or null. */
    public void setFindDialog(Object dialog) {
        findDialog = dialog;
    }

    public Object getFindDialog() {
        return findDialog;
    }

    /**
     * Text find: looks for criteria.at(0) in the view's content, from cursor (after it when
     * findNext), backwards, ignoring case, wrapping. Moves the cursor to the hit and returns
     * whether there was one. This searches the node names of a tree model; other views override it.
     */
    public boolean findObject(PBasedArray criteria, boolean findNext, Object cursor, boolean backwards,
            boolean ignoreCase, boolean wrap) {
        Function f = unit.entry(entryOf.Public, "findObject(PBasedArray,boolean,Object,boolean,boolean,boolean)");
        // The content searched: the names of a tree's nodes in the order the tree shows them.
        java.util.Vector items = new java.util.Vector();
        PBasedModel m = getModel();
        if (m instanceof candle.fw.model.PBasedTree) {
            candle.fw.model.PBasedTree tree = (candle.fw.model.PBasedTree) m;
            for (java.util.Enumeration e = new candle.fw.model.PBasedGraph.Iterator(tree, tree.getRootNode(),
                    candle.fw.model.PBasedGraph.TO_NODE, true); e.hasMoreElements();)
                items.addElement(e.nextElement());
        }
        String text = String.valueOf(criteria.at(0));
        if (ignoreCase)
            text = text.toLowerCase();
        int n = items.size();
        int step = backwards ? -1 : 1;
        int at = findNext ? items.indexOf(cursor) : -1;
        // A first find starts at the top (the bottom backwards); Find Next just past the cursor.
        int start = at < 0 ? (backwards ? n - 1 : 0) : at + step;
        Object hit = null;
        for (int k = 0; k < n && hit == null; k++) {
            int i = start + k * step;
            if (i < 0 || i >= n) {
                if (!wrap)
                    break;
                i = (i % n + n) % n;
            }
            Object node = items.elementAt(i);
            String name = node instanceof candle.fw.model.PBased
                    ? candle.fw.util.NamedAttributeHelper.resolveText(String.valueOf(((candle.fw.model.PBased) node).getProperty("-1022", "")))
                    : String.valueOf(node);
            if ((ignoreCase ? name.toLowerCase() : name).indexOf(text) >= 0)
                hit = node;
        }
        if (hit != null) {
            setCursoredObject(hit);
            Object c = getComponent();
            if (c instanceof javax.swing.JTree) {
                javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((candle.fw.model.PBasedTree) m).getPathForNode(hit));
                ((javax.swing.JTree) c).setSelectionPath(path);
                ((javax.swing.JTree) c).scrollPathToVisible(path);
            }
        }
        return f.exitFunction(hit != null);
    }

    /** Shows the popup menu on the popup trigger (press or release, by platform). */
    public class AdapterMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent evt) {
        }

        public void mousePressed(MouseEvent evt) {
            if (evt.isPopupTrigger())
                showPopup(evt);
        }

        public void mouseReleased(MouseEvent evt) {
            if (evt.isPopupTrigger())
                showPopup(evt);
        }

        public void mouseEntered(MouseEvent evt) {
        }

        public void mouseExited(MouseEvent evt) {
        }
    }

    /** The adapter's key listener: Ctrl+F runs the action kfw.Find on the view; views add their keys in subclasses. */
    public class AdapterKeyListener implements KeyListener {
        public void keyPressed(KeyEvent evt) {
            PropertySet find = ObjectTypeMgr.getAction("kfw.Find");
            if (evt.getKeyCode() == KeyEvent.VK_F && evt.isControlDown() && find != null
                    && ObjectTypeMgr.actionIsEnabled(getActionContext(), find, null))
                ObjectTypeMgr.executeAction(getActionContext(), find, null);
        }

        public void keyReleased(KeyEvent evt) {
        }

        public void keyTyped(KeyEvent evt) {
        }
    }
}
