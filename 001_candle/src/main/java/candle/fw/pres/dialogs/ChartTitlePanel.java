package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.MutablePBased;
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
 * The page of a chart title: whether it is shown, its text and font size. State keys: the header
 * "-4204" shown, "-4203" text, "-4207" size; the footer "-4209", "-4210", "-4212"; the value
 * (y axis) title "-4233", "-4234", "-4236".
 */
public class ChartTitlePanel extends TabbedSettingsPanel implements ChartConstants {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartTitlePanel", "candle.fw.pres.dialogs", "1.0");
    private static Bundle bundle = KfwBundle.getBundle();

    /**
     * @param titleName HEADER_STR, FOOTER_STR or VALUE_STR
     * @param shown whether the title is shown when the state does not say
     */
    public void init(MutablePBased def, String titleName, boolean shown) {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,boolean)");
        editDef = def;
        title = titleName;
        String[] keys = HEADER_STR.equals(titleName) ? new String[] {"-4204", "-4203", "-4207"}
            : FOOTER_STR.equals(titleName) ? new String[] {"-4209", "-4210", "-4212"} : new String[] {"-4233", "-4234", "-4236"};
        JPanel page = addPage(titleName);
        bind(page, null, keys[0], new JCheckBox(bundle.getString("CHART_SHOW_TITLE")), Boolean.valueOf(shown));
        bind(page, bundle.getString("CHART_TITLE_TEXT"), keys[1], new JTextField(20), "");
        bind(page, bundle.getString("CHART_FONT_SIZE"), keys[2], sizes(), Integer.valueOf(12));
        f.exit();
    }
}
