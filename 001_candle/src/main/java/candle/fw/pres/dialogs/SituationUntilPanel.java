package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.SituationHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This GUI panel contains the situation information to support filtering used 
 * by the until delete process.
 * 
 */

public class SituationUntilPanel extends EditAdapter
                                                   implements KfwIds,
		PBasedModel.Listener,
		SituationDataChangeListener
{
	public static final String IBMCopyright = FW_Globals.IBMCopyright;
	
	private static final Bundle bundle = KfwBundle.getBundle();
	private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	private static String[] dlgParms = { bundle.getString("MNSO_SSITTEXT") };
	/**
	 * The wait text is formatted once, when the class loads.
	 */
	private static String plsWaitText = FixMessageFormat.format(msgBundle.getString("MANAGED_NODES_WAIT"), dlgParms);

	// declare unit instance
	static Unit unit = null;
	static 
	{
		unit = new Unit("SituationUntilPanel","candle.fw.pres.dialogs", "1.20");
	}

	private transient boolean activated = false;
	private transient boolean listenersSet = false;

	private transient JPanel basePane;
	private transient CPanel dataPane;
	
	private transient Array sitNames = null;
	private transient boolean populatingSitNames = false;



/////////////////////////////////////////////////////////////////////////////
//
//
//  The default constructor builds the gui
//
//
/////////////////////////////////////////////////////////////////////////////
	public SituationUntilPanel()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "SituationUntilPanel()");

		pool = new PBasedPanelDataPool();

		layoutEditor();
		et.exit();
	}
