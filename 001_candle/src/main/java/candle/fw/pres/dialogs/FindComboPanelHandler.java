/*
 * Runs the find panel of the find dialog. It keeps an editable combo of earlier search strings in
 * step with the adapter's criteria array, where the combo shows the newest first and the array
 * keeps it last. Searches go through adapter.findObject, and the Find and Find Next buttons swap
 * enabled and default state as the criteria change or a match is found. The item and key
 * listeners, the button handler and setData all use dialog, so setDialog must come first. setData
 * must come before any search because the search uses adapter, and cleanup detaches the listeners
 * and drops every reference it clears.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedArray;
import candle.fw.pres.PresentationAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class FindComboPanelHandler extends CPanelBaseHandler implements ActionListener 
{
private static Unit unit = new Unit("FindComboPanelHandler", "candle.fw.pres.dialogs", "1.4.1.1");

private Bundle bundle = KfwBundle.getBundle();
private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
private CPanel cPanel = null;
private JPanel rootPanel;
private FindDialog dialog = null;
private PresentationAdapter adapter = null;
private JLabel viewNameField = null;
private JCheckBox chkboxCaseSensitive = null;
private JCheckBox chkboxBackwards = null;
private JCheckBox chkboxWrapSearch = null;
private JComboBox comboFindCriteria = null;
private ComboBoxEditor criteriaComboEditor = null;
private JTextField criteriaComboTextField = null;
private ItemListener criteriaItemListener = null;
private KeyListener criteriaKeyListener = null;
/**
 * Cleared by saveFindText while it moves an entry to the top, so the item listener ignores those
 * programmatic selection changes.
 */
private boolean userSelected = true;
/**
 * Set by the item listener when a list entry is chosen while the popup is closed, and reset by the
 * key listener once Enter has run the search.
 */
private boolean doFindForEnterKey = false;

//-----------------------------------------------------------------------

public FindComboPanelHandler()
{
	Function fp = unit.entry(entryOf.Public, "FindPanelHandler()");
	fp.exit();
}

// Application Startup Methods.

public void afterPanelBuilt()
{
	Function fp = unit.entry(entryOf.Public, "afterPanelBuilt");
	
	super.afterPanelBuilt();
	cPanel = tPanel();
	rootPanel = (JPanel)(JPanel)cPanel.getComponent("Root");
	viewNameField = (JLabel) cPanel.getComponent("VIEW_NAME");
	chkboxBackwards = 		(JCheckBox) cPanel.getComponent("CHKBOX_BACKWARDS");
   	chkboxCaseSensitive = 	(JCheckBox) cPanel.getComponent("CHKBOX_CASE_SENSITIVE");
	chkboxCaseSensitive.setSelected(true);
   	chkboxWrapSearch = 		(JCheckBox) cPanel.getComponent("CHKBOX_WRAP_SEARCH");
	chkboxWrapSearch.setSelected(true);
	comboFindCriteria = (JComboBox) cPanel.getComponent("COMBO_FIND_CRITERIA");
	// Editable so a new string can be typed; typed text that matches no chosen entry leaves the
	// selected index at -1, which saveFindText and the Enter handler test for.
	comboFindCriteria.setEditable(true);
	if (criteriaItemListener == null)
	{
		//lazy instantiation
		criteriaItemListener = new ItemListener()
		{
		    public void itemStateChanged(ItemEvent e)
			{
			    if (userSelected && e.getStateChange() == ItemEvent.SELECTED)
				{
					// If a condition necessary to do a find occurred while the
					// combo popup was visible, then select the find item but don't
					// do the find/findnext yet.  If we've found an item in the list,
					// then if the popup is already not on the screen getting ready to
					// disappear (via the enter key interacting with the OS and JVM)
					// then we can safely do the find/findnext. 
					if (!comboFindCriteria.isPopupVisible())
						if (comboFindCriteria.getSelectedIndex() > 0)
							doFindForEnterKey = true;
					// Changed criteria mean a fresh search: Find is enabled and made the default
					// button, and Find Next is disabled.
					toggleFindButtons(dialog.getFindButton(), dialog.getFindNextButton());
				}
			}
		};
	}
	comboFindCriteria.addItemListener(criteriaItemListener);
	criteriaComboEditor = comboFindCriteria.getEditor();
	// Keystrokes reach the editor component rather than the combo itself, so the key listener is
	// attached to this text field.
	criteriaComboTextField = (JTextField)(criteriaComboEditor.getEditorComponent());
	if (criteriaComboTextField != null)
	{
		if (criteriaKeyListener == null)
		{
			//lazy instantiation
			criteriaKeyListener = new KeyListener()
			{
			    public void keyTyped(KeyEvent e)
				{
					if (e.getKeyChar() == KeyEvent.VK_ENTER)
					{
						// The enter key does a find when nothing in the list is
						// selected (selectedIndex is -1) or when the Item Listener
						// has flagged a selected list item for it.
						if (comboFindCriteria.getSelectedIndex() == -1
							|| doFindForEnterKey)
						{
							saveFindText();
							doFind(false);
							// Cleared so a later Enter on an already chosen entry does not search
							// again until the item listener flags it anew.
							doFindForEnterKey = false;
						}
					}
					else
					{
						// Any other typed character edits the criteria, so the buttons go back to
						// a fresh Find.
						toggleFindButtons(dialog.getFindButton(), dialog.getFindNextButton());
					}
			    }
			    public void keyPressed(KeyEvent e) {}
			    public void keyReleased(KeyEvent e) {}
			};
		}
		criteriaComboTextField.addKeyListener(criteriaKeyListener);
	}
	positionCursor();
	fp.exit();
}

