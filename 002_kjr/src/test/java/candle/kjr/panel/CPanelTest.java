/*
 * Tests panels loaded from serialized layout files through Bundle.getPanel: the handler and named
 * components a layout yields, how setData and getData move values between components and a pool
 * keyed by component name, how cleanup reaches the handler, what a missing or broken layout gives,
 * and how FixedLengthTextField's limit holds under a Latin-1 filter. Each test loads its own
 * panel.
 */
package candle.kjr.panel;

import static org.junit.Assert.*;

import candle.kjr.resource.Bundle;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.util.Latin1DocumentFilter;

import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

public class CPanelTest {

  /** A pool as the framework's PBasedPanelDataPool: initial values in, current values out. */
  public static class Pool {
    public HashMap<String, Object> initial = new HashMap<String, Object>();
    public HashMap<String, Object> current = new HashMap<String, Object>();
    public Object getInitialValue(String key) {return initial.get(key);}
    public void setCurrentValue(String key, Object value) {current.put(key, value);}
  }

  /** Registers the "Made" kind and, like the program's handlers, cleans its panel up itself. */
  public static class Handler extends CPanelBaseHandler {
    /**
     * Set in afterPanelBuilt, to show the named components exist by then.
     */
    Object seenInAfterBuilt;
    int cleanups;

    public void beforePanelBuilt(CPanelDialog dialog) {
      super.beforePanelBuilt(dialog);
      dialog.add(new CPanelComponentProducer() {
        public JComponent build(CPanelTreeNode node, CPanelDialog d, boolean print, CPanel cp) {
          return new JTextField(node.getName());
        }
      }, "Made");
    }

    public void afterPanelBuilt() {
      super.afterPanelBuilt();
      seenInAfterBuilt = tPanel().getComponent("NAME");
    }

    /**
     * Takes tPanel before super.cleanup and then cleans that panel itself; the test expects a
     * count of 1, so this call back must not reach cleanup again.
     */
    public void cleanup() {
      cleanups++;
      CPanel p = tPanel;
      super.cleanup();
      p.cleanup();
    }
  }

  private static CPanel panel() {
    return Bundle.getBundle("candle.kjr.panel.Texts").getPanel("panels/testpanel.ser", false);
  }

  @Test
  public void layoutFileGivesHandlerAndNamedComponents() {
    CPanel p = panel();
    Handler h = (Handler)p.getClassHandler();
    assertSame(p, h.tPanel());
    assertSame(p.getComponent("NAME"), h.seenInAfterBuilt);
    assertTrue(p.getComponent("NAME") instanceof FixedLengthTextField);
    assertEquals("On", ((JCheckBox)p.getComponent("ON")).getText());
    assertTrue(p.getComponent("DUR") instanceof DurationSpinner);
    // The list lives inside the scroll pane named LIST_PANE yet stays reachable by its own name.
    assertSame(p.getComponent("LIST"), ((JScrollPane)p.getComponent("LIST_PANE")).getViewport().getView());
    assertEquals("MADE", ((JTextField)p.getComponent("MADE")).getText());
    JRadioButton a = (JRadioButton)p.getComponent("A"), b = (JRadioButton)p.getComponent("B");
    // Selecting B after A deselects A, so the two radio buttons exclude each other.
    a.setSelected(true);
    b.setSelected(true);
    assertFalse(a.isSelected());
  }

  @Test
  public void valuesGoInAndOutByComponentName() {
    CPanel p = panel();
    Pool pool = new Pool();
    pool.initial.put("NAME", "Disk full");
    pool.initial.put("ON", Boolean.TRUE);
    pool.initial.put("DUR", Integer.valueOf(3725));
    // MADE is built by the handler's producer; the assertions show the pool's value for it is
    // ignored both in and out.
    pool.initial.put("MADE", "not for the base");
    ((JComboBox)p.getComponent("CHOICE")).addItem("one");
    ((JComboBox)p.getComponent("CHOICE")).addItem("two");
    // The items are added first so that "two" matches one of them.
    pool.initial.put("CHOICE", "two");
    p.setData(pool);
    assertEquals("Disk full", ((JTextField)p.getComponent("NAME")).getText());
    assertTrue(((JCheckBox)p.getComponent("ON")).isSelected());
    assertEquals(3725, ((DurationSpinner)p.getComponent("DUR")).getDuration());
    assertEquals("MADE", ((JTextField)p.getComponent("MADE")).getText());

    ((JTextField)p.getComponent("NAME")).setText("Disk nearly full");
    p.getComponent("ON").setEnabled(false);
    p.getData();
    assertEquals("Disk nearly full", pool.current.get("NAME"));
    assertEquals("two", pool.current.get("CHOICE"));
    assertEquals(Integer.valueOf(3725), pool.current.get("DUR"));
    assertEquals(Boolean.FALSE, pool.current.get("A"));
    assertFalse("a disabled component keeps the pool's value", pool.current.containsKey("ON"));
    assertFalse(pool.current.containsKey("MADE"));
    assertFalse(pool.current.containsKey("LIST"));
  }

  @Test
  public void dataThatIsNoPoolMovesNoValues() {
    CPanel p = panel();
    // Data that is not a pool: NAME keeps its empty text and getData throws nothing.
    p.setData("an adapter");
    p.getData();
    assertEquals("", ((JTextField)p.getComponent("NAME")).getText());
  }

  @Test
  public void cleanupReachesTheHandlerOnceThoughItCallsBack() {
    CPanel p = panel();
    Handler h = (Handler)p.getClassHandler();
    p.cleanup();
    assertEquals(1, h.cleanups);
    // After cleanup the panel holds neither its handler nor its named components.
    assertNull(p.getClassHandler());
    assertNull(p.getComponent("NAME"));
  }

  @Test
  public void missingLayoutGivesNoPanelAndBrokenOneFails() {
    Bundle b = Bundle.getBundle("candle.kjr.panel.Texts");
    // A missing layout gives null, while a broken one throws IllegalArgumentException whose
    // cause's message mentions LONELY.
    assertNull(b.getPanel("panels/none.ser", false));
    try {
      b.getPanel("panels/broken.ser", false);
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getCause().getMessage().contains("LONELY"));
    }
  }

  @Test
  public void fixedLengthFieldKeepsItsLimitUnderAFilter() {
    FixedLengthTextField f = new FixedLengthTextField(5);
    ((AbstractDocument)f.getDocument()).setDocumentFilter(new Latin1DocumentFilter());
    // The filter drops the euro sign, leaving "abcdefgh", and the limit cuts that to "abcde".
    f.setText("ab\u20ACcdefgh");
    assertEquals("abcde", f.getText());
    f.setCaretPosition(5);
    // At the limit, inserting x at the end is cut off entirely.
    f.replaceSelection("x");
    assertEquals("abcde", f.getText());
    // The lower limit applies to the next text set: "xyz1" becomes "xyz".
    f.setMaxLength(3);
    f.setText("xyz1");
    assertEquals("xyz", f.getText());
  }
}
