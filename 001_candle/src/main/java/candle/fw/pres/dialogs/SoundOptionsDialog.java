/*
 * Edits one sound setting held in a PBasedPanelDataPool through a modal dialog. The constructor
 * copies the pool's initial values into a name field and two check boxes and lays them out in a
 * three-row grid. Browse and Play both go to actionPerformed, and editOK copies the fields into
 * the pool's current values before handing over to DialogAdapter's own OK handling.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SoundManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The sound a situation's state plays: the sound file (typed, or picked with Browse), Play to
 * hear it, whether it is played, and whether it is protected (kept for this situation when the
 * default sound of the state changes). It shows the pool's initial "Name", "Enable" and
 * "Protect"; OK sets them as the pool's current values, Cancel sets none.
 */
public class SoundOptionsDialog extends DialogAdapter implements ActionListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SoundOptionsDialog", "candle.fw.pres.dialogs", "1.0");

    private PBasedPanelDataPool pool;
    private JTextField name = new JTextField(24);
    private JButton browse;
    private JButton play;
    private JCheckBox enable;
    private JCheckBox protect;

    public SoundOptionsDialog(Frame owner, PBasedPanelDataPool pool) {
        // Modal, with the OK and Cancel flags ORed into one button mask.
        super(owner, true, EditButtonPanel.OK | EditButtonPanel.CANCEL, false);
        Function f = unit.entry(entryOf.Public, "SoundOptionsDialog(Frame,PBasedPanelDataPool)");
        this.pool = pool;
        Bundle bundle = KfwBundle.getBundle();
        setTitle(bundle.getString("SOUND_TITLE"));
        browse = new JButton(bundle.getString("SOUND_BROWSE"));
        play = new JButton(bundle.getString("KFWz002008"));
        // Boolean.TRUE.equals leaves the box unchecked when "Enable" is missing or is not a
        // Boolean; the protect box below works the same way.
        enable = new JCheckBox(bundle.getString("KFWz002006"), Boolean.TRUE.equals(pool.getInitialValue("Enable")));
        protect = new JCheckBox(bundle.getString("SOUND_PROTECT"), Boolean.TRUE.equals(pool.getInitialValue("Protect")));
        Object initial = pool.getInitialValue("Name");
        // With no "Name" in the pool the field shows the bundle's text, so pressing OK stores that
        // text as the name.
        name.setText(initial == null ? bundle.getString("KFWj149") : initial.toString());
        browse.addActionListener(this);
        play.addActionListener(this);
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 0;
        p.add(new JLabel(bundle.getString("SOUND_FILE")), gc);
        p.add(name, gc);
        p.add(browse, gc);
        p.add(play, gc);
        // Rows 1 and 2 span the four cells of row 0 (label, name, Browse, Play), and gridwidth
        // stays 4 for row 2.
        gc.gridy = 1;
        gc.gridwidth = 4;
        p.add(enable, gc);
        gc.gridy = 2;
        p.add(protect, gc);
        getClientPane().add(p);
        // Packing after every component is added sizes the dialog to fit them.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        f.exit();
    }

    public void actionPerformed(ActionEvent e) {
        // Only play and browse have this listener, so any other source is browse.
        if (e.getSource() == play) {
            SoundManager.playSound(name.getText().trim(), true);
        } else {
            JFileChooser chooser = new JFileChooser();
            // Cancelling the chooser leaves the typed name unchanged.
            if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
                name.setText(chooser.getSelectedFile().getPath());
        }
    }

    public void editOK(EditEvent e) {
        // Trimmed the same way Play trims it, so the stored name is the one that was heard.
        pool.setCurrentValue("Name", name.getText().trim());
        pool.setCurrentValue("Enable", Boolean.valueOf(enable.isSelected()));
        pool.setCurrentValue("Protect", Boolean.valueOf(protect.isSelected()));
        // The values are in the pool before DialogAdapter handles OK.
        super.editOK(e);
    }
}
