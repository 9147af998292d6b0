package candle.kjr;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

/**
 * Helpers for whole component trees.
 */
public class JR_Utility {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** Enables or disables container and every component inside it. */
  public static void setEnabled(Container container, boolean enabled) {
    container.setEnabled(enabled);
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
      if (children[i] instanceof Container)
        setEnabled((Container)children[i], enabled);
      else
        children[i].setEnabled(enabled);
  }

  /** Pairs (component, Boolean enabled) of container and every component inside it. */
  public static Array gatherComponentStates(Container container) {
    Array states = new Array();
    gather(container, states);
    return states;
  }

  private static void gather(Component c, Array states) {
    states.add(new Pair(c, Boolean.valueOf(c.isEnabled())));
    if (c instanceof Container) {
      Component[] children = ((Container)c).getComponents();
      for (int i = 0; i < children.length; i++)
        gather(children[i], states);
    }
  }

  /** Gives each component the enabled state gatherComponentStates found. */
  public static void restoreComponentStates(Array states) {
    for (Enumeration e = states.elements(); e.hasMoreElements();) {
      Pair p = (Pair)e.nextElement();
      ((Component)p.first).setEnabled(((Boolean)p.second).booleanValue());
    }
  }

  /** Asks for a garbage collection, after a large dialog is let go. */
  public static void gc() {
    System.gc();
  }
}
