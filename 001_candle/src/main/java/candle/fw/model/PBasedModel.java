/*
 * Holds a model's properties in one PropertySet and routes every put and remove through fire. fire
 * builds one PBasedEvent per change with "-15030" the property name, "-15000" the old value and
 * "-15010" the new value, then calls each listener in turn. Display names are kept in a separate
 * ordered map and are not properties, so setting them fires no event. equals and hashCode both
 * rest on the id, so a model can serve as a hash key only while its id stays fixed.
 */
package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Pair;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A model object: an id ("-1020"), a type ("-1021"), a name ("-1022") and any other properties.
 * Listeners hear of every property put or removed. Two models are equal when they have the same
 * id and type.
 */
public class PBasedModel implements MutablePBased, Serializable, candle.kjr.util.Typed {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("PBasedModel", "candle.fw.model", "1.0");

    /** Told of each property added, changed or removed. */
    public interface Listener {
        void propertyAdded(PBasedEvent evt);
        void propertyChanged(PBasedEvent evt);
        void propertyRemoved(PBasedEvent evt);
    }

    protected PropertySet properties = new PropertySet();
    /**
     * Created on first use. Insertion order is kept, so propertyDisplayNames lists ids in the
     * order they were first named; naming an id again replaces its key but keeps its place.
     */
    private java.util.LinkedHashMap<String, String> displayNames;
    /**
     * Transient and created on first use, so a deserialized model starts with no listeners.
     */
    private transient Vector<Listener> listeners;

    public PBasedModel() {
    }

    public PBasedModel(String type) {
        // Constructors go through putProperty, but no listeners exist yet, so no events fire.
        putProperty("-1021", type);
    }

    public PBasedModel(Object id, String type) {
        putProperty("-1020", id);
        putProperty("-1021", type);
    }

    public PBasedModel(Object id, String type, String name) {
        this(id, type);
        putProperty("-1022", name);
    }

    public String getType() {return (String)getProperty("-1021");}

    /** Sets the value and tells the listeners: added for a new name, changed otherwise. */
    public void putProperty(String id, Object value) {
        // A null value means removal, so putProperty(id, null) fires propertyRemoved when id was
        // present.
        if (value == null) {
            removeProperty(id);
            return;
        }
        Function f = unit.entry(entryOf.Public, "putProperty(String,Object)");
        // The old value is read before the put and decides the event kind. For example, putting
        // "-1022" as "a" on an empty model fires added with old null; putting "b" next fires
        // changed with old "a"; putting "b" again still fires changed.
        Object old = properties.getProperty(id);
        properties.putProperty(id, value);
        fire(old == null ? 0 : 1, id, old, value);
        f.exit();
    }

    public Object removeProperty(String id) {
        Object old = properties.removeProperty(id);
        // Nothing fires when the property was absent.
        if (old != null)
            fire(2, id, old, null);
        return old;
    }

    /**
     * kind is 0 for added, 1 for changed and 2 for removed.
     */
    private void fire(int kind, String id, Object old, Object value) {
        if (listeners == null || listeners.isEmpty())
            return;
        // All listeners receive the same event object.
        PBasedEvent evt = new PBasedEvent(this);
        evt.putProperty("-15030", id);
        evt.putProperty("-15000", old);
        evt.putProperty("-15010", value);
        // Iterating a snapshot lets a listener add or remove listeners during delivery without
        // affecting this round.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            Listener l = (Listener)all[i];
            if (kind == 0)
                l.propertyAdded(evt);
            else if (kind == 1)
                l.propertyChanged(evt);
            else
                l.propertyRemoved(evt);
        }
    }

    public void addPBasedListener(Listener l) {
        if (listeners == null)
            listeners = new Vector<Listener>();
        // A listener added twice is kept once, so it hears each change only once.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removePBasedListener(Listener l) {
        if (listeners != null)
            listeners.removeElement(l);
    }

    /** Names a property the user may see (e.g. to substitute it in a launch), by its bundle key. */
    public void setPropertyDisplayName(String id, String bundleKey) {
        if (displayNames == null)
            displayNames = new java.util.LinkedHashMap<String, String>();
        displayNames.put(id, bundleKey);
    }

    /** Pair(property name, bundle key) for each property named by setPropertyDisplayName, or null. */
    public Enumeration propertyDisplayNames() {
        // Returns null, not an empty enumeration, when no name was ever set.
        if (displayNames == null)
            return null;
        Vector<Pair> pairs = new Vector<Pair>();
        for (java.util.Map.Entry<String, String> e : displayNames.entrySet())
            pairs.addElement(new Pair(e.getKey(), e.getValue()));
        return pairs.elements();
    }

    public Object getProperty(String id) {return properties.getProperty(id);}
    /**
     * propagate is ignored, since getOverridingProperties is always null here.
     */
    public Object getProperty(String id, boolean propagate) {return properties.getProperty(id);}
    public Object getProperty(String id, Object def) {return properties.getProperty(id, def);}
    public Object getProperty(String id, Object def, boolean propagate) {return properties.getProperty(id, def);}
    public PropertyElement getPropertyElement(String id) {return properties.getPropertyElement(id);}
    public int propertyCount() {return properties.propertyCount();}
    public boolean containsProperty(String id) {return properties.containsProperty(id);}
    public Enumeration propertyNames() {return properties.propertyNames();}
    public Enumeration propertyElements() {return properties.propertyElements();}
    /** The PropertySet holding this model's properties (changes made on it are not announced). */
    public PBased getProperties() {return properties;}
    public PBased getOverridingProperties() {return null;}

    public boolean equals(Object o) {
        if (o == this)
            return true;
        // A model without an id equals only itself.
        if (!(o instanceof PBasedModel) || getProperty("-1020") == null)
            return false;
        PBasedModel m = (PBasedModel)o;
        Object type = getProperty("-1021");
        // Both id and type must match; type is compared null-safely. For example, id "A" with type
        // "X" does not equal id "A" with type "Y".
        return getProperty("-1020").equals(m.getProperty("-1020"))
            && (type == null ? m.getProperty("-1021") == null : type.equals(m.getProperty("-1021")));
    }

    public int hashCode() {
        Object id = getProperty("-1020");
        // Equal models share an id, so they hash alike; an id-less model uses identity, matching
        // equals. Changing "-1020" while the model is a key in a hash map, such as a PBasedGraph's
        // vertices, changes its hash, and the map can no longer find it.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /** The name ("-1022"), else the id. */
    public String toString() {return String.valueOf(getProperty("-1022", getProperty("-1020")));}
}
