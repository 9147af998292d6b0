package candle.kjr.util;

import candle.kjr.JR_Globals;

import java.text.MessageFormat;

/**
 * MessageFormat for message texts written in plain words. Every single quote in the text is shown
 * as a quote, where MessageFormat would take it as the start of a quoted part and drop it: "Can't
 * open {0}" gives "Can't open x", and "'{0}' exists" gives "'x' exists".
 */
public class FixMessageFormat {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public static String format(String pattern, Object[] args) {
    return MessageFormat.format(pattern.replace("'", "''"), args);
  }
}
