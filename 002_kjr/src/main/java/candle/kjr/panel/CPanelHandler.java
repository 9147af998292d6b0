package candle.kjr.panel;

import candle.kjr.JR_Globals;

/**
 * The code behind a CPanel: it moves the panel's values to and from the data the panel shows,
 * and lets go of the panel at the end.
 */
public interface CPanelHandler {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** Shows data (most often a data pool) in the panel. */
  void setData(Object data);

  /** Writes the panel's values back into the data given to setData. */
  void getData();

  /** Releases the panel; the handler is not used afterwards. */
  void cleanup();
}
