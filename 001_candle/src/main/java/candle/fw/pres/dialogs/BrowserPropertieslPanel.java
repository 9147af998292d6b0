/*
 * Edits a browser home page through a text field and three radio buttons held in one exclusive
 * group. Picking a button replaces the field text with the URL that the client BrowserAdapter
 * returns for that option, and the field can only be edited for the third option.
 * updateFromEditState clicks the button for the stored option, so the field is filled only once
 * registerComponentListeners has run. updateStateFromComponent copies the field text and the
 * chosen option into the edit state, and validate rejects an empty field.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 *
 * Panel that edits the browser's home page and its home option.
 */
public class BrowserPropertieslPanel extends EditAdapter 
                                     implements ActionListener, KfwIds
{
   public static final String IBMCopyright = FW_Globals.IBMCopyright;

   private static final Bundle kfwBundle = KfwBundle.getBundle();
   private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   /**
    * For trace logic.
    */
   static Unit unit;

   static
   {
      unit = new Unit( "BrowserPropertieslPanel", "candle.fw.pres.dialogs", "1.1" );
   }   

   JPanel panel = new JPanel(new BorderLayout());
   ButtonGroup bg = new ButtonGroup();
   JRadioButton[] buttons = new JRadioButton[] 
                                { new JRadioButton(kfwBundle.getString("KFWBRSR000"))
                                , new JRadioButton(kfwBundle.getString("KFWBRSR001"))
                                , new JRadioButton(kfwBundle.getString("KFWBRSR002"))
                                };
   JTextField home = new JTextField();

   /**
    * Index of the last chosen button. It stays 0 until a button action fires, and it is what gets
    * written to the edit state.
    */
   int currentOption;
   
  /**
    * Public Constructor
    */
   public BrowserPropertieslPanel()
   {
      final String strMethod = "BrowserPropertieslPanel()";
      // Each trace entry here is paired with fh.exit or fh.exitFunction before the method returns.
      final Function fh = unit.entry( entryOf.Public, strMethod );

      panel.add(getHomePanel(), BorderLayout.NORTH);

      fh.exit();
   }

   public Object getComponent()
   {
      return panel;
   }   

   
   /**
    * This method updates the panel state from the dialog state.
    */
	public void updateFromEditState()
	{
		BrowserAdapter ba = (BrowserAdapter)getEditDef();
		// Precondition: getHomeOption must return 0, 1 or 2, or the array index fails. doClick
		// selects the button in its group and runs actionPerformed, which refills the field.
		buttons[ba.getHomeOption()].doClick();
	}
	
   /**
    * This method checks that a home page has been entered.
    */
   public void validate() throws InvalidObjException
   {
      // Only a zero-length text fails, so a field holding only spaces passes. The field itself is
      // handed to the exception.
      if (home.getText().length() == 0)
      {
         throw new InvalidObjException(home);
      }
   }

   /**
    * This method updates the edit state from the panel's components.
    */
	public void updateStateFromComponent()
	{
	   MutablePBased state = getEditState();
	   // Stores the text as displayed, whether it was typed or filled in from the adapter, along
	   // with the option index boxed as an Integer.
	   state.putProperty("-5300", home.getText());
	   state.putProperty("-5305", new Integer(currentOption));
	}
      
	public void registerComponentListeners()
	{
		final String strMethod = "registerComponentListeners()";
		final Function fh = unit.entry( entryOf.Public, strMethod );
	
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].addActionListener(this);
		}

      fh.exit();
	}
	/**
	 * setup the update method behavior
	 */
	public boolean shouldUpdateState()
	{
		return false;
	}
	
	public boolean shouldUpdateModel()
	{
		return false;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		BrowserAdapter ba = (BrowserAdapter)getClientAdapter();
		
		try
		{
		   // The action command is the button's index, set in getHomePanel. Clicking the third
		   // button gives "2", so currentOption becomes 2 and the field becomes editable. Any
		   // parse failure falls back to option 0.
		   currentOption = Integer.parseInt(((AbstractButton)e.getSource()).getActionCommand());		
		}
		catch (Exception ex)
		{
		   currentOption = 0;
		}
		
		// Every selection overwrites the field, so text typed under option 2 is lost when another
		// option is picked.
		home.setText(ba.getHomeURL(currentOption, false));
		// Only the third option lets the user type the home page
		home.setEditable(currentOption == 2);
	}

   private JPanel getHomePanel()
   {
		JPanel p = new JPanel(new GridBagLayout());		
		GridBagConstraints c = new GridBagConstraints();
		String home_str = ResString.getString("HOME");
		p.setBorder(BorderFactory.createEtchedBorder());
	
		c.anchor = GridBagConstraints.WEST;
		c.fill = -1;
		c.insets = new Insets(4, 4, 0, 4);
		c.weightx = 0.0f;
		c.weighty = 0.0f;
		c.gridx = 0;
		c.gridy = 0;
		home.setToolTipText(home_str);
		p.add(new JLabel(home_str + ":"), c);
		c.weightx = 1.0f;
		c.gridx = GridBagConstraints.RELATIVE;
		// These constraints carry into the loop, so each radio button gets its own row below the
		// label (gridy i+1) and spans the rest of that row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(home, c);

		for (int i = 0; i < buttons.length; i++)
		{
			c.gridy = i + 1;
			buttons[i].setActionCommand(String.valueOf(i));
			p.add(buttons[i], c);
		
			// Adding to the group makes selection exclusive, so doClick on one button clears the
			// others.
			bg.add(buttons[i]);
		}
		
		return p;			
   }
   
  /**
   * Register the resource group, STYLE
   */
   public ResourceGroup createResourceGroup()
   {
      final String strMethod = "createResourceGroup()";
      final Function fh = unit.entry( entryOf.Public, strMethod );

      ResourceGroup rg = new ResourceGroup("STYLE");
      // The group is kept as a property on the panel and also returned through the trace exit.
      putProperty("-1031", rg);

      return (ResourceGroup)fh.exitFunction( rg );
   }

   public void deregisterComponentListeners()
   {
      final String strMethod = "deregisterComponentListeners()";
      final Function fh = unit.entry( entryOf.Public, strMethod );
   
   	for (int i = 0; i < buttons.length; i++)
   	{
   		buttons[i].removeActionListener(this);
   	}

      fh.exit();
   }

   public void cleanup()
   {
      final String strMethod = "cleanup()";
      final Function fh = unit.entry( entryOf.Public, strMethod );

      // Listeners are not removed here, so deregisterComponentListeners must run before this.
      // After cleanup, any method that touches the buttons or the field would fail on the nulls.
      panel = null;
      bg = null;
      
      for (int i = 0; i < buttons.length; i++)
      {
         buttons[i] = null;
      }      

      home = null; 
      fh.exit();
   }   
}
// eof
