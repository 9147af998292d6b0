package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The handler of panels/situationuntilpanel.ser (the Until tab): "until another situation is
 * true" with its choice of situations, which the tab ("-17050" in the pool) works out, and "until
 * an interval expires" with its duration. Each box enables its value; a change, the duration's
 * too, is told to the SituationDataChangeListeners.
 */
public class SituationUntilPanelHandler extends CPanelBaseHandler
        implements SituationDataChangeNotifier, OperationObserver, ActionListener, ChangeListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SituationUntilPanelHandler", "candle.fw.pres.dialogs", "1.0");

    private JCheckBox sitCheck;
    private JComboBox sitChoice;
    private JCheckBox timeCheck;
    private DurationSpinner duration;
    private PBasedPanelDataPool pool;
    private Vector listeners = new Vector();
    private boolean filling = false;

    public void afterPanelBuilt() {
        sitCheck = (JCheckBox) tPanel.getComponent("SIT_UNTIL_SIT_CHECKBOX");
        sitChoice = (JComboBox) tPanel.getComponent("SIT_UNTIL_SELECTED_SIT");
        timeCheck = (JCheckBox) tPanel.getComponent("SIT_UNTIL_TIME_CHECKBOX");
        duration = (DurationSpinner) tPanel.getComponent("SIT_UNTIL_EXPIRE_DURATION");
        sitCheck.addActionListener(this);
        sitChoice.addActionListener(this);
        timeCheck.addActionListener(this);
        for (int i = 0; i < duration.getComponentCount(); i++)
            if (duration.getComponent(i) instanceof JSpinner)
                ((JSpinner) duration.getComponent(i)).addChangeListener(this);
    }

    /** Shows the pool's values; asks the tab for the situations to choose from. */
    public void setData(Object data) {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        pool = (PBasedPanelDataPool) data;
        filling = true;
        super.setData(data);
        filling = false;
        SituationUntilPanel tab = (SituationUntilPanel) pool.getInitialValue("-17050");
        if (tab.situationNameArray() == null)
            tab.getSituationNames(this);
        else
            operationCompleted(null);
        f.exit();
    }

    /** The tab has the situations: they fill the choice, the pool's one selected. */
    public void operationCompleted(Object result) {
        Array names = ((SituationUntilPanel) pool.getInitialValue("-17050")).situationNameArray();
        Object chosen = pool.getInitialValue("SIT_UNTIL_SELECTED_SIT");
        filling = true;
        sitChoice.removeAllItems();
        for (int i = 0; names != null && i < names.size(); i++)
            sitChoice.addItem(names.at(i));
        if (chosen != null && (names == null || !names.contains(chosen)))
            sitChoice.addItem(chosen);
        sitChoice.setSelectedItem(chosen);
        filling = false;
        enable();
    }

    public void operationFailed(Object reason) {
        operationCompleted(reason);
    }

    /** Writes the values back (once shown); without "another situation" the situation is "". */
    public void getData() {
        super.getData();
        if (pool != null && sitCheck.isEnabled() && !sitCheck.isSelected())
            pool.setCurrentValue("SIT_UNTIL_SELECTED_SIT", "");
    }

    public void actionPerformed(ActionEvent e) {
        enable();
        if (filling)
            return;
        SituationDataChangedEvent event = new SituationDataChangedEvent(pool);
        for (int i = 0; i < listeners.size(); i++)
            ((SituationDataChangeListener) listeners.elementAt(i)).situationDataChanged(event);
    }

    public void stateChanged(ChangeEvent e) {
        actionPerformed(null);
    }

    /** Each value is enabled when its box is checked (and the box is enabled). */
    private void enable() {
        sitChoice.setEnabled(sitCheck.isEnabled() && sitCheck.isSelected());
        duration.setEnabled(timeCheck.isEnabled() && timeCheck.isSelected());
    }

    public void addSituationDataChangeListener(SituationDataChangeListener li) {
        if (!listeners.contains(li))
            listeners.addElement(li);
    }

    public void removeSituationDataChangeListener(SituationDataChangeListener li) {
        listeners.removeElement(li);
    }

    public void cleanup() {
        if (sitCheck != null) {
            sitCheck.removeActionListener(this);
            sitChoice.removeActionListener(this);
            timeCheck.removeActionListener(this);
            for (int i = 0; i < duration.getComponentCount(); i++)
                if (duration.getComponent(i) instanceof JSpinner)
                    ((JSpinner) duration.getComponent(i)).removeChangeListener(this);
        }
        listeners.clear();
        pool = null;
        super.cleanup();
    }
}
