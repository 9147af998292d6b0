package candle.kjr.swing;

import candle.kjr.JR_Globals;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "label [n] of m": which of m objects (pages) is shown, counted from 1. The user types another
 * number and presses Enter to move there; a negative maximum -m means at least m ("of m+").
 * Listeners hear of the user's moves, not of setCurrentObjectIndex.
 */
public class CTnOFmComponent extends JPanel implements ActionListener {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private JTextField current = new JTextField(3);
  private JLabel of = new JLabel();
  private int index;

  public CTnOFmComponent(String label, int currentObjectIndex) {
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));
    add(new JLabel(label));
    add(current);
    add(of);
    current.addActionListener(this);
    setCurrentObjectIndex(currentObjectIndex);
    setMaximumObjectIndex(currentObjectIndex);
  }

  public void addComponentListener(CTnOFmComponentListener l) {
    listenerList.add(CTnOFmComponentListener.class, l);
  }

  public void removeComponentListener(CTnOFmComponentListener l) {
    listenerList.remove(CTnOFmComponentListener.class, l);
  }

  /** Key listeners listen to the number field, which holds the focus. */
  public void addKeyListener(KeyListener l) {
    current.addKeyListener(l);
  }

  public void removeKeyListener(KeyListener l) {
    current.removeKeyListener(l);
  }

  public void setMaximumObjectIndex(int max) {
    of.setText("of " + Math.abs(max) + (max < 0 ? "+" : ""));
  }

  public void setCurrentObjectIndex(int index) {
    this.index = index;
    current.setText(String.valueOf(index));
  }

  /** Enter in the number field: tells the listeners of a valid new number, else shows the old. */
  public void actionPerformed(ActionEvent e) {
    int to;
    try {
      to = Integer.parseInt(current.getText().trim());
    } catch (NumberFormatException x) {
      setCurrentObjectIndex(index);
      return;
    }
    setCurrentObjectIndex(to);
    CTnOFmComponentListener[] ls = listenerList.getListeners(CTnOFmComponentListener.class);
    for (int i = 0; i < ls.length; i++)
      ls[i].objectIndexChanged(new CTnOFmComponentEvent(this, to));
  }
}
