package com.ibm.tec.grb.parameditor;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A ParamEditor is a two column table for editing a list of IParam objects.
 * <p>
 * Objects created by this class create a ParamCellRenderer, a ParamCellEditor and a ParamLabelRenderer.
 * Each of these classes calls the methods
 * defined on the IParam interface to do their work.
 * <p>
 * When an edited parameter is invalid, ParamEditor fires an IParamEditorValidationListener event
 * on the invalid parameter. Once this value is corrected, ParamEditor
 * will fire a parametersAreValid event, OR another parameter in error event, corresponding to a
 * parameter still in error.
 * 
 * @see com.ibm.tec.grb.parameditor.IParamEditorValidationListener
 * @see com.ibm.tec.grb.parameditor.paramtypes.IParam
 * 
 *
 */
public class ParamEditor extends JTable implements TableModelListener
{
	private static final long serialVersionUID = 3721385971196646895L;

    public static final String copyright = JR_Globals.IBMCopyright;
    static Unit unit = null;

    private Vector rowsInError = new Vector();
    private String[] columnNames_ = null;


  static
  {
    unit = new Unit("ParamEditor", "com.ibm.tec.grb.parameditor", "1.16");
  }
  
	
  /**
	 * Basic constructor for building a two column table from the supplied column names.
	 * <p>
	 * The first column shows the parameter labels, the second the parameter editors.
	 *
	 */
  public ParamEditor(String[] columnNames)
  {
    Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "ParamEditor()");

