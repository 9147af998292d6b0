package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Tells the user that the server refused a change because other objects refer to the object (a
 * situation named in other situations' formulas) and asks whether to try again (once the
 * references are dealt with) or to give up: getUserAction is then "RETRY" or "CANCEL".
 */
public class CrossReferenceHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("CrossReferenceHelper", "candle.fw.pres", "1.0");

    private String userAction = "CANCEL";

    /** Shows the refusal of the change to name, referred to by refs (their names), and asks. */
    public void processXRefIntegrityException(Component parent, String name, Array refs) {
        Function f = unit.entry(entryOf.Public, "processXRefIntegrityException(Component,String,Array)");
        Bundle bundle = KfwBundle.getBundle();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < refs.size(); i++)
            names.append("\n    ").append(refs.at(i));
        String text = FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
                .getString("XREF_INTEGRITY_TEXT"), new Object[] {name, names.toString()});
        String[] options = {bundle.getString("XREF_RETRY"), bundle.getString("XREF_CANCEL")};
        int answer = JOptionPane.showOptionDialog(parent, text, bundle.getString("XREF_TITLE"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
        userAction = answer == 0 ? "RETRY" : "CANCEL";
        f.exit();
    }

    /** "RETRY" or "CANCEL" (also when the question was closed). */
    public String getUserAction() {
        return userAction;
    }
}
