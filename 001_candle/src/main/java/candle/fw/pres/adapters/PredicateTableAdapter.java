/*
 * Lets a user edit a situation or query predicate as a table, and writes the table back to the
 * model. setModel reads a formula or an expression definition from a property-based edit model and
 * lays each predicate into a PBasedTable: one row per formula row, one column per attribute.
 * insertTableCol adds columns through one of several selection dialogs: the attribute dialog, the
 * correlated situation dialog, or, for MCS rules, an event class dialog followed by an attribute
 * dialog. updateStateFromComponent turns the table back into formula or expression properties of
 * the edit model. The table listener callbacks mark the model dirty through setEditModelDirty,
 * which also recalculates affinity. The instance fields editModel, groupConstraint,
 * firstAttribute, attributes and the dialog references carry state between these calls, so
 * setModel has to run before the methods that read editModel.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MCSAttributeManager;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.dialogs.AttributeSelectionDialog;
import candle.fw.pres.dialogs.CorrelatedSituationSelectionDialog;
import candle.fw.pres.dialogs.MCSAttributeSelectionDialog;
import candle.fw.pres.dialogs.MCSEventClassSelectionDialog;
import candle.fw.pres.dialogs.MCSFormula;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AbstractFormula;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;
import candle.fw.util.Functor;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
  *
  * Basic Extensions to the TableAdapter
  */
