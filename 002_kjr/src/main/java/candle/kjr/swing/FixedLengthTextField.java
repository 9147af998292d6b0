package candle.kjr.swing;

import candle.kjr.JR_Globals;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A text field that holds at most a given number of characters; text beyond it is cut off as it
 * is typed or pasted. A document filter set on its document works inside the limit.
 */
public class FixedLengthTextField extends JTextField {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** A field without a limit until setMaxLength. */
  public FixedLengthTextField() {
  }

  public FixedLengthTextField(int maxLength) {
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
