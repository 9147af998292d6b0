/*
 * Edits a situation's action settings on the editor's shared model. updateFromEditState copies the
 * command and three flags into the text field and check boxes, and updateStateFromComponent copies
 * them back. FLAGS, the flags array and the check box labels are tied by index. Whether editing is
 * allowed comes from SituationAdvicePanel.modifiable, so this tab and the Advice tab go read only
 * under the same condition.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Action tab of the situation editor: the system command ("-17009") run when the situation
 * is true, and whether it runs for each item that makes it true ("-17010"), at each interval it
 * stays true ("-17011") and on the server rather than on the managed system ("-17012"). Read only
 * unless the situation may be modified.
 */
public class SituationActionPanel extends EditAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SituationActionPanel", "candle.fw.pres.dialogs", "1.0");

    /**
     * Each id also builds its label's resource key by being appended to "SITACTION", giving for
     * example "SITACTION-17010", so a new flag needs a matching bundle entry.
     */
    private static final String[] FLAGS = {"-17010", "-17011", "-17012"};

    private JPanel basePane = new JPanel(new BorderLayout());
    private JTextField command = new JTextField(40);
    private JCheckBox[] flags = new JCheckBox[FLAGS.length];

    public SituationActionPanel() {
        Bundle bundle = KfwBundle.getBundle();
        command.setBorder(BorderFactory.createTitledBorder(bundle.getString("SITACTION_COMMAND")));
        JPanel options = new JPanel(new GridLayout(FLAGS.length, 1));
        for (int i = 0; i < FLAGS.length; i++)
            options.add(flags[i] = new JCheckBox(bundle.getString("SITACTION" + FLAGS[i])));
        basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        basePane.add(command, BorderLayout.NORTH);
        basePane.add(options, BorderLayout.CENTER);
    }

    public void updateFromEditState() {
        Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        PBasedModel model = getEditModel();
        boolean modifiable = SituationAdvicePanel.modifiable(model);
        command.setText((String) model.getProperty("-17009", ""));
        command.setEditable(modifiable);
        for (int i = 0; i < FLAGS.length; i++) {
            // Only Boolean.TRUE checks a box, so a missing value or any other value shows
            // unchecked.
            flags[i].setSelected(Boolean.TRUE.equals(model.getProperty(FLAGS[i])));
            flags[i].setEnabled(modifiable);
        }
        f.exit();
    }

    public void updateStateFromComponent() {
        PBasedModel model = getEditModel();
        // When the tab is not active or there is no model, the model keeps its current values.
        if (!isActive() || model == null)
            return;
        // The command is trimmed on the way back. Every flag is written as a Boolean, so a flag
        // that was absent becomes Boolean.FALSE after this runs, even on a read-only tab.
        model.putProperty("-17009", command.getText().trim());
        for (int i = 0; i < FLAGS.length; i++)
            model.putProperty(FLAGS[i], Boolean.valueOf(flags[i].isSelected()));
    }

    public ResourceGroup createResourceGroup() {
        ResourceGroup group = new ResourceGroup("TAKEACTION");
        putProperty("-1031", group);
        return group;
    }

    public Object getComponent() {
        return basePane;
    }
}
