/*
 * Carries the number a user typed and confirmed with Enter in a CTnOFmComponent's field to its
 * listeners; the number is as parsed, never checked against the shown maximum.
 */
package candle.kjr.swing;

import candle.kjr.JR_Globals;

import java.util.EventObject;

/**
 * The object a CTnOFmComponent was moved to, counted from 1.
 */
public class CTnOFmComponentEvent extends EventObject {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private int currentObjectIndex;

  public CTnOFmComponentEvent(CTnOFmComponent source, int currentObjectIndex) {
    super(source);
    this.currentObjectIndex = currentObjectIndex;
  }

  public int getCurrentObjectIndex() {
    return currentObjectIndex;
  }
}
