/*
 * Provides the shared state of an editable parameter: a required flag, a label looked up lazily
 * from a resource bundle, a validation error message, and a renderer created by reflection from a
 * class name that each subclass sets in its constructor. Subclasses store and check the value
 * itself. isValid chains the required check, the subclass check and the renderer's own check.
 * getRenderer needs a loadable renderer class name to have been set before it is called.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.util.ResourceBundle;

public abstract class AbstractParam implements IParam {

   /** IBM copyright */
   public static final String copyright = JR_Globals.IBMCopyright;
  
   /** trace objects */
   static Unit unit=null;
   static {
      unit = new Unit("AbstractParam","com.ibm.tec.grb.parameditor.paramtypes", "1.9");
   }
  
   ////////////////////////////////////////////////////////////////
   //
   //  Properties
   //
   ////////////////////////////////////////////////////////////////
    private boolean isRequired_;
    private ResourceBundle bundle_;
    private IParamRenderer renderer_;
    private String shorthand_;
    private String labelKey_;
    private String label_;
    private String errMessage_;
    /**
     * Binary class name of the renderer, so a nested class uses a dollar sign, for example
     * ParamBoolean$DefaultRenderer; it is loaded only on the first getRenderer call.
     */
    private String rendererClass_;

   ////////////////////////////////////////////////////////////////
   //
   //  Methods
   //
   ////////////////////////////////////////////////////////////////
   private boolean checkForRequiredValue() 
   {
      Function f = null;

     f = unit.entry(entryOf.Public, "checkForRequiredValue()");

      boolean valid = true;
      if (isRequired()) {
	  String value = getValueAsString();
	  // Whitespace-only text counts as missing, so "  " fails; a null value already arrives here
	  // as an empty string from getValueAsString.
	  if (value == null || value.trim().equals("")) {
	      // The message is formatted with the label as its only argument; when the parameter is
	      // not required, the previous message is left as it was and true is returned.
	      setValidationErrorMessage(FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("MCS_PARAMETER_REQUIRED"),
							     new Object[] { getLabel() } ));
	      valid = false;
	  } else {
	      setValidationErrorMessage("");
	  }
      }

      f.exitFunction(valid);
      return valid;
   }


    public void cleanup() {
      renderer_ = null;
   }


    public abstract boolean currentValueIsValid();

    public String getLabel() {
      // Looked up once from the bundle by the label key and then cached, so a later setLabelKey
      // call does not change the returned label.
      if ( label_ == null)
        label_ = getBundle().getString(labelKey_);
      
      return label_;
   }

    public IParamRenderer getRenderer() {
      Function f=null;
      
      f=unit.entry(entryOf.Public, "getRenderer()");
      
      if ( renderer_ == null)
      {
         try
         {
            // The renderer class needs a public no-argument constructor, and the new renderer is
            // linked back to this parameter. If loading or creating fails, the error is traced,
            // null is returned, and the next call tries again.
            renderer_ = (IParamRenderer) AbstractParam.class.getClassLoader().loadClass(rendererClass_).newInstance();
            renderer_.setParameter(this);
         }
         catch( InstantiationException ie)
         {
            if ( f.isTracing(classOf.Error))
               f.print(ie, true);
         }
         catch( IllegalAccessException iae)
         {
            if ( f.isTracing(classOf.Error))
               f.print(iae, true);
         }
         catch( ClassNotFoundException cnfe)
         {
            if ( f.isTracing(classOf.Error))
               f.print(cnfe, true);
         }
      }
      
      f.exit();
      
      return renderer_;
   }

    public String getShorthand() {
      return shorthand_;
   }

    public String getValidationErrorMessage() {
      return errMessage_;
   }

    public abstract Object getValue();

    public String getValueAsString() {
      String stringValue;
      Object value = getValue();
      if(value == null)
      {
        stringValue = "";
      }
      else
      {
        stringValue = value.toString();
      }
      
      return stringValue;
   }

    public boolean isRequired() {
      return isRequired_;
   }

    public boolean isValid() {
      // Evaluation stops at the first false in this order, so the required check, which also sets
      // the error message, runs first; the renderer is created here if it does not exist yet.
      boolean valid = checkForRequiredValue() && currentValueIsValid() && getRenderer().isValid();

      return valid;
   }

    public abstract void setValueFromString(String value) throws IllegalArgumentException;
    public void setIsRequired(boolean required) {
      isRequired_ = required;
   }

    public void setLabelKey(String key) {
      labelKey_ = key;
   }

    public void setParamRendererClass(String rendererClass) {
      rendererClass_ = rendererClass;
   }

    public void setShorthand(String shorthand) {
      shorthand_  =shorthand;
   }

    public void setValidationErrorMessage(String error) {
      errMessage_ = error;
   }

    public abstract void setValue(Object value);
    
    public void updateModel() {
      Function f=null;
      
      f=unit.entry(entryOf.Public, "updateModel()");
      
      // Forwards only to a renderer that already exists; this does not create one.
      if ( renderer_ != null)
         renderer_.updateModel();
         
      f.exit();
   }
   
   public ResourceBundle getBundle(){
   	if(bundle_==null){
   		bundle_=ResourceBundle.getBundle("candle.fw.resources.KfwBundle");
   	}
   	return bundle_;
   }
}
