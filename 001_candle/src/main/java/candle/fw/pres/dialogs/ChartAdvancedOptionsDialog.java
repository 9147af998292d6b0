package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * Generic Chart Advanced Options Dialog.
 */
public abstract class ChartAdvancedOptionsDialog extends DialogAdapter
{
   /**
    * For Trace
    */
   private static Unit unit;

   /**
    * ResourceBundle to retrieve values from the properties file.
    */
   protected static Bundle bundle;
   
   /**
    * ResourceBundle to retrieve values from the message bundle.
    */
   protected static ResourceBundle msgBundle;
   
   /**
    * Flag indicating that this is for handling Threshold.
    */
   static final int THRESHOLD = 1;
   /**
    * Flag indicating that this is for handling Marker.
    */
   static final int MARKER = 2;
   
   
   /**
    * Static initializer.
    */
   static
   {
      unit = new Unit("ChartAdvancedOptionsDialog", "candle.fw.pres.dialogs", "1.3");
      bundle = KfwBundle.getBundle();
      msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
   }
   
   /**
    * The CPanel object tied to this dialog.
    */
   protected CPanel cPanel;
   
   /**
    * The data pool handed to the panel handler.
    */
   protected PBasedPanelDataPool thePool;
   
   /**
    * The state passed in.
    */
   protected MutablePBased state;
   
   /**
    * The CPanel id for serialization.
    */
   protected String panelID;
   
   /**
    * The CPanel's title.
    */
   protected String title;
   
   /**
    * The CPanel's status message.
    */
   protected String statusMsg;
   
   /**
    * Protected constructor, used by the subclasses.
    */
   protected ChartAdvancedOptionsDialog(Container owner, MutablePBased state, int type, String selectedItem, JCAxis selectedAxis)			
   {
      super(owner, true, 3,    true);
   
      final String strMethod = "ChartAdvancedOptionsDialog(Container,MutablePBased,int,String,String)";
      final Function fh = unit.entry(entryOf.Public, strMethod);
   
      this.state = state;
      // init CPanel and title/statusMsg based on type
      if (type == MARKER)
      {
         panelID = "panels/ChartMarkerOptionsPanel.ser"; 
         title = bundle.getString("KFWcp0331");
         statusMsg = bundle.getString("KFWcp0333");
      }
      else
      {
         panelID = "panels/ChartThresholdOptionsPanel.ser"; 
         title = bundle.getString("KFWcp0330");
         statusMsg = bundle.getString("KFWcp0332");
      }
      
      if (title != null)
      {
         setTitle(title);
      }
      if (statusMsg != null)
      {
         setStatus(statusMsg);
      }   

      setResizable(true);

      // set the cPanel to display the options
      cPanel = KfwBundle.getBundle().getPanel(panelID, false);
      if (cPanel != null)
      {
         CPanelHandler ph = cPanel.getClassHandler();
         // The handler must be a ChartAdvancedOptionsPanelHandler. State, item and axis are set
         // before updateComponentFromState so the fields load from them.
         if (ph != null)
         {
            ((ChartAdvancedOptionsPanelHandler)ph).setState(state);
            ((ChartAdvancedOptionsPanelHandler)ph).setSelectedItem(selectedItem);
            ((ChartAdvancedOptionsPanelHandler)ph).setSelectedAxis(selectedAxis);
            ((ChartAdvancedOptionsPanelHandler)ph).updateComponentFromState();
            ph.setData(thePool);
         }
      }
      
      if (cPanel != null)
      {
         getClientPane().add(cPanel, BorderLayout.CENTER);
      }
      
      // make sure the dialog is large enough to show all fields in all panels
      Toolkit t = dialog.getToolkit();
      Dimension d = t.getScreenSize();
      dialog.setSize(700, 380);
      int x = (d.width - getWindow().getSize().width)/2;
      int y = (d.height - getWindow().getSize().height)/2;
      dialog.setLocation(x, y);
      
      fh.exit();
   }

   /**
    * Process the OK button, it applies the changes and then closes the dialog.
    * 
    * @param e Event passed in.
    */
   public void editOK(EditEvent e)
   {
      final String strMethod = "editOK(EditEvent)";
      final Function fh = unit.entry(entryOf.Public, strMethod);

      // Apply must run before editCancel, which ends and closes the dialog.
      editApply(e);
      editCancel(e);
      
      fh.exit();
   }
   
   /**
    * Process unsaved changes.
    * 
    * @param e Event passed in.
    */
   public void editApply(EditEvent e)
   {
      final String strMethod = "editApply(EditEvent)";
      final Function fh = unit.entry(entryOf.Public, strMethod);

      // cPanel must be non-null here; cleanup sets it to null.
      CPanelHandler ph = cPanel.getClassHandler();
      if (ph != null)
      {
         ((ChartAdvancedOptionsPanelHandler)ph).updateStateFromComponent();
      }
      
      fh.exit();
   }
   
   /**
    * Process cancel. This just closes the dialog (therefore discarding any changes).
    * 
    * @param e Event passed in.
    */
   public void editCancel(EditEvent e)
   {
      final String strMethod = "editCancel(EditEvent)";
      final Function fh = unit.entry(entryOf.Public, strMethod);
      
      // Nothing is written to the state here, so panel edits since the last apply are dropped.
      end();
      close();
      
      fh.exit();
   }

   /**
    * Releases the panel and the references held by this dialog.
    */
   public void cleanup()
   {
      // The base class cleans up first, then the panel. The fields are cleared so the dialog holds
      // no references after cleanup.
      super.cleanup();
      if (cPanel != null)
      {
         cPanel.cleanup();
      }
      cPanel = null;
      thePool = null;
      state = null;
      panelID = null;
      title = null;
      statusMsg = null;
   }
 
   /**
    * Class to represent a Chart Threshold Advanced Options dialog.
    */   
   public static class ChartThresholdAdvancedOptionsDialog extends ChartAdvancedOptionsDialog
   {
      /**
       * Constructor
       * 
       * @param owner The parent of this dialog.
       * @param state The state that holds things like data.
       * @param selectedItem The selected item.
       */
      public ChartThresholdAdvancedOptionsDialog(Container owner, MutablePBased state, String selectedItem)
      {
         // Thresholds take no axis, so null is passed. The size set after this keeps the position
         // centered for the base 700x380 size.
         super(owner, state, THRESHOLD, selectedItem, null);
         // make sure the dialog is large enough to show all fields
         dialog.setSize(400, 380);
      }
   }
   
   /**
    * Class to represent a Chart Marker Advanced Options dialog.
    */
   public static class ChartMarkerAdvancedOptionsDialog extends ChartAdvancedOptionsDialog
   {
      /**
       * Constructor
       * 
       * @param owner The parent of this dialog.
       * @param state The state that holds things like data.
       * @param selectedItem The selected item.
       * @param selectedAxis The selected axis.
       */
      public ChartMarkerAdvancedOptionsDialog(Container owner, MutablePBased state, String selectedItem, JCAxis selectedAxis)
      {
         // Markers pass the selected axis on to the panel handler. The larger size set after this
         // keeps the base position.
         super(owner, state, MARKER, selectedItem, selectedAxis);
         // make sure the dialog is large enough to show all fields
         dialog.setSize(420, 520);
      }
   }
}

// eof
