/*
 * Keeps elements in an ArrayList and named properties in a separate PropertySet, so the Sequence
 * methods work only on the list and the PBased and MutablePBased methods work only on the property
 * set. The two halves never touch each other: clearing the elements keeps the properties, and
 * removing a property leaves the elements alone.
 */
package candle.fw.model;

import candle.fw.FW_Globals;
import com.objectspace.jgl.Sequence;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A growable sequence of objects (a JGL Sequence) that also carries named properties, such as a
 * table row or a list of sound records.
 */
public class PBasedArray implements PBasedSequence, Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /**
     * Ordered elements; at, put, insert and remove pass an out-of-range index straight to
     * ArrayList, which throws IndexOutOfBoundsException.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    protected PropertySet properties = new PropertySet(4);

    public PBasedArray() {
    }

    /** A copy of the elements of seq, and of its properties when it has any. */
    public PBasedArray(Sequence seq) {
        // Only references are copied, so this array and seq share the same element objects.
        for (int i = 0; i < seq.size(); i++)
            items.add(seq.at(i));
        // Properties come along only when seq is itself PBased, such as another PBasedArray.
        if (seq instanceof PBased)
            properties.addProperties((PBased)seq);
    }

    public int size() {return items.size();}
    public boolean isEmpty() {return items.isEmpty();}
    public Object at(int index) {return items.get(index);}
    public void put(int index, Object o) {items.set(index, o);}
    public void add(Object o) {items.add(o);}
    public void pushBack(Object o) {items.add(o);}
    public void insert(int index, Object o) {items.add(index, o);}
    public Object remove(int index) {return items.remove(index);}
    public void clear() {items.clear();}

    /** Enumerates the elements by position; it sees elements put while it runs. */
    public Enumeration elements() {
        // The enumeration reads the live list through its own position counter. Inserting at index
        // 0 after the first nextElement call therefore makes the next call return that first
        // element again.
        return new Enumeration() {
            int next = 0;
            public boolean hasMoreElements() {return next < items.size();}
            public Object nextElement() {
                // Past the end it throws NoSuchElementException, as Enumeration requires, rather
                // than the list's IndexOutOfBoundsException.
                if (next >= items.size())
                    throw new NoSuchElementException();
                return items.get(next++);
            }
        };
    }

    public void putProperty(String id, Object value) {properties.putProperty(id, value);}
    public Object removeProperty(String id) {return properties.removeProperty(id);}
    public Object getProperty(String id) {return properties.getProperty(id);}
    /**
     * The propagate flag has no effect, because this class has no overriding properties (see
     * getOverridingProperties).
     */
    public Object getProperty(String id, boolean propagate) {return getProperty(id);}
    public Object getProperty(String id, Object def) {
        Object value = getProperty(id);
        return value == null ? def : value;
    }
    public Object getProperty(String id, Object def, boolean propagate) {return getProperty(id, def);}
    public PropertyElement getPropertyElement(String id) {return properties.getPropertyElement(id);}
    public int propertyCount() {return properties.propertyCount();}
    public boolean containsProperty(String id) {return properties.containsProperty(id);}
    public Enumeration propertyNames() {return properties.propertyNames();}
    public Enumeration propertyElements() {return properties.propertyElements();}
    public PBased getProperties() {return properties;}
    public PBased getOverridingProperties() {return null;}

    /**
     * Shows only the elements, not the properties.
     */
    public String toString() {return items.toString();}
}
