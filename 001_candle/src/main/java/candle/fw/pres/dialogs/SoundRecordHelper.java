package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PropertySet;
import candle.fw.pres.ThresholdMap;
import candle.kjr.trace.Unit;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Sequence;

/**
 * Finds sound records (PropertySets: "-1022" the situation, "*" for every one; "-1032" affinity;
 * "-17003" the state, by id or severity; "-10601" sound file; "-10602" enabled; "-10603"
 * protected) in a situation's sound list.
 */
public class SoundRecordHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SoundRecordHelper", "candle.fw.pres.dialogs", "1.0");

    /** Whether the record is for the state threshold (its id, or its severity). */
    private static boolean forState(PropertySet record, String threshold) {
        String state = String.valueOf(record.getProperty("-17003"));
        Threshold t = ThresholdMap.getThresholdForID(threshold);
        return state.equals(threshold) || (t != null && state.equals(String.valueOf(t.severityLevel())));
    }

    /**
     * The record of this very situation and state whose affinity shares a system type with
     * affinity (a record without a readable affinity counts as sharing); null if none.
     */
    public static PropertySet getSoundRecordMatchingCriteria(Sequence sounds, String situation, String affinity,
            String threshold) {
        for (int i = 0; sounds != null && i < sounds.size(); i++) {
            PropertySet r = (PropertySet) sounds.at(i);
            if (!String.valueOf(situation).equals(r.getProperty("-1022")) || !forState(r, threshold))
                continue;
            try {
                if (new Affinity((String) r.getProperty("-1032")).intersectsWith(new Affinity(affinity)))
                    return r;
            } catch (Exception e) {
                return r;
            }
        }
        return null;
    }

    /** The record for the state: one of a named situation before a "*" one; null if none. */
    public static PropertySet getBestFitSoundRecord(Sequence sounds, String threshold) {
        PropertySet any = null;
        for (int i = 0; sounds != null && i < sounds.size(); i++) {
            PropertySet r = (PropertySet) sounds.at(i);
            if (!forState(r, threshold))
                continue;
            if (!"*".equals(r.getProperty("-1022")))
                return r;
            if (any == null)
                any = r;
        }
        return any;
    }
}
