package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;

import candle.fw.model.PBasedModel;
import candle.fw.model.ServerConnection;

import java.awt.Container;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.Test;

import standin.MonitoringServer;

/** The Query tab of a view's properties lists the queries of the server stand-in's data. */
public class QueryListTest {

    @Test
    public void queryTabOffersTheServersQueries() throws Exception {
        ServerConnection.setConnection(new MonitoringServer());
        QueryPanel tab = new QueryPanel();
        PBasedModel state = new PBasedModel();
        state.putProperty("QUERY", "Q_UNIX_FS");
        tab.setEditState(state);
        tab.activate();
        JList list = (JList) ((JScrollPane) ((Container) tab.getComponent()).getComponent(0)).getViewport().getView();
        assertEquals(2, list.getModel().getSize());
        assertEquals("Processor Usage", list.getModel().getElementAt(0));
        assertEquals(1, list.getSelectedIndex());
        list.setSelectedIndex(0);
        tab.updateStateFromComponent();
        assertEquals("Q_NT_PROCESSOR", state.getProperty("QUERY"));
    }
}
