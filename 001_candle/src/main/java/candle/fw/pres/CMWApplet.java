package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.util.CNPAppContext;

import javax.swing.JApplet;

/**
 * The browser client's main window: an applet in a web page, with its window's app context.
 */
public class CMWApplet extends JApplet {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private CNPAppContext appContext;

    public CMWApplet(CNPAppContext ctx) {
        appContext = ctx;
    }

    public CNPAppContext getAppContext() {
        return appContext;
    }
}
