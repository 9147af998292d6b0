/*
 * Carries a dragged object together with the adapter it came from, as a Transferable that offers
 * the single flavor FLAVOR. Once a drop target checks isDataFlavorSupported, getTransferData hands
 * back this wrapper itself, so the receiver reads both getObject and getSourceAdapter from one
 * transfer.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.PresentationAdapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * What a drag carries inside the program: an object and the adapter it was dragged from.
 */
public class TransferableObject implements Transferable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /**
     * DataFlavor equality compares MIME type and representation class, so every flavor built from
     * this class matches, whatever its display name.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(TransferableObject.class, "TransferableObject");

    private Object object;
    private PresentationAdapter source;

    public TransferableObject(Object object, PresentationAdapter source) {
        this.object = object;
        this.source = source;
    }

    public Object getObject() {
        return object;
    }

    public PresentationAdapter getSourceAdapter() {
        return source;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return this;
    }
}
