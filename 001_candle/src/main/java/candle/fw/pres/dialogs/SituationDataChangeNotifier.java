package candle.fw.pres.dialogs;

import candle.fw.pres.AdapterNotifier;

/**
 * Registers and removes listeners for situation data changes, extending the adapter notifier
 * contract.
 */
public interface SituationDataChangeNotifier extends AdapterNotifier
{

	// Adds the specified listener.
	public abstract void addSituationDataChangeListener(
			SituationDataChangeListener li);

	// Removes the specified listener.
	public abstract void removeSituationDataChangeListener(
			SituationDataChangeListener li);
}
