package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.FW_Utility;
import candle.fw.model.AbstractEvent;
import candle.fw.model.Attribute;
import candle.fw.model.EventHandler;
import candle.fw.model.MCSAttributeManager;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.ServerConnection;
import candle.fw.model.SituationHelper;
import candle.fw.model.StateEvent;
import candle.fw.util.AffinityHelper;
import candle.kjr.util.Affinity;
import com.objectspace.jgl.Array;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;

/** The request rules of the server stand-in, through the client's requests and helpers. */
public class MonitoringServerTest {
    private static final String NT = "0000000000000000000000000000000100000000000";

    /** A TIMESPAN predicate as the client's expression classes hold it. */
    public static class Predicate {
        private final String value;
        public Predicate(String value) {this.value = value;}
        public String function() {return "TIMESPAN";}
        public String value() {return value;}
    }

    @Before
    public void connect() throws Exception {
        ServerConnection.setConnection(new MonitoringServer());
        SituationHelper.FlushCache();
    }

    private static PBasedRequest run(String type, int op, String name, Object id, Object... constraints) throws RequestException {
        PBasedRequest r = RequestFactory.makeRequest(type, op, name, id);
        for (int i = 0; i < constraints.length; i += 2)
            r.putConstraint((String)constraints[i], constraints[i + 1]);
        r.execute();
        return r;
    }

    private static ArrayList<Object> names(Object rows) {
        ArrayList<Object> names = new ArrayList<Object>();
        for (int i = 0; i < ((Array)rows).size(); i++)
            names.add(((PBased)((Array)rows).at(i)).getProperty("-1020"));
        return names;
    }

    @Test
    public void situationListFollowsNodeAndAffinity() throws Exception {
        Object onHostA = run("SITUATION", 0, "", "", "-17014", "HOSTA", "-2007", new Array(new Object[] {"-1020"})).getResult();
        assertEquals("[NT_High_CPU, NT_CPU_Interrupts]", names(onHostA).toString());
        assertEquals(Boolean.TRUE, ((PBased)((Array)onHostA).at(0)).getProperty("-17030"));
        assertNull(((PBased)((Array)onHostA).at(0)).getProperty("-17007a"));
        Object unix = run("SITUATION", 0, "", "", "-1032", "0000000000000000000000000000000200000000000").getResult();
        assertEquals("[UX_FS_Full]", names(unix).toString());
    }

    @Test
    public void queryPagesAndPullSize() throws Exception {
        PBasedRequest r = RequestFactory.makeRequest("QUERY", 0, "", "Q_NT_PROCESSOR");
        r.setPageSize(4);
        r.execute();
        assertEquals(4, ((PBasedTable)r.getResult()).getRowCount());
        assertTrue(r.hasDataForward() && !r.hasDataBackward());
        assertEquals(2, r.getTotalPages());
        r.setCursorToPage(2);
        r.execute();
        assertEquals(2, ((PBasedTable)r.getResult()).getRowCount());
        assertTrue(!r.hasDataForward() && r.hasDataBackward());
        r.setPullSize(5);
        r.execute(0);
        assertEquals(4, ((PBasedTable)r.getResult()).getRowCount());
        r.execute(4);
        assertEquals(1, ((PBasedTable)r.getResult()).getRowCount());
        r.putConstraint("NODE", "Primary:HOSTB:NT");
        r.execute(0);
        assertEquals("Primary:HOSTB:NT", ((PBasedTable)r.getResult()).getCell(2, 0));
    }

    @Test
    public void timeSpanSelectsHistoryRows() throws Exception {
        long end = System.currentTimeMillis();
        String from = FW_Utility.ctTimeStampFromDate(new Date(end - 3600000L)), to = FW_Utility.ctTimeStampFromDate(new Date(end));
        PBasedRequest r = run("QUERY", 0, "", "Q_UNIX_FS", "NODE", "HOSTC", "-17007", new Array(new Object[] {new Predicate("'" + from + "','" + to + "',0,0,0,-1,-1")}));
        PBasedTable t = (PBasedTable)r.getResult();
        assertTrue(t.getRowCount() == 12 || t.getRowCount() == 15);
        for (int i = 0; i < t.getRowCount(); i++)
            assertTrue(from.compareTo((String)t.getCell(i, 4)) <= 0 && to.compareTo((String)t.getCell(i, 4)) >= 0);
        t = (PBasedTable)run("QUERY", 0, "", "Q_UNIX_FS", "NODE", "HOSTC", "-17007", ",,86400,1,0,-1,-1").getResult();
        assertTrue(t.getRowCount() == 72 || t.getRowCount() == 75);
        try {
            run("QUERY", 0, "", "Q_UNIX_FS", "-17007", "'" + to + "','" + from + "',0,0,0,-1,-1");
            fail("a span that starts after it ends");
        } catch (RequestException e) {
            assertTrue(e.getMessage().contains("after"));
        }
    }

