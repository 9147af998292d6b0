package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.AdapterDnDHelper;

import java.awt.dnd.DnDConstants;

/**
 * Drag and drop on a tree adapter: the node under the cursor is dragged.
 */
public class TreeAdapterDnDHelper extends AdapterDnDHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public TreeAdapterDnDHelper(TreeAdapter adapter) {
        super(adapter, true, DnDConstants.ACTION_COPY, true, DnDConstants.ACTION_MOVE);
    }
}