/////////////////////////////////////////////////////////////////////////////
//
//
//  The activate method is called by the editing framework after the model is set.
//
//
/////////////////////////////////////////////////////////////////////////////
	public void activate()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "activate()");
		PBasedModel model = getEditModel();
		// While the worker thread is filling sitNames, activation only shows the wait text and
		// busy cursor. It returns before ownership is claimed and before activated is set, so a
		// later activate call still does the full setup.
		if (populatingSitNames)
		{
			model.putProperty("-17051", plsWaitText);
			SwingUtilities.invokeLater
			(
					new Runnable()
					{
						public void run()
						{
							 UIFeedbackMgr.setForegroundBusy(basePane, true, true, false);
						}
					}
			);
							
			et.exit();
			return;
		}

		// This panel claims "-17050" on the shared model. Other listeners recalculate their state
		// when they see a different owner (see handlePropertyChange).
		model.putProperty("-17050", this);
		model.putProperty("-17051", "");

		if (!activated)
		{
			activated = true;

			// Let our parent add the listeners necessary, etc.
			super.activate();
			// Add our listeners
			addSyncListeners();
			// Check to see if we can modify this situation
			if (model != null)
			{
				// A missing "-1036" counts as true; the other property must be present.
				Boolean allowModFlag = (Boolean) model.getProperty("-1036", Boolean.TRUE);
				Boolean sitPropDlgModflag = (Boolean) model.getProperty("SituationPropertiesDialog.situationModifyAllowed");

				// If the class properties do not allow modification, then disable
				// this panel, because the user is not allowed to change the situation
				if (!allowModFlag.booleanValue() || !sitPropDlgModflag.booleanValue())
				{
					// Disable the entire panel, caveat emptor
					JR_Utility.setEnabled(basePane, false);
				}
			}

			// Add the appropriate CPanel information
			if (dataPane != null)
			{
				dataPane.setData(pool);
			}
		}
		et.exit();
	}

	public ResourceGroup createResourceGroup()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "createResourceGroup()");

		ResourceGroup group = new ResourceGroup("SITUNTIL");
		putProperty("-1031", group);
		return (ResourceGroup) et.exitFunction(group);
	}
	
	/**
	 * Returns null while the list is being built, so callers never see a partially filled array.
	 */
	public Array situationNameArray()
	{	
		if (!populatingSitNames)
			return sitNames;
		else
			return null;
	}

	/**
	 * Builds the list of situations that can be chosen as the until situation. The work runs on a
	 * background thread and is reported to fObserver on the event thread. The flag stops a second
	 * build from starting while one is running.
	 */
	protected void getSituationNames(final OperationObserver fObserver)
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "getSituationNames(OpertationObserver)");

		if (populatingSitNames)
		{
			et.exit();
			return;
		}
		
		populatingSitNames = (sitNames == null);
		
		if (sitNames == null)
		{
			final PBasedModel model = getEditModel();
			Boolean val = (Boolean) model.getProperty("-17029");
			final boolean iAmCorrelated = (val!=null)? val.booleanValue():false;
			model.putProperty("-17051", plsWaitText);

			// The worker pushes names into this same array. situationNameArray hides it until
			// populatingSitNames is cleared.
			sitNames = new Array();
			if (model != null)
			{
				UIFeedbackMgr.setForegroundBusy(basePane, true, true, false);
				// The stored report affinity is reused, so its versions are cleared first. The
				// model's own systems are then merged into it.
				Affinity rptAff = (Affinity) model.getProperty("-17053");
				if (rptAff != null)
					rptAff.clearAllVersions();
				try
				{
					Object modelAffObj = model.getProperty("-1032");
					Affinity sAff = null;
					if (modelAffObj instanceof String)
						sAff = new Affinity((String) modelAffObj);
					else
						if (modelAffObj instanceof Array)
							sAff = new Affinity((Array) modelAffObj);

					if (rptAff == null)
						rptAff = sAff;
					else
						rptAff.or(sAff.systems());

					// When no feature bits are set, all features are set, so the feature test
					// below compares against a full feature set.
					if (rptAff.allClear(2))
						rptAff.setAllFeatures();

					// Make the filtering data available always...
					final Affinity fDistAff = rptAff;
					if (et.isTracing(classOf.Detail))
						et.print("Afinity used for filtering Situations: "+rptAff);

					new Thread()
					{
						public void run()
						{
							Function et = null; 

							et = unit.entry(entryOf.Public, "getSituationNamesThread");

							Array names = SituationHelper.GetSituationNames(modelAffObj, false);
							PBased situationObj = null;
							String sitName = null;
							boolean isCorrelated = false;
							boolean selfReference = false;
							boolean levelOneEmbed = false;
                            SituationFormula formula = null;
							String ownName = (String) model.getProperty("-1020");


							if (names != null)
							{
								for(Enumeration e=names.elements();e.hasMoreElements();)
								{
									situationObj = (PBased) e.nextElement();
									sitName = (String) situationObj.getProperty("-1020");
									// Save time by finding out if this sit is a correlated situation
                                    isCorrelated = ((String) situationObj.getProperty("-17007a")).indexOf("*HNODE") > 0;
   									if (et.isTracing(classOf.Detail))
   										et.print("...Check sit: "+sitName+", isCorrelated: "+isCorrelated);
									// If i am correlated, then I am allowed to use all
									// situations.  Else, I can use only time sit, or
									// non correlated situations!
									if (iAmCorrelated || !isCorrelated)
									{
										// Perform comparisons
										selfReference = sitName.equals(ownName);
                                        if (et.isTracing(classOf.Detail))
                                            et.print("......self reference: "+selfReference);
										// Must not compare self, first
										if (!selfReference)
										{
											formula = (SituationFormula) model.getProperty("-17007b");
											if (formula != null)
											{
												// Situations named directly in this situation's
												// formula are excluded, except the one that is
												// already the until situation.
												levelOneEmbed = formula.getEmbeddedSitNames().contains(sitName) && !sitName.equals(formula.untilSIT());
											}
		   									if (et.isTracing(classOf.Detail))
												et.print("......Level 1 embed: "+levelOneEmbed);
											if (!levelOneEmbed)
											{
												// Check affinity
												Affinity aff = SituationHelper.CalculateSituationAffinity(situationObj);
												Affinity sysAff = aff.systems();
												if (et.isTracing(classOf.Detail))
													et.print("......sitAffinity: "+aff);
												// Must match systems, 
												if ((aff.allSet(0) || sysAff.equals(fDistAff.systems())))
												{
													if (et.isTracing(classOf.Detail))
														et.print("......passes system filter");
													// The systems affinity test is passed, do the feature test
													if (aff.allSet(2) || aff.properSetOf(fDistAff, 2))
													{
														if (et.isTracing(classOf.Detail))
															et.print("......passes features filter, added to set.");
														sitNames.pushBack(sitName);
													}
												}
											}
										}
									}
								}
							}

							String retSitName = (String) model.getProperty("-1022");
							if (retSitName != null)
							{
								// Dont show the name in the array, 
								// leave it out and just in case it was left in there
								// make sure it is cleared!
								sitNames.remove(retSitName);
							}

							// The flag is cleared on the worker thread before the event-thread
							// callback runs. Swing work is posted through invokeLater because this
							// is not the event thread.
							populatingSitNames = false;
							SwingUtilities.invokeLater
							(
									new Runnable()
									{
										public void run()
										{
											if (basePane == null)
												return;
											UIFeedbackMgr.setForegroundBusy(basePane, false, true, false);
										    model.putProperty("-17051", " ");
									        fObserver.operationCompleted(null);
										}
									}
							);
							
						}
					}.start();
				}
				catch(Exception ex)
				{
					if (et.isTracing(classOf.Error))
						et.print("Exception populating Until Panel on Activate: "+ex);
					populatingSitNames = false;
					// Clear out the array
					sitNames = new Array();
					fObserver.operationFailed(null);
				}
			}
		}
		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The method catches changes of the situation data in the panel.
