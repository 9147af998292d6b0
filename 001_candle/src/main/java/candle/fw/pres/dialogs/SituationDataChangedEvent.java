/*
 * Holds one PBasedPanelDataPool reference, set at construction and returned as is by getPool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;

public class SituationDataChangedEvent {

	// variables
	private PBasedPanelDataPool thePool;

		// constructor
	public SituationDataChangedEvent (PBasedPanelDataPool ipool)
	{
		// The reference is stored directly, so the caller and this event share one pool.
		thePool = ipool;
	}
	
	public PBasedPanelDataPool getPool ()
	{
		return thePool;
	}

}
