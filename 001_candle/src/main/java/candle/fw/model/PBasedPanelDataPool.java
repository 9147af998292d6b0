package candle.fw.model;

import candle.fw.FW_Globals;
import java.util.HashMap;

/**
 * The values a dialog panel works on, by key: the initial ones it is given and the current ones
 * the user has made.
 */
public class PBasedPanelDataPool {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private HashMap<String, Object> initial = new HashMap<String, Object>();
    private HashMap<String, Object> current = new HashMap<String, Object>();

    public void setInitialValue(String key, Object value) {initial.put(key, value);}
    public Object getInitialValue(String key) {return initial.get(key);}
    public void setCurrentValue(String key, Object value) {current.put(key, value);}
    public Object getCurrentValue(String key) {return current.get(key);}

    /** Makes every initial value the current one. */
    public void setCurrentValuesFromInitial() {current.putAll(initial);}
}
