package candle.fw.util;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.PBasedGraph;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

/**
 * A situation's condition in its three forms: the formula text, a graph (from an IF node along
 * chains of condition nodes to a TRUE node) and a logic array (the rows of condition nodes
 * that are ORed, each row's conditions ANDed, as the condition grid shows them). Also what the
 * condition says of embedded situations, the until clause, and how full the text is against
 * the width the server stores (MAX_WIDTH characters).
 */
public abstract class AbstractFormula implements java.io.Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /** The most characters of formula text the server keeps. */
    public static final int MAX_WIDTH = 1020;

    /**
     * Orders the rows of a logic array by the order their nodes were made in, node by node (a
     * row that is the start of another goes first), so rows keep the order of the grid or text
     * they came from whatever order a graph walk finds them in.
     */
    public static class LogicArrayLess implements BinaryPredicate {
        public boolean execute(Object first, Object second) {
            Array a = (Array)first, b = (Array)second;
            for (int i = 0; i < a.size() && i < b.size(); i++) {
                long x = ((ExpressionGraphNode)a.at(i)).sequence(), y = ((ExpressionGraphNode)b.at(i)).sequence();
                if (x != y)
                    return x < y;
            }
            return a.size() < b.size();
        }
    }

    /** The formula text, without the terminator ";". */
    public abstract String formula();
    /** The formula text; without the terminator ";" when noTerminator. */
    public abstract String formula(boolean noTerminator);
    public abstract void setFormula(String text);
    public abstract void setFormula(PBasedGraph graph);
    public abstract PBasedGraph formulaGraph();
    /** Whether the text parses; lastParserError tells why not. */
    public abstract boolean checkFormula();
    /** Builds the graph from the text; false when it cannot. */
    public abstract boolean compileFormula();
    public abstract String lastParserError();
    /** The rows (Arrays of condition nodes) of the graph, ORed. */
    public abstract Array formLogicArray();
    public abstract PBasedGraph formGraphFromLogicArray(Array logicArray);
    public abstract int uniquePredicateCount();
    /** The text's length in percent of MAX_WIDTH; 101 when longer. */
    public abstract int getPctFull();
    public abstract boolean hasSituation();
    public abstract boolean isCorrelated();
    public abstract boolean hasMissing();
    public abstract Attribute getMissingAttribute();
    public abstract boolean hasPure();
    public abstract boolean hasUNTIL();
    public abstract void setHasUNTIL(boolean hasUntil);
    public abstract String untilSIT();
    public abstract void setUntilSIT(String untilSit);
    public abstract String untilTTL();
    public abstract void setUntilTTL(String untilTtl);
    /** Sets the state the situation shows when true. */
    public abstract void setEndNode(Threshold threshold);
    public abstract Affinity getAffinity();
    /** The situations the formula text, or the situation of that name, embeds. */
    public abstract Array gatherEmbeds(String formula);
    public abstract Array getEmbeddedSitNames();
    public abstract void updateEmbeddedSitNames(Array names);
    public abstract Array getPredicateGroupNames();
    public abstract Array getPredicateGroupNames(boolean correlated);
    public abstract void cleanup();
}
