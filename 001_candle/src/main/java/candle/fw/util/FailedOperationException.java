package candle.fw.util;

import candle.fw.FW_Globals;

/**
 * An operation that could not be carried out, such as loading a situation or a function list.
 * Unchecked, since some callers let it pass.
 */
public class FailedOperationException extends RuntimeException {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public FailedOperationException() {
    }

    public FailedOperationException(String message) {
        super(message);
    }
}
