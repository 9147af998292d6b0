package candle.fw.pres.adapters;

import candle.fw.FW_Globals;

import javax.swing.JToolBar;

/**
 * The Swing toolbar of a ToolBarAdapter: not floatable, no borders on its buttons.
 */
public class JToolBarAdapter extends JToolBar {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public JToolBarAdapter() {
        setFloatable(false);
        setRollover(true);
    }
}
