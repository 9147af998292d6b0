package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * An operation on the model (such as a request to the server) failed.
 */
public class OperationException extends Exception {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public OperationException() {
    }

    public OperationException(String message) {
        super(message);
    }
}
