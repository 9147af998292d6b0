/*
 * Stands in for the server by answering requests from in-memory data. The constructor fills two
 * parallel lists of nodes and parent ids. TOPOLOGY returns a node's copy holding copies of its
 * children, WORKSPACE returns either a group report or two versions of a workspace definition, and
 * any other type throws RequestException. stateEvent pushes StateEvents through sendEvent, and
 * topologyRequests lets tests count branch loads.
 */
package candle.fw.pres;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.ServerConnection;
import candle.fw.model.StateEvent;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.List;

/**
 * A small server for the main window's tests: navigator MOPHYSICAL (ROOT; PLATFORM with agents
 * HOSTA and HOSTB, both product "nt"; BIG with 5 children), two versions of a workspace per node
 * group laid out as two plain views, the WORKSPACEREPORT of workspace group lookups, and state events on demand.
 * It counts the TOPOLOGY requests.
 */
public class NavigatorServer extends ServerConnection {
    /**
     * Entry i of parents is the id of the parent of entry i of nodes, null for ROOT, and node adds
     * to both lists together.
     */
    final List<PBasedModel> nodes = new ArrayList<PBasedModel>();
    final List<String> parents = new ArrayList<String>();
    int topologyRequests = 0;

    NavigatorServer() {
        // Order matters: index 0, ROOT, answers a TOPOLOGY request with no node, and index 2,
        // HOSTA, receives the LINKS.
        node(null, "ROOT", "kfw.Enterprise", "Enterprise", null, "G_ROOT");
        node("ROOT", "PLATFORM", "kfw.Platform", "Windows Systems", null, "G_ROOT");
        node("PLATFORM", "HOSTA", "kfw.Agent", "hosta", "sysA", "G_SYS");
        node("PLATFORM", "HOSTB", "kfw.Agent", "hostb", "sysB", "G_SYS");
        node("ROOT", "BIG", "kfw.Platform", "Big branch", null, "G_ROOT");
        // Adds B1 to B5, named b1 to b5, on systems sysB1 to sysB5.
        for (int i = 1; i <= 5; i++)
            node("BIG", "B" + i, "kfw.Agent", "b" + i, "sysB" + i, "G_SYS");
        PropertySet link = new PropertySet();
        link.putProperty("-1022", "Go to hostb");
        link.putProperty("managed_system_name", "sysB");
        PropertySet versionLink = new PropertySet();
        versionLink.putProperty("-1022", "Go to hostb's second workspace");
        versionLink.putProperty("managed_system_name", "sysB");
        versionLink.putProperty("workspace_type", "kfw.Workspace");
        versionLink.putProperty("workspace_id", "WS_G_SYS:2");
        nodes.get(2).putProperty("LINKS", new Array(new Object[] { link, versionLink }));
    }

    /**
     * Nodes without a system (ROOT, PLATFORM and BIG) get no "NODE" or "-1077" property.
     */
    private void node(String parent, String id, String type, String name, String system, String group) {
        PBasedModel n = new PBasedModel(id, type, name);
        n.putProperty("-2063", group);
        if (system != null) {
            n.putProperty("NODE", system);
            n.putProperty("-1077", "nt");
        }
        nodes.add(n);
        parents.add(parent);
    }

    /**
     * Builds a new model from node i's properties plus "-1048", the number of parents entries
     * equal to node i's "-1020" value, for example 2 for PLATFORM and 5 for BIG.
     */
    private PBasedModel copy(int i) {
        PBasedModel m = new PBasedModel();
        ((PropertySet) m.getProperties()).addProperties(nodes.get(i));
        int children = 0;
        for (String p : parents)
            if (nodes.get(i).getProperty("-1020").equals(p))
                children++;
        m.putProperty("-1048", Integer.valueOf(children));
        return m;
    }

