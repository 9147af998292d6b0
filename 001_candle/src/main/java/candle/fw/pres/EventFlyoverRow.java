package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;

/**
 * A situation event as a row of a node's event flyover: "-1020" situation, "ISITSTSH.ORIGINNODE"
 * the system it came from, "-16503" its display item, "ISITSTSH.LCLTMSTMP" its time, "-4275" its
 * severity.
 */
public class EventFlyoverRow extends PBasedModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public EventFlyoverRow(MappedEvent e) {
        super(e.id + "|" + e.sourceId + "|" + e.text, "EVENT_ROW");
        putProperty("-1020", e.id);
        putProperty("ISITSTSH.ORIGINNODE", e.sourceId);
        putProperty("-16503", e.text);
        putProperty("ISITSTSH.LCLTMSTMP", e.CTtimeStamp);
        putProperty("-4275", Integer.valueOf(e.severity));
    }

    public String toString() {
        String text = (String) getProperty("-16503");
        return getProperty("-1020") + " (" + getProperty("ISITSTSH.ORIGINNODE")
                + (text == null || text.length() == 0 ? "" : ", " + text) + ")";
    }
}
