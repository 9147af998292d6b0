package candle.kjr.trace;

import candle.kjr.JR_Globals;

/**
 * One traced class: its name, package and version. Tracing is off unless the system property
 * "kjr.trace" holds the sum of the classOf levels to trace (e.g. 2 for errors, 4095 for all).
 */
public class Unit {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  static int level = Integer.getInteger("kjr.trace", classOf._None).intValue();

  private String name;
  private String pkg;
  private String version;

  public Unit(String name, String pkg, String version) {
    this.name = name;
    this.pkg = pkg;
    this.version = version;
  }

  public Function entry(entryOf kind, String method) {
    Function f = new Function(this, kind, method);
    if (kind != entryOf.NoTrace && f.isTracing(classOf.Flow))
      f.print("entry");
    return f;
  }

  public String toString() {return pkg + "." + name + " " + version;}
}
