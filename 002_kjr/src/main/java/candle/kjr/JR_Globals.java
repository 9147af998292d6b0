package candle.kjr;

/**
 * Constants shared by every class of the kjr part.
 */
public interface JR_Globals {
    public static final String IBMCopyright = "Licensed Materials - Property of IBM";
}
