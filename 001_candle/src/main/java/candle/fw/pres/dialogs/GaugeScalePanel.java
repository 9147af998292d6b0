package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;

/**
 * The tabs of a gauge's scale page (center, needle, ticks, ranges).
 * The gauge view is not part of this client; only what StylePanel calls is here.
 */
public class GaugeScalePanel extends javax.swing.JTabbedPane {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
}
