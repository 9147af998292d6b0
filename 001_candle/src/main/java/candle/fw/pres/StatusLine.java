/*
 * Shows in an etched-border label the last status reported, each report replacing the previous
 * text; a ResID is looked up through ResString by its string form, and a number is shown as
 * decimal text.
 */
package candle.fw.pres;

import candle.fw.FW_Globals;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The main window's status line: shows the last status reported.
 */
public class StatusLine extends JLabel implements StatusReporter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public StatusLine() {
        // Starts with one space rather than empty text, so the label keeps a line's height before
        // the first report.
        super(" ");
        setBorder(BorderFactory.createEtchedBorder());
    }

    public void reportStatus(ResID resid) {
        reportStatus(ResString.getString(resid.toString()));
    }

    public void reportStatus(String toDisplay) {
        setText(toDisplay);
    }

    public void reportStatus(int status) {
        setText(String.valueOf(status));
    }
}
