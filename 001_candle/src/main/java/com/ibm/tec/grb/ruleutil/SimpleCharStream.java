package com.ibm.tec.grb.ruleutil;

import java.io.IOException;
import java.io.Reader;

/**
 * Characters of the rule text with one character of lookahead; keeps the line and column of the
 * next character.
 */
public class SimpleCharStream {
  private Reader in;
  private int ahead;
  private int line;
  private int column;

  public SimpleCharStream(Reader reader) {
    ReInit(reader);
  }

  public void ReInit(Reader reader) {
    in = reader;
    ahead = -2;
    line = 1;
    column = 1;
  }

  /** The next character without taking it, or -1 at the end. */
  public int peek() throws IOException {
    if (ahead == -2)
      ahead = in.read();
    return ahead;
  }

  /** Takes the next character, or -1 at the end. */
  public int read() throws IOException {
    int c = peek();
    ahead = -2;
    if (c == '\n') {
      line++;
      column = 1;
    } else if (c != -1) {
      column++;
    }
    return c;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }
}
