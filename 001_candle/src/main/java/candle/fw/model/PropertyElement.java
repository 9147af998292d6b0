package candle.fw.model;

import candle.fw.FW_Globals;
import java.io.Serializable;
import java.util.BitSet;

/**
 * One named property: its name, value and flags (bit 6 set: the property is persisted with its
 * owner).
 */
public class PropertyElement implements Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private String name;
    private Object value;
    private BitSet flags;

    public PropertyElement(String name, Object value) {
        this(name, value, null);
    }

    public PropertyElement(String name, Object value, BitSet flags) {
        this.name = name;
        this.value = value;
        this.flags = flags;
    }

    public String getName() {return name;}
    public Object getValue() {return value;}
    public void setValue(Object value) {this.value = value;}
    public BitSet getFlags() {return flags;}

    public String toString() {return name + "=" + value;}
}
