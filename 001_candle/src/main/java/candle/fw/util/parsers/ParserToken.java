package candle.fw.util.parsers;

import candle.fw.FW_Globals;

/**
 * A token as a parser hands it to the evaluator: its type (token kind, or 0/1/2 for an
 * integer/decimal/hex number), its text and where it stands in the source.
 */
public class ParserToken {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  public int type;
  public String image;
  public int bLine, bCol, eLine, eCol;

  public ParserToken(int type, String image, int bLine, int bCol, int eLine, int eCol) {
    this.type = type;
    this.image = image;
    this.bLine = bLine;
    this.bCol = bCol;
    this.eLine = eLine;
    this.eCol = eCol;
  }

  public String toString() {
    return image + " <" + type + "> at " + bLine + ":" + bCol;
  }
}
