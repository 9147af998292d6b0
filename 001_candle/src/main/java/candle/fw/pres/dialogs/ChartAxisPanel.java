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
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of a chart axis: whether its title is shown, the title and the size of its labels.
 * State keys: the category (time) axis "-4223" shown, "-4224" title, "-4230" label size; the value
 * axis "-4233", "-4234", "-4240".
 */
public class ChartAxisPanel extends TabbedSettingsPanel implements ChartConstants {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartAxisPanel", "candle.fw.pres.dialogs", "1.0");
    private static Bundle bundle = KfwBundle.getBundle();

    /** @param axisName XAXIS_STR or YAXIS_STR; the model is that of the category axis, else null */
    public void init(MutablePBased def, String axisName, PBasedModel model) {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,PBasedModel)");
        editDef = def;
        title = axisName;
        String[] keys = XAXIS_STR.equals(axisName) ? new String[] {"-4223", "-4224", "-4230"} : new String[] {"-4233", "-4234", "-4240"};
        JPanel page = addPage(axisName);
        bind(page, null, keys[0], new JCheckBox(bundle.getString("CHART_SHOW_TITLE")), Boolean.FALSE);
        bind(page, bundle.getString("CHART_TITLE_TEXT"), keys[1], new JTextField(20), "");
        bind(page, bundle.getString("CHART_LABEL_SIZE"), keys[2], sizes(), Integer.valueOf(10));
        f.exit();
    }
}
