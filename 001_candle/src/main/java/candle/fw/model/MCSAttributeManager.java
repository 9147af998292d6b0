package candle.fw.model;

import candle.fw.FW_Globals;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.util.Enumeration;

/**
 * The event classes MCS rules select from, as the server's "EVENTCLASS" request gives them: a
 * tree of classes (each node "-1022" name, "SOURCE", and "ATTRIBUTES" its own attributes, each
 * with "-1022" name, "-16005" type and for an enumeration "-16015"). A class has its own
 * attributes and those of the classes above it; "EVENT" is the root, every class.
 */
public class MCSAttributeManager {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("MCSAttributeManager", "candle.fw.model", "1.0");

    private static PBasedTree tree;

    /** The event class tree, asked of the server once; FailedOperationException if it fails. */
    public static synchronized PBasedTree getEventClassTree() {
        if (tree == null) {
            Function f = unit.entry(entryOf.Public, "getEventClassTree()");
            try {
                PBasedRequest request = RequestFactory.makeRequest("EVENTCLASS", 0, "", "");
                request.execute();
                tree = (PBasedTree)request.getResult();
            } catch (Exception e) {
                f.exit();
                throw new FailedOperationException("The event classes cannot be loaded: " + e);
            }
            f.exit();
        }
        return tree;
    }

    /** The node of the class of that name, or null. */
    public static PBasedModel getGroupNode(String name) {
        for (Enumeration e = new PBasedGraph.Iterator(getEventClassTree(), getEventClassTree().getRootNode(), PBasedGraph.TO_NODE, true); e.hasMoreElements();) {
            PBasedModel node = (PBasedModel)e.nextElement();
            if (node.getProperty("-1022").equals(name))
                return node;
        }
        return null;
    }

    /** The names of classes that exist, in their order. */
    public static Array validateGroups(Array names) {
        Array valid = new Array();
        for (int i = 0; names != null && i < names.size(); i++)
            if (getGroupNode((String)names.at(i)) != null)
                valid.add(names.at(i));
        return valid;
    }

    /** The class's own attributes and those of the classes above it. */
    private static Array attributesOf(PBasedModel node) {
        Array all = new Array();
        Object[] path = getEventClassTree().getPathForNode(node);
        for (int i = 0; i < path.length; i++) {
            Sequence own = (Sequence)((PBased)path[i]).getProperty("ATTRIBUTES", new Array());
            for (int j = 0; j < own.size(); j++)
                all.add(own.at(j));
        }
        return all;
    }

    /**
     * The attributes (as Attributes) every named class has, by name, in the first class's
     * order; empty when a class is unknown or none is named.
     */
    public static Array getIntersectionAttributesForGroups(Array names) {
        Function f = unit.entry(entryOf.Public, "getIntersectionAttributesForGroups(Array)");
        Array common = new Array();
        for (int i = 0; names != null && i < names.size(); i++) {
            PBasedModel node = getGroupNode((String)names.at(i));
            Array attrs = node == null ? new Array() : attributesOf(node);
            Array keep = new Array();
            for (int j = 0; j < attrs.size(); j++) {
                Object name = ((PBased)attrs.at(j)).getProperty("-1022");
                boolean inCommon = i == 0;
                for (int k = 0; !inCommon && k < common.size(); k++)
                    inCommon = name.equals(((PBased)common.at(k)).getProperty("-1022"));
                if (inCommon)
                    keep.add(attrs.at(j) instanceof Attribute ? attrs.at(j) : new Attribute((PBased)attrs.at(j)));
            }
            common = keep;
        }
        return f.exitFunction(common);
    }

    /**
     * The enumerations of the event attributes: attribute name to its PropertySet of display
     * names and values. FailedOperationException when the classes cannot be loaded.
     */
    public static PropertySet getEnumerationList() throws FailedOperationException {
        PropertySet enums = new PropertySet();
        for (Enumeration e = new PBasedGraph.Iterator(getEventClassTree(), getEventClassTree().getRootNode(), PBasedGraph.TO_NODE, true); e.hasMoreElements();) {
            Sequence own = (Sequence)((PBased)e.nextElement()).getProperty("ATTRIBUTES", new Array());
            for (int j = 0; j < own.size(); j++)
                if (((PBased)own.at(j)).getProperty("-16015") != null)
                    enums.putProperty((String)((PBased)own.at(j)).getProperty("-1022"), ((PBased)own.at(j)).getProperty("-16015"));
        }
        return enums;
    }
}
