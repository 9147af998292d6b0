package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;

/**
 * An attribute column selected in an edit grid: its attribute (null for a column without one).
 */
public class AttributeSelectionEvent extends java.util.EventObject {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private transient Attribute attribute;

    public AttributeSelectionEvent(Object source, Attribute attribute) {
        super(source);
        this.attribute = attribute;
    }

    public Attribute getAttribute() {
        return attribute;
    }
}
