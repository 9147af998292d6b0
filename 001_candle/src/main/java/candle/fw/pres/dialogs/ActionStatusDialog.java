package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress of an action run on several situations in turn (delete, start, stop...): the
 * situation being worked on and the part done. The worker asks wasPaused, wasResumed and
 * wasCanceled between situations; Pause, Resume and Cancel set them.
 */
public class ActionStatusDialog extends JDialog implements ActionListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ActionStatusDialog", "candle.fw.pres.dialogs", "1.0");

    private static final Bundle bundle = KfwBundle.getBundle();

    private JLabel text = new JLabel(" ");
    private JProgressBar bar = new JProgressBar(0, 100);
    private JButton pause = new JButton(bundle.getString("ACTSTAT_PAUSE"));
    private JButton resume = new JButton(bundle.getString("ACTSTAT_RESUME"));
    private JButton cancel = new JButton(bundle.getString("ACTSTAT_CANCEL"));
    private volatile boolean paused = false;
    private volatile boolean resumed = false;
    private volatile boolean canceled = false;

    public ActionStatusDialog(Dialog owner, String title) {
        super(owner, title, false);
        build();
    }

    public ActionStatusDialog(Frame owner, String title) {
        super(owner, title, false);
        build();
    }

    private void build() {
        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        center.add(text, BorderLayout.NORTH);
        bar.setStringPainted(true);
        center.add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(pause);
        buttons.add(resume);
        buttons.add(cancel);
        resume.setEnabled(false);
        pause.addActionListener(this);
        resume.addActionListener(this);
        cancel.addActionListener(this);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Shows that percent is done and the action is now at situation name (any thread). */
    public void updateProgress(final int percent, final String action, final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.setText(action + ": " + name);
                bar.setValue(percent);
            }
        });
    }

    /** Pause was pressed and Resume not since. */
    public boolean wasPaused() {
        return paused;
    }

    /** Resume was pressed since the last Pause. */
    public boolean wasResumed() {
        return resumed;
    }

    public boolean wasCanceled() {
        return canceled;
    }

    public void actionPerformed(ActionEvent e) {
        paused = e.getSource() == pause;
        resumed = e.getSource() == resume;
        canceled |= e.getSource() == cancel;
        pause.setEnabled(!paused && !canceled);
        resume.setEnabled(paused);
        cancel.setEnabled(!canceled);
    }
}
