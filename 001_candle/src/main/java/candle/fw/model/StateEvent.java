package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * The state of a monitored object changed: which object (id, type, name), its new state and
 * severity, and the situation event that caused it.
 */
public class StateEvent extends AbstractEvent {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public int objectSeqno;
    public Object objectId;
    public String objectType;
    public String objectName;
    public String stateName;
    public int severity;
    public int operation;
    public int acknowledged;
    public int stateAcknowledged;
    public int objectSeverity;
    public MappedEvent eventInfo;
}
