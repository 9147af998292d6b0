package candle.fw.util.parsers;

import candle.fw.FW_Globals;

/**
 * A parser that supplies the operator table for its token kinds, used by
 * TEPParseEvaluator.CreateRPN to order operators.
 */
public interface ParserProvider {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  /** The table is indexed by token kind; kinds that are no operator hold null. */
  PrecedenceEntry[] getPrecedenceTable();
}
