package candle.fw.model;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * A column of an attribute group (table), with its definition as properties:
 * "-1020" id (TABLE.COLUMN), "-1022" name, "-16000" group, "-16002" table, "-16003" column,
 * "-16004" affinity, "-16005" type (1 default, 2 integer, 4 string, 8 timestamp), "-16009"
 * caption, "-16015" enumeration (a PropertySet of display name -> raw value), "-16016" scale
 * (decimal places of an integer value). The catalogue also gives these flags: "-16007" pure
 * event group, "-16008" visible (default true), "-16017" multi-row group, and for a summarized
 * attribute "-16018"/"-16019" the table and column it summarizes.
 */
public class Attribute extends PBasedModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("Attribute", "candle.fw.model", "1.0");

    /** Start of the group name (and predicate attribute) that stands for an embedded situation. */
    public static final String SIT_ATTRIBUTE_PREFIX = "*SIT.";

    /** The catalogue answers already received, by request. */
    private static HashMap<String, Array> catalogue = new HashMap<String, Array>();

    public Attribute() {
    }

    /** An attribute holding a copy of the definition's properties. */
    public Attribute(PBased definition) {
        properties.addProperties(definition);
    }

    private boolean flag(String key, boolean def) {
        return ((Boolean)getProperty(key, Boolean.valueOf(def))).booleanValue();
    }

    private int type() {
        Number type = (Number)getProperty("-16005");
        return type == null ? 0 : type.intValue();
    }

    /** A timestamp column (type 8). */
    public boolean isTimeColumn() {return type() == 8;}

    /** The timestamp a history row was written at: the WRITETIME timestamp column. */
    public boolean isHistoricalTimestamp() {
        return isTimeColumn() && "WRITETIME".equals(getProperty("-16003"));
    }

    /** Whether the attribute's type (its number, as text) is one of types. */
    public boolean isSupportedType(String[] types) {
        for (int i = 0; i < types.length; i++)
            if (types[i] != null && types[i].trim().equals(String.valueOf(type())))
                return true;
        return false;
    }

    public boolean isVisible() {return flag("-16008", true);}
    public boolean isPureEvent() {return flag("-16007", false);}
    public boolean isMultiRowTable() {return flag("-16017", false);}
    /** Whether the attribute summarizes another (it then names the original table and column). */
    public boolean isSummarized() {return getProperty("-16018") != null;}
    public String getOriginalTableName() {return (String)getProperty("-16018");}
    public String getOriginalColumnName() {return (String)getProperty("-16019");}

    /** The display name of an enumerated raw value, or null. */
    private String enumText(Object value) {
        PBased enums = (PBased)getProperty("-16015");
        for (Enumeration e = enums == null ? null : enums.propertyElements(); e != null && e.hasMoreElements();) {
            PropertyElement pe = (PropertyElement)e.nextElement();
            if (String.valueOf(pe.getValue()).equals(value.toString().trim()))
                return pe.getName();
        }
        return null;
    }

    /** The value as shown in a cell: format(value, grouping, null, true, false). */
    public String format(Object value, boolean grouping) {
        return format(value, grouping, null, true, false);
    }

    /**
     * The value as text: an enumerated value by its display name (if enumText); a timestamp in
     * the short form MM/dd/yy HH:mm:ss, or in the pattern under "-1655" in options; a number as
     * formatNumber gives it; anything else as it is. Null gives "".
     */
    public String format(Object value, boolean grouping, PropertySet options, boolean enumText, boolean percent) {
        Function f = unit.entry(entryOf.Public, "format(Object,boolean,PropertySet,boolean,boolean)");
        String text = value == null ? "" : enumText ? enumText(value) : null;
        if (text == null && isTimeColumn()) {
            String pattern = options == null ? null : (String)options.getProperty("-1655");
            try {
                Date date = FW_Utility.toDate(value.toString());
                if (pattern != null)
                    text = new SimpleDateFormat(pattern).format(date);
                else
                    synchronized (FW_Utility.dFormatShort) {
                        text = FW_Utility.dFormatShort.format(date);
                    }
            } catch (ParseException e) {
                if (f.isTracing(classOf.Error))
                    f.print("Not a timestamp: " + value);
            }
        }
        if (text == null)
            text = type() == 2 || value instanceof Number ? formatNumber(value, grouping, false, percent) : value.toString();
        return f.exitFunction(text);
    }

    /**
     * A number as text, moved by the attribute's scale ("-16016", e.g. 1234 with scale 2 gives
     * 12.34): plain digits, or with the locale's grouping; an enumerated value by its display
     * name (if enumText); with a trailing % if percent. A value that is not a number stays as it is.
     */
    public String formatNumber(Object value, boolean grouping, boolean enumText, boolean percent) {
        if (value == null)
            return "";
        String text = enumText ? enumText(value) : null;
        if (text != null)
            return text;
        BigDecimal n;
        try {
            n = new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return value.toString();
        }
        Number scale = (Number)getProperty("-16016");
        if (scale != null)
            n = n.movePointLeft(scale.intValue());
        if (grouping) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumFractionDigits(Math.max(n.scale(), 0));
            nf.setMaximumFractionDigits(Math.max(n.scale(), 0));
            text = nf.format(n);
        } else
            text = n.toPlainString();
        return percent ? text + "%" : text;
    }

    /**
     * The attributes of a group, for the affinity, from the catalogue (an "ATTRIBUTE" request
     * named "ATTRIBUTES" for the group, constraint "-1032" = affinity; its result is a Sequence
     * of attribute definitions). With cached, an earlier answer is reused.
     */
    public static Array getAttributesInGroup(String affinity, String group, boolean cached) {
        Array all = ask("ATTRIBUTES", group, affinity, null, cached);
        Array attrs = new Array();
        for (int i = 0; i < all.size(); i++)
            attrs.add(all.at(i) instanceof Attribute ? all.at(i) : new Attribute((PBased)all.at(i)));
        return attrs;
    }

    /**
     * The names of the attribute groups for the affinity, from the catalogue (an "ATTRIBUTE"
     * request named "ATTRIBUTEGROUPS", constraints "-1032" = affinity, "QUERY" = isQuery: groups
     * usable in queries rather than situations, and any others given).
     */
    public static Array getAttributeGroupNamesWithConstraints(String affinity, PBased constraints, boolean isQuery) {
        PropertySet c = new PropertySet();
        c.addProperties(constraints);
        c.putProperty("QUERY", Boolean.valueOf(isQuery));
        return ask("ATTRIBUTEGROUPS", null, affinity, c, false);
    }

    private static Array ask(String name, String id, String affinity, PropertySet constraints, boolean cached) {
        Function f = unit.entry(entryOf.Private, "ask(String,String,String,PropertySet,boolean)");
        String key = name + "|" + id + "|" + affinity;
        Array result = cached ? catalogue.get(key) : null;
        if (result == null) {
            result = new Array();
            try {
                PBasedRequest request = RequestFactory.makeRequest("ATTRIBUTE", 0, name, id);
                request.putConstraint("-1032", affinity);
                for (Enumeration e = constraints == null ? null : constraints.propertyElements(); e != null && e.hasMoreElements();) {
                    PropertyElement pe = (PropertyElement)e.nextElement();
                    request.putConstraint(pe.getName(), pe.getValue());
                }
                request.execute();
                Sequence answer = (Sequence)request.getResult();
                for (int i = 0; answer != null && i < answer.size(); i++)
                    result.add(answer.at(i));
                catalogue.put(key, result);
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, true);
            }
        }
        return f.exitFunction(result);
    }
}
