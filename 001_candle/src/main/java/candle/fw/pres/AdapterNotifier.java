package candle.fw.pres;

/**
 * An adapter that tells listeners of its changes; sub-interfaces name the listeners.
 */
public interface AdapterNotifier {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;
}
