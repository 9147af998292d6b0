package candle.fw.model;

/**
 * A PBased whose properties can be set and removed.
 */
public interface MutablePBased extends PBased {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    /** Sets the value under id; a null value removes the property. */
    void putProperty(String id, Object value);
    /** Removes the property and returns its old value, or null. */
    Object removeProperty(String id);
}
