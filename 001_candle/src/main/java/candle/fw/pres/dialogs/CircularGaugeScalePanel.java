package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;

/**
 * The scale page of a circular gauge view: its tabs are in getPanel().
 * The gauge view is not part of this client; only what StylePanel calls is here.
 */
public class CircularGaugeScalePanel extends TabbedSettingsPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private GaugeScalePanel panel = new GaugeScalePanel();

    public void init(MutablePBased def, MutablePBased theState) {
        editDef = def;
        state = theState;
        addTab("", panel);
    }

    public GaugeScalePanel getPanel() {
        return panel;
    }
}
