package candle.fw.pres;

import candle.fw.FW_Globals;

import java.util.EventObject;

/**
 * A user's input on an adapter (the mouse event of a popup request): getEvent and getContext both
 * give it.
 */
public class AdapterInputEvent extends EventObject {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private Object event;

    public AdapterInputEvent(Object adapter, Object event) {
        super(adapter);
        this.event = event;
    }

    public Object getEvent() {
        return event;
    }

    public Object getContext() {
        return event;
    }
}
