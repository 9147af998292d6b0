/*
 * Checks SituationFormula: it parses formula text into OR-ed rows of AND-ed predicates and prints
 * them back, builds a predicate graph from a grid of rows, and reports how full the text is. It
 * also reads until clauses, embedded situation names, correlation and node constraints, and parser
 * errors. Each test builds its own formula. The last test runs a time-span request constraint
 * through ExpressionHelper and reads it back.
 */
package candle.fw.util;

import static org.junit.Assert.*;

import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBasedGraph;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import org.junit.Test;

public class SituationFormulaTest {

    /**
     * One grid row: the predicates that are AND-ed together.
     */
    private static Array row(Object... nodes) {
        return new Array(nodes);
    }

    /**
     * Every node has id 1 and holds a VALUE predicate joined by AND. Operators are given either as
     * symbols ("==", "!=") or as words ("GT"), and the printed formula shows both as *EQ, *NE or
     * *GT.
     */
    private static ExpressionGraphNode node(String attribute, String oper, String value) {
        return new ExpressionGraphNode(1, new ExpressionPredicate("VALUE", attribute, oper, value, "AND"));
    }

    /** Text with a parenthesised OR and an until clause is multiplied out into rows and printed back. */
    @Test
    public void parsePrintRoundTrip() {
        SituationFormula f = new SituationFormula("S", "*IF ( *VALUE NT_PROCESSOR.PCTPROC *GT 80 *OR *SIT Disk_Busy *EQ *TRUE )"
            + " *AND *SCAN NT_PROCESS.NAME *EQ 'java' *UNTIL ( *SIT Ending *OR *TTL 0:00:15:00 );");
        assertTrue(f.checkFormula());
        // checkFormula and compileFormula both return true before the formula is printed.
        assertTrue(f.compileFormula());
        // The AND is distributed over the parenthesised OR: (P or S) and scan becomes P and scan
        // or S and scan. The body loses its parentheses, but the until clause keeps its own.
        String text = "*IF *VALUE NT_PROCESSOR.PCTPROC *GT 80 *AND *SCAN NT_PROCESS.NAME *EQ 'java'"
            + " *OR *SIT Disk_Busy *EQ *TRUE *AND *SCAN NT_PROCESS.NAME *EQ 'java' *UNTIL ( *SIT Ending *OR *TTL 0:00:15:00 )";
        assertEquals(text, f.formula());
        // formula(false) returns the same text with a trailing semicolon.
        assertEquals(text + ";", f.formula(false));
        // Parsing the printed text again gives the same text back.
        assertEquals(text, new SituationFormula("S", f.formula()).formula());
        // The count is 4 even though the printed body repeats the scan predicate.
        assertEquals(4, f.uniquePredicateCount());
        assertEquals("Ending", f.untilSIT());
        assertEquals("0:00:15:00", f.untilTTL());
        assertTrue(f.hasSituation());
        assertFalse(f.isCorrelated());
        // Only Disk_Busy is listed, not the until situation Ending.
        assertEquals(new Array(new Object[] {"Disk_Busy"}), f.getEmbeddedSitNames());
    }

    /** Grid rows become a graph whose shared first node is counted once; rows come back in grid order. */
    @Test
    public void logicArrayAndGraph() {
        ExpressionGraphNode a = node("T.A", "==", "1"), b = node("T.B", "GT", "2"), c = node("T.C", "!=", "'x'");
        SituationFormula f = new SituationFormula();
        // The grid lists row(c) first, yet formLogicArray returns row(a, b) at index 0.
        PBasedGraph g = f.formGraphFromLogicArray(new Array(new Object[] {row(c), row(a, b)}));
        f.setFormula(g);
        assertEquals(3, f.uniquePredicateCount());
        Array rows = f.formLogicArray();
        assertEquals(row(a, b), rows.at(0));
        assertEquals(row(c), rows.at(1));
        assertEquals("*IF *VALUE T.A *EQ 1 *AND *VALUE T.B *GT 2 *OR *VALUE T.C *NE 'x'", f.formula());

        ExpressionGraphNode d = node("T.D", "LT", "5");
        // Both rows begin with a. The count stays 3 (a, b, d), while the printed text repeats a's
        // predicate.
        f.setFormula(f.formGraphFromLogicArray(new Array(new Object[] {row(a, b), row(a, d)})));
        assertEquals(3, f.uniquePredicateCount());
        assertEquals("*IF *VALUE T.A *EQ 1 *AND *VALUE T.B *GT 2 *OR *VALUE T.A *EQ 1 *AND *VALUE T.D *LT 5", f.formula());
        // The node keeps the symbol form "== 1". The word form *EQ appears only in the formula
        // text.
        assertEquals("== 1", a.target().toString());
    }

