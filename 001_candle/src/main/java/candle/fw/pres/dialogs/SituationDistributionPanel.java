package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.Navigator;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.SituationFormula;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 *  SituationDistributionPanel is a panel that allows setting of the Distribution data
 *  for a Situation through a EditModel.
 */
public class SituationDistributionPanel extends EditAdapter implements
		ActionListener, PBasedModel.Listener {

	static final String IBMCopyright = FW_Globals.IBMCopyright;

	/**
	 * Message Bundle
	 */
	static final ResourceBundle msgBundle = ResourceBundle
			.getBundle("candle.fw.resources.KfwMessageBundle");

	/**
	 * Package protected global definitions
	 */
	static final String WAIT_PANEL = "WAIT";
	/**
	 * Card names must match between the cardPane.add calls in layoutEditor and every
	 * cardLayout.show call.
	 */
	static final String DATA_PANEL = "DATA";

	/**
	 * Private declaration of the "unit" object for the trace vault
	 */
	static Unit unit = null;

		static {
		// Created once when the class loads, so every unit.entry call in the instance methods has
		// a trace unit.
		unit = new Unit("SituationDistributionPanel",
				"candle.fw.pres.dialogs", "1.25");
	}

	// ui
	/** Base Panel: hosts card panel and button area */
	private transient JPanel basePane;
	/** Card Panel to switch data/availability wait display */
	private transient JPanel cardPane;
	/** Layout manager for card panel */
	private transient CardLayout cardLayout;
	/** panel that displays list waiting text */
	private transient JPanel plsWaitPane;
	/** Text area in wait pane displaying wait details */
	private transient JTextArea plsWaitMsg = null;
	/** Loaded distribution data panel */
	private transient CPanel dataPane;

	/** internal use, determine if listeners are set on the edit model */
	private transient boolean listenersSet = false;

	// data
	/** Set to true if the distribution is correlated */
	private transient boolean isCorrelated;
	/**
	 * Assigned on the list-fetch thread, then read on the event thread inside the runnable that
	 * thread queues afterwards.
	 */
	private transient PBased availableLists;
	/**
	 * Set before a fetch starts and cleared only on the event thread when it completes; while
	 * true, resetAvailableLists starts no second fetch.
	 */
	private transient boolean populationInProgress = false;
	/**
	 * Makes the non-correlated path run prepDialogData only after the first completed fetch; later
	 * fetches only repopulate the lists.
	 */
	private transient boolean dataReady = false;
	/**
	 * Handler of the deserialized dataPane; cleared together with it in cleanup.
	 */
	private transient DistributionPanelHandler distHandler = null;
	/**
	 * Shared with dataPane through setData; null after cleanup.
	 */
	private transient PBasedPanelDataPool thePool;

	/** SituationDistributionPanel constructor */
	public SituationDistributionPanel() {
		Function f = unit.entry(entryOf.Public,
				"SituationDistributionPanel()");

		// The pool must exist before activation. layoutEditor must run before addSyncListeners,
		// which attaches to the editList button that layoutEditor creates.
		thePool = new PBasedPanelDataPool();

		// Build the user interface
		layoutEditor();

		// Add the listeners for synchronizing the Situation
		addSyncListeners();
		f.exit();
	}

	/**
	 * Called when the Panel is made visible with a call to setVisible(true) on
	 * the container. This method is used in a "just in time" type of fashion to
	 * fill in the UI panel data when the panel is actually shown to the user.
	 */
	public void activate() {
		// Every activation re-reads the correlation flag and restarts list population. Putting
		// this panel under -17050 asks other model listeners to recalculate; handlePropertyChange
		// skips the request here because the value is this panel.
		Function f = unit.entry(entryOf.Public, "activate()");
		PBasedModel i_model = (PBasedModel) getEditModel();

		// when activating, we want to force a calculation of versions and
		// features.
		i_model.putProperty("-17050", this);

		// get the correlated info, make sure dialog is initialized based on the
		// current MSL filter
		isCorrelated = ((Boolean) i_model.getProperty("-17029",
				new Boolean(false)))
				.booleanValue();

		// always do this to assure proper filtering
		resetAvailableLists();

		// listener registration and base activation only on the 1st push
		if (isActive() == false) {
			// add PropertyChanged listeners (remove when not active)
			if (i_model != null)
				i_model.addPBasedListener(this);
			// Listener registration and base activation happen only when isActive() reports false.
			super.activate();
		}

		// if correlated, show the hub-only message (reset wait msg is
		// done by resetAvailableLists)
		if (isCorrelated == true) {
			// Runs after resetAvailableLists, so in the correlated case this hub-only text
			// replaces any message prepDialogData put under -17051.
			i_model.putProperty("-17051", msgBundle.getString("SIT_DIST_HUB_ONLY"));
		}
		f.exit();
	}

	/**
	 * A simple implementation of having the subclass override to return the type
	 * of resource group for a particular subclass of the Edit Adapter.
	 */
	public ResourceGroup createResourceGroup() {
		Function f = unit.entry(entryOf.Public, "createResourceGroup()");

		// The group is also published on the model under -1031, not just returned.
		ResourceGroup resourceGroup = new ResourceGroup("SITDISTRIBUTION");

		// update edit model as this is the "official" resource group for
		// the panel.
		putProperty("-1031", resourceGroup);

		return (ResourceGroup) f.exitFunction(resourceGroup);
	}

	/**
	 * cleanup() is called when the dialog is no longer needed and is being
	 * discarded. The panel should remove any external listeners, model
	 * listeners, etc. After cleanup() is called, the panel will either be
	 * reinitialized and recleanedup or disposed explicitly by the EditAdapter.
	 */
	public void cleanup() {
		// Local listeners are removed first, while editList and the edit model are still
		// reachable. The base cleanup runs last. Afterwards the pane, handler and pool fields are
		// null.
		Function f = unit.entry(entryOf.Public, "cleanup()");
		// remove local listeners
		removeSyncListeners();

		// remove client adapter, so the Adapter won't do anything with it.
		setClientAdapter(null);

		// The handler belongs to dataPane, so it is dropped together with it.
		if (dataPane != null) {
			distHandler = null;
			dataPane.cleanup();
			dataPane.removeAll();
			dataPane = null;
		}

		if (cardPane != null) {
			cardPane.removeAll();
			cardPane = null;
			cardLayout = null;
		}

		if (basePane != null) {
			basePane.removeAll();
			basePane = null;
		}

		if (plsWaitPane != null) {
			plsWaitPane.removeAll();
			plsWaitPane = null;
		}

		thePool = null;

		super.cleanup();
		f.exit();
	}

	/**
	 * layoutEditor creates the UI for the editor on a panel. This panel is then
	 * passed back to the client and placed within whatever UI they desire to
	 * use for this Panel (i.e. a JDialog, or Notebook Page etc.)
	 */
	private void layoutEditor() {
		Function f = unit.entry(entryOf.Private, "layoutEditor()");

		Font labelFont = new Font("Dialog", Font.PLAIN, 12);

		cardLayout = new CardLayout();
		cardPane = new JPanel(cardLayout);
		cardPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		Color bg = Colors.dialogBackground();

		JLabel l1 = new JLabel();
		JLabel l2 = new JLabel();

		// Three rows: blank label, message, blank label, so the message sits in the middle third.
		plsWaitPane = new JPanel(new GridLayout(3, 1));
		plsWaitMsg = new JTextArea(msgBundle
				.getString("WAIT_FOR_MANAGED_SYSTEMS"));
		plsWaitMsg.setFont(labelFont);
		plsWaitMsg.setWrapStyleWord(true);
		plsWaitMsg.setRows(4);
		l1.setBackground(bg);
		plsWaitMsg.setBackground(bg);
		l2.setBackground(bg);
		plsWaitPane.add(l1);
		plsWaitPane.add(plsWaitMsg);
		plsWaitPane.add(l2);

		basePane = new JPanel(new BorderLayout(0, 5));
		basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// setup the card panel
		cardPane.add(plsWaitPane, WAIT_PANEL);
		// WAIT_PANEL is added first, and CardLayout shows the first card added, so the panel
		// starts on the wait display.
		cardPane.add(basePane, DATA_PANEL);

		// Load the Panel
		dataPane = KfwBundle.getBundle().getPanel(
				"panels/distributionpanel.ser", false);
		dataPane.setMinimumSize(new Dimension(0, 0)); // to allow sizing
		// The deserialized panel's class handler must be a DistributionPanelHandler, or this cast
		// fails.
		distHandler = (DistributionPanelHandler) dataPane.getClassHandler();

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		editList = new JButton(ResString.getString("EDITMSYSLIST"));
		// Without view permission the button is disabled, but addSyncListeners still attaches the
		// action listener.
		if (UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/VIEW") == false)
			editList.setEnabled(false);
		buttonPane.add(Box.createGlue());
		buttonPane.add(editList);

		// Layout the data area
		basePane.add(dataPane, BorderLayout.CENTER);
		basePane.add(buttonPane, BorderLayout.SOUTH);
		f.exit();
	}

	/** resetAvailableLists getes the latest managed system lists, initialize everything */
	private void resetAvailableLists() {
		// Runs on the caller's thread. Non-correlated: rewrites the -1032 filter, shows the wait
		// card, and fetches the managed system lists on a background thread; the event thread then
		// shows the data card and populates. Correlated: no fetch is made.
		Function f = unit.entry(entryOf.Private, "resetAvailableLists()");

		// if busy with another population, get out
		if (populationInProgress == true) {
			// A fetch is already running; only the busy feedback is reasserted, and that fetch's
			// completion will populate the lists.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					UIFeedbackMgr.setForegroundBusy(cardPane, true, true, false);
				}
			});
			f.exit();
			return;
		}

		// if not correlated, get the available lists
		if (!isCorrelated) {
			// Set before the thread starts; cleared when the fetch ends, or here when the
			// affinity does not parse.
			populationInProgress = true;

			final PBasedModel i_model = (PBasedModel) getEditModel();

			// update list filter with available systems
			String versions = (String) i_model.getProperty("-1032"); // get
			// current
			// version
			// affinities
			try {
				// A versions string that Affinity cannot parse raises AffinityException, and the
				// whole fetch block is skipped.
				Affinity availableAffinity = new Affinity(versions);

				Affinity affFormula = (Affinity) i_model.getProperty("-17054");
				Affinity affAction = (Affinity) i_model.getProperty("-17055");
				Affinity affFlow = (Affinity) i_model.getProperty("-17056");

				availableAffinity.clearAllFeatures();
				// Starts from the versions with features cleared. A formula affinity, when
				// present, replaces it; action and flow affinities are then or-ed in.
				Affinity filterAffinity = availableAffinity;
				if (affFormula != null)
					filterAffinity = new Affinity(affFormula);
				if (affAction != null)
					filterAffinity.or(affAction);
				if (affFlow != null)
					filterAffinity.or(affFlow);
				// copy of filter affinity as it will be modified by the
				// CalculateDistributionAffinity fxn.
				final Affinity mslFilter = new Affinity(filterAffinity);

				// get the distributed-to systems
				Array assignedList = distHandler.getAssignedList();

				// calculate the precise versions
				availableAffinity = SituationHelper.CalculateDistributionAffinity(
						filterAffinity.toString(), assignedList);
				// set the filter
				i_model.putProperty("-1032", availableAffinity.toString());

				if (f.isTracing(classOf.Detail)) {
					f.print("Situaiton Panel Affinities pre-calculated:");
					f.print("...AFF_FORMULA: " + affFormula);
					f.print("...AFF_ACTION: " + affAction);
					f.print("...AFF_UNTIL: " + affFlow);
					f.print("...MSL_FILTER Generated: " + mslFilter);
				}

				// get lists on separate thread as it is expensive
				Thread getListThread = new Thread() {
					public void run() {
						// The fetch runs off the event thread; its result reaches the UI only
						// through the runnable queued below.
						availableLists = ManagedSystemListHelper
								.GetManagedSystemLists("-16600", mslFilter
										.toString()); // get
						// ms
						// lists
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (cardPane == null)
									return;
								// Busy feedback and the wait message are cleared and the data card
								// is shown before the flag is released.
								UIFeedbackMgr.setForegroundBusy(cardPane, false,
										true, false);
								i_model.putProperty("-17051", "");
								cardLayout.show(cardPane, DATA_PANEL);
								populationInProgress = false;
								// prepDialogData runs before populateLists, because it reads
								// availableLists and sets the pool's ASSIGNED_LIST.
								if (dataReady == false) {
									dataReady = true;
									prepDialogData();
								}
								populateLists(availableLists);
							}
						});
					}
				};

				// UI changes are queued to the event thread rather than made here.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						UIFeedbackMgr.setForegroundBusy(cardPane, true, true, false);
						cardLayout.show(cardPane, WAIT_PANEL);
						i_model.putProperty("-17051", plsWaitMsg.getText());
					}
				});
				// Started only after the wait runnable is queued, so the event queue shows the
				// wait card before the completion runnable shows the data card.
				getListThread.start();
			} catch (AffinityException x) {
				populationInProgress = false;
			}
		} // else correlated (no hub choice)
		else {
			// Correlated: prepDialogData runs on every activation, not gated by dataReady.
			// populateLists(null) leaves the available lists untouched.
			prepDialogData();
			populateLists(null);
			cardLayout.show(cardPane, DATA_PANEL);
		}
		f.exit();
	}

	/** Populates the lists */
	private void populateLists(PBased inlists) {
		// inlists is used only for the null check; the lists themselves are read from the
		// availableLists field.
		Function f = unit.entry(entryOf.Private, "populateLists()");

		Array avNodeList = new Array();
		Array avNodeLists = new Array();
		Array assignedList = distHandler.getAssignedList();
		if (inlists != null) {
			// Both sources are filtered against the current assigned list. The -1043 sequence is
			// passed with true, NODELIST with false.
			DistributionPanelHandler.populateAvailableList(avNodeList,
					(Sequence) availableLists.getProperty("-1043"),
					assignedList, true);
			DistributionPanelHandler.populateAvailableList(avNodeLists,
					(Sequence) availableLists.getProperty("NODELIST"),
					assignedList, false);
			if (f.isTracing(classOf.Detail)) {
				f.print("..." + avNodeList.size() + " Available Node(s):");
				if (avNodeList.size() > 0) {
					Enumeration e = avNodeList.elements();
					while (e.hasMoreElements()) {
						Pair p = (Pair) e.nextElement();
						f.print("......" + p.first);
					}
				}
				f.print("..." + avNodeLists.size() + " Available Node List(s):");
				if (avNodeLists.size() > 0) {
					Enumeration e = avNodeLists.elements();
					while (e.hasMoreElements()) {
						Pair p = (Pair) e.nextElement();
						f.print("......" + p.first);
					}
				}
			}
			// Both arrays are cleared right after this call, so refreshAvaialbleLists must copy
			// whatever it keeps.
			distHandler.refreshAvaialbleLists(avNodeList, avNodeLists);
			avNodeList.clear();
			avNodeLists.clear();
		}
		f.exit();
	}

	/** Handles actions for edit buttons */
	public void actionPerformed(ActionEvent ae) {
		// Does nothing without an edit model or a WORKSPACE property on it.
		Function f = unit.entry(entryOf.Private, "actionPerformed()");
		PBasedModel i_model = (PBasedModel) getEditModel();

		if (i_model != null) {
			ManagedSystemListDialog msd;
			Workspace w = (Workspace) i_model.getProperty("WORKSPACE");
			if (w != null) {
				msd = ManagedSystemListDialog.make(basePane, w, true);
				msd.init();
				msd.run();

				// moved focus to prevent pressed edit button from
				// highlighting.
				editList.requestFocus();

				// allow caching of managed server list (disallowed during MSL
				// dialog to permit up-to-date table info)
				ManagedSystemListHelper.AllowMSLcaching(true);

				// refresh to see if available lists changed
				if (msd.wereChangesMade()) {
					// Re-fetches only when the dialog reports changes; a fetch already in progress
					// makes this a no-op.
					resetAvailableLists();
				}
			}
		} // end i_model check
		f.exit();
	}

	/**
	 * removeSyncListeners is called to remove the panels local sync listeners
	 * from the local UI components contained within. These listeners are
	 * responsible for setting properties in the PBasedModel as the user enters
	 * data. Adding and removing listeners is necessary to avoid troubles when
	 * giving the user a shared copy of data or when changing or refreshing data
	 */
	protected void removeSyncListeners() {
		Function f = unit.entry(entryOf.Private, "removeSyncListeners()");
		// listenersSet keeps add and remove idempotent. This also detaches the model listener that
		// activate added.
		if (listenersSet) {
			editList.removeActionListener(this);

			// no longer interested in changes to the availability filter
			PBasedModel i_model = (PBasedModel) getEditModel();

			if (i_model != null)
				i_model.removePBasedListener(this);

			listenersSet = false;
		}
		f.exit();
	}

	/**
	 * addSyncListeners is called to add this panels local sync listeners to the
	 * system local UI components it has. These listeners are responsible for
	 * setting properties in the PBasedModel as the user enters data. Adding and
	 * removing listeners is necessary to avoid troubles when giving the user a
	 * shared copy of data or when changing or refreshing data
	 */
	protected void addSyncListeners() {
		Function f = unit.entry(entryOf.Private, "addSyncListeners()");

		if (listenersSet == false) {
			// Only the button listener is added here; the model listener is added in activate.
			editList.addActionListener(this);
			listenersSet = true;
		}
		f.exit();
	}

	/**
	 * Returns the component which is used directly to edit and display the
	 * PBasedCollection that is calling this method.
	 */
	public Object getComponent() {
		// Null after cleanup.
		return cardPane;
	}

	/**
	 * updateStateFromComponent looks for all state variables within the editors
	 * UI and sets them in the PBasedModel underlying the editor. This method
	 * should always be called prior to attempting to validate the state or
	 * value of the data within the editor.
	 */
	public void updateStateFromComponent() {
		Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");

		// An inactive panel leaves the model untouched.
		if (isActive() == false) {
			f.exit();
			return;
		}

		// update the Model with the current values
		PBasedModel i_model = (PBasedModel) getEditModel();

		if (i_model != null) {
			// get data from panel
			dataPane.getData();

			// collect the assigned names from the current value
			Array assignedList = (Array) thePool.getCurrentValue("ASSIGNED_LIST");
			// Keeps only the names from the (name, flag) pairs, e.g. (A,1),(B,0) becomes [A,B],
			// which is written to -17005.
			Array imodList = new Array();
			Enumeration addEnum = assignedList.elements();
			while (addEnum.hasMoreElements()) {
				imodList.add(((Pair) addEnum.nextElement()).first);
			}

			i_model.putProperty("-17005", imodList);
		}

		f.exit();
	}

	/**
	 * Nothing to validate for this panel.
	 */
	public void validate() throws InvalidObjException {
	}

	// implement abstract from adapter
	public void updateFromEditModel() {
		Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
		f.exit();
	}

	/**
	 * Prepares the dialog data, can only be called once all data is ready
	 */
	public void prepDialogData() {
		// Builds ASSIGNED_LIST as (name, 0 or 1) pairs in the pool and pushes it to dataPane. It
		// may overwrite -17005 and -17051 on the model.
		Function f = unit.entry(entryOf.Public, "prepDialogData()");

		PBasedModel i_model = (PBasedModel) getEditModel();

		if (i_model != null) {

			// get pool data
			Array assignedData = new Array();

			// determine current SDF template status
			Boolean isTemplate = (Boolean) i_model.getProperty("SituationPropertiesDialog.situationModifyAllowed");

			// special case: allow distributions if no SDF's associated to situation 
			//    (this includes cases of circ references in Advanced mode)  
			String distributionConst = null;
			// Defaults to FALSE when the property is absent.
			Boolean noSDFs = (Boolean) i_model.getProperty("-17039",  Boolean.FALSE); 
			// When SDFs exist and the formula has a distribution constraint, that single
			// constraint replaces the assigned list.
			if (!noSDFs) {
				SituationFormula sitFrm = (SituationFormula)i_model.getProperty("-17007b");
				if (sitFrm != null) {
					distributionConst = sitFrm.getDistributionConstraint();
					if (distributionConst != null) {
						// simulate the SDF editor's FORMULA_NODES property setup 
						Array distSet = new Array();
						distSet.add(distributionConst);
						// This write precedes the read of -17005 below, so numNodes is 1 and no
						// guess is attempted.
						i_model.putProperty("-17005", distSet);
						
						// update message
						i_model.putProperty("-17051", msgBundle.getString("SIT_DIST_DISTR_ONLY"));
					}
				}
			}

			// make the panel readOnly if:
			// 1.) in Advanced Mode but already an edit was made (isTemplate is false);
			// 2.) correlated -or-
			// 3.) SDF-based distribution in effect (special case) 
			if (((isTemplate != null) && !isTemplate.booleanValue()) 
					|| isCorrelated || (distributionConst != null))
			{
				// set editor read-only to prevent changes for non-JCFs
				thePool.setInitialValue("READ_ONLY", new Boolean(true));
			}

			// A missing list counts as zero nodes.
			Array assignedList = (Array) i_model.getProperty("-17005");
			int numNodes = 0;
			if (assignedList != null) {
				numNodes = assignedList.size();
			}

			if (f.isTracing(classOf.Detail)) {
				f.print("Original EditModel assigned List has " + numNodes
						+ " entries");
				if (numNodes > 0) {
					Enumeration e = assignedList.elements();
					while (e.hasMoreElements()) {
						f.print("..." + e.nextElement());
					}
				}
			}

			// if external request to guess assignments, make the guess.
			Boolean assignGuess = (Boolean) i_model.getProperty("-17034",
					new Boolean(false));
			// A guess is made only when nothing is assigned and -17034 is true.
			if ((numNodes == 0) && assignGuess.booleanValue() == true) {
				PBased result = null;
				PBased thedef = Navigator
						.locateNavigatorViewDef((String) CNPClientMgr
								.getNavigator(
										((Workspace) i_model
												.getProperty("WORKSPACE"))
												.getAppContext())
								.getCurrentContext().getProperty("-1020"));
				PBasedRequest searCrit = null;
				try {
					// Any failure is only traced; result stays null and the assigned list is
					// unchanged.
					searCrit = RequestFactory.makeRequest("TOPOLOGY",
							0, (String) thedef
									.getProperty("-5003"), thedef
									.getProperty("-1020"));
					searCrit.putConstraint("-1032", i_model.getProperty("-1032"));
					searCrit.putConstraint("NODE", i_model.getProperty("-17014"));
					searCrit.putConstraint("-2017", new Integer(1));
					searCrit.putConstraint("-1049", new Integer(1));
					searCrit.execute();
					result = (PBased) searCrit.getResult();
				} catch (Exception x) {
					if (f.isTracing(classOf.Error)) {
						f.print("EXCEPTION: attempting to get distribution intersection list "
								+ x.toString());
						if (searCrit != null)
							f.print("EXCEPTION: Request Definition: "
									+ searCrit.toString());
					}
				}

				if (result != null) {
					// Names (the -1020 values) from both the -1043 and NODELIST results replace
					// the list contents; numNodes then counts them.
					if (assignedList == null) {
						assignedList = new Array();
						i_model.putProperty("-17005", assignedList);
					}
					assignedList.clear();

					Array myNodeList = (Array) result.getProperty("-1043");
					Array myNodeLists = (Array) result.getProperty("NODELIST");
					if (myNodeList != null) {
						Enumeration ea = myNodeList.elements();
						while (ea.hasMoreElements()) {
							assignedList
									.add(((PropertySet) ea.nextElement())
											.getProperty("-1020"));
						}
					}
					if (myNodeLists != null) {
						Enumeration ea = myNodeLists.elements();
						while (ea.hasMoreElements()) {
							assignedList
									.add(((PropertySet) ea.nextElement())
											.getProperty("-1020"));
						}
					}

					numNodes = assignedList.size();
					if (f.isTracing(classOf.Detail)) {
						f.print("Default assigned list calculated as: ");
						Enumeration e = assignedList.elements();
						while (e.hasMoreElements()) {
							f.print("..." + e.nextElement());
						}
					}
				}
			}

			// CORRELATED SITUATION: make the assigned list one addition.
			if (isCorrelated == true) {
				// Correlated: a single *HUB entry flagged 1; the assigned list is ignored.
				assignedData.add(new Pair("*HUB", new Integer(1)));
			} else {

				// GENERAL CASE - Populate the Assignment List
				Integer colorData = new Integer(0);
				String tmpS = null;

				// check for SLDF-based forced distribution
				if (distributionConst != null) {
					// SDF constraint: a single entry flagged 1, no per-node check.
					assignedData.add(new Pair(distributionConst, new Integer(1)));
				} // NODE: assume all constraints are in the 'distributionConst'
				else if (numNodes > 0) {

					// get the nodes in the system (state value does not include groups)
					Array availNodes = new Array();
					// If no lists were fetched, availNodes stays empty and every entry not
					// starting with * gets 0.
					if (availableLists != null) {
						Enumeration en = ((Sequence) availableLists
								.getProperty("NODELIST")).elements();
						while (en.hasMoreElements()) {
							availNodes.add(((String) ((PBased) en
									.nextElement()).getProperty("-1020"))
									.trim());
						}
					}

					// assign against these nodes
					int na = assignedList.size();
					// Entries are trimmed. Names starting with * are flagged 1; others get 1 only
					// if they appear among the NODELIST names. E.g. [*X, N1, N2] with N1 available
					// gives (*X,1),(N1,1),(N2,0).
					for (int x = 0; x < na; x++) {
						tmpS = ((String) assignedList.at(x)).trim();

						// if come across '*'
						if (tmpS.charAt(0) == '*') {
							// then use the state constraint
							colorData = new Integer(1);
						} else if (availNodes.contains(tmpS)) {
							// if generated lists contain this node name, set to true.
							colorData = new Integer(1);
						} else {
							// else set to false
							colorData = new Integer(0);
						}
						// add this pair of data
						assignedData.add(new Pair(tmpS, colorData));
					}
				}
			}

			// set value for array of data to "add" check boxes (Pair)
			thePool.setInitialValue("ASSIGNED_LIST", assignedData);

			// put it to the panel
			dataPane.setData(thePool);

			// Cleared right after setData, so dataPane must not keep this array.
			assignedData.clear();
		}

		f.exit();
	}


	/**
	 * If the observer was registered for the specified event, then the
	 * PBasedEvent object will contain a reference to that PBased model. It
	 * also contains a reference to the event type and all additional data
	 * registered for the given event (event specific data).
	 */
	public void propertyAdded(PBasedEvent event) {
		handlePropertyChange(event);
	}

	/**
	 * If the observer was registered for the specified event, then the
	 * PBasedEvent object will contain a reference to that PBased model. It
	 * also contains a reference to the event type and all additional data
	 * registered for the given event (event specific data).
	 */
	public void propertyChanged(PBasedEvent event) {
		handlePropertyChange(event);
	}

	/**
	 * If the observer was registered for the specified event, then the
	 * PBasedEvent object will contain a reference to that PBased model. It
	 * also contains a reference to the event type and all additional data
	 * registered for the given event (event specific data).
	 */
	public void propertyRemoved(PBasedEvent event) {
	}

	/**
	 * If another party requested a version/feature calculation, recalculate.
	 */
	private void handlePropertyChange(PBasedEvent event) {
		// Only the -17050 request is acted on, and only when another party set it. propertyAdded
		// and propertyChanged both route here; removals are ignored.
		Function f = unit.entry(entryOf.Public,
				"handlePropertyChange(PBasedEvent)");

		// get event name and value (value is ID specific)
		String id = (String) event.getProperty("-15030");

		// get edit model
		PBasedModel i_model = (PBasedModel) getEditModel();

		// react to calculation requests
		if (id.equals("-17050")) {
			// if the even does not originate from this panel
			if (i_model.getProperty("-17050") != this) {

				// always force calculation when opening
				calculateVersionsAndFeatures();
			}
		}

		f.exit();
	}

	/**
	 * calculateVersionsAndFeatures calculates the correct version affinity and
	 * uses that value to calculate the composite feature string. Then, this
	 * method sets the properties on the EditModel.
	 */
	private void calculateVersionsAndFeatures() {
		// Publishes the systems part of -1032 as -17053, narrowed to the assigned systems when any
		// are assigned. It also writes the handler's assigned list to -17005.
		Function f = unit.entry(entryOf.Public,
				"calculateVersionAndFeatures");

		Affinity filterAffinity = null;

		// get edit model
		PBasedModel i_model = (PBasedModel) getEditModel();

		// make sure that the editor is not null.
		if (i_model != null) {
			String versions = (String) i_model.getProperty("-1032"); // get
			// current
			// version

			Affinity availableAffinity = null;
			try {
				availableAffinity = new Affinity(versions);
				filterAffinity = availableAffinity.systems();

				// get the distributed-to systems
				Array assignedList = distHandler.getAssignedList();
				// set ASSIGNED_LIST (if it changes)
				i_model.putProperty("-17005", assignedList);

				// check the # assigned systems
				if (assignedList.size() > 0) {
					// calculate version: smallest version of each product type.
					filterAffinity = SituationHelper
							.CalculateDistributionAffinity(filterAffinity
									.toString(), assignedList);

					// if no version found (empty system list), set to full MS
					// filter (reset)
					if (filterAffinity.allClear(2)) {
						// If narrowing leaves allClear(2) true, all features are set so the filter
						// resets to the full managed system filter.
						filterAffinity.setAllFeatures();
					}
				}
			} catch (Exception x) {
			}

			// if filter is not null
			if (filterAffinity != null) {
				// An exception leaves whatever filterAffinity held at that point. If it is still
				// null, -17053 is removed.
				i_model.putProperty("-17053", filterAffinity);
			} else {
				i_model.removeProperty("-17053");
			}
		}
		f.exit();
	}

	/**
	 * Button that opens the managed system list editor
	 */
	JButton editList;
}
