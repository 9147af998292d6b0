/*
 * Exercises the property model: the events listeners hear for put, change and remove, equality by
 * id and type, deep copies that do not share values, and making an object from a definition whose
 * type names a class. Each test builds its own models, so no state passes between tests.
 */
package candle.fw.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class PBasedModelTest {

    /** Records the events a listener hears, as "kind name old new". */
    static class Recorder implements PBasedModel.Listener {
        /**
         * Holds one entry per event in arrival order, and the test compares its toString with one
         * expected list.
         */
        ArrayList<String> heard = new ArrayList<String>();
        void note(String kind, PBasedEvent e) {
            // Each entry is the kind followed by three event properties, and a property the event
            // lacks prints as "null" through string concatenation.
            heard.add(kind + " " + e.getProperty("-15030") + " " + e.getProperty("-15000") + " " + e.getProperty("-15010"));
        }
        public void propertyAdded(PBasedEvent e) {note("added", e);}
        public void propertyChanged(PBasedEvent e) {note("changed", e);}
        public void propertyRemoved(PBasedEvent e) {note("removed", e);}
    }

    @Test
    public void listenersHearPutChangeAndRemove() {
        PBasedModel sit = new PBasedModel("Disk_Full", "SITUATION", "Disk Full");
        Recorder r = new Recorder();
        sit.addPBasedListener(r);
        sit.putProperty("-17037", Boolean.TRUE);
        sit.putProperty("-17037", Boolean.FALSE);
        sit.putProperty("-1023", null);          // absent and null: nothing to tell
        sit.removeProperty("-17037");
        sit.putProperty("-1022", null);          // null removes
        // The listener is removed before the last put, which is why that put does not appear in
        // the expected list.
        sit.removePBasedListener(r);
        sit.putProperty("-1036", Boolean.TRUE);
        // There are five calls before removal but only four entries, because putting null on an
        // absent key tells nothing. Putting null on "-1022" is heard as a removal whose old value
        // is "Disk Full", the name given to the constructor.
        assertEquals("[added -17037 null true, changed -17037 true false, removed -17037 false null,"
            + " removed -1022 Disk Full null]", r.heard.toString());
        assertFalse(sit.containsProperty("-1022"));
    }

    @Test
    public void modelsWithSameIdAndTypeAreEqual() {
        // StateEventHandler finds the node of a state event by a model built from id and type only.
        PBasedModel node = new PBasedModel("Primary:HOST:NT", "MSYS", "HOST");
        assertEquals(node, new PBasedModel("Primary:HOST:NT", "MSYS"));
        assertEquals(node.hashCode(), new PBasedModel("Primary:HOST:NT", "MSYS").hashCode());
        assertNotEquals(node, new PBasedModel("Primary:HOST:NT", "SITUATION"));
        // Two models made with no arguments are expected to differ, unlike the id-and-type pairs
        // above, where the name is ignored.
        assertNotEquals(new PBasedModel(), new PBasedModel());
    }

    @Test
    public void copiesDoNotShareValues() {
        PBasedArray sounds = new PBasedArray();
        PropertySet sound = new PropertySet();
        sound.putProperty("-10601", "alarm.wav");
        sounds.add(sound);
        // The clone is changed through its first element and the original element is then checked,
        // so a copy that shared the PropertySet would fail the assertion.
        PBasedArray copy = (PBasedArray)ObjectCloneHelper.cloneDeep(sounds);
        ((PropertySet)copy.at(0)).putProperty("-10601", "bell.wav");
        assertEquals("alarm.wav", sound.getProperty("-10601"));

        // This is the same check for an Attribute built from an Attribute built from the set:
        // removing through its properties must leave the set's value in place.
        Attribute attr = new Attribute(new Attribute(sound));
        ((MutablePBased)attr.getProperties()).removeProperty("-10601");
        assertEquals("alarm.wav", sound.getProperty("-10601"));
    }

    /**
     * Made is public and static with a public no-argument constructor, so a factory working from
     * its class name can instantiate it.
     */
    public static class Made extends PBasedModel {
        public Made() {}
    }

    @Test
    public void factoryMakesTheClassNamedByTheType() throws Exception {
        PBasedModel def = new PBasedModel(Made.class.getName());
        def.putProperty("-4000", "candle.fw.pres.adapters.JCLineChartAdapter");
        // The definition's type is Made's class name, and the made object is expected to carry the
        // definition's "-4000" value as well. The last assertion makes one from the bare class
        // name.
        Object made = ObjectFactory.make(def);
        assertTrue(made instanceof Made);
        assertEquals("candle.fw.pres.adapters.JCLineChartAdapter", ((Made)made).getProperty("-4000"));
        assertTrue(ObjectFactory.make(Made.class.getName()) instanceof Made);
    }
}
