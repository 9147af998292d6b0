package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ThresholdMap;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The handler of panels/SituationTECPanel.ser (the event forwarding tab): whether the
 * situation's events go to event servers ("-17003d", on by default), to which servers ("-17003b":
 * the ids of rows of the server table "-17003e"; other ids are kept), with which severity
 * ("-17003a", a state of the event server set; none: the situation's own) and whether the situation's state follows the event's ("-17003f", read from
 * the situation "-1001"). The other values are enabled only while forwarding is on.
 */
public class SituationTECPanelHandler extends CPanelBaseHandler implements ActionListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("SituationTECPanelHandler", "candle.fw.pres.dialogs", "1.0");

    private JCheckBox forward;
    private JList servers;
    private JComboBox severity;
    private JCheckBox sync;
    private PBasedPanelDataPool pool;
    private Vector ids = new Vector();
    private Sequence chosen;

    public void afterPanelBuilt() {
        forward = (JCheckBox) tPanel.getComponent("-17003d");
        servers = (JList) tPanel.getComponent("-17003b");
        severity = (JComboBox) tPanel.getComponent("-17003a");
        sync = (JCheckBox) tPanel.getComponent("-17003f");
        severity.addItem("");
        Threshold[] states = ThresholdMap.getThresholds();
        for (int i = 0; i < states.length; i++)
            if (states[i].getSuportFlag().intersects(Threshold.TEC_EVENTS_SET))
                severity.addItem(states[i].id());
        forward.addActionListener(this);
    }

    public void setData(Object data) {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        pool = (PBasedPanelDataPool) data;
        PBased sit = (PBased) pool.getInitialValue("-1001");
        if (pool.getInitialValue("-17003d") == null)
            seed("-17003d", SituationTECPanel.TEC_FORWARDING_DEFAULT);
        seed("-17003f", sit == null ? Boolean.FALSE : sit.getProperty("-17003f", Boolean.FALSE));
        super.setData(data);
        PBasedTable table = (PBasedTable) pool.getInitialValue("-17003e");
        chosen = (Sequence) pool.getInitialValue("-17003b");
        Vector names = new Vector();
        ids.clear();
        for (int i = 0; table != null && i < table.getRowCount(); i++) {
            ids.addElement(table.getCell(i, SituationPropertiesDialog.TEC_SERVER_ID));
            names.addElement(table.getCell(i, SituationPropertiesDialog.TEC_SERVER_NAME) + " - "
                    + table.getCell(i, SituationPropertiesDialog.TEC_SERVER_TEXT));
        }
        servers.setListData(names);
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            int at = ids.indexOf(String.valueOf(chosen.at(i)));
            if (at >= 0)
                servers.addSelectionInterval(at, at);
        }
        enable();
        f.exit();
    }

    /** Puts value in the pool as the initial and the current value of key. */
    private void seed(String key, Object value) {
        pool.setInitialValue(key, value);
        pool.setCurrentValue(key, value);
    }

    /** Writes the values back, the servers as the ids of those selected. */
    public void getData() {
        super.getData();
        if ("".equals(pool.getCurrentValue("-17003a")))
            pool.setCurrentValue("-17003a", null);
        Array now = new Array();
        for (int i = 0; chosen != null && i < chosen.size(); i++)
            if (!ids.contains(String.valueOf(chosen.at(i))))
                now.add(chosen.at(i));
        int[] rows = servers.getSelectedIndices();
        for (int i = 0; i < rows.length; i++)
            now.add(ids.elementAt(rows[i]));
        pool.setCurrentValue("-17003b", now);
    }

    public void actionPerformed(ActionEvent e) {
        enable();
    }

    private void enable() {
        boolean on = forward.isSelected() && forward.isEnabled();
        servers.setEnabled(on);
        severity.setEnabled(on);
        sync.setEnabled(on);
    }

    public void cleanup() {
        if (forward != null)
            forward.removeActionListener(this);
        pool = null;
        chosen = null;
        super.cleanup();
    }
}
