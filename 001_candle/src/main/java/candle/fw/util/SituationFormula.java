package candle.fw.util;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.SituationHelper;
import candle.fw.util.parsers.sitparser.ParseException;
import candle.fw.util.parsers.sitparser.SitParser;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import java.util.Enumeration;
import java.util.LinkedHashSet;

/**
 * The formula of a situation, "*IF *VALUE TABLE.COLUMN *GT 80 *AND *SIT Other *EQ *TRUE *OR ...
 * *UNTIL ( *SIT Ending *OR *TTL 0:00:15:00 )" (see SitParser). Its graph runs from its IF node
 * along one chain of condition nodes per row to its TRUE node, named after the state; rows share
 * the nodes they start with in common. The text is built again from the graph, so it reads the
 * same after a round trip. A blank text is the empty formula of a new situation.
 */
public class SituationFormula extends AbstractFormula {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("SituationFormula", "candle.fw.util", "1.0");

    private String name, text;
    private PBasedGraph graph;
    private ExpressionGraphNode ifNode = new ExpressionGraphNode(0), trueNode = new ExpressionGraphNode(2);
    private String untilSit = "", untilTtl = "", parserError;
    private boolean hasUntil;
    private Array moreEmbeds = new Array();

    public SituationFormula() {
        this("", "");
    }

    /** The formula of situation name; its text is parsed when first needed. */
    public SituationFormula(String name, String text) {
        this.name = name;
        setFormula(text);
    }

    public void setFormula(String text) {
        this.text = text == null ? "" : text;
        graph = null;
    }

    public void setFormula(PBasedGraph graph) {
        this.graph = graph;
    }

    /** The graph, built from the text when there is none yet (empty when the text fails). */
    public PBasedGraph formulaGraph() {
        return graph != null || compileFormula() ? graph : new PBasedGraph();
    }

    private SitParser parse() throws ParseException {
        SitParser parser = new SitParser(text);
        if (text.trim().length() > 0)
            parser.parse();
        else
            parser.rows = new Array();
        return parser;
    }

    public boolean checkFormula() {
        Function f = unit.entry(entryOf.Public, "checkFormula()");
        try {
            parse();
            parserError = null;
        } catch (ParseException e) {
            parserError = e.getMessage();
            if (f.isTracing(classOf.Error))
                f.print("Formula of " + name + ": " + parserError);
        }
        return f.exitFunction(parserError == null);
    }

    /** Parses the text into the graph and until clause; false (graph unchanged) when it fails. */
    public boolean compileFormula() {
        Function f = unit.entry(entryOf.Public, "compileFormula()");
        try {
            SitParser parser = parse();
            Array logic = new Array();
            for (int i = 0; i < parser.rows.size(); i++) {
                Array row = (Array)parser.rows.at(i), nodes = new Array();
                for (int j = 0; j < row.size(); j++)
                    nodes.add(new ExpressionGraphNode(1, row.at(j)));
                logic.add(nodes);
            }
            graph = formGraphFromLogicArray(logic);
            untilSit = parser.untilSit;
            untilTtl = parser.untilTtl;
            hasUntil = parser.hasUntil;
            parserError = null;
        } catch (ParseException e) {
            parserError = e.getMessage();
        }
        return f.exitFunction(parserError == null);
    }

    public String lastParserError() {return parserError;}

    public String formula() {
        return formula(true);
    }

    /** The text built from the graph (the stored text if it does not parse); "" when empty. */
    public String formula(boolean noTerminator) {
        Function f = unit.entry(entryOf.Public, "formula(boolean)");
        if (graph == null && !compileFormula())
            return f.exitFunction(text);
        StringBuffer b = new StringBuffer();
        Array rows = formLogicArray();
        for (int i = 0; i < rows.size(); i++) {
            StringBuffer row = new StringBuffer();
            Array nodes = (Array)rows.at(i);
            for (int j = 0; j < nodes.size(); j++) {
                String part = ((ExpressionPredicate)((ExpressionGraphNode)nodes.at(j)).target()).formulaText();
                if (part.length() > 0)
                    row.append(row.length() > 0 ? " *AND " : "").append(part);
            }
            if (row.length() > 0)
                b.append(b.length() > 0 ? " *OR " : "*IF ").append(row);
        }
        if (b.length() > 0 && hasUntil && (untilSit.length() > 0 || untilTtl.length() > 0)) {
            b.append(" *UNTIL ( ");
            if (untilSit.length() > 0)
                b.append("*SIT ").append(untilSit).append(untilTtl.length() > 0 ? " *OR " : "");
            if (untilTtl.length() > 0)
                b.append("*TTL ").append(untilTtl);
            b.append(" )");
        }
        if (b.length() > 0 && !noTerminator)
            b.append(';');
        return f.exitFunction(b.toString());
    }