    /** Capacity is the text length against 1020 characters, 101 beyond. */
    @Test
    public void percentFull() {
        assertEquals(0, new SituationFormula().getPctFull());
        String one = "*IF *VALUE NT_PROCESSOR.PCTPROC *GT 80";
        // one is 38 characters long, and integer division gives 3800 / 1020 = 3.
        assertEquals(one.length() * 100 / 1020, new SituationFormula("S", one).getPctFull());
        StringBuffer big = new StringBuffer(one);
        // The loop stops once the text passes 1020 characters, and the expected result is then
        // 101, not the true ratio.
        while (big.length() <= 1020)
            big.append(" *OR *VALUE NT_PROCESSOR.PCTPROC *GT 80");
        assertEquals(101, new SituationFormula("S", big.toString()).getPctFull());
    }

    /** An until set from the Until tab is printed; correlated embeds and a node constraint are read. */
    @Test
    public void untilEmbeddedAndCorrelated() {
        // *HNODE attaches a node to the embedded situation, and the ORIGINNODE comparison gives
        // the distribution constraint 'hostb'.
        SituationFormula f = new SituationFormula("S", "*IF *SIT NT_High_CPU *EQ *TRUE *HNODE Primary:HOSTA:NT"
            + " *AND *VALUE NT_PROCESSOR.ORIGINNODE *EQ 'hostb'");
        assertTrue(f.isCorrelated());
        assertEquals("hostb", f.getDistributionConstraint());
        ExpressionGraphNode sit = (ExpressionGraphNode)((Array)f.formLogicArray().at(0)).at(0);
        // The situation predicate's value joins TRUE and the node as 'TRUE @ Primary:HOSTA:NT'.
        assertEquals("'TRUE @ Primary:HOSTA:NT'", ((ExpressionPredicate)sit.target()).value());
        // The until situation and the has-until flag are both set before the clause appears in the
        // printed text.
        f.setUntilSIT("Ending");
        f.setHasUNTIL(true);
        assertTrue(f.formula().endsWith("*HNODE Primary:HOSTA:NT *AND *VALUE NT_PROCESSOR.ORIGINNODE *EQ 'hostb' *UNTIL ( *SIT Ending )"));
        // gatherEmbeds scans the text and returns the embedded and until names in the order they
        // appear.
        assertEquals(new Array(new Object[] {"NT_High_CPU", "Ending"}), f.gatherEmbeds(f.formula()));
        // The names are passed in reverse order, yet the result keeps the text order NT_High_CPU,
        // Ending.
        f.updateEmbeddedSitNames(new Array(new Object[] {"Ending", "NT_High_CPU"}));
        assertEquals(new Array(new Object[] {"NT_High_CPU", "Ending"}), f.getEmbeddedSitNames());
    }

    /** Bad text: the check fails with the parser's message and the text is kept as it was. */
    @Test
    public void badFormulaText() {
        SituationFormula f = new SituationFormula("S", "*IF *VALUE NT_PROCESSOR.PCTPROC *GT *AND");
        assertFalse(f.checkFormula());
        // The error names the token and its column. Passing it as the assertion message shows the
        // real text if the check fails.
        assertTrue(f.lastParserError(), f.lastParserError().startsWith("Encountered \"*AND\" at line 1, column 37."));
        assertFalse(f.compileFormula());
        // Failed text is kept exactly as given, and no predicates are counted.
        assertEquals("*IF *VALUE NT_PROCESSOR.PCTPROC *GT *AND", f.formula());
        assertEquals(0, f.uniquePredicateCount());
        // An unclosed quote fails in the lexer, so the message begins "Lexical error" rather than
        // "Encountered".
        f.setFormula("*IF *VALUE T.A *EQ 'open");
        assertFalse(f.checkFormula());
        assertTrue(f.lastParserError().startsWith("Lexical error"));
    }

    /** A request constraint made of a definition reads back to the same time-span predicate. */
    @Test
    public void requestConstraintRoundTrip() {
        ExpressionList list = new ExpressionList();
        list.addPredicate(new ExpressionPredicate("TIMESPAN", "T.WRITETIME", "EQ", ",,0,0,0,-1,-1", "AND"));
        ExpressionDefinition def = new ExpressionDefinition("TimeSpan Constraint");
        def.addExpression(list, "AND");
        // Builds an expression set from the definition, decomposes it into rows, and takes the
        // first predicate of the first row.
        ArrayIterator rows = ExpressionHelper.decomposeFormula(ExpressionHelper.createExpressionSet(def, false, false), false).elements();
        ExpressionPredicate p = (ExpressionPredicate)((ExpressionList)rows.get()).elements().get();
        assertEquals(",,0,0,0,-1,-1", p.value());
        // The attribute comes back with a leading #.
        assertEquals("#T.WRITETIME", p.attribute());
    }
}
