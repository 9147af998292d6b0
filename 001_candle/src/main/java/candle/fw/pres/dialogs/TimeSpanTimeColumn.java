package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

/**
 * A time column offered by the time span dialog: the caption shown in its column lists and the
 * "#TABLE.COLUMN" attribute name the time span predicate is built on.
 */
public class TimeSpanTimeColumn {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TimeSpanTimeColumn", "candle.fw.pres.dialogs", "1.0");

    private String displayName;
    private String attributeName;

    public TimeSpanTimeColumn(String display, String attr) {
        displayName = display;
        attributeName = attr;
    }

    public String displayName() {
        return displayName;
    }

    public void setDisplayName(String display) {
        displayName = display;
    }

    public String attributeName() {
        return attributeName;
    }

    /** The caption, as the column lists show it. */
    public String toString() {
        return displayName;
    }
}
