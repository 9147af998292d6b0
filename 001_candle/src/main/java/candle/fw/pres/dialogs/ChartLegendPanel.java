/*
 * Builds one page that binds the show, position and font-size controls to their state keys through
 * bind. It also shows the label table of a nested ChartLegendLabelPanel as a second tab. setState,
 * both update methods and cleanup each pass on to that nested panel, so the two panels read and
 * write the same state.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The legend page of a chart: whether the legend is shown ("-4214"), where ("-4216": 0 right,
 * 1 bottom, 2 left, 3 top) and its font size ("-4218"), with a second tab for the series labels
 * (ChartLegendLabelPanel).
 */
public class ChartLegendPanel extends TabbedSettingsPanel implements ChartConstants {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartLegendPanel", "candle.fw.pres.dialogs", "1.0");
    private static Bundle bundle = KfwBundle.getBundle();

    private ChartLegendLabelPanel labels = new ChartLegendLabelPanel();

    public void init(MutablePBased def) {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased)");
        editDef = def;
        title = bundle.getString("CHART_LEGEND");
        JPanel page = addPage(title);
        bind(page, null, "-4214", new JCheckBox(bundle.getString("CHART_SHOW_LEGEND")), Boolean.TRUE);
        // The entry order fixes the stored index (right 0, bottom 1, left 2, top 3), so reordering
        // these entries changes the meaning of saved states.
        JComboBox where = new JComboBox(new String[] {bundle.getString("CHART_RIGHT"), bundle.getString("CHART_BOTTOM"),
            bundle.getString("CHART_LEFT"), bundle.getString("CHART_TOP")});
        bind(page, bundle.getString("CHART_POSITION"), "-4216", where, Integer.valueOf(0));
        bind(page, bundle.getString("CHART_FONT_SIZE"), "-4218", sizes(), Integer.valueOf(10));
        // labels.init adds the pane to the nested panel's own tabs; the next line also shows it as
        // a tab of this panel.
        labels.init(def, LEGEND_LABEL_STR);
        addTab(LEGEND_LABEL_STR, labels.getComponent());
        f.exit();
    }

    /** The legend of a chart by rows, whose series come from model's rows. */
    public void init(MutablePBased def, PBasedModel model) {
        // model is not used, so this does the same as init(def).
        init(def);
    }

    public ChartLegendLabelPanel getLegendLabelPanel() {
        return labels;
    }

    public void setState(MutablePBased theState) {
        super.setState(theState);
        // Both panels must hold the same state, or the labels would be read from and written to a
        // different object.
        labels.setState(theState);
    }

    public void updateComponentFromState() {
        super.updateComponentFromState();
        labels.updateComponentFromState();
    }

    public void updateStateFromComponent() {
        super.updateStateFromComponent();
        labels.updateStateFromComponent();
    }

    public void cleanup() {
        // Writes any pending label edits into the state before the nested panel is cleaned up.
        labels.updateStateFromComponent();
        labels.cleanup();
        super.cleanup();
    }
}
