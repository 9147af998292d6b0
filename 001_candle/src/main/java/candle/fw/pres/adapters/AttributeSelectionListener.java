package candle.fw.pres.adapters;

import candle.fw.FW_Globals;

/**
 * Told when the user selects an attribute column of an edit grid.
 */
public interface AttributeSelectionListener extends java.util.EventListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    void attributeSelected(AttributeSelectionEvent evt);
}
