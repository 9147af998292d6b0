/*
 * advanced runs one threshold or marker panel end to end: it adds a row with value 40 and opens
 * that row's Advanced dialog. There it picks colour index 3 and, when asked, a radio button,
 * presses OK and writes the panel back into the shared state. The test runs it for a threshold and
 * then a marker on one state and one chart, then checks the stored options and the marker drawn on
 * the chart.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCMarker;

import java.awt.Color;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job: the advanced options of a threshold and of a marker, opened from their tabs, applied. */
public class ChartAdvancedOptionsTest {

    /** Adds a line on page, opens its advanced options, lets choose act on the dialog and presses OK. */
    static void advanced(final ChartThresholdPanel page, final PBasedModel state, final JCChart chart, final String choose)
        throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // Each panel starts from a new model but shares state and chart, so both end up in
                // one state and on one chart.
                page.init(new PBasedModel(), state, null, chart);
                page.updateComponentFromState();
                Container tab = (Container) page.getDataPanel();
                LineChartPropertiesTest.button(tab, "Add").doClick();
                JTable table = (JTable) DialogDriver.find(tab, JTable.class, null);
                table.setValueAt("40", 0, 1);
                // The row must be selected for Advanced to act on it.
                table.setRowSelectionInterval(0, 0);
            }
        });
        // invokeLater because the options dialog is modal and would block invokeAndWait.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                LineChartPropertiesTest.button((Container) page.getDataPanel(), "Advanced...").doClick();
            }
        });
        // Waits for a showing dialog with a combo box, the options dialog.
        final JDialog dialog = DialogDriver.waitFor(JComboBox.class);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                ((JComboBox) DialogDriver.find(dialog, JComboBox.class, "COLOR")).setSelectedIndex(3);
                if (choose != null)
                    ((JRadioButton) DialogDriver.find(dialog, JRadioButton.class, choose)).setSelected(true);
                LineChartPropertiesTest.button(dialog, "OK").doClick();
            }
        });
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // Copies the panel, with its advanced options, into state; without it state holds
                // nothing to check.
                page.updateStateFromComponent();
            }
        });
    }

    @Test
    public void thresholdAndMarkerOptionsApply() throws Exception {
        PBasedModel state = new PBasedModel();
        JCChart chart = new JCChart();
        advanced(new ChartThresholdPanel(), state, chart, null);
        advanced(new ChartMarkerPanel(), state, chart, "AXIS_TIME");

        assertEquals(Color.blue, ((PBased) ((Vector) state.getProperty("-4252")).elementAt(0)).getProperty("-4255"));
        PBased marker = (PBased) ((Vector) state.getProperty("-4253")).elementAt(0);
        assertEquals(Color.blue, marker.getProperty("-4255"));
        // Choosing AXIS_TIME for the marker stores FALSE here.
        assertEquals(Boolean.FALSE, marker.getProperty("-4256"));
        // One marker comes from the threshold and one from the marker panel; the second, at index
        // 1, is the marker, labelled Marker 1.
        assertEquals(2, chart.getDataView(0).getNumMarkers());
        JCMarker drawn = chart.getDataView(0).getMarker(1);
        assertEquals(Color.blue, drawn.getLineStyle().getColor());
        assertEquals("Marker 1", drawn.getLabel());
    }
}
