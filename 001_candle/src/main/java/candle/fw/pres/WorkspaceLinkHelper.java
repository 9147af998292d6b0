package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Map;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Helper class to search for Navigator nodes and activate and open the Workpace
 * defs.
 */

public class WorkspaceLinkHelper {
	public static final String IBMCopyright = FW_Globals.IBMCopyright;

	static Unit unit = null;
	static {
		unit = new Unit("WorkspaceLinkHelper","candle.fw.pres","1.49");
	}

	/** Navigator ID */
	public static final String NAVIGATOR_ID = "navigator_id";
	/** ManagedSystem properties */
	public static final String MANAGED_SYSTEM_NAME = "managed_system_name";
	public static final String HOSTNAME = "hostname";
	public static final String IP_ADDRESS = "ip_address";
	public static final String PRODUCT_CODE = "product_code";
	public static final String AFFINITY = "affinity";
	public static final String SMFID = "smfid";
	/** Workspace target properties */
	public static final String WORKSPACE_ID = "workspace_id";
	public static final String WORKSPACE_TYPE = "workspace_type";
	public static final String WORKSPACE_GROUP_ID = "workspace_group_id";
	public static final String OBJECT_ID = "object_id";

	public static final int RC_OK = 0;
	public static final int RC_CANCELLED = 1;
	public static final int RC_FAILED = 2;

	/**
	 * Each row maps a user-visible link parameter name to the Navigator property key. Names not
	 * listed here, such as NAVIGATOR_ID, WORKSPACE_ID and WORKSPACE_TYPE, are never copied into
	 * the filters.
	 */
	private static final String[][] KEY_MAP = { { MANAGED_SYSTEM_NAME, "NODE" }, { HOSTNAME, "-1071" },
			{ IP_ADDRESS, "-1070" }, { SMFID, "-1076" }, { AFFINITY, "-1032" }, { PRODUCT_CODE, "-1077" },
			{ WORKSPACE_GROUP_ID, "-2063" }, { OBJECT_ID, "-1020" }, { "-2084", "-2084" } };

	/**
	 * Milliseconds passed to Object.wait, so each Navigator switch waits at most 10 seconds.
	 */
	private static final int MAXWAIT = 10000;

	private static final Bundle bundle = KfwBundle.getBundle();
	private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	/**
	 * Shared by every caller. It is set per LocateWorkspace call and read by informNotFound and
	 * IsLaunchInContext, so concurrent requests see each other's value.
	 */
	private static boolean launchInContext = false;

	/**
	 * Returns the first event whose id and source id match exactly. A non-null text must equal the
	 * event text; a null text matches only events with null or empty text. Any exception,
	 * including null id or srcId, is traced and gives null.
	 */
	public static MappedEvent LookupEventFor(String id, String srcId, String text)
	{
		return lookupEventFor(id, srcId, text, Workplace.getWorkplace().getNavigator());
	}

	private static MappedEvent lookupEventFor(String id, String srcId, String text, Navigator n)
	{
			Function f = unit.entry(entryOf.Public, "LookupEventFor(String, String, String)");			
			MappedEvent target = null;
			
			try 
			{
				PBasedTree tree = (PBasedTree)n.getCurrentContext().getModel();
				PBased root = (PBased)tree.getRootNode();
				// The map's values are Sequences of MappedEvent, one entry per source. Entries
				// with a null value are skipped.
				Map events = (Map)root.getProperty("-1029");

				Pair eventsPair;
				Sequence srcEvents;
				Enumeration e = events.elements();
	
				while (e!=null && e.hasMoreElements() && target==null) {
					eventsPair = (Pair)e.nextElement();
	
					if (eventsPair!=null && eventsPair.second!=null) {
						srcEvents = (Sequence)eventsPair.second;
	
						if (srcEvents!=null) {
							for (int i = 0; i < srcEvents.size() && target==null; i++) {
								MappedEvent ev = (MappedEvent)srcEvents.at(i);
	
								if (id.equals(ev.id) &&	srcId.equals(ev.sourceId)) 
								{
									if (text!=null) {
										if (ev.text!=null && text.equals(ev.text))
											target = ev;
									} else {
										if (ev.text==null || ev.text.length()==0)
											target = ev;
									}
								}
							}
						}
					}
				}
			} 
			catch (Exception e)
			{
				if (f.isTracing(classOf.Error)) {
					f.print("Error trying to resolve event");
					f.print(e,true);
				}
			}
			return (MappedEvent)f.exitFunction(target);
	}
	
