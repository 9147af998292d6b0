package candle.kjr.util;

import candle.kjr.JR_Globals;

import com.objectspace.jgl.BinaryPredicate;

import java.awt.Color;
import java.util.BitSet;

import javax.swing.ImageIcon;

/**
 * A state a situation or event can raise (Critical, Warning, ...): its id, shown name, colors,
 * severity level, overlay image, and the sets of states it belongs to.
 */
public class Threshold {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** The set of states that users defined. */
  public static final BitSet USER_DEFINED_SET = set(1);

  /** The set of states of forwarded (TEC) events. */
  public static final BitSet TEC_EVENTS_SET = set(2);

  private String id;
  private String name;
  private Color background;
  private Color foreground;
  private Integer severity;
  private ImageIcon filterImage;
  private BitSet supportFlag;

  /** A state of no set whose id is its name. */
  public Threshold(String name, Color background, Color foreground, int severity, ImageIcon filterImage) {
    this(name, name, background, foreground, severity, filterImage, new BitSet());
  }

  /** @param supportFlag the sets (such as TEC_EVENTS_SET) the state belongs to */
  public Threshold(String id, String name, Color background, Color foreground, int severity,
                   ImageIcon filterImage, BitSet supportFlag) {
    this.id = id;
    this.name = name;
    this.background = background;
    this.foreground = foreground;
    this.severity = Integer.valueOf(severity);
    this.filterImage = filterImage;
    this.supportFlag = supportFlag;
  }

  private static BitSet set(int bit) {
    BitSet b = new BitSet();
    b.set(bit);
    return b;
  }

  public String id() {return id;}

  public String name() {return name;}

  public Color backgroundColor() {return background;}

  public Color foregroundColor() {return foreground;}

  public Integer severityLevel() {return severity;}

  /** The image laid over icons of objects in this state, or null. */
  public ImageIcon filterImage() {return filterImage;}

  /** The sets the state belongs to; callers clone it before changing it. */
  public BitSet getSuportFlag() {return supportFlag;}

  /** The id by which a state chosen in a ColorComboBox is stored, as in sound records. */
  public String getIdForColorCombo() {return id;}

  public String toString() {return name;}

  /** Orders states by severity, the most severe first. */
  public static class ThresholdSeverityGreaterPredicate implements BinaryPredicate {
    public boolean execute(Object first, Object second) {
      return ((Threshold)first).severity.intValue() > ((Threshold)second).severity.intValue();
    }
  }
}
