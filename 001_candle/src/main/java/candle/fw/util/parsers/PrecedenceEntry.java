package candle.fw.util.parsers;

import candle.fw.FW_Globals;

/**
 * One operator of a ParserProvider's table: its binding strength (higher binds tighter),
 * associativity ('l' or 'r') and the operation type the evaluator computes.
 */
public class PrecedenceEntry {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  public int strength;
  public String image;
  public char assoc;
  public int opType;

  public PrecedenceEntry(int strength, String image, char assoc, int opType) {
    this.strength = strength;
    this.image = image;
    this.assoc = assoc;
    this.opType = opType;
  }

  public String toString() {
    return image + " strength " + strength + " assoc " + assoc + " type " + opType;
  }
}
