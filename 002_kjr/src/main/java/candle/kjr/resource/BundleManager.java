package candle.kjr.resource;

import candle.kjr.JR_Globals;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of any bundle by a "bundle:key" name, and the locale they are shown in.
 */
public class BundleManager {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public static Locale getCurrentLocale() {
    return Locale.getDefault();
  }

  /**
   * The text of "bundle:key" (the key in the bundle of that base name), or the whole name when
   * there is no such bundle or key.
   */
  public static String getString(String name) {
    int colon = name.indexOf(':');
    try {
      return ResourceBundle.getBundle(name.substring(0, Math.max(0, colon)), getCurrentLocale())
                           .getString(name.substring(colon + 1));
    } catch (MissingResourceException e) {
      return name;
    }
  }
}
