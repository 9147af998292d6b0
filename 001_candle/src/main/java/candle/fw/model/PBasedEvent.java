package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * What a model tells its listeners. Its properties describe the change: "-15030" the name of the
 * changed property, "-15000" the old value (or the column or element concerned), "-15010" the new
 * value.
 */
public class PBasedEvent extends PropertySet {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private transient Object source;

    public PBasedEvent(Object source) {
        this.source = source;
    }

    /** The model that changed. */
    public Object getSource() {return source;}
}