    /** The rows of the graph: every path from the IF node to the TRUE node, in LogicArrayLess order. */
    public Array formLogicArray() {
        Function f = unit.entry(entryOf.Public, "formLogicArray()");
        Array rows = new Array();
        walk(formulaGraph(), ifNode, new Array(), rows);
        Sorting.sort(rows, new LogicArrayLess());
        return f.exitFunction(rows);
    }

    private void walk(PBasedGraph g, Object node, Array path, Array rows) {
        for (Enumeration e = g.childNodes(node); e.hasMoreElements();) {
            ExpressionGraphNode next = (ExpressionGraphNode)e.nextElement();
            if (next.isTrueNode()) {
                if (path.size() > 0)
                    rows.add(new Array(path));
            } else if (!path.contains(next)) {
                path.add(next);
                walk(g, next, path, rows);
                path.remove(next);
            }
        }
    }

    /** A graph of this formula's IF and TRUE nodes with one chain per row between them. */
    public PBasedGraph formGraphFromLogicArray(Array logicArray) {
        Function f = unit.entry(entryOf.Public, "formGraphFromLogicArray(Array)");
        PBasedGraph g = new PBasedGraph();
        g.add(ifNode);
        g.add(trueNode);
        for (int i = 0; i < logicArray.size(); i++) {
            Array row = (Array)logicArray.at(i);
            Object previous = ifNode;
            for (int j = 0; j <= row.size(); j++) {
                Object node = j < row.size() ? row.at(j) : trueNode;
                if (j == row.size() && j == 0)
                    break;
                boolean linked = false;
                for (Enumeration e = g.childNodes(previous); e.hasMoreElements() && !linked;)
                    linked = e.nextElement().equals(node);
                if (!linked)
                    g.addEdge(previous, node, ExpressionGraphNode.createLink());
                previous = node;
            }
        }
        return f.exitFunction(g);
    }

    /** The conditions of the graph, each once, in row order. */
    private LinkedHashSet<ExpressionPredicate> predicates() {
        LinkedHashSet<ExpressionPredicate> all = new LinkedHashSet<ExpressionPredicate>();
        Array rows = formLogicArray();
        for (int i = 0; i < rows.size(); i++)
            for (Enumeration e = ((Array)rows.at(i)).elements(); e.hasMoreElements();) {
                ExpressionPredicate p = (ExpressionPredicate)((ExpressionGraphNode)e.nextElement()).target();
                for (int k = 0; p.getAndedPredicates() != null && k < p.getAndedPredicates().size(); k++)
                    all.add((ExpressionPredicate)p.getAndedPredicates().at(k));
                all.add(p);
            }
        return all;
    }

    /** The number of condition nodes, a node shared by rows counted once. */
    public int uniquePredicateCount() {
        LinkedHashSet<Object> nodes = new LinkedHashSet<Object>();
        Array rows = formLogicArray();
        for (int i = 0; i < rows.size(); i++)
            for (Enumeration e = ((Array)rows.at(i)).elements(); e.hasMoreElements();)
                nodes.add(e.nextElement());
        return nodes.size();
    }

    public int getPctFull() {
        int size = formula().length();
        return size > MAX_WIDTH ? 101 : size * 100 / MAX_WIDTH;
    }

    public boolean hasSituation() {
        for (ExpressionPredicate p : predicates())
            if (p.hasEmbededSit())
                return true;
        return false;
    }

    /** Whether an embedded situation is correlated with a node (*HNODE). */
    public boolean isCorrelated() {
        for (ExpressionPredicate p : predicates())
            if (p.node() != null)
                return true;
        return false;
    }

