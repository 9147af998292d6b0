package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

/**
 * The cell of a filter table's first row, one per column: whether the column is selected for the
 * filter (shown) even when no row gives it a condition.
 */
public class FilterState {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("FilterState", "candle.fw.pres.adapters", "1.0");

    private boolean selected;

    public FilterState(boolean isSelected) {
        selected = isSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    /** A filter state holds no condition text. */
    public String toString() {
        return "";
    }
}
