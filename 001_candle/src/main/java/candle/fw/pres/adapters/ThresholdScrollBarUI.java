package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The look of a ThresholdScrollBar: the basic scroll bar look, set on each bar itself so it does
 * not follow the look-and-feel defaults.
 */
public class ThresholdScrollBarUI extends BasicScrollBarUI {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ThresholdScrollBarUI", "candle.fw.pres.adapters", "1.0");
}
