package candle.kjr.util;

import candle.kjr.JR_Globals;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Colors shared by the program's panels and charts. Dialog colors follow the installed look and
 * feel.
 */
public class Colors {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** Background of dialogs and of text areas shown as plain dialog text. */
  public static Color dialogBackground() {
    return UIManager.getColor("Panel.background");
  }

  /** Title color of titled borders. */
  public static Color borderTextForeground() {
    return UIManager.getColor("TitledBorder.titleColor");
  }

  /** Line color of chart grids. */
  public static Color chartGrid() {
    return Color.lightGray;
  }

  /** Line color of a chart's current-time marker. */
  public static Color chartMarker() {
    return Color.red;
  }
}
