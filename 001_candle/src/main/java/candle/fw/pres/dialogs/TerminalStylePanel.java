package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.ResourceGroup;

/**
 * The plot page of a terminal view, as the Style tab (StylePanel) opens it.
 * The terminal view is not part of this client; only what StylePanel calls is here.
 */
public class TerminalStylePanel extends TabbedSettingsPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public void init(MutablePBased def, Adapter client) {
        editDef = def;
        title = new ResourceGroup("STYLE").getText();
        addPage(title);
    }
}
