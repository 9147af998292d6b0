/*
 * Holds a whole-number parameter, by default restricted to values above zero, and edits it through
 * a text field whose document rejects any insertion that does not leave a parseable integer.
 * Accepted insertions and all removals write the field text to the parameter. A separate label
 * shows the value, with a red border when the parameter is invalid.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ParamInteger extends AbstractParam
{
   /** IBM copyright notice */
   public static final String copyright = JR_Globals.IBMCopyright;
  
   /** trace objects */
   static Unit unit=null;
   static {
      unit = new Unit("ParamInteger","com.ibm.tec.grb.parameditor.paramtypes", "1.17");
   }
  
   ////////////////////////////////////////////////////////////////
   //
   //  Properties
   //
   ////////////////////////////////////////////////////////////////
   private boolean isPositive_;
   private Integer currentValue_;
   
   ////////////////////////////////////////////////////////////////
   //
   //  Methods
   //
   ////////////////////////////////////////////////////////////////
   public ParamInteger()
   {
      this(true);
   }
   
   public ParamInteger(boolean positive)
   {
      Function f=null;
      
      f=unit.entry(entryOf.Public, "ParamInteger()");
        
        // use a common renderer for displaying a label or 
        // editing the value
        setParamRendererClass("com.ibm.tec.grb.parameditor.paramtypes.ParamInteger$DefaultRenderer");
      
        setIsPositive(positive);
      
      f.exit();
   }

   public void setValue(Object value)
   {
      if ( value  != null) {
          // Text is parsed, so "42" gives 42 while "4.2", " 42" or "" give null; an Integer is
          // stored as is; null and any other type clear the value.
          if ( value instanceof String) {
              try {
                  currentValue_ = new Integer(value.toString());
              }
              catch( NumberFormatException nfe) {
                  currentValue_ = null;
              }
          }
          else if (value instanceof Integer)
          {
              currentValue_ = (Integer) value;
          }
          else  {
              currentValue_ = null;
          }
      }
      else {
         currentValue_ = null;
      }
   }

   public boolean isPositive()
   {
      return isPositive_;
   }
   
   public Object getValue()
   {
      Object result = null;
      
      if ( currentValue_ != null && !currentValue_.toString().trim().equals("")) {
            // Returns a new Integer equal to the stored one, or null.
            result = new Integer(currentValue_.toString());
        }
      
      return result;
   }
   
   public void setValueFromString(String value) throws IllegalArgumentException
   {
      setValue(value);
   }
   
   public void setIsPositive(boolean positive)
   {
      isPositive_ = positive;
   }
   
   /**
    * Is this parameter in a valid state?
    */
   public boolean currentValueIsValid() 
   {
    // A missing value is invalid even when the parameter is not required; in positive mode 0 also
    // fails, while -3 passes when positive mode is off.
    boolean valid = (getValue() != null);
    
    
    if ( isPositive_ && valid) {
        valid = ((Integer)getValue()).intValue()  > 0;
    }

    return valid;
   }
   
   /**
    * A generic class for rendering/editing integer values
    **/
   public static class DefaultRenderer implements IParamRenderer
   {
      private JTextField editor_;
      private JLabel renderer_;
      private IParam param_;
      
      public DefaultRenderer()
      {
         Function f=null;
      
          f=unit.entry(entryOf.Public, "DefaultRenderer()");
        
          editor_ = new JTextField();
          // The listener below is added after this call, so it is attached to the integer document
          // rather than the field's default one.
          editor_.setDocument(new IntegerDocument());  //install special
          
            editor_.getDocument().addDocumentListener(new DocumentListener() 
            {
                public void insertUpdate(javax.swing.event.DocumentEvent e) 
                {
                }
                // Insertions are handled inside IntegerDocument; removals, including its rollback
                // of rejected text, write the remaining text here, and empty text clears the
                // value.
                public void removeUpdate(javax.swing.event.DocumentEvent e) 
                {
                    param_.setValue(editor_.getText());
                }
                public void changedUpdate(javax.swing.event.DocumentEvent e) 
                {
                }});

          renderer_ = new JLabel();
          // The empty border is as wide as the 2-pixel red border used for invalid values, so the
          // label keeps the same insets in both states.
          renderer_.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
             
          f.exit();
      }
         
      /////////////////////////////////////////
      //
      // Implement the interface
      //
      /////////////////////////////////////////
      public JComponent getParamEditor()
      {
         Integer value = (Integer) param_.getValue();
          // setText replaces the content by a removal and an insertion, both of which write the
          // text back to the parameter.
          editor_.setText(value == null ? "" : value.toString());
         
         return editor_;
      }

      public JComponent getParamRenderer()
      {
          if ( param_ != null )
         {
            Object obj = param_.getValue();
            String value = obj == null ? "" : obj.toString();
            renderer_.setText(value);
         }
         // This runs the full validation chain, so the required check may also update the
         // parameter's error message.
         if ( param_.isValid() )
         {
            renderer_.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
         }
         else
         {
            renderer_.setBorder(BorderFactory.createLineBorder(Color.red, 2));
         }
        
         renderer_.invalidate();
         
         return renderer_;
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
         renderer_ = null;
         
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
      
      private class IntegerDocument extends PlainDocument 
      {
        public void insertString(int offset, String str,
                                 AttributeSet attr) throws BadLocationException 
        {
            // The text is inserted first and the whole result is then checked; for example, typing
            // a after 12 gives 12a, which fails and is removed again, and 2147483648 fails because
            // it overflows int.
            super.insertString(offset, str, attr);
                        
            // In non-positive mode, a minus typed into an empty field is kept without changing the
            // value, so a negative number can be started; the parameter must be a ParamInteger.
            if ( !((ParamInteger)param_).isPositive() &&
                  offset==0 && str.equals("-") && getLength()==1 ) 
            {
                // valid
            }
            else 
            {
                try {
                    Integer.parseInt(editor_.getText());
                    param_.setValue(editor_.getText());
                }
                catch( NumberFormatException nfe) {
                    // Removes only the characters just inserted, restoring the previous text.
                    remove(offset, str.length());
                }
            }
            
        }
      }

    }
}
