package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.ModelEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * A properties dialog: a navigator (a tree of the objects, with the toolbar its buildToolBar()
 * gives, if it has one) on the left and a pane on the right (slot 1: the edit adapter of the
 * selected object, or a helper panel), with a status line under them. Selecting an object in the
 * navigator calls modelSelected.
 */
public class BasePropertiesDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("BasePropertiesDialog", "candle.fw.pres.dialogs", "1.0");

    private JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private JPanel navigatorPane = new JPanel(new BorderLayout());
    private JLabel status;
    private int statusTextMax = 0;
    private PresentationAdapter navigator;
    private PresentationAdapter[] slots = new PresentationAdapter[2];
    private EditAdapter editAdapter;

    /**
     * @param buttons the standard buttons (see DialogAdapter), 0 to set them later
     * @param statusLine whether the dialog has a status line
     * @param client unused: the object whose properties are edited is given by the navigator
     */
    public BasePropertiesDialog(Container parent, boolean modal, int buttons, boolean statusLine, Object client) {
        super(parent, modal, buttons, false);
        split.setLeftComponent(navigatorPane);
        split.setRightComponent(new JPanel());
        getClientPane().add(split, BorderLayout.CENTER);
        if (statusLine) {
            status = new JLabel(" ");
            getClientPane().add(status, BorderLayout.SOUTH);
        }
        dialog.setSize(820, 600);
        dialog.setLocationRelativeTo(parent);
    }

    /** The window itself, the parent of the dialogs it opens. */
    public Object getLayoutComponent() {
        return dialog;
    }

    public PresentationAdapter getNavigatorAdapter() {
        return navigator;
    }

    /** Shows adapter as the navigator; its selections reach modelSelected. */
    public void setNavigatorAdapter(PresentationAdapter adapter) {
        Function f = unit.entry(entryOf.Public, "setNavigatorAdapter(PresentationAdapter)");
        navigator = adapter;
        slots[0] = adapter;
        navigatorPane.removeAll();
        adapter.registerComponentListeners();
        new Context(null, adapter, null) {
            public void modelRequested(Adapter a, PBasedModel requested, int type) {
                if (type == 0)
                    modelSelected(new ModelEvent(BasePropertiesDialog.this, requested));
            }
        };
        try {
            Object tools = adapter.getClass().getMethod("buildToolBar").invoke(adapter);
            if (tools instanceof ToolBarAdapter)
                navigatorPane.add((Component) ((ToolBarAdapter) tools).getComponent(), BorderLayout.NORTH);
        } catch (ReflectiveOperationException e) {
            // a navigator without a toolbar
        }
        navigatorPane.add((Component) adapter.getLayoutComponent(), BorderLayout.CENTER);
        f.exit();
    }

    public PBasedModel getNavigatorModel() {
        return navigator == null ? null : navigator.getModel();
    }

    public void setNavigatorModel(PBasedModel model) {
        navigator.setModel(model);
    }

    /** A navigator object was selected; nothing by default. */
    public void modelSelected(ModelEvent event) {
    }

    /** The edit adapter shown, or null. */
    public Adapter getEditAdapter(CNPAppContext ctx) {
        return editAdapter;
    }

    /** Shows adapter in slot 1 as the edit adapter; null drops the edit adapter. */
    public void setEditAdapter(EditAdapter adapter) {
        if (adapter == null)
            removePresentationAdapter(editAdapter);
        editAdapter = adapter;
        if (adapter != null)
            setPresentationAdapter(adapter, 1);
    }

    public void removeEditAdapter() {
        removePresentationAdapter(editAdapter);
        editAdapter = null;
    }

    public PresentationAdapter getPresentationAdapter(int slot) {
        return slots[slot];
    }

    public void setPresentationAdapter(PresentationAdapter adapter, int slot) {
        slots[slot] = adapter;
        if (slot == 1)
            split.setRightComponent((Component) adapter.getLayoutComponent());
    }

    /** Takes adapter out of its slot (not the navigator); null does nothing. */
    public void removePresentationAdapter(PresentationAdapter adapter) {
        if (adapter != null && slots[1] == adapter) {
            slots[1] = null;
            split.setRightComponent(new JPanel());
        }
    }

    /** Takes every adapter out of the right pane, ending the edit adapter. */
    public void removeAndEndAllAdapters() {
        if (editAdapter != null)
            editAdapter.end();
        removePresentationAdapter(slots[1]);
    }

    /** A helper panel titled title showing the page at url. */
    public PanelAdapter createHelperPanel(String title, String url) {
        return createHelperPanel(title, url, null);
    }

    /** A helper panel titled title showing text (a page when text is a URL). */
    public PanelAdapter createHelperPanel(String title, String text, Object unused) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        JScrollPane scroll = new JScrollPane(pane);
        scroll.setBorder(javax.swing.BorderFactory.createTitledBorder(title));
        PanelAdapter helper = new PanelAdapter(scroll);
        helper.putProperty("HELPER_PANE", pane);
        setHelperText(helper, text);
        return helper;
    }

    /** Shows text (a page when text is a URL) in the helper panel. */
    public void setHelperText(PanelAdapter helper, String text) {
        JEditorPane pane = (JEditorPane) helper.getProperty("HELPER_PANE");
        try {
            pane.setPage(new URL(text));
        } catch (Exception notURL) {
            pane.setContentType("text/plain");
            pane.setText(text == null ? "" : text);
        }
    }

    public void setStatus(String text) {
        if (status != null) {
            if (text != null && statusTextMax > 0 && text.length() > statusTextMax)
                text = text.substring(0, statusTextMax);
            status.setText(text == null || text.length() == 0 ? " " : text);
        }
    }

    /** Status texts are cut to max characters (0: not cut). */
    public void setStatusTextMax(int max) {
        statusTextMax = max;
    }

    public void setStatusColor(Color c) {
        if (status != null)
            status.setForeground(c);
    }

    public Color getStatusColor() {
        return status == null ? null : status.getForeground();
    }

    /** Whether the user may move the border between navigator and pane. */
    public void setSplittable(boolean splittable) {
        split.setEnabled(splittable);
    }

    /** Lays the panes out again after a change. */
    public void layout(boolean repaint) {
        Runnable r = new Runnable() {
            public void run() {
                split.revalidate();
                if (repaint)
                    split.repaint();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        removeAndEndAllAdapters();
        if (navigator != null)
            navigator.cleanup();
        navigator = null;
        slots[0] = null;
        editAdapter = null;
        super.cleanup();
        f.exit();
    }
}
