/*
 * Lets the user drag a splitter pane's title bar onto a compatible title bar to swap the two
 * panes' adapters in the workspace. A drag starts only in author mode, over a non-navigator title
 * bar, and when the adapter has a workspace. Starting a drag records the source title bar, shows
 * its drag component on the frame's glass pane and registers this helper for drag motion. While
 * dragging, acceptOrRejectDragOperation records the target title bar and the glass pane follows
 * the pointer; drop then swaps the adapters. dragDropEnd removes the motion listener and clears
 * both title bars, which are static and so shared by every instance of this helper.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.AdapterDnDHelper;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.SwingUtilities;

public class SplitterAdapterDnDHelper extends AdapterDnDHelper implements DragSourceMotionListener
{
    static Unit unit = new Unit("SplitterAdapterDnDHelper","candle.fw.pres.adapters","1.4");
	/**
	 * Glass pane of the frame holding the adapter. It is set only when a drag starts here, and the
	 * motion and enter/exit callbacks dereference it.
	 */
	FrameAdapter.GlassPane glassPane = null;
	/**
	 * Static, so a drag begun in one splitter is seen by every helper's accept and drop handling;
	 * null outside a drag.
	 */
	static SplitterAdapter.TitleBarComponent srcTitlebar = null;
    /**
     * Title bar under the pointer that the last acceptOrRejectDragOperation accepted; reset to
     * null on rejection and at drag end.
     */
    static SplitterAdapter.TitleBarComponent trgTitlebar = null;
	public SplitterAdapterDnDHelper ()
	{
	    unit.entry(entryOf.Public, "SplitterAdapterDnDHelper()").exit();
	}
	  
	public SplitterAdapterDnDHelper (SplitterAdapter splitterAdapter, 
	                                boolean canCopy, 
	                                int copyAction, 
	                                boolean canMove, 
	                                int moveAction)
	{
		// The copy/move flags and action codes go unchanged to AdapterDnDHelper.
		super (splitterAdapter, canCopy, copyAction, canMove, moveAction);
	}

	/* ====================================================================
	 * This method starts dragging the title bar under the drag origin.
	 * This method will add the drag source motion listener.
	 *  ==================================================================== */

	public void dragGestureRecognized (DragGestureEvent event)
	{
	    candle.kjr.trace.Function f=unit.entry(entryOf.Restricted, "dragGestureRecognized(DragGestureEvent)");
		
		SplitterAdapter.TitleBarComponent titleBar = getTitleBarComponent (event.getDragOrigin());

	      
		if (CNPGlobalAppContext.isAuthorModeEnabled() && (titleBar != null) && adapter.getWorkspace()!= null)
	    {  
	        // Assigned only when the drag starts. It stays set until dragDropEnd() clears it.
	        srcTitlebar = titleBar;
	        transferable = new TransferableObject (null,adapter);
	      
	        glassPane = CNPClientMgr.getFrameAdapter(adapter.getAppContext()).getGlassPane();
	        glassPane.setComponent (srcTitlebar.getDragComponent());
	        // Added on each drag start and removed in dragDropEnd, so motion listeners do not pile
	        // up over repeated drags.
	        event.getDragSource().addDragSourceMotionListener (this);

			/* start the drag */
		    event.getDragSource().startDrag (event, Cursor.getDefaultCursor(),  transferable, this);
	    }
	    
		f.exit();
	}

	// =====================================================================
	// This method swaps the adapters of the source and target title bars
	// in the workspace.
	// =====================================================================

	public void drop (DropTargetDropEvent event)
	{
		candle.kjr.trace.Function f=unit.entry(entryOf.Restricted, "drop(DropTargetDropEvent)");

		try
		{
            // If no target was accepted, trgTitlebar is null, the call throws inside the try and
            // no swap happens.
            PresentationAdapter srcAdapter = srcTitlebar.getAdapter();
            PresentationAdapter trgAdapter = trgTitlebar.getAdapter();
			// The swap uses the workspace of the adapter this helper belongs to.
			adapter.getWorkspace().swapAdapters (trgAdapter, srcAdapter);
		}
		catch(Exception e)
		{
			// a failed swap is ignored
		}
		f.exit();
	}

	public void dragMouseMoved (DragSourceDragEvent event)
	{
		// Moves the dragged image on the glass pane to the location reported by the drag source.
		glassPane.setPoint (event.getLocation());
	}

	public void dragEnter(DragSourceDragEvent event)
	{
		// The drag is shown as active only after a compatible target has been accepted.
		if (trgTitlebar != null)
			glassPane.setDragActive (true);
	}

	public void dragExit(DragSourceEvent event)
	{
		glassPane.setDragActive (false);
	}

	public void dragDropEnd (DragSourceDropEvent event)
	{
		super.dragDropEnd (event);
		event.getDragSourceContext().getDragSource().removeDragSourceMotionListener (this);
		glassPane.setPoint (null);
        // Clearing both statics makes later target checks reject until a new drag starts.
        srcTitlebar = null;	
        trgTitlebar = null;	
	}


    protected boolean acceptOrRejectDragOperation (DropTargetDragEvent event)
    {
        boolean result = false;
        
        SplitterAdapter.TitleBarComponent titleBarComponent = getTitleBarComponent (event.getLocation());
  
 	    // Accepts only while a source title bar is set and that source reports the title bar under
 	    // the pointer as compatible.
 	    if ((srcTitlebar != null) && 
 	        (srcTitlebar.isCompatibleWith(titleBarComponent))) 
 	    {
 	        /* accepts the drag */
 	        trgTitlebar = titleBarComponent;
     	    event.acceptDrag (event.getDropAction());
     	    result = true;
 	    } 
 	    else 
 	    {
 	        /* rejects the drag */
 	        trgTitlebar = null;
 	        event.rejectDrag();
     	}
     	
     	return result;
     }		

	private SplitterAdapter.TitleBarComponent getTitleBarComponent (Point point)
	{
	    // Requires the helper's component to be a Container; findComponentAt gives the deepest
	    // component at the point, which may be a child inside a title bar.
	    Component source = ((Container)((getComponent()))).findComponentAt (point);
	    SplitterAdapter.TitleBarComponent titleBarComponent = null;
	    
	    if (source instanceof SplitterAdapter.TitleBarComponent)
	    {
	        titleBarComponent = (SplitterAdapter.TitleBarComponent)source;
	    }
	    else
	    {
	        // For a child hit, the nearest enclosing TitleBarComponent is used, or null when there
	        // is none.
	        titleBarComponent = 
	          (SplitterAdapter.TitleBarComponent)
	          SwingUtilities.getAncestorOfClass (SplitterAdapter.TitleBarComponent.class,source);
		}
		
		// title bars of navigators are not draggable
		if ((titleBarComponent != null) && (titleBarComponent.getAdapter().isNavigator()))
		{
		    // Returning null keeps navigator title bars from starting a drag and from being
		    // accepted as a target.
		    titleBarComponent = null;
		}
		
		return titleBarComponent;
	}
}
