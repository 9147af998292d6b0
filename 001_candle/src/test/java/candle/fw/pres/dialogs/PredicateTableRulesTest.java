/*
 * Tests how PredicateTableAdapter turns a situation's formula text into a condition grid, writes
 * the grid back as text on save, and limits cell and row pastes. Each test calls open, which
 * builds a model with situation() and puts the adapter over it. It then edits cells of the
 * PBasedTable through type or setCell and calls save, which runs updateStateFromComponent and
 * reads the text back from the model. A ConditionServer connection is installed before each test
 * and cleared after it.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.ServerConnection;
import candle.fw.model.SituationAttribute;
import candle.fw.pres.adapters.PredicateCellEditor;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.SituationFormula;

import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules between the condition grid and the formula, and the paste limits of the grid. */
public class PredicateTableRulesTest {
    /**
     * The expected texts of refusals come from this bundle. That covers both the
     * IllegalStateException messages thrown on save and the messages shown when a paste is
     * refused.
     */
    private static final ResourceBundle MSGS = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private PredicateTableAdapter pta;
    private PBasedModel model;
    private PBasedTable grid;

    @Before
    public void server() {
        ConditionServer.install();
    }

    @After
    public void noServer() {
        ServerConnection.setConnection(null);
    }

    /**
     * Builds a situation named My_Sit that holds the formula both as text and as a
     * SituationFormula of the same text. SituationConditionTest reuses this builder, so a change
     * to the properties set here changes what both test classes open.
     */
    static PBasedModel situation(String text) {
        PBasedModel m = new PBasedModel("My_Sit", "SITUATION", "My_Sit");
        m.putProperty("-1022", "My_Sit");
        m.putProperty("-1032", ConditionServer.APP);
        m.putProperty("-17007a", text);
        m.putProperty("-17007b", new SituationFormula("My_Sit", text));
        m.putProperty("-17007c", Boolean.TRUE);
        m.putProperty("-1036", Boolean.TRUE);
        return m;
    }

    private void open(String text) {
        model = situation(text);
        pta = new PredicateTableAdapter();
        pta.setModel(model);
        // The adapter's model is the grid that the tests read and write, and cells are compared
        // through their toString.
        grid = (PBasedTable) pta.getModel();
    }

    private String cell(int row, int col) {
        return grid.getCell(row, col).toString();
    }

    private void type(int row, int col, String text) {
        // Converts typed text the way the cell editor does, using the column's attribute, so a
        // cell gets what typing into it would give; for example, "b" in the Name column saves as
        // *EQ 'b'.
        grid.setCell(row, col, PredicateCellEditor.toPredicate(text, (Attribute) grid.getColumn(col)));
    }

    private String save() {
        // updateStateFromComponent writes the grid back into the model, and it is also where the
        // refusals checked below surface as IllegalStateException.
        pta.updateStateFromComponent();
        return (String) model.getProperty("-17007a");
    }

    /** Each OR branch is a row, each attribute a column, the ANDed conditions the cells of a row. */
    @Test
    public void rowsAreOredAndCellsAnded() {
        open("*IF *VALUE SYS.LOAD *GT 80 *AND *VALUE SYS.NAME *EQ 'a' *OR *VALUE SYS.LOAD *LT 5");
        assertEquals(2, grid.getColumnCount());
        assertEquals(2, pta.getMainTable().getColumnCount());
        assertEquals("Load", pta.getMainTable().getColumnModel().getColumn(0).getHeaderValue());
        // The formula's second OR branch has only a Load condition, so its Name cell prints empty.
        assertEquals("> 80|== 'a'|< 5|", cell(0, 0) + "|" + cell(0, 1) + "|" + cell(1, 0) + "|" + cell(1, 1));
        // Row 2 lies past the two rows of the formula, so filling it appends a third OR branch at
        // the end of the saved text.
        type(2, 1, "b");
        assertEquals("*IF *VALUE SYS.LOAD *GT 80 *AND *VALUE SYS.NAME *EQ 'a' *OR *VALUE SYS.LOAD *LT 5"
            + " *OR *VALUE SYS.NAME *EQ 'b'", save());
    }

