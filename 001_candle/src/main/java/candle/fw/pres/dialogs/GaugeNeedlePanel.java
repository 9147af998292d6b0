package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;

/**
 * The tab of the needle of a gauge on a gauge's scale page.
 * The gauge view is not part of this client; only what StylePanel calls is here.
 */
public class GaugeNeedlePanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private javax.swing.JPanel panel = new javax.swing.JPanel();

    public void init(MutablePBased def, MutablePBased theState) {
    }

    public java.awt.Component getDataPanel() {
        return panel;
    }

    public void updateComponentFromState() {
    }
}
