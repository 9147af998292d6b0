/*
 * Shows and edits a situation's advice text on the editor's shared model, copying it into a
 * word-wrapping text area and back. The class also holds the modifiable test that the Action tab
 * uses, so both tabs go read only under the same condition.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Advice tab of the situation editor: the advice ("-17004") shown to the operator when the
 * situation is true. Read only unless the situation may be modified.
 */
public class SituationAdvicePanel extends EditAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SituationAdvicePanel", "candle.fw.pres.dialogs", "1.0");

    private JPanel basePane = new JPanel(new BorderLayout());
    private JTextArea advice = new JTextArea(8, 40);

    public SituationAdvicePanel() {
        advice.setLineWrap(true);
        advice.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(advice);
        scroll.setBorder(BorderFactory.createTitledBorder(KfwBundle.getBundle().getString("SITADVICE_TEXT")));
        basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        basePane.add(scroll, BorderLayout.CENTER);
    }

    public void updateFromEditState() {
        Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        PBasedModel model = getEditModel();
        // A missing advice property shows as an empty text area.
        advice.setText((String) model.getProperty("-17004", ""));
        advice.setEditable(modifiable(model));
        f.exit();
    }

    /** Whether the situation ("-1036") and the editor allow changes. */
    static boolean modifiable(PBasedModel model) {
        // Each property counts as TRUE when absent, so only a value present and not Boolean.TRUE
        // makes the tab read only. For example, "-1036" set to FALSE gives read only even when the
        // editor allows changes.
        return Boolean.TRUE.equals(model.getProperty("-1036", Boolean.TRUE))
                && Boolean.TRUE.equals(model.getProperty("SituationPropertiesDialog.situationModifyAllowed", Boolean.TRUE));
    }

    public void updateStateFromComponent() {
        PBasedModel model = getEditModel();
        // The text is written back untrimmed, unlike the Action tab's command, and only while the
        // tab is active and has a model.
        if (isActive() && model != null)
            model.putProperty("-17004", advice.getText());
    }

    public ResourceGroup createResourceGroup() {
        ResourceGroup group = new ResourceGroup("SITADVICE");
        putProperty("-1031", group);
        return group;
    }

    public Object getComponent() {
        return basePane;
    }
}
