package candle.fw.pres;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * A renderer that also gives a component's tooltips: the tip itself, where it goes and its text.
 */
public interface ToolTipRenderer {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    JToolTip makeToolTip(JComponent c);

    Point getToolTipPosition(JComponent c, MouseEvent evt);

    String getToolTipText(JComponent c, MouseEvent evt);
}
