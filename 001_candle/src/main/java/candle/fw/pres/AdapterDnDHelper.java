package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.pres.adapters.TransferableObject;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Drag and drop on an adapter's component: the component is a drag source (a gesture starts a drag
 * of a TransferableObject) and a drop target (each drag over it is accepted or rejected by
 * acceptOrRejectDragOperation). Subclasses decide what is dragged and what a drop does.
 */
public class AdapterDnDHelper implements DragGestureListener, DragSourceListener, DropTargetListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    protected PresentationAdapter adapter;
    protected TransferableObject transferable;
    protected int actions = DnDConstants.ACTION_COPY_OR_MOVE;
    private DropTarget dropTarget;

    public AdapterDnDHelper() {
    }

    public AdapterDnDHelper(PresentationAdapter theAdapter, boolean canCopy, int copyAction, boolean canMove, int moveAction) {
        actions = (canCopy ? copyAction : 0) | (canMove ? moveAction : 0);
        setAdapter(theAdapter);
    }

    /** Makes the adapter's component a drag source and a drop target. */
    public void setAdapter(PresentationAdapter theAdapter) {
        adapter = theAdapter;
        Component c = (Component) getComponent();
        if (c != null) {
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(c, actions, this);
            dropTarget = new DropTarget(c, actions, this, true);
        }
    }

    public Object getComponent() {
        return adapter == null ? null : adapter.getComponent();
    }

    public void cleanup() {
        if (dropTarget != null)
            dropTarget.setActive(false);
        dropTarget = null;
        adapter = null;
        transferable = null;
    }

    /** Starts dragging the adapter's cursored object. */
    public void dragGestureRecognized(DragGestureEvent event) {
        Object cursored = adapter.getCursor();
        if (cursored != null) {
            transferable = new TransferableObject(cursored, adapter);
            event.getDragSource().startDrag(event, DragSource.DefaultMoveDrop, transferable, this);
        }
    }

    /** Accepts the drag when it is this helper's own transfer; subclasses decide otherwise. */
    protected boolean acceptOrRejectDragOperation(DropTargetDragEvent event) {
        if (transferable != null && event.isDataFlavorSupported(TransferableObject.FLAVOR)) {
            event.acceptDrag(event.getDropAction());
            return true;
        }
        event.rejectDrag();
        return false;
    }

    public void dragEnter(DropTargetDragEvent event) {
        acceptOrRejectDragOperation(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        acceptOrRejectDragOperation(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        acceptOrRejectDragOperation(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        event.rejectDrop();
    }

    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragDropEnd(DragSourceDropEvent event) {
        transferable = null;
    }
}
