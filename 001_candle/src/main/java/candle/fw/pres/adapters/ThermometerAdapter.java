package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.PresentationAdapter;

/**
 * The thermometer (linear gauge) view. Only its type is known here: the style pages of views
 * tell it from the other gauges; it has no view of its own.
 */
public abstract class ThermometerAdapter extends PresentationAdapter
{
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
}
