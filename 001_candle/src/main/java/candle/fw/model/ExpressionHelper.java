package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Array;

/**
 * Helpers for the attribute names that expressions and request constraints use: "#TABLE.COLUMN"
 * (or "TABLE.COLUMN"), where a table starting with "*" is not in the catalogue ("*DEFAULT" the
 * default timestamp, "*SIT" an embedded situation).
 */
public class ExpressionHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("ExpressionHelper", "candle.fw.model", "1.0");

    private static final String GLOBAL = "################################00000000000";

    /** The table part of an attribute name: "#NT_PROCESSOR.PCTPROC" gives "NT_PROCESSOR". */
    public static String convertToTableName(String attribute) {
        String name = attribute.startsWith("#") ? attribute.substring(1) : attribute;
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The attribute of that name: from the catalogue, or made for a "*" table (a
     * SituationAttribute for an embedded situation, a timestamp for "*DEFAULT"); null when the
     * catalogue has no such column.
     */
    public static Attribute getAttribute(String attribute) {
        Function f = unit.entry(entryOf.Public, "getAttribute(String)");
        String name = attribute.startsWith("#") ? attribute.substring(1) : attribute;
        String table = convertToTableName(name);
        String column = name.length() > table.length() ? name.substring(table.length() + 1) : name;
        Attribute found = null;
        if (name.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX))
            found = new SituationAttribute(column);
        else if (table.startsWith("*")) {
            found = new Attribute();
            found.putProperty("-1020", name);
            found.putProperty("-1022", column);
            found.putProperty("-16002", table);
            found.putProperty("-16003", column);
            if (table.equals("*DEFAULT"))
                found.putProperty("-16005", Long.valueOf(8));
        } else {
            Array all = Attribute.getAttributesInGroup(GLOBAL, table, true);
            for (int i = 0; found == null && i < all.size(); i++)
                if (column.equals(((Attribute)all.at(i)).getProperty("-16003")))
                    found = (Attribute)all.at(i);
        }
        return (Attribute)f.exitFunction(found);
    }
}
