package candle.fw.util.parsers;

import candle.fw.FW_Globals;

import java.util.ArrayList;

/**
 * A first-in first-out queue of ParserStack entries, nested queues (a function and its parms) and
 * computed values: the RPN form of an expression.
 */
public class ParserQueue extends ArrayList<Object> {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  public void push(Object o) {
    add(o);
  }

  /** Takes the oldest element. */
  public Object pop() {
    return remove(0);
  }

  /** Token images in queue order; a nested queue shows in braces. */
  public String toString() {
    StringBuilder b = new StringBuilder();
    for (Object o : this) {
      if (b.length() > 0) b.append(' ');
      b.append(o instanceof ParserStack.Entry ? ((ParserStack.Entry)o).lexToken.image
          : o instanceof ParserQueue ? "{ " + o + " }" : String.valueOf(o));
    }
    return b.toString();
  }
}
