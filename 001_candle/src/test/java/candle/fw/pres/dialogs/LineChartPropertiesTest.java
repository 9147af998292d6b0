package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.JCLineChartAdapter;

import com.klg.jclass.chart.ChartDataView;

import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Job: Properties of a line chart view, its Query, Filter and Style tabs, applied to the view. */
public class LineChartPropertiesTest {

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
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
                return (JButton) child;
            JButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void pagesOfTheEditorApplyToTheChart() throws Exception {
        AdapterType type = AdapterTypeTable.getAdapterType("kfw.JCLineChartAdapter");
        final JCLineChartAdapter view = new JCLineChartAdapter();
        view.setState(copy((PBased) ((PBased) type.getProperty("-4060")).getProperty("-1029")));
        view.putProperty("QUERY", "Q_NT_PROCESSOR");
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                view.updateComponentFromState();
                view.registerComponentListeners();
            }
        });

        // What the view's Properties action does: the panes the view's type names, on a copy of
        // its state, the definition naming the type and holding that copy.
        final PBasedModel editState = copy(view.getState());
        PropertySet editDef = new PropertySet();
        editDef.putProperty("-1021", "kfw.JCLineChartAdapter");
        editDef.putProperty("-1029", editState);
        String[] names = (String[]) type.getProperty("-4010");
        final EditAdapter[] panes = new EditAdapter[names.length];
        for (int i = 0; i < names.length; i++) {
            panes[i] = (EditAdapter) ObjectFactory.make(names[i]);
            panes[i].setEditDef(editDef);
            panes[i].setEditState(editState);
            panes[i].setClientAdapter(view);
        }
        assertTrue(panes[0] instanceof QueryPanel && panes[1] instanceof FilterPanel && panes[2] instanceof StylePanel);

        final Container style = (Container) panes[2].getComponent();
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < panes.length; i++)
                    panes[i].activate();
                // The map opens on the header's page.
                ChartTitlePanel header = (ChartTitlePanel) DialogDriver.find(style, ChartTitlePanel.class, null);
                ((JCheckBox) DialogDriver.find(header, JCheckBox.class, null)).setSelected(true);
                ((JTextField) DialogDriver.find(header, JTextField.class, null)).setText("Processor load");
                ((ImageMapPanel) DialogDriver.find(style, ImageMapPanel.class, null)).selectImageRegion("Plot");

                ChartInfoPanel plot = (ChartInfoPanel) DialogDriver.find(style, ChartInfoPanel.class, null);
                ((JSlider) DialogDriver.find(plot, JSlider.class, "ChartInfoPanel.sldDuration")).setValue(20);
                ((JRadioButton) DialogDriver.find(plot, JRadioButton.class, "ChartInfoPanel.rbtnMultiRow")).doClick();
                ((JRadioButton) DialogDriver.find(plot, JRadioButton.class, "ChartInfoPanel.rbtnLocalRefresh")).doClick();
                ((JComboBox) DialogDriver.find(plot, JComboBox.class, "ChartInfoPanel.cBoxRefreshRate")).setSelectedIndex(2);
                Container thresholds = (Container) ((JTabbedPane) plot).getComponentAt(1);
                button(thresholds, "Add").doClick();
                ((JTable) DialogDriver.find(thresholds, JTable.class, null)).setValueAt("75", 0, 1);

                // Apply: each pane writes back and is validated; the view takes the state.
                for (int i = 0; i < panes.length; i++) {
                    panes[i].editApply(new EditEvent(this, 4));
                    assertTrue(panes[i].isValidated());
                }
                for (Enumeration e = editState.propertyElements(); e.hasMoreElements();) {
                    PropertyElement pe = (PropertyElement) e.nextElement();
                    view.putProperty(pe.getName(), pe.getValue());
                }
                view.updateComponentFromState();
            }
        });

        assertEquals("Processor load", view.getProperty("-4203"));
        assertEquals(Boolean.TRUE, view.getProperty("-4204"));
        assertTrue(view.setPlotDurationFromState());
        assertEquals(1200, view.getDuration());
        assertTrue(view.setRefreshRateFromState());
        assertEquals(60, view.getRefreshRate());
        assertTrue(view.plotRows());
        assertEquals("Q_NT_PROCESSOR", view.getProperty("QUERY"));
        ChartDataView dv = view.getChart().getDataView(0);
        boolean line = false;
        for (int i = 0; i < dv.getNumMarkers(); i++)
            line |= dv.getMarker(i).getLabel().equals("Threshold 1");
        assertTrue(line);
    }
}
