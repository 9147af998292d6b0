package candle.fw.util;

import candle.fw.FW_Globals;
import candle.kjr.JR_AppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Settings and modes of the whole client process, shared by all its windows. Settings are read
 * once from the plain properties file named by the system property "cnp.settings" (by default
 * cnp.properties in the working folder); a system property of the same name overrides the file.
 */
public class CNPGlobalAppContext {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("CNPGlobalAppContext", "candle.fw.util", "1.0");

    private static Properties settings;

    private static synchronized Properties settings() {
        if (settings == null) {
            Function f = unit.entry(entryOf.Private, "settings()");
            settings = new Properties();
            File file = new File(System.getProperty("cnp.settings", "cnp.properties"));
            if (file.isFile()) {
                try (Reader in = new FileReader(file)) {
                    settings.load(in);
                } catch (IOException e) {
                    f.print(e, false);
                }
            }
            f.exit();
        }
        return settings;
    }

    /** The setting under name (e.g. "cnp.navigator.branch.threshold"), or null when unset. */
    public static String getProperty(String name) {
        return System.getProperty(name, settings().getProperty(name));
    }

    /** True when the client runs as an applet in a browser rather than as an application. */
    public static boolean isBrowserClient() {
        return JR_AppContext.getApplet() != null;
    }

    /** Whether the user may rearrange workspaces: on unless "cnp.author.mode" is false. */
    public static boolean isAuthorModeEnabled() {
        return !"false".equalsIgnoreCase(getProperty("cnp.author.mode"));
    }

    /**
     * Whether copied situation definitions are kept as they are, without putting the situation's
     * own name in place of its name placeholder: off unless "cnp.situation.copy.verbatim" is true.
     */
    public static boolean isCandleModeEnabled() {
        return Boolean.parseBoolean(getProperty("cnp.situation.copy.verbatim"));
    }
}