public class PredicateTableAdapter extends BasicEditTableAdapter
                                   implements PBasedTable.Listener {

  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  /**
   * Affinity constants.
   */
  static final Affinity   affGlobal        = Affinity.globalAffinity();      // global

  /**
   * Number of initial rows to add to the table.
   */
  static final int INITIAL_ROW_COUNT = 3;

/**
 * <code>lastCellColumn</code> value.
 */
static int lastCellColumn = 0;
/**
 * Tracing unit for this class. Each method opens a Function with unit.entry and closes it with
 * exit or exitFunction; exitFunction hands back the value it is given, so a result can be returned
 * through it.
 */
static Unit     unit     = new Unit("PredicateTableAdapter", "candle.fw.pres.adapters", "1.78");

  /**
   * The model passed to setModel, kept apart from the PBasedTable installed through
   * super.setModel. Everything is read and written through string-keyed properties. It is null
   * after initialize and after cleanup.
   */
  private PBasedModel editModel;
  /**
   * Attributes chosen in the last selection. insertTableCol sets it to null before a dialog runs.
   * gatherSelections or the MCS path refill it, and getAttributes fills it lazily from whichever
   * dialog exists.
   */
  private Vector      attributes;
  /**
   * Name of the attribute group that narrows later choices. It is taken from the "-16000" group of
   * the first non-global, non-situation attribute added, from "-17028" for situations, or from
   * "-16002" in setModel. It is set to null when the last visible column is removed.
   */
  private String      groupConstraint;
  /**
   * Value of "-1032" captured in setModel. It is passed to Attribute.getAttributesInGroup and
   * parsed as an Affinity when columns are created from predicates.
   */
  private String      app;
  /**
   * True until the first non-global, non-situation attribute narrows the valid attribute list.
   * initialize sets it to true, and insertTableCol sets it back to true whenever the table has no
   * columns.
   */
  private boolean     firstAttribute;
  /**
   * Threshold whose name and colors getBranchTerminator copies into each branch terminator.
   * initialize sets it from ThresholdMap.getThreshold(1).
   */
  private Threshold   sitState;

  /**
   * Creates a new <code>PredicateTableAdapter</code> object.
   *
   */
  public static TableAdapter make() {
    // Factory that builds the adapter inside a trace entry; exitFunction returns the new object so
    // it can be cast to TableAdapter.
    return (TableAdapter) unit.entry( entryOf.Public,
                                      "make()"
                                    ).
                                       exitFunction(new PredicateTableAdapter());
  }

  /**
   * Create simple predicate TableAdapter. The "editor-controlled" TableAdapter is
   * preconfigured to support simple expression predicate editing.
   *
   */
  public PredicateTableAdapter() {
    // Resets state through initialize and puts the adapter in situation mode. editModel stays null
    // until setModel is called.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "PredicateTableAdapter()"
                    );
    initialize();
    setIsSituation(true);
    fcn.exit();
  }

    public void setParentContainer(Container c)
    {
        // Owner used for message boxes and the busy cursor. When it is null, insertTableCol uses
        // the frame of the table component as the owner for its dialogs. A Dialog is used as
        // given; any other container is replaced by its frame.
        parentContainer = c;

    }


  /**
    * Get the list of attributes the user explicitedly selected via the column select pop up.
    * @return The list of attributes the user explicitedly selected.
    */
    public Vector getAttributes()
    {
        // With "-17039" present, the list depends on isMCSRule, which reads the same property. For
        // an MCS rule with nothing cached, the list is copied from the MCS attribute dialog, or
        // stays null if that dialog was never made. A cached MCS list is returned unchanged. A
        // non-MCS rule asks the plain attribute dialog only when nothing is cached. Without the
        // property, the plain dialog is asked only when nothing is cached.
        if (editModel.containsProperty("-17039"))
        {
            boolean mcsRule = isMCSRule();

            if (attributes == null && mcsRule == true)
            {
                // attributes may not have been selected yet
                if (attribSelector == null)
                {
                    attributes = null;
                }
                else
                {
                    Array attrOut = attribSelector.getSelectedAttributes();
                    attributes = new Vector();
                    // A dialog that returns no selection still leaves an empty, non-null Vector,
                    // so later calls see a cached list and do not ask the dialog again.
                    if (attrOut == null) return attributes;

                    for(int i = 0; i < attrOut.size(); i++)
                        attributes.add(attrOut.at(i));
                }
            }
            else if (attributes != null && mcsRule == true)
            {
                return (attributes);
            }
            else if (attributes == null)
            {
                attributes = selector.getSelectedAttributes();
            }
        }
        else if (attributes == null)
        {
            attributes = selector.getSelectedAttributes();
        }

        return(attributes);
    }


  /**
    * Used to retrieve the situation state.
    * @return The situation state.
    */
    public Threshold getSitState()
  {
    return( sitState);
  }

  /**
    * Used to set the situation state.
    * @param sitState TheThreshold to set the situation state.
    */
    public void setSitState(Threshold sitState)
  {
    this.sitState = sitState;
  }

  /**
    * Overridden to provide the state for column 0 property 'branch terminator'.
    * @param row The row index of the table to be modified.
    * @return The branch terminator.
    */
    public MutablePBased getBranchTerminator(int row)
  {
    // Builds a new PropertySet each call, so callers can change the result without touching
    // sitState.
    PropertySet p = new PropertySet();
    Threshold   sitStateTemp = null;

    sitStateTemp = sitState;
    if(sitStateTemp == null)
    {
        // With no state set, a default "TRUE" threshold in green and black is used, so the name
        // property "-1022" is filled in either case.
        sitStateTemp = new Threshold( ResString.getString( "TRUE" ),
                                      Color.green,
                                      Color.black,
                                      0,
                                      null
                                    );
    }

    // Situation state (aka 'name') - required
    p.putProperty( "-1022",
                   sitStateTemp.name()
                 );

    // Situation background (fill) color (optional)
    Color bkgClr = sitStateTemp.backgroundColor();

    // Colors are stored as packed ARGB ints from getRGB, and only when the threshold defines them;
    // otherwise the key is left out.
    if(bkgClr != null)
    {
        p.putProperty( "-3002",
                       bkgClr.getRGB()
                     );
    }

    // Situation foreground (border) color (optional)
    Color fgrClr = sitStateTemp.foregroundColor();

    if(fgrClr != null)
    {
      p.putProperty( "-3003",
                     fgrClr.getRGB()
                    );
    }

    return p;
  }

    /**
     * Check to see if the adapter supports extended edit functionality.
     * @param TableComponent A table instance.
     * @param Cols The number of columns represented in the table.
     * @param Rows The number of rows represented in the table.
     * @return true if supports, false otherwise.
     */
  public boolean supportsExtendedEdit( JTable TableComponent,
                                       int Cols,
                                       int Rows
                                     )
  {
      // Extended editing is reported for every table, whatever its column and row counts.
      return(true);
  }

  /**
   * Add an attribute to the table editor.
   * @param a The attribute represented by the new column.
   * @param Position The position index.
   * @param Insert true to insert the column at the position, false to append it.
   * @return true if succesful, false otherwise.
   */
  public boolean addAttributeColumn(Attribute a, int Position, boolean Insert)
  {
      // Adds the attribute to the PBasedTable first, then adds a view TableColumn that points at
      // the matching model index. Example: with 4 columns and Insert at position 1, the model
      // column goes in at 1, the view column is appended at view index 4, moved to 1, and
      // syncModelIndiciesUp(1) runs. Without Insert the position is ignored and index 4 is used.
      // The result is false for a null attribute or any exception.
      Function fcn = null;
      int ttlCnt = 0;
      int vertRow = 0;
      boolean rc = false;


      fcn = unit.entry( entryOf.Public,
                        "addAttribute(String, int)"
                      );

      if(a != null)
      {
          try{
              JTable table = (JTable)getComponent();
              TableColumnModel columnModel = table.getColumnModel();
              ttlCnt = columnModel.getColumnCount();
              vertRow = Position;

              TableColumn col = new TableColumn();
              // Registers the size listener before the column is placed.
              setColumnSizeChangeListener(col);

              // The JTable model must be a TableModelAdapter; any other model makes the cast
              // throw, and the method then returns false.
              PBasedTable pbasedTable = ((TableModelAdapter)table.getModel()).getTable();
              if (Insert)
                  pbasedTable.insertColumn(Position, a);
              else
              {
                  pbasedTable.addColumn(a);
                  // Appended columns take the index just past the last existing one, whatever
                  // Position was passed.
                  vertRow = ttlCnt;
              }

              col.setModelIndex(vertRow);

              columnModel.addColumn(col);

              if(Insert == true)
              {
                  // The new view column was appended last, so it is moved from index ttlCnt to the
                  // requested index before the model indices are resynced from there.
                  columnModel.moveColumn(ttlCnt, vertRow);
                  syncModelIndiciesUp(vertRow);
              }

              columnAdded(table, vertRow, col, a);

              rc = true;
          }catch(Exception e)
          {
              // Failures are reported only through the false result; nothing is traced or shown to
              // the user.
              rc = false;
          }
      }

      return(fcn.exitFunction(rc));
  }


  /**
   * Insert a column in the table. The attribute is obtained from the
   * attribute dialog.
   * @param Insert - true if insert, false if just add at end of table .
   * @return The last attribute handled, or null.
   */
  public Attribute insertTableCol(boolean Insert)
  {
    // Opens a selection dialog and adds the chosen attributes as columns. MCS rules go through an
    // event class dialog and then an attribute dialog, repeated while the user presses Back.
    // Non-MCS rules use the attribute dialog, or the correlated situation dialog for situations
    // with "-17029" set. The result is the last attribute handled, or null on cancel or failure.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "insertTableCol(boolean)"
                    );

    Attribute   curAttr = null;
    // Column index where the pop-up was opened. New columns are placed from here, one index
    // further for each added attribute.
    int position = popUpAt();
    if ( Insert )
        setColumnSelection(position, false); // deselect the column selected at popup time
    TableModelAdapter tma = (TableModelAdapter)((JTable)getComponent()).getModel();
    PBasedTable TheTable = tma.getTable();

    // An empty table lets the next chosen attribute set the group constraint again, in
    // gatherSelections and createPredicateColumns.
    if ( TheTable.getColumnCount() == 0 )
    {
        firstAttribute = true;
    }

    // Clearing the cache makes getAttributes and the later selection code read fresh results from
    // the dialog.
    attributes = null;

    String appName = (String)editModel.getProperty("-1032");
    // A fixed default name is passed to the dialogs when the model has no "-1032" value, so
    // appName is not null from here on.
    if (appName == null) appName = "################################00000000000";
    Container parent = null;

    // Dialog owner: a Dialog parent is used directly so a modal child sits above it; any other
    // container is replaced by its frame.
    if (parentContainer == null)
        parent = WindowAdapter.getFrame((Container)this.getComponent());
    else if (parentContainer instanceof Dialog)
        parent = parentContainer;
    else
	parent = WindowAdapter.getFrame(parentContainer);
    boolean groupRestrict = false;
    // Situations with "-17029" true select correlated situations rather than attributes; this
    // switches the dialog and how preselections are built.
    Boolean inSelect = (Boolean)editModel.getProperty("-17029",Boolean.FALSE);

    if ( isSituation() && inSelect.booleanValue())
    {
        groupRestrict = true;
    }
    String situationName = (String) editModel.getProperty("-1022");
    if (this.isMCSRule() == true)
    {
        try{
            // An MCS rule keeps an MCSFormula under "-17007b"; its event collector holds the
            // currently chosen groups.
            MCSFormula formula = (MCSFormula) editModel.getProperty("-17007b");

            Collection groups = formula.getEventCollector();

            // origGroups is read on entry so every cancel path can hand it back to
            // setEventCollector. groups is replaced by the new selection as the loop runs.
            Collection origGroups = formula.getEventCollector();

            // Attributes already in the table that are valid for the current groups
            Vector retAttributes = null;

            // Works out which existing columns are also among the attributes common to all current
            // groups. retAttributes stays null when there are no groups or no columns.
            if (groups != null)
            {
                // Accumulate the ids of the attributes already in the table
                Enumeration attribEnum = tma.getColumnElements();

                Vector existingAttr = new Vector();
                while(attribEnum.hasMoreElements() == true)
                {
                    Attribute attrib = (Attribute) attribEnum.nextElement();

                    String fullyQualifiedName = (String) attrib.getProperty("-1022");
                    existingAttr.add(fullyQualifiedName);
                }

                // existingAttr holds the "-1022" names of the current columns, in column order.
                if (existingAttr.size() > 0 )
                {
                    retAttributes = new Vector();
                    Array groupSet = new Array();
                    Iterator iter = groups.iterator();

                    while (iter.hasNext())
                        groupSet.add(iter.next());

                    // get the intersection array
                    Array intersection = MCSAttributeManager.getIntersectionAttributesForGroups (groupSet);

                    // For each common attribute, the first column with the same name is found. The
                    // common attribute object, not the column object, is added to retAttributes.
                    for (int attrCnt = 0; intersection != null && attrCnt < intersection.size(); attrCnt ++)
                    {
                        Attribute curCompareAttr = (Attribute) intersection.at(attrCnt);

                        for (int cptrToUser = 0; cptrToUser < existingAttr.size(); cptrToUser++)
                        {
                            String curExistingStrAttname = (String) existingAttr.get(cptrToUser);

                            if (curCompareAttr.getProperty("-1022").equals(curExistingStrAttname) == true)
                            {
                                boolean exists = false;

                                Enumeration location = tma.getColumnElements();
                                while(location != null && location.hasMoreElements() == true && exists == false)
                                {
                                    Attribute attrib = (Attribute) location.nextElement();
                                    if (attrib.getProperty("-1022").equals(curExistingStrAttname) == true)
                                    {
                                        retAttributes.add(curCompareAttr);
                                        exists = true;
                                    }
                                }
                                // Ends the inner loop after the first match, so each common
                                // attribute is added at most once.
                                cptrToUser = existingAttr.size();
                            }
                        }
                    }
                }
            }

            Array keptAttrs = null;
            Array missingAttrs = null;
            Attribute lastAttr = null;
            Array selectedGroups;
            Vector newGrps;
            Boolean discardDirty;

            // Repeat while the user steps back from the attribute dialog to the group dialog
            do
            {
                // A new event class dialog is made on each pass. It is seeded with groups, which
                // after a Back pass holds the groups chosen on the previous pass.
                eventSelector = MCSEventClassSelectionDialog.make(parent, appName, TheTable);

                eventSelector.setGroups(groups);

                eventSelector.run();

                selectedGroups = eventSelector.getSelectedEventClasses();       // result string

                // No group chosen ends the operation with null. If the dialog was cancelled and
                // there were groups, the original groups are restored on both the formula and the
                // dialog.
                if (selectedGroups == null || selectedGroups.size() <= 0)
                {
                    if ( groups != null )
                    {
                        Array selectedAttrList = new Array();
                        Iterator grps = groups.iterator();

                        while(grps.hasNext())
                        {
                            selectedAttrList.add(grps.next());
                        }

                        if (eventSelector.isCancelSelected())
                        { // set up for a re-run

                            formula.setEventCollector(origGroups);
                            eventSelector.setSelectedEventClassesOnCancel(origGroups);
                            return(null);
                        }
                    }
                    return (null);
                }

                // Cancel after a choice is also undone, restoring the groups that were in place on
                // entry.
                if (eventSelector.isCancelSelected())
                {
                    formula.setEventCollector(origGroups);
                    eventSelector.setSelectedEventClassesOnCancel(origGroups);
                    return(null);
                }

                // now deal with the events
                boolean selsMade = false;

                // The model becomes dirty when the group set changes: the sizes differ, or an old
                // group is not in the new selection, or there were no groups before. Example: old
                // {A,B} and new {A,C} have the same size, but B is missing, so the model is marked
                // dirty.
                if (groups != null)
                {
                    if (groups.size() == selectedGroups.size())
                    {
                        Iterator grps = groups.iterator();

                        while (grps.hasNext())
                        {
                            String event = grps.next().toString();

                            if (selectedGroups.contains(event) == false)
                            {
                                selsMade = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        selsMade = true;
                    }
                }
                else
                {
                    // original empty
                    selsMade = true;
                }
                if (selsMade == true)
                {
                    // Sets the dirty flag "-17037", which setEditModelDirty also writes.
                    editModel.putProperty("-17037", Boolean.valueOf(true));
                }

                newGrps = new Vector();
                Array invalidGrp = new Array();
                Iterator grpsItr = null;

                // Copies the selected group names into newGrps, which becomes the event collector
                // once the attributes are accepted.
                for (int selCnt = 0; selCnt < selectedGroups.size(); selCnt++)
                {
                    String selected = (String) selectedGroups.at(selCnt);

                    newGrps.add(selected);

                    if ( groups != null )
                    {
                        grpsItr = groups.iterator();
                    }

                    boolean found = false;

                    while (grpsItr != null && grpsItr.hasNext() && found == false)
                    {
                        if ( ( (String) grpsItr.next() ).equals(selected) )
                        {
                            invalidGrp.add(selected);
                            found = true;
                        }
                    }
                }

                // The new choice replaces groups, so a Back pass reopens the event class dialog
                // with it.
                groups = newGrps;

                // Snapshot of the dirty flag after the group step. It is put back if the attribute
                // dialog is later cancelled.
                discardDirty = (Boolean) editModel.getProperty("-17037", Boolean.FALSE);

                // Split the table attributes into those still valid for the selected groups and those not
                Array intersection = MCSAttributeManager.getIntersectionAttributesForGroups(selectedGroups);
                // Splits retAttributes by name against the attributes common to the new groups.
                // Example: retAttributes {X,Y} with common set {X,Z} gives kept {X} and missing
                // {Y}.
                keptAttrs = new Array();
                missingAttrs = new Array();

                if (retAttributes != null && intersection != null)
                {
                    for (int attrCnt = 0; attrCnt < retAttributes.size(); attrCnt++)
                    {
                        Attribute retAttr = (Attribute) retAttributes.get(attrCnt);
                        boolean found = false;

                        for (int intCnt = 0; intCnt < intersection.size(); intCnt++)
                        {
                            Attribute intAttr = (Attribute) intersection.at(intCnt);

                            if (((String) intAttr.getProperty("-1022")).equals((String) retAttr.getProperty("-1022")))
                            {
                                keptAttrs.add(retAttr);
                                found = true;
                                intCnt = intersection.size();
                            }
                        }

                        if (found == false)
                        {
                            missingAttrs.add(retAttr);
                        }
                    }
                }

                // Columns that the new groups no longer support are reported once per pass, and
                // the model is marked dirty.
                if (missingAttrs.size() > 0)
                {
                    String missingMsg = msgBundle.getString("MCS_ATTR_NOT_FOUND");
                    JOptionPane.showMessageDialog( parentContainer,
                                                   missingMsg,
                                                   bundle.getString( "KFWa0001" ),
                                                   JOptionPane.ERROR_MESSAGE
                                                 );
                    editModel.putProperty("-17037", Boolean.TRUE);
                }

                // Remove the columns of attributes no longer valid
                Array removeCols = new Array();
                // Column indices are taken from the current column order before any removal, and
                // the columns are removed from the highest index down so each index stays valid.
                for (int attrCnt = 0; attrCnt < missingAttrs.size(); attrCnt++)
                {
                    String missingName = (String) ((Attribute) missingAttrs.at(attrCnt)).getProperty("-1022");
                    Enumeration colEnum = tma.getColumnElements();
                    int colIdx = 0;
                    boolean found = false;

                    while (colEnum.hasMoreElements() && found == false)
                    {
                        if (missingName.equals((String) ((Attribute) colEnum.nextElement()).getProperty("-1022")))
                        {
                            // colIdx is the position in tma.getColumnElements order, counted
                            // before any column is removed.
                            removeCols.add(Integer.valueOf(colIdx));
                            found = true;
                        }
                        colIdx++;
                    }
                }

                // The predicate a > b sorts the indices in descending order, for example [1,4,2]
                // becomes [4,2,1], so removing a column never moves one still to be removed.
                com.objectspace.jgl.algorithms.Sorting.sort(removeCols, new com.objectspace.jgl.BinaryPredicate() {
                    public boolean execute(Object a, Object b) {return ((Integer) a).intValue() > ((Integer) b).intValue();}});
                for (int colCnt = 0; colCnt < removeCols.size(); colCnt++)
                {
                    tma.removeVisibleColumn((Integer) removeCols.at(colCnt));
                }

                // Refreshes the table view after the removals, before the attribute dialog opens.
                updateComponentFromModel(getModel());

                // The attribute dialog is built for the chosen groups. Kept attributes are
                // preselected, so after Back and a new group choice the user sees what remains
                // valid.
                attribSelector = MCSAttributeSelectionDialog.make(parent, appName, TheTable, selectedGroups);

                attribSelector.setAllSelectable();

                attribSelector.setMultipleAttributeSelection();
                attribSelector.setGroups();

                attribSelector.selectAttributes(keptAttrs);

                attribSelector.run();
            }
            while (attribSelector.isBackSelected() == true);

            // Leaving the loop means the attribute dialog ended without Back; its selection is
            // applied from here.
            if (selectedGroups != null)
            {
                eventSelector.cleanEventClassList();

                Array selectedAttrs = attribSelector.getSelectedAttributes();

                // No attribute selection: on cancel, the original groups and the dirty snapshot
                // are restored; otherwise the new groups are kept and nothing is added.
                if (selectedAttrs == null)
                {
                    if (retAttributes != null)
                    {
                        attribSelector.setSelectedAttributesOnCancel(retAttributes);
                    }

                    if (attribSelector.isCancelSelected())
                    {
                        formula.setEventCollector(origGroups);
                        editModel.putProperty("-17037", discardDirty);
                        return(null);
                    }

                    formula.setEventCollector(newGrps);
                    return(null);
                }

                attributes = new Vector();

                // The model is dirty unless the same attributes were selected again
                if (retAttributes == null)
                {
                    editModel.putProperty("-17037", Boolean.TRUE);
                }
                else if (retAttributes.size() == selectedAttrs.size())
                {
                    for (int selCnt = 0; selCnt < selectedAttrs.size(); selCnt++)
                    {
                        String selName = (String) ((Attribute) selectedAttrs.at(selCnt)).getProperty("-1022");
                        boolean found = false;

                        for (int retCnt = 0; retCnt < retAttributes.size() && found == false; retCnt++)
                        {
                            if (selName.equals((String) ((Attribute) retAttributes.get(retCnt)).getProperty("-1022")))
                            {
                                found = true;
                            }
                        }

                        if (found == false)
                        {
                            editModel.putProperty("-17037", Boolean.TRUE);
                            // Ends the outer loop once one new name proves the selection changed.
                            selCnt = selectedAttrs.size();
                        }
                    }
                }
                else
                {
                    editModel.putProperty("-17037", Boolean.TRUE);
                }

                for (int selCnt = 0; selCnt < selectedAttrs.size(); selCnt++)
                {
                    lastAttr = (Attribute) selectedAttrs.at(selCnt);
                    attributes.add(lastAttr);
                }

                // Each selected attribute is added at the next position. Example: from position 2,
                // three attributes land at 2, 3 and 4 when inserting.
                for (int attrCnt = 0; attrCnt < attributes.size(); attrCnt++)
                {
                    lastAttr = (Attribute) attributes.get(attrCnt);
                    addAttributeColumn(lastAttr, position++, Insert);
                }

                // Kept attributes are appended after the new ones. The combined list becomes the
                // dialog's cancel state and the cached attributes value.
                for (int retCnt = 0; retAttributes != null && retCnt < retAttributes.size(); retCnt++)
                {
                    attributes.add(retAttributes.get(retCnt));
                }

                attribSelector.setSelectedAttributesOnCancel(attributes);
                formula.setEventCollector(newGrps);

                if (retAttributes != null)
                {
                    retAttributes.clear();
                }

                keptAttrs.clear();
                missingAttrs.clear();

                return lastAttr;
            }

            if (retAttributes != null)
            {
                retAttributes.clear();
            }

            eventSelector.cleanEventClassList();
            return lastAttr;
          }catch(FailedOperationException e)
          {
            // A FailedOperationException from any MCS step is traced and shown as a message, and
            // no attribute is returned.
            if(fcn.isTracing(classOf.Error))
            {
                fcn.print("EXCEPTION: " + e.toString());
            }
            String badAgent = msgBundle.getString("MCS_AGENT_NOT_FOUND");
            JOptionPane.showMessageDialog( parentContainer,
            badAgent,
            bundle.getString( "KFWa0001" ),
            JOptionPane.ERROR_MESSAGE
            );
            return(null);
        }
    }
    // Create attribute picker dialog
    else if( ( groupRestrict == false ) && ( isMCSRule() == false ) )
    {

        selector = AttributeSelectionDialog.make( parent,
                                                  appName,
                                                  TheTable,
                                                  isQuery(),
                                                  isSituation(),
                                                  situationName
                                                );
    }
    else
    {
        // Situaton Attribute Selection
        corrSelector = CorrelatedSituationSelectionDialog.make( parent,
                                                                situationName
                                                              );
    }

    boolean needGroup = true;

    // A situation with a non-blank "-17028" value takes it as the group constraint, and the dialog
    // is told not to ask for a group.
    if (isSituation() )
    {
        String sitAffinity = (String)editModel.getProperty("-17028");
        if ( (sitAffinity != null) &&
                (sitAffinity.trim().length() > 0 )
           )
        {
            groupConstraint = sitAffinity;
            needGroup = false;
        }
    }

    if (groupRestrict == false && isMCSRule() == false)
    {
        // Only the attribute dialog takes the single-group restriction; the correlated situation
        // dialog does not.
        selector.setSingleGroupRestricted(this.hasSingleTableRestrictedFunction());
    }

    if ( (groupRestrict == false) && (groupConstraint != null) )
    {
        selector.setGroupRestriction(groupConstraint, needGroup);
    }

    // calculate the number of selectable, at most 50 conditions for situations
    int numCols   = TheTable.getColumnCount();
    // Room left under the limit of 50, never below zero. Example: 47 columns leave 3 selectable,
    // and 52 columns leave 0. Only the correlated situation dialog is given this count.
    int selectable = 50 - numCols;

    if (isSituation())
    {
        if(numCols > 50)
        {
            selectable = 0;
        }

        if(selectable < 0)
        {
            selectable = 0;
        }

        if(groupRestrict == true)
        {
            corrSelector.setNumberSelectable(selectable);
        }
    }
    else
    {
        // Non-situation editing puts no limit on how many attributes can be chosen.
        selector.setAllSelectable();
    }


    // Need to set the ante column selected items for the Tree selection dialog
    if ( numCols > 0 )
    {
        // Preselections mirror the current columns: the Attribute objects for correlated
        // situations, otherwise (table name "-16000", key "-16009") pairs. Any multi-row column is
        // noted.
        Enumeration columnElements = TheTable.columnElements();
        Pair aPair = null;
        boolean hasMultRowTable = false;
        Array preSelects = new Array();

        while ( columnElements.hasMoreElements() == true )
        {
            curAttr = (Attribute) columnElements.nextElement();

            if (groupRestrict == true)
                preSelects.add(curAttr);
            else
            {
                String attrKey = (String) curAttr.getProperty("-16009");
                String tableName = (String) curAttr.getProperty("-16000");
                aPair = new Pair( tableName, attrKey );

                preSelects.add(aPair);

                if ( hasMultRowTable == false )
                {
                    hasMultRowTable = curAttr.isMultiRowTable();
                }
            }
        }

        if (groupRestrict == false)
        {
            // curAttr is the last column here. Multi-row choices are allowed only when no existing
            // column comes from a multi-row table.
            selector.setMultiRowAllowed(!hasMultRowTable, (String)curAttr.getProperty("-16000"));

            // set the pair selected
            selector.setPreselects(preSelects);
        }
        else
        {
            corrSelector.setPreselects( preSelects);
        }

    }

    Array groups = new Array();
    String tableId = null;
    // For queries, the group list is narrowed to the table of the first column. Its name is
    // replaced by a documented display name when one exists. Example: doc "Abc" and id "T1" give
    // the key "docabc:TABLE.T1.OBJECT".
    if(isQuery())
    {
        String tableName = null;
        try
        {
            Enumeration eEl = TheTable.getColumns().elements();
            if (eEl != null)
            {
                PBased aCol = (PBased)eEl.nextElement();

                tableName = (String)aCol.getProperty("-16000");
                tableId = (String)aCol.getProperty("-16002");
                if (fcn.isTracing(classOf.Detail))
                {
                    fcn.print("tableName = '"+tableName+"'");
                    fcn.print("tableId = '"+tableId+"'");
                }
                // Use the documented display name of the table if there is one
                String fullTableId = null;
                if (tableId != null)
                {
                    fullTableId = "TABLE."+tableId+".OBJECT";
                    String tableDoc = (String)aCol.getProperty("-16030");
                    if (tableDoc != null)
                    {
                        String key = "doc"+tableDoc.toLowerCase()+":"+fullTableId;
                        String value = BundleManager.getString(key);
                        // The looked-up value is used only if it is longer than one character and
                        // differs from the key itself.
                        if(value != null && value.length() > 1 && !value.equals(key))
                            tableName = value;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure while reading the first column is traced at detail level and leaves
            // tableName as it was.
            if (fcn.isTracing(classOf.Detail))
            {
                fcn.print("No table name found associated with this query.");
            }
        }
        if (fcn.isTracing(classOf.Detail))
        {
            fcn.print("tableName = '"+tableName+"'");
            fcn.print("tableId = '"+tableId+"'");
        }

        if(tableName != null)
        {
            // The pair is (id, name), the reverse of the (name, key) pairs used for preselections.
            groups.add(new Pair(tableId, tableName));
        }
    }

    // Set groups or groueList if building a new table.
    if(groupRestrict == false)
    {
        // A query with a known table gets a fixed group list. Other queries call setGroups(false);
        // everything else calls setGroups().
        if (isQuery() && groups.size() > 0)
        {
            selector.setGroupList(groups, true);
        }
        else
        {
            if (isQuery())
            {
                selector.setGroups(false);
            }
            else
            {
                selector.setGroups();
            }
        }

        // Extra groups from "-16001" are offered only when there is more than one, and only while
        // no constraint is set or the table is still empty.
        if(groupConstraint == null || firstAttribute == true || TheTable.getColumnCount() == 0)
        {
            Array groupInfo = (Array)editModel.getProperty("-16001");
            if ((groupInfo != null) && (groupInfo.size() > 1))
            {
                selector.addToGroupList(groupInfo);
            }
        }

         // Busy cursor on the parent while the modal dialog runs; it is cleared before the
         // selections are gathered.
         UIFeedbackMgr.setForegroundBusy(parent, true);
      selector.setModal(true);
      selector.run();
      UIFeedbackMgr.setForegroundBusy(parent, false);

      // Adds the chosen attributes as columns. The return value is then the last chosen attribute,
      // or the last existing column if nothing was chosen.
      gatherSelections(position, Insert, false);
      if (attributes != null && attributes.size() > 0) curAttr = (Attribute) attributes.lastElement();
    }
    else    {

      // Create a dialog indicating that the correlated situations are being loaded.
      final JDialog dlg = pleaseWait(parent);

      // Set the position and insert flag so they will be available to the
      // anonymous runnable class.
      final int _position = position;
      final boolean _Insert = Insert;

      UIFeedbackMgr.setForegroundBusy(dlg, true, true, true);

      Thread giveTimeToRender = new Thread()
      {
        public void run()
        {
          // Give the wait dialog time to render before the selection dialog is shown.
          try
          {
            // The worker thread waits two seconds so the wait dialog can paint before the modal
            // selection dialog blocks the event thread.
            Thread.sleep(2000);
          }
          catch(Exception ignore)
          {
          }
          // Swing components may only be touched on the event dispatch thread, so the dialog run
          // and the column additions are handed to invokeLater.
          SwingUtilities.invokeLater(new Runnable()
                                     {
              public void run()
              {
                PredicateTableAdapter.this.corrSelector.setModal(true);
                PredicateTableAdapter.this.corrSelector.prepComponent();

                PredicateTableAdapter.this.corrSelector.run();

                UIFeedbackMgr.setForegroundBusy(dlg,
                                                false,
                                                true,
                                                true);

                // The wait dialog is hidden and disposed once the selection dialog closes, before
                // its selections are added as columns.
                dlg.setVisible(false);
                dlg.dispose();

                gatherSelections(_position,
                                 _Insert,
                                 true);

              }

            }
          );
        }
      };

      giveTimeToRender.start();
    }    return((Attribute)fcn.exitFunction(curAttr ));
  }

    private void gatherSelections(int pos,
                                  boolean insert,
                                  boolean fromCorr
                                 )
    {
        // Adds each selected attribute at consecutive positions from pos. The first non-global,
        // non-situation attribute with a readable affinity sets the group constraint and narrows
        // the valid attribute list once.
        int position = pos;

        if(fromCorr == true)
        {
            // The selection comes from the correlated situation dialog or the attribute dialog,
            // depending on which one ran.
            attributes = corrSelector.getSelectedSituations();
        }
        else
        {
            attributes = selector.getSelectedAttributes();

        }

        if(attributes != null)
        {
            Enumeration column = attributes.elements();
            Attribute   curAttr = null;

            while(column.hasMoreElements() == true)
            {
                curAttr = (Attribute) column.nextElement();

                boolean sitAttr = curAttr instanceof SituationAttribute;

                addAttributeColumn(curAttr,position++,insert);

                // set the group constaint if necessary
                Affinity choiceAffinity = null;

                if((groupConstraint == null) || (firstAttribute == true))
                {
                    try
                    {
                        // An unparsable affinity leaves choiceAffinity null, so that attribute
                        // cannot set the constraint.
                        choiceAffinity = new Affinity(((String) curAttr.getProperty("-16004")));
                    }catch(AffinityException e)
                    {
                        choiceAffinity = null;
                    }

                    // The constraint is the attribute's "-16000" group, taken only for a
                    // non-situation attribute whose affinity is not global.
                    if((sitAttr == false) && ((groupConstraint == null) || (firstAttribute == true)) && (choiceAffinity != null) && ((choiceAffinity.equals(affGlobal) == false)))
                    {
                        groupConstraint = new String((String) curAttr.getProperty("-16000"));
                    }
                }

                // setValidAttributes runs only for the first such attribute, because
                // firstAttribute is cleared right after.
                if((firstAttribute == true) && (sitAttr == false) && (choiceAffinity != null) && (choiceAffinity.equals(affGlobal) == false))
                {
                    firstAttribute = false;
                    setValidAttributes(groupConstraint, choiceAffinity);
                }
            }
        }
    }

/* Set up a dialog telling the user we are working. */
    private JDialog pleaseWait(Container parent)
    {
        // Shows a non-modal wait dialog and returns it open; the caller hides and disposes it.
        Function fcn = null;

        fcn = unit.entry( entryOf.Public,
                          "pleaseWait(Frame)"
              );

        JDialog dlg = null;
        String title = bundle.getString( "PLEASE_WAIT_TEXT" );
        String msg   = msgBundle.getString( "SELECTION_CONDITIONS_LOADING" );

        if(parent instanceof Dialog)
        {
            // The owner type decides the JDialog constructor. A parent that is neither a Dialog
            // nor a Frame fails the cast.
            dlg = new JDialog((Dialog)parent, title, false);
        }else
        {
            dlg = new JDialog( (Frame)parent, title, false);
        }

        // Create a label and set properties required to display the just the
        // please wait message.
        JLabel label = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));

        label.setText(msg);

        // Create a content pane. Set content pane layout manager and add the label
        // to the layout manager.
        Container contentPane = (Container)dlg.getContentPane();

        contentPane.setLayout(new BorderLayout());

        contentPane.add(label, BorderLayout.CENTER);

        // Compute the position of the dialog and the size.
        dlg.setLocationRelativeTo( parent );

        // Packs first for the natural size, then enlarges. Example: packed 200 by 40 becomes 220
        // by 100, and the left edge moves left by 110.
        dlg.pack();

        // Enlarge the packed dialog and shift it left by half its width.
        Dimension dlgSize = dlg.getSize();
        Point dlgLoc = dlg.getLocation();

        dlgSize.height = (int)(dlgSize.height * 2.5);

        dlgSize.width += 20;

        dlg.setSize(dlgSize);

        dlgLoc.x -= (dlgSize.width / 2);

        dlg.setLocation(dlgLoc);

        // Non-modal, so showing it does not block the calling thread.
        dlg.setVisible(true);

        return((JDialog)fcn.exitFunction(dlg));
    }

  /**
   * Convert set of rules (provided by rule-builder interface) into a filter table.
   * @param Model The PBasedModel object instance.
   */
  public void setModel(PBasedModel Model)
  {
    // Rebuilds the table from the given model. The previous table's listener is removed, a fresh
    // PBasedTable is built with three rows, the predicates are laid out, all-empty columns are
    // dropped, and an empty table may open the column dialog. Any exception is traced and stops
    // the rebuild; the busy cursor is cleared in every case.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "setModel(PBasedModel)"
                    );

    Array      aUniqueSitsInExpression = null;
    Array      aUniqueSitsInFilter = null;

    // show the wait cursor while the table is built
    UIFeedbackMgr.setForegroundBusy(parentContainer, true);

    try
    {

      // remove listener from the old model

        PBasedModel oldModel = getModel();

        // Detaches from the previous filter table so its events no longer reach this adapter.
        if ((oldModel != null) &&
            (oldModel instanceof PBasedTable) )
        {
            ((PBasedTable)oldModel).removePBasedTableListener(this);
        }

      if(Model != null)
      {
        // initialize also sets editModel to null; it is assigned again right after.
        initialize();
        // Convert the incoming predicate rule action node into a filter table.
        editModel = Model;

        // Ignore the table names property if it doesn't exist or it exists and is true.
        Boolean ignoreProperty = (Boolean) editModel.getProperty("-1036");

        // A missing "-1036" is read as true, which lets the column dialog open for an empty table.
        if (ignoreProperty == null)
            ignoreProperty = Boolean.valueOf(true);

        aUniqueSitsInExpression = new Array();
        aUniqueSitsInFilter = new Array();

        PBasedTable myFilterTable = new PBasedTable();

        // Initialize the property for table name ignoring
        myFilterTable.putProperty( "-1036",
                                   ignoreProperty
                                 );

        // The adapter's own model is the new filter table; the passed model is kept only in
        // editModel.
        super.setModel(myFilterTable);
        updateComponentFromModel(myFilterTable);

        // With no group, the valid attributes cover every global-affinity group.
        setValidAttributes(null, null);
        PBasedList theColList = new PBasedList();

        // Don't forget the column property list
        myFilterTable.setColumns(theColList);

        // Initialize a table - can later be scaled up or down
        // as more attributes are added to the table. Rows are added
        // from the expression predicate.
        addRows(myFilterTable,INITIAL_ROW_COUNT);

        // add the predicate to the table. Start a row 0
        boolean rc = true; /* report error flag for predicate add. */
        // Captured before conversion because addPredicateToTable and createPredicateColumns read
        // it.
        app = (String)editModel.getProperty("-1032");

        // "-17007c" picks the formula object in "-17007b"; otherwise the expression definition in
        // "-17013" is converted.
        if (((Boolean) editModel.getProperty( "-17007c",
                                             Boolean.valueOf(false)
                                           )
             ).booleanValue() == true

        )
        {
            AbstractFormula formula = (AbstractFormula)editModel.getProperty("-17007b");

            if(formula != null)
            {
                convertFormulaObjToTable(editModel,
                                         formula,
                                         myFilterTable,
                                         aUniqueSitsInFilter,
                                         aUniqueSitsInExpression
                                        );



                // Predicates whose attributes produced no column get an error text and a red color
                // in the model. Setting ignoreProperty to false keeps the column dialog from
                // opening.
                if ( myFilterTable.getColumnCount() == 0 &&
                     formula.uniquePredicateCount() > 0
                   )
                {       // No columns generated for this rule.
                        // The referenced attribute group does not exist on current platform
                    editModel.putProperty( "-17051",
                        msgBundle.getString("SIT_ATTRIBUTES_NOT_FOUND") );
                    editModel.putProperty( "-17052", Color.red);
                    ignoreProperty = Boolean.FALSE;
                }
            }
            else
            {
                // With nothing to convert, the empty column cleanup below is skipped.
                rc = false;

                if(fcn.isTracing( classOf.Detail ) == true)
                {
                    fcn.print("No SituationFormula Object in the EditAdapter");
                }
            }
        }
        else
        {
            ExpressionDefinition graph = (ExpressionDefinition)editModel.getProperty("-17013");

            if( graph != null )
            {
                convertExpressionDefToTable(editModel,
                                          graph,
                                          myFilterTable,
                                          aUniqueSitsInFilter,
                                          aUniqueSitsInExpression
                                         );
            }
            else
            {
                rc = false;

                if(fcn.isTracing( classOf.Detail ) == true)
                {
                    fcn.print("No ExpressionDefinition or graph in the EditAdapter");
                }
            }

        }

        if(rc == true)
        {
            // Walks columns from last to first, so deleting one shifts only columns already
            // checked. A column is dropped when every row's trimmed cell text is empty.
            int ttlRw = myFilterTable.getRowCount();

            // Delete any empty columns.
            for(int col = myFilterTable.getColumnCount() - 1; col >= 0; col--)
            {
                boolean delMe = true;

                for(int row = 0; row < ttlRw; row++)
                {
                    if(myFilterTable.getCell(row,col).toString().trim().length() != 0)
                    {
                        delMe = false;
                        break;
                    }
                }

                // Should this column be deleted.

                if(delMe == true)
                {

                    deleteTableCol(col);
                }
            }
        }

        /* If adding columns is allowed based on state of the ignoreProperty and the table
           has no columns then pop the row column selector. */

        int colCount = myFilterTable.getColumnCount();

	resizeColumns(((JTable)getComponent()), 0, -1, 0, -1);

        // For queries, the count of query columns in "-16003" replaces the table count, so a query
        // that defines columns does not open the dialog.
        if (isQuery())
        {
            MutablePBased query = (MutablePBased)editModel.getProperty("-1039");
            if (query != null)
            {
                // overwrite count as needed.
                Array queryCols = (Array) query.getProperty("-16003");
                if (queryCols != null)
                {
                    colCount = queryCols.size();
                }
            }
        }

        // An empty table opens the column dialog straight away when "-1036" allows it. A "-16002"
        // group other than "*BADGRP" is applied as the constraint first.
        if( (colCount == 0) && ((ignoreProperty != null) && (ignoreProperty.booleanValue() == true)) )
        {
            // Determine if a group constraint is in effect.
            String tmpGroup;

            tmpGroup = (String)editModel.getProperty("-16002");

            if((tmpGroup != null) && (tmpGroup.length() > 0) && (tmpGroup.equals("*BADGRP") == false))
            {
                groupConstraint = new String( tmpGroup );
            }

            // Appends the chosen columns; the returned attribute may then fix the group constraint
            // and valid attributes.
            Attribute attr = insertTableCol(false);

            if(attr != null)
            {
                String attrAffinity = (String) attr.getProperty("-16004");

                if(attrAffinity != null)
                {

                    Affinity choiceAffinity = null;

                    try
                    {
                        choiceAffinity = new Affinity(attrAffinity);
                    }catch(AffinityException e)
                    {
                    }
                    // Only a non-global affinity on a non-situation attribute sets the constraint.
                    // An unparsable affinity leaves choiceAffinity null and is skipped.
                    if((choiceAffinity != null) && (choiceAffinity.equals(affGlobal) == false) && (false == attr instanceof SituationAttribute))
                    {
                        groupConstraint = new String((String) attr.getProperty("-16000"));

                        if(firstAttribute == true)
                        {
                            setValidAttributes(groupConstraint, choiceAffinity);
                            firstAttribute = false;
                        }
                    }
                }
            }
        }
        // The listener is added only after the table is built, so the column and cell events
        // raised during conversion do not reach the dirty-marking callbacks.
        myFilterTable.addPBasedTableListener(this);
        render();
      }
      else
      {
        if(fcn.isTracing( classOf.Error ) == true)
        {
          fcn.print("ERROR: Adapter Model is null ... Can not create the FilterTableModel");
        }
      }
      // The scratch arrays of loaded groups and attributes are only needed during conversion.
      if(aUniqueSitsInExpression != null)
      {
        aUniqueSitsInExpression.clear();
        aUniqueSitsInExpression = null;
      }

      if(aUniqueSitsInFilter != null)
      {
        aUniqueSitsInFilter.clear();
        aUniqueSitsInFilter = null;
      }
    } catch(Exception e) {
      // Exceptions are only traced; the table is left as far as it was built.
      if(fcn.isTracing( classOf.Error ) == true)
      {
        fcn.print("Exception caught in setModel: "+ e);
      }
    }finally
    {
      UIFeedbackMgr.setForegroundBusy(parentContainer,false);
    }

    fcn.exit();
  }

  /**
   * Return the situation affinity for the current set of expressions.
   * @return The Affinity object.
   */
  public Affinity calculateFeatures()
  {
      // Returns the affinity of what the table uses and stores any non-null result in "-17054". It
      // first refreshes the edit model from the table, ignoring the IllegalStateException that
      // updateStateFromComponent throws for empty, single-situation or oversized formulas.
      Function fcn = null;
      fcn = unit.entry( entryOf.Public, "calculateFeatures(PBasedTable)");
      Affinity affinity = null;

      if (editModel != null)
      {
          try
          {
              updateStateFromComponent();
          }
          catch (Exception e)
          {
              // Exception no error
          }

          if(isSituation())
          {
              // Situations take their affinity from the edit model through SituationHelper.
              affinity = SituationHelper.CalculateSituationAffinity(editModel);
          }
          else
          {

              PBasedTable filterTable = (PBasedTable) getModel();
              int colCount = filterTable.getColumnCount();
              int rowCount = filterTable.getRowCount();

              if(colCount > 0 && rowCount > 0)
              {
                  Object test = filterTable.getCell(0, 0);

                  // A FilterState in the first cell means row 0 holds per-column selection flags
                  // and the conditions start at row 1.
                  if(test instanceof FilterState)
                  {
                      Array filterAffinityColumns = new Array();

                      for (int colCnt = 0; colCnt < colCount; colCnt++)
                      {
                          Attribute attr = (Attribute) filterTable.getColumn(colCnt);
                          Object act = filterTable.getCell(0, colCnt);

                          if (act instanceof FilterState)
                          {
                              // A selected column counts; an unselected one counts only if some
                              // row from 1 down has non-blank text.
                              if (((FilterState) act).isSelected() == false)
                              {
                                  // an unselected column counts only if it has a condition
                                  for (int rowCnt = 1; rowCnt < rowCount; rowCnt++)
                                  {
                                      test = filterTable.getCell(rowCnt, colCnt);
                                      String test1 = test.toString().trim();
                                      if (test1.length() > 0)
                                      {
                                        filterAffinityColumns.add(attr);
                                        break;
                                      }
                                 }
                              }
                              else
                              {
                                  filterAffinityColumns.add(attr);
                              }
                          }
                      }// end of column for

                      if (filterAffinityColumns.size() > 0)
                      {
                          Enumeration enumer = filterAffinityColumns.elements();
                          affinity = new Affinity();

                          while (enumer.hasMoreElements())
                          {
                              Attribute attr = (Attribute) enumer.nextElement();

                              String attrAffType = (String) attr.getProperty("-16004");

                              try
                              {
                                  Affinity attrAff = new Affinity(attrAffType);

                                  // Affinities with allSet(0) or allSet(1) are skipped and add
                                  // nothing to the combined value.
                                  if (attrAff.allSet(0) == true ||
                                      attrAff.allSet(1)   == true
                                     )
                                  {
                                      continue;
                                  }

                                  // The result is the bitwise union of the counted columns'
                                  // affinities. An unparsable affinity string is skipped.
                                  affinity.or(attrAff);
                              }
                              catch (Exception e)
                              {
                              }
                         }
                      }
                  }
              }
          }

          if (affinity != null)
              editModel.putProperty("-17054", affinity);
      }

      return( (Affinity) fcn.exitFunction(affinity));
  }

  /**
   * Convert a ExpressionDefinition to a filter table. Each expression is mapped to an independent row.
   * @param Model The PBaseModel object instance.
   * @param ExpressionGraph The ExpressionDefindtion object instance.
   * @param FilterTable The PBasedTable object instace.
   * @param Anchor The attribute groups already loaded.
   * @param ExpressionSet The attributes of the loaded groups.
   */
  private void convertExpressionDefToTable( PBasedModel Model,
                                            ExpressionDefinition ExpressionGraph,
                                            PBasedTable FilterTable,
                                            Array Anchor,
                                            Array ExpressionSet
                                          )
  {
    // Each ExpressionList becomes one row. After the third list, a row is added per list, so one
    // blank row stays below the filled ones. Example: five lists fill rows 0 to 4 of a six-row
    // table.
    Function        fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "convertExpressionDefToTable(PBasedModel,PBasedGraph,PBasedTable,Array,Array)"
                    );

    ArrayIterator expEnum      = (ArrayIterator)ExpressionGraph.elements();
    int rowCount    = 0;

    // process the rows in the matrix
    while (expEnum.hasMoreElements() == true)
    {
        ExpressionList curSet = (ExpressionList)expEnum.nextElement();
        ArrayIterator grpIter = (ArrayIterator)curSet.elements();

        while(grpIter.hasMoreElements() == true)
        {
            ExpressionPredicate predicate = (ExpressionPredicate)grpIter.nextElement();

            // A situation predicate is followed by its node predicate and an attribute predicate
            if(predicate.attribute().indexOf("*HSITNAME") >= 0)
            {
                
                ExpressionPredicate predecessor = predicate;
                predicate = (ExpressionPredicate)grpIter.nextElement();
                ExpressionPredicate hnodePred = null;
                ExpressionPredicate attr = null;

                if(predicate.attribute().indexOf("*HNODE") >= 0)
                {
                    hnodePred = predicate;
                    attr = (ExpressionPredicate)grpIter.nextElement();
                }
                else
                {
                    hnodePred = (ExpressionPredicate)grpIter.nextElement();
                    attr = predicate;
                }
                
                String sitName = predecessor.value().trim();
                String node = hnodePred.value().trim();
                // Example: node "n1" gives the value "'TRUE @ n1'", compared with "==" against the
                // situation name.
                StringBuffer sb = new StringBuffer("'TRUE @ ");
                sb.append(node).append("'");
                node = sb.toString();
                predicate = new ExpressionPredicate("SIT",sitName,"==",node, attr.connector());
            }
            addPredicateToTable(predicate, rowCount, FilterTable, Anchor, ExpressionSet);
        }

        // move to the next row if possible
        if(++rowCount >= INITIAL_ROW_COUNT)
        {
            addRows(FilterTable,1);
        }
    }

    fcn.exit();
  }

  /**
   * Convert a SituationFormula to a filter table. The logic is converted to a 2D array. This
   * array is iterated with one row array per table row.
   * @param Model The PBaseModel object instance.
   * @param Formula The SituationFormula object instance.
   * @param FilterTable The PBasedTable object instace.
   * @param Anchor The attribute groups already loaded.
   * @param ExpressionSet The attributes of the loaded groups.
   */
  private void convertFormulaObjToTable( PBasedModel Model,
                                         AbstractFormula Formula,
                                         PBasedTable FilterTable,
                                         Array Anchor,
                                         Array ExpressionSet
                                       )
  {
    // The formula is flattened into rows of graph nodes, and each node's predicate is placed in
    // the matching row. Once a predicate cannot be placed, the rest of that row is skipped. Rows
    // are added past the third just as in the expression conversion.
    Function fcn = null;
    Array logicArray = null;
    ExpressionPredicate predicate = null;
    int rowCount = 0;
    int status = 0;

    fcn = unit.entry( entryOf.Public,
                      "convertFormulaObjToTable(PBasedModel,SituationFormula,PBasedTable,Aray,Array)"
                    );

    logicArray = Formula.formLogicArray();

    Enumeration curRow = logicArray.elements();

    // process the rows in the matrix
    while(curRow.hasMoreElements() == true)
    {
      Array curCol = (Array)curRow.nextElement();

      // Put all the entries presented in the row back into the table.
      Enumeration curPredicate = curCol.elements();

      // Add all the predicates in the row into the table
      status = 0;
      ExpressionGraphNode node;

      while( (curPredicate.hasMoreElements() == true) &&
             (status >= 0)
           )
      {
        node = (ExpressionGraphNode)curPredicate.nextElement();
        predicate = (ExpressionPredicate)node.target();

        // For MCS formulas, a predicate value that is not among the enumerated values of its
        // attribute is cleared. The attribute is looked up among those common to the validated
        // groups.
        if(Formula instanceof MCSFormula)
        {
            Collection groups = ((MCSFormula) Formula).getEventCollector();

            if(groups != null)
            {
                Iterator gItr = groups.iterator();
                Array grpSet = new Array();

                while (gItr.hasNext())
                    grpSet.add(gItr.next());

                Array        unionAttrs = MCSAttributeManager.validateGroups(grpSet);

                Array        intersectionAttrs =  MCSAttributeManager.getIntersectionAttributesForGroups(unionAttrs);
                clearBadMCSAttrEnum(predicate, intersectionAttrs);
            }
        }

        if(fcn.isTracing( classOf.Detail ) == true)
        {
          fcn.print("Add PredicateNode: "+predicate+" to Table");
        }

        // The column index the predicate was put in, or -1 if no column matched.
        status = addPredicateToTable(predicate,
                                     rowCount,
                                     FilterTable,
                                     Anchor,
                                     ExpressionSet
                                    );

      }

      // A predicate could not be placed in the table
      if(status == -1)
      {
        // Sets "-1036" false on the model; updateStateFromComponent reads that property when
        // deciding whether an empty table is an error.
        Model.putProperty( "-1036",
                           Boolean.valueOf(false)
                         );
      }

      // move to the next row if possible
      if(++rowCount >= INITIAL_ROW_COUNT)
      {
        addRows(FilterTable,1);
      }

    }

    // Mark the edit model dirty only if the dirty flag was already set.
    if(((Boolean) editModel.getProperty("-17037", Boolean.valueOf(false))).booleanValue() == true)
    {
        // Applies the stored dirty flag again. A true flag also recalculates the percent-full
        // value and the features.
        setEditModelDirty(true);
    }
    else
    {
        setEditModelDirty(false);
    }
  }

    /**
     * Clear the value of the predicate if it is not one of the enumerated values of its attribute.
     * @param predicate The predicate to check.
     * @param intersectionAttributes The attributes to search for the predicate's attribute.
     */
    private void clearBadMCSAttrEnum(ExpressionPredicate predicate, Array intersectionAttributes)
    {
        // Takes the first common attribute whose "-1022" name occurs in the predicate id and
        // checks the value against its "-16015" enumerations. The value may match a name bare or
        // in single quotes; for example "'Up'" matches "Up". With no match, the value is set to
        // null. An attribute without enumerations leaves the value unchanged.
        Function fcn = null;

        fcn = unit.entry( entryOf.Public, "clearBadMCSAttrEnum(...)");

        Attribute        attributeToSearch = null;

        for(int i = 0; i < intersectionAttributes.size() && attributeToSearch == null; i++)
        {
            Attribute        attribute = (Attribute)intersectionAttributes.at(i);
            String                    name = (String)attribute.getProperty("-1022", "");

            if (predicate.id().indexOf(name) >= 0)
            {
                attributeToSearch = attribute;
            }
        }
        if (attributeToSearch != null)
        {
            PropertySet enums = ((PropertySet)attributeToSearch.getProperty("-16015", null));
            if (enums != null)
            {
                boolean found = false;
                PropertyElement        carrier = null;

                Enumeration               members = enums.propertyElements();
                while(members.hasMoreElements() == true && found == false)
                {
                    carrier = (PropertyElement)members.nextElement();

                    if ((predicate.value().equals(carrier.getName()) == true) ||
                        (predicate.value().equals("'" + carrier.getName() + "'") == true))
                    {
                        found = true;
                    }
                }
                if (found == false)
                {
                    predicate.setValue(null);
                }
            }
        }
        fcn.exit();
    }

  /**
   * Put a predicate in the first empty cell of the given row whose column matches the predicate's attribute.
   * Columns for the attribute are created as needed.
   * @param predicate The predicate to add.
   * @param row The table row.
   * @param FilterTable The filter table.
   * @param Anchor The attribute groups already loaded.
   * @param ExpressionSet The attributes of the loaded groups.
   * @return The column index the predicate was put in, or -1.
   */
  private int addPredicateToTable( ExpressionPredicate predicate,
                                   int row,
                                   PBasedTable FilterTable,
                                   Array Anchor,
                                   Array ExpressionSet
                                 )
  {
    // Loads the attributes of the predicate's group once, creates a matching column if none
    // exists, then stores the predicate in the first column of that attribute whose cell in this
    // row is blank. Returns that column, or -1 when none fits.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "addPredicateToTable(ExpressionPredicate,int,PBasedTable,Array,Array)"
                    );

    String attrId = predicate.id();
    boolean failed = false;
    boolean isGroupRef = false;

    // A "GRB." id names a group reference. Its candidate attributes are those common to the
    // predicate's groups, assigned to the parameter only, so the caller's array is left unchanged.
    if (attrId.indexOf("GRB.") >= 0)
    {
        isGroupRef = true;
        ExpressionSet = MCSAttributeManager.getIntersectionAttributesForGroups(predicate.get_group());

        if (ExpressionSet == null || ExpressionSet.size() == 0)
        {
            failed = true;
        }
    }
    else
    {
        String group;

        if (predicate.hasEmbededSit())
        {
            group = attrId;
        }
        else
        {
            // The group is the id up to the first dot. Example: "GRP.ATTR" gives "GRP", and an id
            // without a dot is its own group.
            int dot = attrId.indexOf('.');

            if (dot < 0)
            {
                group = attrId;
            }
            else
            {
                group = attrId.substring(0, dot);
            }
        }

        try
        {
            // load the attributes of each group once
            if (!Anchor.contains(group))
            {
                Anchor.add(group);
                Array groupAttrs;

                if (group.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX))
                {
                    groupAttrs = new Array();
                    groupAttrs.add((SituationAttribute) ExpressionHelper.getAttribute(group));
                }
                else
                {
                    groupAttrs = Attribute.getAttributesInGroup(app, group, true);
                }

                Enumeration attrEnum = groupAttrs.elements();

                while (attrEnum.hasMoreElements())
                {
                    ExpressionSet.add(attrEnum.nextElement());
                }
            }
        }
        catch (FailedOperationException e)
        {
            // A group that cannot be loaded skips column creation; the search below can still
            // match an existing column.
            failed = true;
        }
    }

    if (failed == false)
    {
        createPredicateColumns(attrId, ExpressionSet, FilterTable);
    }

    int colCount = FilterTable.getColumnCount();
    int targetCol = -1;

    for (int col = 0; col < colCount; col++)
    {
        PBased column = (PBased) FilterTable.getColumn(col);
        String colId = (String) column.getProperty("-1020");

        // Column ids are "-1020", the fully qualified name for situation attributes, or original
        // table.column for summarized ones.
        if (column instanceof SituationAttribute)
        {
            colId = ((SituationAttribute) column).fullyQualifiedName();
        }

        if (column instanceof Attribute && ((Attribute) column).isSummarized())
        {
            StringBuffer sb = new StringBuffer(((Attribute) column).getOriginalTableName());
            sb.append(".").append(((Attribute) column).getOriginalColumnName());
            colId = sb.toString();
        }

        // group references match on the attribute part only
        if (isGroupRef)
        {
            // Group references compare from the first dot onward. Example: column "SYS.CPU" and id
            // "GRB.CPU" both become ".CPU" and match.
            int colDot = colId.indexOf(".");
            int attrDot = attrId.indexOf(".");
            colId = colId.substring(colDot);
            attrId = attrId.substring(attrDot);
        }

        if (colId.equals(attrId) && FilterTable.getCell(row, col).toString().trim().length() == 0)
        {
            targetCol = col;
            break;
        }
    }

    if (targetCol != -1)
    {
        Object cell = FilterTable.getCell(row, targetCol);

        // A blank-text cell may still hold a predicate; the new one is ANDed onto it and the
        // combined predicate is stored.
        if (cell instanceof ExpressionPredicate)
        {
            ExpressionPredicate curPred = (ExpressionPredicate) cell;
            curPred.addExpressionPredicate(predicate, "AND");
            predicate = curPred;
        }

        FilterTable.setCell(row, targetCol, predicate);
    }

    return(fcn.exitFunction(targetCol));
  }

  /**
   * @return The group constraint, or null.
   */
  public final String getGroupConstraint()
  {
    return( groupConstraint);
  }

  /**
   * Change the set of valid attributes.
   * @param grpName The group name. Maybe null
   * @param affinity The affinity.
   */
  private void setValidAttributes(String grpName, Affinity affinity)
  {
      // Without a group name, every global-affinity group supplies attributes and the global
      // affinity replaces the one passed in. Otherwise only the named group is used. The list is
      // sorted afterwards.
      Array groupList = null;
      Affinity theAffinity = affinity;

      if(grpName == null)
      {
          groupList = Attribute.getAttributeGroupNamesWithConstraints(Affinity.globalAffinity().toString(), null, isQuery());

          theAffinity = Affinity.globalAffinity();
      }
      else
      {
          groupList = new Array();
          groupList.pushFront(grpName);
      }
      setValidAttributesForGroups(groupList, theAffinity);

      sortValidAttributes();
  }

  /**
    * Set the valid attributes for the specified groups.
    * @param groups The group names.
    * @param affinity The Affinity object.
    */
  private void setValidAttributesForGroups(Array  groups, Affinity affinity)
  {
      // Group names starting with "*" stand for a single attribute looked up through
      // ExpressionHelper; other names load their group with the affinity text. Only visible
      // attributes are added to validAttributes.
      Enumeration groupEnum = groups.elements();
      String tempAffinity = affinity.toString();

    while(groupEnum.hasMoreElements() == true)
    {
        String group = (String)groupEnum.nextElement();
        Array agents = null;
        if (group.startsWith("*")==true)
        {
            agents = new Array();
            agents.add(ExpressionHelper.getAttribute(group));
        }
        else
        {
            agents = Attribute.getAttributesInGroup(tempAffinity, group, true);
        }
        Enumeration agentEnum = agents.elements();
        while (agentEnum.hasMoreElements())
        {
            Object obj = agentEnum.nextElement();
            Attribute attribute = (Attribute)obj;

            if((attribute.isVisible() == true))
            {
                validAttributes.addColumn(attribute);
            }
        }
    }
  }


  /**
   * Create a column representing the specified expression in the table. A column
   * is added for the first attribute of the set that matches the expression.
   * @param attrId The attribute id from the predicate.
   * @param EventSet The group set.
   * @param FilterTable The filter table.
   */
  protected void createPredicateColumns(String attrId,
                                        Array   EventSet,
                                        PBasedTable FilterTable
                                       )
  {
    // Appends a column for the first attribute in EventSet whose key equals attrId, or for "GRB."
    // ids whose part after the first dot matches. At most one column is made per call. The first
    // such non-situation attribute with a non-global affinity that overlaps the application
    // affinity sets the group constraint and narrows the valid attributes.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "createPredicateColumns(String,Array,PBasedTable)"
                    );
      int colCount  = FilterTable.getColumnCount();
      int mapColumn = -1;

      // Only proceed if unable to map.
      if(mapColumn == -1)
      {
          Enumeration curEnum = EventSet.elements();
          Attribute   curAttr = null;
          int strIdx = attrId.indexOf(".");
          String strTail = "";

          if(strIdx > 0)
          {
              // strTail keeps the dot: "GRB.CPU" gives ".CPU", compared with each key from its
              // first dot.
              strTail = attrId.substring(strIdx);
          }

          boolean columnCreated = false;
          while (curEnum.hasMoreElements() == true && columnCreated == false)
          {
              curAttr = (Attribute)curEnum.nextElement();

              String strKey = (String)curAttr.getProperty("-1020");

              boolean isSitAttr = curAttr instanceof SituationAttribute;
              if (isSitAttr)
              {
                  strKey = ((SituationAttribute)curAttr).fullyQualifiedName();
              }

              boolean match = strKey.equals(attrId);

              if(attrId.indexOf("GRB.") >= 0)
              {
                  strKey = strKey.substring(strKey.indexOf("."));
                  match = strTail.equals(strKey);
              }

              // Attribute was found. Create a column representative
              if(match)
              {
                  // columnCreated is set only when the column was actually added; a failed add
                  // lets the search try the next matching attribute.
                  if(addAttributeColumn(curAttr, colCount, false) == true)
                  {

                      if(groupConstraint == null && app != null)
                      {
                          Affinity choiceAffinity = null;
                          Affinity appAff        = null;
                          try
                          {
                              choiceAffinity = new Affinity((String)curAttr.getProperty("-16004"));
                              appAff = new Affinity(app);
                          }catch(AffinityException e){
                              // If either affinity cannot be parsed, an empty Affinity takes its
                              // place so the overlap test below can still run.
                              if(choiceAffinity == null){
                                  choiceAffinity = new Affinity();
                              }

                              if(appAff == null)
                              {
                                  appAff = new Affinity();
                              }
                          }

                          if((choiceAffinity.intersectsWith(appAff)) && (groupConstraint == null) && (choiceAffinity.equals(affGlobal) == false) && (isSitAttr == false) && (firstAttribute == true))
                          {
                              groupConstraint = new String((String) curAttr.getProperty("-16000"));
                              this.setValidAttributes(groupConstraint, appAff);
                              firstAttribute = false;
                          }
                      }
                      columnCreated = true;
                  }
              }
          }
      }
      fcn.exit();
  }

  /**
   * Over riden to post function support warning message.
   * @param PastedItem The paste data.
   * @param Flavor   The paste flavor.
   * @return The pastData or null.
   */
  protected Object filterPasteData( Object PastedItem,
                                    DataFlavor Flavor
                                  )
  {
    // For situations, a paste is blocked or trimmed so the table keeps at most 50 non-blank cells
    // and only functions supported here. A rejected paste returns null and shows the message;
    // other editing modes get the item back unchanged.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "filterPasteData(Object,DataFlavor"
                    );
    String  ttl        = null;
    String  msg        = null;
    Object  pastedItem = PastedItem;

    if(isSituation() == true)
    {
      PBasedTable table = (PBasedTable)getModel();
      int rowCnt  = table.getRowCount();
      int colCnt  = table.getColumnCount();
      int ttlSits = 0;

      // Counts the non-blank cells already in the table, the same measure the limit of 50 uses.
      for(int row = 0; row < rowCnt; row++)
      {
        for(int col = 0; col < colCnt; col++)
        {
          Object item = table.getCell(row,col);

          if((item != null) && (item.toString().trim().length() != 0))
          {
            ttlSits++;
          }
        }
      }

      if(Flavor == TableAdapter.CELL_DATA)
      {
          // A single cell is refused once 50 conditions exist; the function check below then has
          // nothing to do.
          if (ttlSits >= 50)
            {
                ttl = bundle.getString( "SITPASTE_ERR_TITLE" );
                msg = msgBundle.getString("SITPASTE_ERR_MAXEDOUT");
                String maxStr = Integer.toString(50, 10);
                String[] args = { maxStr };
                msg = FixMessageFormat.format(msg, args);
                pastedItem = null;
            }

            if (pastedItem != null && pastedItem instanceof ExpressionPredicate)
            {
                // Is the function supported in this context.
                ExpressionPredicate predicate = (ExpressionPredicate)pastedItem;
                String functionName = predicate.function();
                FunctorMgr mgr = FunctorMgr.getManager();
                if (mgr != null)
                {
                    Functor aFunc = mgr.getFunctor(functionName);
                    if (aFunc != null)
                    {
                        // The functor decides support from a context map holding this adapter
                        // under "CONTEXT".
                        Hashtable ctx = new Hashtable();
                        ctx.put("CONTEXT", this);
                        if (aFunc.isSupportedInContext(ctx) == false)
                        {
                            ttl = bundle.getString( "SITPASTE_ERR_TITLE" );
                            String[] args = { functionName };
                            msg = msgBundle.getString("SITPASTE_ERR_FUNCTION");
                            msg = FixMessageFormat.format(msg, args);
                            pastedItem = null;
                        }
                    }
                }
            }


      }
      else if(Flavor == TableAdapter.ROW_DATA)
      {
            int maxCount = 50;
          // Each non-blank pasted cell uses one unit of the remaining room, and cells past it are
          // blanked in place. Example: with 48 filled, a row of four non-blank cells keeps the
          // first two and blanks the last two.
          int maxCols = maxCount - ttlSits;
          PBasedArray rowData = (PBasedArray)PastedItem;
          Hashtable ctx = null;
          FunctorMgr mgr = null;

          ctx = new Hashtable();
          ctx.put("CONTEXT", this);
          mgr = FunctorMgr.getManager();


          int ttlCols = rowData.size();

          for(int pasteCol = 0; pasteCol < ttlCols; pasteCol++)
          {
              Object item = rowData.at(pasteCol);
              if(item != null)
              {
                  if (item instanceof ExpressionPredicate)
                  {
                      ExpressionPredicate predicate = (ExpressionPredicate)item;

                      String functionName = predicate.function();

                      if (mgr != null)
                      {
                          Functor aFunc = mgr.getFunctor(functionName);
                          if (aFunc != null)
                          {
                              if (aFunc.isSupportedInContext(ctx) == false)
                              {
                                  pastedItem = null;
                                  ttl = bundle.getString( "SITPASTE_ERR_TITLE" );
                                  String[] args = { functionName };
                                  msg = msgBundle.getString("SITPASTE_ERR_FUNCTION");
                                  msg = FixMessageFormat.format(msg, args);
                                            // An unsupported function rejects the whole row; the
                                            // remaining cells are not checked.
                                            break;
                                      }
                          }
                      }
                  }
                  String text = item.toString();
                  if(text.trim().length() != 0)
                  {
                      maxCols--;
                  }

                  if(maxCols < 0)
                  {
                      rowData.put(pasteCol,"");
                  }
              }
          }
      }
    }

    // A message is shown only when the paste was rejected with a reason; trimming a row alone
    // shows nothing.
    if(pastedItem == null && msg != null)
    {
      JOptionPane.showMessageDialog( parentContainer,
                                     msg,
                                     ttl,
                                     JOptionPane.ERROR_MESSAGE
                                   );
    }


    return((Object)fcn.exitFunction(pastedItem));
  }

  /**
   * Called to update model (expression) from component.
   */
    public void updateStateFromComponent()
    {
        // Writes the table back into the edit model as formula properties ("-17007a" text,
        // "-17007b" object) or as an expression set ("-17007"). The checks come after the writes,
        // so the model is already updated when the method throws. It throws IllegalStateException,
        // in this order, for an empty table during creation, a formula that is only one situation,
        // or a formula over 100 percent full.
        Function fcn = null;

        fcn = unit.entry( entryOf.Public,
                          "updateStateFromComponent()"
                        );

        if(editModel != null)
        {

            String strExpression = NamedAttributeHelper.getNAME(editModel);
            // With no NAME on the model, "*SITUATION" is used to build the ExpressionDefinition.
            if (strExpression == null)
              strExpression = "*SITUATION";

            boolean useSitFormulaObject = ( ( (Boolean)editModel.getProperty(  "-17007c",
                                                                  Boolean.valueOf(false)
                                                                )
                                     ).booleanValue()
                                   );

            boolean empty = false;
            boolean singleSit = false;
            boolean formTooLarge = false;

            Boolean enumMCS = isMCSRule();


            if(useSitFormulaObject == true)
            {
                try
                {
                    Array logicArray = convertTableToLogicArray(0, 0);


                    boolean allEmpty = false;

                    // An MCS rule with no rows still gets a formula written, rather than being
                    // treated as empty.
                    if (enumMCS.booleanValue() == true && logicArray.size() == 0)
                    {
                        allEmpty = true;
                    }

                    if( (logicArray != null) && ( (logicArray.size() > 0) || allEmpty == true  ) )
                    {
                        AbstractFormula formula = null;
                        PBasedGraph graph = null;

                        if (enumMCS.booleanValue() == true)
                        {
                            // The existing formula object is updated when present; otherwise a new
                            // MCSFormula or SituationFormula of the matching kind is used.
                            formula = (AbstractFormula)editModel.getProperty( "-17007b",
                                                                     new MCSFormula()
                                                                   );
                        }
                        else
                        {
                             formula = (AbstractFormula)editModel.getProperty(  "-17007b",
                                                                   new SituationFormula()
                                                                 );
                        }


                        if((logicArray.size() <= 0) && (allEmpty == false))
                        {
                            graph = new PBasedGraph();
                        }
                        else
                        {
                            graph = formula.formGraphFromLogicArray(logicArray);
                        }

                        // Update the situation formula until SIT/TTL
                        String untilSit = (String)editModel.getProperty("-17020");
                        String untilTtl = (String)editModel.getProperty("-17021");

                        // hasUntil ends up true if either the UNTIL situation "-17020" or the
                        // UNTIL interval "-17021" is non-blank; blank values are cleared to empty
                        // strings.
                        boolean hasUntil = false;
                        if ( (untilSit != null) && (untilSit.trim().length() > 0) )
                        {
                            formula.setUntilSIT(untilSit.trim());
                            hasUntil = true;
                        }
                        else
                        {
                            formula.setUntilSIT("");
                        }

                        if ( (untilTtl != null) && (untilTtl.trim().length() > 0) )
                        {
                            formula.setHasUNTIL(true);
                            formula.setUntilTTL(untilTtl.trim());
                            hasUntil = true;
                        }
                        else
                        {
                            formula.setUntilTTL("");
                        }

                        formula.setHasUNTIL(hasUntil);

                        if(graph != null)
                        {
                            formula.setFormula(graph);
                        }

                        // check for "isolated" situations
                        if(((formula.uniquePredicateCount() == 1) && (formula.hasSituation() == true)) && (enumMCS.booleanValue() == false))
                        {
                            singleSit = true;
                        }

                        editModel.putProperty( "-17007a",
                                               formula.formula()
                                             );

                        editModel.putProperty( "-17007b",
                                               formula
                                             );

                        if(formula.getPctFull() > 100)
                        {
                            formTooLarge = true;
                        }
                    }
                    else
                    {
                        editModel.removeProperty("-17007a");
                        empty = true;
                    }
                }catch(InvalidObjException e)
                {
                    // Conversion errors come back as IllegalStateException with the same message.
                    throw new java.lang.IllegalStateException(e.getMessage());
                }
            }
            else
            {
                // Create a new DefinitionGraph
                ExpressionDefinition graph = new ExpressionDefinition(strExpression);

                // Rebuild the graph
                try
                {
                    // A false result from buildExpressionDefinition removes "-17007" and counts as
                    // an empty table.
                    if(buildExpressionDefinition(graph, 0, 0, false) == true)
                    {
                        Sequence seq = ExpressionHelper.createExpressionSet( graph, isConvertToServerNames(),
                                                                           isConvertToEnumeration());

                        editModel.putProperty( "-17007",
                                               seq
                                             );

                    }
                    else
                    {
                        editModel.removeProperty("-17007");

                        empty = true;
                    }

                }catch(InvalidObjException e)
                {
                    throw new java.lang.IllegalStateException(e.getMessage());
                }

            }

            // "-1036" defaults to true here, so an empty non-MCS table is refused unless the
            // property is false.
            boolean creation =  ((Boolean) editModel.getProperty("-1036", Boolean.valueOf(true))).booleanValue();

            if (empty && creation && !enumMCS.booleanValue())
            {
                throw new java.lang.IllegalStateException(msgBundle.getString("SITUATION_EMPTY_TEXT"));
            }
            else if (singleSit)
            {
                throw new java.lang.IllegalStateException(msgBundle.getString("SITUATION_SINGLESIT_TEXT"));
            }
            else if (formTooLarge)
            {
                throw new java.lang.IllegalStateException(msgBundle.getString("SITUATION_FORMULA_TOO_LARGE"));
            }
        }

        fcn.exit();
    }

  /**
   * Check to see if predicates should be converted to server names and substituted.
   * @return true if conversion to server names and substitution shuld occur, false otherwise.
   */
  public boolean isConvertToServerNames()
  {
    // Predicates stay as written; this flag is passed to ExpressionHelper.createExpressionSet.
    return( false);
  }

  /**
    * Check to see if predicates should be converted to enumeration.
    * @return true if conversion to enumeration, false otherwise.
    */
    public boolean isConvertToEnumeration()
  {
    // Predicate values are converted to enumeration form when the expression set is built.
    return( true);
  }

  /**
   * Clean up objects for class.
   */
    public void cleanup()
    {
        // Detaches from the filter table before the base cleanup, then drops references to the
        // model, state and attribute dialog. After this, isMCSRule reports false because editModel
        // is null.
        Function fcn = null;

        fcn = unit.entry( entryOf.Public,
                          "cleanup()"
                        );

        // remove listener
        PBasedModel m = getModel();

        if (m != null &&
            m instanceof PBasedTable)
        {
            ((PBasedTable)m).removePBasedTableListener(this);
        }

        super.cleanup();
        editModel = null;
        sitState = null;
        app = null;
        groupConstraint = null;
        attributes = null;
        selector = null;
        parentContainer = null;
        fcn.exit();
    }

    /**
     * Update the value of the dirty flag of <code>editModel</code>.
     * A 'true' value indicates the data represented by <code>editModel</code> have changed
     *  but have not been saved. A 'false' value indicates either the data represented
     *  by <code>editModel</code> have changed and have been saved or the data have not
     *  been modified.
     * @param isDirty A boolean representing the dirty value.
     */
    private void setEditModelDirty(boolean isDirty)
    {
        // Writes the flag into "-17037". When the flag is true, the percent-full value is
        // recalculated for situations, and calculateFeatures runs, which also rewrites the model
        // from the table and stores the affinity.
        editModel.putProperty( "-17037", Boolean.valueOf(isDirty) );

        if (isDirty == true)
        {
            // only do pct full for situations
            if (isSituation() == true)
            {
                PredicateCellEditor.sendPredicatePctToModel(this,PredicateCellEditor.calculatePredicatePctFull(this));
            }

            calculateFeatures();
        }
    }

  /**
   * Initialize object for class with to default state.
   */
  private void initialize()
  {
    // Used by the constructor and by setModel. attributes, app and the dialogs are not reset here.
    editModel = null;
    groupConstraint = null;
    firstAttribute = true;
    sitState = ThresholdMap.getThreshold(1);
  }

  /**
   * Allows the subclasses to react to a column having been removed from the table,
   * resets the group constraint if needed.
   * @param evt The PBasedEvent object instance.
   */
  public void columnRemoved(PBasedEvent evt)
  {
    // Marks the model dirty, then keeps the group constraint consistent with the remaining
    // columns. The constraint is cleared when the table becomes empty. If the removed visible
    // column belonged to the constraint group and no remaining column does, the group of column 0
    // takes over. Example: constraint A with columns A,B and A removed switches the constraint to
    // B.
    Function fcn = null;

    fcn = unit.entry( entryOf.Public,
                      "columnRemoved(PBasedEvent)"
                    );

      setEditModelDirty(true);

      Attribute attr = null;

      // "-15000" holds the removed column; only Attribute values are examined.
      Object old = evt.getProperty("-15000");

      if((old instanceof Attribute) == true)
      {
          attr = (Attribute) old;

          if(attr.isVisible() == true)
          {
              PBasedTable table = (PBasedTable)getModel();

              int ttl = table.getColumnCount();

              if(ttl == 0)
              {
                  groupConstraint = null;
              }
              else
              {
                  if(groupConstraint != null)
                  {
                      String groupName= (String)attr.getProperty("-16000");
                      // we now need to attempt to set a new group for the affinity

                      PBased pbased = null;
                      String strCompare = null;
                      boolean no_affinity = true;

                      if((groupName != null) && (groupName.equals(groupConstraint) == true))
                      {
                          Enumeration columnEnum = table.getColumns().elements();

                          while((columnEnum.hasMoreElements() == true) && (no_affinity == true))
                          {
                              pbased = (PBased) columnEnum.nextElement();

                              strCompare = (String) pbased.getProperty("-16000");

                              if(strCompare != null)
                              {
                                  if(strCompare.equals(groupConstraint) == true)
                                  {
                                      no_affinity = false;
                                  }
                              }
                          }

                          // no remaining column of the group, use the group of the first column
                          if(no_affinity == true)
                          {
                              groupConstraint = (String) ( (PBased) table.getColumn(0) ).getProperty("-16000");
                          }
                      }
                  }
              }
          }
      }

      fcn.exit();
  }

    /**
    * Allows the subclasses to react to a column having been added to the table.
    * @param evt The PBasedEvent object instance.
    */
    public void columnAdded(PBasedEvent evt)
    {
        // MCS rules are not marked dirty when a column is added
        if(isMCSRule() == false)
        {
            setEditModelDirty(true);
        }
    }

    private boolean isMCSRule()
    {
        // Reads "-17039" from the edit model; false when there is no model or the property is
        // absent.
        boolean enumMCS = false;

        // Determine if MCS
        if (editModel != null)
        {
            Boolean flag = (Boolean) editModel.getProperty("-17039", Boolean.valueOf(false));

            enumMCS = flag.booleanValue();
        }

        return(enumMCS);
    }


  /**
    * Allows the subclasses to react to data having been replaced in the table.
    * @param evt The PBasedEvent object instance.
    */
    public void cellReplaced(PBasedEvent evt)
  {
    // Marks the model dirty only when the visible content changed, or when the event lacks the new
    // "-15010" or old "-15000" value. Each side is reduced to a string: a predicate with a blank
    // value becomes empty text, any other predicate becomes function plus operator plus value, and
    // anything else its trimmed text. Example: "" "==" "5" becomes "==5".
    boolean dataChanged = true;

    // Determine if the property that changed was the expression
    PBased results = evt.getProperties();
    PropertyElement result = results.getPropertyElement("-15010");
    PropertyElement old = results.getPropertyElement("-15000");

    if((result != null) && (old != null))
    {

      Object newValue = result.getValue();
      Object oldValue = old.getValue();
      Object compNew = null;
      Object compOld = null;

      if(newValue instanceof ExpressionPredicate)
      {
          ExpressionPredicate newPredicat = (ExpressionPredicate)newValue;

        if(newPredicat.value().trim().length() == 0)
        {
          compNew = ((ExpressionPredicate)newValue).value().trim();
        }
        else
        {
          StringBuffer buf = new StringBuffer(newPredicat.function().trim());

          buf.append(newPredicat.oper().trim());
          buf.append(newPredicat.value().trim());

          compNew = buf;

        }

      }
            else
      {
        compNew = newValue.toString().trim();
      }

      if(oldValue instanceof ExpressionPredicate)
      {
        ExpressionPredicate curPred = (ExpressionPredicate)oldValue;

        if(curPred.value().trim().length() == 0)
        {
          compOld = ((ExpressionPredicate)oldValue).value().trim();
        }
        else
        {
          StringBuffer buf = new StringBuffer(curPred.function().trim());

          buf.append(curPred.oper().trim());
          buf.append(curPred.value().trim());

          compOld = buf;
        }
      }
      else
      {
        compOld = oldValue.toString().trim();
      }

      dataChanged = !compNew.toString().equals(compOld.toString());
    }

    if(dataChanged == true)
    {
      setEditModelDirty(true);
    }
  }

  /**
   * Allows the subclasses to react to data having been cleared in the table.
   * @param adapter The modified TableModelAdapter.
   * @param model The model.
   * @param startRow The start row affected.
   * @param startCol The start col affected.
   */
  protected void cellCleared(TableModelAdapter adapter,
                             PBasedTable model,
                             int startRow,
                             int startCol
                            )
  {
    // Any cleared range marks the model dirty, without checking what was cleared.
    setEditModelDirty(true);
  }

  /**
   * Allows the subclasses to react to a elements having been added to the table.
   * @param Model The PBaseModel object instance.
   */
  public void elementAdded(PBasedEvent Model)
  {
  }

  /**
   * Allows the subclasses to react to elements having been added to the table.
   * @param Model The PBaseModel object instance.
   */
  public void elementsAdded(PBasedEvent Model)
  {
  }

  /**
    * Allows the subclasses to react to a element being removed from the table.
    * @param Model The PBaseModel object instance.
    */
  public void elementRemoved(PBasedEvent Model)
  {
  }

  /**
    * Allows the subclasses to react to elements being removed from the table.
    * @param Model The PBaseModel object instance.
    */
  public void elementsRemoved(PBasedEvent Model)
  {
  }

  /**
    * Allows the subclasses to react to an element having been repaced on the table.
    * @param Model The PBaseModel object instance.
    */
  public void elementReplaced(PBasedEvent Model)
  {
  }

  /**
    * Allows the subclasses to react to elements having been replaced on the table.
    * @param Model The PBaseModel object instance.
    */
  public void elementsReplaced(PBasedEvent Model)
  {
  }

    /**
     * Made by insertTableCol for non-MCS attribute selection; getAttributes and gatherSelections
     * read its selection afterwards.
     */
    private AttributeSelectionDialog selector = null;
    /**
     * Made by insertTableCol for correlated situations and run later on the event thread by the
     * posted runnable.
     */
    private CorrelatedSituationSelectionDialog  corrSelector = null;
    /**
     * Event class dialog for MCS rules, made again on each pass of the group and attribute loop.
     */
    private MCSEventClassSelectionDialog eventSelector = null;
    /**
     * MCS attribute dialog. It is kept after insertTableCol returns so getAttributes can read its
     * selection.
     */
    private MCSAttributeSelectionDialog attribSelector = null;
    /**
     * Owner for message boxes and busy cursors, set through setParentContainer and cleared by
     * cleanup.
     */
    private Container   parentContainer;
    /**
     * Bundle for dialog titles such as the error and please-wait titles.
     */
    private Bundle bundle = KfwBundle.getBundle();
    /**
     * Resource bundle for the message texts shown in dialogs and used in thrown exceptions.
     */
    private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
}
