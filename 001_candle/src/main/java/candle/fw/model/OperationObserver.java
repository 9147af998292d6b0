package candle.fw.model;

/**
 * Told when an operation that runs in the background ends, with its result or its failure.
 */
public interface OperationObserver {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    void operationCompleted(Object result);
    void operationFailed(Object reason);
}
