/*
 * Drives several settings pages of a chart view, plus the browser view's home-page choice, without
 * showing a dialog. Each test builds a fresh PBasedModel state and hands it to a page through init
 * or setState. It then changes the page's Swing controls directly and reads back what
 * updateStateFromComponent or editApply wrote. Controls are located with DialogDriver.find and
 * LineChartPropertiesTest.button, which return the first match in component order, so the tests
 * depend on how each page lays out its children. The threshold test also reads the JCChart it
 * passed in, because that page changes the chart's markers as well as the state.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.ChartSeries;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCMarker;
import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** The rules of the settings pages that feed the view's state. */
public class ChartPageRulesTest {

    /** A line whose value is no number is dropped; new lines replace the old, not the time marker. */
    @Test
    public void thresholdRowsAndLines() {
        PBasedModel state = new PBasedModel();
        JCChart chart = new JCChart();
        // The time marker (at 5) and a marker named old (at 1) are set up before init, so the test
        // can show which of them survives the page's update.
        chart.getDataView(0).addMarker(new JCMarker("__CurrentTimeMarker__", 5));
        chart.getDataView(0).addMarker(new JCMarker("old", 1));
        ChartThresholdPanel page = new ChartThresholdPanel();
        page.init(new PBasedModel(), state, null, chart);
        Container tab = (Container) page.getDataPanel();
        // Two Add clicks give two rows. Row 0 gets "high", which is no number, and row 1 gets
        // 90.5, so only one line is expected in the state afterwards.
        LineChartPropertiesTest.button(tab, "Add").doClick();
        LineChartPropertiesTest.button(tab, "Add").doClick();
        JTable table = (JTable) DialogDriver.find(tab, JTable.class, null);
        table.setValueAt("high", 0, 1);
        table.setValueAt("90.5", 1, 1);
        page.updateStateFromComponent();

        // The list under this key holds only the numeric row, and its value comes back as a Number
        // equal to 90.5.
        Vector lines = (Vector) state.getProperty("-4252");
        assertEquals(1, lines.size());
        assertEquals(90.5, ((Number) ((PBased) lines.elementAt(0)).getProperty("-4254")).doubleValue(), 0);
        // Two markers remain. The time marker stays at index 0, and old is replaced by the one new
        // line. That line is named after its table position (row index 1 gives "Threshold 2"), not
        // renumbered after the dropped row.
        assertEquals(2, chart.getDataView(0).getNumMarkers());
        assertEquals("__CurrentTimeMarker__", chart.getDataView(0).getMarker(0).getLabel());
        assertEquals("Threshold 2", chart.getDataView(0).getMarker(1).getLabel());
    }

    /** A combo of sizes keeps the size, another its index; a cleared label is the series name. */
    @Test
    public void legendPageValues() {
        PBasedModel state = new PBasedModel();
        Vector series = new Vector();
        // A single series whose label is blanked below, to show the fallback to its name.
        series.addElement(new ChartSeries(0, "CPU", "Processor", Color.blue));
        state.putProperty("-4220", series);
        ChartLegendPanel page = new ChartLegendPanel();
        page.setState(state);
        page.init(new PBasedModel());
        page.updateComponentFromState();
        // The first combo found is the placement combo. For it the page stores the selected index,
        // so choosing index 1 stores Integer 1.
        JComboBox where = (JComboBox) DialogDriver.find(page, JComboBox.class, null);
        where.setSelectedIndex(1);
        // The size combo is taken as the last child of the placement combo's parent, so a change
        // in the page's layout order breaks this lookup. For this combo the selected item itself
        // is stored, so 14 stores 14, not an index.
        JComboBox size = (JComboBox) where.getParent().getComponent(where.getParent().getComponentCount() - 1);
        size.setSelectedItem(Integer.valueOf(14));
        JTable labels = (JTable) DialogDriver.find(page, JTable.class, null);
        // A label of a single space counts as cleared, and the state's series gets its name, CPU,
        // back as its label.
        labels.setValueAt(" ", 0, 1);
        page.updateStateFromComponent();

        assertEquals(Integer.valueOf(1), state.getProperty("-4216"));
        assertEquals(Integer.valueOf(14), state.getProperty("-4218"));
        assertEquals("CPU", ((ChartSeries) ((Vector) state.getProperty("-4220")).elementAt(0)).getLabel());
    }

