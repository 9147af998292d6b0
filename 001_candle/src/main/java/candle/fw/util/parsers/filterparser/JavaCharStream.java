package candle.fw.util.parsers.filterparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The text a FilterParserTokenManager reads, with the line and column of the next character.
 */
public class JavaCharStream {
  String text;
  int pos, line, column;
  /** Line and column of the last character taken. */
  int lastLine, lastColumn;

  public JavaCharStream(Reader stream, int startLine, int startColumn) {
    ReInit(stream, startLine, startColumn);
  }

  public JavaCharStream(InputStream stream, String encoding, int startLine, int startColumn)
      throws UnsupportedEncodingException {
    ReInit(stream, encoding, startLine, startColumn);
  }

  public void ReInit(Reader stream, int startLine, int startColumn) {
    StringBuilder b = new StringBuilder();
    try {
      for (int c; (c = stream.read()) >= 0; ) b.append((char)c);
    } catch (IOException e) {
      throw new TokenMgrError(e.toString());
    }
    text = b.toString();
    pos = 0;
    line = startLine;
    column = startColumn;
  }

  public void ReInit(InputStream stream, String encoding, int startLine, int startColumn)
      throws UnsupportedEncodingException {
    ReInit(encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding),
        startLine, startColumn);
  }

  /** The character i places ahead, or 0 past the end. */
  char peek(int i) {
    return pos + i < text.length() ? text.charAt(pos + i) : 0;
  }

  boolean atEnd() {
    return pos >= text.length();
  }

  /** Takes the next n characters. */
  String take(int n) {
    String s = text.substring(pos, pos + n);
    for (char c : s.toCharArray()) {
      lastLine = line;
      lastColumn = column++;
      if (c == '\n') {
        line++;
        column = 1;
      }
    }
    pos += n;
    return s;
  }
}
