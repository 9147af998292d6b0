package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.AbstractFormula;
import candle.fw.util.FailedOperationException;
import candle.fw.util.SituationFormula;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessString;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class SituationPropertiesDialog extends BasePropertiesDialog implements CollapseExpandEventListener,
                                                                               PBasedModel.Listener, WindowListener


{
   static Unit unit;

   private static String GLOBAL_AFF_STR;  private static String CMS_AFF_STR;

   private boolean sitIsAssignable= false, sitIsAssigned= false, standAlone= false;
   private static final Bundle imageBundle;
   private boolean populatingTree= false;
   private PBasedModel rootModel;
   private PBasedTree navigationTree;
   private Workspace workspace;
   private PBasedModel lastModelSelected;
   private ActionAdapter showSit= null;
   private Boolean savedEditableProperty;
   private LessCollator ignoreCase= new LessCollator( FW_Utility.makeIgnoreCaseCollator() );

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node is being
    * expanded.
    */
   public void willExpand( CollapseExpandEvent itsEvent) throws ExpandVetoException
   {
      /*
       * My job is to determine if the item being expanded is 1) a situation
       * site, and 2) whether the child pointed to with the +/- box is not a
       * regular node, but instead is a dummy node.
       */
      final String METHOD_NAME= "willExpand(CollapseExpandEvent)";
      Function traceFunc= SituationPropertiesDialog.unit.entry(entryOf.Private, METHOD_NAME);
     
      // While a background fetch is outstanding, later expand events skip all of this. The flag is
      // cleared only on the event thread, in both the success and the failure runnables.
      if ( !populatingTree)
      {
         Object targetObj= ((CollapseExpandEvent) itsEvent).getTarget();
     
         if (targetObj instanceof TreePath)
         {
            final TreePath thePath= (TreePath) targetObj;
            final TreeAdapter treeAdapter= (TreeAdapter) ((CollapseExpandEvent) itsEvent).getAdapter();
            final PBasedTree model= (PBasedTree) treeAdapter.getModel();
            final Object rootNode= model.getRootNode();
            final Object lastPathObj= thePath.getLastPathComponent();
            final JTree myTree= (JTree) treeAdapter.getComponent();
     
            // Only PBased nodes get populated.
     
            if (lastPathObj instanceof PBased)
            {
               // Next, decide if the first child is a dummy node.
     
               Object firstChild= model.childNodeAt( lastPathObj, 0);
               if (TreeAdapter.isDummyNode( firstChild))
               {
                  // OK, We've decided to populate the child nodes with real nodes. We do
                  // that in three steps:
                  //
                  //    1) remove dummy node from my model,
                  //    2) show that in my tree,
                  //    3) construct the expanded object names, and cause the real nodes
                  //       to be added. (This part of the code does the request to get
                  //       those situations.)
                  //
                  // While the tree is being populated, populatingTree is set so that
                  // further expand events are bypassed.
     
                  populatingTree= true;
     
                  // Removing the dummy child before the fetch starts means this node can no longer
                  // qualify for population, so it is populated at most once.
                  model.removeNode( firstChild);
     
                  // The open nodes are captured before the model is re-set and expanded again
                  // afterwards, so nodes that were open stay open once the dummy is gone.
                  Array expandedObjects= treeAdapter.getExpandedObjects();
                  treeAdapter.setModel( model);
         
                  treeAdapter.expandObjects( expandedObjects);
     
                  // The expanded node's affinity is read here, before the worker starts. It both
                  // constrains the request and decides which results updateTree keeps.
                  final String sitAffin= (String) ((PBased) lastPathObj).getProperty( "-1032");
     
                  // The server request runs off the event thread so the UI stays responsive. Every
                  // Swing change it causes is posted back through invokeLater.
                  Thread thread= new Thread()
                  {
                     @Override
                     public void run()
                     {
                        final String METHOD_NAME= "willExpandThread";
                        Function traceFunc= unit.entry(entryOf.Private, METHOD_NAME);
     
                        final Array result;
     
                        try
                        {
                           PBasedRequest rqst= RequestFactory.makeRequest(
                                    "SITUATION", 0, "",  "");
     
                           // Get a list of the desired properties
                           Array attrs= new Array();
                           attrs.add( "-1020");
                           attrs.add( "-17030");
                           attrs.add( "-17031");
                           attrs.add( "-1023");
                           attrs.add( "-17005");  // Distribution
                           attrs.add( "-17029");  // MultiNode
                           attrs.add( "-1032");
     
                           // "-2007" lists the attributes to return for each situation. The same
                           // list is used in requestSituationNames, which also asks for the
                           // formula.
                           rqst.putConstraint( "-2007", attrs);
                           rqst.putConstraint( "-1032", sitAffin);
                           rqst.execute();
                           result= (Array) rqst.getResult();
                           // The result is applied on the event thread. After the tree is updated,
                           // the tree is re-enabled, the flag is cleared and the busy cursor is
                           // dropped.
                           SwingUtilities.invokeLater( new Runnable()
                           {
                              public void run()
                              {
                                 updateTree( treeAdapter, rootNode, lastPathObj, result,
                                    sitAffin);
                                 if (showSit != null)
                                    showSit.setEnabled(true);
                                 populatingTree= false;
                                 myTree.setEnabled( true);
                                 myTree.requestFocusInWindow();
                                 myTree.setSelectionPath( thePath);
                                 UIFeedbackMgr.setForegroundBusy( getClientPane(), false,
                                    true, true);
                              }
                           });
                        }
                        catch (Exception exc)
                        {
                           // The failure path does the same cleanup as success, minus the tree
                           // update, so the tree is not left disabled and busy.
                           SwingUtilities.invokeLater( new Runnable()
                           {
                              public void run()
                              {
                                 populatingTree= false;
                                 myTree.setEnabled( true);
                                 myTree.requestFocusInWindow();
                                 myTree.setSelectionPath( thePath);
                                 UIFeedbackMgr.setForegroundBusy( getClientPane(), false,
                                    true, true);
                              }
                           });
                           if (traceFunc.isTracing(classOf.Error))
                           {
                              traceFunc.print( "Exception gettting Situation Names " +
                                 "for Aff: " + sitAffin);
                              traceFunc.print( "Exception text: " + exc);
                           }
                        }
                     }
                  };

                  // This is queued before the worker starts, so the disable and busy cursor always
                  // run before either completion runnable re-enables the tree. The event queue
                  // runs runnables in the order they were posted.
                  SwingUtilities.invokeLater( new Runnable()
                  {
                     public void run()
                     {
                        myTree.setEnabled( false);
                        UIFeedbackMgr.setForegroundBusy( getClientPane(), true,
                           false, true);
                     }
                  });
                  thread.start();
               }
            }
         }
      }
     
      traceFunc.exit();
   }

   // //////////////////////////////////////////////////////////////////////////
   /** Update the tree with the newly arrived objects.
     */
   private void updateTree( TreeAdapter treeAdapter, Object rootNode,
                            Object lastPathObj, Array nameData,
    String affinity)
   {
      final String METHOD_NAME= "updateTree(TreeAdapter,Object,Object,Array,String)";
      Function traceFunc= unit.entry(entryOf.Private, METHOD_NAME);

      // affinity must not be null here. It is compared against the global and CMS affinity
      // strings.
      final boolean wantGlobal= affinity.equals( GLOBAL_AFF_STR);

      if (nameData != null)
      {
         PBasedTree model= (PBasedTree) treeAdapter.getModel();

         // First sort the array.
         sortArray( nameData);

         Enumeration all= nameData.elements();
         String name;
         boolean isAffinityGlobal= false;
         boolean isMultiNode;
         PBased pBased;
         final boolean wantCMS= affinity.equals( CMS_AFF_STR);
         
         while (all.hasMoreElements())
         {
            pBased= (PBased) all.nextElement();

            name   = (String) pBased.getProperty( "-1020");
            
            isAffinityGlobal = false;
            // A missing MultiNode property counts as false.
            isMultiNode = (Boolean)pBased.getProperty("-17029", Boolean.FALSE);
            
            // An affinity that cannot be parsed is treated as not global.
            try
            {
               Affinity aff = new Affinity((String)pBased.getProperty("-1032"));
               isAffinityGlobal = aff.allSet(0);
            }
            catch (Exception e)
            {
               isAffinityGlobal = false;
            }
            
            // A situation is kept when: a global affinity was asked for and the situation is
            // global and not multinode; or a non-global affinity was asked for and the situation
            // is not global; or the CMS affinity was asked for and the situation is multinode.
            if ( (wantGlobal && isAffinityGlobal && !isMultiNode) ||
                 (!wantGlobal && !isAffinityGlobal) ||
                 (wantCMS && isMultiNode))
            {
               // The key is the affinity followed by the name, e.g. affinity "A" and name "X" give
               // "AX". The same name under two affinities therefore gives two distinct nodes.
               StringBuffer key= new StringBuffer( affinity);
               key.append( name);
               PBasedModel node= new PBasedModel( key, "SITUATION", name);
               node.putProperty( "PBasedTree", navigationTree);
               node.putProperty( "WORKSPACE", workspace);
               node.putProperty( "-1000", rootNode);
               node.putProperty( "-1032", affinity);
               // Missing properties default to false, 0 and "" respectively.
               node.putProperty( "-17030", pBased.getProperty( "-17030", new Boolean(false)));
               node.putProperty( "-17031", pBased.getProperty( "-17031", new Integer(0)));
               node.putProperty( "-1023", pBased.getProperty( "-1023", ""));
               Array dist = (Array)pBased.getProperty("-17005");
               // A missing or empty distribution gets the icon instead of a distribution property.
               boolean hasDistribution = (dist != null && dist.size() != 0);
               if (!hasDistribution)
                  node.putProperty( "-3007", new ImageIcon( imageBundle.getImage("KFW0087d")));
               else
                  node.putProperty("-17005", dist);

               model.addEdge( lastPathObj, node, null, ignoreCase,
                  PBasedGraph.TO_NODE, "-1022");
            }
         }
         // The model is re-set once after all edges are added, keeping the open nodes open.
         Array expandedObjects= treeAdapter.getExpandedObjects();
         treeAdapter.setModel( model);
         treeAdapter.expandObjects( expandedObjects);
      }

      traceFunc.exit();
   }
 
   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node is being
    * collapsed.
    */
   public void willCollapse( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node has been
    * expanded.
    */
   public void hasExpanded( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method to let us know a tree node has been
    * collapsed.
    */
   public void hasCollapsed( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to this method when it is behaving as a list box and
    * the more button was pressed.
    */
   public void moreSelected( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * TreeAdapter calls back to tell us that it used the more button to get
    * another page of data
    */
   
   public void pageSelected( CollapseExpandEvent itsEvent)
   {
      // Service interface not-implemented
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * Sorts the given array in place.
    * @param nameData  a valid, non-null Array.
    */
   private void sortArray( Array nameData)
   {
      final String METHOD_NAME= "sortArray(Array)";
      Function traceFunc= unit.entry( entryOf.Public, METHOD_NAME);

      // An Array with 0 or 1 elements is left untouched.
      if (nameData.size() > 1)
      {
         Array sortDate= new Array();
         Enumeration all= nameData.elements();
         while (all.hasMoreElements())
         {
            sortDate.add( all.nextElement());
         }
         Sorting.sort( sortDate, new LessString());

         Enumeration allSorted= sortDate.elements();
         // The caller's Array is cleared and refilled rather than replaced, so the caller sees the
         // sorted order in the same instance.
         nameData.clear();
         while (allSorted.hasMoreElements())
         {
            nameData.pushBack( allSorted.nextElement());
         }
      }

      traceFunc.exit();
   }

   public static Sequence requestSituationSound( String origin, Object mgaName)
   {
      final String METHOD_NAME= "requestSituationSound( String )";
      Function traceFunc= unit.entry(entryOf.Public, METHOD_NAME);

      PBasedModel model= null;
      Sequence result= null;
      if (traceFunc.isTracing( classOf.Detail))
         traceFunc.print( " Request Sound Records for this affinity: " + mgaName);
      try
      {
         PBasedRequest  request= RequestFactory.makeRequest(
                              "SITUATION", 0,  "", "");

         // Ask for the sound records.
         request.putConstraint( "-2031", new Integer(2));
         request.putConstraint( "-1032", mgaName);
         // A null origin is sent as "*".
         if (origin == null)
            origin= "*";
         request.putConstraint( "-1022", origin);


         if (traceFunc.isTracing( classOf.Detail))
            traceFunc.print( " Request: " + request);

         request.execute();
         // A result that is not an Array leaves the return value null. Only the first record is
         // used.
         if (request.getResult() instanceof Array)
         {
            /* Get the sole sound info record, there should be only 1 sound record */
            model= (PBasedModel) ((Array) request.getResult()).elements().nextElement();
            result= (Sequence) model.getProperty( "-10600");
         }
      }
      catch (Exception exc)
      {
         // Exceptions are only traced, so the caller gets null on any failure.
         if (traceFunc.isTracing( classOf.Error))
         {
            traceFunc.print( "EXCEPTION requesting sound records.  ");
            traceFunc.print( "EXCEPTION: " + exc.toString());
         }
      }

      return (Sequence) traceFunc.exitFunction( result);
   }

   public static Array requestSituationNames(PBasedModel parentPBasedModel,
                                             PBasedTree pbasedTree,
                                              boolean uiCall,
                                              boolean matchParent,
                                              boolean matchSitType,
                                              boolean matchSitAffinity)
   {
      // This overload always passes acceptDefaults as false.
      return (Array) unit.entry(entryOf.Private, "requestSituationNames()").exitFunction(
         requestSituationNames( parentPBasedModel, pbasedTree, uiCall, matchParent,
                                matchSitType, matchSitAffinity, false));
   }
   
   /**
    * Request a list of situations from the server. Unless acceptDefaults is set,
    * the request is constrained on the parent situation name and, when uiCall
    * is not set, on the selected matching options.
    */
   public static Array requestSituationNames(PBasedModel parentPBasedModel,
                                             PBasedTree pbasedTree,
                                             boolean uiCall,
                                             boolean matchOMName,
                                             boolean matchSitType,
                                             boolean matchSitAffinity,
                                             boolean acceptDefaults)
   {
      final String  METHOD_NAME= "requestSituationNames()";
      Function traceFunc= unit.entry( entryOf.Private, METHOD_NAME );
      Object oSitAffin= parentPBasedModel.getProperty( "-1032");
      // A missing affinity is looked up on the tree path, then replaced by a fixed default. This
      // lookup happens only when a tree is given; with a null tree the affinity stays null.
      if (oSitAffin == null && pbasedTree != null)
      {
         oSitAffin = pbasedTree.getPathPropertyForModel( parentPBasedModel, "-1032");
         if (oSitAffin == null)
            oSitAffin = new String("################################00000000000");
      }
      Array result= null;
      PBasedRequest request;
      String oManagedSystem = (String) parentPBasedModel.getProperty("NODE");
      if (oManagedSystem == null && pbasedTree != null)
      {
         oManagedSystem = (String) pbasedTree.getPathPropertyForModel( parentPBasedModel, "NODE");
      }
      try
      {
         request= RequestFactory.makeRequest( "SITUATION", 0, "",
            "");

         // Get a list of the desired properties
         Array attrs= new Array();
         attrs.add( "-1020");
         attrs.add( "-17030");
         attrs.add( "-17031");
         attrs.add( "-1023");
         attrs.add( "-17005");   // Distribution
         attrs.add( "-17007a");  // Formula
         attrs.add( "-17029");   // MultiNode
         request.putConstraint( "-2007", attrs);
         // With acceptDefaults set, the request carries only the attribute list.
         if (!acceptDefaults)
         {
            // The parent situation name is stored in the -17014 property, or else in -1020
            String parentName = (String) parentPBasedModel.getProperty("-17014");
            if (parentName == null)
            {
               parentName = (String) parentPBasedModel.getProperty("-1020");
            }
            // The parent-name constraint is added only when a name was found in -17014 or -1020.
            if (parentName != null) 

               request.putConstraint( "-2050", parentName);
            
            // For UI calls the matching options are not applied.
            if (!uiCall)
            {
               if (matchOMName)
               {
                  if (parentName != null)
                     request.putConstraint( "-17014", parentName);
                  else
                     request.putConstraint( "-17014", parentPBasedModel.getProperty("-1020"));
               }
               if (matchSitType)
               {
                  request.putConstraint( "-17033", new Boolean(true));
               }
               if (matchSitAffinity)
               {
                  request.putConstraint( "-1032", oSitAffin);
               }
            }
         }

         // An OperationException from execute is ignored and the result is still read. Any other
         // exception becomes a FailedOperationException.
         try
         {
            request.execute();
         }
         catch (OperationException e)
         {
         }
         result= (Array) request.getResult();
      }
      catch (Exception exc)
      {
         if (traceFunc.isTracing( classOf.Error))
         {
            traceFunc.print( "EXCEPTION: Retrieving situation names");
            traceFunc.print( "EXCEPTION: " + exc.toString());
         }
         throw new FailedOperationException();
      }

      return (Array) traceFunc.exitFunction( result);
   }


   private PBasedModel requestSituationDefinition( String itsName, PBasedModel itsParent)
   {
      // The instance wrapper shows popups and passes this dialog's own standAlone flag.
      return RequestSituationDefinition( this, itsName, itsParent, false, standAlone);
   }
   
   private static PBasedModel RequestSituationDefinition( SituationPropertiesDialog PropsDialog, String itsName, PBasedModel itsParent, boolean doNotDisplayPopups, boolean standAlone)
   {
      final String  METHOD_NAME= "requestSituationDefinition()";
      Function traceFunc= unit.entry( entryOf.Private, METHOD_NAME );

       PBasedModel rsltModel= null ;
       try
       {
          PBasedRequest request= RequestFactory.makeRequest( "SITUATION", 0,  "", itsName);

          String location= (String) itsParent.getProperty("-16002");
          if (location == null)
             location= (String) PropsDialog.navigationTree.getPathPropertyForModel( PropsDialog.rootModel, "-16002");
          if (location == null)
             location = "*BADGRP";
          // The location is not used as a constraint.

          // When not running stand-alone, the name of the root model (or of
          // itsParent when there is no root model) constrains the request.

          PBasedModel typedParent= PropsDialog.rootModel;
          if (typedParent == null)
             typedParent= itsParent;

          Object itsParentKey= null;
          // In stand-alone mode no parent constraint is added and sitIsAssignable keeps its
          // previous value. It is also unchanged when there is no parent at all.
          if (typedParent != null && !PropsDialog.standAlone)
          {
            itsParentKey= typedParent.getProperty( "-1020");
            if (itsParentKey != null)
            {
               request.putConstraint( "-2050", itsParentKey);
               request.putConstraint( "-17014", itsParentKey);
               PropsDialog.sitIsAssignable= true;
            }
            else
               PropsDialog.sitIsAssignable= false;
          }
          // sitIsAssigned is reset on every request. It is then taken from the last selected
          // model's -17030, defaulting to false.
          PropsDialog.sitIsAssigned= false;
          if (PropsDialog.lastModelSelected != null)
          {
             PropsDialog.sitIsAssigned= ((Boolean)PropsDialog.lastModelSelected.getProperty("-17030", new Boolean(false))).booleanValue();
          }
          request.execute();
          rsltModel= (PBasedModel) request.getResult();
          if (rsltModel != null)
          {
               String name = (String)rsltModel.getProperty("-1020", "");
             String formulaTxt= (String)rsltModel.getProperty("-17007a", "");
             // The server's formula text is kept in -17007d, because -17007a is overwritten with
             // the compiled formula further on.
             if (formulaTxt != null)
             {
                rsltModel.putProperty("-17007d", formulaTxt);
                rsltModel.putProperty("-17007a", formulaTxt);
             }
             

             // Initialize the formula objects. A formula that cannot be parsed
             // marks the situation as not editable.
             AbstractFormula fmla = new SituationFormula(formulaTxt, " ");
             try
             {
                 // A formula starting with "*IF *MCSRULE" is built as an MCS formula and flagged
                 // in -17039.
                 if (formulaTxt.indexOf("*IF *MCSRULE")==0)
                 {
                    // This is an MCS situation.
                    fmla = new MCSFormula(name, formulaTxt, false);
                    rsltModel.putProperty("-17039", new Boolean(true));
                 }
                 else
                   fmla = new SituationFormula(name, formulaTxt);
 
                 // Only a formula that passes the check is compiled. A failing one is flagged and
                 // marks the situation as not editable through -1036.
                 if (fmla.checkFormula())
                 {
                    fmla.compileFormula();
                    Number state= (Number) rsltModel.getProperty( "-17003");
                    if (state != null)
                    {
                       Threshold endNode= null;
                       // A negative state leaves the end node null.
                       if (state.intValue() >= 0)
                          endNode= ThresholdMap.getThreshold( state.intValue());
                       fmla.setEndNode(endNode);
                    }
                    rsltModel.putProperty( "-17007a", fmla.formula());
                    rsltModel.putProperty( "-17007b", fmla);
                    rsltModel.putProperty( "-17020", fmla.untilSIT());
                    rsltModel.putProperty( "-17021", fmla.untilTTL());
                    rsltModel.putProperty( "-17029", fmla.isCorrelated());
                    rsltModel.putProperty( "-17037", false);
                 }
                 else
                 {
                    if (traceFunc.isTracing(classOf.Error))
                    {
                       traceFunc.print("Syntax Error parsing formula for situation: " + name);
                       traceFunc.print( fmla.lastParserError());
                    }
                    rsltModel.putProperty("FMLA_SYNTAX", true);
                    rsltModel.putProperty("-1036", false);
                 }
             }
             catch (Exception exc)
            {
                if (traceFunc.isTracing(classOf.Error))
                {
                   traceFunc.print("Exception parsing formula for situation: " + name
                                             + ", exception: " + exc);
                }
                rsltModel.putProperty(" FMLA_XCPT", true);
                rsltModel.putProperty("-1036", false);
            }
             
             // TEC Severity
             String sAtoProp = (String)rsltModel.getProperty("-17003a");
             // A whitespace-only TEC severity is removed, so it counts the same as absent.
             if (sAtoProp != null && sAtoProp.trim().length()==0)
             {
            	 rsltModel.removeProperty("-17003a");
             }
             
          	// TEC Reporting

    			  Boolean tec_ForwardEvents = (Boolean)rsltModel.getProperty("-17003d");
    			  // When forwarding is on and no server is listed, a single entry of 0 is added.
    			  if (tec_ForwardEvents != null && tec_ForwardEvents)
    			  {
    				 Array tec_Servers = (Array)rsltModel.getProperty("-17003b", new Array());
    				 if (tec_Servers.size() == 0)
    				 {
    					tec_Servers.add(new Integer(0));
    				    rsltModel.putProperty("-17003b", tec_Servers);
    				 }
    			  }
             // state is read before the -1 substitution below, so the check sees the server's
             // value.
             Number state= (Number) rsltModel.getProperty("-17003");
             
             if (traceFunc.isTracing( classOf.Detail))
             {
                       traceFunc.print("\nSituation data retrieved................");
                       traceFunc.print("Situation Name        " + rsltModel.getProperty( "-1020"));
                       traceFunc.print("Type:                 " + rsltModel.getProperty( "-1021"));
                       traceFunc.print("Affinity:             " + rsltModel.getProperty( "-1032"));
                       traceFunc.print("Object Type:          " + rsltModel.getProperty( "-1021A"));
                       traceFunc.print("Editable:             " + rsltModel.getProperty( "-1036"));
                       traceFunc.print("MultiNode:            " + rsltModel.getProperty( "-17029"));
                       traceFunc.print("Description:          " + rsltModel.getProperty( "-1023"));
                       traceFunc.print("Sound:                " + rsltModel.getProperty( "-10600"));
                       traceFunc.print("Sit Interval:         " + rsltModel.getProperty( "-17001"));
                       traceFunc.print("Sit Persist Count:    " + rsltModel.getProperty( "-17026"));
                       traceFunc.print("Sit Distribution:     " + rsltModel.getProperty( "-17005"));
                       traceFunc.print("Auto Start            " + rsltModel.getProperty( "-17002"));
                       traceFunc.print("State:                " + rsltModel.getProperty( "-17003"));
                       traceFunc.print("Severities:           " + rsltModel.getProperty( "-17040"));
                       traceFunc.print("TEC Severity:         " + rsltModel.getProperty( "-17003a"));
                       traceFunc.print("TEC Forwarding:       " + rsltModel.getProperty( "-17003d"));
                       traceFunc.print("TEC ServersList:      " + rsltModel.getProperty( "-17003b"));
                       traceFunc.print("Advice:               " + rsltModel.getProperty( "-17004"));
                       traceFunc.print("Action Command:       " + rsltModel.getProperty( "-17009"));
                       traceFunc.print("Action/Each Item:     " + rsltModel.getProperty( "-17010"));
                       traceFunc.print("Action/Each Interval: " + rsltModel.getProperty( "-17011"));
                       traceFunc.print("Action/By CMS:        " + rsltModel.getProperty( "-17012"));
                       traceFunc.print("Until Situation:      " + rsltModel.getProperty( "-17020"));
                       traceFunc.print("Until Expiration:     " + rsltModel.getProperty( "-17021"));
                       traceFunc.print("Atomize Property:     " + rsltModel.getProperty( "-17027"));
                       traceFunc.print("Atomize Object:       " + rsltModel.getProperty( "-17028"));
                       traceFunc.print("Situation Formula     " + rsltModel.getProperty( "-17007a"));
                    }
                    ManagedSystemListHelper.ClearMSLcache();

                    // If the state is unknown (-1), substitute state 90.
                    if (! PropsDialog.standAlone && (state != null && state.intValue() == -1))
                    {
                      rsltModel.putProperty( "-17003", new Integer(90));
                      if (traceFunc.isTracing( classOf.Detail))
                         traceFunc.print("**** State was -1, and has been changed to 90");
                    }
                    // itsParentKey is set only when not stand-alone and the parent had a -1020
                    // name.
                    if (itsParentKey != null)
                       rsltModel.putProperty("-17014", itsParentKey);
                    rsltModel.putProperty("-17007c", true);
                    // The affinity is recalculated from the model and replaces the value the
                    // server returned.
                    rsltModel.putProperty("-1032", SituationHelper.CalculateSituationAffinity(rsltModel).toString());
                    // The original copy and the editable flag are saved only when popups are
                    // allowed.
                    if (! doNotDisplayPopups)
                    {
                       PropsDialog.saveOriginal( rsltModel);
                       PropsDialog.savedEditableProperty= (Boolean) rsltModel.getProperty( "-1036");
                    }
                    // This is written from the parameter, while the constraint check above reads
                    // the dialog's field. The instance wrapper passes the field, so both agree on
                    // that path.
                    rsltModel.putProperty( "-1029", standAlone);  
                    rsltModel.putProperty("WORKSPACE", PropsDialog.workspace);
                    // The dialog listens to the returned model.
                    rsltModel.addPBasedListener( PropsDialog);
                    // The correlation result is copied to the last selected model as its MultiNode
                    // property.
                    if (PropsDialog.lastModelSelected != null)
                       PropsDialog.lastModelSelected.putProperty("-17029", fmla.isCorrelated());
                 }
       }
       catch (Exception exc)
       {
          if (traceFunc.isTracing( classOf.Error))
          {
             traceFunc.print("EXCEPTION: Retrieving situation definition for:  >" + itsName + "<");
             traceFunc.print( "EXCEPTION: " + exc.toString());
          }
          // Any failure is raised as a FailedOperationException, so callers never receive a partly
          // built model.
          throw new FailedOperationException();
       }

       return (PBasedModel) traceFunc.exitFunction( rsltModel);
   }

   // //////////////////////////////////////////////////////////////////////////
   /**
    * Puts the given situation definition.
    */
   private void putSituationDefinition( String itsName, PBasedModel itsUpdates, boolean doNotDisplayPopups )
   {
      PutSituationDefinition( this, itsName, itsUpdates, doNotDisplayPopups, false);
   }
}
