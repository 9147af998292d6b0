package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 *
 * <b>Purpose:<b>
 * <ul>
 *    <li>This class displays the <b>View->Between</b> dialog for the Browser.
 * </ul>
 *
 */

public class BetweenDialog extends JDialog
							implements DocumentListener, ActionListener
{
   public static final String IBMCopyright = FW_Globals.IBMCopyright;
   
    private boolean _ok;
    private boolean _help;
    
    private JTextField start;
    private JTextField end;
    private JCheckBox excl;
   
    private JButton ok;
    private JButton cancel;
    private JButton help;

   /**
    * Creates the Between dialog.
    *
    */
   BetweenDialog(Frame parent, String buttons, JComponent invoker)
   {
      super(parent, true);
      
      setTitle(ResString.getString("BETWEEN_DLG_TITLE"));
      setModal(true);
      setResizable(false);
      JPanel dcp = new JPanel();
      dcp.setLayout(new BoxLayout(dcp, BoxLayout.Y_AXIS));
      
      // Text fields panel
      JPanel pFields = new JPanel(new GridBagLayout());
      JLabel lblstart = new JLabel(ResString.getString("BETWEEN_DLG_START"));		
      JLabel lblend = new JLabel(ResString.getString("BETWEEN_DLG_END"));
      start = new JTextField("", 9);
      end = new JTextField("", 9);
      excl = new JCheckBox(ResString.getString("BETWEEN_DLG_EXCL"));
      excl.setSelected(false);
      
      // Parse the values from the buttons string
      int i = buttons.indexOf(',');
      // The text is read as start,end,exclusive. With no comma at all, both fields stay blank,
      // even when a number is present.
      if (i < 0)
      {
         // Neither value specified
      }
      else
      {
         // At least the start value is specified, so try to parse it
         NumberFormat nf = NumberFormat.getNumberInstance();
         nf.setMaximumFractionDigits(340); // every digit of the stored value is shown
         // Stored text uses US formatting without grouping, which Double.valueOf reads, and it is
         // shown in the default locale. For example "1234.5" shows as "1,234.5" under a US locale.
         // The start part must be a number Double.valueOf accepts, since its exception is not
         // caught here.
         String temp = nf.format(Double.valueOf(buttons.substring(0, i)));
         start.setText(temp);
         
         // With only one comma, as in "5,", end copies start and exclusive is cleared. OK then
         // rejects the equal pair until the end value is changed.
         int j = buttons.indexOf(',', i + 1);
         if (j < 0)
         {
            // No end value
            end.setText(start.getText());
            excl.setSelected(false);
         }
         else
         {
            // Both start and end should be specified
            temp = nf.format(Double.valueOf(buttons.substring(i + 1, j)));
            end.setText(temp);
            temp = buttons.substring(j + 1);
            // Only an exact "1" selects exclusive. "0", empty or any other text leaves it cleared.
            excl.setSelected(temp.equals("1"));
         }
      }
      
      // Listeners are attached after the fields are filled, so the initial text does not run
      // validateField.
      start.getDocument().addDocumentListener(this);
      end.getDocument().addDocumentListener(this);
      Bundle kfw = KfwBundle.getBundle();

      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
   
      // Add the OK button
      ok = new JButton(ResString.getString("OK"));
      ok.addActionListener(this);
   
      //Add Cancel
      cancel = new JButton(ResString.getString("CANCEL"));
      cancel.addActionListener(this);
      
      // Add Help
      help = new JButton(ResString.getString("HELP"));
      help.setMnemonic(kfw.getMnemonic("KFWv0004"));
      help.addActionListener(this);
   
      p.add(Box.createHorizontalGlue());
      p.add(ok);
      p.add(Box.createHorizontalStrut(5));
      p.add(cancel);
      p.add(Box.createHorizontalStrut(2));
      p.add(help);
      p.add(Box.createHorizontalStrut(2));
   
     GridBagConstraints cons = new GridBagConstraints();
     cons.anchor = GridBagConstraints.WEST;
     cons.fill = GridBagConstraints.NONE;
     cons.insets = new Insets(2, 2, 2, 2);
  
     // Add the start and end labels in the first row
     cons.gridy = 0;
     cons.gridx = 0;
     pFields.add(lblstart,cons);
     
     cons.gridx = 1;
     pFields.add(lblend,cons);
  
     // Add the text fields in the second row
     cons.fill = GridBagConstraints.HORIZONTAL;
     cons.weightx = 1.0;
     cons.gridy = 1;
     cons.gridx = 0;
     pFields.add(start, cons);
     
     cons.gridx = 1;
     pFields.add(end, cons);
   
     JPanel pAllFields = new JPanel();
     pAllFields.setLayout(new BoxLayout(pAllFields, BoxLayout.X_AXIS));
     pAllFields.add(pFields);
     pAllFields.add(Box.createHorizontalGlue());
     
     dcp.add(pAllFields);
     
     JPanel pNumFields = new JPanel();
     pNumFields.setLayout(new BoxLayout(pNumFields, BoxLayout.X_AXIS));
     pNumFields.add(Box.createHorizontalStrut(2));
     pNumFields.add(excl);
     pNumFields.add(Box.createHorizontalGlue());
     dcp.add(pNumFields);
     
     dcp.add(Box.createVerticalStrut(5));
     dcp.add(p);
   
     getContentPane().add(dcp, BorderLayout.CENTER);
     // Packing first gives the laid-out size that the placement below passes to
     // getSuitableLocation.
     pack();
   
     // Get the dialog size and figure out where to put it.
     int h = invoker.getBounds().height;
     // Places the dialog just below the invoker. getLocationOnScreen needs the invoker to be
     // showing, or it throws IllegalComponentStateException.
     Point ozp = new Point(invoker.getLocationOnScreen());
     ozp.y += h;
     Point dp = FW_Utility.getSuitableLocation(ozp, this.getSize(), null);	
     setLocation(dp);
   }
   
   /**
    * This method displays the dialog.
    *
    * @param show If true, display the dialog.
    */
   public void showDialog(boolean show)
   {
      // On this modal dialog setVisible(true) blocks until dispose(), so okPressed() and getText()
      // are read after it returns.
      setVisible(show);
   }
   
   /**
    * This method makes the dialog modal.
    *
    * @param modal If true, make the dialog window modal.
    */
   public void setModal(boolean modal)
   {
      super.setModal(modal);
   }
   
   private void _okPressed()
   {
   	// First validate the fields
   	if (start.getText().trim().length() == 0)
   	{
   	   start.getToolkit().beep();
   	   start.requestFocus();
   	   return;
   	}
   	if (end.getText().trim().length() == 0)
   	{
   	   end.getToolkit().beep();
   	   end.requestFocus();
   	   return;
   	}
   	
   	// Make sure start and end values are valid numbers
   	double fStart;
   	double fEnd;
   	// parse() reads only a leading number, so "12abc" is accepted as 12.
   	NumberFormat nf = NumberFormat.getNumberInstance();
   	try
   	{
   	   fStart = nf.parse(start.getText()).doubleValue();
   	}
   	catch (Exception e)
   	{
   	   start.getToolkit().beep();
   	   start.requestFocus();
   	   return;
   	}
   	
   	try
   	{
   	   fEnd = nf.parse(end.getText()).doubleValue();
   	}
   	catch (Exception e)
   	{
   	   end.getToolkit().beep();
   	   end.requestFocus();
   	   return;
   	}
   	
   	// End value should be greater than start
   	if (fEnd <= fStart)
   	{
   	   end.getToolkit().beep();
   	   end.requestFocus();
   	   return;
   	}

      // _ok is set before dispose() so the caller sees it once showDialog returns.
      _ok = true;
      dispose();
      return;
      }
    
    private void _helpPressed()
    {
      // Help leaves the dialog open and the OK flag unchanged.
      _help = true;
      HelpManager.loadTopic("kfw.dialog.range", null);
      return;
   }

   private void _cancelPressed()
   {
      _ok = false;
      dispose();
      return;
   }

    /**
    * This method returns the state of the dialog.
    *
    * @return boolean value.  If true, ok was pressed.
    */
    public boolean okPressed()
    {
      return _ok;
   }
   
    /**
    * This method returns the state of the dialog.
    *
    * @return boolean value.  If true, help was pressed.
    */
   public boolean helpPressed()
   {
      return _help;
   }

    /**
    * This method gets the range the user entered as
    * "start,end,exclusive" with US number formatting.
    *
    * @return text.
    */
   public String getText()
   {
    StringBuffer sb = new StringBuffer();
    String sTemp = start.getText();
      
    // An empty start means no range, so an empty string is returned without looking at end.
    if (sTemp.length() == 0) return sTemp;
      
    NumberFormat nfLoc = NumberFormat.getNumberInstance();
    NumberFormat nfUS = NumberFormat.getNumberInstance(Locale.US);
    // Without grouping, "1,234.5" is saved as "1234.5", so the only commas are the field
    // separators the constructor splits on.
    nfUS.setGroupingUsed(false);	// Don't want groupings on save
    nfUS.setMaximumFractionDigits(340); // nor rounding
   	
    String endTemp = end.getText();
      
    // Nothing is appended until both fields parse, so if either fails the result is an empty
    // string.
    try
    {
       sTemp = nfUS.format(nfLoc.parse(sTemp));
       endTemp = nfUS.format(nfLoc.parse(endTemp));
    
       sb.append(sTemp).append(",").append(endTemp).append(",");
       boolean bExcl = excl.isSelected();
       sb.append(bExcl ? "1" : "0");
              
    }					
    catch (Exception e)
    {
    }
    return sb.toString();
   }

    /**
    * Called when memory is reclaimed for this object.
    * All registered listeners are removed.
    *
    */
   public void finalize()
   {
   	start.getDocument().removeDocumentListener(this);
   	end.getDocument().removeDocumentListener(this);
   	ok.removeActionListener(this);
   	cancel.removeActionListener(this);
   	help.removeActionListener(this);
   }   
   
   public void insertUpdate(DocumentEvent e)
   {
   	validateField(e);
   }
   
   public void removeUpdate(DocumentEvent e)
   {
   	validateField(e);
   }
   
   /**
    * Text fields raise this only for attribute changes, which do not alter the value.
    */
   public void changedUpdate(DocumentEvent e)
   {
   }
   
   private void validateField(DocumentEvent e)
   {
   	// Enable the OK button only when the text is a valid number
   	Document targetDoc = e.getDocument();
   	
   	// Only the field that changed is checked, and an empty field leaves OK as it was; _okPressed
   	// checks both fields again.
   	if (targetDoc.getLength() > 0)
   	{
   	   try
   	   {
   	      String text = targetDoc.getText(0, targetDoc.getLength());
      	   NumberFormat nf = NumberFormat.getNumberInstance();
   	      try
   	      {
   	         nf.parse(text);
   	         ok.setEnabled(true);
   	      }
   	      catch (Exception e2)
   	      {
   	         ok.setEnabled(false);
   	      }
   	   }
   	   catch (Exception e1)
   	   {
   	   }
   	}
   }

    /**
    * The action consists of buttons:
    * OK, Cancel, Help
    *
    * @param e  An action which was performed.
    */
   public void actionPerformed(ActionEvent e)
   {
   	// Any source other than OK or Help is treated as Cancel.
   	if (e.getSource() == ok)
   	{
   	   _okPressed();
   	}
   	else if (e.getSource() == help)
   	{
   	   _helpPressed();
   	}
   	else
   	{
   	   // Cancel has been clicked
   	   _cancelPressed();
   	}
   }
}
// eof