    /** A numeric column's condition needs a number; no column removes the condition. */
    @Test
    public void filterCondition() {
        // The catalogue has one column, BUSY, captioned Busy. The table's only row holds the
        // Integer 3 in that column.
        Array cols = new Array();
        PropertySet col = new PropertySet();
        col.putProperty("-1020", "BUSY");
        col.putProperty("-1022", "Busy");
        cols.add(col);
        PBasedTable model = new PBasedTable(cols);
        model.addRow(new Array(new Object[] {Integer.valueOf(3)}));
        PBasedModel state = new PBasedModel();
        // The stored condition is three strings: column, operator, value. On activate the page
        // shows the value "1" in its text field.
        state.putProperty("-4058", new String[] {"BUSY", ">", "1"});
        FilterPanel page = new FilterPanel();
        page.setEditState(state);
        page.setEditModel(model);
        page.activate();
        JTextField value = (JTextField) DialogDriver.find((Container) page.getComponent(), JTextField.class, null);
        assertEquals("1", value.getText());
        // The text "many" is no number for this column, so applying with event id 4 leaves the
        // page unvalidated.
        value.setText("many");
        page.editApply(new EditEvent(this, 4));
        assertFalse(page.isValidated());
        ((JComboBox) ((Container) page.getComponent()).getComponent(0)).setSelectedIndex(0);
        page.editApply(new EditEvent(this, 4));
        assertTrue(page.isValidated());
        assertNull(state.getProperty("-4058"));
    }

    /** A marker that does not say its axis takes the axis the dialog is given. */
    @Test
    public void markerAxisFollowsTheGivenAxis() {
        PBasedModel state = new PBasedModel();
        // The marker has a name and a value but no axis entry, so its axis must come from
        // setSelectedAxis.
        PropertySet marker = new PropertySet();
        marker.putProperty("-1022", "m");
        marker.putProperty("-4254", Double.valueOf(3));
        Vector list = new Vector();
        list.addElement(marker);
        state.putProperty("-4253", list);
        // The panel is read from a serialized resource, and its handler comes from the panel. The
        // state, the selected item and the axis are all set before updateComponentFromState reads
        // them.
        CPanel panel = KfwBundle.getBundle().getPanel("panels/ChartMarkerOptionsPanel.ser", false);
        ChartAdvancedOptionsPanelHandler h = (ChartAdvancedOptionsPanelHandler) panel.getClassHandler();
        JCAxis time = new JCAxis();
        time.setAnnotationMethod(JCAxis.TIME_LABELS);
        h.setState(state);
        h.setSelectedItem("m");
        h.setSelectedAxis(time);
        h.updateComponentFromState();
        // An axis annotated with TIME_LABELS selects the AXIS_TIME button. Writing back then
        // stores Boolean.FALSE under -4256 for this marker.
        assertTrue(((JRadioButton) panel.getComponent("AXIS_TIME")).isSelected());
        h.updateStateFromComponent();
        assertEquals(Boolean.FALSE, ((PBased) ((Vector) state.getProperty("-4253")).elementAt(0)).getProperty("-4256"));
    }

    /** The "current page" option offers the page shown; going home takes the URL stored. */
    @Test
    public void browserHomeOptions() {
        // The constructor's URL is the default. After gotoLocation, choice 1 gives the page shown
        // and choice 0 gives the default. Once a URL is stored under -5300 with -5305 set to 1,
        // choice 1 returns that stored URL instead of the page shown.
        BrowserAdapter view = new BrowserAdapter("file:/default.html");
        view.gotoLocation("file:/now.html", null);
        assertEquals("file:/now.html", view.getHomeURL(1, false));
        assertEquals("file:/default.html", view.getHomeURL(0, false));
        view.putProperty("-5300", "file:/kept.html");
        view.putProperty("-5305", Integer.valueOf(1));
        assertEquals("file:/kept.html", view.getHomeURL(1, false));
    }
}
