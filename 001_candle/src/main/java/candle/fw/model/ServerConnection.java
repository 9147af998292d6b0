package candle.fw.model;

import candle.fw.FW_Globals;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import java.awt.EventQueue;
import java.util.Vector;

/**
 * The client's connection to the monitoring server: every PBasedRequest is executed through it,
 * and the events the server pushes reach the registered EventHandlers through it. The connection
 * is made on first use from the class named by the setting "cnp.server.class" (a system property
 * or the settings file), by default the server stand-in; setConnection replaces it.
 */
public abstract class ServerConnection {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("ServerConnection", "candle.fw.model", "1.0");

    /** The server class used when "cnp.server.class" is not set. */
    public static final String DEFAULT_SERVER_CLASS = "standin.MonitoringServer";

    private static ServerConnection connection;
    private static final Vector<EventHandler> handlers = new Vector<EventHandler>();

    /** The connection, made now if there is none yet; a server that cannot be made throws. */
    public static synchronized ServerConnection getConnection() throws RequestException {
        if (connection == null) {
            Function f = unit.entry(entryOf.Public, "getConnection()");
            String name = CNPGlobalAppContext.getProperty("cnp.server.class");
            if (name == null)
                name = DEFAULT_SERVER_CLASS;
            try {
                connection = (ServerConnection)ObjectFactory.make(name);
                SystemStateMgr.setServerState(SystemStateMgr.UP);
            } catch (Exception e) {
                SystemStateMgr.setServerState(SystemStateMgr.DOWN);
                if (f.isTracing(classOf.Error))
                    f.print(e, true);
                f.exit();
                throw new RequestException("The server " + name + " cannot be reached: " + e);
            }
            f.exit();
        }
        return connection;
    }

    public static synchronized void setConnection(ServerConnection server) {
        connection = server;
        SystemStateMgr.setServerState(server == null ? SystemStateMgr.DOWN : SystemStateMgr.UP);
    }

    public static void addEventHandler(EventHandler handler) {
        if (!handlers.contains(handler))
            handlers.addElement(handler);
    }

    public static void removeEventHandler(EventHandler handler) {
        handlers.removeElement(handler);
    }

    /**
     * Hands an event the server pushes to every handler that has event processing enabled, on
     * the event dispatch thread.
     */
    protected static void sendEvent(final AbstractEvent event) {
        final Object[] all = handlers.toArray();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < all.length; i++)
                    if (((EventHandler)all[i]).eventProcessingEnabled())
                        ((EventHandler)all[i]).processEvent(event);
            }
        });
    }

    /**
     * Carries out the request: sets its result (and for paged results its cursor), or throws
     * the server's refusal.
     */
    public abstract void execute(PBasedRequest request) throws RequestException;
}
