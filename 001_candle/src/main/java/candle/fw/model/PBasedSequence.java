package candle.fw.model;

import com.objectspace.jgl.Sequence;

/**
 * A JGL Sequence that also carries named properties.
 */
public interface PBasedSequence extends Sequence, MutablePBased {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    boolean isEmpty();
}
