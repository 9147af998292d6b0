package candle.fw.util;

import candle.fw.FW_Globals;

/**
 * Resolves the names of an expression to values for TEPParseEvaluator: "TABLE.COLUMN" (written
 * #TABLE.COLUMN, the '#' removed) and "$symbol$" (passed as written). A name without a value
 * should give a Null, which compares as false.
 */
public interface EvaluatorSymbolAdapter {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  Object getValue(String name);
}