    private ExpressionPredicate missing() {
        for (ExpressionPredicate p : predicates())
            if ("MISSING".equals(p.function()))
                return p;
        return null;
    }

    public boolean hasMissing() {return missing() != null;}

    /** The attribute the *MISSING condition tests, or null. */
    public Attribute getMissingAttribute() {
        return missing() == null ? null : ExpressionHelper.getAttribute(missing().attribute());
    }

    /** Whether a condition tests an attribute of a pure event group. */
    public boolean hasPure() {
        for (ExpressionPredicate p : predicates()) {
            Attribute a = p.hasEmbededSit() ? null : ExpressionHelper.getAttribute(p.attribute());
            if (a != null && a.isPureEvent())
                return true;
        }
        return false;
    }

    public boolean hasUNTIL() {return hasUntil;}
    public void setHasUNTIL(boolean hasUntil) {this.hasUntil = hasUntil;}
    public String untilSIT() {return untilSit;}
    public void setUntilSIT(String untilSit) {this.untilSit = untilSit == null ? "" : untilSit;}
    public String untilTTL() {return untilTtl;}
    public void setUntilTTL(String untilTtl) {this.untilTtl = untilTtl == null ? "" : untilTtl;}

    /** The TRUE node is named after the state. */
    public void setEndNode(Threshold threshold) {
        trueNode.setName(threshold == null ? "TRUE" : threshold.name());
    }

    /** The affinity of the groups and situations the text names. */
    public Affinity getAffinity() {
        PBasedModel situation = new PBasedModel(name, "SITUATION");
        situation.putProperty("-17007a", formula());
        return SituationHelper.CalculateSituationAffinity(situation);
    }

    /**
     * The situations embedded (*SIT) in a formula text; given a situation's name instead, that
     * situation and those its formula embeds.
     */
    public Array gatherEmbeds(String formula) {
        Function f = unit.entry(entryOf.Public, "gatherEmbeds(String)");
        Array names = new Array();
        String text = formula == null ? "" : formula;
        if (text.length() > 0 && text.indexOf("*IF") < 0) {
            names.add(text);
            PBasedModel def = SituationHelper.GetSituationDefinition(text);
            text = def == null ? "" : String.valueOf(def.getProperty("-17007a", ""));
        }
        String[] words = text.split("[\\s()]+");
        for (int i = 0; i + 1 < words.length; i++)
            if (words[i].equals("*SIT") && !names.contains(words[i + 1]))
                names.add(words[i + 1]);
        return f.exitFunction(names);
    }

    /** The situations the condition embeds, then those added by updateEmbeddedSitNames. */
    public Array getEmbeddedSitNames() {
        Array names = new Array();
        for (ExpressionPredicate p : predicates())
            if (p.hasEmbededSit() && !names.contains(p.situationName()))
                names.add(p.situationName());
        for (int i = 0; i < moreEmbeds.size(); i++)
            if (!names.contains(moreEmbeds.at(i)))
                names.add(moreEmbeds.at(i));
        return names;
    }

    /** Adds names to the embedded situations (those of the until situation). */
    public void updateEmbeddedSitNames(Array names) {
        for (int i = 0; names != null && i < names.size(); i++)
            if (!moreEmbeds.contains(names.at(i)))
                moreEmbeds.add(names.at(i));
    }

    public Array getPredicateGroupNames() {
        return getPredicateGroupNames(false);
    }

    /** The attribute groups of the conditions that are (or are not) correlated. */
    public Array getPredicateGroupNames(boolean correlated) {
        Array groups = new Array();
        for (ExpressionPredicate p : predicates()) {
            String group = ExpressionHelper.convertToTableName(p.id());
            if (p.isCorrelated() == correlated && !p.hasEmbededSit() && !groups.contains(group))
                groups.add(group);
        }
        return groups;
    }

    /**
     * The managed system the formula limits the situation to: the value of an "ORIGINNODE *EQ"
     * condition, or null.
     */
    public String getDistributionConstraint() {
        for (ExpressionPredicate p : predicates())
            if (p.id().endsWith(".ORIGINNODE") && "EQ".equals(ExpressionPredicate.operCode(p.oper())))
                return p.value().replace("'", "").trim();
        return null;
    }

    public void cleanup() {
        graph = null;
        moreEmbeds.clear();
    }
}
