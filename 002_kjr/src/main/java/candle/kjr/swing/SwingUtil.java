package candle.kjr.swing;

import candle.kjr.JR_Globals;
import candle.kjr.util.Colors;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Swing pieces shared by the program's panels.
 */
public class SwingUtil {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** The etched border with a title at its left that the program's group boxes wear. */
  public static Border standardTitledBorder(String title) {
    return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, TitledBorder.LEFT,
                                            TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12),
                                            Colors.borderTextForeground());
  }
}
