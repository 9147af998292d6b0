package com.ibm.tec.grb.parameditor;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * The ParamCellEditor is the generic cell editor for the TableCellEditor component sited on
 * column#1 on the table to be edited by the ParamEditor
 * <p>
 * It works by listening for the editor component (provided by IParam) to lose focus.
 * When focus is lost from the component, the editor stops editing and returns to rendering.
 * 
 * @see com.ibm.tec.grb.parameditor.ParamEditor
 * @see com.ibm.tec.grb.parameditor.paramtypes.IParam
 *
 */
public class ParamCellEditor implements TableCellEditor, FocusListener
{
  public static final String copyright = JR_Globals.IBMCopyright;

  static Unit unit = null;

  private ArrayList cellEditorListeners_ = new ArrayList();
  private IParam param_;
  
  static
  {
    unit = new Unit("ParamCellEditor", "com.ibm.tec.grb.parameditor", "1.4");
  }


  /**
   * Obtain a cell editor for the supplied table location. Works by fetching the IParam class
   * at the location and invoking it's parameter specific renderers.
   *
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "getTableCellEditorComponent()");

    Component c = null;
    // A value that is not an IParam gets no editor component, and null is returned.
    if (value instanceof IParam)
    {
      // The IParam itself is kept and handed back by getCellEditorValue. The table therefore
      // receives the same object, which holds its own edited state.
      param_ = (IParam)value;
      c = param_.getRenderer().getParamEditor();
      // A focus listener is added on every call and is never removed in this class. Losing focus
      // ends the edit.
      c.addFocusListener(this);
    }

    traceFunction.exit();
    return c;
  }


  /* (non-Javadoc)
   * @see javax.swing.CellEditor#getCellEditorValue()
   */ 
  public Object getCellEditorValue()
  {
    return param_;
  }

 
  /* (non-Javadoc)
   * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
   */  
  public boolean isCellEditable(EventObject event)
  {
    return true;
  }
 
 
  /* (non-Javadoc)
   * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
   */  
  public boolean shouldSelectCell(EventObject event)
  {
    return true;
  }

 
  /* (non-Javadoc)
   * @see javax.swing.CellEditor#stopCellEditing()
   */  
  public boolean stopCellEditing()
  {
	  Function traceFunction = null;
	  traceFunction = unit.entry(entryOf.Public, "stopCellEditing()");

	  // Listeners are copied to an array first, so a listener that removes itself during the
	  // callback does not disturb this loop.
	  Object[] enums = cellEditorListeners_.toArray();
    for (int i = 0; i < enums.length; i++)
    {
      CellEditorListener cel = (CellEditorListener)enums[i];
      cel.editingStopped(new ChangeEvent(this));
    }
    
    traceFunction.exit();
    // Editing is never refused, even for an invalid value. Validity is checked afterwards by
    // ParamEditor when the table reports the change.
    return true;
  }


  /* (non-Javadoc)
   * @see javax.swing.CellEditor#cancelCellEditing()
   */  
  public void cancelCellEditing()
  {
	  Function traceFunction = null;
	  traceFunction = unit.entry(entryOf.Public, "cancelCellEditing()");

	  Object[] enums = cellEditorListeners_.toArray();
    for (int i = 0; i < enums.length; i++)
    {
      CellEditorListener cel = (CellEditorListener)enums[i];
      cel.editingCanceled(new ChangeEvent(this));
    }

    traceFunction.exit();
  }

 
  /* (non-Javadoc)
   * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
   */  
  public void addCellEditorListener(CellEditorListener l)
  {
    cellEditorListeners_.add(l);
  }


  /* (non-Javadoc)
   * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
   */  
  public void removeCellEditorListener(CellEditorListener l)
  {
    cellEditorListeners_.remove(l);
  }


  public void clearCellEditorListeners()
  {
    cellEditorListeners_.clear();
  }
  
  public void focusGained(FocusEvent event)
  {
  }


  public void focusLost(FocusEvent event)
  {
    // Losing focus commits the edit rather than cancelling it.
    stopCellEditing();
  }
}