public void positionCursor()
{
	Function fp = unit.entry(entryOf.Public, "positionCursor");
	// The focus request is queued on the event dispatch thread instead of made at once, so it runs
	// after the events already pending.
	SwingUtilities.invokeLater(new Runnable()
	{
		public void run()
		{
			comboFindCriteria.requestFocus();
		}
	});
	fp.exit();
}

//-----------------------------------------------------------------------

public void actionPerformed(ActionEvent e) 
{
	Function fp = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
	Object source = e.getSource();
	// Find records the string in the history before searching; Find Next skips that and resumes
	// from the adapter's cursor.
	if (source == dialog.getFindButton())
	{
		saveFindText();
		doFind(false);
	}
	else if (source == dialog.getFindNextButton())
	{
		doFind(true);
	}
	fp.exit();
}

private void saveFindText()
{
	String selectedString = criteriaComboTextField.getText();
	int currentIndex = comboFindCriteria.getSelectedIndex();
	// Index 0 is already the newest entry, so only a deeper pick is reordered. With items [a,b,c],
	// choosing c gives [c,a,b], and c moves to the end of the adapter array.
	if (currentIndex > 0)
	{
		//easy case, user simply selected a previous find string, use it
		userSelected = false;
		Object objectToInsert = comboFindCriteria.getItemAt(currentIndex);
		comboFindCriteria.removeItemAt(currentIndex);
		comboFindCriteria.insertItemAt(objectToInsert, 0);
		comboFindCriteria.setSelectedIndex(0);
		userSelected = true;
		// Add the previous found item to the end of the list maintained
		// by the adapter.
		Array criteriaArray = adapter.getPreviousCriteria();
		if (criteriaArray != null)
		{
			criteriaArray.remove(objectToInsert);
			// Removing first keeps a single copy, and pushBack puts it at the end, the newest slot
			// that setData reverses to the top.
			criteriaArray.pushBack(objectToInsert);
		}
	}
	else if (currentIndex == -1)
	{
		//typed value - see that it is unique before adding to the list
		//we could also test to see if null, but that can't happen since
		//we are not changing filter/criteria objects, just add Strings.
		if (selectedString.length() > 0)
		{
			// Duplicates are checked only against the top entry, so a string equal to a deeper
			// entry is inserted again.
			if (!selectedString.equals(comboFindCriteria.getItemAt(0)))
			{
				comboFindCriteria.insertItemAt(selectedString, 0);
				Array criteriaArray = adapter.getPreviousCriteria();
				// Appended at the end of the array, matching the newest-last order kept above.
				if (criteriaArray != null) criteriaArray.add(selectedString);
			}
		}
	}
}

