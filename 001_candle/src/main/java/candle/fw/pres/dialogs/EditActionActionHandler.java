/*
 * Action handler that opens an EditActionDialog. The action is enabled only for a single context
 * id, and only when the context holds a presentation adapter and the action comes from a
 * non-navigator view, has no system selected, or targets the navigator's selected object. execute
 * builds the dialog over the workspace's frame and runs it, then requests garbage collection and
 * clears the busy state.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Hashtable;

public class EditActionActionHandler extends ActionHandlerAdapter
{

	@Override
	public boolean isEnabled(Hashtable ctx, Object[] contextIds, Object[] contextTypes, int selectCount)
	{
		boolean isEnabled = false;
		// A multiple selection, or none at all, leaves the action disabled.
		if (contextIds.length == 1)
			isEnabled = isEnabled(ctx, contextIds[0], contextTypes);
		return isEnabled;
	 }

	 @Override
	 public boolean isEnabled(Hashtable ctx, Object contextId, Object[] contextType)
	 {
		 boolean isEnabled = false;
		 PresentationAdapter navigator = (PresentationAdapter)ctx.get("-4301");
		 if (navigator != null) {
			 if (!navigator.isNavigator() ||  // if action from analysis panel
				 contextId == null ||         // if action from navigator and no sys selected
				 contextId.equals(navigator.getSelectedObject()))
				isEnabled = true;
		 }
		 return isEnabled;
	  }

	@Override
	public void execute(Hashtable ctx, Object contextId, Object[] contextTypes)
	{
		Workspace workspace = (Workspace)ctx.get("WORKSPACE");
		Object parentComponent = workspace.getParentContainer().getComponent();
		Frame frame = WindowAdapter.getFrame((Container)parentComponent);
		// The dialog title comes from the shared bundle, and the parent frame is resolved from the
		// workspace's container component.
		new EditActionDialog(frame, bundle.getString("KFWa0007"),ctx).run();
		JR_Utility.gc();
		// The busy state on the parent component is turned off only after the dialog's run
		// returns.
		UIFeedbackMgr.setForegroundBusy((Component)parentComponent, false);
	}

	/**
	 * The static bundle is loaded with the class, so it is ready before any execute call reads the
	 * title.
	 */
	private static Bundle bundle = KfwBundle.getBundle();
}