//
//
/////////////////////////////////////////////////////////////////////////////
	public void situationDataChanged(SituationDataChangedEvent event)
	{
		updateStateFromComponent();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The cleanup method is called by the editing framework prior to going 
// away to remove the notification listeners and other items to cleanup.
//
//
/////////////////////////////////////////////////////////////////////////////
	public void cleanup()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "cleanup()");

		// Remove our listeners, etc.
		removeSyncListeners();
		// Remove self from base adapter, prevents memory leaks
		setClientAdapter(null);
		// Clear all pointers and gui elements that would cause leaks if
		// not cleared.
		pool = null;
		if (basePane != null)
		{
			basePane.removeAll();
			basePane = null;
		}
		if (dataPane != null)
		{
			dataPane.cleanup();
			dataPane.removeAll();
			dataPane = null;
		}
		// Do the remaining cleanup for the base class
		super.cleanup();
		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The layoutEditor hanlder method for the layout of this gui
//
//
/////////////////////////////////////////////////////////////////////////////
	private void layoutEditor()
	{
		Function et = null; 

		et = unit.entry(entryOf.Private, "layoutEditor()");

		// Get the interface from the bundle.
		Bundle bundle = KfwBundle.getBundle();

		// Create the fonts we'll use for the panel
		Font titleFont = new Font("Dialog", Font.PLAIN, 12);

		// Create the base pane for this gui component
		basePane = new JPanel(new BorderLayout());
		// Give the receiver a slight border
		basePane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// Get the key cpanel layout data resource
		dataPane = bundle.getPanel("panels/situationuntilpanel.ser", false);
		dataPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
						bundle.getString("KFWc0081"),
						TitledBorder.LEFT,
						TitledBorder.DEFAULT_POSITION,
						titleFont,
						Colors.borderTextForeground()));
		// A zero minimum size lets the layout shrink the panel below its preferred size.
		dataPane.setMinimumSize(new Dimension(0, 0));

		basePane.add(dataPane, BorderLayout.NORTH);

		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The removeSyncListeners method removes the listeners added by addSyncListeners.
