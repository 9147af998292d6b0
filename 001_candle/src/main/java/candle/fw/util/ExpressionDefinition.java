package candle.fw.util;

import candle.fw.FW_Globals;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;

/**
 * A named condition made of rows (ExpressionList) of which any one must hold: the form of a
 * filter or request constraint outside a situation formula.
 */
public class ExpressionDefinition implements java.io.Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private String name;
    private Array expressions = new Array();
    private Array connectors = new Array();

    public ExpressionDefinition(String name) {
        this.name = name;
    }

    public String name() {return name;}

    /** Adds a row; connector is how it joins the rows before it ("AND", "OR"). */
    public void addExpression(ExpressionList list, String connector) {
        expressions.add(list);
        connectors.add(connector);
    }

    public int size() {return expressions.size();}

    /** The rows (ExpressionList) in order. */
    public ArrayIterator elements() {
        return expressions.elements();
    }
}
