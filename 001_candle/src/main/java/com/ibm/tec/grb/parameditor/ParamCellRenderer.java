package com.ibm.tec.grb.parameditor;

import candle.kjr.JR_Globals;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The ParamCellRenderer is the generic cell rendering component for the TableCellRenderer
 * component sited on column#1 on the table to be edited by the ParamEditor
 * <p>
 * When rendering the component, a cast is made of the value at row,column to an instance
 * of the IParam interface which provides a component.
 * The raw JComponent is passed to the table.
 * <p>
 * This approach means that no special rendering capabilities are needed from any of the components.
 * All they need to do is render themselves.
 * 
 * @see com.ibm.tec.grb.parameditor.ParamEditor
 * @see com.ibm.tec.grb.parameditor.paramtypes.IParam
 *
 */
public class ParamCellRenderer implements TableCellRenderer
{
  public static final String copyright = JR_Globals.IBMCopyright;

  /**
   * The component comes straight from the parameter's renderer and is returned as is. A null
   * value, or one that is not an IParam, gets null. The table is not used here to style the
   * component.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    JComponent bean = null;

    if (value != null)
    {
      if (value instanceof IParam)
      {  
        IParam param = (IParam) value;
        bean = param.getRenderer().getParamRenderer();
      }
    }
    
    return bean;
  }
}
