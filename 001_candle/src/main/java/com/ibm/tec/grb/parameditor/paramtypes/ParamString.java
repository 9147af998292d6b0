/*
 * Holds a free-text parameter edited through a single text field whose document listener writes
 * the field text to the parameter on every insertion and removal. The same field serves as both
 * editor and display. Any text counts as valid, which leaves the required check to the base class.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class ParamString extends AbstractParam
{
   /** IBM copyright notice */
   public static final String copyright = JR_Globals.IBMCopyright;
  
   /** trace objects */
   static Unit unit=null;
   static {
      unit = new Unit("ParamString","com.ibm.tec.grb.parameditor.paramtypes", "1.19");
   }
  
   ////////////////////////////////////////////////////////////////
   //
   //  Properties
   //
   ////////////////////////////////////////////////////////////////
   private String currentValue_;

   ////////////////////////////////////////////////////////////////
   //
   //  Methods
   //
   ////////////////////////////////////////////////////////////////
   public ParamString()
  {
      Function f=null;
      
      f=unit.entry(entryOf.Public, "ParamString()");
        
        // use a common renderer for displaying a label or 
        // editing the value
        setParamRendererClass("com.ibm.tec.grb.parameditor.paramtypes.ParamString$DefaultRenderer");
      
      f.exit();
      
  }


   public void setValue(Object value)
   {
      // Null becomes the empty string, so after any setValue call getValue is non-null; before the
      // first call it returns null.
      if (value == null)
         value = "";
      
      currentValue_ = value.toString();
   }

   public Object getValue()
   {
      return currentValue_;
   }
   
   public void setValueFromString(String value) throws IllegalArgumentException
   {
      setValue(value);
   }
   
   /**
    * Is this parameter in a valid state?
    */
  public boolean currentValueIsValid()
  {
      // An empty value of a required parameter is rejected by the base class check, not here.
      return true;
  }
  
  
  private static class DefaultRenderer implements IParamRenderer
   {
      private IParam param_;
      private JTextField editor_;
      
      public DefaultRenderer()
      {
         Function f=null;
      
         f=unit.entry(entryOf.Public, "DefaultRenderer()");
        
          editor_ = new JTextField();
            
          editor_.getDocument().addDocumentListener(new DocumentListener() 
            {
                public void insertUpdate(javax.swing.event.DocumentEvent e) 
                {
                  // Every keystroke updates the parameter at once, which is why updateModel does
                  // nothing.
                  param_.setValue(editor_.getText());
                }
                public void removeUpdate(javax.swing.event.DocumentEvent e) 
                {
                    param_.setValue(editor_.getText());
                }
                public void changedUpdate(javax.swing.event.DocumentEvent e) 
                {
                }});
          
          f.exit();
      }
      
      /////////////////////////////////////////
      //
      // Implement the interface
      //
      /////////////////////////////////////////
      public JComponent getParamEditor()
      {
         Object obj = param_.getValue();
         String value = obj == null ? "" : obj.toString();
         // setText fires the document listener, which writes the same text back to the parameter.
         editor_.setText(value);
         
         return editor_;
      }

      public JComponent getParamRenderer()
      {
         // Display and editing share the same text field, refreshed from the value each time.
         return getParamEditor();
      }

      public IParam getParameter()
      {
          return param_;
      }

      public void cleanup()
      {
         Function f=null;
      
         f=unit.entry(entryOf.Public, "cleanup()");
         
         // Also makes the parameter drop its renderer; this renderer cannot be used afterwards.
         param_.cleanup();
         param_ = null;
         editor_ = null;
         
         f.exit();
      }

      public void setParameter(IParam param)
      {
         param_ = param;
      }

      public void updateModel()
      {
      }

      public boolean isValid()
      {
         return true;
      }
   }
}
