package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;

/**
 * A value a launched application's arguments can take from the selected object: its property,
 * the property's display name and the object's type. Items of the same property and type are
 * equal.
 */
public class LaunchApplicationSubstitutableItem {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private String property;
    private String label;
    private String type;

    public LaunchApplicationSubstitutableItem(String property, String label, String type) {
        this.property = property;
        this.label = label;
        this.type = type;
    }

    public String getProperty() {
        return property;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LaunchApplicationSubstitutableItem))
            return false;
        LaunchApplicationSubstitutableItem i = (LaunchApplicationSubstitutableItem) o;
        return property.equals(i.property) && String.valueOf(type).equals(String.valueOf(i.type));
    }

    public int hashCode() {
        return property.hashCode();
    }

    public String toString() {
        return label;
    }
}
