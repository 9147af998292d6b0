package candle.fw.pres;

import candle.fw.FW_Globals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

/**
 * Window helpers for the presentation layer.
 */
public class WindowAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /**
     * The frame that holds the container, following parents and window owners; the container
     * itself when it is a frame; null when it has none.
     */
    public static Frame getFrame(Container c) {
        Component p = c;
        while (p != null && !(p instanceof Frame)) {
            p = p.getParent();
        }
        return (Frame) p;
    }
}
