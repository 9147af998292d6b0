package candle.fw.model;

import candle.fw.FW_Globals;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

/**
 * The user the client runs for: the one named by the setting "cnp.user" (by default SYSADMIN),
 * as the server's "USER" request describes it.
 */
public class UserManager {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("UserManager", "candle.fw.model", "1.0");

    /** A user: id "-1020", name "-1022", "PERMISSIONS" and "APPLICATIONS". */
    public static class User {
        private PBased definition;

        public User(PBased definition) {
            this.definition = definition;
        }

        public String getId() {return (String)definition.getProperty("-1020");}

        public String getName() {return (String)definition.getProperty("-1022", getId());}

        /**
         * Whether the user holds the permission: granted as it is, or through a grant ending in
         * "*" that starts it (a grant of KFW/* holds every KFW permission).
         */
        public boolean isPermitted(String permission) {
            Sequence granted = (Sequence)definition.getProperty("PERMISSIONS", new Array());
            for (int i = 0; i < granted.size(); i++) {
                String g = (String)granted.at(i);
                if (g.equals(permission) || g.endsWith("*") && permission.startsWith(g.substring(0, g.length() - 1)))
                    return true;
            }
            return false;
        }

        /** Pairs (application name, affinity string) of the applications the user may see. */
        public Array getAllowedApplications() {
            return new Array((Array)definition.getProperty("APPLICATIONS", new Array()));
        }
    }

    private static User current;

    /** The current user; one the server does not know has no permission and no application. */
    public static synchronized User getCurrentUser() {
        if (current == null) {
            Function f = unit.entry(entryOf.Public, "getCurrentUser()");
            String id = CNPGlobalAppContext.getProperty("cnp.user");
            PBased user = null;
            try {
                PBasedRequest request = RequestFactory.makeRequest("USER", 0, "", id == null ? "SYSADMIN" : id);
                request.execute();
                user = (PBased)request.getResult();
            } catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(e, false);
                f.exit();
                return new User(new PBasedModel(id == null ? "SYSADMIN" : id, "USER"));
            }
            if (user == null)
                user = new PBasedModel(id == null ? "SYSADMIN" : id, "USER");
            current = new User(user);
            f.exit();
        }
        return current;
    }
}
