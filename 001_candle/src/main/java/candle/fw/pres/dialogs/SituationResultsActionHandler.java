package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.Navigator;
import candle.fw.pres.PushKeyedContext;
import candle.fw.pres.SGraphContext;
import candle.fw.pres.SeverityCell;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.WorkspaceLinkHelper;
import candle.fw.pres.adapters.EventConsoleAdapter;
import candle.fw.pres.adapters.cev.CommonEventUtil;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * The class is used for the actions operating on the common event and
 event console rows in the Navigator (opening an event results workspace).
 */
public class SituationResultsActionHandler extends ActionHandlerAdapter
{
	// ----------  Define common instance variables
	public static final String IBMCopyright = FW_Globals.IBMCopyright;  //$NON-NLS-1$

	// ----------  Kinexus tracing/tracking methods
	public static final String CLASSNAME = SituationResultsActionHandler.class.getName();
	static Unit unit = null;
	static
	{
		unit = new Unit( CLASSNAME, "candle.fw.pres.dialogs", "1.6" ); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
	}

	// -----  Define public methods to satisfy the ActionHandler interface

	@Override
	public boolean isEnabled( Hashtable actionTable, Object[] rows, Object[] rowDials, int selectedColumn )
	{
		boolean enabled = false;
		// ----  Only support single row selection.
		if (rows.length == 1)
		{
			enabled = isEnabled( actionTable, rows[ 0 ], rowDials );
		}
		return enabled;
	}

	@Override
	public boolean isEnabled( Hashtable actionTable, Object row, Object[] rowDials )
	{
		boolean enabled = false;
		// ----  Enable the action only on Event Console and CEV rows.
		if (CommonEventUtil.isCommonEventRow( row ) || EventConsoleAdapter.isEventConsoleRow( row ))
		{
			enabled = true;
		}
		return enabled;
	}

