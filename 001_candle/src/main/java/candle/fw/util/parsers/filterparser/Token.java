package candle.fw.util.parsers.filterparser;

/**
 * A token of the filter language: its kind (see FilterParserConstants), text, place in the source
 * and the token after it.
 */
public class Token {
  public int kind;
  public int beginLine, beginColumn, endLine, endColumn;
  public String image;
  public Token next;

  public String toString() {
    return image;
  }
}
