package candle.kjr.swing;

import candle.kjr.JR_Globals;

import java.util.EventListener;

/**
 * Told when the user moves a CTnOFmComponent to another object.
 */
public interface CTnOFmComponentListener extends EventListener {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  void objectIndexChanged(CTnOFmComponentEvent event);
}
