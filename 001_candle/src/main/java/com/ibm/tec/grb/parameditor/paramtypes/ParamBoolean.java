/*
 * Holds a true/false parameter value and edits it through a two-item combo box whose first item
 * means true and whose second means false. Text input is converted by setValueFromString. The
 * combo box's action listener writes each selection straight back to the parameter, so updateModel
 * has nothing to do.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ParamBoolean extends AbstractParam 
{

    /** IBM copyright notice */
    public static final String copyright = JR_Globals.IBMCopyright;
  
    /** trace objects */
    static Unit unit=null;
    static {
        unit = new Unit("ParamBoolean","com.ibm.tec.grb.parameditor.paramtypes", "1.16");
    }
  
    ////////////////////////////////////////////////////////////////
    //
    //  Properties
    //
    ////////////////////////////////////////////////////////////////
    private Boolean currentValue_; 

    ////////////////////////////////////////////////////////////////
    //
    //  Methods
    //
    ////////////////////////////////////////////////////////////////

    public ParamBoolean() 
    {
      Function f=null;
      
      f=unit.entry(entryOf.Public, "ParamBoolean()");
        
        // use a common renderer for displaying a label or 
        // editing the value
        setParamRendererClass("com.ibm.tec.grb.parameditor.paramtypes.ParamBoolean$DefaultRenderer");
      
      f.exit();
        
    }


    public void setValue(Object value) 
    {
        // A Boolean is stored as is and a String is parsed; null and any other type are ignored,
        // leaving the previous value.
        if ( value instanceof Boolean)
            currentValue_ = (Boolean) value;
        else if ( value instanceof String) 
            setValueFromString((String)value);
    }

    public Object getValue() {
        return currentValue_;
    }

    public void setValueFromString(String value) throws IllegalArgumentException {

      Function f=null;
      
      f=unit.entry(entryOf.Public, "setValueFromString()");
      
      boolean b = false;
      
      // A single character gives true only for t or T, so "f" or "1" gives false; longer text
      // gives true only for true in any case, so "yes" gives false; empty text gives false.
      if (value.length() == 1)
      {
    	if (value.toLowerCase().equals("t") || value.toLowerCase().equals("true") )
                b = true;
      }
      else if ( value.length() > 1 )
      {
	      try {
	    	b = new Boolean(value).booleanValue();
	      }
          catch(Exception e) {
              if (f.isTracing(classOf.Error))
                  f.print(e, true);
          }
      }
      
      
      f.exit();
      
      // The result is always a Boolean, so this call takes the Boolean branch of setValue.
      setValue(new Boolean(b));
   
    }


    public boolean currentValueIsValid() 
    {
      // Any stored value passes, null included; a required parameter with no value is caught by
      // the base class check instead.
      return true; 
    }

   
    /**
     * A generic class for rendering/editing boolean values
     **/
    public static class DefaultRenderer implements IParamRenderer
    {
        
        private JComboBox editor_;
        private IParam param_;
        private EditorEARS actionListener_;
      
        public DefaultRenderer()
        {
           Function f=null;
      
           f=unit.entry(entryOf.Public, "DefaultRenderer()");
        
            // Item order matters: index 0 holds the true label and index 1 the false label, with
            // texts from TRUE_TEXT and FALSE_TEXT.
            editor_ = new JComboBox();
            ResourceBundle bundle = ResourceBundle.getBundle("candle.fw.resources.KfwBundle");
            String trueStr = bundle.getString("TRUE_TEXT");
            String falseStr = bundle.getString("FALSE_TEXT");
            editor_.addItem(trueStr);
            editor_.addItem(falseStr);
            actionListener_ = new EditorEARS();
            // The listener is added after both items, so the automatic selection of the first
            // added item does not reach it while no parameter is set yet.
            editor_.addActionListener(actionListener_);
            
           f.exit();
        }
                
    
        public JComponent getParamEditor() 
        {
           Boolean b = (Boolean) param_.getValue();
           // Null and false both select index 1; selecting fires the action listener, so a null
           // value is written back as false once the editor is requested.
           editor_.setSelectedIndex( Boolean.TRUE.equals(b) ? 0 : 1);
           
           return editor_;
        }


        /**
         * Display and editing share the same combo box.
         */
        public JComponent getParamRenderer() 
        {
            return getParamEditor();
        }


        public IParam getParameter() {
            return param_;
        }


    
        public void cleanup() 
        {
           Function f=null;
      
           f=unit.entry(entryOf.Public, "cleanup()");
            
            editor_.removeActionListener(actionListener_);
            actionListener_ = null;
            
            // Also makes the parameter drop its renderer; this renderer cannot be used afterwards.
            param_.cleanup();
            param_ = null;
            editor_ = null;

 	    f.exit();
        }
      
        private class EditorEARS implements ActionListener
        {
            public void actionPerformed( java.awt.event.ActionEvent e) 
            {
                JComboBox src = (JComboBox)e.getSource();
                // Index 0 is the true item, so the value follows the selected index
                // rather than the label text.
                getParameter().setValue(Boolean.valueOf(src.getSelectedIndex() == 0));
            }
        }


        public void setParameter(IParam param) {
            param_ = param;
        }


        /**
         * Nothing to do, since each selection is already written to the parameter.
         */
        public void updateModel() {
        }


        public boolean isValid() {
            return true;
        }
    }
}
