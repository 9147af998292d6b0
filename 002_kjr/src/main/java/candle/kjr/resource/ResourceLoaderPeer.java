package candle.kjr.resource;

import java.net.MalformedURLException;

/**
 * A loader that turns a resource named in a Bundle into a loaded object, and that can look for its
 * files under a base URL.
 */
public interface ResourceLoaderPeer {
    public static final String IBMCopyright = candle.kjr.JR_Globals.IBMCopyright;

  /** Loads resource ro of bundle rb as an object of theClass, or returns null. */
  Object load(Bundle rb, Object ro, Class theClass);

  /** Makes path (a URL) the root of the resource files. */
  void setResourceBasePath(String path) throws MalformedURLException;

  /** The root URL of the resource files as a string, or null if none is set. */
  String resourceBasePath();
}
