package candle.fw.util.parsers.filterparser;

import java.util.HashMap;

/**
 * Splits filter text into tokens. White space, // and /* *&#47; comments are skipped. The kinds:
 * $symbol$ (10), "text" (31), 'text' (32), names (33) and keywords, #TABLE.COLUMN (34), integer
 * (35), 0x hex (36), decimal 1.5 (37), and the operators of FilterParserConstants, longest first.
 * A character that starts no token throws TokenMgrError.
 */
public class FilterParserTokenManager implements FilterParserConstants {
  /** Operators and keywords by text: the quoted images of tokenImage, and EQ, NE, true, false. */
  private static final HashMap<String, Integer> kinds = new HashMap<>();
  static {
    for (int k = 11; k < 56; k++) {
      if (tokenImage[k].charAt(0) == '"') kinds.put(tokenImage[k].substring(1, tokenImage[k].length() - 1), k);
    }
    kinds.put("EQ", 18);
    kinds.put("NE", 19);
    kinds.put("true", 29);
    kinds.put("false", 30);
  }

  private JavaCharStream in;

  public FilterParserTokenManager(JavaCharStream stream) {
    in = stream;
  }

  public void ReInit(JavaCharStream stream) {
    in = stream;
  }

  public Token getNextToken() {
    for (char c = in.peek(0); !in.atEnd(); c = in.peek(0)) {
      int n = 0;
      if (Character.isWhitespace(c)) n = 1;
      else if (c == '/' && in.peek(1) == '/') while (in.peek(n) != '\n' && in.peek(n) != 0) n++;
      else if (c == '/' && in.peek(1) == '*') n = end("*/", 2) + 2;
      else break;
      in.take(n);
    }
    Token t = new Token();
    t.beginLine = in.line;
    t.beginColumn = in.column;
    char c = in.peek(0);
    int n = 1;
    if (in.atEnd()) {
      t.kind = 0;
      n = 0;
    } else if (c == '$' || c == '"' || c == '\'') {
      n = end(String.valueOf(c), 1) + 1;
      t.kind = c == '$' ? 10 : c == '"' ? 31 : 32;
    } else if (c == '#' || c == '_' || Character.isLetter(c)) {
      while (Character.isLetterOrDigit(in.peek(n)) || in.peek(n) == '_' || c == '#' && in.peek(n) == '.') n++;
      t.kind = c == '#' ? 34 : kinds.getOrDefault(in.text.substring(in.pos, in.pos + n), 33);
    } else if (digit(c)) {
      t.kind = 35;
      if (c == '0' && (in.peek(1) == 'x' || in.peek(1) == 'X') && Character.digit(in.peek(2), 16) >= 0) {
        t.kind = 36;
        for (n = 2; Character.digit(in.peek(n), 16) >= 0; n++);
      } else {
        while (digit(in.peek(n))) n++;
        if (in.peek(n) == '.' && digit(in.peek(n + 1))) {
          t.kind = 37;
          for (n += 2; digit(in.peek(n)); n++);
        }
      }
    } else {
      String two = in.text.substring(in.pos, Math.min(in.pos + 2, in.text.length()));
      Integer k = kinds.get(two);
      if (k != null) n = two.length();
      else k = kinds.get(String.valueOf(c));
      if (k == null) throw error("\"" + c + "\"");
      t.kind = k;
    }
    t.image = in.take(n);
    t.endLine = in.lastLine;
    t.endColumn = in.lastColumn;
    return t;
  }

  /** Characters from the current one to the start of the closing text, searched from offset from. */
  private int end(String close, int from) {
    int e = in.text.indexOf(close, in.pos + from);
    if (e < 0) throw error("<EOF> looking for " + close);
    return e - in.pos;
  }

  private TokenMgrError error(String found) {
    return new TokenMgrError("Lexical error at line " + in.line + ", column " + in.column + ". Encountered: " + found);
  }

  private static boolean digit(char c) {
    return c >= '0' && c <= '9';
  }
}
