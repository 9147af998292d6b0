package candle.fw.model;

import candle.fw.FW_Globals;
import java.util.EventObject;

/**
 * A model object was selected in an adapter (source).
 */
public class ModelEvent extends EventObject {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private transient Object model;

    public ModelEvent(Object source, Object model) {
        super(source);
        this.model = model;
    }

    public Object getModel() {return model;}
}
