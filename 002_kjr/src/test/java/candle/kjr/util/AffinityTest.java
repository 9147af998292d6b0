package candle.kjr.util;

import static org.junit.Assert.*;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import org.junit.Test;

public class AffinityTest {

  static final String GLOBAL = "################################00000000000";
  static final String APP_A = "0000000000000000000000000000000100000000000";
  static final String APP_B = "0000000000000000000000000000000200000000000";

  /** Feature strings and the global placeholder read and print back unchanged; features sit in part 2. */
  @Test
  public void parsePrintRoundTrip() throws Exception {
    for (String s : Feature.featuresList) {
      Affinity a = new Affinity(s);
      assertEquals(s, a.toString());
      assertTrue(a.allClear(0) && a.allClear(1) && !a.allClear(2));
    }
    assertEquals(GLOBAL, new Affinity(GLOBAL).toString());
    assertEquals(GLOBAL, Affinity.globalAffinity().toString());
    assertTrue(new Affinity(GLOBAL).allSet(0));
  }

  /** or, and, superset, proper set of a part and intersection work bit by bit. */
  @Test
  public void setOperations() throws Exception {
    Affinity a = new Affinity(APP_A), b = new Affinity(APP_B);
    Affinity both = new Affinity(a).or(b);
    assertTrue(both.superSetOf(a) && !a.superSetOf(both));
    assertTrue(a.intersectsWith(both) && !a.intersectsWith(b));
    assertFalse(a.intersectsWith(new Affinity(Feature.featuresList[0]), 0));
    assertEquals(a, Affinity.globalAffinity().and(new Affinity(APP_A.substring(0, 37) + "W00001")));
    Affinity f = new Affinity(Feature.featuresList[3]);
    assertTrue(f.properSetOf(new Affinity(f).or(new Affinity(Feature.featuresList[9])), 2));
    assertFalse(new Affinity(Feature.featuresList[9]).properSetOf(f, 2));
  }

  /** systems() keeps part 0 only; versions hold one number; features can be set and cleared. */
  @Test
  public void partsAndVersionNumber() throws Exception {
    Affinity a = new Affinity(APP_A);
    a.setVersionNumber(8);
    assertEquals("00000000000000000000000000000001000200" + "00000", a.toString());
    assertEquals(8, a.getVersionNumber());
    assertEquals(new Affinity(APP_A), a.systems());
    a.setAllFeatures();
    assertTrue(a.allSet(2));
    assertEquals(a.versions().toString(), "0000000000000000000000000000000000020000000");
    a.clearAll(1);
    assertEquals(0, a.getVersionNumber());
  }

  /** Names come from (name, affinity) pairs; several systems give a '?' name, listed one by one. */
  @Test
  public void applicationNames() throws Exception {
    Array apps = new Array();
    apps.add(new Pair("Alpha", APP_A));
    apps.add(new Pair("Beta", APP_B));
    Affinity both = new Affinity(apps);
    assertEquals("Alpha", new Affinity(APP_A).getApplicationName());
    assertEquals("?Alpha,Beta", both.getApplicationName());
    assertArrayEquals(new String[] {"Alpha", "Beta"}, both.getApplicationNames());
    assertTrue(Affinity.isDynamicClass(both.toString()) && Affinity.isDynamicClass(GLOBAL));
    assertFalse(Affinity.isDynamicClass(APP_B));
  }

  /** A string of another length or with a character outside the alphabet is refused. */
  @Test
  public void malformedStringsRefused() {
    for (String s : new String[] {null, "0000", GLOBAL.replace('#', '!')}) {
      try {
        new Affinity(s);
        fail(s);
      } catch (AffinityException expected) {
      }
    }
  }
}
