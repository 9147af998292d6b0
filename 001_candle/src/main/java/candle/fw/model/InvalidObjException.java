package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * Thrown by an edit adapter's validate() when what the user entered cannot be accepted; it
 * carries the object (usually the component) at fault.
 */
public class InvalidObjException extends Exception {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private transient Object object;

    public InvalidObjException(Object object) {
        super(String.valueOf(object));
        this.object = object;
    }

    /** The object at fault, e.g. the component to give the focus to. */
    public Object getObject() {return object;}
}
