package candle.fw.pres;

import candle.fw.FW_Globals;

/**
 * The id of a resource string (a ResString key).
 */
public class ResID {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private String key;

    public ResID(String key) {
        this.key = key;
    }

    public String toString() {
        return key;
    }
}
