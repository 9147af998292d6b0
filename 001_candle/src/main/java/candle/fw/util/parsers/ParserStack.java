package candle.fw.util.parsers;

import candle.fw.FW_Globals;

import java.util.Stack;

/**
 * The productions a parser found, and the stacks the evaluator works on. elements() runs in push
 * order, so a parser's output is read in source order.
 */
public class ParserStack extends Stack<Object> {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  /**
   * Production types a parser gives its entries, as TEPParseEvaluator reads them.
   */
  public interface PTypes {
    int END = 0, VARIABLE = 1, UNARY = 2, OPERATOR = 3, NUMBER = 4, STRING = 6, FUNCTION = 7,
        BOOLEAN = 9, COMMA = 10, NONE = 11;
  }

  /** One production: its type (see PTypes) and the token it was made of. */
  public static class Entry {
    public int productionType;
    public ParserToken lexToken;

    public Entry(int productionType, ParserToken lexToken) {
      this.productionType = productionType;
      this.lexToken = lexToken;
    }

    public String toString() {
      return productionType + " " + lexToken;
    }
  }

  public ParserStack() {
  }

  public ParserStack(ParserStack other) {
    addAll(other);
  }

  /** The entry on top, or null when the stack is empty. */
  public Object top() {
    return isEmpty() ? null : peek();
  }

  public Entry makeEntry(int productionType, ParserToken token) {
    return new Entry(productionType, token);
  }

  /** One element a line, bottom first. */
  public String toString() {
    StringBuilder b = new StringBuilder();
    for (Object o : this) b.append(o).append('\n');
    return b.toString();
  }
}
