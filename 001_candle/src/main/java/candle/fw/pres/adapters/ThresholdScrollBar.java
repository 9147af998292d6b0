package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * The scroll bar a paged view's scroll pane uses: it takes the place of the pane's own bar of the
 * same orientation, with that bar's model and increments, so scrolling is unchanged.
 */
public class ThresholdScrollBar extends JScrollBar {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ThresholdScrollBar", "candle.fw.pres.adapters", "1.0");

    public ThresholdScrollBar(JScrollBar bar, JScrollPane pane) {
        super(bar.getOrientation());
        setModel(bar.getModel());
        setUnitIncrement(bar.getUnitIncrement());
        setBlockIncrement(bar.getBlockIncrement());
        if (bar.getOrientation() == VERTICAL)
            pane.setVerticalScrollBar(this);
        else
            pane.setHorizontalScrollBar(this);
    }
}