    @Test
    public void savedSituationIsReadBack() throws Exception {
        PropertySet sit = new PropertySet();
        sit.putProperty("-17007a", "*IF *VALUE NT_PROCESSOR.INTRPS *GT 500");
        sit.putProperty("-17005", new Array(new Object[] {"Primary:HOSTB:NT"}));
        sit.putProperty("-1032", NT);
        PBasedRequest save = RequestFactory.makeRequest("SITUATION", 1, "", "NT_Interrupts");
        save.setObject(sit);
        save.execute();
        PBasedModel read = SituationHelper.GetSituationDefinition("NT_Interrupts");
        assertEquals("*IF *VALUE NT_PROCESSOR.INTRPS *GT 500", read.getProperty("-17007a"));
        assertTrue(names(run("SITUATION", 0, "", "", "-17014", "HOSTB").getResult()).contains("NT_Interrupts"));
        run("SITUATION", 2, "", "NT_Interrupts");
        SituationHelper.RemoveFromCache("NT_Interrupts");
        assertNull(SituationHelper.GetSituationDefinition("NT_Interrupts"));
    }

    @Test
    public void breakingACrossReferenceIsRefused() throws Exception {
        try {
            run("SITUATION", 2, "", "NT_High_CPU");
            fail("NT_High_CPU is embedded");
        } catch (RequestException e) {
            assertEquals("Array[NT_CPU_Interrupts, NT_UX_Correlated]", e.getProperty("-1072").toString());
        }
        PropertySet narrower = new PropertySet();
        narrower.putProperty("-17005", new Array(new Object[] {"Primary:HOSTB:NT", "*HUB"}));
        PBasedRequest save = RequestFactory.makeRequest("SITUATION", 1, "", "NT_High_CPU");
        save.setObject(narrower);
        save.putConstraint("-2031", 3);
        try {
            save.execute();
            fail("NT_CPU_Interrupts runs on HOSTA");
        } catch (RequestException e) {
            assertEquals("Array[NT_CPU_Interrupts, NT_UX_Correlated]", e.getProperty("-1072").toString());
            assertEquals(e, save.getRequestException());
        }
    }

    @Test
    public void affinityOfSituationAndDistribution() throws Exception {
        assertEquals(NT, SituationHelper.CalculateSituationAffinity(SituationHelper.GetSituationDefinition("NT_CPU_Interrupts")).toString());
        assertEquals(AffinityHelper.getCMSAffinity(), SituationHelper.CalculateSituationAffinity(SituationHelper.GetSituationDefinition("NT_UX_Correlated")));
        Affinity dist = SituationHelper.CalculateDistributionAffinity(NT, new Array(new Object[] {"*NT_SYSTEMS", "hostc:UX"}));
        assertEquals("0000000000000000000000000000000100001000001", dist.toString());
        assertTrue(SituationHelper.CalculateDistributionAffinity(NT, new Array(new Object[] {"hostc:UX"})).allClear(2));
    }

    @Test
    public void eventClassesShareInheritedAttributes() {
        Array common = MCSAttributeManager.getIntersectionAttributesForGroups(new Array(new Object[] {"NT_Disk_Event", "UX_Event"}));
        ArrayList<Object> names = new ArrayList<Object>();
        for (int i = 0; i < common.size(); i++)
            names.add(((Attribute)common.at(i)).getProperty("-1022"));
        assertEquals("[msg, hostname, severity, event_id]", names.toString());
        assertEquals(1, MCSAttributeManager.validateGroups(new Array(new Object[] {"UX_Event", "NoSuchClass"})).size());
    }

    @Test
    public void startingASituationRaisesStateEvents() throws Exception {
        final ArrayList<StateEvent> events = new ArrayList<StateEvent>();
        EventHandler handler = new EventHandler() {
            public void eventQueueUpdated(int queueSize) {}
            public void setContext(Object context) {}
            public void processEvent(AbstractEvent e) {events.add((StateEvent)e);}
            public boolean willProcess(PBasedTable row) {return true;}
            public void enableEventProcessing(boolean enable) {}
            public boolean eventProcessingEnabled() {return true;}
        };
        ServerConnection.addEventHandler(handler);
        run("SITUATION", 7, "", "NT_CPU_Interrupts");
        EventQueue.invokeAndWait(new Runnable() {public void run() {}});
        ServerConnection.removeEventHandler(handler);
        assertEquals(2, events.size());
        assertEquals("HOSTA", events.get(0).objectId);
        assertEquals("NT_SERVERS", events.get(1).objectId);
        assertEquals(30, events.get(0).severity);
        assertEquals(Integer.valueOf(1), ((PBased)((Array)run("SITUATION", 0, "", "", "-17014", "HOSTA").getResult()).at(1)).getProperty("-17031"));
    }
}
