package candle.fw;

/**
 * Constants shared by every class of the framework.
 */
public interface FW_Globals {
    public static final String IBMCopyright = candle.kjr.JR_Globals.IBMCopyright;
}
