package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;

/**
 * The tab of the ticks of a linear gauge on a gauge's scale page.
 * The gauge view is not part of this client; only what StylePanel calls is here.
 */
public class LinearGaugeTickPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private javax.swing.JPanel panel = new javax.swing.JPanel();

    public void init(MutablePBased def, MutablePBased theState, PBasedModel model) {
    }

    public java.awt.Component getDataPanel() {
        return panel;
    }

    public void updateComponentFromState() {
    }
}
