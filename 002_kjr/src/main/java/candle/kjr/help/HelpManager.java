package candle.kjr.help;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Local help: the page of a topic id is help/&lt;id&gt;.html on the classpath, the page of an
 * attribute group help/attributes/&lt;table&gt;.html.
 */
public class HelpManager {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  static Unit unit = new Unit("HelpManager", "candle.kjr.help", "1.0");

  /** The URL of the topic's page, or null if there is none. */
  public static String idToURL(String id) {
    return page("help/" + id + ".html");
  }

  /** The URL of the help page of an attribute group (table, or an attribute id TABLE.COLUMN), or null if none. */
  public static String attributeURL(String affinity, String table) {
    return page("help/attributes/" + table.replaceFirst("\\..*", "") + ".html");
  }

  private static String page(String path) {
    URL url = HelpManager.class.getClassLoader().getResource(path);
    return url == null ? null : url.toString();
  }

  /**
   * Shows the topic's page in a help window, or a message naming the topic when it has no page.
   * @param parent the component the message belongs to, or null
   */
  public static void loadTopic(String id, Object parent) {
    Function f = unit.entry(entryOf.Public, "loadTopic(String,Object)");
    String url = idToURL(id);
    Component owner = parent instanceof Component ? (Component)parent : null;
    try {
      if (url == null)
        throw new IOException("Help topic " + id + " has no page.");
      JFrame frame = new JFrame(id);
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      JEditorPane pane = new JEditorPane(url);
      pane.setEditable(false);
      frame.getContentPane().add(new JScrollPane(pane));
      frame.setSize(600, 500);
      frame.setLocationRelativeTo(owner);
      frame.setVisible(true);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(owner, e.getMessage(), "Help", JOptionPane.INFORMATION_MESSAGE);
    }
    f.exit();
  }
}
