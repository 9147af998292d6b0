package candle.fw.util;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import com.objectspace.jgl.Array;

/**
 * One condition of a formula or a request constraint: a function (VALUE, SCAN, MISSING, ...,
 * SIT for an embedded situation, TIMESPAN for a history span) of an attribute ("TABLE.COLUMN"),
 * an operator (the formula codes EQ NE LT LE GT GE IN, or == != &lt; &lt;= &gt; &gt;=) and a
 * value as written in a formula ('text', 12, *TRUE, ('a','b')). An embedded situation's value is
 * *TRUE, or 'TRUE @ node' when correlated with a node. Further conditions can be ANDed into it
 * (the cell of a grid that holds several). Its text (toString) is the grid cell text, "" when its
 * value is blank.
 */
public class ExpressionPredicate implements java.io.Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static final String[][] OPERATORS = {
        {"EQ", "=="}, {"NE", "!="}, {"LT", "<"}, {"LE", "<="}, {"GT", ">"}, {"GE", ">="}, {"IN", "IN"}};

    private String function, attribute, oper, value, connector;
    private Array group, ands;
    private Long attributeType;
    private boolean isEnum, quick, correlated;
    private String captionName, tableName, sql;

    /** attribute: "TABLE.COLUMN" or "#TABLE.COLUMN"; for SIT the situation's name. */
    public ExpressionPredicate(String function, String attribute, String oper, String value, String connector) {
        this.function = function;
        setAttribute(attribute);
        this.oper = oper;
        this.value = value;
        this.connector = connector;
    }

    public String function() {return function;}
    public String oper() {return oper;}
    public String connector() {return connector;}
    /** The value; "" when none. */
    public String value() {return value == null ? "" : value;}
    public void setValue(String value) {this.value = value;}
    public void setAttribute(String attribute) {
        this.attribute = attribute.startsWith("#") ? attribute.substring(1) : attribute;
    }

    /** "TABLE.COLUMN", or for an embedded situation Attribute.SIT_ATTRIBUTE_PREFIX and its name. */
    public String id() {
        return hasEmbededSit() && !attribute.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX)
            ? Attribute.SIT_ATTRIBUTE_PREFIX + attribute : attribute;
    }

    /** The id as a reference: "#TABLE.COLUMN". */
    public String attribute() {return "#" + id();}

    public boolean hasEmbededSit() {return "SIT".equals(function);}

    /** The situation an SIT condition embeds. */
    public String situationName() {return id().substring(Attribute.SIT_ATTRIBUTE_PREFIX.length());}

    /** The node an embedded situation is correlated with ('TRUE @ node'), or null. */
    public String node() {
        int at = value().indexOf(" @ ");
        return hasEmbededSit() && at >= 0 ? value().substring(at + 3).replace("'", "").trim() : null;
    }

    public Array get_group() {return group;}
    public void set_group(Array group) {this.group = group;}
    public boolean isEnum() {return isEnum;}
    public void setIsEnum(boolean isEnum) {this.isEnum = isEnum;}
    public boolean isCorrelated() {return correlated;}
    public void setIsCorrelated(boolean correlated) {this.correlated = correlated;}
    public void setQuick(boolean quick) {this.quick = quick;}
    public void setCaptionName(String captionName) {this.captionName = captionName;}
    public void setTableName(String tableName) {this.tableName = tableName;}
    /** The attribute reference formSQL writes instead of attribute(). */
    public void setSQL(String sql) {this.sql = sql;}
    public void setAttributeType(Long type) {attributeType = type;}

    /** The attribute's type ("-16005": 1 default, 2 integer, 4 string, 8 timestamp). */
    public Long getAttributeType() {
        if (attributeType == null) {
            Attribute a = ExpressionHelper.getAttribute(attribute());
            Number type = a == null ? null : (Number)a.getProperty("-16005");
            attributeType = Long.valueOf(type == null ? 1 : type.longValue());
        }
        return attributeType;
    }

    /**
     * ANDs p into this condition; a condition whose value is blank takes p's place instead.
     */
    public void addExpressionPredicate(ExpressionPredicate p, String connector) {
        if (value().trim().length() > 0) {
            if (ands == null)
                ands = new Array();
            ands.add(p);
            return;
        }
        function = p.function; attribute = p.attribute; oper = p.oper; value = p.value;
        group = p.group; ands = p.ands; attributeType = p.attributeType; isEnum = p.isEnum;
        quick = p.quick; correlated = p.correlated; captionName = p.captionName;
        tableName = p.tableName; sql = p.sql;
    }

    /** The conditions ANDed into this one (not this one), or null. */
    public Array getAndedPredicates() {return ands;}

    /** A copy of this condition (sharing the conditions ANDed into it). */
    public ExpressionPredicate copy() {
        ExpressionPredicate p = new ExpressionPredicate(function, attribute, oper, null, connector);
        p.addExpressionPredicate(this, connector);
        return p;
    }

    /** The formula code (EQ, NE, ...) of an operator given as code or symbol. */
    public static String operCode(String oper) {
        for (String[] o : OPERATORS)
            if (o[0].equals(oper) || o[1].equals(oper) || ("*" + o[0]).equals(oper))
                return o[0];
        return "=".equals(oper) ? "EQ" : "<>".equals(oper) ? "NE" : oper;
    }

    /** The symbol (==, !=, ...) of an operator given as code or symbol. */
    public static String operSymbol(String oper) {
        String code = operCode(oper);
        for (String[] o : OPERATORS)
            if (o[0].equals(code))
                return o[1];
        return oper;
    }

    /**
     * The condition in the situation formula language, e.g. "*VALUE NT_PROCESSOR.PCTPROC *GT 80"
     * or "*SIT Name *EQ *TRUE *HNODE node", with the ANDed ones after "*AND"; "" when blank.
     */
    public String formulaText() {
        if (value().trim().length() == 0)
            return "";
        StringBuffer b = new StringBuffer();
        if (hasEmbededSit()) {
            b.append("*SIT ").append(situationName()).append(" *").append(operCode(oper)).append(" *TRUE");
            if (node() != null)
                b.append(" *HNODE ").append(node());
        } else
            b.append('*').append(function).append(' ').append(id()).append(" *").append(operCode(oper)).append(' ').append(value().trim());
        for (int i = 0; ands != null && i < ands.size(); i++) {
            String more = ((ExpressionPredicate)ands.at(i)).formulaText();
            if (more.length() > 0)
                b.append(" *AND ").append(more);
        }
        return b.toString();
    }

    /**
     * The condition as a filter expression: "#TABLE.COLUMN == 'text'" (FUNCTION(#TABLE.COLUMN)
     * for another function), a string value quoted; "" when blank.
     */
    public String formSQL() {
        if (value().trim().length() == 0)
            return "";
        String ref = sql != null ? sql : attribute();
        String v = value().trim();
        if (getAttributeType().longValue() == 4 && !v.startsWith("'"))
            v = "'" + v + "'";
        StringBuffer b = new StringBuffer("VALUE".equals(function) ? ref : function + "(" + ref + ")");
        b.append(' ').append(operSymbol(oper)).append(' ').append(v);
        for (int i = 0; ands != null && i < ands.size(); i++)
            if (((ExpressionPredicate)ands.at(i)).formSQL().length() > 0)
                b.append(" AND ").append(((ExpressionPredicate)ands.at(i)).formSQL());
        return b.toString();
    }

    /** The grid cell text: "== 'text'", "SCAN == 'x'" for another function; "" when blank. */
    public String toString() {
        if (value().trim().length() == 0)
            return "";
        StringBuffer b = new StringBuffer("VALUE".equals(function) || hasEmbededSit() ? "" : function + " ");
        b.append(operSymbol(oper)).append(' ').append(value().trim());
        for (int i = 0; ands != null && i < ands.size(); i++)
            if (ands.at(i).toString().length() > 0)
                b.append(" AND ").append(ands.at(i));
        return b.toString();
    }
}
