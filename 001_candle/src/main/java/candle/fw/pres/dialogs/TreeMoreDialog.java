package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asked before a large navigator branch opens: the branch has count children; the user picks how
 * many to show at a time (OK) or does not open it (Cancel).
 */
public class TreeMoreDialog extends DialogAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private JSpinner pageSize;
    private boolean ok = false;

    public TreeMoreDialog(Component parent, String title, int count, int thePageSize) {
        super((Container) parent, true, EditButtonPanel.OK | EditButtonPanel.CANCEL, false);
        setTitle(title);
        int max = Math.max(1, count);
        pageSize = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(thePageSize, max)), 1, max, 1));
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(FixMessageFormat.format(ResString.getString("TREEMORE_TEXT"),
                new Object[] { Integer.valueOf(count) })), BorderLayout.NORTH);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        row.add(new JLabel(ResString.getString("TREEMORE_PAGESIZE") + " "));
        row.add(pageSize);
        panel.add(row, BorderLayout.CENTER);
        getClientPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
    }

    public void setLocation(int x, int y) {
        dialog.setLocation(x, y);
    }

    public void editOK(EditEvent e) {
        try {
            pageSize.commitEdit(); // a size typed but not yet entered
        } catch (java.text.ParseException x) {
            // no size: the last one stays
        }
        ok = true;
        super.editOK(e);
    }

    public boolean okPressed() {
        return ok;
    }

    public int getPageSize() {
        return ((Number) pageSize.getValue()).intValue();
    }
}
