package candle.kjr.swing;

import candle.kjr.JR_Globals;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A duration in seconds, edited as days, hours, minutes and seconds. It never goes below its
 * minimum duration: a smaller entry is raised to the minimum.
 */
public class DurationSpinner extends JPanel implements ChangeListener {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private static final int[] UNIT = {86400, 3600, 60, 1};
  private static final String[] NAME = {"d", "h", "m", "s"};

  private JSpinner[] parts = new JSpinner[4];
  private int minDuration = 0;
  private boolean setting = false;

  public DurationSpinner() {
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));
    for (int i = 0; i < 4; i++) {
      parts[i] = new JSpinner(new SpinnerNumberModel(0, 0, i == 0 ? 999 : UNIT[i - 1] / UNIT[i] - 1, 1));
      parts[i].addChangeListener(this);
      add(parts[i]);
      add(new JLabel(NAME[i]));
    }
  }

  /** The duration in seconds. */
  public int getDuration() {
    int seconds = 0;
    for (int i = 0; i < 4; i++)
      seconds += ((Integer)parts[i].getValue()).intValue() * UNIT[i];
    return seconds;
  }

  /** Shows seconds, or the minimum duration if that is more. */
  public void setDuration(int seconds) {
    seconds = Math.max(seconds, minDuration);
    setting = true;
    for (int i = 0; i < 4; i++)
      parts[i].setValue(Integer.valueOf(i == 0 ? Math.min(999, seconds / UNIT[0]) : seconds % UNIT[i - 1] / UNIT[i]));
    setting = false;
  }

  public int getMinDuration() {
    return minDuration;
  }

  /** Sets the least duration in seconds, raising the shown one to it if it is less. */
  public void setMinDuration(int seconds) {
    minDuration = seconds;
    if (getDuration() < seconds)
      setDuration(seconds);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0; i < 4; i++)
      parts[i].setEnabled(enabled);
  }

  /** Raises an entry below the minimum to the minimum. */
  public void stateChanged(ChangeEvent e) {
    if (!setting && getDuration() < minDuration)
      setDuration(minDuration);
  }
}
