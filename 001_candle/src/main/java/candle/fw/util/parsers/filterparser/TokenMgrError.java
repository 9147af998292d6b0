package candle.fw.util.parsers.filterparser;

/**
 * A character sequence that is no token of the filter language. Unchecked, so that callers
 * catching Exception also catch it.
 */
public class TokenMgrError extends RuntimeException {
  public TokenMgrError(String message) {
    super(message);
  }
}
