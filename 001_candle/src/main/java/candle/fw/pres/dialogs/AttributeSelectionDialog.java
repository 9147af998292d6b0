package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picks the attributes of new condition columns: the attribute groups (tables) of the
 * application's catalogue on the left, the visible attributes of the chosen group on the right
 * (several may be picked). Attributes already in the table are shown in bold. A situation takes at
 * most 50 conditions in all unless setAllSelectable; a multi-row table's attributes are left out
 * once the table has a column of another multi-row table (setMultiRowAllowed). After a modal run,
 * getSelectedAttributes gives the picked attributes, null when cancelled.
 */
public class AttributeSelectionDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("AttributeSelectionDialog", "candle.fw.pres.dialogs", "1.0");

    /** The most conditions a situation takes. */
    public static final int MAX_CONDITIONS = 50;

    private String app;
    private PBasedTable table;
    private boolean situation;
    private boolean allSelectable = false;
    private boolean singleGroup = false;
    private String restriction;
    private boolean multiRowAllowed = true;
    private String multiRowTable;
    private Array preselects = new Array();
    private DefaultListModel groups = new DefaultListModel();
    private DefaultListModel attrs = new DefaultListModel();
    private JList groupList = new JList(groups);
    private JList attrList = new JList(attrs);
    private Vector selected;

    /**
     * @param app the application's affinity, whose catalogue is shown
     * @param table the table the columns go into
     */
    public static AttributeSelectionDialog make(Container parent, String app, PBasedTable table, boolean isQuery,
            boolean isSituation, String situationName) {
        return new AttributeSelectionDialog(parent, app, table, isQuery, isSituation, situationName);
    }

    private AttributeSelectionDialog(Container parent, String app, PBasedTable table, boolean isQuery,
            boolean isSituation, String situationName) {
        super(parent, true, EditButtonPanel.OK | EditButtonPanel.CANCEL, true);
        Function f = unit.entry(entryOf.Public, "AttributeSelectionDialog(...)");
        Bundle bundle = KfwBundle.getBundle();
        this.app = app;
        this.table = table;
        this.situation = isSituation;
        setTitle(bundle.getString("ATTR_SELECT_TITLE") + (situationName == null ? "" : " - " + situationName));
        groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groupList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean fc) {
                return super.getListCellRendererComponent(l, ((Pair) v).second, i, s, fc);
            }
        });
        groupList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting())
                    showGroup();
            }
        });
        attrList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        attrList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean fc) {
                Component c = super.getListCellRendererComponent(l, caption((PBased) v), i, s, fc);
                if (inTable((PBased) v))
                    c.setFont(c.getFont().deriveFont(Font.BOLD));
                return c;
            }
        });
        java.awt.Container pane = getClientPane();
        javax.swing.JPanel lists = new javax.swing.JPanel(new GridLayout(1, 2, 5, 0));
        JScrollPane g = new JScrollPane(groupList);
        g.setBorder(BorderFactory.createTitledBorder(bundle.getString("ATTR_SELECT_GROUPS")));
        JScrollPane a = new JScrollPane(attrList);
        a.setBorder(BorderFactory.createTitledBorder(bundle.getString("ATTR_SELECT_ITEMS")));
        lists.add(g);
        lists.add(a);
        lists.setPreferredSize(new Dimension(520, 320));
        pane.add(lists);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        f.exit();
    }

    private static String caption(PBased attr) {
        return String.valueOf(attr.getProperty("-16009", attr.getProperty("-1022", "")));
    }

    /** Whether a column of the table already is this attribute (by preselected table and caption). */
    private boolean inTable(PBased attr) {
        return preselects.contains(new Pair(attr.getProperty("-16000"), attr.getProperty("-16009")));
    }

    /** Only one group's attributes may be picked (a column function keeps the formula to one table). */
    public void setSingleGroupRestricted(boolean restricted) {
        singleGroup = restricted;
    }

    /**
     * Only the attributes of group may be picked, whether it is the situation's own group
     * (needGroup false) or the one its first condition set.
     */
    public void setGroupRestriction(String group, boolean needGroup) {
        restriction = group;
    }

    /** No limit on the number picked. */
    public void setAllSelectable() {
        allSelectable = true;
    }

    /** Whether a multi-row table other than multiRowTable may be picked from. */
    public void setMultiRowAllowed(boolean allowed, String multiRowTable) {
        multiRowAllowed = allowed;
        this.multiRowTable = multiRowTable;
    }

    /** The columns already in the table: Pairs (group, caption). */
    public void setPreselects(Array pairs) {
        preselects = pairs == null ? new Array() : pairs;
    }

    /** The groups offered: Pairs (id, name). */
    public void setGroupList(Array pairs, boolean replace) {
        if (replace)
            groups.clear();
        addToGroupList(pairs);
    }

    /** The groups of the application that situations can use. */
    public void setGroups() {
        setGroups(situation);
    }

    /** The groups of the application: those situations can use, else those queries can. */
    public void setGroups(boolean forSituations) {
        Function f = unit.entry(entryOf.Public, "setGroups(boolean)");
        groups.clear();
        addToGroupList(Attribute.getAttributeGroupNamesWithConstraints(app, null, !forSituations));
        f.exit();
    }

    /** Adds groups (names, or Pairs (id, name)) not yet offered, keeping to the restrictions. */
    public void addToGroupList(Array more) {
        String only = restriction;
        if (singleGroup && table != null && table.getColumnCount() > 0)
            only = (String) ((PBased) table.getColumn(0)).getProperty("-16000");
        for (int i = 0; more != null && i < more.size(); i++) {
            Object g = more.at(i);
            Pair p = g instanceof Pair ? (Pair) g : new Pair(String.valueOf(g), String.valueOf(g));
            if ((only == null || only.equals(p.first)) && !groups.contains(p))
                groups.addElement(p);
        }
        if (groupList.getSelectedIndex() < 0 && groups.size() > 0)
            groupList.setSelectedIndex(0);
    }

    private void showGroup() {
        attrs.clear();
        Pair g = (Pair) groupList.getSelectedValue();
        if (g == null)
            return;
        Array all = Attribute.getAttributesInGroup(app, String.valueOf(g.first), true);
        for (int i = 0; i < all.size(); i++) {
            Attribute a = (Attribute) all.at(i);
            boolean otherMultiRow = !multiRowAllowed && a.isMultiRowTable() && !String.valueOf(g.first).equals(multiRowTable);
            if (a.isVisible() && !otherMultiRow)
                attrs.addElement(a);
        }
    }

    /** The attributes picked, null when the dialog was cancelled. */
    public Vector getSelectedAttributes() {
        return selected;
    }

    /** Takes the picked attributes, unless they pass the 50 conditions of a situation. */
    public void editOK(EditEvent e) {
        List picked = attrList.getSelectedValuesList();
        int free = MAX_CONDITIONS - (table == null ? 0 : table.getColumnCount());
        if (situation && !allSelectable && picked.size() > free) {
            ResourceBundle msgs = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
            setStatus(FixMessageFormat.format(msgs.getString("SITPASTE_ERR_MAXEDOUT"), new Object[] {"" + MAX_CONDITIONS}));
            return;
        }
        selected = new Vector(picked);
        super.editOK(e);
    }

    public void editCancel(EditEvent e) {
        selected = null;
        super.editCancel(e);
    }
}
