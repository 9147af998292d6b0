/*
 * Builds the find dialog around a presentation adapter. It loads a table or combo find panel
 * depending on the adapter type and creates the Find and Find Next buttons. The panel's handler is
 * registered as the listener for both buttons. Closing the window, Close or Cancel clears the
 * adapter's reference to the dialog, and the window close path also runs cleanup, which hides the
 * window and releases the panel. make builds a modal dialog only when the parent is itself a
 * Dialog.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class FindDialog extends DialogAdapter
{
static Unit unit = new Unit("FindDialog", "candle.fw.pres.adapters", "1.7");

static final Bundle bundle = KfwBundle.getBundle();

    /**
     * Make a FindDialog on the specified parent. 
     * FindDialog will be rendered as modal if parent instanceof Dialog.
     * @param parent parent window of the dialog
     * @param adapter adapter for the dialog
     */
public static FindDialog make(Container parent, Adapter adapter)
{
	Function fp = unit.entry(entryOf.Public, "make(Container,Adapter)");
	FindDialog dialog = null;
	// A Dialog parent selects the modal constructor; any other container gets a non-modal dialog.
	if (parent instanceof Dialog)
	{
		dialog = new FindDialog((Dialog)parent, adapter);
	}
	else
	{
		dialog = new FindDialog(parent, adapter);
	}
	return (FindDialog)fp.exitFunction(dialog);
}

//-----------------------------------------------------------------------
    /**
     * Make a modal DialogAdapter
     */
public FindDialog(Dialog dialog, Adapter adapter)
{
   super(dialog, true, 0, false);
   Function fp = unit.entry(entryOf.Public, "FindDialog(Dialog,Adapter)");
   init(adapter, true);
   fp.exit();
} 

    /**
     * Make a non modal DialogAdapter
     */
public FindDialog(Container parent, Adapter adapter)
{
	super(parent, false, 0, false);
	Function fp = unit.entry(entryOf.Public, "FindDialog(Container,Adapter)");
	init(adapter, false);
	fp.exit();
} 

private void init(Adapter adapter, boolean modal)
{
 	//Initialize
 	Function fp = unit.entry(entryOf.Private, "init(Adapter,boolean)");
 	// An adapter that is not a PresentationAdapter fails this cast with a ClassCastException.
 	this.adapter = (PresentationAdapter) adapter;
 	//Build the buttons
	EditButtonPanel buttonPanel = getButtonPanel();
	buttonFind = new JButton (bundle.getString("KFWz003077a"));
	buttonFind.setMnemonic(bundle.getMnemonic("KFWz003077g"));
	buttonFind.setEnabled(true);
	// Find starts as the enabled default, and Find Next stays disabled until the handler reports a
	// successful search.
	dialog.getRootPane().setDefaultButton(buttonFind);
	buttonFindNext = new JButton (bundle.getString("KFWz003077c"));
	buttonFindNext.setMnemonic(bundle.getMnemonic("KFWz003077h"));
	buttonFindNext.setEnabled(false);
	buttonFindNext.setDefaultCapable(true);
	//find buttons followed by the standard button ids
	Array array = new Array();
	array.add(buttonFind);
	array.add(buttonFindNext);
	array.add(new Integer(128));
	array.add(new Integer(8));
	buttonPanel.setButtonPanel(array);
	setTitle(bundle.getString("KFWz003077a"));
	setResizable(false);
	//Build the client pane
	layoutClientPane();
	// The wiring depends on the handler's type: each known handler gets this dialog and both
	// button events, and any other handler type gets no button wiring.
	panelHandler = (CPanelBaseHandler)panel.getClassHandler();
 	if (panelHandler != null)
	{
		if (panelHandler instanceof FindComboPanelHandler)
		{
			FindComboPanelHandler handler = (FindComboPanelHandler)panelHandler;
			handler.setDialog(this);
			buttonFind.addActionListener(handler);
			buttonFindNext.addActionListener(handler);
		}
		else if (panelHandler instanceof FindTablePanelHandler)
		{
			FindTablePanelHandler handler = (FindTablePanelHandler)panelHandler;
			handler.setDialog(this);
			buttonFind.addActionListener(handler);
			buttonFindNext.addActionListener(handler);
			//Add window listeners for gaining focus
			addWindowListener(new WindowAdapter()
			{
				public void windowActivated(WindowEvent e)
				{
					// The table variant moves focus to the root pane whenever the window opens or
					// is activated.
					getRootPane().requestFocus();
				}
				public void windowOpened(WindowEvent e)
				{
					getRootPane().requestFocus();
				}
				public void windowClosed(WindowEvent e)
				{
					// The listener removes itself once the window has closed.
					e.getWindow().removeWindowListener(this);
				}
			});
		}
	}
	//Add window listeners so we can clean up when the user hits the CLOSE button
	addWindowListener(new WindowAdapter()
	{
		public void windowClosing(WindowEvent e)
		{
			// The adapter's reference is cleared before cleanup drops this dialog's own reference
			// to the adapter.
			FindDialog.this.adapter.setFindDialog(null);
			FindDialog.this.cleanup();
		}
		public void windowClosed(WindowEvent e)
		{
			e.getWindow().removeWindowListener(this);
		}
	});
	//Finalize
	dialog.setModal(modal);
 	// Runs before pack and centering, so the panel already holds the adapter's data when the size
 	// is computed.
 	updateClientFromModel();
	getWindow().pack();
 	Dimension d = dialog.getToolkit().getScreenSize();
 	// Centers on the screen: a 1280x1024 screen and a 400x200 window give a location of (440,
 	// 412).
 	dialog.setLocation((d.width - getWindow().getSize().width) / 2,
						(d.height - getWindow().getSize().height) / 2);
	//Exit
	fp.exit();
}

