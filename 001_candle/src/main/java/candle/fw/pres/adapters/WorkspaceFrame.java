/*
 * Builds each window's content panel: a split pane with the navigator on the left and the titled
 * workspace holder on the right. A static registry maps each app context to its frame. The
 * constructor registers the frame, and the first frame built becomes the default returned for a
 * null context. cleanup removes the frame and passes that default to another remaining frame.
 * setNavigatorComponent and setWorkspaceComponent swap the two sides in place.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.CNPAppContext;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The inside of a window: the navigator on the left, the open workspace (under its title) on the
 * right.
 */
public class WorkspaceFrame extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static Hashtable<CNPAppContext, WorkspaceFrame> frames = new Hashtable<CNPAppContext, WorkspaceFrame>();
    private static WorkspaceFrame first;

    private JPanel panel = new JPanel(new BorderLayout());
    private JPanel workspaceHolder = new JPanel(new BorderLayout());
    private JLabel workspaceTitle = new JLabel(" ");
    private JSplitPane split;

    public WorkspaceFrame(CNPAppContext ctx) {
        setAppContext(ctx);
        workspaceTitle.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        JPanel right = new JPanel(new BorderLayout());
        right.add(workspaceTitle, BorderLayout.NORTH);
        right.add(workspaceHolder, BorderLayout.CENTER);
        // An empty panel fills the left side until setNavigatorComponent supplies the navigator.
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JPanel(), right);
        split.setDividerLocation(250);
        panel.add(split, BorderLayout.CENTER);
        // Both statics change together under the class lock, which cleanup also takes.
        synchronized (WorkspaceFrame.class) {
            frames.put(ctx, this);
            if (first == null)
                first = this;
        }
    }

    /** The workspace frame of that window, or of the first one for null. */
    public static WorkspaceFrame getWorkspaceFrame(CNPAppContext ctx) {
        return ctx == null ? first : frames.get(ctx);
    }

    public static WorkspaceFrame getFirstWorkspaceFrame() {
        return first;
    }

    public Object getComponent() {
        return panel;
    }

    public void setNavigatorComponent(JComponent c) {
        split.setLeftComponent(c);
        split.setDividerLocation(250);
    }

    public void setWorkspaceComponent(JComponent c, String title) {
        workspaceHolder.removeAll();
        if (c != null)
            workspaceHolder.add(c, BorderLayout.CENTER);
        // A single space keeps the title label's height when there is no title.
        workspaceTitle.setText(title == null ? " " : title);
        // The children were swapped after layout, so the holder must lay out and paint again.
        workspaceHolder.revalidate();
        workspaceHolder.repaint();
    }

    public String getWorkspaceTitle() {
        return workspaceTitle.getText();
    }

    public void cleanup() {
        synchronized (WorkspaceFrame.class) {
            frames.remove(getAppContext());
            if (first == this)
                first = frames.isEmpty() ? null : frames.elements().nextElement();
        }
        super.cleanup();
    }
}
