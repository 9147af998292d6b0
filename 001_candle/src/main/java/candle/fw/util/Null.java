package candle.fw.util;

import candle.fw.FW_Globals;

/**
 * A missing value: it equals false and prints as an empty string.
 */
public class Null {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  public String toString() {
    return "";
  }
}
