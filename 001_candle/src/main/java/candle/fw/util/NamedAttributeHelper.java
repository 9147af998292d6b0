package candle.fw.util;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;

/**
 * Names, captions and descriptions that may be bundle references: a text "kfw:KEY" stands for
 * the KfwBundle text of KEY (for example "kfw:PLOT_TEXT").
 */
public class NamedAttributeHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static final String PREFIX = "kfw:";

    /**
     * The bundle text a "kfw:KEY" reference stands for. Any other text, and a reference to a key
     * the bundle lacks, comes back as it is; null stays null.
     */
    public static String resolveText(String text) {
        if (text == null || !text.startsWith(PREFIX))
            return text;
        String key = text.substring(PREFIX.length());
        String resolved = KfwBundle.getBundle().getString(key);
        return resolved.equals(key) ? text : resolved;
    }

    /** The resolved name ("-1022") of obj, or null when it has none. */
    public static String getNAME(PBased obj) {
        return resolve(obj.getProperty("-1022"));
    }

    /** The resolved description ("-1023") of obj, or def when it has none. */
    public static String getDESCRIPTION(PBased obj, String def) {
        return resolve(obj.getProperty("-1023", def));
    }

    private static String resolve(Object value) {
        return value == null ? null : resolveText(value.toString());
    }
}
