/*
 * Holds a parameter whose value is the shorthand of one item from a list of name/shorthand pairs,
 * and edits it through a combo box. When setParameter binds the renderer, it copies the list into
 * the combo box and shows each item's name translated through the resource bundle. From then on,
 * each selection writes the chosen shorthand back to the parameter. getParamEditor moves the
 * selection to match the stored shorthand before returning the combo box.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ParamEnum extends AbstractParam
{
   /** IBM copyright notice */
   public static final String copyright = JR_Globals.IBMCopyright;
  
   /** trace objects */
   static Unit unit=null;
   static {
      unit = new Unit("ParamEnum","com.ibm.tec.grb.parameditor.paramtypes", "1.16");
   }
  
   ////////////////////////////////////////////////////////////////
   //
   //  Properties
   //
   ////////////////////////////////////////////////////////////////
   public Vector allEnums_ = new Vector();
   
   private String currentValue_;

   ////////////////////////////////////////////////////////////////
   //
   //  Methods
   //
   ////////////////////////////////////////////////////////////////

   public ParamEnum()
   {
      Function f=null;
      
      f=unit.entry(entryOf.Public, "ParamEnum()");
        
        // use a common renderer for displaying a label or 
        // editing the value
        setParamRendererClass("com.ibm.tec.grb.parameditor.paramtypes.ParamEnum$DefaultRenderer");
      
      f.exit();
   }


   public void setValue(Object value)
   {
      // Any object is stored by its toString, so an Integer 3 becomes "3"; the value is not
      // checked against the items.
      if ( value == null)
        currentValue_ = null;
      else
        currentValue_ = value.toString();     
         
      return;
      
   }

   public Object getValue()
   {
      return currentValue_;
      
   }
   
   
   public void setValueFromString(String value) throws IllegalArgumentException
   {
      // Stored as given, including null.
      currentValue_ = value;
   }
   
   
   public void addEnum( String name, String shorthand)
   {
      // Duplicates are allowed; the first item added is the default that a required parameter gets
      // when it is bound to the renderer.
      EnumItem ei = new EnumItem( name, shorthand);
      allEnums_.add(ei);
   }
  
  
   public void removeAllEnumItems()
   {
      // Leaves the current value and any combo box already filled unchanged.
      allEnums_.clear();
   }

   
   /**
    * One choice: the name is the resource key of its display label, and the shorthand is the value
    * stored in the parameter.
    */
   public static class EnumItem
   {
      private String name_;
      private String shorthand_;
      
      public EnumItem(String name, String shorthand)
      {
         setName(name);
         setShorthand(shorthand);
      }
      
      public String getName()
      {
         return name_;
      }
      
      public void setName(String name)
      {
         name_ = name;
      }
      
      public String getShorthand()
      {
         return shorthand_;
      }
      
      public void setShorthand(String shorthand)
      {
         shorthand_ = shorthand;
      }
      
      public String toString()
      {
         return name_;
      }
   }
   
   
   /**
    * Is this parameter in a valid state?
    */
   public boolean currentValueIsValid() 
   {
      // Checks only that a required parameter has at least one item, not the value itself; a
      // required parameter with items H and L still passes with the value zzz.
      return  !isRequired() ||
      	      (allEnums_!= null && allEnums_.size()>0);
   }
   
   
   /**
    * A generic class for rendering/editing enums values
    **/
   public static class DefaultRenderer implements IParamRenderer
   {
      private JComboBox editor_;
      private IParam param_;
      private EditorEARS actionListener_;
      
      public DefaultRenderer()
      {
         editor_ = new JComboBox();
         // The listener is created here but attached only at the end of setParameter.
         actionListener_ = new EditorEARS();
      }
      
      /////////////////////////////////////////
      //
      // internal privates
      //
      /////////////////////////////////////////
      private void findAndSelectCurrentValue()
      {
         Function f=null;
      
         f=unit.entry(entryOf.Public, "findAndSelectCurrentValue()");
         
         Object item = param_.getValue();
         if ( item == null) {
            // A missing value selects the first item; once the listener is attached, this also
            // writes that item's shorthand to the parameter.
            editor_.setSelectedIndex(0);
            return;
         }
         
         String value = item.toString();
         
         // does the current item match?
         if (!((EnumLabelRenderer)editor_.getSelectedItem()).getEnumItem().getShorthand().equals(value) )
         {
            // we need to find the new enum value
            int count = editor_.getItemCount();
            for ( int i=0; i<count; i++)
            {
               EnumLabelRenderer elr = (EnumLabelRenderer) editor_.getItemAt(i);
               EnumItem ei = elr.getEnumItem();
            
               if ( ei.getShorthand().equals(value))
               {
                  editor_.setSelectedIndex(i);
                  break;
               }
            }
         }
         
         f.exit();
      }
    
      
      /////////////////////////////////////////
      //
      // Implement the interface
      //
      /////////////////////////////////////////
      public JComponent getParamEditor()
      {
         findAndSelectCurrentValue();
         
         return editor_;
      }

      public JComponent getParamRenderer()
      {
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
         
         editor_.removeActionListener(actionListener_);
         actionListener_ = null;
         
         // Also makes the parameter drop its renderer; this renderer cannot be used afterwards.
         param_.cleanup();
         param_ = null;
         editor_ = null;
         
         f.exit();
      }
      
      
      private class EnumLabelRenderer
      {
         private String label_;
         private EnumItem enumItem_;
         
         public EnumLabelRenderer(EnumItem enumItem)
         {
            enumItem_ = enumItem;
            
            // determine the keyed label for this enum
            ResourceBundle bundle = ResourceBundle.getBundle("candle.fw.resources.KfwBundle");
            // The item's name is the bundle key, so a name with no entry makes ResourceBundle
            // throw MissingResourceException while setParameter fills the combo box.
            label_ = bundle.getString(enumItem.getName());
         }
         
         public String toString()
         {
            // This text is what the combo box shows for the item.
            return label_;
         }
         
         public EnumItem getEnumItem()
         {
            return enumItem_;
         }
      }
      
      private class EditorEARS implements ActionListener
      {
         public void actionPerformed( java.awt.event.ActionEvent e)
         {
            JComboBox src = (JComboBox)e.getSource();
            EnumLabelRenderer label = (EnumLabelRenderer) src.getSelectedItem();
            EnumItem enumItem = label.getEnumItem();
            // Stores the shorthand, not the displayed label.
            getParameter().setValue(enumItem.getShorthand());
         }
      }

      public void setParameter(IParam param)
      {
         // The listener is added once the items are in, so the first item's selection on adding
         // does not overwrite the parameter's value.
         param_ = param;
         // The parameter must be a ParamEnum, since its item list is read directly.
         ParamEnum enumParam = (ParamEnum) param_;
            
         // setup the enum items
         int len = enumParam.allEnums_.size();
         for ( int i=0; i<len; i++)
         {
            EnumItem enumItem = (EnumItem)enumParam.allEnums_.elementAt(i);
            EnumLabelRenderer lr = new EnumLabelRenderer(enumItem);
            editor_.addItem(lr);
         }
            
            
         // a required enum without a value defaults to its first item
         if ( param.isRequired() ) {
             Object value = param.getValue();
             if ( value == null || value.toString().trim().equals("") )
             {
                // Needs at least one item here; firstElement throws NoSuchElementException on an
                // empty list.
                param.setValue(((EnumItem)enumParam.allEnums_.firstElement()).getShorthand());
             }
         }
         editor_.addActionListener(actionListener_);
      }

      public void updateModel() {
        
      }

      public boolean isValid() {
        return true;
      }
    }
}
