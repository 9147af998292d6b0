package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.kjr.resource.Bundle;

import java.awt.Image;

/**
 * The presentation layer's common images, from the images folder beside ResString.properties.
 */
public class ResImage {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public static Image getImage(String key) {
        return Bundle.getBundle("candle.fw.pres.ResString").getImage(key);
    }
}
