package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;

import javax.swing.JRootPane;

public class SituationTECPanel extends EditAdapter
{
	// ----------  Define common instance variables
	public static final String IBMCopyright = FW_Globals.IBMCopyright;  //$NON-NLS-1$

	// ---  Get access to the resource bundle
	private static final Bundle bundle = KfwBundle.getBundle();
	protected static final Boolean TEC_FORWARDING_DEFAULT = Boolean.TRUE;
	/**
	 * Computed once at class load from the default threshold of the TEC events set.
	 */
	protected static final String TEC_STATE_DEFAULT = ThresholdMap.getDefaultThreshold( Threshold.TEC_EVENTS_SET ).id();

	// ----  Define instance variables
	private transient CPanel dataPane = null;
	// ----  and remember our state
	private transient boolean activated = false;
	// ----  import/export data pool
	private transient PBasedPanelDataPool pool = null;
	// ----  panel programmer class for generic data pane
	private transient CPanelHandler handler = null;

	// ----  Kinexus tracing/tracking methods
	static Unit unit = null;
	static
	{
		unit = new Unit( "SituationTECPanel", "candle.fw.pres.dialogs", "1.4" );
	}

	// ---------------------------------------------------------------------
	// ----  Define public methods
	// ---------------------------------------------------------------------
	public SituationTECPanel()
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "SituationTECPanel" );
		// ----  Get data pool
		pool = new PBasedPanelDataPool();
		// ----  Construct an instance of the dialog panel 
		dataPane = bundle.getPanel( "panels/SituationTECPanel.ser", false );
		// ----  make note of the panel handler
		handler = dataPane.getClassHandler();
		trace.exit();
	}

	@Override
	public void activate()
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "activate" );
		if (!activated)
		{
			// ----  Set the activated flag in case there are multiple calls before initialization completes.
			activated = true;
			// ---  Make sure we're "busy" while we fiddle with this panel...
			JRootPane root = dataPane.getRootPane();
			UIFeedbackMgr.setForegroundBusy( root, true, true, true );
			// ---  Get the TEC servers list from the Situation Properties dialog
			PBasedTable serversTable = SituationPropertiesDialog.GetTECServersList();
			if (serversTable != null)
			{
				// The servers list is seeded only when the properties dialog provides one.
				pool.setInitialValue( "-17003e", serversTable );
			}
			// ----  Rescind the general "busy" indicator
			UIFeedbackMgr.setForegroundBusy( root, false, true, true );
			// ----  Refresh the panel state...
			updateFromEditState();
		}
		trace.exit();
	}

	@Override
	public ResourceGroup createResourceGroup()
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "createResourceGroup" );
		// ----  Construct the ResourceGroup for this panel.
		ResourceGroup group = new ResourceGroup( "SITTEC" );
		// ----  Remember the resource group
		putProperty( "-1031", group );
		trace.exitFunction( group );
		return group;
	}

	@Override
	public Object getComponent()
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Private, "getComponent" );
		// ----  Return the JPanel that contains our components
		trace.exitFunction( rc = dataPane );
		return dataPane;
	}

	@Override
	public void updateStateFromComponent()
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "updateStateFromComponent" );
		if (!activated)
		{
			// Runs activate first so the pool holds the model and servers list before values are
			// read back. activate itself calls updateFromEditState.
			activate();
		}
		if (handler != null)
		{
			// ----  Pull the data from the panel controls
			handler.getData();
			Array servers = (Array)pool.getCurrentValue( "-17003b" );
			// ---  Pull together the state selection
			String state = (String)pool.getCurrentValue( "-17003a" );
			Boolean forward = (Boolean)pool.getCurrentValue( "-17003d" );
			Boolean syncro = (Boolean)pool.getCurrentValue( "-17003f" );
			PBasedModel updateModel = getEditModel();
			if (updateModel != null)
			{
				updateModel.putProperty( "-17003b", servers );
				// A null state removes the key from the model. Servers, forward and syncro are
				// stored as read, even when null.
				if (state != null)
				{
					updateModel.putProperty( "-17003a", state );
				}
				else
				{
					updateModel.removeProperty( "-17003a" );
				}
				updateModel.putProperty( "-17003d", forward );
				updateModel.putProperty( "-17003f", syncro );
			}
		}
		trace.exit();
	}

	@Override
	public void updateFromEditState()
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "updateFromEditState" );
		// ----  Get the model being edited
		PBasedModel updateModel = getEditModel();
		if (updateModel != null)
		{
			pool.setInitialValue( "-1001", updateModel );
			// ---  Copy the TEC forwarding status
			Boolean forwarding = (Boolean)updateModel.getProperty( "-17003d" );
			// A model with no servers entry yields an empty Array rather than null.
			Array servers = (Array)updateModel.getProperty( "-17003b", new Array() );
			String state = (String)updateModel.getProperty( "-17003a" );
			pool.setInitialValue( "-17003d", forwarding );
			pool.setInitialValue( "-17003b", servers );
			// A null or blank state is not seeded, so the pool keeps whatever initial value
			// "-17003a" already had.
			if (state != null && state.trim().length() > 0)
			{
				pool.setInitialValue( "-17003a", state );
			}
			// Current values match initial values until the user edits the controls.
			pool.setCurrentValuesFromInitial();
			// ----  refresh the panel...
			handler.setData( pool );
		}
		trace.exit();
	}
} // SituationTECPanel class