    // columnNames must hold exactly two names. With any other count the model gets no columns, and
    // getColumn(0) in setNewModel fails.
    columnNames_ = columnNames;
    setNewModel();
    this.setRowHeight(18);
    traceFunction.exit();
  }


  private void setNewModel()
  {
    Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "setNewModel()");

    // disconnect from the model already attached
    getModel().removeTableModelListener(this);
      
    ParamTableModel tableModel_ = new ParamTableModel(columnNames_);
    setModel(tableModel_);
    // Renderers and the editor are attached after setModel, because setModel rebuilds the column
    // model and discards any columns set earlier.
    getColumnModel().getColumn(0).setCellRenderer(new ParamLabelRenderer());
    
    TableColumn tc = getColumnModel().getColumn(1);
    
  	ParamCellEditor cellEditor = new ParamCellEditor();
    tc.setCellEditor(cellEditor);
    
    tc.setCellRenderer(new ParamCellRenderer());
    
    traceFunction.exit();
  }

  /**
   * Validates every parameter, firing an invalid event for each one in error.
   * 
   * @return the error message from the failed validation, if any
   */
  public String validateEditor()
  {
  	Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "validateEditor()");

    String s = null;
    int rowCount = this.getRowCount();
    
    for (int i = 0; i < rowCount; i++)
    {
      // Every row must hold an IParam in column 1, otherwise the cast or the isValid call fails.
      IParam param = (IParam)this.getValueAt(i, 1);
      if (!param.isValid())
      {
      	fireParamInvalid(param);
        // Each failing row fires its own invalid event, but only the last failing row's message is
        // returned. The result is null when all rows are valid, and no valid event is fired here.
        s = param.getValidationErrorMessage();
      }
    }
    
    repaint();
    
    traceFunction.exitFunction(s);
    return s;
  }


  private class ParamTableModel extends DefaultTableModel
  {
		private static final long serialVersionUID = -7419000395876051074L;

		public boolean isCellEditable(int row, int column)
    {
      // Only the parameter column can be edited. The label column is display only.
      return (column == 1);
    }

    public ParamTableModel(String[] columnNames)
    {
    	Function traceFunction = null;
      traceFunction = unit.entry(entryOf.Public, "ParamTableModel()");

      if (columnNames.length==2)
      {
      	// two column models
        addColumn(columnNames[0]);
        addColumn(columnNames[1]);
      }
      else if (traceFunction.isTracing(classOf.Error))
      {
      	traceFunction.print("ERROR! ParamEditor was constructed without the correct number (2) of column names.");
      }

      traceFunction.exit();
    }
  }


  /**
   * Sets a list of IParam objects into the editor, replacing the current ones.
   * 
   */
  public void setParameters(IParam[] params)
  {
		Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "setParameters()");

    cleanupCurrentModel();
    
    ParamTableModel ptm = (ParamTableModel)getModel();
    
    for (int i = 0; i < params.length; i++)
    {
      // Column 0 is left null, because ParamLabelRenderer reads the label from the IParam in
      // column 1.
      ptm.addRow(new Object[] { null, params[i] });
    }
    traceFunction.exit();
  }
  
  
  public IParam[] getParameters()
  {
    ParamTableModel ptm = (ParamTableModel)getModel();
    int rowCount = ptm.getRowCount();
    IParam[] params = new IParam[rowCount];
    
    Vector v = ptm.getDataVector();
    Object r = null;
    
    for (int i = 0; i < rowCount; i++)
    {
      r = v.elementAt(i);
      // Each data row is a Vector whose element 1 is the IParam.
      params[i] = (IParam)((Vector)v.elementAt(i)).elementAt(1);
    }
    
    return params;
  }


  public void tableChanged(TableModelEvent event)
  {
    super.tableChanged(event);
    
    // reflect all errors on parameter edit and table refresh
    int columnNumber = event.getColumn();
    
    // Only updates to the parameter column are checked. Inserts, deletes and whole-table changes,
    // including rows added by setParameters, trigger no validation.
    if (columnNumber == 1 && event.getType() == TableModelEvent.UPDATE)                
    {
      int rowNumber = event.getFirstRow();
      // -1 is TableModelEvent.HEADER_ROW, which names no parameter.
      if (rowNumber != -1)
      {
        IParam param = (IParam)((ParamTableModel)event.getSource()).getValueAt(rowNumber, columnNumber);
        // An invalid parameter is recorded and announced. A valid one that clears the last
        // recorded error, or a valid one when nothing was recorded, fires parametersAreValid. A
        // valid one while other errors remain re-announces the first outstanding error, so
        // listeners keep save disabled.
        if (!param.isValid())
        {
          // update the row so we see the user's warning quickly and fire warning
          paintImmediately(this.getCellRect(rowNumber,0,true));
          fireParamInvalid(param);
          // Each invalid IParam is held at most once, matched by equals.
          if (!rowsInError.contains(param))
            rowsInError.add(param);
        }
        else
        {
          // the parameter is valid - see if it was previously invalid and the repaint
          // if it just became valid and fire validation control
          if (rowsInError.contains(param))
          {
            rowsInError.remove(param);
            // if there are no more rows in error, then fire valid event
            if (rowsInError.size() == 0)
              fireParametersValid();
            else
              fireParamInvalid((IParam)rowsInError.get(0));
          }
          else if (rowsInError.size() == 0)
          {
            // case of no previous errors, the parameter is valid - fire valid
            fireParametersValid();
          }
          else
            fireParamInvalid((IParam)rowsInError.get(0));
        }
      }
    }
  }

  
  private void fireParametersValid()
  {
    // Listeners are called in the order they were added.
    for (int i = 0; i < validationListeners_.size(); i++)
    {
      ((IParamEditorValidationListener)validationListeners_.get(i)).parametersAreValid();
    }
  }


  private void fireParamInvalid(IParam param)
  {
  	for (int i = 0; i < validationListeners_.size(); i++)
    {
      ((IParamEditorValidationListener)validationListeners_.get(i)).parameterIsInvalid(param);
    }
  }

  
  public void addValidationListener(IParamEditorValidationListener listener)
  {
  	validationListeners_.add(listener);
  }
  
  
  public void removeValidationListener(IParamEditorValidationListener listener)
  {
    validationListeners_.remove(listener);
  }
  
  
  Vector validationListeners_ = new Vector();

  public void cleanupCurrentModel()
  {
		Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "cleanupCurrentModel()");

    ParamTableModel ptm = (ParamTableModel)getModel();
    int rowCount = ptm.getRowCount();
    clearSelection();
    rowsInError.clear();
    for (int i = 0; i < rowCount; i++)
    {
      // Row 0 is always read, because each pass removes it and the remaining rows shift up. The
      // loop count is fixed before the loop, so every row is cleaned up before it is removed.
      IParam pi = (IParam)ptm.getValueAt(0, 1);
      pi.getRenderer().cleanup();
      ptm.removeRow(0);
    }
    traceFunction.exit();
  }
  

  /**
   * Informs all parameters to do what ever is necessary to update the real model with their changes.
   * 
   */
  public void performModelUpdate()
  {
		Function traceFunction = null;
    traceFunction = unit.entry(entryOf.Public, "performModelUpdate()");

    ParamTableModel ptm = (ParamTableModel)getModel();
    int rowCount = ptm.getRowCount();
    
    for (int i = 0; i < rowCount; i++)
    {
      IParam pi = (IParam)ptm.getValueAt(i, 1);
      // updateModel is called on every parameter, valid or not. Nothing here checks isValid.
      pi.updateModel();
    }
    traceFunction.exit();
  }
}
