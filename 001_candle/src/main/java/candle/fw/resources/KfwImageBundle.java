package candle.fw.resources;

import candle.fw.FW_Globals;
import candle.kjr.resource.Bundle;

/**
 * The framework's images, kept in candle/fw/resources/images (the splash also finds its
 * progressLine.gif there through this class).
 */
public class KfwImageBundle {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public static Bundle getBundle() {
        return Bundle.getBundle("candle.fw.resources.KfwImageBundle");
    }
}
