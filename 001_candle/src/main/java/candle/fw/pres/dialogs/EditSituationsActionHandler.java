package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedModel;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workspace;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ObjectWrapper;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * The situation editor's actions. On a navigator node ("kfw.EditSituations"): opens the editor
 * of the node's situations. On a situation in the editor's own tree ("kfw.SelectSituation", the
 * action table naming the dialog under "SituationPropertiesDialog"): opens that situation in the
 * editor, editable when the user holds KFW/SITUATION/&lt;name&gt;/MODIFY.
 */
public class EditSituationsActionHandler extends ActionHandlerAdapter {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("EditSituationsActionHandler", "candle.fw.pres.dialogs", "1.0");

    public void execute(Hashtable table, Object row, Object[] rowDials) {
        Function f = unit.entry(entryOf.Public, "execute(Hashtable,Object,Object[])");
        PBasedModel node = (PBasedModel) (row instanceof ObjectWrapper ? ((ObjectWrapper) row).getObject() : row);
        SituationPropertiesDialog dialog = (SituationPropertiesDialog) table.get("SituationPropertiesDialog");
        if (dialog != null) {
            boolean modify = UserManager.getCurrentUser().isPermitted("KFW/SITUATION/" + node.getProperty("-1022") + "/MODIFY");
            dialog.selectSituation(node, modify, modify, Boolean.TRUE.equals(node.getProperty("-17015")));
        } else {
            Adapter source = (Adapter) table.get("-4301");
            Object c = source instanceof PresentationAdapter ? ((PresentationAdapter) source).getComponent() : null;
            Workspace ws = (Workspace) table.get("WORKSPACE");
            open(c instanceof Component ? (Component) c : null, node, ws != null ? ws : source.getWorkspace());
        }
        f.exit();
    }

    /** Opens the situation editor of node's situations over the window of parent. */
    public static SituationPropertiesDialog open(Component parent, PBasedModel node, Workspace workspace) {
        Function f = unit.entry(entryOf.Public, "open(Component,PBasedModel,Workspace)");
        Container owner = parent == null ? null : (Container) SwingUtilities.getWindowAncestor(parent);
        SituationPropertiesDialog dialog = SituationPropertiesDialog.make(owner, node, workspace);
        dialog.init();
        dialog.setVisible(true);
        return f.exitFunction(dialog);
    }
}