	public static int LocateEventResultsWorkspace(	String tgtEventId, String tgtEventSourceId,
													String tgtEventDisplayName) 
	{
		return LocateEventResultsWorkspace(tgtEventId, tgtEventSourceId, tgtEventDisplayName, Workplace.getWorkplace().getNavigator());
	}
	public static int LocateEventResultsWorkspace(	String tgtEventId, String tgtEventSourceId,
													String tgtEventDisplayName, Navigator n) 
	{		
		Function f = unit.entry(entryOf.Public, "LocateEventResultsWorkspace(String, String, String, Navigator)");
		int rc = 0;
		boolean eventNotFound = false;

		if (f.isTracing(classOf.Input)) {
			f.print("tgtEventId: " + tgtEventId);
			f.print("tgtEventSourceId: " + tgtEventSourceId);
			f.print("tgtEventDisplayName: " + tgtEventDisplayName);
		}

		// Each check runs only while rc is still 0, so the first failure decides the outcome and
		// all later steps are skipped.
		if (rc == 0 && (tgtEventId == null || tgtEventSourceId == null)) {
			if (f.isTracing(classOf.Error))
				f.print("Minimum required input was not met");
			rc = RC_FAILED;
		}

		if (rc == 0 && n==null) {
			if (f.isTracing(classOf.Error))
				f.print("Current navigator is null");
			rc = RC_FAILED;
		}

		SGraphContext sgContext = null;
		if (rc == 0) {
			sgContext = (SGraphContext)n.getCurrentContext();
			if (sgContext == null) {
				if (f.isTracing(classOf.Error))
					f.print("Navigator context is null");
				rc = RC_FAILED;
			}
		}

		PBasedTree model = null;
		if (rc == 0) {
			model = (PBasedTree)sgContext.getModel();
			if (model == null) {
				if (f.isTracing(classOf.Error))
					f.print("Navigator tree model is null");
				rc = RC_FAILED;
			}
		}

		PBased root = null;
		if (rc == 0) {
			root = (PBased)model.getRootNode();
			if (root == null) {
				if (f.isTracing(classOf.Error))
					f.print("Navigator root is null");
				rc = RC_FAILED;
			}
		}

		Map events = null;
		if (rc == 0) {
			events = (Map)root.getProperty("-1029");
			if (events == null) {
				if (f.isTracing(classOf.Error))
					f.print("Event map is null");
				rc = RC_FAILED;
			}
		}

		MappedEvent target = null;
		if (rc == 0) {
			target = lookupEventFor(tgtEventId, tgtEventSourceId, tgtEventDisplayName, n);
			if (target == null) {
				if (f.isTracing(classOf.Error))
					f.print("No target event was found in the navigator");
				eventNotFound = true;
				rc = RC_FAILED;
			}
		}

		Adapter adapter = null;
		if (rc == 0) {
			// Only the adapter at index 0 is used.
			adapter = sgContext.getAdapter(0); // pick up any adapter to use.
			if (adapter == null) {
				if (f.isTracing(classOf.Error))
					f.print("Navigator adapter is null");
				rc = RC_FAILED;
			}
		}

		if (rc == 0) {
			PropertySet ps = new PropertySet();
			ps.putProperty("-1020", target.id);
			ps.putProperty("-16502", target.sourceId);
			ps.putProperty("-16500", target.CTtimeStamp);
			// Severity is passed as its decimal string, for example 5 becomes "5".
			ps.putProperty("-16505", Integer.toString(target.severity));

			adapter.eventSelected(root, ps);
		}

		if (rc != 0) {
			String title = bundle.getString("KFWa0001");

			String msg;
			// EVENT_NOT_FOUND is shown only when every earlier check passed and the lookup found
			// nothing. Any other failure shows ERROR_OCCURED.
			if (eventNotFound)
				msg = msgBundle.getString("EVENT_NOT_FOUND");
			else
				msg = msgBundle.getString("ERROR_OCCURED");

			JOptionPane.showMessageDialog(SwingUtilities.getRoot((Component) (WorkspaceFrame.getWorkspaceFrame(n != null ? n.getAppContext() : null)).getComponent()),
					msg, title, JOptionPane.ERROR_MESSAGE);

		}

		return f.exitFunction(rc);
	}

	public static int LocateWorkspace(PropertySet definedParms) 
	{
		return LocateWorkspace(definedParms, false, Workplace.getWorkplace().getAppContext());
	}
	
