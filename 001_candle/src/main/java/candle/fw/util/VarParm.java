package candle.fw.util;

import candle.fw.FW_Globals;

/**
 * Marks, in a Functor's parameter types, that any number of parameters of any type follows.
 */
public final class VarParm {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;
}
