package candle.kjr.util;

import candle.kjr.JR_Globals;

/**
 * An object that stands for another one, which it hands out.
 */
public interface ObjectWrapper {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  Object getObject();
}
