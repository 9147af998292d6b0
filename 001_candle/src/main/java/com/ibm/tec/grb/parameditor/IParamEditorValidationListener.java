package com.ibm.tec.grb.parameditor;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;

/**
 * The IParamEditorValidationListener interface defines the methods called by the ParamEditor
 * to report whether its parameters are valid.
 * 
 */

public interface IParamEditorValidationListener
{
  /**
   * When multiple parameters are in error, the ParamEditor fires this event once
   * for each parameter in error. Validation listeners, for example,
   * use the <code>parameterIsInvalid</code> method to disable a save button and display
   * a list of parameters that are in error. If the last parameter to be changed is
   * valid (has corrected the error) then the ParamEditor will fire a <code>parametersAreValid</code> event.
   * So when this event is fired to validation listeners they should remove this parameter
   * from their display list, but additional parameters may be in error so no validation
   * listeners should enable save at this point.
   * 
   * @param p the IParam that is in error
   * 
   * @see com.ibm.tec.grb.parameditor.ParamEditor
   */
  void parameterIsInvalid(IParam p);
  
  /**
   * When no parameters are in error, the ParamEditor fires this event. Validation listeners enable
   * a save button and clear a list of parameters that are in error. <code>parameterIsInvalid</code>
   * will not be called in conjunction with this method.
   * 
   * @see com.ibm.tec.grb.parameditor.ParamEditor
   */
  void parametersAreValid();
}