	@Override
	public void execute( Hashtable actionTable, Object row, Object[] rowDials )
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "execute(Hashtable,Object,Object[]" );
		String name = null;
		String source = null;
		String itemName = null;
		// ----  Extract the necessary info from the selected row.
		PBasedTable.Row cevRow = null;
		EventFlyoverRow eventRow = null;
		// ----  Get the context
		Context context = ((Adapter)actionTable.get( "-4301" )).getContext();
		if (CommonEventUtil.isCommonEventRow( row ))
		{
			cevRow = (PBasedTable.Row)row;
			name = (String)cevRow.getProperty( "NAME" );  //$NON-NLS-1$
			source = (String)cevRow.getProperty( "SOURCE" );  //$NON-NLS-1$
			itemName = (String)cevRow.getProperty( "DISPLAYITEM" );  //$NON-NLS-1$
			// ----  Locate or launch the results workspace
			doExecute( name, source, itemName, context.getNavigator() );
		}
		else if (EventConsoleAdapter.isEventConsoleRow( row ))
		{
			eventRow = (EventFlyoverRow)row;
			name = (String)eventRow.getProperty( "-1020" );
			source = (String)eventRow.getProperty( "ISITSTSH.ORIGINNODE" );  //$NON-NLS-1$
			itemName = (String)eventRow.getProperty( "-16503" );
			// ----  Check whether this is a parent row.
			Integer expandParent = (Integer)eventRow.getProperty( "EVENTCONSOLE_EXPANDPARENT" );
			// Without the expand-parent property, the row is an ordinary event and is launched
			// directly.
			if (expandParent == null)
			{
				// ----  Execute the action on its own
				doExecute( name, source, itemName, context.getNavigator() );
			}
			else
			{
				// ----  Find the original parent event that had its identity overwritten by
				// this counts aggregation row.
				MappedEvent parent = WorkspaceLinkHelper.LookupEventFor( name, source, itemName );
				if (parent != null)
				{
					Sequence originalExtra = parent.extra;
					// ---  Construct a new MappedEvent from the original, with some values from the
					// selected row.
					MappedEvent newEvent = new MappedEvent();
					newEvent.id = name;
					// ----  Get the CT timestamp from the given row.
					newEvent.CTtimeStamp = (String)eventRow.getProperty( "ISITSTSH.LCLTMSTMP" );
					newEvent.timeStamp = FW_Utility.calendarFromCTTimeStamp( newEvent.CTtimeStamp.trim(), true ).getTime();
					// ----  Copy the remaining values from the parent
					newEvent.type = parent.type;
					newEvent.supplierId = parent.supplierId;
					newEvent.sourceId = source;
					newEvent.text = parent.text;
					newEvent.stateName = parent.stateName;
					newEvent.severity = parent.severity;
					newEvent.extraType = parent.extraType;
					newEvent.extraMap = parent.extraMap;
					newEvent.data = parent.data;
					// ----  Fill in the extra parameters from the parent.
					Array params = new Array();
					// ----  Start with the parent parameters up to timestamp.
					params.add( originalExtra.at( 0 ) );
					params.add( originalExtra.at( 1 ) );
					params.add( originalExtra.at( 2 ) );
					params.add( originalExtra.at( 3 ) );
					// ----  Select the timestamp fields from the given row
					params.add( eventRow.getProperty( "ISITSTSH.GBLTMSTMP" ) );
					params.add( eventRow.getProperty( "ISITSTSH.LCLTMSTMP" ) );
					// ----  Finish off with selected parent parameter values
					params.add( originalExtra.at( 6 ) );
					params.add( originalExtra.at( 7 ) );
					params.add( originalExtra.at( 8 ) );
					// ----  Finish updating the selected child event.
					newEvent.extra = params;
					// ----  Get the navigator context to select the event in.
					SGraphContext sCtx = ((PushKeyedContext)context).getNavigatorContext();
					// ----  Launch the event results workspace
					if (trace.isTracing( classOf.Detail ))
					{
						trace.print( "Launching event results workspace with situation name = " + name + "; source = " + source + "; display item = " + itemName + "; global timestamp = " + params.at( 4 ) + "; local timestamp = " + params.at( 5 ) );
					}
					// Parent rows go through the navigator context with the row and the rebuilt
					// event, not through doExecute and its null checks.
					sCtx.eventSelected( eventRow, newEvent );
				}
				else
				{
					if (trace.isTracing( classOf.Error ))
					{
						trace.print( "Unable to find parent event; cannot launch event results workspace." );
					}
				}
			}
		}
		trace.exit();
	}

	private void doExecute( String name, String source, String itemName, Navigator navigator )
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Private, "doExecute(String, String, String, Navigator)" );
		// A null name or source aborts with an error trace. itemName may be null and is passed
		// through unchanged.
		if (name == null)
		{
			if (trace.isTracing( classOf.Error ))
			{
				trace.print( "Situation name is null; cannot launch event results workspace." );
			}
			trace.exit();
			return;
		}
		if (source == null)
		{
			if (trace.isTracing( classOf.Error ))
			{
				trace.print( "Situation source is null; cannot launch event results workspace." );
			}
			trace.exit();
			return;
		}
		// ----  Launch the event results workspace
		if (trace.isTracing( classOf.Detail ))
		{
			trace.print( "Launching event results workspace with situation name = " + name + "; source = " + source + "; display item = " + itemName );
		}
		int rc2 = WorkspaceLinkHelper.LocateEventResultsWorkspace( name, source, itemName, navigator );
		// A nonzero return counts as failure, but it is only traced and the user gets no feedback.
		if (rc2 != 0)
		{
			if (trace.isTracing( classOf.Error ))
			{
				trace.print( "Unable to launch event results workspace." );
			}
		}
		trace.exit();
	}

	@Override
	public ActionAdapter adjustAction( Hashtable actionTable, Object row, Object[] rowDials, ActionAdapter action )
	{
		Object rc = null;
		Function trace = unit.entry( entryOf.Public, "adjustAction(Hashtable,object,object,ActionAdapter)" );
		// ----  Custom processing
		Threshold threshold = null;
		if (CommonEventUtil.isCommonEventRow( row ))
		{
			PBasedTable.Row cevRow = (PBasedTable.Row)row;
			Object severity = cevRow.getProperty( "SEVERITY" );
			// A severity that is not a SeverityCell, including null, leaves the threshold unset.
			if (severity instanceof SeverityCell)
			{
				threshold = ((SeverityCell)severity).getThreshold();
			}
		}
		else if (EventConsoleAdapter.isEventConsoleRow( row ))
		{
			PBasedModel eventRow = (PBasedModel)row;
			Integer eventSeverityInteger = (Integer)eventRow.getProperty( "-4275" );
			if (eventSeverityInteger != null)
			{
				int eventSeverity = eventSeverityInteger.intValue();
				// Negative severities get no threshold, so the action keeps its icon.
				if (eventSeverity >= 0)
				{
					threshold = ThresholdMap.getThreshold( eventSeverity );
				}
			}
		}
		ImageIcon overlayIcon = null;
		if (threshold != null)
		{
			overlayIcon = threshold.filterImage();
		}
		// The icon is replaced only when the threshold yields a filter image. Otherwise the
		// action's current icon stays.
		if (overlayIcon != null)
		{
			action.setIcon( overlayIcon );
		}
		return (ActionAdapter)trace.exitFunction( action );
	}
}
