package com.ibm.tec.grb.ruleutil;

import java.io.IOException;

/**
 * Splits the rule shorthand into tokens. "\n" and "\r" are skipped. A word is the PATTERN when it
 * is one letter at the very start, the ACTION when it follows "]", an ATTRI_NAME when it is one of
 * the type letters s, i, f, e followed by ":name", and a NAME otherwise. "*SCAN" is the FUNCTOR,
 * any other "*word" an OPERATOR.
 */
public class GRBShorthandParserTokenManager implements GRBShorthandParserConstants {
  private SimpleCharStream in;
  private int previousKind;

  public GRBShorthandParserTokenManager(SimpleCharStream stream) {
    ReInit(stream);
  }

  public void ReInit(SimpleCharStream stream) {
    in = stream;
    previousKind = -1;
  }

  /**
   * @throws TokenMgrError for a character that starts no token, or a cut-short string or number
   */
  public Token getNextToken() {
    try {
      while (in.peek() == '\n' || in.peek() == '\r')
        in.read();
      Token t = new Token();
      t.beginLine = in.getLine();
      t.beginColumn = in.getColumn();
      StringBuffer image = new StringBuffer();
      int c = in.peek();
      t.kind = singleCharKind(c);
      if (c == -1) {
        t.kind = EOF;
      } else if (t.kind >= 0) {
        image.append((char) in.read());
      } else if (c == '*') {
        image.append((char) in.read());
        if (take(image, true) == 0)
          throw error();
        t.kind = image.toString().equals("*SCAN") ? FUNCTOR : OPERATOR;
      } else if (c == '\'') {
        image.append((char) in.read());
        while ((c = in.read()) != '\'') {
          if (c == '\\') {
            image.append((char) c);
            c = in.read();
          }
          if (c == -1)
            throw error();
          image.append((char) c);
        }
        image.append((char) c);
        t.kind = STRING_LITERAL;
      } else if (c == '-' || Character.isDigit((char) c)) {
        if (c == '-')
          image.append((char) in.read());
        boolean digits = take(image, false) > 0;
        if (digits && in.peek() == '.') {
          image.append((char) in.read());
          digits = take(image, false) > 0;
        }
        if (!digits)
          throw error();
        t.kind = INTEGER;
      } else if (Character.isLetter((char) c) || c == '_') {
        take(image, true);
        if (image.length() == 1 && "sife".indexOf(image.charAt(0)) >= 0 && in.peek() == ':') {
          image.append((char) in.read());
          if (take(image, true) == 0)
            throw error();
          t.kind = ATTRI_NAME;
        } else if (previousKind == RSQBRACH) {
          t.kind = ACTION;
        } else {
          t.kind = previousKind == -1 && image.length() == 1 ? PATTERN : NAME;
        }
      } else {
        throw error();
      }
      t.image = image.toString();
      previousKind = t.kind;
      return t;
    } catch (IOException e) {
      throw new TokenMgrError(e.toString());
    }
  }

  /** The kind of a one-character token such as ";" or "[", or -1. */
  private static int singleCharKind(int c) {
    for (int k = 0; k < tokenImage.length; k++)
      if (tokenImage[k].length() == 3 && tokenImage[k].charAt(1) == c)
        return k;
    return -1;
  }

  /** Appends the following letters, digits and "_" (or digits only) and returns how many. */
  private int take(StringBuffer image, boolean word) throws IOException {
    int n = 0;
    for (int c = in.peek(); c != -1 && (Character.isDigit((char) c) || word && (Character.isLetter((char) c) || c == '_')); c = in.peek(), n++)
      image.append((char) in.read());
    return n;
  }

  private TokenMgrError error() throws IOException {
    int c = in.peek();
    return new TokenMgrError("Lexical error at line " + in.getLine() + ", column " + in.getColumn() + ". Encountered: " + (c == -1 ? "<EOF>" : "\"" + (char) c + "\""));
  }
}
