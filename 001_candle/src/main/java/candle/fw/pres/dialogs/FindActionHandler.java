package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * The action "Find" on a view ("-4301" of the action table): shows the view's Find dialog, made
 * on first use and kept by the view until it is closed.
 */
public class FindActionHandler extends ActionHandlerAdapter {
    private static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("FindActionHandler", "candle.fw.pres.dialogs", "1.0");

    /** Runs once, whatever is selected. */
    public void execute(Hashtable table, Object[] rows, Object[] rowDials, int selectedColumn) {
        execute(table, (Object) null, rowDials);
    }

    public void execute(Hashtable table, Object row, Object[] rowDials) {
        Function f = unit.entry(entryOf.Public, "execute(Hashtable,Object,Object[])");
        PresentationAdapter view = (PresentationAdapter) table.get("-4301");
        FindDialog d = (FindDialog) view.getFindDialog();
        if (d == null) {
            Object c = view.getComponent();
            d = FindDialog.make(c instanceof Component ? (Container) SwingUtilities.getRoot((Component) c) : null, view);
            view.setFindDialog(d);
        }
        d.run();
        d.positionCursor();
        f.exit();
    }
}
