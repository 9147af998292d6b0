package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.MCSAttributeManager;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ToolTipRenderer;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.TreeCellRendererAdapter;
import candle.fw.pres.adapters.TreeModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Display the Available Event Class Panel  
 * and Selected Event Class Panel  
 */
public class MCSEventClassSelectionDialog extends DialogAdapter implements ActionListener, ListSelectionListener {

	public static final String IBMCopyright = FW_Globals.IBMCopyright;

	private Bundle					bundle = KfwBundle.getBundle();
	private ResourceBundle			   msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");	// default local

	// Used to construct an attr group menu item in a selection list.
	private class GroupListItem extends Pair {
		public GroupListItem(String grpName, String grpValue) {
			super(grpName, grpValue);
		}
		public GroupListItem(String name) {
			super(name, name);
		}
		public String toString() {
			// The display text is the value part, with underscores shown as spaces.
			return ((String)second).replace('_',' ');
		}
		/**
		 * Equality compares only the value part, against either a plain String or another
		 * GroupListItem.
		 */
		public boolean equals(Object obj) {
			if (obj != null) {
				if (obj == this) {
					return true;
				}
				if (obj instanceof String) {
					return ((String)obj).equals((String)this.second);
				}
				else if (obj instanceof GroupListItem) {
					return ((GroupListItem)obj).second.equals((String)this.second);
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
	}

    private class ItemListElement   {

        ItemListElement(PBasedModel entry)   {
            this.eventClass = entry;
        }

        public String toString()   {
              // The "-1022" name, with control characters removed, is both the list text and the
              // key the collator sorts on.
              return FW_Utility.removeControlCharacters((String) eventClass.getProperty("-1022"));
        }

        public PBasedModel getEventClass()   {
            return eventClass;
        }

        PBasedModel eventClass = null;
    }

	// Buttons
	JTree 			availableECTree;
	JList 			selectedECList;
	JButton 		addButton;
	JButton 		removeButton;
	JButton			OKButton = null; 
	JButton			CancelButton = null;
	DefaultListModel		selected;
	boolean			cancelSelected = false;
	Array 			selectedEventClasses;
	String 			application;
	PBasedTable 	tableRef;
	Component		myComponent;

	private final static String CMS_AFF_STR_SYSTEMS =
		AffinityHelper.getCMSAffinity().toString().substring(0,Affinity.systemLength());
	public final static String INVALID_GROUP = "*BADGRP";
	public final static String INVALID_APP = "################################00000000000";

	private boolean initSelection = false;
    private TreeAdapter	 treeAdapt;
    private PBasedTree tree;  // the event class tree


	/*
	 * Class initialization tracing support
	 */
	static Unit unit = null;

	/*
	 * Class initializer
	 */
	static {
		unit = new Unit("MCSEventClassSelectionDialog", "candle.fw.pres.dialogs", "1.19");
	}


	/**
	 * Factory method.
	 * @param   parent		container
	 * @param   application	Name of application in which we are displaying to the user
	 * @param   tableRef	Table we are constructing menu for
	 * @return  Instance based on parents type
	 */
	static public MCSEventClassSelectionDialog make(Container parent, String application, PBasedTable tableRef) {

		MCSEventClassSelectionDialog dialog = null;
		Function function = unit.entry(entryOf.Public, "make(Container,String,PBasedTable)");
		// A Dialog parent is passed as a Dialog, so the Dialog constructor is used and the new
		// window is owned by that dialog.
		if (parent instanceof Dialog) {
			dialog = new MCSEventClassSelectionDialog((Dialog)parent, application, tableRef);
		}
		else {
			dialog = new MCSEventClassSelectionDialog(parent, application, tableRef);
		}
		return (MCSEventClassSelectionDialog)function.exitFunction(dialog);
	}

	/**
	 * Constructor
	 * @param	parent		container
	 * @param	application	Name of application in which we are displaying to the user
	 * @param	tableRef	Table we are constructing menu for
	 */
	public MCSEventClassSelectionDialog(Container parent, String application, PBasedTable tableRef) {

		super(parent, true, 11, false);
		// init the outer portion.
		init(application, tableRef);   // init ourselves
	}

	/**
	 * Constructor
	 * @param	parent		Dialog
	 * @param	application	Name of application in which we are displaying to the user
	 * @param	tableRef	Table we are constructing menu for
	 */
	public MCSEventClassSelectionDialog(Dialog parent, String application, PBasedTable tableRef) {
		super(parent, true, 11, false);

		// init the outer portion.
		init(application, tableRef);   // init ourselves
	}

	/*
	 * Initialize, configure and instantiate all the child components.
	 * @param	application	Name of application in which we are displaying 
	 *						to the user
	 * @param	tableRef	Table we are constructing menu for
	 */
	private void init(String application, PBasedTable tableRef) {

		Function function = unit.entry(entryOf.Private, "init(String, PBasedTable)");
		// OK stays disabled until the selected list holds at least one entry.
		OKButton = getButtonPanel().getButton(1);
		OKButton.setEnabled(false);
		cancelSelected = false;
		selected = new DefaultListModel(); // model holding the list entries
		selectedEventClasses = new Array();
		this.application = application;
		this.tableRef = tableRef;
		// The tree adapter has to exist before layoutClientPane, which takes its component as the
		// available tree.
		setGroups();

		// pop up the dialog box
		try {
			setTitle(bundle.getString("KFWmcs04"));
			setResizable(true);
			// Layout the contents (not the buttons)
			layoutClientPane();

			getWindow().pack();
			// Center the Dialog on the screen
			Dimension dialogSize = getWindow().getSize();
			Dimension screenSize = dialog.getToolkit().getScreenSize();
			// Dialog centered to the screen
			dialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		}
		catch (Exception e) {
			if (function.isTracing(classOf.Error))
				function.print("EXCEPTION: --> Error constructing MCSEventClassSelectionDialog: e: " + e.toString());
		}
		myComponent = getInitialFocusComponent();
		UIFeedbackMgr.setForegroundBusy(myComponent, false);
		function.exit();
	}

	/**
	 * Sequence of strings is used to specify
	 * the initial set of groups we want to see in our
	 * Available Groups selection list
	 * @param names         String list
	 */
	public void setGroups(Collection names) {

		unit.entry(entryOf.Public, "setGroups(Vector)");
		if (names == null) {
			return;
		}
		Array nodes = new Array();
		// Select the groups.
		for (Iterator i = names.iterator(); i.hasNext(); ) {
			String name = (String) i.next();
			PBasedModel groupNode = MCSAttributeManager.getGroupNode(name);
			if (groupNode != null) {
				nodes.add(groupNode);
			}
		}
		// getRowCount and getPathForRow see only visible rows, so the whole tree is expanded for
		// the scan and collapsed again afterwards.
		treeAdapt.expandAll();
		int numOfRow = availableECTree.getRowCount();
		Array attrGroupRows = new Array();
		boolean[] nodeFound = new boolean[nodes.size()];
		int foundCount = 0;
		for (int i = 0; i < numOfRow; i++) {
			TreePath path = availableECTree.getPathForRow(i);

			// Check if row is attrgroup, if so then select it in list.
			PBasedModel node = (PBasedModel) path.getLastPathComponent();
			for (int i1 = 0; i1 < nodes.size(); i1++) {
				PBasedModel _oldNode = (PBasedModel) nodes.at(i1);
				String oldNodeName = (String) _oldNode.getProperty("-1022");
				// Rows are matched by their "-1022" name. A node that appears in several rows adds
				// one path for each row.
				if (node.getProperty("-1022").equals(oldNodeName)) {
					attrGroupRows.add(path);
					if (!nodeFound[i1])
						foundCount++;
					nodeFound[i1] = true;
				}
			}
		}
		treeAdapt.collapseAll();

		Array selectedItems = new Array();
		TreePath[] treePaths = new TreePath[attrGroupRows.size()];
		for (int i = 0; i < attrGroupRows.size(); i++) {
			TreePath path = (TreePath) attrGroupRows.at(i);
			treePaths[i] = path;
			// Each matched path is expanded again, so its row stays visible after collapseAll.
			availableECTree.expandPath(path);
			PBasedModel node = (PBasedModel) (path.getLastPathComponent());
			if (node != null) { 
				selectedItems.add(new ItemListElement(node));
			}
		}
		availableECTree.setSelectionPaths(treePaths); // select these entries

		if (selectedItems != null) { // first check existing selections so we don't add duplicates
			Array itemsToInsert = new Array();
			for (Enumeration selectedItensEnum = selectedItems.elements(); selectedItensEnum.hasMoreElements();)  {

				PBasedModel entry = ((ItemListElement) selectedItensEnum.nextElement()).getEventClass();
				ItemListElement newelem = new ItemListElement(entry);
				boolean entryOK = true; 

				for (int i = 0; i < selected.getSize() && entryOK; i++) { // compare with existing list entries.
					ItemListElement oldElem = (ItemListElement) selected.get(i);
					PBasedModel _oldNode = oldElem.getEventClass();
					String oldNodeName = (String) _oldNode.getProperty("-1022");
					String newNodeName = (String) entry.getProperty("-1022");
					if (oldNodeName.equals(newNodeName)) {
						entryOK = false; // already selected so don't add.
					}
				}

				if (entryOK) {
					itemsToInsert.add(newelem);
				}
			}
			// sort and insert into Selected list
			sortList(itemsToInsert);
			for (int i = 0; i < itemsToInsert.size(); i++) {
				selected.addElement(itemsToInsert.at(i)); 
			}

			if (selected.getSize() > 0) {
				selectedECList.setEnabled(true);
				OKButton.setEnabled(true);
			}

		}
		// This marks the initial selection as handled, so the first componentShown only focuses
		// the tree.
		initSelection = true;
		availableECTree.clearSelection(); // remove the selection from the tree.

		// if more were passed in sequence than were found in tree show popup
		if (names.size() > foundCount) {
			String	   message = msgBundle.getString("MCS_EVENT_CLASS_NOT_FOUND");
			JOptionPane.showMessageDialog(dialog, message, bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
		}

	}

	// build the event class tree adapter
	public void setGroups() {

	    unit.entry(entryOf.Public, "setGroups()");
	    tree = MCSAttributeManager.getEventClassTree();
		treeAdapt = TreeAdapter.make();
		// The dialog is passed as the adapter that resolves expressions in node text.
		treeAdapt.setRenderer(new MCSTreeCellRenderer(this));	// customize the look of the tree
		treeAdapt.registerComponentListeners();
		treeAdapt.setModel(tree);
		treeAdapt.setPopupEnabled(false);
		// This flag is set to false again by editOK, editCancel, editHelp, cleanup and finalize.
		treeAdapt.setPopupRequestIsActive(true);
	}

	/**
	 * Enable the remove button while entries of the selected list are selected
	 * @param	e	ListSelectionEvent for the selectedECList
	 */
	public void valueChanged(ListSelectionEvent e) {
		Object obj = e.getSource();
		// Events from sources other than a JList are ignored.
		if(false == obj instanceof JList)
			return;

		JComponent comp = (JComponent) obj;
		// The list is repainted at once, before the remove button changes, so the new selection
		// shows without delay.
		comp.paintImmediately(comp.getVisibleRect());

		// The remove button is enabled exactly while at least one list entry is selected.
		if(selectedECList.getSelectedIndices() != null && selectedECList.getSelectedIndices().length>0){
			removeButton.setEnabled(true);
			removeButton.repaint();
		}
		else{
			removeButton.setEnabled(false);
			removeButton.repaint();
		}
	}

	/*
	 * This component get the focus
	 */
	public Component getInitialFocusComponent() {
		return availableECTree;
	}

	/**
	 * Act on button click events
	 * @param	e	ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		boolean entryOK = false;
		Object source = e.getSource();

		if (source.equals(addButton)) {

			Array selectedItems = new Array();

			TreePath[] treePaths = availableECTree.getSelectionPaths();

			// With nothing selected in the tree, this returns early, and the tree selection is not
			// cleared.
			if (treePaths == null) {
				return;
			}

			for (int i = 0; i < treePaths.length; i++) {

				PBasedModel node = (PBasedModel) (treePaths[i].getLastPathComponent());
				if (node != null) { 
					selectedItems.add(new ItemListElement(node));
				}
			}

			if (selectedItems != null) { // first check existing selections so we don't add duplicates
				Array itemsToInsert = new Array();
				// The new list starts from the current entries. Candidates are then added only if
				// their "-1022" name is not already present.
				for (int i = 0; i < selected.getSize(); i++) {
					itemsToInsert.add(selected.elementAt(i));
				}
				for (Enumeration selectedItensEnum = selectedItems.elements(); selectedItensEnum.hasMoreElements();)  {

					PBasedModel entry = ((ItemListElement) selectedItensEnum.nextElement()).getEventClass();
					ItemListElement newelem = new ItemListElement(entry);
					entryOK = true; 
					for (int i = 0; i < selected.getSize() && entryOK; i++) { // compare with existing list entries.
						ItemListElement oldElem = (ItemListElement) selected.get(i);
						PBasedModel _oldNode = oldElem.getEventClass();
						String oldNodeName = (String) _oldNode.getProperty("-1022");
						String newNodeName = (String) entry.getProperty("-1022");
						if (oldNodeName.equals(newNodeName)) {
							entryOK = false; // already selected so don't add.
						}
					}

					if (entryOK) {
						itemsToInsert.add(newelem);
					}
				}
				// The model is cleared and refilled in sorted order. This fires list events that
				// drop the current list selection.
				selected.clear();
				sortList(itemsToInsert);
				for (Enumeration selectedItensEnum = itemsToInsert.elements(); selectedItensEnum.hasMoreElements();)  {
					ItemListElement newelem = (ItemListElement) selectedItensEnum.nextElement();
					selected.addElement(newelem);
				}
				if (selected.getSize() > 0) {
					selectedECList.setEnabled(true);
					OKButton.setEnabled(true);
				}
			}

		}
		else if (source.equals(removeButton)) { // remove
			int[] selItems = selectedECList.getSelectedIndices();

			DefaultListModel newDefList = new DefaultListModel();

			// The model is rebuilt keeping every index that is not among the selected ones. This
			// is used instead of removing entries one by one, which would shift the indices.
			for (int i = 0; i < selected.size(); i++) {
				entryOK = true;

				for (int j = 0; j < selItems.length && entryOK; j++) { // compare to all selected items
					if (selItems[j] == i) {
						entryOK = false;
					}
				}
				if (entryOK) { // if item not selected then add back to new list
					newDefList.addElement(selected.get(i));
				}
			}
			selected.removeAllElements();
			for (int i = 0; i < newDefList.size(); i++) { 
				selected.addElement(newDefList.get(i));
			}
			newDefList.removeAllElements();
			// An empty list disables both the list and OK, so OK can only be pressed with at least
			// one entry.
			if (selected.size() <= 0) { 
				selectedECList.setEnabled(false);
				OKButton.setEnabled(false);
			}
			selectedECList.repaint();
		}
		// Clearing the tree selection disables the add button through the tree selection listener.
		availableECTree.clearSelection();

	}

	/**
	 * Act on OK button click events
	 * @param	event		EditEvent
	 */
	public void editOK(EditEvent event) {

		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
		// The count is offset by one, so the block runs only when at least one entry is selected.
		// With an empty list, OK leaves the dialog open and returns nothing.
		int eventClasseslistSize = selected.getSize()+1;
		if(eventClasseslistSize > 1){

			setVisible(false);
			// getRowCount counts only rows that are visible, so the whole tree is expanded first
			// and every row is counted.
			treeAdapt.expandAll();
			int selectedRowSize = availableECTree.getRowCount();
			if(selectedRowSize == eventClasseslistSize-1) // as many entries as tree rows: select all
				selectedEventClasses.add("EVENT");
			else{
				// Put the selected items into the result.
				for (Enumeration items = selected.elements(); items.hasMoreElements();) {
					PBasedModel node =  ((ItemListElement) items.nextElement()).getEventClass();
					if (node != null) {
						String nodeName = (String) node.getProperty("-1022");

						// Names are appended to whatever selectedEventClasses already holds. It is
						// not cleared here.
						selectedEventClasses.add(nodeName);
					}
				}
			}
			end();
		}
		//Set display all popup menu item in treeAdapt
		if (treeAdapt != null) {
			treeAdapt.setPopupRequestIsActive(false);
		}

		function.exit();
	}

	/**
	*	Act on Cancel button click events
	*	@param	event EditEvent	
	*/
	public void editCancel(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		cancelSelected = true;
		// After a cancel, getSelectedEventClasses returns null until
		// setSelectedEventClassesOnCancel supplies a list.
		selectedEventClasses = null;
		//Set display all popup menu item in treeAdapt
		if (treeAdapt != null) {
			treeAdapt.setPopupRequestIsActive(false);
		}
		end();

		function.exit();
	}

	/**
	*	Handle help button
	*	@param	event EditEvent
	*/
	public void editHelp(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		HelpManager.loadTopic("kfw.dialog.mcseventclassselection", null);
		//Set display all popup menu item in treeAdapt
		if (treeAdapt != null) {
			treeAdapt.setPopupRequestIsActive(false);
		}
		function.exit();
	}

	/**
	*	Get the flag of Cancel button selected by user
	*/
	public boolean isCancelSelected() {
		return cancelSelected;
	}

	/**
	*	get the selected Event Classes
	*/
	public final Array getSelectedEventClasses() {
		return selectedEventClasses;
	}

	/**
	*	Set the selected Event Classes on the case user selected Cancel button.		  
	*/
	public void setSelectedEventClassesOnCancel(Collection selectedList) {
		selectedEventClasses = new Array();
		for (Iterator i = selectedList.iterator(); i.hasNext(); ) {
			selectedEventClasses.add(i.next());
		}
	}

	/**
	 * Cleanup of our leaf object
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Public, "cleanup()");
		/* Unregister our listener with our Buttons */
		if (addButton != null) {
			addButton.removeActionListener(this);
			addButton = null;
		}
		if (removeButton != null) {
			removeButton.removeActionListener(this);
			removeButton = null;
		}
		// Closing and the base cleanup run only while the dialog still has a component.
		if (getComponent() != null) {
			setVisible(false);
			close(); 
			super.cleanup();
		}
		if (treeAdapt != null) {
			treeAdapt.setPopupRequestIsActive(false);
		}
		function.exit();
	}

	/**
	*	Cleanup
	*/
	public void finalize() {
		if (availableECTree != null) { 
			availableECTree.removeAll(); 
			availableECTree = null; 
		}
		if (selected != null) {
			selected.removeAllElements(); 
		}
		selectedECList = null;
		selected = null;
		myComponent = null;
		if (treeAdapt != null) {
			treeAdapt.setPopupRequestIsActive(false);
		}

		try {
			super.finalize();
		} catch (Throwable t) {}
	}

	/**
	*	Cleanup of our event class listobject
	*/
	public void cleanEventClassList() {
		if (selectedEventClasses != null) {
			// After this, getSelectedEventClasses returns null.
			selectedEventClasses.clear(); 
			selectedEventClasses = null; 
		}
	}

	/**
	*	Layout the entire clientPane
	*/
	private void layoutClientPane() {

		Function function = unit.entry(entryOf.Private, "layoutClientPane()");

		Font titleFont = new Font("Dialog", Font.PLAIN, 12);
		// Both lists use 240 by 202 pixels as minimum and preferred size, so neither collapses
		// when the dialog shrinks.
		Dimension dims = new Dimension(240, 202);
		JScrollPane dlg_scroll = null;

		// The scroll panel for Group Name List.
		JPanel availableECPanel = new JPanel(new GridBagLayout());
		availableECPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWmcs05"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, titleFont, Colors.borderTextForeground()));
	 
		availableECTree = (JTree) treeAdapt.getComponent();
		dlg_scroll = new JScrollPane(availableECTree);
		dlg_scroll.setBorder(BorderFactory.createLoweredBevelBorder());
		dlg_scroll.setMinimumSize(dims);
		dlg_scroll.setPreferredSize(dims);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.weightx = 1.0;
		gbc1.weighty = 1.0;
		availableECPanel.add(dlg_scroll, gbc1);
		availableECTree.setName("ATTRGROUP");

		availableECTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object source = e.getSource();

				if (source instanceof JComponent) {
					JComponent comp = (JComponent) source;
					// The tree is repainted at once, before the add button is updated.
					comp.paintImmediately(comp.getVisibleRect());
				}

				processTreeSelection();
			}
		});

