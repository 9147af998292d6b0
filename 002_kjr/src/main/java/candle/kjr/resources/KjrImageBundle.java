package candle.kjr.resources;

import candle.kjr.JR_Globals;
import candle.kjr.resource.Bundle;

/**
 * The bundle of the kjr images, kept in candle/kjr/resources/images.
 */
public class KjrImageBundle {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public static Bundle getBundle() {
    return Bundle.getBundle("candle.kjr.resources.KjrImageBundle");
  }
}
