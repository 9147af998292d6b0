package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.PresentationAdapter;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A view that is a plain panel: one holding a given component, or one naming a view whose own
 * adapter class is not there.
 */
public class PanelAdapter extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private JPanel panel = new JPanel(new BorderLayout());

    public PanelAdapter() {
    }

    /** A panel showing text in its centre. */
    public PanelAdapter(String text) {
        this(new JLabel(text, SwingConstants.CENTER));
        putProperty("-1022", text);
    }

    public PanelAdapter(JComponent content) {
        setContent(content);
    }

    public void setContent(JComponent content) {
        panel.removeAll();
        if (content != null)
            panel.add(content, BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
    }

    public Object getComponent() {
        return panel;
    }
}
