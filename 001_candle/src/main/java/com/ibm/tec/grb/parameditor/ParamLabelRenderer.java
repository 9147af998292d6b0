package com.ibm.tec.grb.parameditor;

import candle.kjr.JR_Globals;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The ParamLabelRenderer is the table cell renderering component for column zero (0)
 * For a IParam object it simply returns the label for that object, marking required parameters.
 * <p>
 * In reality, a single label object is created and pre-initialized and is Set with
 * the appropriate text per parameter.
 * 
 * @see com.ibm.tec.grb.parameditor.ParamEditor
 * @see com.ibm.tec.grb.parameditor.paramtypes.IParam
 *
 */

public class ParamLabelRenderer implements TableCellRenderer
{
  public static final String copyright = JR_Globals.IBMCopyright;

  private JLabel label_;
  private static Color REQ_PARAM_COLOR = new Color(255, 255, 213);
  private static Font REQ_PARAM_FONT = new Font("Dialog", Font.BOLD, 12); //$NON-NLS-1$
  private static Font NON_REQ_PARAM_FONT = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$
  
  private static String REQ_PARAM_PREFIX="* ";//$NON-NLS-1$

  public ParamLabelRenderer()
  {
    // One label is reused for every row. updateLabel must set font, text and background every
    // time, otherwise one row's settings would carry over to the next.
    label_ = new JLabel();
    // JLabel is not opaque by default, and without this the required-parameter background colour
    // would not be painted.
    label_.setOpaque(true);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The label comes from the IParam in column 1, because the value stored in column 0 is null.
    IParam param = (IParam)table.getValueAt(row, 1);
    updateLabel(param);
    // Selection and focus are ignored, so the label column never shows a highlight.
    return label_;
  }
  

  private void updateLabel(IParam param)
  {
    String paramName = param.getLabel();
    
    label_.setFont((param.isRequired())?REQ_PARAM_FONT:NON_REQ_PARAM_FONT);
    label_.setText((param.isRequired())?REQ_PARAM_PREFIX + paramName: paramName);
    label_.setBackground((param.isRequired())?REQ_PARAM_COLOR: Color.WHITE);
  }
}
