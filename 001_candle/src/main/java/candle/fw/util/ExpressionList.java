package candle.fw.util;

import candle.fw.FW_Globals;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;

/**
 * Conditions (ExpressionPredicate) that all must hold: one row of an ExpressionDefinition.
 */
public class ExpressionList implements java.io.Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private Array predicates = new Array();

    public ExpressionList() {
    }

    public void addPredicate(ExpressionPredicate predicate) {
        predicates.add(predicate);
    }

    public int size() {return predicates.size();}

    /** The conditions in order. */
    public ArrayIterator elements() {
        return predicates.elements();
    }
}
