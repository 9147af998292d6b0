package candle.fw.model;

import candle.fw.FW_Globals;
import java.io.Serializable;

/**
 * Base of the events the server pushes to the client's event handlers.
 */
public abstract class AbstractEvent implements Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
}