		// The scroll panel for Groups selected by user.
		JPanel selectedECPanel = new JPanel(new GridBagLayout());
		selectedECPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWmcs06"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, titleFont, Colors.borderTextForeground()));
		
		selectedECList = new JList(selected);
		dlg_scroll = new JScrollPane(selectedECList);
		dlg_scroll.setBorder(BorderFactory.createLoweredBevelBorder());
		dlg_scroll.setMinimumSize(dims);
		dlg_scroll.setPreferredSize(dims);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		selectedECPanel.add(dlg_scroll, gbc2);
		// several event classes can be selected
		selectedECList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectedECList.addListSelectionListener(this);

		// The buttons to move the item
		JPanel moveButtonsPanel = new JPanel();
		moveButtonsPanel.setLayout(new BoxLayout(moveButtonsPanel, BoxLayout.Y_AXIS));
		removeButton = new JButton(new ImageIcon(ResImage.getImage("BACK_ARROW_ICON")));
		removeButton.setMinimumSize(removeButton.getPreferredSize());
		removeButton.setSize(removeButton.getPreferredSize());
		// Both move buttons start disabled. The selection listeners enable them.
		removeButton.setEnabled(false);
		removeButton.addActionListener(this);
		addButton = new JButton(new ImageIcon(ResImage.getImage("FWD_ARROW_ICON")));
		addButton.setMinimumSize(addButton.getPreferredSize());
		addButton.setSize(addButton.getPreferredSize());
		addButton.setEnabled(false);
		addButton.addActionListener(this);

