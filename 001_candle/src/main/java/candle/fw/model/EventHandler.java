package candle.fw.model;

/**
 * Takes the events of one kind that the server pushes and applies them to a context.
 */
public interface EventHandler {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    void eventQueueUpdated(int queueSize);
    void setContext(Object context);
    void processEvent(AbstractEvent e);
    boolean willProcess(PBasedTable row);
    void enableEventProcessing(boolean enable);
    boolean eventProcessingEnabled();
}
