package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * A PBasedArray whose whole property set can be replaced at once: a list of definitions with
 * properties of its own (a layout, a column list).
 */
public class PBasedList extends PBasedArray {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /** Replaces this list's properties by those of props. */
    public void setProperties(PBased props) {
        properties = new PropertySet(4);
        properties.addProperties(props);
    }
}
