package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedModel;

/**
 * A kind of view: "-1020" its id, "-1021A" its short type, "-4000" its adapter class, "-4010"
 * its property panels, "-4060" the model of a new view of it (with its default state "-1029").
 */
public class AdapterType extends PBasedModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public AdapterType() {
    }

    /** The type's definition: its own properties. */
    public PBasedModel getAdapterTypeDef() {
        return this;
    }

    public String getShortType() {
        return (String) getProperty("-1021A");
    }
}
