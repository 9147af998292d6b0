package candle.kjr.util;

import candle.kjr.JR_Globals;

/**
 * An object that names its object type, by which actions and menus are looked up.
 */
public interface Typed {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  String getType();
}
