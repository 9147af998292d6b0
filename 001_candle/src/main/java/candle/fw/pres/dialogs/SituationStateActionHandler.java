package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.pres.ActionHandlerAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ObjectWrapper;

import java.util.Hashtable;

/**
 * The actions "kfw.StartSituation" (this class) and "kfw.StopSituation" (Stop) on the situations
 * selected in the situation editor's tree: the editor ("SituationPropertiesDialog" in the action
 * table) starts or stops them on the server, showing its progress.
 */
public class SituationStateActionHandler extends ActionHandlerAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SituationStateActionHandler", "candle.fw.pres.dialogs", "1.0");

    /** The editor's name of the action. */
    protected String action() {
        return "START";
    }

    public boolean isEnabled(Hashtable table, Object row, Object[] rowDials) {
        return table != null && table.get("SituationPropertiesDialog") != null;
    }

    /** Acts on all the selected situations at once. */
    public void execute(Hashtable table, Object[] rows, Object[] rowDials, int selectedColumn) {
        Function f = unit.entry(entryOf.Public, "execute(Hashtable,Object[],Object[],int)");
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++)
            names[i] = (String) ((PBased) (rows[i] instanceof ObjectWrapper ? ((ObjectWrapper) rows[i]).getObject()
                    : rows[i])).getProperty("-1022");
        ((SituationPropertiesDialog) table.get("SituationPropertiesDialog")).actOnSituation(action(), names);
        f.exit();
    }

    public void execute(Hashtable table, Object row, Object[] rowDials) {
        execute(table, new Object[] {row}, rowDials, -1);
    }

    /** "kfw.StopSituation". */
    public static class Stop extends SituationStateActionHandler {
        protected String action() {
            return "STOP";
        }
    }
}
