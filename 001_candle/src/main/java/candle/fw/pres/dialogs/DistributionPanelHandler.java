/*
 * Lets the user move managed systems and managed system lists between two available lists and one
 * assigned list, backed by a panel data pool. afterPanelBuilt binds the named Swing components to
 * three list models. setData then loads each model from the pool's initial values, and getData
 * writes the models back as current values. Entries travel as Pairs of a name and an Integer tag
 * and live in the models as ListObject wrappers sorted by name. Add and Remove change the models
 * on a worker thread, then restore them on the event thread and notify registered
 * DistributionPanelListeners.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Event handler for the DistributionPanel
 *
 */
 
public class DistributionPanelHandler extends CPanelBaseHandler
									  implements KfwIds,
												 ActionListener,
												 ListSelectionListener
{
	private static final String IBMCopyright = FW_Globals.IBMCopyright;
	/**
	 * Trace unit from which the handler's methods open their entry records.
	 */
	private static Unit unit = new Unit("DistributionPanelHandler","candle.fw.pres.dialogs","1.7");

	/**
	 * The same key names both a JList looked up in afterPanelBuilt and the Array read in setData
	 * and written in getData; READ_ONLY is used only as a pool key.
	 */
	public static final String  ASSIGNED_LIST = "ASSIGNED_LIST";
	public static final String  AVAIL_MS_LIST = "MS_LIST";
	public static final String  AVAIL_MSL_LIST = "MSL_LIST";
	public static final String  READ_ONLY = "READ_ONLY";
	/**
	 * Tags stored as the second member of each Pair: 0 marks a single managed system (a node), 1 a
	 * managed system list; setList treats any value other than 0 as a list.
	 */
	public static final int MANAGED_SYSTEM = 0;
	public static final int MANAGED_SYSTEM_LIST = 1;

	/*
	*	Utility method to populate available list (based on assigned list)
	**/
	public static void populateAvailableList(Array available, Sequence masterList,
									  Array assigned, boolean msMode) {
		String function = "populateAvailableList(DefaultListModel,Sequence)";
		Function entry = unit.entry(entryOf.Private,function);

		// Rebuilds available from scratch, so entries already in it are discarded and only names
		// read from masterList survive.
		available.clear();

		Integer isMSIntvalue = new Integer(MANAGED_SYSTEM);
		Integer isMSLIntvalue = new Integer(MANAGED_SYSTEM_LIST);
		Integer isMSvalue;

		// msMode picks the tag given to newly added names: 0 (node) when true, 1 (list) otherwise.
		if (msMode) {

			isMSvalue = new Integer(MANAGED_SYSTEM);

		} else {

			isMSvalue = new Integer(MANAGED_SYSTEM_LIST);

		}

	    // A null or empty masterList leaves available empty.
	    if (masterList != null && masterList.size() > 0) {

			for(Enumeration e = masterList.elements(); e.hasMoreElements();) {

				// Each master element must be a PBased whose property under that key holds a
				// String name; null or empty names are skipped.
				String nodeName = (String)((PBased)e.nextElement()).getProperty("-1020");

				if (nodeName != null && nodeName.length() > 0) {

					Pair added_pair = new Pair(nodeName,isMSvalue);
					Pair node_pair = new Pair(nodeName,isMSIntvalue);
					Pair list_pair = new Pair(nodeName,isMSLIntvalue);

					// A name is added only when neither its node-tagged nor its list-tagged Pair
					// is found in assigned or in available. Example with msMode false, assigned
					// holding (A,0) and masterList naming A, B, B: A is skipped, B is added as
					// (B,1), and the second B is skipped because available now holds (B,1).
					if (!assigned.contains(node_pair) &&
						!assigned.contains(list_pair) &&
						!available.contains(node_pair) &&
						!available.contains(list_pair)) {

						available.add(added_pair);
					}

				}

			}

		}

		entry.exit();
	}

	/**
	 * Panel obtained from tPanel() in afterPanelBuilt; every component lookup there goes through
	 * it.
	 */
	private CPanel cPanel = null;
	private Bundle bundle;

	/**
	 * Model element holding a name and whether it is a node. toString returns the name, which the
	 * JList displays and sortList orders by. equals compares names only and ignores isNode, so a
	 * node and a list with the same name count as equal.
	 */
	private class ListObject {

		boolean isNode;
		String name;

		ListObject(String ms, boolean isNode) {
			name = ms;
			this.isNode = isNode;
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public boolean equals(Object object) {

			if (object == this) {
				return true;
			} else if (object instanceof ListObject) {

				if (((ListObject)object).name.equals(this.name)) {

					return true;

				}

			}

			return false;
		}

		String name() {
			return name;
		}

		boolean isNode() {
			return isNode;
		}

	}

	private JPanel basePane;
	private JList assignedList;
	private JList availMSlist;
	private JList availMSLlist;
	private JScrollPane assignedListScrollPane;
	private JScrollPane availMSlistScrollPane;
	private JScrollPane availMSLlistScrollPane;
	private JButton addButton;
	private JButton removeButton;

	/**
	 * Live models behind the three JLists. They keep their contents across moves while the JLists
	 * are pointed at a placeholder.
	 */
	private DefaultListModel assignedNodes;
	private DefaultListModel availableNodes;
	private DefaultListModel availableNodeLists;

	/**
	 * readOnlyMode comes from the pool's READ_ONLY value in setData. altListMode keeps the lists
	 * usable in read-only mode while the buttons stay disabled.
	 */
	private boolean readOnlyMode = false;
	private boolean altListMode = false;

	/**
	 * Registered DistributionPanelListeners, notified after each add or remove completes.
	 */
	private Array panelListeners;

	/**
	 * Pool received in setData; getData writes to it, so setData must have stored a pool first.
	 */
	private PBasedPanelDataPool thePool;

	public DistributionPanelHandler() {
		String function = "DistributionPanelHandler";
		Function entry = unit.entry(entryOf.Public,function);
		bundle = KfwBundle.getBundle();
		panelListeners = new Array();
		entry.exit();
	}

	/**
	 * List enabling reads this only during setData, so it should be set before that call;
	 * setListButtons reads it at every selection change.
	 */
	protected void setAltListMode(boolean alt) {

		altListMode = alt;

	}

	@Override
	public void beforePanelBuilt(CPanelDialog dialog)
	{
		String function = "beforePanelBuilt(CPanelDialog)";
		Function entry = unit.entry(entryOf.Public,function);

		super.beforePanelBuilt(dialog); // Always do this first thing!!

		entry.exit();
	}

	@Override
	public void afterPanelBuilt()
	{
		String function = "afterPanelBuilt";
		Function entry = unit.entry(entryOf.Public,function);

		super.afterPanelBuilt();  // Always do this first thing!!
		cPanel = tPanel();

		// Width 240 and height 0 serve as both minimum and preferred size for all three scroll
		// panes.
		Dimension minPreferredSize = new Dimension(240,0);

		// These lookups assume the panel defines each name with the matching Swing type.
		basePane = (JPanel)cPanel.getComponent("BASE_PANE");
		assignedList = (JList)cPanel.getComponent(ASSIGNED_LIST);
		availMSlist = (JList)cPanel.getComponent(AVAIL_MS_LIST);
		availMSLlist = (JList)cPanel.getComponent(AVAIL_MSL_LIST);
       	assignedListScrollPane = (JScrollPane)cPanel.getComponent("ASSIGNED_LIST_SCROLL_PANE");
       	availMSlistScrollPane = (JScrollPane)cPanel.getComponent("MS_LIST_SCROLL_PANE");
       	availMSLlistScrollPane = (JScrollPane)cPanel.getComponent("MSL_LIST_SCROLL_PANE");
		addButton = (JButton)cPanel.getComponent("ADD_BUTTON");
		removeButton = (JButton)cPanel.getComponent("REMOVE_BUTTON");

		assignedListScrollPane.setMinimumSize(minPreferredSize);
		assignedListScrollPane.setPreferredSize(minPreferredSize);
		availMSlistScrollPane.setMinimumSize(minPreferredSize);
		availMSlistScrollPane.setPreferredSize(minPreferredSize);
		availMSLlistScrollPane.setMinimumSize(minPreferredSize);
		availMSLlistScrollPane.setPreferredSize(minPreferredSize);

		// New models are created on each build; setList and the move methods refill these same
		// instances later.
		assignedNodes = new DefaultListModel();
		availableNodes = new DefaultListModel();
		availableNodeLists = new DefaultListModel();

		assignedList.setModel(assignedNodes);
		availMSlist.setModel(availableNodes);
		availMSLlist.setModel(availableNodeLists);

		// The handler listens to all three lists and both buttons; cleanup removes exactly these
		// registrations.
		assignedList.addListSelectionListener(this);
		availMSlist.addListSelectionListener(this);
		availMSLlist.addListSelectionListener(this);

		addButton.addActionListener(this);
		removeButton.addActionListener(this);

		// Buttons start disabled until a selection enables them through valueChanged.
		addButton.setEnabled(false);
		removeButton.setEnabled(false);

		entry.exit();
	}

	@Override
	public void setData(Object data) {
		String function = "setData(Object)";
		Function entry = unit.entry(entryOf.Public,function);

		// Anything other than a PBasedPanelDataPool is ignored, including the super call.
		if (data instanceof PBasedPanelDataPool) {

			thePool = (PBasedPanelDataPool)data;

			super.setData(data);

			Boolean roMode = (Boolean)thePool.getInitialValue(READ_ONLY);

			// Without a READ_ONLY value the previous readOnlyMode is kept.
			if (roMode != null) {

				readOnlyMode = roMode.booleanValue();

			}

			// If we're in readOnlyMode and altListMode isn't set, we want to
			// disable the lists, so they can't be selected and will appear greyed out.
			//
			// If we're in readOnlyMode and altListMode IS set, we want
			// the "add" and "remove" buttons disabled, but we want the lists enabled.
			assignedList.setEnabled(!readOnlyMode || altListMode);
			availMSlist.setEnabled(!readOnlyMode || altListMode);
			availMSLlist.setEnabled(!readOnlyMode || altListMode);

			// Buttons are reset in every mode, since the reload below replaces any prior
			// selection.
			addButton.setEnabled(false);
			removeButton.setEnabled(false);

			// Each initial value must be an Array of Pairs. A missing (null) one leaves that
			// list's current contents in place, because setList does nothing on null.
			Array array = (Array)thePool.getInitialValue(ASSIGNED_LIST);

			setList(assignedList,array);

			array = (Array)thePool.getInitialValue(AVAIL_MS_LIST);
			setList(availMSlist,array);

			array = (Array)thePool.getInitialValue(AVAIL_MSL_LIST);
			setList(availMSLlist,array);

			entry.exit();

		}
	}

	@Override
	public void getData() {
		String function = "getData";
		Function entry = unit.entry(entryOf.Public,function);

		super.getData(); // Always do this first

		// Each model is converted back to Pairs in its sorted display order and stored as the
		// current value under the key it was loaded from.
		Array array = new Array();
		setArray(array,assignedNodes);

		thePool.setCurrentValue(ASSIGNED_LIST,array);

		array = new Array();
		setArray(array,availableNodes);

		thePool.setCurrentValue(AVAIL_MS_LIST,array);

		array = new Array();
		setArray(array,availableNodeLists);

		thePool.setCurrentValue(AVAIL_MSL_LIST,array);

		entry.exit();
	}

	public void refreshAvaialbleLists(Array mslist, Array mslistlist) {

		String function = "redfreshAvailableNodes(Array,Array)";
		Function entry = unit.entry(entryOf.Public,function);

		// Only the two available lists are replaced and the assigned list is left as is; a null
		// argument leaves that list unchanged.
		setList(availMSlist,mslist);
		setList(availMSLlist,mslistlist);

		entry.exit();

	}

	public Array getAssignedList() {

		String function = "getAssignedList";
		Function entry = unit.entry(entryOf.Public,function);

		Array results = new Array();

		// Builds a new Array of Pairs from whatever model the assigned JList currently shows.
		setArray(results,(DefaultListModel)assignedList.getModel());

		return (Array)entry.exitFunction(results);

	}


	private void setList(JList list, Array values) {
		String function = "setList(DefaultListModel,Array)";
		Function entry = unit.entry(entryOf.Public,function);

		Enumeration e;

		if (values != null) {

			// The list's current model is refilled in place rather than replaced.
			DefaultListModel listModel = (DefaultListModel)list.getModel();

			UIFeedbackMgr.setForegroundBusy(basePane,true,true,false);

			// While the model is refilled, the JList shows an empty placeholder model, so it does
			// not react to each clear and addElement.
			list.setModel(new DefaultListModel());

			listModel.clear();

			for (e = values.elements(); e.hasMoreElements();) {


		        Pair val = (Pair)e.nextElement();
		        String name = (String)val.first;

		        boolean isNode;

		        // Tag 0 becomes a node; 1 or any other Integer becomes a list. Example: ("X", 1)
		        // yields a ListObject X with isNode false.
		        if (((Integer)val.second).intValue() == MANAGED_SYSTEM) {

					isNode = true;

				} else {

					isNode = false;

				}

		        listModel.addElement(new ListObject((String)name,isNode));

		    }

		    if (listModel.getSize() > 0) {

				this.sortList(listModel);

			}

		    // The filled model is reattached and the busy state cleared only in the non-null
		    // branch, matching the busy state set above.
		    list.setModel(listModel);
			UIFeedbackMgr.setForegroundBusy(basePane,false,true,false);

		}

		entry.exit();
	}

	private void setArray(Array array, DefaultListModel list) {
		String function = "setArray(Array,DefaultListModel)";
		Function entry = unit.entry(entryOf.Public,function);

		Enumeration e;

		// Appends to array rather than replacing it, so callers pass a new Array. A null model
		// adds nothing. Nodes get tag 0 and lists tag 1, the inverse of setList.
		if (list != null) {

			for (e = list.elements(); e.hasMoreElements();) {

				ListObject element = (ListObject)e.nextElement();

				String name = element.name();

				Integer type;

				if (element.isNode()) {

					type = new Integer(MANAGED_SYSTEM);

				} else {

					type = new Integer(MANAGED_SYSTEM_LIST);

				}

		        array.add(new Pair(name,type));

			}

		}

		entry.exit();
	}


	private void setListButtons(ListSelectionEvent e) {

		String function = "setListButtons()";
		Function entry = unit.entry(entryOf.Public,function);

		// Remove needs a selection in the assigned list, and Add needs one in either available
		// list. Example: nothing selected in assigned and two items in the list of lists gives
		// remove disabled and add enabled.
		boolean removeEnabled = !assignedList.isSelectionEmpty();
		boolean addEnabled;

		boolean msAddEnabled = !availMSlist.isSelectionEmpty();
		boolean mslAddEnabled = !availMSLlist.isSelectionEmpty();

		addEnabled = msAddEnabled || mslAddEnabled;


		// For AlternateListMode: If we're in "read-only" mode,
		// we don't change the state of the buttons -- they'll
		// be disabled, since this is handled in setData.
		if (!altListMode || !readOnlyMode) {

			removeButton.setEnabled(removeEnabled);

			addButton.setEnabled(addEnabled);

		}

		entry.exit();

	}

	private void moveToAssigned() {

		String function = "moveToAssigned()";
		Function entry = unit.entry(entryOf.Public,function);

		// Selected indices are read before the models are swapped, since setting a new model on a
		// JList clears its selection.
		final int[] ms_selections = availMSlist.getSelectedIndices();
		final int[] msl_selections = availMSLlist.getSelectedIndices();

		// One empty placeholder model is shared by all three JLists while the worker thread
		// changes the real models.
		DefaultListModel temp = new DefaultListModel();

		availMSlist.setModel(temp);
		availMSLlist.setModel(temp);
		assignedList.setModel(temp);

		addButton.setEnabled(false);

		UIFeedbackMgr.setForegroundBusy(basePane,true,true,false);

		Thread thread = new Thread() {

			@Override
			public void run() {
				boolean selection_made = false;

				if (ms_selections.length > 0) {

					selection_made = true;

					//There's a minor problem here -- there's a potential race
					//condition since our list stays visible while we add things.
					//But for now, at least we're running in a separate thread.



					for (int select = 0; select < ms_selections.length; select++) {

						// Selected entries are appended in ascending index order, the order
						// getSelectedIndices returns.
						assignedNodes.addElement(availableNodes.getElementAt(ms_selections[select]));

					}

					// Removal runs from the highest index down so each removal leaves the lower
					// indices valid. Example: selections {1, 3} remove index 3 then 1; removing 1
					// first would shift the old item 3 to index 2.
					for (int del_select = ms_selections.length-1; del_select >= 0; del_select-- ) {

						availableNodes.removeElementAt(ms_selections[del_select]);

					}

				}

				if (msl_selections.length > 0) {

					selection_made = true;

					//There's a minor problem here -- there's a potential race
					//condition since our list stays visible while we add things.
					//But for now, at least we're running in a separate thread.



					for (int selectlist = 0; selectlist < msl_selections.length; selectlist++) {

						// List entries are appended after any node entries moved above, then the
						// whole assigned model is re-sorted.
						assignedNodes.addElement(availableNodeLists.getElementAt(msl_selections[selectlist]));

					}

					for (int del_select_list = msl_selections.length-1; del_select_list >= 0; del_select_list-- ) {

						availableNodeLists.removeElementAt(msl_selections[del_select_list]);

					}

				}

				if (selection_made) {

					sortList(assignedNodes);

				}

				// Models are reattached, listeners notified and the busy state cleared on the
				// event dispatch thread, after the worker has finished its changes.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {

						// Reverse these

						availMSlist.setModel(availableNodes);
						availMSLlist.setModel(availableNodeLists);
						assignedList.setModel(assignedNodes);

						fireDistributionPanelListeners();

						UIFeedbackMgr.setForegroundBusy(basePane,false,true,false);

					}

				});

			}

		};

		// The method returns at once; the move completes later on the worker thread and then on
		// the event thread.
		thread.start();

		assignedList.repaint();

		entry.exit();

	}


	private void removeFromAssigned() {

		String function = "removeFromAssigned()";
		Function entry = unit.entry(entryOf.Public,function);
		DefaultListModel temp = new DefaultListModel();
		final int[] selections = assignedList.getSelectedIndices();

		// With no assigned selection nothing happens: the models stay attached and no thread
		// starts.
		if (selections.length > 0) {

			availMSlist.setModel(temp);
			availMSLlist.setModel(temp);
			assignedList.setModel(temp);

			removeButton.setEnabled(false);

			UIFeedbackMgr.setForegroundBusy(basePane,true,true,false);

			//There's a minor problem here -- there's a potential race
			//condition since our list stays visible while we add things.
			//But for now, at least we're running in a separate thread.

			Thread thread = new Thread() {

				@Override
				public void run() {

					Object foo = null;
					boolean selectionMade = false;
					boolean listObjMade = false;

					for (int select = 0; select < selections.length; select++) {

						ListObject tmp = (ListObject)assignedNodes.getElementAt(selections[select]);

						// Each entry goes back to the available list matching its isNode flag.
						if (tmp.isNode()) {

							availableNodes.addElement(tmp);

							selectionMade = true;

						} else {
							availableNodeLists.addElement(tmp);

							listObjMade = true;

						}


					}

					// Descending removal, as in moveToAssigned, keeps the remaining indices valid.
					for (int del_select = selections.length-1; del_select >= 0; del_select-- ) {

						 assignedNodes.removeElementAt(selections[del_select]);

					}

					// Only models that received entries are re-sorted.
					if (selectionMade) {

						sortList(availableNodes);

					}

					if (listObjMade) {

						sortList(availableNodeLists);

					}

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {

							// Reverse these.

							availMSlist.setModel(availableNodes);
							availMSLlist.setModel(availableNodeLists);
							assignedList.setModel(assignedNodes);

							fireDistributionPanelListeners();

 							UIFeedbackMgr.setForegroundBusy(basePane,false,true,false);

						}

					});

				}

			};

			thread.start();

		}

		entry.exit();

	}

	private void sortList(DefaultListModel list) {
		String function = "sortList(DefaultListModel)";
		Function entry = unit.entry(entryOf.Public,function);

		// Copies the model into an Array and sorts it by the elements' string forms, which for
		// ListObject are their names. It then refills the model in that order.
		Array data = new Array(list.toArray());

		Sorting.sort(data,new LessString());

		Enumeration e = data.elements();

		list.removeAllElements();

		while (e.hasMoreElements()) { list.addElement(e.nextElement()); }

		entry.exit();

	}

	public void actionPerformed(ActionEvent event) {
		String function = "actionmPerformed(ActionEvent)";
		Function entry = unit.entry(entryOf.Public,function);

		// Only the two buttons register this handler, so the source is cast to JButton; any other
		// button is ignored.
		JButton button = (JButton)event.getSource();

		if (button == addButton) {

			moveToAssigned();

		} else if (button == removeButton) {

			removeFromAssigned();

		} else {


			entry.exit();
			return;

		}

		entry.exit();
	}

	public void valueChanged(ListSelectionEvent e) {
		String function = "valueChanged(ListSelectionEvent)";
		Function entry = unit.entry(entryOf.Public,function);

		// Runs for each of the three lists, and every change recomputes both buttons from all
		// current selections.
		setListButtons(e);

		entry.exit();
	}

	@Override
	public void cleanup() {

		String function = "cleanup()";
		Function entry = unit.entry(entryOf.Public,function);

		// After this, panelListeners and the three models are null.
		panelListeners.clear();
		panelListeners = null;

		super.cleanup();

		assignedNodes.removeAllElements();
		availableNodes.removeAllElements();
		availableNodeLists.removeAllElements();

		assignedNodes = null;
		availableNodes = null;
		availableNodeLists = null;

		assignedList.removeListSelectionListener(this);
		availMSlist.removeListSelectionListener(this);
		availMSLlist.removeListSelectionListener(this);

		addButton.removeActionListener(this);
		removeButton.removeActionListener(this);

		entry.exit();
	}

    public void addDistributionPanelListener(DistributionPanelListener dpl) {

        String function = "addDistributionPanelListener";
        Function entry = unit.entry(entryOf.Public,function);

        // instanceof is false for null, so a null listener is not added.
        if (dpl instanceof DistributionPanelListener) {

            panelListeners.add(dpl);

        }

        entry.exit();

    }

    public void removeDistributionPanelListener(DistributionPanelListener dpl) {

        String function = "removeDistributionPanelListener";
        Function entry = unit.entry(entryOf.Public,function);

        if (dpl instanceof DistributionPanelListener) {

            panelListeners.remove(dpl);

        }

        entry.exit();

    }

    private void fireDistributionPanelListeners() {

		String function = "fireDistributioPanelListeners";
		Function entry = unit.entry(entryOf.Public,function);

		Enumeration e = panelListeners.elements();

		// One Array of Pairs from the assigned list's current model is built and handed to every
		// listener.
		Array temp = new Array();

		setArray(temp,(DefaultListModel)assignedList.getModel());

        while (e.hasMoreElements()) {

            DistributionPanelListener dpl = (DistributionPanelListener)e.nextElement();

            // An exception from one listener is discarded, so the remaining listeners are still
            // notified.
            try {

                dpl.assignedListModified(temp);

            } catch (Exception E) {

                // Ignore

            }

        }

		// The shared array is emptied once all listeners return, so a listener that keeps the
		// reference later finds it empty and must copy the data.
		temp.clear();
		temp = null;
		entry.exit();

	}

}
