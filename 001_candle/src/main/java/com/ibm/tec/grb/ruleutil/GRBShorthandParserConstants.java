/*
 * Numbers the token kinds of the GRB shorthand parser, and tokenImage gives each kind's display
 * text at the same index, so tokenImage[FUNCTOR] is "*SCAN".
 */
package com.ibm.tec.grb.ruleutil;

public interface GRBShorthandParserConstants {

  int EOF = 0;
  int SEMICOLLON = 1;
  int PATTERN = 2;
  int ACTION = 3;
  int EQ = 4;
  int INTEGER = 5;
  int FUNCTOR = 6;
  int OPERATOR = 7;
  int ATTRI_NAME = 8;
  int NAME = 9;
  int STRING_LITERAL = 10;
  int SPACE = 11;
  int COMMA = 12;
  int LBRACE = 13;
  int RBRACE = 14;
  int LPAREN = 15;
  int RPAREN = 16;
  int LSQBRACH = 17;
  int RSQBRACH = 18;

  /**
   * DEFAULT is a separate numbering from the token kinds and only shares the value 0 with EOF.
   */
  int DEFAULT = 0;

  /**
   * The last two entries, newline and carriage return, sit at indices 19 and 20 and have no named
   * kind.
   */
  String[] tokenImage = {
    "<EOF>",
    "\";\"",
    "<PATTERN>",
    "<ACTION>",
    "\"=\"",
    "<INTEGER>",
    "\"*SCAN\"",
    "<OPERATOR>",
    "<ATTRI_NAME>",
    "<NAME>",
    "<STRING_LITERAL>",
    "\" \"",
    "\",\"",
    "\"{\"",
    "\"}\"",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "\"\\n\"",
    "\"\\r\"",
  };

}