		moveButtonsPanel.add(Box.createVerticalGlue());
		moveButtonsPanel.add(addButton);
		moveButtonsPanel.add(Box.createVerticalStrut(4));
		moveButtonsPanel.add(removeButton);

		// add the top main panel
		JPanel mainPanel = getClientPane();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder());

		// Constraints for the panel that has GroupName List
		GridBagConstraints groupNameListConstraints = new GridBagConstraints();
		groupNameListConstraints.fill = GridBagConstraints.BOTH;
		groupNameListConstraints.weightx = 1.0;
		groupNameListConstraints.weighty = 1.0;
		groupNameListConstraints.anchor = GridBagConstraints.NORTHWEST;
		groupNameListConstraints.insets = new Insets(4, 4, 0, 4);
		mainPanel.add(availableECPanel, groupNameListConstraints);

		// Constraints for the panel that has the move buttons
		GridBagConstraints moveButtnsConstraints = new GridBagConstraints();
		moveButtnsConstraints.fill = GridBagConstraints.NONE;
		// The move buttons take little extra width and do not stretch. The two list panels share
		// the remaining space.
		moveButtnsConstraints.weightx = 0.2;
		moveButtnsConstraints.anchor = GridBagConstraints.CENTER;
		moveButtnsConstraints.insets = new Insets(0, 2, 0, 2);
		mainPanel.add(moveButtonsPanel, moveButtnsConstraints);

