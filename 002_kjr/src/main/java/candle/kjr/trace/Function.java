/*
 * A traced call of a Unit, made by Unit.entry; print writes to standard error whenever the shared
 * Unit.level is not classOf._None, while exit and exitFunction log only under Flow tracing with a
 * kind other than NoTrace.
 */
package candle.kjr.trace;

import candle.kjr.JR_Globals;

/**
 * One traced call of a Unit's method: prints under its levels and marks its exit.
 */
public class Function {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private Unit unit;
  private entryOf kind;
  private String method;

  Function(Unit unit, entryOf kind, String method) {
    this.unit = unit;
    this.kind = kind;
    this.method = method;
  }

  public boolean isTracing(classOf c) {
    return kind != entryOf.NoTrace && (Unit.level & c.value()) != 0;
  }

  public void print(String text) {
    if (Unit.level != classOf._None)
      System.err.println(unit + " " + method + ": " + text);
  }

  public void print(Throwable t, boolean stack) {
    print(String.valueOf(t));
    if (stack && Unit.level != classOf._None)
      t.printStackTrace();
  }

  public void exit() {
    if (isTracing(classOf.Flow))
      print("exit");
  }

  /**
   * Returns rc unchanged, so a caller can write return f.exitFunction(x).
   */
  public <T> T exitFunction(T rc) {
    if (isTracing(classOf.Flow))
      print("exit " + rc);
    return rc;
  }
}
