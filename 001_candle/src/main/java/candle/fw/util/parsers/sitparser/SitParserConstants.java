/*
 * Defines the token kind numbers used by the parser and, in tokenImage, a printable form for each
 * kind. ParseException.getMessage looks up tokenImage by kind for expected and encountered tokens,
 * so entry n must describe kind n.
 */
package candle.fw.util.parsers.sitparser;

public interface SitParserConstants {

  /**
   * When ParseException.getMessage meets kind 0 among the encountered tokens, it prints
   * tokenImage[0] and stops echoing tokens.
   */
  int EOF = 0;
  /**
   * Kind 1 has no named constant here; its tokenImage entry is a single space.
   */
  int IF = 2;
  int AND = 3;
  int OR = 4;
  int OPEN_PAREN = 5;
  int CLOSE_PAREN = 6;
  int PARM_SEP = 7;
  int TERMINATOR = 8;
  int TRUE = 9;
  int FALSE = 10;
  int EQ = 11;
  int NE = 12;
  int LT = 13;
  int LE = 14;
  int GT = 15;
  int GE = 16;
  int IN = 17;
  int SIT = 18;
  int HNODE = 19;
  int HSITNAME = 20;
  int HDELTASTAT = 21;
  int UNTIL = 22;
  int TTL = 23;
  int VALUE = 24;
  int MISSING = 25;
  int MIN = 26;
  int MAX = 27;
  int AVG = 28;
  int SUM = 29;
  int COUNT = 30;
  int DATE = 31;
  int SCAN = 32;
  int TIME = 33;
  int STR = 34;
  int CHANGE = 35;
  int PCTCHANGE = 36;
  int SPLATSYMBOL = 37;
  int TIMESPEC = 38;
  int DECIMALNUM = 39;
  int NUMBER = 40;
  int SIGNEDNUMBER = 41;
  int SIGNEDDECNUM = 42;
  int DELTASTAT = 43;
  int QUOTED_STRING = 44;
  int OBJNAME = 45;
  int NAME = 46;
  int STRING = 47;
  int SYMBOL = 48;
  int NODENAME = 49;

  int DEFAULT = 0;

  /**
   * Each entry's index is its kind: tokenImage[IF], at index 2, is the quoted *IF. Keywords appear
   * quoted and the other tokens in angle brackets.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"*IF\"",
    "\"*AND\"",
    "\"*OR\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\";\"",
    "\"*TRUE\"",
    "\"*FALSE\"",
    "\"*EQ\"",
    "\"*NE\"",
    "\"*LT\"",
    "\"*LE\"",
    "\"*GT\"",
    "\"*GE\"",
    "\"*IN\"",
    "\"*SIT\"",
    "\"*HNODE\"",
    "\"*HSITNAME\"",
    "\"*HDELTASTAT\"",
    "\"*UNTIL\"",
    "\"*TTL\"",
    "\"*VALUE\"",
    "\"*MISSING\"",
    "\"*MIN\"",
    "\"*MAX\"",
    "\"*AVG\"",
    "\"*SUM\"",
    "\"*COUNT\"",
    "\"*DATE\"",
    "\"*SCAN\"",
    "\"*TIME\"",
    "\"*STR\"",
    "\"*CHANGE\"",
    "\"*PCTCHANGE\"",
    "<SPLATSYMBOL>",
    "<TIMESPEC>",
    "<DECIMALNUM>",
    "<NUMBER>",
    "<SIGNEDNUMBER>",
    "<SIGNEDDECNUM>",
    "<DELTASTAT>",
    "<QUOTED_STRING>",
    "<OBJNAME>",
    "<NAME>",
    "<STRING>",
    "<SYMBOL>",
    "<NODENAME>",
  };

}
