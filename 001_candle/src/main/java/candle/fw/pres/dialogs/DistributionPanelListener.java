package candle.fw.pres.dialogs;

import com.objectspace.jgl.Array;

/**
 * The Array passed to assignedListModified is cleared once every listener returns, so copy any
 * entries that must be kept.
 */
public interface DistributionPanelListener {

    /*
        A listener that's registered with the "Distribution" panel
        will be informed of any changes to the distribution list(the assigned list)
        so if it needs to update anything it can, based on those changes.

        The assigned list contains both managed systems and managed system
        lists.  Each element is a Pair that contains the name of the managed
        system as the first element, and an Integer indicating whether the
        entry is a node or a list (with 0 for node and 1 for list).

    */

    public void assignedListModified(Array assignedList);

}
