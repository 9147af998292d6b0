package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JTable;

/**
 * Sets up a JTable the way the framework's tables look and behave.
 */
public class TableHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("TableHelper", "candle.fw.pres.adapters", "1.0");

    /**
     * Columns keep their widths (the table scrolls sideways), whole rows are selected, and an
     * edit ends when the table loses the focus; reorderable lets the user drag columns around.
     */
    public static void prepStdTable(JTable table, boolean reorderable) {
        Function f = unit.entry(entryOf.Public, "prepStdTable(JTable,boolean)");
        table.getTableHeader().setReorderingAllowed(reorderable);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setShowGrid(true);
        table.setSurrendersFocusOnKeystroke(true);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        f.exit();
    }
}
