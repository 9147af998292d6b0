package candle.kjr.panel;

import candle.kjr.JR_Globals;

import javax.swing.JComponent;

/**
 * Makes the components of one kind that a panel layout names, for kinds that are not Swing or
 * candle.kjr.swing classes. A handler registers it in beforePanelBuilt with CPanelDialog.add.
 */
public abstract class CPanelComponentProducer {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /** The kind this producer makes. */
  protected String name;

  /**
   * The component for node.
   * @param print the flag the panel was asked for with (Bundle.getPanel)
   * @param panel the panel being built
   */
  public abstract JComponent build(CPanelTreeNode node, CPanelDialog dialog, boolean print, CPanel panel);
}
