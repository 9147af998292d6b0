package candle.fw.model;

import candle.fw.FW_Globals;
import com.objectspace.jgl.Sequence;
import java.io.Serializable;
import java.util.Date;

/**
 * A situation event as the navigator keeps it: the situation (id), the system it came from
 * (sourceId), its display item (text), its time, severity and extra values.
 */
public class MappedEvent implements Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public String id;
    public String sourceId;
    public String text;
    public String type;
    public String supplierId;
    public String stateName;
    public int severity;
    /** The time as a CT timestamp string, and as a Date. */
    public String CTtimeStamp;
    public Date timeStamp;
    /** Extra values; 4 and 5 are the global and local timestamps. */
    public Sequence extra;
    public Object extraType;
    public Object extraMap;
    public Object data;
}
