package candle.kjr.resource;

import candle.kjr.JR_Globals;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings, mnemonics and images of one base name, for example "candle.fw.resources.KfwBundle".
 * Strings come from the base name's .properties file, images from the images folder of its
 * package, both on the classpath, and so do the panels' layout files.
 */
public class Bundle {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  static Unit unit = new Unit("Bundle", "candle.kjr.resource", "1.0");

  private static Hashtable bundles = new Hashtable();

  private String baseName;

  private Bundle(String baseName) {
    this.baseName = baseName;
  }

  /** The one Bundle of baseName, made on the first call. */
  public static synchronized Bundle getBundle(String baseName) {
    Bundle b = (Bundle)bundles.get(baseName);
    if (b == null) {
      b = new Bundle(baseName);
      bundles.put(baseName, b);
    }
    return b;
  }

  /** The text of key, or the key itself when the file or the key is missing. */
  public String getString(String key) {
    try {
      return ResourceBundle.getBundle(baseName).getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  /** The key code of the first letter of the key's text, upper case; 0 if it has no letter. */
  public int getMnemonic(String key) {
    String text = getString(key);
    for (int i = 0; i < text.length(); i++)
      if (Character.isLetter(text.charAt(i)))
        return java.awt.event.KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(text.charAt(i)));
    return 0;
  }

  /** The image images/&lt;key&gt;.gif of the bundle's package folder, or null if there is none. */
  public Image getImage(String key) {
    Function f = unit.entry(entryOf.Public, "getImage(String)");
    URL url = Bundle.class.getClassLoader().getResource(getResourceBase() + "/images/" + key + ".gif");
    return f.exitFunction(url == null ? null : Toolkit.getDefaultToolkit().getImage(url));
  }

  /** The package folder of the bundle, for example "candle/fw/resources". */
  public String getResourceBase() {
    return baseName.substring(0, Math.max(0, baseName.lastIndexOf('.'))).replace('.', '/');
  }

  /**
   * The panel of the layout file path (for example "panels/createuserpanel.ser") in the bundle's
   * package folder, built by CPanelDialog with this bundle's texts as labels; null if there is no
   * such file. A layout that cannot be built is a fault: IllegalArgumentException.
   * @param print passed on to the component producers
   */
  public CPanel getPanel(String path, boolean print) {
    Function f = unit.entry(entryOf.Public, "getPanel(String,boolean)");
    URL url = Bundle.class.getClassLoader().getResource(getResourceBase() + "/" + path);
    if (url == null)
      return (CPanel)f.exitFunction(null);
    try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
      return f.exitFunction(new CPanelDialog(this).build(in, print));
    } catch (Exception e) {
      throw new IllegalArgumentException(url.toString(), e);
    }
  }
}
