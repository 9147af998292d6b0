package candle.kjr.util;

import candle.kjr.JR_Globals;

import java.util.Vector;

/**
 * Registry of the program's singletons. Holding each one here keeps it, and the static field that
 * points to it, alive for the whole run.
 */
public class SingletonManager {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private static Vector singletons = new Vector();

  /** Registers a singleton once. */
  public static synchronized void add(Object singleton) {
    if (!singletons.contains(singleton))
      singletons.addElement(singleton);
  }
}
