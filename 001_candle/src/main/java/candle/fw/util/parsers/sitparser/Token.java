package candle.fw.util.parsers.sitparser;

/**
 * A token of the situation language: its kind (see SitParserConstants), text, place in the source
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