    /** A function other than VALUE, an embedded situation, and a range ANDed in one cell. */
    @Test
    public void functionsSituationsAndRanges() {
        open("*IF *VALUE SYS.LOAD *GT 80");
        type(0, 0, "SCAN == 'x' AND < 3");
        assertEquals("SCAN == 'x' AND < 3", cell(0, 0));
        // The comma-separated text 1,5,1 is turned into a range, shown as two ANDed conditions in
        // one cell.
        type(1, 0, "1,5,1");
        assertEquals("> 1 AND < 5", cell(1, 0));
        // The new situation column is placed at index 1, after Load, and its cell is typed as
        // *TRUE with the SIT function.
        pta.addAttributeColumn(new SituationAttribute("Other_Sit"), 0, false);
        type(0, 1, "*TRUE");
        assertEquals("SIT", ((ExpressionPredicate) grid.getCell(0, 1)).function());
        // Conditions ANDed inside one cell and conditions in different cells of the row both
        // become *AND in the text, in column order.
        assertEquals("*IF *SCAN SYS.LOAD *EQ 'x' *AND *VALUE SYS.LOAD *LT 3 *AND *SIT Other_Sit *EQ *TRUE"
            + " *OR *VALUE SYS.LOAD *GT 1 *AND *VALUE SYS.LOAD *LT 5", save());
    }

    /** Blank cells and rows are left out; a grid without any condition is refused on save. */
    @Test
    public void emptyCellsAndEmptyGrid() {
        open("*IF *VALUE SYS.LOAD *GT 80 *OR *VALUE SYS.NAME *EQ 'a'");
        // Clearing the only condition of row 0 drops that OR branch entirely.
        assertEquals("*IF *VALUE SYS.NAME *EQ 'a'", removeRow0AndSave());
        // Blanking the one condition left leaves the grid with none, so the save must throw.
        type(1, 1, " ");
        try {
            save();
            fail("an empty formula was saved");
        } catch (IllegalStateException e) {
            assertEquals(MSGS.getString("SITUATION_EMPTY_TEXT"), e.getMessage());
        }
    }

    private String removeRow0AndSave() {
        grid.setCell(0, 0, "");
        return save();
    }

    /** A formula of one embedded situation alone is refused on save. */
    @Test
    public void loneSituationRefused() {
        open("*IF *SIT Other_Sit *EQ *TRUE");
        try {
            save();
            fail("a lone situation was saved");
        } catch (IllegalStateException e) {
            assertEquals(MSGS.getString("SITUATION_SINGLESIT_TEXT"), e.getMessage());
        }
    }

    /**
     * A refused paste shows a modal message, which would block its caller. So the paste runs on
     * its own thread while DialogDriver.closeMessage supplies the message text compared here.
     */
    private void pasteRefused(final int row, final int col, String message) throws Exception {
        new Thread(new Runnable() {
            public void run() {
                pta.paste(row, col);
            }
        }).start();
        assertEquals(message, DialogDriver.closeMessage());
    }

    /** A cell paste is refused at 50 conditions, or for a function situations do not have. */
    @Test
    public void cellPasteLimits() throws Exception {
        open("*IF *VALUE SYS.LOAD *GT 80");
        // TOUPPER is the function that the refusal message names through its {0} placeholder.
        grid.setCell(0, 0, new ExpressionPredicate("TOUPPER", "SYS.LOAD", "EQ", "'X'", "AND"));
        pta.copy(0, 0, false);
        pasteRefused(1, 0, MSGS.getString("SITPASTE_ERR_FUNCTION").replace("{0}", "TOUPPER"));
        assertEquals("", cell(1, 0));
        type(0, 0, "> 7");
        pta.copy(0, 0, false);
        pta.paste(1, 0);
        assertEquals("> 7", cell(1, 0));
        // Rows 0 and 1 already hold conditions, and filling rows 2 to 49 makes 50 in all, so a
        // paste into row 50 hits the cap and the cell stays empty.
        pta.addRows(grid, 48);
        for (int r = 2; r < 50; r++)
            type(r, 0, "== " + r);
        pasteRefused(50, 0, MSGS.getString("SITPASTE_ERR_MAXEDOUT").replace("{0}", "50"));
        assertEquals("", cell(50, 0));
    }

    /** A row paste keeps only as many conditions as the 50 leave room for (49 used: one). */
    @Test
    public void rowPasteKeepsTheRoomLeft() {
        open("*IF *VALUE SYS.LOAD *GT 80 *AND *VALUE SYS.NAME *EQ 'a'");
        pta.copy(0, 0, true);
        pta.addRows(grid, 48);
        for (int r = 1; r < 48; r++)
            type(r, 0, "== " + r);
        // Row 0 holds two conditions and rows 1 to 47 hold one each, 49 in all. Only the first of
        // the two copied conditions, > 80, fits, and the Name cell is left as a plain String.
        pta.paste(50, 0);
        assertEquals("> 80|", cell(50, 0) + "|" + cell(50, 1));
        assertTrue(grid.getCell(50, 1) instanceof String);
    }
}
