/*
 * Renders every JTree row with one reused JLabel. getTreeCellRendererComponent works out the text,
 * icon, tooltip and font for the node and records the selected and active flags in fields.
 * paintComponent, which runs next for the same row, reads those fields to underline the active
 * node. The text and icon come from a PBased node's own properties first, then from its resource
 * group, then from the default icons of an internal DefaultTreeCellRenderer.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Map;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Draws a tree node: its name ("-1022"), its icon ("-3007", else its resource group's "-1031",
 * else the look's leaf or folder), the active node (the one whose workspace is open) underlined, and the
 * state of a monitored object: a dot of its severity's colour on the icon and its open events as
 * the node's flyover text. Shared nodes (several parents) are shown in italics when augmentation
 * is on.
 */
public class TreeCellRendererAdapter extends JLabel implements TreeCellRenderer {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /**
     * This renderer is never added to a tree; it only supplies selection colours and the leaf,
     * open and closed icons.
     */
    protected DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
    /**
     * Set on each render call and read afterwards by paintComponent for the same row.
     */
    protected boolean activeNodeBeingRendered = false;
    protected boolean selectedNodeBeingRendered = false;
    protected Adapter adapter;
    private TreePath activePath;
    private boolean sharedNodeAugmentation = false;

    public TreeCellRendererAdapter() {
        // Transparent by default so unselected rows show the tree's background.
        setOpaque(false);
    }

    public TreeCellRendererAdapter(Adapter theAdapter) {
        this();
        adapter = theAdapter;
    }

    public void setComponentAdapter(Adapter theAdapter) {
        adapter = theAdapter;
    }

    public void enableSharedNodeAugmentation(boolean on) {
        sharedNodeAugmentation = on;
    }

    /** The path of the active node, or null. */
    public void setActivePath(TreePath path) {
        activePath = path;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Font font = tree.getFont();
        Icon icon = null;
        String text = String.valueOf(value);
        String tip = null;
        boolean shared = false;
        if (value instanceof PBased) {
            PBased node = (PBased) value;
            Object name = node.getProperty("-1022");
            ResourceGroup group = (ResourceGroup) node.getProperty("-1031");
            if (name == null && group != null)
                name = group.getText();
            text = name == null ? text : String.valueOf(name);
            icon = (Icon) node.getProperty("-3007");
            if (icon == null && group != null)
                icon = group.getIcon();
            Object severity = node.getProperty(Context.OBJECT_SEVERITY);
            Threshold state = severity instanceof Integer ? ThresholdMap.getThreshold((Integer) severity, true) : null;
            // Only a positive severity with a known threshold marks the node; severity 0 leaves
            // the icon and tooltip plain.
            if (state != null && ((Integer) severity).intValue() > 0) {
                // A node without its own icon still gets a dot, drawn over the default leaf or
                // folder icon.
                icon = new StateIcon(icon == null ? defaultIcon(leaf, expanded) : icon, state.backgroundColor());
                tip = eventText(node, state);
            }
            if (sharedNodeAugmentation && tree.getModel() instanceof TreeModelAdapter) {
                TreeModelAdapter model = (TreeModelAdapter) tree.getModel();
                // A count above one parent marks the node as shared.
                shared = model.getTree() != null && model.getTree().parentNodeCount(value, true) > 1;
            }
        }
        setIcon(icon == null ? defaultIcon(leaf, expanded) : icon);
        setText(text);
        // A null tip is set too, because the same label serves every row and would otherwise keep
        // the previous node's events.
        setToolTipText(tip);
        selectedNodeBeingRendered = selected;
        // Only the node equal to the active path's last component is underlined, not its
        // ancestors.
        activeNodeBeingRendered = activePath != null && activePath.getLastPathComponent().equals(value);
        setFont(font == null || !shared ? font : font.deriveFont(Font.ITALIC));
        // Opaque only when selected, so the selection background fills the label.
        setOpaque(selected);
        setBackground(selected ? defaultRenderer.getBackgroundSelectionColor() : tree.getBackground());
        setForeground(selected ? defaultRenderer.getTextSelectionColor() : defaultRenderer.getTextNonSelectionColor());
        setEnabled(tree.isEnabled());
        return this;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (activeNodeBeingRendered && getText() != null) {
            // The underline starts after the icon and gap, so a 16-pixel icon with a 4-pixel gap
            // starts it at x 20, and it spans the text's width two pixels above the bottom.
            int x = getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap();
            int y = getHeight() - 2;
            g.setColor(getForeground());
            g.drawLine(x, y, x + getFontMetrics(getFont()).stringWidth(getText()), y);
        }
    }

    /** "state: event, event, ..." for the events ("-1029") held by the node. */
    private static String eventText(PBased node, Threshold state) {
        // The state's name comes first, then each event as id (sourceId), the first after ": " and
        // the rest after ", ". For a state named S and events a from x and b from y this gives "S:
        // a (x), b (y)"; with no event map it gives just "S".
        StringBuffer b = new StringBuffer(state.name());
        Object events = node.getProperty("-1029");
        if (events instanceof Map) {
            String sep = ": ";
            for (Enumeration e = ((Map) events).elements(); e.hasMoreElements();) {
                // Each map element is a Pair whose second value lists events; a null list adds
                // nothing.
                Sequence list = (Sequence) ((Pair) e.nextElement()).second;
                for (int i = 0; list != null && i < list.size(); i++) {
                    MappedEvent ev = (MappedEvent) list.at(i);
                    b.append(sep).append(ev.id).append(" (").append(ev.sourceId).append(')');
                    sep = ", ";
                }
            }
        }
        return b.toString();
    }

    private Icon defaultIcon(boolean leaf, boolean expanded) {
        return leaf ? defaultRenderer.getLeafIcon() : expanded ? defaultRenderer.getOpenIcon() : defaultRenderer.getClosedIcon();
    }

    /** An icon with a dot of the state's colour in its lower left corner. */
    static class StateIcon implements Icon {
        private Icon base;
        private Color color;

        StateIcon(Icon base, Color color) {
            this.base = base;
            this.color = color;
        }

        public int getIconWidth() {
            // At least 8 pixels each way, so the 8-pixel dot fits even on a smaller base icon.
            return Math.max(base.getIconWidth(), 8);
        }

        public int getIconHeight() {
            return Math.max(base.getIconHeight(), 8);
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            base.paintIcon(c, g, x, y);
            int h = getIconHeight();
            g.setColor(color);
            // For a 16-pixel-high icon the dot covers y+8 to y+16, at the left edge.
            g.fillOval(x, y + h - 8, 8, 8);
            g.setColor(Color.darkGray);
            g.drawOval(x, y + h - 8, 8, 8);
        }

        public Color getColor() {
            return color;
        }
    }
}
