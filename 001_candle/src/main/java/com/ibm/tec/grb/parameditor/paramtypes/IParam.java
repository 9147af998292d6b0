/*
 * Defines the contract for an editable parameter: its value as an object or a string, a required
 * flag, a label resolved through a resource bundle, validation with an error message, and a
 * renderer that edits the value.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;

import java.util.ResourceBundle;

public interface IParam {

	/** IBM copyright notice */
	public static final String copyright = JR_Globals.IBMCopyright;

	public void cleanup();

	public String getLabel();

	public IParamRenderer getRenderer();

	public String getShorthand();

	public String getValidationErrorMessage();

	public Object getValue();

	public String getValueAsString();

	public boolean isRequired();

	public boolean isValid();

	public void setValueFromString(String value) throws IllegalArgumentException;

	public void setIsRequired(boolean required);

	public void setLabelKey(String key);

	public void setParamRendererClass(String rendererClass);

	/**
	 * Sets the shorthand for this parameter.
	 */
	public void setShorthand(String shorthand);

	public void setValidationErrorMessage(String error);

	public void setValue(Object value);

	public void updateModel();
	
	public ResourceBundle getBundle();
}
