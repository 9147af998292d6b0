package com.ibm.tec.grb.ruleutil;

/**
 * One token of the rule shorthand: its kind (a GRBShorthandParserConstants value), its text and
 * where it starts. The parser links the tokens it has read through next.
 */
public class Token {
  public int kind;
  public String image = "";
  public int beginLine;
  public int beginColumn;
  public Token next;

  public String toString() {
    return image;
  }
}
