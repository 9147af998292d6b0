package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.kjr.util.Threshold;

/**
 * A table cell showing a severity as its state (threshold).
 */
public class SeverityCell implements Comparable<SeverityCell> {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private int severity;

    public SeverityCell(int severity) {
        this.severity = severity;
    }

    /** The state of the severity (the nearest one below when it has none of its own). */
    public Threshold getThreshold() {
        return ThresholdMap.getThreshold(Integer.valueOf(severity), true);
    }

    public int compareTo(SeverityCell o) {
        return Integer.compare(severity, o.severity);
    }

    public String toString() {
        Threshold t = getThreshold();
        return t == null ? String.valueOf(severity) : t.name();
    }
}
