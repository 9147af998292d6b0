package candle.fw.util.parsers.filterparser;

/**
 * The token kinds of the filter language: tokenImage[kind] is the kind's name in error messages.
 * A quoted image is also the text FilterParserTokenManager matches for that kind.
 */
public interface FilterParserConstants {

  String[] tokenImage = {
    "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"", "<SINGLE_LINE_COMMENT>",
    "\"/*\"", "<MULTI_LINE_COMMENT>", "\"*/\"",
    "<SYMBOL>", "\";\"", "\":\"", "\",\"", "\"||\"", "\"OR\"", "\"&&\"", "\"AND\"", "\"==\"",
    "\"!=\"", "\"<\"", "\"!<\"", "\">\"", "\"!>\"", "\">=\"", "\"<=\"", "\"IN\"", "\"NOT\"",
    "\"!\"", "\"TRUE\"", "\"FALSE\"", "<DQ_STRING>", "<SQ_STRING>", "<IDENTIFIER>", "<COLUMN>",
    "<INTEGER>", "<HEX>", "<DECIMAL>", "\"=\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"", "\"%\"",
    "\"?\"", "\"**\"", "\">>\"", "\"<<\"", "\"(\"", "\")\"", "\"|\"", "\"&\"", "\"^\"", "\"~\"",
    "\"*-*\"", "\"*+*\"", "<STRING>", "<LETTER>", "<DIGIT>",
  };
}
