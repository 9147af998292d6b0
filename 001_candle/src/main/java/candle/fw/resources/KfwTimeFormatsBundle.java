package candle.fw.resources;

import candle.fw.FW_Globals;
import candle.kjr.resource.Bundle;

/**
 * The framework's date and time patterns, from KfwTimeFormatsBundle.properties beside this class.
 */
public class KfwTimeFormatsBundle {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public static Bundle getBundle() {
        return Bundle.getBundle("candle.fw.resources.KfwTimeFormatsBundle");
    }
}
