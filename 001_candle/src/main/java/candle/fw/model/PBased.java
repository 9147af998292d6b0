package candle.fw.model;

import java.util.Enumeration;

/**
 * Read access to an object's named properties. Property names are the model's numeric string
 * keys ("-1020" id, "-1021" type, "-1022" name, ...).
 */
public interface PBased {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    /** The value under id, or null. */
    Object getProperty(String id);
    /** As getProperty(id); propagate also looks at the overriding properties first. */
    Object getProperty(String id, boolean propagate);
    /** The value under id, or def when there is none. */
    Object getProperty(String id, Object def);
    Object getProperty(String id, Object def, boolean propagate);
    PropertyElement getPropertyElement(String id);
    int propertyCount();
    boolean containsProperty(String id);
    /** Enumeration of the property names (Strings). */
    Enumeration propertyNames();
    /** Enumeration of the PropertyElements. */
    Enumeration propertyElements();
    /** The property table itself. */
    PBased getProperties();
    /** The properties that override this object's own, or null. */
    PBased getOverridingProperties();
}
