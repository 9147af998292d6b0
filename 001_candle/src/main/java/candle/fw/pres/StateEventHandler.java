/*
 * Forwards state events delivered through the EventHandler interface to the Context it is bound
 * to. setContext must be called before any StateEvent arrives, because processEvent hands each one
 * to that context. Each StateEvent is turned into a PBasedModel key built from its object id and
 * type, plus the event's severity, operation, acknowledgement and sequence values. Null events and
 * events of other types are only traced. Every method brackets its work with trace entry and exit
 * calls on the shared Unit, and detail-level messages are printed only when that trace class is
 * active.
 */
package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.StateEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

public class StateEventHandler implements EventHandler {
    static Unit unit = new Unit("StateEventHandler", "candle.fw.pres", "1.4");
    private static final String IBMCopyright = FW_Globals.IBMCopyright;
    /**
     * The Context associated with
     * this StateEventHandler
     */
    private transient Context myContext;
    /**
     * Control handler processing
     */
    private transient boolean enablehandler = true;
    /**
     * StateEventHandler instance ID
     */
    public transient int handlerID;
    /**
     * Static, so one counter is shared by every instance; it numbers handlers in creation order.
     */
    private static int handlerIDCounter = 0;

    /**
     * Constructor
     */
    public StateEventHandler() {
        Function uniFn = unit.entry(entryOf.Public, "StateEventHandler()");
        // Pre-increment means the first handler gets ID 1, the second gets 2, and so on. No
        // handler is ever given 0.
        handlerID = ++handlerIDCounter;
        if (uniFn.isTracing(classOf.Detail)) {
            uniFn.print("Constructing StateEventHandler " + handlerID);
        }
        uniFn.exit();
    }

    /**
     * Notifies the handler that the number of events in
     * the queue has changed.
     *
     * @param queue_size	the number of events left in the queue
     */
    public void eventQueueUpdated(int queue_size) {
        Function uniFn = unit.entry(entryOf.Public, "eventQueueUpdated()");
        if (uniFn.isTracing(classOf.Detail)) {
            uniFn.print("Input QueueDepth: " + queue_size + "  No action implemented");
        }
        uniFn.exit();
    }

    /**
     * Sets the Context associated with this StateEventHandler.
     *
     * @param  context	The context to which this EventHandler is bound
     */
    public void setContext(Object context) {
        Function uniFn = unit.entry(entryOf.Public, "setContext()");
        // Both checks run before the field is assigned, so a rejected argument leaves any
        // previously bound context in place.
        if (context == null) {
            throw new IllegalArgumentException("Input Context is null");
        }

        if (!(context instanceof Context)) {
            throw new IllegalArgumentException("Input Object is not Context: " + context.getClass().getName());
        }

        myContext = (Context)context;

        if (uniFn.isTracing(classOf.Detail)) {
            uniFn.print("Input Context is " + context.getClass().getName() + "  " + myContext.instanceID);
        }
        uniFn.exit();
    }

    /**
     * Processes the incoming Event.
     *
     * @param	e	The Event to process
     */
    public void processEvent(AbstractEvent e) {
        Function uniFn = unit.entry(entryOf.Public, "processEvent(StateEvent)");
        // A null event is not an error here; it is traced at detail level and otherwise dropped.
        if (e == null) {
        	if (uniFn.isTracing(classOf.Detail)) {
        		uniFn.print("StateEventHandler " + handlerID + " is null. Ignored");
        	}
      	    
        } 
        else if (e instanceof StateEvent) {
        	
        	StateEvent stEvent = (StateEvent)e;
        	if (uniFn.isTracing(classOf.Detail)) {
        		uniFn.print("StateEventHandler " + handlerID + " State Event received: ");
        		uniFn.print("    --> Object Seqno:   " + stEvent.objectSeqno);
        		uniFn.print("    --> Object ID:      " + stEvent.objectId);
        		uniFn.print("    --> Object Type:    " + stEvent.objectType);
        		uniFn.print("    --> Object Name:    " + stEvent.objectName);         
        		uniFn.print("    --> State Name:     " + stEvent.stateName);         
        		uniFn.print("    --> Severity:       " + stEvent.severity);         
        		uniFn.print("    --> Operation:      " + stEvent.operation);         
        		uniFn.print("    --> Acknowledged:   " + stEvent.acknowledged);
        		uniFn.print("    --> State Ack'd:    " + stEvent.stateAcknowledged);
        		uniFn.print("    --> Object State:   " + stEvent.objectSeverity);
            }
            // The model is built only from the object id and type, so it serves as a lookup key
            // for the context rather than carrying the event's state.
            PBasedModel searchModel = new PBasedModel(stEvent.objectId, stEvent.objectType );        
        	if (uniFn.isTracing(classOf.Detail)) {
        		 uniFn.print("StateEventHandler " + handlerID +
                 " Locator hash value: " + 
                 java.lang.Integer.toHexString(this.hashCode())); 
        	}
            
            // The event fields are copied into locals in the order setModelObjectState takes them.
            // Note that objectSeverity is passed as the object state and stateAcknowledged as the
            // acknowledgement, not the plain acknowledged field.
            MappedEvent  mappedEvent   = stEvent.eventInfo;
            int severity    = stEvent.severity;
            int operation   = stEvent.operation;
            int objectState = stEvent.objectSeverity;
            int acknowledged = stEvent.stateAcknowledged;
            int objectSeqno = stEvent.objectSeqno;
            
            // myContext is set only by setContext; if that was never called, this line
            // dereferences null.
            myContext.setModelObjectState(searchModel, mappedEvent, objectSeqno, severity, operation, objectState, acknowledged);           
        }
        uniFn.exit();
    }

    /**
     * Tells whether the given table is to be processed; always true.
     *
     * @param row State data for a row
     * @return true if the row is to be processed
     */
    public boolean willProcess(PBasedTable row) {
        Function uniFn = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
        // Every row is accepted, whatever it holds, including null.
        boolean row_good = true;
        uniFn.exitFunction(row_good);
        return row_good;
    }

    /**
     * Enable/disable event processing
     */
    public void enableEventProcessing(boolean newstate) {
        Function uniFn = unit.entry(entryOf.Public, "enableEventProcessing()");
        if (uniFn.isTracing(classOf.Detail)) {
            // Messages are printed only for a real transition; calling with the value already held
            // prints nothing at detail level.
            if (enablehandler) {
                if (!newstate) {
                    uniFn.print("EventHandling changing state from Enabled to Disabled for StateEventHandler " + handlerID);
                }
            } else {
                if (newstate) {
                    uniFn.print("EventHandling changing state from Disabled to Enabled for StateEventHandler " + handlerID);
                }
            }
        }
        // The flag is updated whether or not tracing is on, so the nested checks above affect only
        // logging.
        enablehandler = newstate;
        uniFn.exit();
    }
    /**
     * Event processing is enabled: true or false
     */
    public boolean eventProcessingEnabled() {
        Function uniFn = unit.entry(entryOf.Public, "eventProcessingEnabled()");
        if (uniFn.isTracing(classOf.Detail)) {
            // The trace message reports the flag that is then handed to exitFunction as the value
            // returned.
            if (enablehandler) {
                uniFn.print("EventHandling is enabled for StateEventHandler " + handlerID);
            } else {
                uniFn.print("EventHandling is disabled for StateEventHandler " + handlerID);
            }
        }
        return uniFn.exitFunction(enablehandler);
    }

}