private void layoutClientPane()
{
	Function fp = unit.entry(entryOf.Public, "layoutClientPane()");
	String panelURL;
	// A TableAdapter gets the table panel; every other adapter gets the combo panel.
	if (adapter instanceof TableAdapter)
	{
		panelURL = "panels/FindTablePanel.ser";
	}
	else
	{
		panelURL = "panels/FindComboPanel.ser";
	}
	JPanel container = getClientPane();
	//Get the panel
	panel = bundle.getPanel(panelURL, false);
	// The panel is added to the client pane only when both exist.
	if ((panel != null) && (container != null))
	{
		//Add panel to the center of the client pane
		container.add(panel, "Center");
	}
	fp.exit();
}

public void positionCursor()
{
	Function fp = unit.entry(entryOf.Public, "positionCursor");
	// Only the combo handler positions the cursor; for other handlers this does nothing.
	if (panelHandler instanceof FindComboPanelHandler)
	{
		FindComboPanelHandler handler = (FindComboPanelHandler)panelHandler;
		handler.positionCursor();
	}
	fp.exit();
}

//-----------------------------------------------------------------------
// EditAdapter Methods
//-----------------------------------------------------------------------

public void editClose(EditEvent cEvent)
{
	Function fp = unit.entry(entryOf.Public, "editClose(EditEvent)");
	// The adapter is told it no longer has a find dialog before the dialog ends.
	adapter.setFindDialog(null);
	end();
	fp.exit();
}

public void editCancel(EditEvent cEvent)
{
	Function fp = unit.entry(entryOf.Public, "editCancel(EditEvent)");
	//Cancel is the same as Close
	editClose(cEvent);
	fp.exit();
}

public void editHelp(EditEvent cEvent)
{
	Function fp = unit.entry(entryOf.Public, "editHelp(EditEvent)");
	// The help topic follows the adapter type, and the event is then passed on to an ancestor edit
	// adapter when one is found.
	if (adapter instanceof TableAdapter)
	{
		HelpManager.loadTopic("kfw.dialog.findtable", null);
	}
	else
	{
		HelpManager.loadTopic("kfw.dialog.findtext", null);
	}
	EditAdapter ancestorAdapter = (EditAdapter)getEditAdapter(appContext);
	if (ancestorAdapter != null) ancestorAdapter.editHelp(cEvent);
	fp.exit();
}

//-----------------------------------------------------------------------
// Adapter Methods
//-----------------------------------------------------------------------

public boolean updateClientFromModel()
{
	Function fp = unit.entry(entryOf.Public, "updateClientFromModel");
   	panel.setData(adapter);
	return fp.exitFunction(true);
}
//-----------------------------------------------------------------------
// Public interface methods
//-----------------------------------------------------------------------

public void cleanup()
{
    Function fp = unit.entry(entryOf.Public, "cleanup()");
    // Dispose of the dialog because this is a final cleanup
	setVisible(false);		// hide the window 
    // The window is hidden and closed before the panel is cleaned up and the references are
    // cleared for the base class cleanup.
    close();
   	panel.cleanup();
	panel = null;
	panelHandler = null;
	adapter = null;
	buttonFind = null;
	buttonFindNext = null;
    super.cleanup();
   	fp.exit();
}

//-----------------------------------------------------------------------
// Package level controller methods
//-----------------------------------------------------------------------

public JRootPane getRootPane() 
{
	// The root pane comes from the wrapped dialog window, which the handler uses to set the
	// default button and to parent its message boxes.
	return dialog.getRootPane(); 
}

public JButton getFindButton() { return buttonFind; }

public JButton getFindNextButton() { return buttonFindNext; }

public PresentationAdapter getAdapter() { return adapter; }

//-----------------------------------------------------------------------
// Private data members
//-----------------------------------------------------------------------

private CPanel panel = null;
private CPanelBaseHandler panelHandler = null;
private PresentationAdapter adapter = null;
private JButton buttonFind;
private JButton buttonFindNext;
}
