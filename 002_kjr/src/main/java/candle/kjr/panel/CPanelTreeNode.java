package candle.kjr.panel;

import candle.kjr.JR_Globals;

import java.util.Vector;

/**
 * One line of a panel layout: a named component, its kind (with an optional argument after a
 * colon), its label, and the lines indented below it, which it holds.
 */
public class CPanelTreeNode {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  final String name;
  final String kind;
  final String arg;
  final String label;
  final int indent;
  final Vector children = new Vector();

  CPanelTreeNode(String name, String kind, String arg, String label, int indent) {
    this.name = name;
    this.kind = kind;
    this.arg = arg;
    this.label = label;
    this.indent = indent;
  }

  public String getName() {return name;}

  /** The label's key or text, or null. */
  public String getLabel() {return label;}
}