    public void execute(PBasedRequest r) throws RequestException {
        if (r.getType().equals("NAVIGATOR")) {
            PropertySet nav = new PropertySet();
            nav.putProperty("-1020", "MOPHYSICAL");
            nav.putProperty("-1022", "Physical");
            nav.putProperty("-5003", "kfw.NavigatorView");
            r.setResult(new Array(new Object[] { nav }));
        } else if (r.getType().equals("TOPOLOGY")) {
            topologyRequests++;
            Object id = r.getConstraint("NODE");
            // With no NODE constraint the answer is ROOT at index 0. An unknown id makes indexOf
            // return -1, and copy then fails in nodes.get.
            int at = id == null ? 0 : ids().indexOf(id);
            PBasedModel result = copy(at);
            Array children = new Array();
            // Children are taken in list order, so B1 to B5 come back in order.
            for (int i = 0; i < nodes.size(); i++)
                if (result.getProperty("-1020").equals(parents.get(i)))
                    children.add(copy(i));
            result.putProperty("-1043", children);
            r.setResult(result);
        } else if (r.getType().equals("WORKSPACE") && "WORKSPACEREPORT".equals(r.getName())) {
            PBasedModel report = new PBasedModel();
            // The report holds one row with the single cell "G_SYS".
            report.putProperty("-2082", new Array(new Object[] { new Array(new Object[] { "G_SYS" }) }));
            r.setResult(report);
        } else if (r.getType().equals("WORKSPACE")) {
            // Every other WORKSPACE request gets versions 1 and 2 of the group named by the
            // request's id.
            r.setResult(new Array(new Object[] { workspace((String) r.getId(), 1), workspace((String) r.getId(), 2) }));
        } else {
            throw new RequestException("no " + r.getType());
        }
    }

    private List<Object> ids() {
        List<Object> ids = new ArrayList<Object>();
        for (PBasedModel n : nodes)
            ids.add(n.getProperty("-1020"));
        return ids;
    }

    /**
     * The group's workspace of that version, version 1 the default: a splitter of views "Top" and
     * "Bottom" of a class not there.
     */
    private PBased workspace(String group, int version) {
        PropertySet def = new PropertySet();
        // For group G_SYS and version 2, the id is "WS_G_SYS:2" and the name "Workspace G_SYS 2".
        // "-10101" is true only for version 1.
        def.putProperty("-1020", "WS_" + group + ":" + version);
        def.putProperty("-1021", "kfw.Workspace");
        def.putProperty("-1022", "Workspace " + group + (version == 1 ? "" : " " + version));
        def.putProperty("-10101", Boolean.valueOf(version == 1));
        PBasedList layout = new PBasedList();
        layout.putProperty("-1021", "candle.fw.pres.adapters.SplitterAdapter");
        for (String title : new String[] { "Top", "Bottom" }) {
            PropertySet view = new PropertySet();
            // Each view names this class, and the tests expect every view to appear as a plain
            // panel bearing its title.
            view.putProperty("-1021", "candle.fw.pres.adapters.NoSuchView");
            view.putProperty("-1022", title);
            layout.add(view);
        }
        def.putProperty("-4001", layout);
        return def;
    }

    /** Raises (severity above 0) or closes situation sit on the node with that id. */
    void stateEvent(String nodeId, String sit, int severity) {
        // An unknown id gives index -1 and nodes.get fails. Operation is 1 when severity is above
        // 0 and 2 otherwise, and the source is the node's "NODE" system, for example sysA for
        // HOSTA.
        PBasedModel n = nodes.get(ids().indexOf(nodeId));
        StateEvent e = new StateEvent();
        e.objectId = nodeId;
        e.objectType = (String) n.getProperty("-1021");
        e.severity = e.objectSeverity = severity;
        e.operation = severity > 0 ? 1 : 2;
        e.eventInfo = new MappedEvent();
        e.eventInfo.id = sit;
        e.eventInfo.sourceId = (String) n.getProperty("NODE");
        e.eventInfo.text = "";
        e.eventInfo.severity = severity;
        sendEvent(e);
    }
}
