/*
 * Tests the Properties editor of a line chart view, opened from the view's popup as a user would.
 * chartView builds the view from its adapter type's default state and shows it with listeners.
 * openProperties clicks Properties... and waits for the editor's tabbed pane. The tests then
 * change controls on the Style tab, which is tab 2, and press OK or Cancel. Finally they read the
 * view's properties and the JCChart, showing that OK applies every edited page to the chart and
 * that Cancel keeps none of them.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.JCLineChartAdapter;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job: Properties of a line chart view (its popup), its Query, Filter and Style tabs, applied to the view. */
public class LineChartPropertiesTest {

    /**
     * Puts each property of from into a new model, so later putProperty calls on the view's state
     * leave the type's default untouched. The values themselves are the same objects.
     */
    static PBasedModel copy(PBased from) {
        PBasedModel to = new PBasedModel();
        for (Enumeration e = from.propertyElements(); e.hasMoreElements();) {
            PropertyElement pe = (PropertyElement) e.nextElement();
            to.putProperty(pe.getName(), pe.getValue());
        }
        return to;
    }

    /** The button of that text in c. */
    static JButton button(Container c, String text) {
        // Depth first in component order, it returns the first JButton whose text matches exactly,
        // or null.
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
                return (JButton) child;
            JButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /** A line chart view as a workspace makes it, shown with its listeners. */
    static JCLineChartAdapter chartView() throws Exception {
        AdapterType type = AdapterTypeTable.getAdapterType("kfw.JCLineChartAdapter");
        final JCLineChartAdapter view = new JCLineChartAdapter();
        // The default state is read through -4060 and then -1029 on the adapter type, and it is
        // copied before use. QUERY is set afterwards so the tests can check that the editor leaves
        // it alone.
        view.setState(copy((PBased) ((PBased) type.getProperty("-4060")).getProperty("-1029")));
        view.putProperty("QUERY", "Q_NT_PROCESSOR");
        // The component is updated from the state before the listeners are registered, both on the
        // EDT.
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                view.updateComponentFromState();
                view.registerComponentListeners();
            }
        });
        return view;
    }

    /** Chooses Properties... in the view's popup (it runs on) and gives the editor's tabs. */
    static JTabbedPane openProperties(final PresentationAdapter view) throws Exception {
        // The popup is built and clicked through invokeLater because Properties... opens the
        // editor dialog. waitFor then polls from the test thread for the dialog holding a
        // JTabbedPane.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MenuDefinition menu = new MenuDefinition();
                ActionDispatcher d = new ActionDispatcher(view.getActionContext());
                ObjectTypeMgr.addObjectActions(d.getActionTable(), menu, d, null, true);
                JPopupMenu popup = menu.makePopupMenu();
                for (int i = 0; i < popup.getComponentCount(); i++)
                    if ("Properties...".equals(((JMenuItem) popup.getComponent(i)).getText()))
                        ((JMenuItem) popup.getComponent(i)).doClick();
            }
        });
        return (JTabbedPane) DialogDriver.find(DialogDriver.waitFor(JTabbedPane.class), JTabbedPane.class, null);
    }

    @Test
    public void propertiesEditorAppliesItsPagesToTheChart() throws Exception {
        final JCLineChartAdapter view = chartView();
        final JTabbedPane tabs = openProperties(view);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                assertEquals("Query", tabs.getTitleAt(0));
                assertEquals("Filter", tabs.getTitleAt(1));
                // The tabs are Query, Filter and Style. Style opens on the header's page.
                tabs.setSelectedIndex(2);
                Container style = (Container) tabs.getComponentAt(2);
                // The map opens on the header's page.
                ChartTitlePanel header = (ChartTitlePanel) DialogDriver.find(style, ChartTitlePanel.class, null);
                ((JCheckBox) DialogDriver.find(header, JCheckBox.class, null)).setSelected(true);
                ((JTextField) DialogDriver.find(header, JTextField.class, null)).setText("Processor load");
                ((ImageMapPanel) DialogDriver.find(style, ImageMapPanel.class, null)).selectImageRegion("Plot");

                // After Plot is chosen on the map, the plot page holds the slider, the radio
                // buttons and the refresh combo. A duration of 20 gives getDuration 1200, and
                // refresh index 2 gives a rate of 60.
                ChartInfoPanel plot = (ChartInfoPanel) DialogDriver.find(style, ChartInfoPanel.class, null);
                ((JSlider) DialogDriver.find(plot, JSlider.class, "ChartInfoPanel.sldDuration")).setValue(20);
                ((JRadioButton) DialogDriver.find(plot, JRadioButton.class, "ChartInfoPanel.rbtnMultiRow")).doClick();
                ((JRadioButton) DialogDriver.find(plot, JRadioButton.class, "ChartInfoPanel.rbtnLocalRefresh")).doClick();
                ((JComboBox) DialogDriver.find(plot, JComboBox.class, "ChartInfoPanel.cBoxRefreshRate")).setSelectedIndex(2);
                // The thresholds page is tab 1 of the plot page's own tabbed pane. One added row
                // with 75 becomes the marker Threshold 1.
                Container thresholds = (Container) ((JTabbedPane) plot).getComponentAt(1);
                button(thresholds, "Add").doClick();
                ((JTable) DialogDriver.find(thresholds, JTable.class, null)).setValueAt("75", 0, 1);
                // OK applies every page and closes the editor, which the checks below rely on.
                button(SwingUtilities.getWindowAncestor(tabs), "OK").doClick();
            }
        });

        assertFalse(tabs.isShowing());
        assertEquals("Processor load", view.getProperty("-4203"));
        assertEquals(Boolean.TRUE, view.getProperty("-4204"));
        assertEquals("Processor load", ((JLabel) view.getChart().getHeader()).getText());
        assertTrue(view.getChart().getHeader().isVisible());
        // The duration and refresh rate are read into the view only when these calls return true.
        assertTrue(view.setPlotDurationFromState());
        assertEquals(1200, view.getDuration());
        assertTrue(view.setRefreshRateFromState());
        assertEquals(60, view.getRefreshRate());
        // The multi-row button makes the view plot rows.
        assertTrue(view.plotRows());
        assertEquals("Q_NT_PROCESSOR", view.getProperty("QUERY"));
        ChartDataView dv = view.getChart().getDataView(0);
        boolean line = false;
        for (int i = 0; i < dv.getNumMarkers(); i++)
            line |= dv.getMarker(i).getLabel().equals("Threshold 1");
        assertTrue(line);
    }

    /** Opens the view's Style tab, lets edit change its pages (their region chosen by name), presses OK. */
    static void editStyle(PresentationAdapter view, final java.util.function.BiConsumer<ImageMapPanel, Container> edit) throws Exception {
        final JTabbedPane tabs = openProperties(view);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(2);
                Container style = (Container) tabs.getComponentAt(2);
                edit.accept((ImageMapPanel) DialogDriver.find(style, ImageMapPanel.class, null), style);
                button(SwingUtilities.getWindowAncestor(tabs), "OK").doClick();
            }
        });
        assertFalse(tabs.isShowing());
    }

    /** The header's font size, the footer, an axis title and the legend (hidden, then moved) show on the chart at OK. */
    @Test
    public void stylePagesShowOnTheChart() throws Exception {
        final JCLineChartAdapter view = chartView();
        editStyle(view, (map, style) -> {
            Container header = (Container) DialogDriver.find(style, ChartTitlePanel.class, null);
            ((JComboBox) DialogDriver.find(header, JComboBox.class, null)).setSelectedItem(22);
            map.selectImageRegion("Footer");
            Container footer = (Container) DialogDriver.find(style, ChartTitlePanel.class, null);
            ((JCheckBox) DialogDriver.find(footer, JCheckBox.class, null)).setSelected(true);
            ((JTextField) DialogDriver.find(footer, JTextField.class, null)).setText("Sampled every minute");
            map.selectImageRegion("CategoryAxis");
            Container axis = (Container) DialogDriver.find(style, ChartAxisPanel.class, null);
            ((JCheckBox) DialogDriver.find(axis, JCheckBox.class, null)).setSelected(true);
            ((JTextField) DialogDriver.find(axis, JTextField.class, null)).setText("Time");
            map.selectImageRegion("Legend");
            Container legend = (Container) DialogDriver.find(style, ChartLegendPanel.class, null);
            ((JCheckBox) DialogDriver.find(legend, JCheckBox.class, null)).setSelected(false);
        });
        JCChart chart = view.getChart();
        assertEquals(22, chart.getHeader().getFont().getSize());
        assertEquals("Sampled every minute", ((JLabel) chart.getFooter()).getText());
        assertTrue(chart.getFooter().isVisible());
        JLabel time = chart.getDataView(0).getXAxis().getTitle();
        assertEquals("Time", time.getText());
        assertTrue(time.isVisible());
        assertFalse(chart.getLegend().isVisible());

        // A second editor on the same view shows the legend again. Placement index 1 puts it at
        // BorderLayout.SOUTH in its parent.
        editStyle(view, (map, style) -> {
            map.selectImageRegion("Legend");
            Container legend = (Container) DialogDriver.find(style, ChartLegendPanel.class, null);
            ((JCheckBox) DialogDriver.find(legend, JCheckBox.class, null)).setSelected(true);
            ((JComboBox) DialogDriver.find(legend, JComboBox.class, null)).setSelectedIndex(1); // bottom
        });
        assertTrue(chart.getLegend().isVisible());
        assertEquals(BorderLayout.SOUTH, ((BorderLayout) chart.getLegend().getParent().getLayout()).getConstraints(chart.getLegend()));
    }

    /** Cancel leaves the view as it was: the pages edited a copy of its settings. */
    @Test
    public void cancelDropsTheEdits() throws Exception {
        final JCLineChartAdapter view = chartView();
        final JTabbedPane tabs = openProperties(view);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(2);
                // The header's text is changed and then dropped by Cancel, so the view's property
                // stays null.
                ChartTitlePanel header = (ChartTitlePanel) DialogDriver.find((Container) tabs.getComponentAt(2), ChartTitlePanel.class, null);
                ((JTextField) DialogDriver.find(header, JTextField.class, null)).setText("Not kept");
                button(SwingUtilities.getWindowAncestor(tabs), "Cancel").doClick();
            }
        });
        assertFalse(tabs.isShowing());
        assertNull(view.getProperty("-4203"));
    }
}
