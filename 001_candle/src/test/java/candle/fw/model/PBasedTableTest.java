/*
 * Tests the table model: column and row cells kept aligned as columns are added, inserted and
 * removed, the listener events those changes raise, rows read by column id or short name, and a
 * deep clone that copies rows and properties but shares the column objects. The helpers build
 * column attributes from a dotted id and rows from cell values.
 */
package candle.fw.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class PBasedTableTest {

    /**
     * Records column events by the column's "-1020" value, row additions, and cell replacements as
     * two event values joined by ">".
     */
    static class Recorder implements PBasedTable.Listener {
        ArrayList<String> heard = new ArrayList<String>();
        public void columnAdded(PBasedEvent e) {heard.add("+col " + ((PBased)e.getProperty("-15000")).getProperty("-1020"));}
        public void columnRemoved(PBasedEvent e) {heard.add("-col " + ((PBased)e.getProperty("-15000")).getProperty("-1020"));}
        public void elementAdded(PBasedEvent e) {heard.add("+row");}
        public void cellReplaced(PBasedEvent e) {heard.add("cell " + e.getProperty("-15000") + ">" + e.getProperty("-15010"));}
    }

    /**
     * The id serves as both id and name, and "-16003" is the part after the first dot, so
     * "NT.VALUE" gives "VALUE". With no dot, indexOf returns -1 and the whole id is used.
     */
    static Attribute column(String id) {
        PBasedModel def = new PBasedModel(id, "ATTRIBUTE", id);
        def.putProperty("-16003", id.substring(id.indexOf('.') + 1));
        return new Attribute(def);
    }

    /**
     * Cells are added in argument order, and no arguments give an empty row.
     */
    static PBasedArray row(Object... cells) {
        PBasedArray row = new PBasedArray();
        for (Object c : cells)
            row.add(c);
        return row;
    }

    @Test
    public void columnsAndCellsStayInStep() {
        // As the find dialog's criteria table: two columns, rows of "" cells, a cleared value.
        PBasedTable table = new PBasedTable();
        Recorder r = new Recorder();
        table.addPBasedTableListener(r);
        table.addColumn(column("NT.NAME"));
        table.addRow(row("disk"));
        table.addColumn(column("NT.VALUE"));
        // The row existed before this column was added, so its new cell is filled in. assertSame
        // expects the very "" constant, not just an equal string.
        assertSame("", table.getCell(0, 1));
        table.setCell(0, 1, "90");
        // Inserting at index 1 moves "90" to index 2, giving [disk, , 90]. Removing column 0 then
        // leaves UNIT at 0 and "90" at 1.
        table.insertColumn(1, column("NT.UNIT"));
        assertEquals("[disk, , 90]", table.getRow(0).toString());
        table.removeColumn(0);
        assertEquals(2, table.getColumnCount());
        assertEquals("NT.UNIT", ((PBased)table.getColumn(0)).getProperty("-1020"));
        assertEquals("90", table.getCell(0, 1));
        assertEquals(1, table.size());
        // The only cell entry comes from setCell, with an empty old value. Filling cells for a new
        // or inserted column and dropping cells for a removed one add no cell entries.
        assertEquals("[+col NT.NAME, +row, +col NT.VALUE, cell >90, +col NT.UNIT, -col NT.NAME]", r.heard.toString());
    }

    @Test
    public void rowsAnswerByColumnIdOrName() {
        // The event results action reads NAME, SOURCE and DISPLAYITEM from a common event row.
        PBasedTable table = new PBasedTable();
        table.addColumn(column("CEV.NAME"));
        table.addColumn(column("CEV.SOURCE"));
        PBasedArray cells = row("Disk_Full", "HOST1");
        // The row carries its own "-1020" value, which the Row answers alongside its cells.
        cells.putProperty("-1020", Integer.valueOf(7));
        table.addRow(cells);
        PBasedTable.Row r = (PBasedTable.Row)table.elements().nextElement();
        // "NAME" finds the CEV.NAME column by the part after the dot, "CEV.SOURCE" by the full id,
        // and "DISPLAYITEM", which matches no column, gives null.
        assertEquals("Disk_Full", r.getProperty("NAME"));
        assertEquals("HOST1", r.getProperty("CEV.SOURCE"));
        assertEquals(Integer.valueOf(7), r.getProperty("-1020"));
        assertNull(r.getProperty("DISPLAYITEM"));
    }

    @Test
    public void aDeepCloneHasItsOwnRowsAndProperties() {
        PBasedTable table = new PBasedTable();
        table.addColumn(column("NT.NAME"));
        table.addRow(row("a"));
        table.putProperty("-2503", Boolean.TRUE);
        // The copy's cell edit, new row and property change must not reach the original, while
        // assertSame shows both tables hold the same column object.
        PBasedTable copy = (PBasedTable)table.cloneDeep(false);
        copy.setCell(0, 0, "b");
        copy.addRow(row("c"));
        copy.putProperty("-2503", Boolean.FALSE);
        assertEquals("a", table.getCell(0, 0));
        assertEquals(1, table.getRowCount());
        assertEquals(Boolean.TRUE, table.getProperty("-2503"));
        assertSame(table.getColumn(0), copy.getColumn(0));
    }
}
