package candle.kjr.util;

import candle.kjr.JR_Globals;

/**
 * String helpers.
 */
public class StringUtility {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public static final String NEWLINE = System.getProperty("line.separator");

  /** The longest label truncate leaves whole. */
  public static final int MAX_LABEL = 20;

  /** The strings, each longer than MAX_LABEL cut to MAX_LABEL characters ending in "..."; nulls stay. */
  public static String[] truncate(String[] strings) {
    String[] out = new String[strings.length];
    for (int i = 0; i < strings.length; i++)
      out[i] = strings[i] == null || strings[i].length() <= MAX_LABEL ? strings[i]
          : strings[i].substring(0, MAX_LABEL - 3) + "...";
    return out;
  }
}
