/*
 * A DocumentFilter that strips each character above U+00FF from inserted or replacing text, then
 * hands the rest on through the FilterBypass.
 */
package candle.kjr.util;

import candle.kjr.JR_Globals;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only ISO Latin-1 characters (U+0000 to U+00FF) into a document; others are dropped as
 * they come in.
 */
public class Latin1DocumentFilter extends DocumentFilter {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
    fb.insertString(offset, latin1(text), attrs);
  }

  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
    fb.replace(offset, length, latin1(text), attrs);
  }

  private static String latin1(String text) {
    // Null passes through as null, so a replace that only deletes still works.
    if (text == null)
      return null;
    StringBuilder b = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
      if (text.charAt(i) <= '\u00FF')
        b.append(text.charAt(i));
    return b.toString();
  }
}
