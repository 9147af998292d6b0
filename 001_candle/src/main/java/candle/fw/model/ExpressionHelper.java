package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.util.Enumeration;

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
        return f.exitFunction(found);
    }

    /**
     * The constraint a request carries for a definition: a Sequence of its rows (ExpressionList
     * copies, ORed). With serverNames each attribute is named by its catalogue table ("-16002")
     * and column ("-16003"); with enumeration a value that is an enumerated name ("-16015") is
     * replaced by its raw value.
     */
    public static Sequence createExpressionSet(ExpressionDefinition def, boolean serverNames, boolean enumeration) {
        Function f = unit.entry(entryOf.Public, "createExpressionSet(ExpressionDefinition,boolean,boolean)");
        Array set = new Array();
        for (Enumeration rows = def.elements(); rows.hasMoreElements();)
            set.add(copy((ExpressionList)rows.nextElement(), serverNames, enumeration, true));
        return f.exitFunction(set);
    }

    /**
     * The definition a request constraint made by createExpressionSet holds; with enumeration,
     * raw enumerated values are turned back into their names.
     */
    public static ExpressionDefinition decomposeFormula(Sequence set, boolean enumeration) {
        Function f = unit.entry(entryOf.Public, "decomposeFormula(Sequence,boolean)");
        ExpressionDefinition def = new ExpressionDefinition("");
        for (int i = 0; i < set.size(); i++)
            def.addExpression(copy((ExpressionList)set.at(i), false, enumeration, false), "OR");
        return f.exitFunction(def);
    }

    private static ExpressionList copy(ExpressionList row, boolean serverNames, boolean enumeration, boolean toRaw) {
        ExpressionList list = new ExpressionList();
        for (Enumeration e = row.elements(); e.hasMoreElements();) {
            ExpressionPredicate p = ((ExpressionPredicate)e.nextElement()).copy();
            Attribute a = serverNames || enumeration ? getAttribute(p.attribute()) : null;
            if (serverNames && a != null && a.getProperty("-16002") != null && a.getProperty("-16003") != null)
                p.setAttribute(a.getProperty("-16002") + "." + a.getProperty("-16003"));
            PropertySet names = a == null || !enumeration ? null : (PropertySet)a.getProperty("-16015");
            String v = p.value().trim();
            boolean quoted = v.length() > 1 && v.startsWith("'") && v.endsWith("'");
            String bare = quoted ? v.substring(1, v.length() - 1) : v;
            for (Enumeration n = names == null ? null : names.propertyElements(); n != null && n.hasMoreElements();) {
                PropertyElement name = (PropertyElement)n.nextElement();
                String from = toRaw ? name.getName() : String.valueOf(name.getValue());
                if (from.equals(bare)) {
                    String to = toRaw ? String.valueOf(name.getValue()) : name.getName();
                    p.setValue(quoted ? "'" + to + "'" : to);
                    break;
                }
            }
            list.addPredicate(p);
        }
        return list;
    }
}
