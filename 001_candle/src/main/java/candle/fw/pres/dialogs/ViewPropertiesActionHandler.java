package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.TabbedAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The action "Properties" on a view ("-4301" of the action table): an editor with a tab for each
 * edit panel its adapter type names ("-4010"). The panels edit a copy of the view's state (a
 * PBasedModel); the edit definition names the view's short type ("-1021") and holds that copy
 * ("-1029"); the view's result is the edit model. Apply and OK copy the state back into the view
 * and show it once every panel is valid; Cancel drops the copy. A panel that edits the view
 * itself (shouldUpdateState false) gets the view as its definition and state.
 */
public class ViewPropertiesActionHandler extends ActionHandlerAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ViewPropertiesActionHandler", "candle.fw.pres.dialogs", "1.0");

    /** The adapter type of view (the one whose class "-4000" is the view's), or null. */
    static AdapterType typeOf(Object view) {
        for (Enumeration e = AdapterTypeTable.adapterTypes(); view != null && e.hasMoreElements();) {
            AdapterType type = (AdapterType) e.nextElement();
            if (view.getClass().getName().equals(type.getProperty("-4000")))
                return type;
        }
        return null;
    }

    /** Enabled on a view whose type names edit panels. */
    public boolean isEnabled(Hashtable table, Object[] rows, Object[] rowDials, int selectedColumn) {
        AdapterType type = typeOf(table.get("-4301"));
        return type != null && type.getProperty("-4010") instanceof String[];
    }

    /** Runs once, whatever is selected. */
    public void execute(Hashtable table, Object[] rows, Object[] rowDials, int selectedColumn) {
        execute(table, (Object) null, rowDials);
    }

    public void execute(Hashtable table, Object row, Object[] rowDials) {
        Function f = unit.entry(entryOf.Public, "execute(Hashtable,Object,Object[])");
        final PresentationAdapter view = (PresentationAdapter) table.get("-4301");
        AdapterType type = typeOf(view);
        String[] panels = (String[]) type.getProperty("-4010");
        PBasedList paneDefs = new PBasedList();
        for (int i = 0; i < panels.length; i++) {
            PropertySet paneDef = new PropertySet();
            paneDef.putProperty("-1021", panels[i]);
            paneDefs.add(paneDef);
        }
        final PBasedModel copy = new PBasedModel();
        for (Enumeration e = view.getState().propertyElements(); e.hasMoreElements();) {
            PropertyElement pe = (PropertyElement) e.nextElement();
            copy.putProperty(pe.getName(), pe.getValue());
        }
        PropertySet editDef = new PropertySet();
        editDef.putProperty("-1021", type.getShortType());
        editDef.putProperty("-1029", copy);
        final TabbedAdapter tabs = new TabbedAdapter(paneDefs);
        tabs.setAppContext(view.getAppContext());
        tabs.setEditModel(view.getModel());
        tabs.setClient(view, editDef, copy);
        Object c = view.getComponent();
        DialogAdapter dialog = new DialogAdapter(c instanceof Component ? (Container) SwingUtilities.getRoot((Component) c) : null,
                true, DialogAdapter.EditButtonPanel.OK | DialogAdapter.EditButtonPanel.CANCEL | DialogAdapter.EditButtonPanel.APPLY,
                false) {
            /** Writes back and validates every panel; when all are valid the view takes the state (as edited). */
            public void editApply(EditEvent e) {
                tabs.editApply(e);
                if (!tabs.isValidated())
                    return;
                if (tabs.shouldUpdateState()) {
                    for (Object name : Collections.list(view.getState().propertyNames()))
                        if (!copy.containsProperty((String) name))
                            view.getState().removeProperty((String) name);
                    for (Enumeration en = copy.propertyElements(); en.hasMoreElements();) {
                        PropertyElement pe = (PropertyElement) en.nextElement();
                        view.putProperty(pe.getName(), pe.getValue());
                    }
                }
                view.updateComponentFromState();
            }

            public void editOK(EditEvent e) {
                editApply(e);
                if (tabs.isValidated())
                    super.editOK(e);
            }
        };
        dialog.setTitle(String.valueOf(view.getProperty("-1022", type.getShortType())));
        dialog.getClientPane().add((Component) tabs.getComponent());
        tabs.activate();
        JTabbedPane pages = (JTabbedPane) tabs.getComponent();
        for (int i = pages.getTabCount() - 1; i >= 0; i--)
            pages.setSelectedIndex(i); // loads every panel, as each writes back what it shows
        Window w = dialog.getWindow();
        w.pack();
        w.setSize(Math.max(w.getWidth(), 680), Math.max(w.getHeight(), 600));
        w.setLocationRelativeTo(w.getOwner());
        dialog.run();
        tabs.cleanup();
        dialog.cleanup();
        f.exit();
    }
}
