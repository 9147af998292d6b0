package candle.fw.pres;

/**
 * Hears the actions an ActionAdapter raises.
 */
public interface ActionAdapterListener {
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;

    void actionPerformed(ActionAdapterEvent event);
}
