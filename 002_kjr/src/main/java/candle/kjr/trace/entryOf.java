package candle.kjr.trace;

import candle.kjr.JR_Globals;

/**
 * Kinds of function entry a Unit traces: public, private and restricted members, or none.
 */
public final class entryOf {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private String __name;
  private entryOf(String name) {__name = name;}
  public String toString() {return "entryOf." + __name;}

  public static final entryOf Public = new entryOf("Public");
  public static final entryOf Private = new entryOf("Private");
  public static final entryOf Restricted = new entryOf("Restricted");
  public static final entryOf NoTrace = new entryOf("NoTrace");
}
