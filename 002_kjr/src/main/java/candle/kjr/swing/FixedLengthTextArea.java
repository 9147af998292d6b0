package candle.kjr.swing;

import candle.kjr.JR_Globals;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A text area that holds at most a given number of characters; text beyond it is cut off as it
 * is typed or pasted. A document filter set on its document works inside the limit.
 */
public class FixedLengthTextArea extends JTextArea {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** An area without a limit until setMaxLength. */
  public FixedLengthTextArea() {
  }

  public FixedLengthTextArea(int maxLength) {
    setMaxLength(maxLength);
  }

  protected Document createDefaultModel() {
    return new FixedLengthDocument();
  }

  public void setMaxLength(int maxLength) {
    ((FixedLengthDocument)getDocument()).maxLength = maxLength;
  }

  public int getMaxLength() {
    return ((FixedLengthDocument)getDocument()).maxLength;
  }
}
