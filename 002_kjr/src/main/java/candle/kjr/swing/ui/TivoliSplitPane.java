package candle.kjr.swing.ui;

import candle.kjr.JR_Globals;

import javax.swing.JSplitPane;

/**
 * The program's split pane: two components side by side or one above the other, with a thin
 * divider.
 */
public class TivoliSplitPane extends JSplitPane {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public TivoliSplitPane(int orientation, boolean continuousLayout) {
    super(orientation, continuousLayout);
    setDividerSize(5);
    setBorder(null);
  }
}