//
//
/////////////////////////////////////////////////////////////////////////////
	protected void removeSyncListeners()
	{
		Function et = null; 

		et = unit.entry(entryOf.Private, "removeSyncListeners()");

		// The listenersSet flag makes adding and removing listeners idempotent, so repeated
		// activate and cleanup calls do not register twice.
		if (listenersSet)
		{
			if (dataPane != null)
			{
				CPanelHandler dataPaneHandler = dataPane.getClassHandler();
				if (dataPaneHandler instanceof SituationDataChangeNotifier)
				{
					((SituationDataChangeNotifier) dataPaneHandler).
					removeSituationDataChangeListener(this);
				}
			}

			PBasedModel model = getEditModel();
			if (model != null)
			{
				model.removePBasedListener(this);
			}

			listenersSet = false;
		}
		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The addSyncListeners method synchronizes the panel with the edit model
//
//
/////////////////////////////////////////////////////////////////////////////
	protected void addSyncListeners()
	{
		Function et = null; 

		et = unit.entry(entryOf.Private, "addSyncListeners()");

		if (!listenersSet)
		{
			// dataPane must already exist here. It is created by layoutEditor in the constructor
			// and cleared by cleanup.
			CPanelHandler dataPaneHandler = dataPane.getClassHandler();

			if (dataPaneHandler instanceof SituationDataChangeNotifier)
			{
				((SituationDataChangeNotifier) dataPaneHandler).
				addSituationDataChangeListener(this);
			}

			// Register ourself with the model so we receive events of interest
			PBasedModel model = getEditModel();
			if (model != null)
			{
				model.addPBasedListener(this);
			}

			listenersSet = true;
		}
		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The getComponent method must return the awt component for the gui
// if the receiver is to participate in the container, be it a dialog or
// a page control
//
//
/////////////////////////////////////////////////////////////////////////////
	public Object getComponent()
	{
		return basePane;
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The updateStateFromComponent method is called by the editing framework
// after the model is set by the editor.  Used to update properties on the 
// model of things the panel has managed (i.e. written data too, etc)
//
//
/////////////////////////////////////////////////////////////////////////////
	public void updateStateFromComponent()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "updateStateFromComponent()");

		// Before activation the pool has not been loaded from the model, so it is loaded first.
		// Otherwise dataPane.getData() would read values that were never initialised.
		if (!activated)
			updateFromEditState();
		
		final PBasedModel model = getEditModel();
		if(model != null && pool != null)
		{
			// Update the values we want from the data gui
			dataPane.getData();

			// Put them over into the model
			String sitName = (String) pool.getCurrentValue("SIT_UNTIL_SELECTED_SIT");
			// A blank or whitespace-only selection removes the until situation rather than storing
			// an empty name.
			if (sitName != null && sitName.trim().length() > 0)
			{
				model.putProperty("-17020", sitName);
			}
			else
			{
				model.removeProperty("-17020");
			}
			
			// The checkbox and duration values must be present in the pool. A null here throws on
			// unboxing.
			boolean sitCheck = ((Boolean) pool.getCurrentValue("SIT_UNTIL_TIME_CHECKBOX")).booleanValue();
			if (sitCheck)
			{
				int expSeconds = ((Integer) pool.getCurrentValue("SIT_UNTIL_EXPIRE_DURATION")).intValue();

				StringBuffer sitExpTimeBuff = new StringBuffer();
				
				Integer iTmp = new Integer(expSeconds);
				
				// The duration from the pool is split into days, hours, minutes and seconds. For
				// example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
				iTmp = new Integer(expSeconds / 86400); // days
				expSeconds = expSeconds % 86400;
				Integer days = iTmp;
				
				iTmp = new Integer(expSeconds / 3600); // hours
				expSeconds = expSeconds % 3600;
				Integer hours = iTmp;
				
				iTmp = new Integer(expSeconds / 60); // minutes
				expSeconds = expSeconds % 60;
				Integer minutes = iTmp;

				iTmp = new Integer(expSeconds); // seconds
				Integer seconds = iTmp;

				String dStr = days.toString();
				String hStr = hours.toString();
				String mStr = minutes.toString();
				String sStr = seconds.toString();
				
				// Hours, minutes and seconds are padded to two digits but days are not, so 90061
				// is stored as "1:01:01:01" and 59 as "0:00:00:59". updateFromEditState parses
				// this form back.
				if (hStr.length() == 1)
					hStr = "0"+hStr;
				if (mStr.length() == 1)
					mStr = "0"+mStr;
				if (sStr.length() == 1)
					sStr = "0"+sStr;
	
				sitExpTimeBuff.append(dStr);
				sitExpTimeBuff.append(":");
				sitExpTimeBuff.append(hStr);
				sitExpTimeBuff.append(":");
				sitExpTimeBuff.append(mStr);
				sitExpTimeBuff.append(":");
				sitExpTimeBuff.append(sStr);
				
				model.putProperty("-17021", sitExpTimeBuff.toString());
			}
			else
			{
				model.removeProperty("-17021");
			}
		}

		// Mark the model dirty, if we have settings
		if (model != null && activated) // The update state isn't done unless we were first activated.
		{
			// A missing property reads as "" here, so a null stored sit or ttl and an empty model
			// value count as unchanged. After a change is flagged, sit and ttl take the new
			// values, so repeated calls with the same settings do not set the dirty flag again.
			String tSit = (String) model.getProperty("-17020", "");
			String tTtl = (String) model.getProperty("-17021", "");
			boolean sitChanged = false;
			boolean ttlChanged = false;
			if (sit != null)
				sitChanged = !sit.equals(tSit);
			else
				if (tSit.length() > 0)
					sitChanged = true;
			
			if (ttl != null)
				ttlChanged = !ttl.equals(tTtl);
			else
				if (tTtl.length() > 0)
					ttlChanged = true;
			
			if (sitChanged || ttlChanged)
			{
				model.putProperty("-17037", Boolean.TRUE);
				sit = tSit;
				ttl = tTtl;
			}
		}
		et.exit();
	}


/////////////////////////////////////////////////////////////////////////////
//
//
//  The validate method must throw an invalid object exeption if validation
// fails.  This is for use with the editor service in accepting the editing of
// the gui style object
//
//
/////////////////////////////////////////////////////////////////////////////
	public void validate()
			throws InvalidObjException
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "validate()");
		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The updateFromEditState method is called by the editing framework after