private void doFind(boolean findNext)
{
	String selectedString = criteriaComboTextField.getText();
	// An empty string runs no search and shows no message.
	if (selectedString.length() > 0)
	{
		Object lastFound = null;
		if (findNext)
			lastFound = adapter.getCursor();
        PBasedArray param = new PBasedArray();
        param.insert(0, selectedString);
		if (adapter.findObject(param, findNext, lastFound,
							chkboxBackwards.isSelected(),
							!chkboxCaseSensitive.isSelected(),
							chkboxWrapSearch.isSelected()))
		{
			// On a match, Find Next becomes enabled and default, so Enter keeps stepping through
			// matches.
			toggleFindButtons(dialog.getFindNextButton(), dialog.getFindButton());
		}
		else
		{
			String[] params = new String[1];
			params[0] = selectedString;
			String messageFormat = msgBundle.getString("SEARCH_ITEM_NOT_FOUND"); 
			// The searched string fills the single parameter of the localized not-found message.
			String message = FixMessageFormat.format(messageFormat, params);
			JOptionPane.showMessageDialog(dialog.getRootPane(),
										message,
										bundle.getString("KFWz003077a"),
										JOptionPane.INFORMATION_MESSAGE);
		}
	}
}

/**
 * Enables one button, disables the other and makes the enabled one the root pane's default.
 */
private void toggleFindButtons(JButton on, JButton off)
{
	on.setEnabled(true);
	off.setEnabled(false);
	dialog.getRootPane().setDefaultButton(on);
}

//-----------------------------------------------------------------------

public void setDialog(FindDialog d)
{
	dialog = d;
}

public void setData(Object data)
{
	Function fp = unit.entry(entryOf.Public, "setData(Object)");
	adapter = (PresentationAdapter) data;
	Object property = adapter.getProperty("-1022");
	// Only a String property is resolved and shown; any other value leaves the label unchanged.
	if (property instanceof String)
	{
		String viewName = (String) property;
        viewName = NamedAttributeHelper.resolveText(viewName);
		viewNameField.setText(viewName);
	}
	Array values = adapter.getPreviousCriteria();
	if ((values != null) && (values.size() > 0))
	{
		comboFindCriteria.removeAllItems();
		Enumeration e = values.elements();
		while (e.hasMoreElements())
		{
			// Inserting each element at index 0 reverses the order: an array [x,y,z] with z newest
			// fills the combo as [z,y,x].
			comboFindCriteria.insertItemAt(e.nextElement(), 0);
		}
		// Puts the newest criterion in the editor. The resulting selection event reaches the item
		// listener, which calls dialog.
		comboFindCriteria.setSelectedIndex(0);
	}
	fp.exit();
}

//-----------------------------------------------------------------------
// Shutdown Methods.
	
public void cleanup()
{
	Function fp = unit.entry(entryOf.Public, "cleanup()");
	// Each listener is removed only if both it and its component exist, which covers a cleanup
	// before afterPanelBuilt ran.
	if ((criteriaItemListener != null) && (comboFindCriteria != null))
	{
		comboFindCriteria.removeItemListener(criteriaItemListener);
		criteriaItemListener = null;
	}
	if ((criteriaKeyListener != null) && (criteriaComboTextField != null))
	{
		criteriaComboTextField.removeKeyListener(criteriaKeyListener);
		criteriaKeyListener = null;
	}
	if (cPanel != null)
	{
		// The panel is cleaned up before the fields are cleared and before the base class cleanup.
		cPanel.cleanup();  
		cPanel = null;
	}
	bundle = null;
    msgBundle = null;
	rootPanel = null;
 	dialog = null;
	adapter = null;
	chkboxCaseSensitive = null;
	chkboxBackwards = null;
	chkboxWrapSearch = null;
	comboFindCriteria = null;
	criteriaComboEditor = null;
	criteriaComboTextField = null;
	super.cleanup();
	fp.exit();
}
}
