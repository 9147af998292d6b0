package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.kjr.resource.Bundle;

/**
 * The presentation layer's common strings (OK, HELP, ...), from ResString.properties.
 */
public class ResString {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public static String getString(String key) {
        return Bundle.getBundle("candle.fw.pres.ResString").getString(key);
    }
}
