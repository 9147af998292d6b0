/*
 * Builds a TabbedAdapter from a list definition of three Pane definitions and drives activate,
 * editApply, validate and editTest against one shared model. Pane leaves traces: it counts its
 * loads, writes "written" under its own NAME on apply, and refuses validation when the model's
 * "bad" equals its NAME. That lets the test see which panes were shown, loaded, applied and
 * checked, and which tab a failed validation selects.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.model.InvalidObjException;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class TabbedAdapterTest {

    /** A pane that writes its name into the model and refuses a model whose "bad" is its name. */
    public static class Pane extends EditAdapter {
        /**
         * Returned as the pane's component and passed as the object of the refusal, so the test
         * can match the exception to the selected pane.
         */
        JLabel label = new JLabel();
        /**
         * Counts calls of updateFromEditState; each shown pane is expected to load once.
         */
        int loads = 0;

        public Object getComponent() {
            return label;
        }

        public void updateFromEditState() {
            loads++;
        }

        public void updateStateFromComponent() {
            getEditModel().putProperty((String) getProperty("NAME"), "written");
        }

        public void validate() throws InvalidObjException {
            // When the model has no "bad" value, equals(null) is false and the pane passes.
            if (getProperty("NAME").equals(getEditModel().getProperty("bad")))
                throw new InvalidObjException(label);
        }

        public ResourceGroup createResourceGroup() {
            return new ResourceGroup((String) getProperty("NAME"));
        }
    }

    /**
     * only becomes the pane's "-4015" value; panesFollowTheDefinition passes null, FALSE and TRUE
     * to see which panes show.
     */
    private static PropertySet pane(String name, Boolean only) {
        PropertySet state = new PropertySet();
        state.putProperty("NAME", name);
        PropertySet def = new PropertySet();
        def.putProperty("-1021", Pane.class.getName());
        def.putProperty("-1029", state);
        def.putProperty("-4015", only);
        return def;
    }

    /** Panes made by class name, shown by "-4015", applied and validated; a refused pane is selected. */
    @Test
    public void panesFollowTheDefinition() throws Exception {
        PBasedList def = new PBasedList();
        def.putProperty("-1021", TabbedAdapter.class.getName());
        def.add(pane("A", null));
        def.add(pane("B", Boolean.FALSE));
        def.add(pane("C", Boolean.TRUE));
        TabbedAdapter tabbed = (TabbedAdapter) ObjectFactory.make(def);
        JTabbedPane tabs = (JTabbedPane) tabbed.getComponent();
        PBasedModel model = new PBasedModel();
        tabbed.setEditModel(model);

        tabbed.activate();
        // With the tabbed adapter's "-4015" unset, A and B become tabs and C does not; after it is
        // set TRUE below, C takes the second tab instead of B.
        assertEquals(2, tabs.getTabCount());
        assertEquals("B", tabs.getTitleAt(1));
        Pane a = (Pane) tabbed.getSelectedPane();
        assertEquals(1, a.loads);
        tabs.setSelectedIndex(1);
        // Selecting B's tab loads B once too.
        assertEquals(1, ((Pane) tabbed.getSelectedPane()).loads);

        tabbed.putProperty("-4015", Boolean.TRUE);
        tabbed.activate();
        assertEquals("C", tabs.getTitleAt(1));
        tabbed.editApply(null);
        assertTrue(tabbed.isValidated());
        assertEquals("written", model.getProperty("C"));
        // Apply writes only through the panes shown at that time, so B, hidden now, wrote nothing.
        assertEquals(null, model.getProperty("B"));

        model.putProperty("bad", "C");
        // Tab 0 (A) is selected first so the check below can see validation move the selection to
        // C, the pane that refused.
        tabs.setSelectedIndex(0);
        try {
            tabbed.validate();
            fail();
        } catch (InvalidObjException x) {
            assertEquals(1, tabs.getSelectedIndex());
            assertSame(((Pane) tabbed.getSelectedPane()).label, x.getObject());
        }
        // editTest after the refusal leaves the adapter not validated.
        tabbed.editTest(null);
        assertTrue(!tabbed.isValidated());
    }
}
