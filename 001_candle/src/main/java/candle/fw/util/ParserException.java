package candle.fw.util;

import candle.fw.FW_Globals;

/**
 * An expression could not be parsed, converted or evaluated.
 */
public class ParserException extends Exception {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  public ParserException(String message) {
    super(message);
  }
}