		// Constraints for the panel that has Groups selected by user
		GridBagConstraints selectedGroupConstraints = new GridBagConstraints();
		selectedGroupConstraints.fill = GridBagConstraints.BOTH;
		selectedGroupConstraints.weightx = 1.0;
		selectedGroupConstraints.weighty = 1.0;
		// REMAINDER ends the row, so the three panels sit side by side on one row.
		selectedGroupConstraints.gridwidth = GridBagConstraints.REMAINDER;
		selectedGroupConstraints.anchor = GridBagConstraints.NORTHEAST;
		selectedGroupConstraints.insets = new Insets(4, 4, 0, 4);
		mainPanel.add(selectedECPanel, selectedGroupConstraints);

		CancelButton = buttonPanel.getButton(2);

		dialog.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
			}
			public void componentMoved(ComponentEvent e) {
			}
			public void componentShown(ComponentEvent e) {
				// Focus and the initial selection are settled each time the dialog is shown.
				checkTreeSettings();
			}
			public void componentHidden(ComponentEvent e) {
			}
		});
		function.exit();
	}

	protected void processTreeSelection() {
		TreePath[] tpArr = availableECTree.getSelectionPaths();
		// The add button is enabled exactly while at least one tree path is selected.
		if (tpArr != null && tpArr.length > 0) { 
			addButton.setEnabled(true);
			addButton.repaint();
		}
		else { 
			addButton.setEnabled(false);
			addButton.repaint();
		}
	}

	// on the first showing clear the initial selection, afterwards only focus the tree.
	private void checkTreeSettings() {
		// This is false only when setGroups(Collection) has not run before the first showing, so a
		// stray initial selection is cleared once.
		if (!initSelection) {
			availableECTree.requestFocus();
			availableECTree.clearSelection();
			initSelection = !initSelection;
		}
		else { 
			availableECTree.requestFocus();
		}
	}

	// sort the entry node keys for display to user
	 private void sortList(Sequence deq) { // put into a bag then push_back into deq

		 Function function = unit.entry(entryOf.Private, "sortList(Sequence,BinaryPredicate)");

		 LessCollator collator = new LessCollator(Collator.getInstance());
		 // The OrderedSet keeps no duplicates. Two entries whose display text collates as equal
		 // collapse into one, so sorting can shrink the list.
		 OrderedSet os = new OrderedSet(collator);

		 for (Enumeration elems = deq.elements(); elems.hasMoreElements();) {
			 os.add(elems.nextElement());
		 }
		 deq.clear();
		 for (Enumeration elems = os.elements(); elems.hasMoreElements();) {
			 deq.pushBack(elems.nextElement());
		 }
		 function.exit();
	 }

	/**
	 * Run the dialog
	 */
	public void run() {
		Function function = unit.entry(entryOf.Public, "run()");
		super.run();
		function.exit();
	}
	/**
	 * TreeCellRenderer class for the plugged in 'Available Event Classes' tree widget
	 */
	public class MCSTreeCellRenderer extends TreeCellRendererAdapter implements ToolTipRenderer {

		private Adapter myAdapter;
		private JLabel		  flyoverRenderer;
		private int			  currentTrackedRow = -1; 
		private Point			  currentTipLocation;
		private boolean		  toolTipShowing = false;

		/**
		 * TreeCellRenderer
		 * @param	adapter			Adapter to resolve expressions within text of nodes
		 */
		public MCSTreeCellRenderer(Adapter adapter) {
			super(adapter);
			myAdapter = adapter;
		}

		/**
		 * Gets this objects JComponent so that it can be rendered.
		 * Also, sets up this object with correct error image.
		 * @param	tree			Tree we are rendering
		 * @param	value			Value from node
		 * @param	selected		Is this node selected
		 * @param	expanded		Is this node expanded
		 * @param	leaf			Is node a leaf
		 * @param	row				Row in tree
		 * @param	hasFocus		Has this renderer focus
		 */
		public  Component getTreeCellRendererComponent(JTree tree,
													   Object value,
													   boolean selected,
													   boolean expanded,
													   boolean leaf,
													   int row,
													   boolean hasFocus)
		{
			Function function = unit.entry(entryOf.NoTrace,
						"getTreeCellRendererComponent(JTree,Object,boolean,boolean.boolean,int,boolean)");

			setFont(tree.getFont());
			setText(KfwBundle.getBundle().getString("KFWf001")); // default text
			// Values that are not PBased show the default text with the plain leaf, open or closed
			// icon.
			if (!(value instanceof PBased)) { 
				setIcon(assignDefaultIcon(leaf, expanded));
				return (Component) function.exitFunction(this);
			}
			PBased pd = (PBased)value;
			// A node without the "-1034" property is treated as enabled.
			boolean enabled = ((Boolean)pd.getProperty("-1034", new Boolean(true))).booleanValue();

			//	Determine if the node in a selected node
			boolean activeNode= false;
			// The node counts as active when its row is among the tree's selected rows,
			// independent of the selected argument.
			int[] selectedRows = tree.getSelectionRows();
			if (selectedRows != null) {
				for (int i = 0; i < selectedRows.length; i++) {
					if (selectedRows[i] == row) {
						activeNode = true;
					}
				}
			}

			//	Set selected colors (foreground and/or background)
			if (activeNode) {
				setForeground(defaultRenderer.getTextSelectionColor());
				if (enabled) { 
					setBackground(defaultRenderer.getBackgroundSelectionColor());
				}
				else { 
					// A disabled selected node gets the selection text color as its background.
					setBackground(defaultRenderer.getTextSelectionColor());
				}
				// Remember that we are using the active node color
				activeNodeBeingRendered = true;
			}
			else {
				//	 set regular colors
				setBackground(defaultRenderer.getBackgroundNonSelectionColor());
				setForeground(defaultRenderer.getTextNonSelectionColor());
				activeNodeBeingRendered = false;
			}

			String mainText = "";
			Image img = null;
			Icon icon = null;
			Object obj = null;

			// Icon priority is the node's own "-3007" icon, then the object type's "-3000" image,
			// and finally the default leaf or folder icon.
			icon = (Icon) pd.getProperty("-3007"); 	//	 check PBased for icon
			if ((pd instanceof Typed) && ObjectTypeMgr.getObjectType((Typed) pd) != null) {
				obj = ObjectTypeMgr.getProperty((Typed) pd, "-1022");

				// check PBased for name
				if (obj == null) { 
					obj = pd.getProperty("-1022");
				}
				if (obj != null)  {
					String type = (String) pd.getProperty("-1021", "");

					if (type.length() > 0 && (type.equals("ROOT") || type.equals("SYSTEMS"))) {

						String nameTemp = "kfw:" + obj;
						obj = NamedAttributeHelper.resolveText(nameTemp);
						// When the name cannot be resolved, the "kfw:" marker is still in the
						// text, and the first four characters are cut off. For example, "kfw:NODE"
						// becomes "NODE". This assumes the marker sits at the start.
						if (((String)obj).indexOf("kfw:") != -1) { // could not resolve
							mainText = (String) obj;
							mainText = mainText.substring(4);
							obj = mainText;
							if (function.isTracing(classOf.Detail)) {
								function.print("Name <" +  mainText + "> could not be resolved from bundle.");
							}
						}
					}
					else { 
						obj = NamedAttributeHelper.resolveText((String) obj);
					}
				}
				mainText = (String) obj;

				// check if expression is present and need to be resolved.
				if (mainText != null && myAdapter != null && 
					(new StringTokenizer(mainText, "&%$+-:", false).countTokens() > 1)) {
					mainText = myAdapter.resolveExpression(mainText);
				}

				// check the object type for an image
				if (icon == null) {
					img = (Image) ObjectTypeMgr.getProperty((Typed) pd, "-3000");
					if (img != null) {
						icon = new ImageIcon(img);
					}
				}
		} // is type
		else {
			// For nodes without an object type, the resource group fills in text or icon only
			// where the name or icon is still missing.
			obj = NamedAttributeHelper.getNAME(pd); // check node for encoded name
			mainText = (String) obj;

			// check for a resgrp
			ResourceGroup resgrp = (ResourceGroup) pd.getProperty("-1031");
			if (resgrp != null) {
				if (mainText == null) {
					mainText = resgrp.getText();
				}
				if (icon == null) {
					icon = resgrp.getIcon();
				}
			}
			else if (icon == null) { // check for imagepath
				Object obj2 = pd.getProperty("-3000");
				if (obj2 != null) {
					String path = (String) obj2;
					try {
						img = ResImage.getImage(path);
						if (img != null) {
							icon = new ImageIcon(img);
						}
					} catch (Exception e) {
						if (function.isTracing(classOf.Detail)) {
							function.print("EXCEPTION: Unable to create icon image: " + path);
							function.print("EXCEPTION: " + e.toString());
						}
					}
				}
			}
		}	

		// check for no icon to use
		if (icon == null) {
			icon = assignDefaultIcon(leaf, expanded);
		}

		// shared node decoration (never for a MORE node or a DUMMY node); switched off here
		if (false && !TreeAdapter.isMoreNode(pd)
								 && !TreeAdapter.isDummyNode(pd)) {
			icon = decorateIfSharedNode(icon, pd, tree);
		}

		// A null or empty name keeps the default text set above.
		if (mainText != null) {
			if (mainText.length() > 0) {
				setText(mainText);
			}
		}
		setIcon(icon);
		// The cast requires the chosen icon to be an ImageIcon. The gray copy made from it is what
		// the tree shows when the node's "-1034" flag is false.
		img = ((ImageIcon)icon).getImage();
		img = GrayFilter.createDisabledImage(img);
		setDisabledIcon(new ImageIcon(img));
		setEnabled(enabled);

		selectedNodeBeingRendered = selected;
		return (Component)function.exitFunction(this);
	}


	/*
	 * Check if this is a shared node by checking the model and the count in
	 * the -1059 property. If so, add a glyph to the node icon
	 * to signify that it's a shared node.
	 * @return icon      The icon which may have been decorated with another icon
	 */
	 private Icon decorateIfSharedNode(Icon icon, PBased node, JTree tree) {
		 Icon sharedIcon = icon;
		 boolean isShared = false;

		 try {
			 TreeModelAdapter rwm = (TreeModelAdapter) tree.getModel();
			 // A node is shared when it is reached from more than one parent, or when its "-1059"
			 // count exceeds one.
			 if (rwm.getTree().parentNodeCount(node, true) > 1) {
				 isShared = true;
			 }
			 else {
				 Object obj2 = node.getProperty("-1059");
				 if (obj2 != null && ((Integer)obj2).intValue() > 1) {
					 isShared = true;
				 }
			 }
			 if (isShared == true) { 
				 AugmentedImageIcon aii = new AugmentedImageIcon(((ImageIcon)icon).getImage());
				 aii.setGlyph(AugmentedImageIcon.createGlyph(KfwImageBundle.getBundle().getImage("KFWe055"), 4, 9));
				 sharedIcon = aii;
			 }
		 }
		 catch (Exception e) { 
		 }
		 return sharedIcon;
	 }

	 /*
	 * Assign the basic icons
	 * @return icon	The default icon
	 */
	 private Icon assignDefaultIcon(boolean isLeaf, boolean isExpanded) {

		 ImageIcon icon = null;
		 if (isLeaf) {
			 icon = new ImageIcon(ResImage.getImage("TREELEAF"));
		 }
		 else {
			 if (isExpanded) { 
				icon = new ImageIcon(ResImage.getImage("TREEOPEN"));
			}
			else { 
				icon = new ImageIcon(ResImage.getImage("TREECLOSED"));
			}
		 }
		 return icon;
	 }

	 /**
    * Create a JToolTip to use as the tooltip for this Component.
    * @param comp  The component we are making a tooltip for
	* @return toolTip The tooltip generated
    */
    public JToolTip makeToolTip( JComponent comp ) {

        JToolTip toolTip = new JToolTip();
        toolTip.setTipText("");
		// Always true here, because the new tooltip is never null. This freezes the tip position
		// until the text goes null.
		toolTipShowing = toolTip != null;
        return toolTip;
    }

    /**
    * Get the location for the tooltip based on the mouse event and the component
    * for which we are providing the tip
    * @param comp  The component we are making a tooltip for
    * @param evt  The mouse event for which this tooltip should be shown
    */
    public Point getToolTipPosition( JComponent comp, MouseEvent evt ){

        Point location = currentTipLocation;
       
        // Without tip text, the stored position and the showing flag are reset, so the next tip is
        // placed afresh.
        if (getToolTipText() == null) { 
			currentTipLocation = null;
			toolTipShowing = false;
			return null;
		}

        // The position moves only on enter or move over a row while no tip is showing. Otherwise
        // the last location is kept.
        if(( evt.getID() == MouseEvent.MOUSE_ENTERED || evt.getID() == MouseEvent.MOUSE_MOVED )
			&& (( JTree ) comp).getRowForLocation( evt.getX(), evt.getY() ) > -1 && !toolTipShowing ) {

            Point eventLocation = evt.getPoint();
            // The tip is placed one pixel up and left of the pointer. For example, (100,50)
            // becomes (99,49).
            eventLocation.x--;
            eventLocation.y--;
            location = eventLocation;
        }
        currentTipLocation = location;
        return currentTipLocation;
    }

    /**
    * Get the tooltip text based on the mouse event and the component
    * for which we are providing the tip
	* @param comp  The component we are making a tooltip for
    * @param evt  The mouse event for which this tooltip should be shown
    */
    public String getToolTipText( JComponent comp, MouseEvent evt ) {

        String tipText = null;
        String previousTipText;

        previousTipText = getToolTipText();
        
		JTree tree = (JTree)comp;
		int row = tree.getRowForLocation(evt.getX(), evt.getY());
		if (row > -1) {		
		
			// The tip text is reused while the mouse stays on the same row, so the text is not
			// rebuilt on every move.
			if (row == currentTrackedRow && previousTipText != null) {
				setToolTipText(previousTipText);
				return previousTipText;
			}
			else if (row == currentTrackedRow) {
	
				TreePath path = tree.getPathForRow(row);			
				Object lastPathComponet = path.getLastPathComponent();

				if (lastPathComponet instanceof PBased) {

					String eventClassName = (String)((PBased)lastPathComponet).getProperty("-1022");
					if (eventClassName != null) {
	
						String Source = (String)((PBased)lastPathComponet).getProperty("SOURCE");  
						flyoverRenderer = new JLabel("Source: "+ Source); 						
						// The tip is built only when the node has a "-1022" name. A missing SOURCE
						// property gives "Source: null".
						tipText = "Source: "+ Source;		
					}
				}
			}
			else {
				// The first event on a new row only records the row and returns null. The tip text
				// appears on a later event over that same row.
				currentTrackedRow = row;			
			}
		}
        setToolTipText(tipText);
        return tipText;
    }
	}
}