	public static int LocateWorkspace(final PropertySet filterParms, final boolean inLIC,final  CNPAppContext context) 
	{
		Function f = unit.entry(entryOf.Public, "LocateWorkspace(PropertySet, boolean)");
		int rc = RC_FAILED;
		Navigator navigator = CNPClientMgr.getNavigator(context);

		if (navigator != null) 
		{
			if (f.isTracing(classOf.Detail))
				f.print("filterParms: " + filterParms);

			// An empty parameter set opens the home workspace and reports RC_OK without any
			// search.
			if (filterParms.isEmpty()) 
			{
				if (f.isTracing(classOf.Detail))
					f.print("Filter parameters list is empty, opening home workspace.");
				Workplace.getWorkplace().openHomeWorkspace(navigator);
				return f.exitFunction(RC_OK);
			}
			launchInContext = inLIC;

			// With no parent container, the home workspace is opened first. The navigator is then
			// looked up again so the later steps use the one registered afterwards.
			if (navigator.getCurrentWorkspace().getParentContainer() == null) 
			{
				if (f.isTracing(classOf.Detail))
					f.print("Navigator not initilaized, letting Workplace open the default Home Workspace");
				CNPClientMgr.getWorkplace().openHomeWorkspace(navigator);
				navigator = CNPClientMgr.getNavigator(context);
			}

			Context currentContext = (SGraphContext)navigator.getCurrentContext();
			if (currentContext != null && currentContext instanceof SGraphContext) 
			{
				final PBasedTree model = (PBasedTree) ((SGraphContext) currentContext).getModel();

				// Create filter list object for Navigator's expandSubTree call
				final PropertySet filters = createFilters(filterParms);

				if (filters != null) 
				{
					// Continue only if the filter list was successfully created from the action parameters
					final String currentNodeId = (String) ((SGraphContext) currentContext).getProperty("-1020");
					// When no Navigator id is given, "MOPHYSICAL" is used as the target.
					final String targetNavigatorId = (String) filterParms.getProperty(WorkspaceLinkHelper.NAVIGATOR_ID, "MOPHYSICAL");

					// The source workspace and selected node are captured before any Navigator
					// switch, so they can be restored after a cancel or failure.
					final PBased sourceWorkspaceDef = navigator.getCurrentWorkspaceDef();					
					final PBased sourceNode = (PBased) ((TreeAdapter) currentContext.getAdapter(0)).getSelectedObject();

					Pair targetPair = null;
					// Without launch in context, the current Navigator is searched first and the
					// target Navigator is only a fallback. With launch in context, only the target
					// Navigator is searched, and the fallback branch below is never taken.
					if (!launchInContext) {
						targetPair = getTargetNode(navigator, null, (SGraphContext) currentContext, model, filters);

						if (f.isTracing(classOf.Detail))
							f.print("Target node search via Current Navigator[" + currentNodeId + "] "
								+ ((targetPair==null)? "has failed, fall-over to target navigator." : "was successful."));
					} else {
						targetPair = getTargetNode(navigator, targetNavigatorId, (SGraphContext) currentContext, model, filters);

						if (f.isTracing(classOf.Detail))
							f.print("Target node search via Navigator[" + targetNavigatorId + "] "
								+ ((targetPair==null)? "has failed." : "was successful."));
					}

					if (targetPair != null) 
					{
						// A target node was found or chosen by the user.
						if (!((Boolean)targetPair.first).booleanValue()) 
						{
							if (switchWorkspace(navigator, (Pair) targetPair.second, filters, 
									(String)filterParms.getProperty(WorkspaceLinkHelper.WORKSPACE_TYPE),
									(String)filterParms.getProperty(WorkspaceLinkHelper.WORKSPACE_ID))) 
							{
								rc = RC_OK;
							} 
							else 
							{
								informNotFound(context);
							}
						} 
						else 
						{
							/*
							 * The node selection dialog was canceled; in the browser
							 * client switch back to the source context and Workspace.
							 */
							rc = RC_CANCELLED;
							if (f.isTracing(classOf.Detail))
								f.print("Switch (multiple targets) was canceled by user.");
							
							if (CNPGlobalAppContext.isBrowserClient())
								switchToSourceWorkspace(navigator, currentNodeId, sourceNode, sourceWorkspaceDef);							
						}
					} 
					else if (!targetNavigatorId.equals(currentNodeId) && !launchInContext) 
					{
						/*
						 * Try to find the target node in the Navigator to which the action specifies
						 * as a fall-over.
						 */
						final Pair fPair = getTargetNode(navigator, targetNavigatorId, (SGraphContext) currentContext, model, filters);

						if (f.isTracing(classOf.Detail))
							f.print("Target node search via target Navigator[" + targetNavigatorId + "] "
								+ ((fPair==null)? "has failed, fall-over to target navigator." : "was successful."));

						if (fPair != null) 
						{
							/*
							 * Some node was found in the target Navigator via the filters, now
							 * lets try to switch the workspace in the target Navigator.
							 */
							if (!((Boolean)fPair.first).booleanValue()) 
							{
								/*
								 * A target node was found or chosen by the user.
								 */
								if (switchWorkspace(navigator, (Pair) fPair.second, 
										filters, 
										(String) filterParms.getProperty(WorkspaceLinkHelper.WORKSPACE_TYPE),
										(String) filterParms.getProperty(WorkspaceLinkHelper.WORKSPACE_ID))) 
								{
									rc = RC_OK;
								} 
								else 
								{
									informNotFound(context);
								}
							} 
							else 
							{
								rc = RC_CANCELLED;
								if (f.isTracing(classOf.Detail))
									f.print("Switch (multiple targets) was canceled by user.");
								
								SGraphContext origContext;								
								try { synchronized (navigator) {
									origContext = (SGraphContext) navigator.switchNavigator(currentNodeId, false);
									navigator.wait(MAXWAIT); }
								} catch (Exception e) {
									if (f.isTracing(classOf.Error)) {
										f.print("Warning:  exception caught during Navigator switch to original Navigator");
										f.print(e,true);
									}
								}
								switchToSourceWorkspace(navigator, currentNodeId, sourceNode, sourceWorkspaceDef);	
							}
						}
						else 
						{
							/*
							 * The fall-over node was not found in target Navigator
							 * so we try to roll back to the source Navigator.
							 */
							
							if (f.isTracing(classOf.Detail))
								f.print("Target Navigator was the current Navigator -- no fail-over");
							
							informNotFound(context);
							SGraphContext origContext;
							try {
								synchronized(navigator) {
									origContext = (SGraphContext) navigator.switchNavigator(currentNodeId, false);
									navigator.wait(MAXWAIT);
								}
							} catch (Exception e) {
								if (f.isTracing(classOf.Error)) {
									f.print("Warning:  exception caught during Navigator switch to original Navigator");
									f.print(e,true);
								}
							}
							switchToSourceWorkspace(navigator, currentNodeId, sourceNode, sourceWorkspaceDef);
							// After restoring the source workspace, the source node's id is
							// removed from the back history.
							navigator.removeFromBackHistory((String) sourceNode.getProperty("-1020"));
							rc = RC_FAILED;
						}
					}
					else 
					{
						/*
						 * The source and targeted Navigator are the same and the target
						 * node was not found, and no fail-over Navigator has been
						 * specified.
						 */
						informNotFound(context);
						if (CNPGlobalAppContext.isBrowserClient())
							switchToSourceWorkspace(navigator, currentNodeId, sourceNode, sourceWorkspaceDef);
						rc = RC_FAILED;
					}
				} 
				else 
				{
					if (f.isTracing(classOf.Error))
						f.print("At least one invalid parameter found, request has failed.");
				}
				
				// The navigator is fetched again because the search may have switched it.
				// modelRestoreComplete is called on whichever context is current on every path,
				// including invalid filters.
				navigator = CNPClientMgr.getNavigator(context);
				if (navigator!=null) {
					currentContext = (SGraphContext)navigator.getCurrentContext();
					if (currentContext != null && currentContext instanceof SGraphContext) {
						((SGraphContext)currentContext).modelRestoreComplete();
					}
				}
			} 
			else 
			{
				if (f.isTracing(classOf.Error))
					f.print("The Navigators' SGraphContext was not found, request has failed.");
			}
		} 
		else 
		{
			if (f.isTracing(classOf.Error))
				f.print("The Navigator was not found, request has failed.");
		}

		if (launchInContext) {
			// The reset is queued on the event thread rather than done here, so events already
			// queued still see IsLaunchInContext() return true.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					launchInContext = false;
				}
			});
		}
		return f.exitFunction(rc);
	}
	
	public static boolean IsLaunchInContext() 
	{
		return launchInContext;
	}
	
	/**
	 * Restores the source Navigator, node and workspace using the same three-slot layout that
	 * selectWorkspace reads.
	 */
	private static void switchToSourceWorkspace(Navigator navigator, String currentNodeId, Object sourceNode, Object sourceWorkspaceDef) 
	{
		navigator.switchNavigator(currentNodeId, false);
		navigator.setSelectedModel((PBasedModel)sourceNode);
		Array sourceArray = new Array(3);
		sourceArray.put(0, currentNodeId);										
		sourceArray.put(1, sourceNode);
		sourceArray.put(2, sourceWorkspaceDef);
		selectWorkspace(navigator, sourceArray);							
	}

	private static void informNotFound(final CNPAppContext context) {
		Function f = unit.entry(entryOf.Public, "informNotFound(CNPAppContext)");

		final Component frame = SwingUtilities.getRoot((Component) (WorkspaceFrame.getWorkspaceFrame(context)).getComponent());
		final String OK = ResString.getString("OK");
		final String HELP = ResString.getString("HELP");
		final Object[] options = { OK, HELP };
		String msg = null;
		
		// The flag is read to pick the message before it is cleared below. The help topic chosen
		// later uses the same value.
		if (launchInContext) {
			msg = msgBundle.getString("MSG_LIC_TARGET_NOT_FOUND_TEXT");
		} else {
			msg = msgBundle.getString("MSG_LINK_TARGET_NOT_FOUND_TEXT");
		}
		
		// The options array is {OK, HELP}, so index 1 is Help. Closing the dialog returns a
		// negative value and falls through to default.
		switch (JOptionPane.showOptionDialog(frame, msg, bundle.getString("KFWa0012"), 0,
				JOptionPane.ERROR_MESSAGE, null, options, null)) {
		case 1:
			displayHelp(launchInContext);
			break;
		default:
			break;
		}
		launchInContext = false;
		if (f.isTracing(classOf.Error))
			f.print("No matching target(s) found.");
		f.exit();
	}

	/**
	 * Displays the help topic for a link or launch-in-context target that
	 * was not found.
	 */
	private static void displayHelp(boolean launchedInContext) 
	{
		Function f = unit.entry(entryOf.Public, "displayHelp()");
		if (launchedInContext) {
			HelpManager.loadTopic("kfw.dialog.link.notarget", null);
		} else {
			HelpManager.loadTopic("kfw.dialog.link.nolinktarget", null);
		}
		f.exit();
	}

	/*
	 * This method causes the Navigator to open the specified
	 * workspace for the selected node, or the default workspace
	 * for the selected node if no workspace ID is specified.
	 */
	private static boolean switchWorkspace(final Navigator navigator, final Pair targetPair, final PropertySet filterParms, 
			final String workspaceType, final String workspaceId) 
	{
		boolean switchedSuccessfully = true;
		Function f = unit.entry(entryOf.Public, "switchWorkspace(Navigator,Pair,PropertySet, String, String)");

		PBased selectedNode = (PBased) targetPair.first;
		SGraphContext targetContext = (SGraphContext) targetPair.second;

		if (selectedNode != null && targetContext != null) 
		{
			Array selections = new Array(3);
			selections.put(0, targetContext.getProperty("-1020"));
			selections.put(1, selectedNode);
			// Calculate target workspace from selected node
			PBased targetWorkspaceDef = getWorkspaceDefToSwitchTo(navigator, (PBasedModel)selectedNode, workspaceType, workspaceId);

			if (targetWorkspaceDef != null) 
			{
				selections.put(2, targetWorkspaceDef);
				selectWorkspace(navigator, selections);
				
			} 
			else 
			{
				if (f.isTracing(classOf.Error)) {
					f.print("No workspace found for:");
					f.print("targetNode: " + selectedNode);
					f.print("targetWorkspaceDef: " + targetWorkspaceDef);
				}
				switchedSuccessfully = false;
			}			
		}
		return f.exitFunction(switchedSuccessfully);
	}
	
	private static void selectWorkspace(final Navigator navigator, final Array selections)
	{
		Function f = unit.entry(entryOf.Public, "selectWorkspace");
		if (selections != null) {
			// Slot 0 holds the Navigator id (via toString), slot 1 the node, and slot 2 the
			// workspace definition.
			navigator.selectWorkspace(selections.at(0).toString(), (PBasedModel)selections.at(1), (PBased)selections.at(2), true, true);
		}
		f.exit();
	}

	/*
	 * If originatingNavId is not null, the Navigator with that ID is made
	 * current and this method waits up to MAXWAIT milliseconds for the
	 * switch. When it is null, the current Navigator is used.
	 * 
	 * If the filters carry a node ID, that node is returned. Otherwise the
	 * Navigator subtree is expanded using the filters: a single matching
	 * leaf is returned directly, several matching leaves are offered in a
	 * selection dialog. The result is a Pair whose first element is
	 * Boolean.TRUE when the dialog was cancelled, and whose second element
	 * is a Pair of the node and its context. Null is returned when no node
	 * matched.
	 */
	private static Pair getTargetNode(	final Navigator navigator, final String originatingNavId, final SGraphContext currentContext,
										final PBasedTree model, final PBased filters) 
	{
		Function f = unit.entry(entryOf.Public, "getTargetNode(Navigator,String,SGraphContext,PBased,PBased)");

		Pair SinglePair = null;
		SGraphContext targContext = currentContext;
		
		PBasedTree targModel = model;
		PBased targetNode = null;

		// Disable the parent window to prevent any interaction
		final Component mainFrame = SwingUtilities.getRoot((Component) (WorkspaceFrame.getWorkspaceFrame(currentContext.getAppContext())).getComponent());
		UIFeedbackMgr.setForegroundBusy(mainFrame, true, false, false);

		PBased startNode = (PBased) targModel.getRootNode();

		PropertySet subTreefilters = new PropertySet();
		// expandSubtree receives the filters nested under the "-4050" key, not as top-level
		// properties.
		subTreefilters.putProperty("-4050", filters);

		/*
		 * If a Navigator ID is given, make that Navigator the current one
		 * and wait for the switch to complete.
		 */
		synchronized(navigator) {
			if (originatingNavId != null) 
			{
				try 
				{
					targContext = (SGraphContext) navigator.switchNavigator(originatingNavId, false);
					navigator.wait(MAXWAIT);
				} 
				catch (Exception e) 
				{
					if (f.isTracing(classOf.Error)) {
						f.print("Warning:  exception caught during Navigator switch, using old navigator");
						f.print(e,true);
					}
				}
			}
		}
		
		// The model and start node are re-read from whichever context the search ended in.
		if (targContext !=null) {
			targModel = (PBasedTree) targContext.getModel();
			startNode = (PBased) targModel.getRootNode();
		}

		String targetNodeId = null;

		if (filters!=null) 
		{
			// A node id in the filters bypasses subtree expansion: that node is fetched and
			// expanded directly.
			targetNodeId = (String) filters.getProperty("-1020");
		}

		if (targetNodeId == null) 
		{
			PBasedTree subTree = targContext.expandSubtree(startNode, subTreefilters, null, false);

			if (subTree != null) 
			{
				Array targetNodes = new Array();
				Enumeration nodes = subTree.leafNodes();
				while (nodes != null && nodes.hasMoreElements())	targetNodes.add(nodes.nextElement());

				// With several matching leaves the user chooses one. The workspace is rendered
				// first if needed, and the busy state is cleared so the dialog can be used. With
				// no leaves, null is returned.
				if (targetNodes.size() > 1) 
				{
					Workspace ws = navigator.getCurrentWorkspace();
					if (ws.isFirstTimeRendering())	ws.forceWorkspaceRender(true);
					UIFeedbackMgr.setForegroundBusy(mainFrame, false, false, false);
					SinglePair = ChooseTargetNode(targetNodes, targModel, targContext, targContext.getAppContext());
				} 
				else if (targetNodes.size() == 1) 
				{
					targetNode = (PBased) targetNodes.at(0);
					SinglePair = new Pair(Boolean.FALSE, new Pair(targetNode, targContext));
				}
			}
		} 
		else 
		{
			MutablePBased foundNode = navigator.getNode(targetNodeId, true, true);
			targContext.expandNode(foundNode, true);
			SinglePair = new Pair(Boolean.FALSE, new Pair(foundNode, targContext));
		}
		return (Pair) f.exitFunction(SinglePair);
	}



	/**
	 * This method takes the input parameters and translates them into an
	 * equivalent PropertySet. The PropertySet consists of attributes that are
	 * compatible with the Navigator.
	 * 
	 * @param definedParms
	 *            A PropertySet containing the link parameters.
	 * @return A PropertySet representation of the parameters, or null if
	 *         the workspace group could not be resolved.
	 */
	private static final PropertySet createFilters(final PropertySet definedParms) 
	{
		Function f = unit.entry(entryOf.Public, "createFilters(PropertySet)");
		PropertyElement elem = null;
		String key = null;
		Object value = null;

		Enumeration pe = definedParms.propertyElements();

		if (f.isTracing(classOf.Input))	f.print("LocateWorkspace filter parameters:");

		// Build a new PropertySet call filterParms
		PropertySet filterParms = new PropertySet();
		String serverKey = null;
		boolean errorOccurred = false;
		while (pe.hasMoreElements() && !errorOccurred) 
		{
			elem = (PropertyElement) pe.nextElement();
			key = elem.getName();
			value = elem.getValue();

			serverKey = WorkspaceLinkHelper.getServerKey(key);
			if (f.isTracing(classOf.Input))	f.print("   Key: " + key + ", Value: " + value.toString() + ", ServerKey: " + serverKey);
			if (serverKey != null) 
			{
				// Values for the hostname and product code keys are stored lower-cased. Every
				// other value is stored as given.
				if (serverKey.equals("-1071") || serverKey.equals("-1077")) 
				{
					value = value.toString().toLowerCase();
				}
				filterParms.putProperty(serverKey, value);
			}
		}

		// If needed, additional filter parameters resolved using a server lookup
		final String workspaceTypeName = WorkspaceLinkHelper.WORKSPACE_TYPE;
		final String groupIdTypeName = WorkspaceLinkHelper.WORKSPACE_GROUP_ID;
		final String workspaceIdName = WorkspaceLinkHelper.WORKSPACE_ID;
		final String groupIdProtocolKey = "-2063";

		// A server lookup is done only when both type and id are given and no group id was
		// supplied. If it fails, the whole filter set becomes null, and LocateWorkspace then
		// leaves rc at RC_FAILED.
		if (definedParms.containsProperty(workspaceTypeName) && definedParms.containsProperty(workspaceIdName)
				&& !definedParms.containsProperty(groupIdTypeName)) 
		{

			String groupId = lookupWorkspaceGroup((String) definedParms.getProperty(workspaceTypeName), (String) definedParms
					.getProperty(workspaceIdName));
			if (groupId != null) 
			{
				filterParms.putProperty(groupIdProtocolKey, groupId);
			} 
			else 
			{
				if (f.isTracing(classOf.Error))
					f.print("No workspace group was found for the given workspace type and id");
				errorOccurred = true;
			}
		}

		if (errorOccurred) filterParms = null;
		return (PropertySet) f.exitFunction(filterParms);
	}

	private static final String lookupWorkspaceGroup(String workspaceType, String workspaceId) 
	{
		Function f = unit.entry(entryOf.Private, "getWSGroupFromWSId(String, String)");

		String wsGroupId = null;
		if (f.isTracing(classOf.Detail)) f.print("Locating workspace record for: " + workspaceType + ", " + workspaceId);

		try 
		{
			PBasedRequest request = RequestFactory.makeRequest("WORKSPACE", 0, "WORKSPACEREPORT", "");
			PropertySet constraints = new PropertySet();
			constraints.putProperty("-1021", workspaceType);
			constraints.putProperty("-1020", workspaceId);
			request.addConstraints(constraints);
			request.execute();
			PBased workspace = (PBased) request.getResult();
			
			if (workspace == null) 
			{
				if (f.isTracing(classOf.Error))
					f.print("No result workspace record was found for: " + workspaceType + ", " + workspaceId);
			} else {

				// The group id is the first element of the first row of "-2082". An empty or
				// missing sequence throws, which is caught below and leaves the result null.
				wsGroupId = (String) ((Sequence) ((Sequence) workspace.getProperty("-2082")).at(0)).at(0);
				if (wsGroupId == null) 
				{
					if (f.isTracing(classOf.Error))
						f.print("The group in workspace (" + workspaceType + ", " + workspaceId
								+ ") record was null");
				} 
				else 
				{
					if (f.isTracing(classOf.Detail))
						f.print("The group in workspace (" + workspaceType + ", " + workspaceId
								+ ") record was: " + wsGroupId);
				}
			}
		} 
		catch (Exception e) 
		{
			if (f.isTracing(classOf.Error)) {
				f.print("An error occurred requesting the workspace record for: " + workspaceType + ", " + workspaceId);
				f.print(e, true);
			}
		}

		return (String) f.exitFunction(wsGroupId);
	}

	/**
	 * Returns the Navigator definition attribute used internally to locate the
	 * filter parameter specified by the user.
	 * 
	 * This is needed because the parameter names visible to the user are
	 * documented differently than the Navigator. For instance, you can filter
	 * by managed system name, but the the corresponding Navigator attribute is
	 * "NODE".
	 * 
	 * @param name
	 *            The name of a link parameter that corresponds to one of
	 *            the filtering parameters that the Navigator supports.
	 * @return A Navigator property name corresponding to the input parameter
	 *         name.
	 */
	private static final String getServerKey(String name) 
	{
		String key = null;

		int size = KEY_MAP.length;
		// Linear scan where the first matching row wins. Null is returned for unknown names, and
		// the caller then drops that parameter.
		for (int i = 0; i < size; i++) 
		{
			if (KEY_MAP[i][0].equals(name)) 
			{
				key = KEY_MAP[i][1];
				break;
			}
		}
		return key;
	}

	/**
	 * Display node selection dialog and return selected node. The model is
	 * reconstructed to only contain the selectable paths.
	 */
	protected static Pair ChooseTargetNode(Array targetNodes, PBasedTree treeModel, SGraphContext targetContext,
			CNPAppContext context) 
	{
		Function f = unit.entry(entryOf.Private, "chooseTargetNode(Array)");
		LinkTargetSelectionDialog targetSelector = null;

		Boolean cancelled = Boolean.FALSE;
		Pair nodePair = null;

		// Rebuild the "path subtree" containing the leaf nodes
		PBasedTree selectable = new PBasedTree();
		Enumeration leafNodes = targetNodes.elements();
		// Each leaf's path starts at the root (path[0]). A node already in the tree is not added
		// again, so shared ancestors appear once, but parent still advances through it.
		while (leafNodes.hasMoreElements()) 
		{
			Object[] path = treeModel.getPathForNode(leafNodes.nextElement());
			Object parent = path[0];
			for (int i = 1; i < path.length; i++) 
			{
				// Ignore edges originating from duplicate nodes to maintain tree structure
				if (!selectable.containsNode(path[i])) 
				{
					selectable.addEdge(parent, path[i], null);
				}
				parent = path[i];
			}
		}

		TreeAdapter nodeTree = TreeAdapter.make(context);
		nodeTree.setModel(selectable);
		nodeTree.expandAll();
		nodeTree.registerComponentListeners();
		nodeTree.setPopupEnabled(false);

		Container parent = null;
		if (CNPGlobalAppContext.isBrowserClient()) 
		{
			// In the browser client the dialog is parented to the applet's root
			parent = (Container) SwingUtilities.getRoot((JApplet)context.getApplet());
		} 
		else 
		{
			parent = WindowAdapter.getFrame((Container) SwingUtilities
					.getRoot((Component) (WorkspaceFrame.getWorkspaceFrame(context)).getComponent()));
		}

		targetSelector = new LinkTargetSelectionDialog(parent, nodeTree);
		targetSelector.run();

		PBased selectedNode = targetSelector.getSelectedNode();

		// The dialog yields a node only when OK was pressed, so a null node means the choice was
		// cancelled.
		if (selectedNode == null)cancelled = Boolean.TRUE;
		nodePair = new Pair(cancelled, new Pair(selectedNode, targetContext));

		return (Pair) f.exitFunction(nodePair);
	}

	public static PBased getWorkspaceDefToSwitchTo(Navigator navigator, PBasedModel model, String workspaceType, String workspaceId) 
	{
		Function f = unit.entry(entryOf.Private, "getWorkspaceDefToSwitchTo(Navigator, PBasedModel, String, String)");
		PBasedSequence workspaceGroup = navigator.getWorkspaceGroup(model, true);

		PBased defaultDef = null;
		
		// An absent or empty workspace group falls back to the Navigator's default definition for
		// the node. Otherwise null is returned when nothing in the group matches.
		if (workspaceGroup == null || workspaceGroup.isEmpty()) 
		{
			defaultDef = navigator.getDefaultWorkspaceDef(model);			
		} 
		else 
		{
			PBased wsDef = null;
			// An exact match is taken at once; the first definition that matches without versions
			// is kept only until then. For example, with "ws1:2" requested and the group holding
			// "ws1:1" then "ws1:2", the second definition is chosen.
			for (int i = 0; i < workspaceGroup.size(); i++) 
			{
				wsDef = (PBased) workspaceGroup.at(i);
				if (workspaceType != null && workspaceId != null) 
					{
						String shorterWsId = removeWsIdVersion(workspaceId);
						
						String wsDefType = (String) wsDef.getProperty("-1021");
						String wsDefId = (String) wsDef.getProperty("-1020");
	
						// Look for the exact workspace
						if (workspaceType.equals(wsDefType) && workspaceId.equals(wsDefId)) 
						{
							defaultDef = wsDef;
							break;
						}
						
						if (defaultDef == null) 
						{
							String shorterWsDefId = removeWsIdVersion(wsDefId);
							
							if (workspaceType.equals(wsDefType) && shorterWsId.equals(shorterWsDefId)) 
							{
								defaultDef = wsDef;
							}
						}
					}
				else 
				{
					// Get the "default" workspace for the selected node
					Object val = wsDef.getProperty("-10101");
					if (val != null && (Boolean) val) 
					{
						defaultDef = wsDef;
						break;
					}
				}
			}
		}

		if (f.isTracing(classOf.Detail))	f.print("Target workspace definition: " + defaultDef);

		return (PBased)f.exitFunction(defaultDef);
	}

	/*
	 * Finds the first ":" in any passed ID string and returns the original string
	 * from index zero up to, but not including, the the first ":".
	 */
	protected static String removeWsIdVersion(String id) 
	{
		int moj = -1;
		
		moj = String.valueOf(id).indexOf(":");
		if (moj>0) id = id.substring(0, moj);
		
		return id;		
	}

	/**
	 * Dialog to display and ask user to select workspace from list of choices.
	 */
	private static class LinkTargetSelectionDialog extends DialogAdapter
	{
		JButton okButton = null;
		TreeAdapter nodeTree = null;
		boolean okPressed = false;
		boolean cancelPressed = false;
		Container frame = null;

		public LinkTargetSelectionDialog(	final Container frame, final TreeAdapter nodeTree) 
		{
			super(frame, true, 3, false);
			Function f = unit.entry(entryOf.Public, "LinkTargetSelectionDialog(Container,TreeAdapter");

			this.nodeTree = nodeTree;
			this.frame = frame;
			okButton = getButtonPanel().getButton(1); // OK button
			// OK stays disabled until a leaf is clicked.
			okButton.setEnabled(false);
			setResizable(true);
			dialog.setTitle(bundle.getString("KFWa0010"));
			layoutClientPane();

			getWindow().pack();
			f.exit();
		}

		private PBased getSelectedNode() 
		{
			Function f = unit.entry(entryOf.Public, "getSelectedNode");
			PBased selectedNode = null;
			// The tree selection is reported only after OK. Cancel or closing the dialog gives
			// null.
			if (okPressed)
				selectedNode = (PBased) nodeTree.getSelectedObject();

			return (PBased)f.exitFunction(selectedNode);
		}

		private void layoutClientPane() 
		{
			Function f = unit.entry(entryOf.Public, "layoutClientPane");

			JComponent holder = getClientPane();
			JPanel panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(300, 350));

			// Position the dialog relative to the parent frame
			Point position = frame.getLocation();

			Dimension screenSize = dialog.getToolkit().getScreenSize();
			Point toAdjust = new Point(
					(screenSize.width - this.getWindow().getSize().width) / 8,
					(screenSize.height - this.getWindow().getSize().height) / 8);

			position.x += toAdjust.x;
			position.y += toAdjust.y;

			setPosition(position);
			final JTree treeComp = (JTree) nodeTree.getComponent();
			final PBasedTree pbt = (PBasedTree) nodeTree.getModel();
			treeComp.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					TreePath path = treeComp.getPathForLocation(e.getX(), e.getY());
					if (path != null) {
						// If it is possible to use the clicked node as the
						// workspace target, enable the OK button 
						PBased node = (PBased)path.getLastPathComponent();
						// Only leaves are valid targets, so OK is enabled for a leaf and disabled
						// again when an inner node is clicked. Clicks outside any row leave it
						// unchanged.
						if (pbt.isLeafNode(node)) {
							okButton.setEnabled(true);
						} else {
							okButton.setEnabled(false);
						}
					}
				}
			});
			
			JScrollPane scrollPane = new JScrollPane(treeComp);
			scrollPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollPane
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setAutoscrolls(true);
			scrollPane.setDoubleBuffered(true);
			
			panel.add(scrollPane, BorderLayout.CENTER);

			holder.add(panel);

			f.exit();
		}

		public void editOK(EditEvent evt) 
		{
			Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
			okPressed = true;
			cancelPressed = false;
			end();
			f.exit();
		}

		public void editCancel(EditEvent evt) 
		{
			Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
			okPressed = false;
			cancelPressed = true;
			end();
			f.exit();
		}

		public void cleanup()
		{
			// The dialog is hidden and closed only if its component still exists, and the
			// superclass cleanup always runs.
			if (getComponent() != null) 
			{
				setVisible(false);
				close();
			}
			super.cleanup();
		}
	}
}
