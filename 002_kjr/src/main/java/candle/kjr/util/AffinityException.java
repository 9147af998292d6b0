package candle.kjr.util;

import candle.kjr.JR_Globals;

/**
 * Thrown when a value cannot be read as an Affinity, such as a string that is not 43 characters of
 * the affinity alphabet.
 */
public class AffinityException extends Exception
{
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

    public AffinityException(String msg)
    {
        super(msg);
    }
}
