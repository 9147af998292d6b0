package candle.fw.pres.dialogs;

import java.util.EventListener;

/**
 * Told by a panel handler (a SituationDataChangeNotifier) that the user changed the situation
 * data its pool holds.
 */
public interface SituationDataChangeListener extends EventListener {
    public void situationDataChanged(SituationDataChangedEvent event);
}
