package candle.kjr.panel;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel built from a layout file by CPanelDialog (see Bundle.getPanel): its components by name
 * and the handler behind it.
 */
public class CPanel extends JPanel {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  static Unit unit = new Unit("CPanel", "candle.kjr.panel", "1.0");

  private CPanelHandler handler;

  final Hashtable components = new Hashtable();

  /** The names whose components were not made by a producer, in layout order. */
  final Vector valueNames = new Vector();

  CPanel(CPanelHandler handler) {
    this.handler = handler;
  }

  /** The component the layout names name, or null. */
  public Component getComponent(String name) {
    return (Component)components.get(name);
  }

  public CPanelHandler getClassHandler() {
    return handler;
  }

  /** Shows data through the handler. */
  public void setData(Object data) {
    if (handler != null)
      handler.setData(data);
  }

  /** Writes the panel's values back through the handler. */
  public void getData() {
    if (handler != null)
      handler.getData();
  }

  /** Cleans up the handler once (its cleanup may call this again) and drops the components. */
  public void cleanup() {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    CPanelHandler h = handler;
    handler = null;
    if (h != null)
      h.cleanup();
    components.clear();
    valueNames.clear();
    removeAll();
    f.exit();
  }
}