// the model is set by the editor.
//
//
/////////////////////////////////////////////////////////////////////////////
	public void updateFromEditState()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "updateFromEditState()");

		// cleanup sets pool to null, so it is rebuilt on demand.
		if (pool == null)
			pool = new PBasedPanelDataPool();

		// Put in an originating object pointer
		pool.setInitialValue("-17050", this);

		PBasedModel model = getEditModel();
		if (model != null)
		{
			sit = (String) model.getProperty("-17020");
			ttl = (String) model.getProperty("-17021");
			
			if (sit != null && sit.length() != 0)
			{
				pool.setInitialValue("SIT_UNTIL_SIT_CHECKBOX", new Boolean(true));
				pool.setInitialValue("SIT_UNTIL_SELECTED_SIT", sit);
			}
			else
				pool.setInitialValue("SIT_UNTIL_SIT_CHECKBOX", new Boolean(false));

			if (ttl != null && ttl.length() != 0)
			{
				pool.setInitialValue("SIT_UNTIL_TIME_CHECKBOX", new Boolean(true));
				StringTokenizer sTi = null;
				Integer ttlSeconds = null;
				
				int tokenCount = 0;
				
				sTi = new StringTokenizer(ttl, ":");

				tokenCount = sTi.countTokens();
				// Only a value with exactly four tokens has its first token read as days.
				// "1:01:01:01" gives 1 + 60 + 3600 + 86400 = 90061, and "01:00:00" gives 3600.
				// With fewer than three tokens no duration is put in the pool. Integer.valueOf
				// throws NumberFormatException on a non-numeric token.
				if (tokenCount >= 3) // At least, 3 tokens hh:mm:ss
				{
					int days = 0;
					int hours = 0;
					int minutes = 0;
					int seconds = 0;

					if (tokenCount == 4)
						days = Integer.valueOf(sTi.nextToken()).intValue();
					hours = Integer.valueOf(sTi.nextToken()).intValue();
					minutes = Integer.valueOf(sTi.nextToken()).intValue();
					seconds = Integer.valueOf(sTi.nextToken()).intValue();
					
					ttlSeconds = 
						new Integer
						(
							seconds +
							minutes*60 +
							hours*60*60 +
							days*60*60*24
						);
				}

				if (ttlSeconds != null)
					pool.setInitialValue("SIT_UNTIL_EXPIRE_DURATION", ttlSeconds);

			}
			else
				pool.setInitialValue("SIT_UNTIL_TIME_CHECKBOX", new Boolean(false));

		}
		// Set the current values equal to the initial values so the updated values
		// can be accessed...
		pool.setCurrentValuesFromInitial();

		et.exit();
	}

