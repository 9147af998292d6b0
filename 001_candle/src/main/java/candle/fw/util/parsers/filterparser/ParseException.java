package candle.fw.util.parsers.filterparser;

/**
 * A token that the filter grammar does not allow where it stands.
 */
public class ParseException extends Exception {
  /** The last token read correctly; its next is the token in error. */
  public Token currentToken;
  public int[][] expectedTokenSequences;
  public String[] tokenImage;

  public ParseException() {
  }

  public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
    super(message(currentToken.next, expectedTokenSequences, tokenImage));
    this.currentToken = currentToken;
    this.expectedTokenSequences = expectedTokenSequences;
    this.tokenImage = tokenImage;
  }

  private static String message(Token t, int[][] expected, String[] tokenImage) {
    StringBuilder b = new StringBuilder("Encountered \"").append(t.kind == 0 ? tokenImage[0] : t.image)
        .append("\" at line ").append(t.beginLine).append(", column ").append(t.beginColumn)
        .append(". Was expecting one of:");
    for (int[] seq : expected) {
      b.append("\n   ");
      for (int kind : seq) b.append(' ').append(tokenImage[kind]);
    }
    return b.toString();
  }
}
