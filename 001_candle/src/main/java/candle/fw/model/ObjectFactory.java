package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import java.lang.reflect.Constructor;

/**
 * Makes objects by class name: adapters, renderers, panels and helpers named in definitions.
 */
public class ObjectFactory {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("ObjectFactory", "candle.fw.model", "1.0");

    /** A new instance of the named class, made with its no-argument constructor. */
    public static Object make(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * A new instance of the class named by the model's type ("-1021"). It is made with a
     * one-argument constructor that takes the model when the class has one; otherwise with its
     * no-argument constructor, and a MutablePBased result then gets a copy of the model's
     * properties.
     */
    public static Object make(PBased model) throws Exception {
        Function f = unit.entry(entryOf.Public, "make(PBased)");
        Class<?> c = Class.forName((String)model.getProperty("-1021"));
        Constructor<?>[] all = c.getConstructors();
        for (int i = 0; i < all.length; i++) {
            Class<?>[] p = all[i].getParameterTypes();
            if (p.length == 1 && p[0].isInstance(model))
                return f.exitFunction(all[i].newInstance(model));
        }
        Object o = c.getDeclaredConstructor().newInstance();
        for (java.util.Enumeration e = model.propertyElements(); o instanceof MutablePBased && e.hasMoreElements();) {
            PropertyElement pe = (PropertyElement)e.nextElement();
            ((MutablePBased)o).putProperty(pe.getName(), pe.getValue());
        }
        return f.exitFunction(o);
    }
}
