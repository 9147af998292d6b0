package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Query tab of a view's properties: the query whose result the view shows (state "QUERY",
 * the query's id), chosen among the queries the server lists (a "QUERY" request named "QUERYLIST":
 * a Sequence of queries with "-1020" id and "-1022" name). The view's own query is always offered.
 */
public class QueryPanel extends EditAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("QueryPanel", "candle.fw.pres.dialogs", "1.0");

    private DefaultListModel names = new DefaultListModel();
    private Vector ids = new Vector();
    private JList list = new JList(names);
    private JPanel panel = new JPanel(new BorderLayout());

    public QueryPanel() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public Object getComponent() {
        return panel;
    }

    /** Lists the server's queries and selects the view's. */
    public void updateFromEditState() {
        Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        names.clear();
        ids.clear();
        try {
            PBasedRequest r = RequestFactory.makeRequest("QUERY", 0, "QUERYLIST", "");
            r.execute();
            Sequence queries = (Sequence) r.getResult();
            for (int i = 0; queries != null && i < queries.size(); i++) {
                PBased q = (PBased) queries.at(i);
                ids.addElement(q.getProperty("-1020"));
                names.addElement(q.getProperty("-1022", q.getProperty("-1020")));
            }
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print(e, false);
        }
        Object query = getEditState().getProperty("QUERY");
        if (query != null && !ids.contains(query)) {
            ids.addElement(query);
            names.addElement(query);
        }
        list.setSelectedIndex(ids.indexOf(query));
        f.exit();
    }

    public void updateStateFromComponent() {
        int i = list.getSelectedIndex();
        if (i >= 0)
            getEditState().putProperty("QUERY", ids.elementAt(i));
    }

    public ResourceGroup createResourceGroup() {
        ResourceGroup group = new ResourceGroup("QUERY");
        putProperty("-1031", group);
        return group;
    }
}
