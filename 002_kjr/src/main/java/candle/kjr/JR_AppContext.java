package candle.kjr;

import java.applet.Applet;

/**
 * Context of the running kjr program. The program runs as an application, never inside a
 * browser, so there is no applet.
 */
public class JR_AppContext {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** The applet the program runs in: always null, since it runs as an application. */
  public static Applet getApplet() {
    return null;
  }
}
