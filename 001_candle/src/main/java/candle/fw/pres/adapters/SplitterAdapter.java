package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.PresentationAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * Views side by side (or one above the other) in split panes, each view under its title bar. A
 * title bar dragged onto another one swaps the two views (SplitterAdapterDnDHelper). Splitters
 * nest: a child splitter has no title bar of its own.
 */
public class SplitterAdapter extends PresentationAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private JPanel panel = new JPanel(new BorderLayout());
    private Vector<PresentationAdapter> adapters = new Vector<PresentationAdapter>();
    private int orientation;

    /** @param theOrientation JSplitPane.HORIZONTAL_SPLIT (side by side) or VERTICAL_SPLIT */
    public SplitterAdapter(int theOrientation) {
        orientation = theOrientation;
        dndHelper = new SplitterAdapterDnDHelper(this, false, DnDConstants.ACTION_NONE, true, DnDConstants.ACTION_MOVE);
    }

    public Object getComponent() {
        return panel;
    }

    public void addAdapter(PresentationAdapter a) {
        adapters.addElement(a);
    }

    public int getAdapterCount() {
        return adapters.size();
    }

    public PresentationAdapter getAdapterAt(int i) {
        return adapters.elementAt(i);
    }

    public int indexOf(PresentationAdapter a) {
        return adapters.indexOf(a);
    }

    public void setAdapterAt(int i, PresentationAdapter a) {
        adapters.setElementAt(a, i);
    }

    /** Lays the views out anew, each taking an equal share. */
    public void layoutAdapters() {
        panel.removeAll();
        if (!adapters.isEmpty())
            panel.add(split(0), BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
    }

    private JComponent split(int from) {
        JComponent first = frame(adapters.elementAt(from));
        if (from == adapters.size() - 1)
            return first;
        JSplitPane pane = new JSplitPane(orientation, true, first, split(from + 1));
        pane.setResizeWeight(1.0 / (adapters.size() - from));
        pane.setBorder(null);
        return pane;
    }

    private JComponent frame(PresentationAdapter a) {
        JComponent c = (JComponent) a.getLayoutComponent();
        if (a instanceof SplitterAdapter)
            return c;
        JPanel view = new JPanel(new BorderLayout());
        view.add(new TitleBarComponent(a), BorderLayout.NORTH);
        view.add(c, BorderLayout.CENTER);
        view.setBorder(BorderFactory.createLineBorder(Color.gray));
        return view;
    }

    public void cleanup() {
        for (int i = 0; i < adapters.size(); i++)
            if (adapters.elementAt(i) instanceof SplitterAdapter)
                adapters.elementAt(i).cleanup();
        adapters.removeAllElements();
        panel.removeAll();
        super.cleanup();
    }

    /**
     * The title bar of a view: the view's name ("-1022"); dragged to swap views. Its mouse events
     * go on to the splitter's component, where drags are recognized (the split panes would take
     * them otherwise).
     */
    public class TitleBarComponent extends JPanel {
        private PresentationAdapter adapter;

        public TitleBarComponent(PresentationAdapter theAdapter) {
            super(new BorderLayout());
            adapter = theAdapter;
            MouseInputAdapter forward = new MouseInputAdapter() {
                public void mousePressed(MouseEvent e) {
                    panel.dispatchEvent(SwingUtilities.convertMouseEvent(TitleBarComponent.this, e, panel));
                }

                public void mouseReleased(MouseEvent e) {
                    mousePressed(e);
                }

                public void mouseDragged(MouseEvent e) {
                    mousePressed(e);
                }
            };
            addMouseListener(forward);
            addMouseMotionListener(forward);
            JLabel title = new JLabel(String.valueOf(theAdapter.getProperty("-1022", "")));
            title.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
            title.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
            add(title, BorderLayout.CENTER);
            setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
        }

        public PresentationAdapter getAdapter() {
            return adapter;
        }

        /** What the drag shows: the title bar itself. */
        public Component getDragComponent() {
            return this;
        }

        /** A drop on other swaps the views: it must be another view's title bar. */
        public boolean isCompatibleWith(TitleBarComponent other) {
            return other != null && other != this && other.adapter != adapter;
        }
    }
}
