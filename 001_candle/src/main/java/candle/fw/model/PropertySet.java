package candle.fw.model;

import candle.fw.FW_Globals;
import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * A plain table of named properties, kept in the order they were first put. Values are never
 * null: putting null removes the property.
 */
public class PropertySet implements MutablePBased, Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private LinkedHashMap<String, PropertyElement> elements;

    public PropertySet() {
        this(16);
    }

    public PropertySet(int capacity) {
        elements = new LinkedHashMap<String, PropertyElement>(Math.max(capacity, 1));
    }

    public void putProperty(String id, Object value) {
        if (value == null)
            removeProperty(id);
        else
            putPropertyElement(new PropertyElement(id, value));
    }

    /** Puts the element itself, with its flags; it replaces any element of the same name. */
    public void putPropertyElement(PropertyElement element) {
        if (element.getValue() == null)
            removeProperty(element.getName());
        else
            elements.put(element.getName(), element);
    }

    /** Copies every property of other into this set, replacing those of the same name. */
    public void addProperties(PBased other) {
        for (Enumeration e = other == null ? null : other.propertyElements(); e != null && e.hasMoreElements();) {
            PropertyElement pe = (PropertyElement)e.nextElement();
            putPropertyElement(new PropertyElement(pe.getName(), pe.getValue(), pe.getFlags()));
        }
    }

    public Object removeProperty(String id) {
        PropertyElement old = elements.remove(id);
        return old == null ? null : old.getValue();
    }

    public Object getProperty(String id) {
        PropertyElement e = elements.get(id);
        return e == null ? null : e.getValue();
    }

    public Object getProperty(String id, boolean propagate) {return getProperty(id);}

    public Object getProperty(String id, Object def) {
        Object value = getProperty(id);
        return value == null ? def : value;
    }

    public Object getProperty(String id, Object def, boolean propagate) {return getProperty(id, def);}

    public PropertyElement getPropertyElement(String id) {return elements.get(id);}
    public int propertyCount() {return elements.size();}
    public int size() {return elements.size();}
    public boolean isEmpty() {return elements.isEmpty();}
    public boolean containsProperty(String id) {return elements.containsKey(id);}
    public Enumeration propertyNames() {return Collections.enumeration(elements.keySet());}
    public Enumeration propertyElements() {return Collections.enumeration(elements.values());}
    public PBased getProperties() {return this;}
    /** A plain set has no overriding layer. */
    public PBased getOverridingProperties() {return null;}

    public String toString() {return elements.values().toString();}
}
