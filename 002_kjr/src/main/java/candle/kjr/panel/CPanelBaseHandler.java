package candle.kjr.panel;

import candle.kjr.JR_Globals;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * The base of panel handlers. Given a data pool (any object with getInitialValue(String) and
 * setCurrentValue(String,Object), such as the framework's PBasedPanelDataPool), setData shows the
 * pool's initial value of each component name in that component, and getData stores the value of
 * each enabled component as the current value under its name: a Boolean for check boxes and radio
 * buttons, a String for text, the selected item of a combo box, the seconds of a DurationSpinner.
 * Components a producer made are left to the handler. Subclasses call super first.
 */
public class CPanelBaseHandler implements CPanelHandler {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  static Unit unit = new Unit("CPanelBaseHandler", "candle.kjr.panel", "1.0");

  /** The panel, set before afterPanelBuilt. */
  protected CPanel tPanel;

  private Object data;

  /** Called before the components are made; a handler registers its producers here. */
  public void beforePanelBuilt(CPanelDialog dialog) {
  }

  /** Called once the components are made and tPanel is set. */
  public void afterPanelBuilt() {
  }

  public CPanel tPanel() {
    return tPanel;
  }

  /** The component to focus first, or null. */
  public Component getInitialFocusComponent() {
    return null;
  }

  public void setData(Object data) {
    Function f = unit.entry(entryOf.Public, "setData(Object)");
    this.data = data;
    Method get = method("getInitialValue", new Class[] {String.class});
    for (Enumeration e = names(get); e.hasMoreElements();) {
      String name = (String)e.nextElement();
      Object v = invoke(get, new Object[] {name});
      Component c = tPanel.getComponent(name);
      if (v == null)
        continue;
      if (c instanceof JToggleButton && v instanceof Boolean)
        ((JToggleButton)c).setSelected(((Boolean)v).booleanValue());
      else if (c instanceof JTextComponent)
        ((JTextComponent)c).setText(v.toString());
      else if (c instanceof JLabel)
        ((JLabel)c).setText(v.toString());
      else if (c instanceof JComboBox)
        ((JComboBox)c).setSelectedItem(v);
      else if (c instanceof DurationSpinner && v instanceof Integer)
        ((DurationSpinner)c).setDuration(((Integer)v).intValue());
    }
    f.exit();
  }

  public void getData() {
    Function f = unit.entry(entryOf.Public, "getData()");
    Method set = method("setCurrentValue", new Class[] {String.class, Object.class});
    for (Enumeration e = names(set); e.hasMoreElements();) {
      String name = (String)e.nextElement();
      Component c = tPanel.getComponent(name);
      Object v = null;
      if (c instanceof JToggleButton)
        v = Boolean.valueOf(((JToggleButton)c).isSelected());
      else if (c instanceof JTextComponent)
        v = ((JTextComponent)c).getText();
      else if (c instanceof JComboBox)
        v = ((JComboBox)c).getSelectedItem();
      else if (c instanceof DurationSpinner)
        v = Integer.valueOf(((DurationSpinner)c).getDuration());
      if (v != null && c.isEnabled())
        invoke(set, new Object[] {name, v});
    }
    f.exit();
  }

  public void cleanup() {
    tPanel = null;
    data = null;
  }

  /** The value names of the panel, none when the data is no pool. */
  private Enumeration names(Method m) {
    return (m == null || tPanel == null ? new java.util.Vector() : tPanel.valueNames).elements();
  }

  private Method method(String name, Class[] types) {
    try {
      return data == null ? null : data.getClass().getMethod(name, types);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  private Object invoke(Method m, Object[] args) {
    try {
      return m.invoke(data, args);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
