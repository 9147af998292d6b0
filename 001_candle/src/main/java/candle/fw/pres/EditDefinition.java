package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.PropertySet;

/**
 * The definition of an editor: the class of its edit adapter ("-1021"), its state ("-1029") and
 * its layout ("-4001"), the definition of the root adapter whose elements are the panes (see
 * adapters.TabbedAdapter).
 */
public class EditDefinition extends PropertySet {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
}
