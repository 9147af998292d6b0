package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * The state of the client's connection to the monitoring server.
 */
public class SystemStateMgr {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("SystemStateMgr", "candle.fw.model", "1.0");

    /** The server is connected. */
    public static final int UP = 0;
    /** The server cannot be reached. */
    public static final int DOWN = 1;
    /** No connection has been tried yet. */
    public static final int UNKNOWN = -1;

    private static int state = UNKNOWN;

    /** The server state (UP is 0); an untried connection is tried first. */
    public static int getServerState() {
        Function f = unit.entry(entryOf.Public, "getServerState()");
        if (state == UNKNOWN) {
            try {
                ServerConnection.getConnection();
            } catch (RequestException e) {
                // getConnection has set the state
            }
        }
        return f.exitFunction(state);
    }

    public static boolean isServerAvailable() {
        return getServerState() == UP;
    }

    public static void setServerState(int serverState) {
        state = serverState;
    }
}
