package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;

/**
 * The plot page of a graph (map) view, as the Style tab (StylePanel) opens it.
 * The graph view is not part of this client; only what StylePanel calls is here.
 */
public class GraphInfoPanel extends TabbedSettingsPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public void init(MutablePBased def, String pageTitle, PBasedModel model) {
        editDef = def;
        title = pageTitle;
        addPage(pageTitle);
    }
}
