/*
 * Turns a plain string into a single-quoted form for the GRB string parser: getSafeEncodedString
 * wraps the output of ensureAllQuotesAreEscaped in single quotes, and removeEscapeCharacters
 * strips one level of backslash escaping but leaves the outer quotes in place. The remaining
 * predicates only report whether a string holds spaces, backslashes or quotes, or is wrapped in
 * single quotes. The three escaping methods report entry and result through the shared trace unit,
 * which is built once when the class loads; main prints a few sample round trips.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Utility class to format Strings.
 *
 * @version 1.13
 */

public class StringUtil {

  public final static String copyright = JR_Globals.IBMCopyright;

  /**
   * Trace unit shared by the methods and assigned in the static initializer before any method can
   * run.
   */
  static Unit unit = null;

  static {
    unit = new Unit("StringUtil", "com.ibm.tec.grb.parameditor.paramtypes", "1.13");
  }



  private static final char SQUOTE = '\'';
  private static final char DQUOTE  = '"';
  private static final char ESCCHR = '\\';
  private static final String ESCCHR_STR = String.valueOf(ESCCHR);
  private static final String SQUOTE_STR = String.valueOf(SQUOTE);

  // no construct instances!
  private StringUtil() {}

  /**
   * Fixes up a String, in a format that the GRB String parser would understand.
   *
   * 1. Escapes any quotes with the escape character and makes sure that all escape
   *    characters are also escaped;
   * 2. Places the entire string between single quotes.
   *
   * Null or blank strings are returned unchanged.
   */
  public static final String getSafeEncodedString(String string) {

    Function thisMethod = unit.entry(entryOf.Public, "getSafeEncodedString()");

    if (thisMethod.isTracing(classOf.Detail)) thisMethod.print(">>> getSafeEncodedString() received this string to fix: " + string);

    String returnString = null;

    // Blank means empty after trimming, so "   " comes back as "   " with no quotes added.
    if (string == null || string.trim().equals("")) {
      returnString = string;
    }
    else {
      // Example: Joe's cool becomes 'Joe\'s cool', with the inner quote escaped and the whole
      // value quoted.
      returnString = SQUOTE + ensureAllQuotesAreEscaped(string) + SQUOTE;
    }

    thisMethod.exitFunction(returnString);
    return returnString;
  }

  public final static boolean stringSingleQuoteDelimited(String inString) {
    // Both checks can match the same character, so a lone ' counts as delimited; inString must not
    // be null.
    return (inString.startsWith(SQUOTE_STR) && inString.endsWith(SQUOTE_STR));
  }

  /**
   * Puts a backslash before every single quote, double quote and backslash, so a\"b becomes
   * a\\\"b; inString must not be null because toCharArray is called on it.
   */
  public final static String ensureAllQuotesAreEscaped(String inString) {

    Function thisMethod = unit.entry(entryOf.Public, "ensureAllQuotesAreEscaped()");

    if (thisMethod.isTracing(classOf.Detail)) thisMethod.print(">>> ensureAllQuotesAreEscaped() received this string to fix: " + inString);

    StringBuffer stringBuff = new StringBuffer();

    char[] inChars = inString.toCharArray();
    for (int i=0; i<inChars.length; i++) {
      switch (inChars[i]) {
        case SQUOTE:
        case DQUOTE:
        case ESCCHR:
          stringBuff.append(ESCCHR_STR);
          stringBuff.append(inChars[i]);
          break;
        default:
          stringBuff.append(inChars[i]);
          break;
      }
    }

    thisMethod.exitFunction(stringBuff.toString());
    return stringBuff.toString();
  }

  public final static String removeEscapeCharacters(String inString) {

    Function thisMethod = unit.entry(entryOf.Public, "removeEscapeCharacters()");

    if (thisMethod.isTracing(classOf.Detail)) thisMethod.print(">>> removeEscapeCharacters() received this string to fix: " + inString);

    StringBuffer stringBuff = new StringBuffer();

    char[] inChars = inString.toCharArray();
    for (int i=0; i<inChars.length; i++) {
      switch (inChars[i]) {
        // A backslash followed by anything else is dropped, and that next character is copied on
        // the following pass; a lone trailing backslash is dropped too.
        case ESCCHR:
          // an escaped escape character yields one literal escape character
          if (((i+1) < inChars.length) && inChars[i+1] == ESCCHR) {
            stringBuff.append(inChars[i]);
            // Skips the second backslash so it is not read as the start of another escape.
            i++;
          }
          break;
        default:
          stringBuff.append(inChars[i]);
          break;
      }
    }

    thisMethod.exitFunction(stringBuff.toString());
    return stringBuff.toString();
  }


  public final static boolean stringContainsSpaces(String inString) {
    return (inString.indexOf(' ') != -1);
  }

  public final static boolean stringContainsEscapeChars(String inString) {
    return (inString.indexOf(ESCCHR) != -1);
  }

  public final static boolean stringContainsQuotes(String inString) {
    return ((inString.indexOf(SQUOTE) != -1) || (inString.indexOf(DQUOTE) != -1));
  }



  public final static void main(String[] args) {

    String tmpStr;

    tmpStr = "Joe's cool";
    System.out.println(tmpStr);
    System.out.println(StringUtil.getSafeEncodedString(tmpStr));

    tmpStr = "this is \"crazy\" qouted";
    System.out.println(tmpStr);
    System.out.println(StringUtil.getSafeEncodedString(tmpStr));

    tmpStr = "string with spaces";
    System.out.println(tmpStr);
    System.out.println(StringUtil.getSafeEncodedString(tmpStr));

    // Holds \\ \" \' ; encoding gives '\\\\ \\\" \\\'' and removing escapes gives '\\ \" \'', the
    // original with the outer quotes still on.
    tmpStr = "\\\\ \\\" \\\'";
    System.out.println(tmpStr);
    String tmpStr2 = StringUtil.getSafeEncodedString(tmpStr);
    System.out.println(tmpStr2);
    System.out.println(StringUtil.removeEscapeCharacters(tmpStr2));
  }

}
