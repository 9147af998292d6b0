/*
 * Answers PBasedRequests from a fixed in-memory catalogue of attribute groups, attributes and
 * situations. install sets it as the static connection and flushes SituationHelper's cache, so
 * anything cached under an earlier connection is not reused.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestException;
import candle.fw.model.ServerConnection;
import candle.fw.model.SituationHelper;

import com.objectspace.jgl.Array;

/**
 * Test help: a server with an attribute catalogue (groups SYS: NAME string, LOAD number; DISK:
 * PCT number; all of application APP) and the situations Other_Sit, My_Sit and Third_Sit.
 */
class ConditionServer extends ServerConnection {
    static final String APP = "0000000000000000000000000000000100000000000";

    /**
     * Builds one attribute whose id is group.column and stores the group under two keys. For
     * example, attribute("SYS", "LOAD", 2, "Load") gives id SYS.LOAD with the type code stored as
     * Long 2.
     */
    static PBasedModel attribute(String group, String column, long type, String caption) {
        PBasedModel a = new PBasedModel(group + "." + column, "COLUMN", caption);
        a.putProperty("-1020", group + "." + column);
        a.putProperty("-16000", group);
        a.putProperty("-16002", group);
        a.putProperty("-16003", column);
        a.putProperty("-16004", APP);
        a.putProperty("-16005", Long.valueOf(type));
        a.putProperty("-16009", caption);
        return a;
    }

    /** The catalogue's SYS.NAME attribute. */
    static candle.fw.model.Attribute nameAttribute() {
        return new candle.fw.model.Attribute(attribute("SYS", "NAME", 4, "Name"));
    }

    public void execute(PBasedRequest r) throws RequestException {
        Array found = new Array();
        // The checks run in order: the group list is asked for by name, a group's attributes by
        // id, and all situations by the id "". Any other request gets a null result, not an empty
        // Array.
        if ("ATTRIBUTE".equals(r.getType()) && "ATTRIBUTEGROUPS".equals(r.getName())) {
            found.add("SYS");
            found.add("DISK");
        } else if ("ATTRIBUTE".equals(r.getType()) && "SYS".equals(r.getId())) {
            found.add(attribute("SYS", "NAME", 4, "Name"));
            found.add(attribute("SYS", "LOAD", 2, "Load"));
        } else if ("ATTRIBUTE".equals(r.getType()) && "DISK".equals(r.getId())) {
            found.add(attribute("DISK", "PCT", 2, "Percent"));
        } else if ("SITUATION".equals(r.getType()) && "".equals(r.getId())) {
            for (String name : new String[] {"Other_Sit", "My_Sit", "Third_Sit"}) {
                PBasedModel s = new PBasedModel(name, "SITUATION", name);
                s.putProperty("-1020", name);
                // Every situation carries the same formula, a greater-than test on SYS.LOAD.
                s.putProperty("-17007a", "*IF *VALUE SYS.LOAD *GT 1");
                found.add(s);
            }
        } else {
            r.setResult(null);
            return;
        }
        r.setResult(found);
    }

    static void install() {
        ServerConnection.setConnection(new ConditionServer());
        SituationHelper.FlushCache();
    }
}
