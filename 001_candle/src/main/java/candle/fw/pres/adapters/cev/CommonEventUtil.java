package candle.fw.pres.adapters.cev;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTable;

/**
 * Helpers for the rows of common event tables: table rows naming an event by its situation
 * ("NAME") and source ("SOURCE"), with its display item ("DISPLAYITEM") and severity ("SEVERITY").
 */
public class CommonEventUtil {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /** Whether row is a common event row: a table row with an event name and source. */
    public static boolean isCommonEventRow(Object row) {
        return row instanceof PBasedTable.Row && ((PBasedTable.Row) row).getProperty("NAME") != null
                && ((PBasedTable.Row) row).getProperty("SOURCE") != null;
    }
}
