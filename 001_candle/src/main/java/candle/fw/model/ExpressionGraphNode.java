package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * A node of a formula graph. Types: 0 IF (the start), 1 a condition (its target, also property
 * "-1047", is an ExpressionPredicate), 2 TRUE (the end, named after the situation's state), 5 a
 * join of OR branches, 6 the MCS marker, 7 an event class. Each node has its own id ("-1020"),
 * numbered in the order nodes are made, so graphs match nodes by id; a node made as the single
 * one of its type has the type's name as id.
 */
public class ExpressionGraphNode extends PBasedModel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static final String[] TYPES = {"IF", "PREDICATE", "TRUE", "", "", "JOIN", "MCS", "EVENT"};
    private static long count = 0;

    private final int type;
    private final long sequence;

    public ExpressionGraphNode(int type) {
        this(type, false);
    }

    /** single: the one node of its type, with the type's name as id. */
    public ExpressionGraphNode(int type, boolean single) {
        super("EXPRESSION");
        this.type = type;
        synchronized (ExpressionGraphNode.class) {
            sequence = ++count;
        }
        String kind = type >= 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type);
        putProperty("-1020", single ? kind : kind + "." + sequence);
        putProperty("-1022", kind);
    }

    /** A node whose target ("-1047") is the object it stands for: the predicate of a condition. */
    public ExpressionGraphNode(int type, Object target) {
        this(type, false);
        setTarget(target);
    }

    public int type() {return type;}
    public boolean isTrueNode() {return type == 2;}
    public String id() {return (String)getProperty("-1020");}
    /** The order the node was made in: earlier nodes have smaller numbers. */
    public long sequence() {return sequence;}
    public Object target() {return getProperty("-1047");}
    public String name() {return (String)getProperty("-1022");}
    public void setName(String name) {putProperty("-1022", name);}

    /** Sets the name and the caption ("-16009"). */
    public void setNames(String name) {
        putProperty("-1022", name);
        putProperty("-16009", name);
    }

    /** Sets the target ("-1047"). */
    public void setTarget(Object target) {
        putProperty("-1047", target);
    }

    /** The link object of a new edge. */
    public static Object createLink() {
        return new PBasedModel("LINK");
    }

    /** The name, with the target's text. */
    public String toString() {return target() == null ? name() : name() + " " + target();}
}
