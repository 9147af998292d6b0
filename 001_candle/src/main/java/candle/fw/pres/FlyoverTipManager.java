package candle.fw.pres;

import candle.fw.FW_Globals;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * The flyover (tooltip) help of components: one shared manager registers them with Swing's
 * tooltip manager, which asks each component for its tip.
 */
public class FlyoverTipManager {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static final FlyoverTipManager shared = new FlyoverTipManager();

    public static FlyoverTipManager sharedInstance() {
        return shared;
    }

    public void registerComponent(JComponent c) {
        ToolTipManager.sharedInstance().registerComponent(c);
    }

    public void unregisterComponent(JComponent c) {
        ToolTipManager.sharedInstance().unregisterComponent(c);
    }
}
