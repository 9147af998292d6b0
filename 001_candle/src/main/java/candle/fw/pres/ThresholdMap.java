package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.kjr.util.Threshold;

import java.awt.Color;
import java.util.BitSet;

/**
 * The states (thresholds) situations and objects can be in, by severity: 1 Informational,
 * 25 Minor, 30 Warning, 90 Critical (0 is no state). Each may be forwarded as a TEC event.
 */
public class ThresholdMap {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static final Threshold[] thresholds = {
        make("Informational", new Color(80, 140, 255), 1, Threshold.TEC_EVENTS_SET),
        make("Minor", Color.cyan, 25, Threshold.TEC_EVENTS_SET),
        make("Warning", Color.yellow, 30, Threshold.TEC_EVENTS_SET),
        make("Critical", Color.red, 90, Threshold.TEC_EVENTS_SET) };

    private static Threshold make(String id, Color background, int severity, BitSet flags) {
        return new Threshold(id, ResString.getString("STATE_" + id.toUpperCase()), background, Color.black, severity,
                null, (BitSet) flags.clone());
    }

    /** The state of that severity, or null. */
    public static Threshold getThreshold(int severity) {
        return getThreshold(Integer.valueOf(severity), false);
    }

    /** The state of that severity; with nearest, else the most severe state below it; else null. */
    public static Threshold getThreshold(Integer severity, boolean nearest) {
        Threshold found = null;
        for (int i = 0; i < thresholds.length; i++) {
            int s = thresholds[i].severityLevel().intValue();
            if (s == severity.intValue())
                return thresholds[i];
            if (nearest && s < severity.intValue())
                found = thresholds[i];
        }
        return found;
    }

    public static Threshold getThresholdForID(String id) {
        for (int i = 0; i < thresholds.length; i++)
            if (thresholds[i].id().equals(id))
                return thresholds[i];
        return null;
    }

    /** The most severe state of the set. */
    public static Threshold getDefaultThreshold(BitSet set) {
        Threshold found = null;
        for (int i = 0; i < thresholds.length; i++)
            if (thresholds[i].getSuportFlag().intersects(set))
                found = thresholds[i];
        return found;
    }

    public static Threshold[] getThresholds() {
        return thresholds.clone();
    }
}
