package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

/**
 * Makes the requests the client sends to the server.
 */
public class RequestFactory {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("RequestFactory", "candle.fw.model", "1.0");

    /**
     * A request of the given type ("SITUATION", "TOPOLOGY", "WORKSPACE", "REPORT", "QUERY", ...)
     * and operation (0 read, 1 save, 2 delete, 7 start, 8 stop), about the object of that name
     * and id.
     */
    public static PBasedRequest makeRequest(String type, int operation, String name, Object id) {
        return new PBasedRequest(type, operation, name, id);
    }
}
