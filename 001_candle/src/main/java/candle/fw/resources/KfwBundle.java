package candle.fw.resources;

import candle.fw.FW_Globals;
import candle.kjr.resource.Bundle;

/**
 * The framework's texts and mnemonics, from KfwBundle.properties beside this class.
 */
public class KfwBundle {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public static Bundle getBundle() {
        return Bundle.getBundle("candle.fw.resources.KfwBundle");
    }
}
