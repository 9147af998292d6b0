/*
 * A modal dialog that lets the user choose attributes from two lists. The caller passes event
 * classes to the constructor. setGroups asks MCSAttributeManager for attributes and lists each one
 * on the left under its "-1022" property. The arrow, select-all and deselect-all buttons move
 * entries into a right-hand list that is kept in collation order. editOK copies the attributes of
 * the right-hand entries into selectedAttributes. editCancel and the back button only set flags,
 * which the caller reads after the dialog ends. The left-list renderer reads preselected, which
 * only selectAttributes creates.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MCSAttributeManager;
import candle.fw.pres.UIFeedbackMgr;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MCSAttributeSelectionDialog extends	candle.fw.pres.DialogAdapter implements java.awt.event.ActionListener, javax.swing.event.ListSelectionListener
{
    public static final String IBMCopyright = candle.fw.FW_Globals.IBMCopyright;
	          
	/**
	 * Computed once at class load: the leading Affinity.systemLength() characters of the CMS
	 * affinity string.
	 */
	private static final String CMS_AFF_STR_SYSTEMS	= candle.fw.util.AffinityHelper.getCMSAffinity().toString().substring(0,candle.kjr.util.Affinity.systemLength());
	public static final String INVALID_GROUP = "*BADGRP";
	public static final String INVALID_APP = "################################00000000000";

	//  Static variables
	static candle.kjr.trace.Unit unit = null;

	//  Trace unit
	static
	{
		// Created once per class load; every traced method opens its trace entry through this
		// unit.
		unit = new candle.kjr.trace.Unit("MCSAttributeSelectionDialog", "candle.fw.pres.dialogs", "1.16");
	}
	
	JList availableAttrList;
	JList selectedAttrList;
	JButton addButton;
	JButton removeButton;
	JButton selectAll, deselectAll,OKButton=null;
	JButton backButton=null;
	
	/**
	 * available backs availableAttrList and holds GroupListItem entries; selected backs
	 * selectedAttrList and holds ItemListElement entries.
	 */
	DefaultListModel available, selected;
	
	com.objectspace.jgl.Array enumerations;
	com.objectspace.jgl.Array eventClasses;
	/**
	 * Result handed to the caller. editOK appends to it, editCancel and cleanSelectedAttributes
	 * set it to null, and setSelectedAttributesOnCancel replaces it.
	 */
	com.objectspace.jgl.Array selectedAttributes ;
	String application;
	candle.fw.model.PBasedTable tableRef;
	java.awt.Component myComponent;
	boolean selectAllInProgress = false;
	boolean backSelected = false;
	boolean cancelSelected = false;
	
	/**
	 * Scratch array used by the add branch of actionPerformed and by setupItemList to rebuild the
	 * right-hand list before it is sorted.
	 */
	com.objectspace.jgl.Array itemList = null;
	/**
	 * Labels recorded by selectAttributes; the renderer paints left-hand entries whose label is in
	 * this array in blue.
	 */
	com.objectspace.jgl.Array preselected = null;
	
	private candle.kjr.resource.Bundle bundle = candle.fw.resources.KfwBundle.getBundle();
	private java.util.ResourceBundle msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	/**
	 * Left-hand entry. Both halves of the pair hold the same label, toString returns it, and
	 * equals matches a String or another item with the same label.
	 */
	private class GroupListItem extends com.objectspace.jgl.Pair
	{
		Attribute attribute;

		public GroupListItem(String s, Attribute attr)
		{
			super(s,s);
			attribute = attr;
		}
	    public String toString()
	    {
			return  (String) second ;
	    }
	    public boolean equals(Object a)
	    {
		   if (a != null)
		   {
			if (a == this)
			{
				return true;
			}
			if (a instanceof String)
			{
				return ((String)a).equals((String)second);
			}
			else if (a instanceof GroupListItem)
			{
				return ((GroupListItem)a).second.equals(second);
			}
			else
			{
				return false;
			}
		   }
		   return false;
	    }
		public Attribute getAttribute()
	    {
			return attribute;
		}
	}
	/**
	 * Right-hand entry that pairs a display label with its attribute; editOK collects the
	 * attribute, not the label.
	 */
	private class ItemListElement
	{
		
		ItemListElement(String attrName, Attribute attr)
		{
			attributeName = attrName;
			attribute = attr;
		}
		public String toString()
		{
			// The ""+ concatenation turns a null name into the text "null" instead of throwing,
			// and control characters are stripped before display.
			return candle.fw.FW_Utility.removeControlCharacters(""+attributeName);
		}
	    public Attribute getAttribute()
	    {
			return attribute;
		}

		Attribute attribute = null;
		String attributeName = null;
	}

	/**
	* Factory method;  parameter is parent of dialog
	*/
    public static MCSAttributeSelectionDialog make(java.awt.Container container, String application, 
				 									candle.fw.model.PBasedTable tableRef, 
				 									com.objectspace.jgl.Array evtClasses)
    {		
		//  Local variables
		candle.kjr.trace.Function function = null;
		MCSAttributeSelectionDialog newInstance = null;

	    //  Code
		function = unit.entry(candle.kjr.trace.entryOf.Public, "make(Container,String,PBasedTable,Array)");

	    // When the parent is a Dialog, the Dialog-parent constructor is used; any other Container
	    // goes to the generic one.
	    if (container instanceof java.awt.Dialog)
	    {
		newInstance = new MCSAttributeSelectionDialog((java.awt.Dialog)container, application, tableRef, evtClasses);
	    }
	    else
	    {
		newInstance = new MCSAttributeSelectionDialog(container, application, tableRef, evtClasses);
	    }
	    // The new dialog is passed through the trace exit call and cast back from its return
	    // value.
	    return (MCSAttributeSelectionDialog)function.exitFunction(newInstance);
    }
	/**
	* A mcs attribute selection dialog.
	* parameter is parent of dialog
	*/
	public  MCSAttributeSelectionDialog(java.awt.Container container, String application, 
					    candle.fw.model.PBasedTable tableRef, 
					    com.objectspace.jgl.Array evtClasses)
	{	
		//  Parent of MCS Attribute Selection Dialog
	    super(container, true /* modal */, 11, false);
		// Both constructors share init, so the state below is set up the same way whatever the
		// parent type.
		init(application, tableRef, evtClasses);
	}
	public  MCSAttributeSelectionDialog(java.awt.Dialog dlg, String application, 
					    candle.fw.model.PBasedTable tableRef, 
					    com.objectspace.jgl.Array evtClasses)
	{
	    //  Parent of MCS Attribute Selection Dialog
	    super(dlg, true /* modal */, 11, false);
		init(application, tableRef, evtClasses);
	}
	private void init(String application, 
			  candle.fw.model.PBasedTable tableRef, 
			  com.objectspace.jgl.Array evtClasses)
	{
		//  Local variables 
		candle.kjr.trace.Function function = null;
	
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Private, "init(String, PBasedTable)");
		
		// Button 1 of the inherited button panel is kept as OKButton and enabled at once, so OK
		// works even with an empty right list; editOK then ends with no attributes added.
		OKButton = getButtonPanel().getButton(1);
		OKButton.setEnabled(true);
		backSelected = false;
		cancelSelected = false;
		// Kept only until setGroups, which reads, clears and drops it.
		eventClasses = evtClasses;
		// The models must exist before layoutClientPane runs, because it binds both JLists to
		// them.
		available = new DefaultListModel();
		selected = new DefaultListModel();
		selectedAttributes = new com.objectspace.jgl.Array();
		this.application = application;
		this.tableRef = tableRef;

		// Any exception from layout, sizing or centring is only traced, so construction still
		// finishes.
		try 
		{
			setTitle(bundle.getString("KFWmcs01"));
			setResizable(true);
			layoutClientPane();
			getWindow().pack();
			java.awt.Dimension size = dialog.getToolkit().getScreenSize();
			// Centres the packed window on the screen. Example: a 1280x1024 screen and a 600x400
			// window give the location (340, 312).
			dialog.setLocation((size.width - getWindow().getSize().width)/2, (size.height - getWindow().getSize().height)/2);
		}
		catch (Exception e)
		{
			if (function.isTracing(candle.kjr.trace.classOf.Error))
			{
				function.print("EXCEPTION: --> Error constructing GRBAttributeSelectionDialog: e: " + e.toString());
			}
		}
		// getInitialFocusComponent uses availableAttrList, so this step needs layoutClientPane to
		// have created the list. The busy cursor is then cleared.
		myComponent = getInitialFocusComponent();
		UIFeedbackMgr.setForegroundBusy(myComponent, false);	
		
		function.exit();
	}
	/**
	* Called by the caller to enable the select all button.
	*/
	public void setAllSelectable()
	{
		// cleanup sets selectAll to null, so a call made after cleanup does nothing.
		if (selectAll != null)
			selectAll.setEnabled(true);
	}
	/**
	* Called by the caller to let it know it can select multiple attributes 
	*/
	public void setMultipleAttributeSelection()
	{
		// Replaces the single-selection mode set in layoutClientPane; it must be called after
		// construction, once the list exists.
		availableAttrList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	/**
	* Called by the caller to fill the group list.
	*/
	public void setGroups()
	{
		//  Local variables
		candle.kjr.trace.Function function = null;
		com.objectspace.jgl.Array list = null;
		candle.fw.model.Attribute attribute = null;
		
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Public, "setGroups(boolean)");

	
		// Resets the back flag so a re-shown dialog does not report an earlier back press, and
		// empties the left list before it is refilled.
		backSelected = false;
		available.removeAllElements();
		// With no event classes, an empty array is stored and the method returns early, which
		// leaves the left list empty.
		if (eventClasses == null)
		{
		    eventClasses = new com.objectspace.jgl.Array();
		    return;
		}
	    //  Show the busy cursor while the attributes are looked up.
		UIFeedbackMgr.setForegroundBusy(myComponent, true);

		list = null;
	    if (eventClasses.size() > 0)
		{
			// The attributes come from MCSAttributeManager.getIntersectionAttributesForGroups; an
			// empty input array skips the lookup and yields an empty list.
			list = MCSAttributeManager.getIntersectionAttributesForGroups(eventClasses);
	    }
	    else
	    {
			list = new com.objectspace.jgl.Array();		
	    }
	    //  No longer need the input array of event class attributes.
	    eventClasses.clear();
	    eventClasses = null;

		
		if (list != null)
		{
			if (list.size() > 0)
			{
				//  Iterate through list.
				for (int i = 0; i < list.size(); i++)
				{
					attribute = (candle.fw.model.Attribute)list.at(i);
					// The "-1022" property is the display label; the add branch and
					// selectAttributes match on the same property.
					available.addElement(new GroupListItem((String)attribute.getProperty("-1022"), attribute));
				}
			}
		}
		UIFeedbackMgr.setForegroundBusy(myComponent, false);
	}
	
    /**
    * Code that is to be executed every time the dialog is brought up on the screen
    */
    public java.awt.Component getInitialFocusComponent()
    {
    	// Scrolls the current left-hand selection into view each time the dialog asks for its
    	// focus component.
    	availableAttrList.ensureIndexIsVisible(availableAttrList.getSelectedIndex()); 
    	return super.getInitialFocusComponent();
    }

    public void actionPerformed(java.awt.event.ActionEvent event)
    {
		//  Local variables 
		Object source = null;
		JList list = null;
	    int[] indices = null;
	    int size;
	    
		//  Code
		source = event.getSource();
		
		// Every branch below works on the left-hand list; size is its entry count.
		list = availableAttrList;
		size = list.getModel().getSize();
		
		//  Update dialog
		if (source.equals(selectAll))
		{
		    selectAllInProgress = true;
		    // In the default single-selection mode, Swing's setSelectionInterval selects only the
		    // last index, so with 5 entries only entry 4 is selected. setupItemList then rebuilds
		    // the right list from whatever is selected.
		    list.setSelectionInterval(0, size - 1);
			setupItemList();
		}
		else if (source.equals(deselectAll))
		{
			// setupItemList empties the right list first, so deselect-all leaves it empty.
			list.removeSelectionInterval(0, size - 1);
			setupItemList();
		}
		else if (source.equals(addButton))
		{
			// The current right-hand entries are copied into itemList before selected is cleared,
			// so they survive the rebuild below.
			itemList = new com.objectspace.jgl.Array();
			for (int i=0; i < selected.getSize(); i++)
			{
				itemList.add(selected.elementAt(i));
		    }
			selected.clear();
			
			indices = availableAttrList.getSelectedIndices();
				
		    for (int i=0; i < indices.length; i++) 
		    {
		    	// Skip groups that are already in the selected list.
		    	
		    	int index = indices[i];
				// group1 is the "-1022" label of the chosen left entry; it is compared with the
				// labels of the entries currently in selected.
				String group1 = (String) (((GroupListItem)available.get(index)).getAttribute()).getProperty("-1022");
				boolean addItem = true;
				for (int n = 0; n < selected.size() && addItem; n++ )
				{
					String group2 = (String)( ((ItemListElement)selected.get(n)).getAttribute()).getProperty("-1022");
					if (group2.equals(group1))
					{
						addItem = false;
					}
				}	
				if (addItem)
				{
					itemList.add(new ItemListElement(((GroupListItem)available.get(index)).toString(), 
						                                     ((GroupListItem)available.get(index)).getAttribute()));					
				}
				
			}
			// sortList reorders itemList in place, so the loop below fills the right list in
			// collation order.
			sortList(itemList);

			Enumeration enumeration = itemList.elements();

		    while (enumeration.hasMoreElements()) 
		    {
				ItemListElement element  = (ItemListElement) enumeration.nextElement();
				selected.addElement(element);
		    }
			// The right list is enabled only while it holds entries.
			if (selected.size() > 0)
			selectedAttrList.setEnabled(true);
			else
			selectedAttrList.setEnabled(false);

			selectedAttrList.repaint();
			// Clearing the left selection fires valueChanged, which disables the add button again.
			availableAttrList.clearSelection();
		}
		else if (source.equals(removeButton))
		{
			
			JList rightList = selectedAttrList;
			
			// Keeps the right-hand entries whose index is not selected. Example: entries [A,B,C,D]
			// with indices {1,3} selected leave [A,C].
			int[] sel = rightList.getSelectedIndices();

			DefaultListModel newList = new DefaultListModel();
			
			for (int i = 0; i < selected.size(); i++)
			{
				boolean add = true;
				for (int j = 0; j < sel.length && add; j++)
				{
					if (sel[j] == i)
					{
						add = false;
					}
				}
				if (add)
					newList.addElement(selected.get(i));
			}
					
			// The survivors are copied back into selected rather than replacing the model, because
			// selectedAttrList is bound to the selected object itself.
			selected.clear();
			for (int i = 0; i < newList.size(); i++)
				selected.addElement(newList.get(i));
			newList.clear();
			newList = null;
			
			if (selected.size() > 0)
				selectedAttrList.setEnabled(true);

			selectedAttrList.repaint();
		}
		else if (source.equals(backButton))
		{
			// The caller tells a back press from OK or cancel through isBackSelected once end()
			// returns control.
			backSelected = true;
			end();
		}
	}
    public void valueChanged(javax.swing.event.ListSelectionEvent e)
    {
        JComponent jc = (JComponent) e.getSource();
		// Repaints the source list at once, before the buttons are updated.
		jc.paintImmediately(jc.getVisibleRect());

    	if (jc.equals(selectedAttrList))
    	{
			
		int[] indices = selectedAttrList.getSelectedIndices();
		// The remove button is enabled only while right-hand entries are selected; with none
		// selected, the list stays enabled only if it still has entries.
		if( indices != null && indices.length > 0)
			{
				selectedAttrList.setEnabled(true);
				removeButton.setEnabled(true);
			}
		else 
			{
				selectedAttrList.setEnabled(selected.size() > 0);
				removeButton.setEnabled(false);
			}
    	}
    	else if (jc.equals(availableAttrList))
    	{
			int[] indices = availableAttrList.getSelectedIndices();
			// The add button follows the left selection in the same way.
			if( indices != null && indices.length > 0)
			{
				addButton.setEnabled(true);
			}
			else 
			{
				addButton.setEnabled(false);
			}
    	}
    	
    }	
	/*
	* OK method called by parent Dialog
	* @param event an edit event issued by the control panel
	*/
	public void editOK(candle.fw.pres.EditEvent e) 
	{
		//  Local variables
		candle.kjr.trace.Function function = null;
		JList list = null;
		
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Public, "editOK(EditEvent)");

		//  Collect the attributes of all items in the selected list.
		list = selectedAttrList;
		
		// Both branches hide and end the dialog. Attributes are appended to the existing
		// selectedAttributes array, which is not reset first, and null attributes are skipped.
		if (selected.getSize() > 0)
		{
			setVisible(false);

			Enumeration enumeration = selected.elements();
			while (enumeration.hasMoreElements()) 
			{
				Attribute attribute  = ((ItemListElement) enumeration.nextElement()).getAttribute();
				if (attribute != null)
				    selectedAttributes.add(attribute);
			 }
			 end();
		}
		else
		{
			setVisible(false);
			end();
		}

		function.exit();
	}

	public void editCancel(candle.fw.pres.EditEvent e) 
	{		
		//  Local variables
		candle.kjr.trace.Function function = null;        
		function = unit.entry(candle.kjr.trace.entryOf.Public, "editCancel(EditEvent)");
		// After cancel, getSelectedAttributes returns null unless the caller then supplies values
		// through setSelectedAttributesOnCancel.
		cancelSelected = true;
		selectedAttributes = null;
		end();

		function.exit();
	}

	public void editHelp(candle.fw.pres.EditEvent e) 
	{
	
		//  Local variables
		candle.kjr.trace.Function function = null;        
		function = unit.entry(candle.kjr.trace.entryOf.Public, "editHelp(EditEvent)");
		// Opens the help topic for this dialog through HelpManager.
		candle.kjr.help.HelpManager.loadTopic("kfw.dialog.mcsattributeselection", null);
		function.exit();
	}
	/** 
	* the selection Object for this dialog.
	*/
	public final com.objectspace.jgl.Array getSelectedAttributes()
	{
		// Returns the same array object held by the dialog, so a later cleanSelectedAttributes
		// empties the caller's reference too.
		return selectedAttributes;
	}
	
	public boolean isBackSelected()
	{
		return backSelected;
	}

	public boolean isCancelSelected()
	{
		return cancelSelected;
	}

	public void setSelectedAttributesOnCancel(java.util.Vector vector)
	{
		// Makes a new array holding the vector's elements in their order; a null vector throws.
		selectedAttributes = new com.objectspace.jgl.Array();
		for (int i=0; i < vector.size(); i++)
			selectedAttributes.add(vector.get(i));
	}
	
	/**  
	* Cleanup method for the dialog.  Called by caller when application is exiting, and when
	* caller gets notified that dialog has finished.
	*/
	public void cleanup()
	{
		//  Local variables
		candle.kjr.trace.Function function = null;
	        
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Public, "cleanup()");
		
		// Detaches this dialog as listener from both bulk-selection buttons and drops them, so
		// setAllSelectable becomes a no-op.
		if (selectAll != null)
		{
		    selectAll.removeActionListener(this);
		    selectAll = null;
		}
		if (deselectAll != null)
		{
		    deselectAll.removeActionListener(this);
		    deselectAll = null;
		}		
				
		// The window is hidden, closed and handed to the base cleanup only when a component still
		// exists.
		if (getComponent() != null)
		{
		    setVisible(false);
	        close();
			
		    super.cleanup();
		}
            
		function.exit();
	}
	/**
	 * Empties the list models and drops references to the lists, models and focus component. Any
	 * Throwable from the base finalize is swallowed.
	 */
	public void finalize()
	{
		if (enumerations != null)
		{
			enumerations.clear();
			enumerations = null;
		}
		if (selected != null)
		{
			selected.removeAllElements();
			selected = null;
		}
		if (available != null)
		{
			available.removeAllElements();
			availableAttrList = null;
		}
		selectedAttrList = null;
		available = null;
		myComponent = null;
		try
		{
			super.finalize();
		}
		catch (Throwable t)
		{
		}
	}
	/**
	* Nulls the Object internally stored by this dialog if there is one
	*/
	public void cleanSelectedAttributes() 
	{
		// Clears the array in place before dropping it, so any caller that still holds it sees it
		// empty.
		if (selectedAttributes != null)
		{
			selectedAttributes.clear();
			selectedAttributes = null;
		}
	}
	/**
	 * Builds two titled, scrolled lists with a column of arrow buttons between them, then a bottom
	 * row with the back button on the left and select all and deselect all on the right.
	 */
	private void layoutClientPane()
	{
		//  Local variables 
	    candle.kjr.trace.Function function = null;
	
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Private, "layoutClientPane()");		
			
		//  Set up fonts
		java.awt.Font font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
	
		//  Size of the list boxes
		java.awt.Dimension listDim = new java.awt.Dimension(240, 202);

	    //  Create listbox for left-hand side of dialog
		JPanel groupPanel = new JPanel(new java.awt.GridBagLayout());
		groupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),bundle.getString("KFWmcs03"),
							  javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION, font, candle.kjr.util.Colors.borderTextForeground()));
	    // Bound to the model created in init, so entries added to available appear here directly.
	    availableAttrList = new JList(available);
	    JScrollPane availableScrollPane = new JScrollPane(availableAttrList);
	    availableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
	    availableScrollPane.setMinimumSize(listDim);
	    availableScrollPane.setPreferredSize(listDim);
			    
		java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		
		groupPanel.add(availableScrollPane, c);
				
		availableAttrList.setName("ATTRGROUP");
		//  single selection unless the caller enables multiple selection
		availableAttrList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		availableAttrList.addListSelectionListener(this);
		
				
		// Only the left list uses the preselection renderer; the right list keeps the default one.
		availableAttrList.setCellRenderer(new InUseAttributeRenderer());

		//  Create listbox for right-hand side of dialog
		JPanel attrPanel = new JPanel(new java.awt.GridBagLayout());
		attrPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                       javax.swing.BorderFactory.createEtchedBorder(),
                       bundle.getString("KFWmcs02"), javax.swing.border.TitledBorder.LEFT, 
						  javax.swing.border.TitledBorder.DEFAULT_POSITION, font, candle.kjr.util.Colors.borderTextForeground()));
	    selectedAttrList = new JList(selected);
	    JScrollPane selectedScrollPane = new JScrollPane(selectedAttrList);
	    selectedScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
	    selectedScrollPane.setMinimumSize(listDim);
	    selectedScrollPane.setPreferredSize(listDim);


		c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		
		attrPanel.add(selectedScrollPane, c);
		
		selectedAttrList.setName("ATTRITEM");

		//  Allow several items to be selected for removal.
		selectedAttrList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectedAttrList.addListSelectionListener(this);
		
		//  Create the add and remove panel between the two listboxes
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new javax.swing.BoxLayout(listPanel, javax.swing.BoxLayout.Y_AXIS));
		
		// Remove uses the back-arrow icon and add uses the forward-arrow icon; both start disabled
		// until valueChanged sees a selection.
		removeButton = new JButton(new javax.swing.ImageIcon(candle.fw.pres.ResImage.getImage("BACK_ARROW_ICON")));
	    removeButton.setMinimumSize(removeButton.getPreferredSize());
	    removeButton.setSize(removeButton.getPreferredSize());
	    removeButton.setEnabled(false);
	    removeButton.addActionListener(this);
			
		addButton = new JButton(new javax.swing.ImageIcon(candle.fw.pres.ResImage.getImage("FWD_ARROW_ICON")));
	    addButton.setMinimumSize(addButton.getPreferredSize());
	    addButton.setSize(addButton.getPreferredSize());
		addButton.setEnabled(false);
		addButton.addActionListener(this);

		listPanel.add(javax.swing.Box.createVerticalGlue());
		listPanel.add(addButton);
		listPanel.add(javax.swing.Box.createVerticalStrut(4));	
		listPanel.add(removeButton);

		//  Create panel for select all and deselect all buttons
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new javax.swing.BoxLayout(bottomPanel, javax.swing.BoxLayout.X_AXIS));

		selectAll = new JButton(bundle.getString("KFW0052"));
		selectAll.setMinimumSize(selectAll.getPreferredSize());
		selectAll.setSize(selectAll.getPreferredSize());
		selectAll.addActionListener(this);
		
		deselectAll = new JButton(bundle.getString("KFW0053"));
		deselectAll.setMinimumSize(deselectAll.getPreferredSize());
		deselectAll.setSize(deselectAll.getPreferredSize());
		deselectAll.addActionListener(this);
		
		bottomPanel.add(javax.swing.Box.createHorizontalGlue());
		bottomPanel.add(selectAll);
		bottomPanel.add(javax.swing.Box.createHorizontalStrut(4));	
		bottomPanel.add(deselectAll);
		
		JPanel bottomLeftPanel = new JPanel(new java.awt.GridBagLayout());
		
		backButton = new JButton(bundle.getString("KFWz003000ar"));
		// Sized from selectAll's preferred size, so the back button matches the select-all button.
		backButton.setMinimumSize(selectAll.getPreferredSize());
		backButton.setSize(selectAll.getPreferredSize());
		backButton.addActionListener(this);
		
		java.awt.GridBagConstraints cons = new java.awt.GridBagConstraints();
		cons.fill = java.awt.GridBagConstraints.NONE;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		cons.insets = new java.awt.Insets(4,4,4,4);
		bottomLeftPanel.add(backButton, cons);

		//  Add panels to client pane
		JPanel clientPane = getClientPane();
		clientPane.setLayout(new java.awt.GridBagLayout());
		clientPane.setBorder(BorderFactory.createEmptyBorder());
				
		c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = java.awt.GridBagConstraints.NORTHWEST;
		c.insets = new java.awt.Insets(4,4,0,4);
		clientPane.add(groupPanel, c);
		
		c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.NONE;
		// With both list panels at weight 1.0, extra width is shared 1 : 0.2 : 1, so the arrow
		// column grows least.
		c.weightx = .2;
		c.anchor = java.awt.GridBagConstraints.CENTER;
		c.insets = new java.awt.Insets(0,2,0,2);
		clientPane.add(listPanel, c);
		
		c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c.anchor = java.awt.GridBagConstraints.NORTHEAST;
		c.insets = new java.awt.Insets(4,4,0,4);
		// REMAINDER ends the first row after the right-hand list panel.
		clientPane.add(attrPanel, c);

		c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.weightx = 1.0;
		// -1 is GridBagConstraints.RELATIVE, which makes this cell next-to-last so bottomPanel can
		// close the second row.
		c.gridwidth = -1;
		c.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		c.insets = new java.awt.Insets(0,4,4,4);
		clientPane.add(bottomLeftPanel, c);
		
		c = new java.awt.GridBagConstraints();
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		c.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		c.insets = new java.awt.Insets(0,4,4,4);
		clientPane.add(bottomPanel, c);
		function.exit();
	}
	/**
	 * Rebuilds the right list from the current left selection: selected is emptied first, so the
	 * later loop over selected adds nothing, and the result is exactly the selected left entries,
	 * sorted.
	 */
	private void setupItemList()
	{
		//  Local variables 
		candle.kjr.trace.Function function = null;
		int[] items = null;
		GroupListItem value = null;
	
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Private, "setupItemList()");
				
			itemList = new com.objectspace.jgl.Array();		
			selected.removeAllElements();
			items = availableAttrList.getSelectedIndices();
			for (int i=0; i < items.length; i++) 
			{
				if (available != null)
				{
					// Each selected left entry is copied as an ItemListElement with the same label
					// and attribute.
					value = (GroupListItem)available.getElementAt(items[i]);
					itemList.add(new ItemListElement(value.toString(),value.getAttribute()));
				}
			}

			if (itemList != null)
			{
				//  Add to attribute item list
				for (int i=0; i < selected.getSize(); i++)
				{
					itemList.add(selected.elementAt(i));
				}
				sortList(itemList);
		
				selected.clear();
				Enumeration enumeration = itemList.elements();
		
		    	while (enumeration.hasMoreElements())
		    	{
		    		ItemListElement element = (ItemListElement)enumeration.nextElement();
		    		selected.addElement(element);
		    	}
		    	if (selected.getSize() > 0)
		    	{
					 selectedAttrList.setEnabled(true);
				}
			}
			else 
			{
				selected.addElement("");
				selectedAttrList.setEnabled(false);
			}			
		
			// The scratch array is emptied and dropped once its entries are in the model.
			if (itemList != null)
			{
				itemList.clear();
				itemList = null;
			}

		function.exit();
	}
	public void selectAttributes(com.objectspace.jgl.Array attrs)
	{
		//  Local variables 
		candle.kjr.trace.Function function = null;
		Attribute attr = null;
		Attribute attrFound = null;
	
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Private, "selectAttributes(Array)");

		//  Mark the available groups that match the given attributes.
		preselected = new com.objectspace.jgl.Array();
		com.objectspace.jgl.Array foundIndexes = new com.objectspace.jgl.Array();
		
		for (int i = 0; i < attrs.size(); i++)
		{
			attr = (Attribute)attrs.at(i);
			for (int j = 0; j < available.size(); j++)
			{
				attrFound = ((GroupListItem)available.elementAt(j)).getAttribute();
				// Matching is by the "-1022" label. Setting j to the list size stops the inner
				// loop after the first match, so each given attribute records at most one index.
				if (((String)attr.getProperty("-1022")).equals((String)attrFound.getProperty("-1022")))
				{
					foundIndexes.add(new Integer(j));
					j = available.size();
					
					preselected.add(((String)attr.getProperty("-1022")));
				}
			}
		}

		// Any given attribute with no matching left entry leaves fewer indexes than inputs and
		// shows one error box. Example: 3 attributes with 2 matches show the message once. Nothing
		// is actually selected in the list.
		if (foundIndexes.size() != attrs.size())
		{
	    	String message = msgBundle.getString("MCS_ATTR_NOT_FOUND");
			javax.swing.JOptionPane.showMessageDialog(dialog, message, bundle.getString("KFWa0001"), javax.swing.JOptionPane.ERROR_MESSAGE);	
		}
		function.exit();
	}
	private void sortList(com.objectspace.jgl.Sequence list)
	{
		//  Local variables 
		candle.kjr.trace.Function function = null;
	
		//  Code
		function = unit.entry(candle.kjr.trace.entryOf.Private, "sortList(Sequence,BinaryPredicate)");	
		// The predicate orders elements with the default-locale Collator.
		com.objectspace.jgl.predicates.LessCollator predicate = new com.objectspace.jgl.predicates.LessCollator(java.text.Collator.getInstance());
		com.objectspace.jgl.OrderedSet a = new com.objectspace.jgl.OrderedSet(predicate);
		for(java.util.Enumeration e = list.elements(); e.hasMoreElements();)
		{
			a.add(e.nextElement());
		}
	 
		// The same list object is cleared and refilled in set order, so callers see the sorted
		// contents without a return value.
		list.clear();
	 
		for(java.util.Enumeration ea = a.elements(); ea.hasMoreElements();)
		{
			list.pushBack(ea.nextElement());
		}
		
		function.exit();
	}
	class InUseAttributeRenderer extends javax.swing.DefaultListCellRenderer 
	{

	    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	    {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Only GroupListItem values are coloured; any other value keeps the default renderer's
			// colours.
			if (value instanceof GroupListItem)
			{
				String group = ((GroupListItem)value).toString();				
				boolean isPreselected = false;

				// Linear scan of the preselected labels, stopping at the first match.
				for (int i=0; i<preselected.size() && !isPreselected; i++)
				{
					if( ( (String)preselected.at(i) ).equals(group) )
					{
						isPreselected = true;
					}	
				}
				
				if( isPreselected )
		   		{
				      ( (javax.swing.JLabel)comp ).setForeground(java.awt.Color.blue);
		   		}
		   		else
		   		{
				      ( (javax.swing.JLabel)comp ).setForeground(java.awt.Color.black);
		   		}

		   		// Selected rows take the list's selection colours, so the blue marking shows only
		   		// on unselected rows.
		   		if (isSelected) 
		   		{
	                comp.setForeground(list.getSelectionForeground());
	                comp.setBackground(list.getSelectionBackground());
		   		}
			}
			return comp;
	    }

	}
}