/////////////////////////////////////////////////////////////////////////////
//
//
//  The property listener methods pass model changes to handlePropertyChange
//
//
/////////////////////////////////////////////////////////////////////////////
	public void propertyAdded(PBasedEvent pbe)
	{
		handlePropertyChange(pbe);
	}
	public void propertyChanged(PBasedEvent pbe)
	{
		handlePropertyChange(pbe);
	}
	public void propertyRemoved(PBasedEvent pbeUnused) {}

	/////////////////////////////////////////////////////////////////////////////
	//
	//
	// 	The handlePropertyChange method handles processing common to all propertyChanged
	//
	//
	//
	/////////////////////////////////////////////////////////////////////////////
	private void handlePropertyChange(PBasedEvent pbe)
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "handlePropertyChange(PBasedEvent)");

		// Determine if the change applies to the data of interest
		String prop = (String) pbe.getProperty("-15030");
		PBasedModel model = getEditModel();
		// Only an ownership change to another panel is acted on. The event raised by this panel's
		// own activate call is ignored.
		if (prop.equals("-17050") && model.getProperty("-17050") != this)
		{
			// Calculate our lovely affinity variable...
			calculateFeatures();
			// Turn off any activitiy that was running..
			if (!populatingSitNames)
			{
				// Clear the until sit array, yank it away because the situation
				// changed and we'll loooooove to recalc it...
				if (sitNames != null)
				{
					sitNames.clear();
					sitNames = null;
				}
			}
		}
		et.exit();
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	//
	// 	The calculateFeatures method calculates the affinity of the selected until
	//	situation and stores it on the model, or removes it if there is none
	//
	//
	//
	/////////////////////////////////////////////////////////////////////////////
	private void calculateFeatures()
	{
		Function et = null; 

		et = unit.entry(entryOf.Public, "calculateFeatures()");

		PBasedModel model = getEditModel();
		Affinity sitAff = null;
		if (model != null)
		{
			// Get the current sit name...
			updateStateFromComponent();
			
			
			String sitName = (String) model.getProperty("-17020");
			if (sitName != null && sitName.length() > 0)
			{
				// The busy cursor covers the situation lookup, which runs on the calling thread.
				UIFeedbackMgr.setForegroundBusy(basePane, true, true, false);
				PBasedModel situation = SituationHelper.GetSituationDefinition(sitName);
				UIFeedbackMgr.setForegroundBusy(basePane, false, true, false);
				if (situation != null)
				{
					// Get affinity from situation object
					sitAff = SituationHelper.CalculateSituationAffinity(situation);
					// Only the features are kept. Systems are cleared from the until situation's
					// affinity.
					sitAff.clearAllSystems();
				}
			}

			// Store the affinity on the model, or remove a stale one
			if (sitAff != null)
				model.putProperty("-17056", sitAff);
			else
				model.removeProperty("-17056");
		}

		et.exit();
	}
/////////////////////////////////////////////////////////////////////////////
//
//
//  The state fields for the receiver
//
//
/////////////////////////////////////////////////////////////////////////////
	private transient String sit;
	private transient String ttl;
	
	private transient PBasedPanelDataPool pool;
}
