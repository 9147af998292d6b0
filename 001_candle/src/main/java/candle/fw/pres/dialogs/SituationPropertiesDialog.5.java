package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.Navigator;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.AbstractFormula;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.LessCollator;
import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.util.Enumeration;

public class SituationPropertiesDialog extends BasePropertiesDialog implements CollapseExpandEventListener, PBasedModel.Listener, WindowListener {
	
    /**
     * This class contains information about the situation that the SituationPropertiesDialog
     * displays and edits.
     *
     * @see candle.fw.pres.dialogs.SituationPropertiesDialog
     */
     
     protected class SitInfo 
    {
        public String sitName = "";
		public String sitDescription = "";
		public Object sitAffinity  = null;
		public boolean isCorrelated = false;
		public boolean isMCSRule = false;		
		/** Supported states */
        public Array supportedStates = null;


		
		/**
        * Constructor. Creates an instance of the SituationProperties.SitInfo class.
        * 
        * @param name	    String: name of the situation
        * @param description	String: description of the situation
		* @param affinity    An Affinity object
		* @param correlated	True if the situation is correlated
        */
		public SitInfo( String Name, String Description, Object Affinity, boolean Correlated )
		{
			this( Name, Description, Affinity, Correlated, false );
		}

		/**
        * Constructor. Creates an instance of the SituationProperties.SitInfo class.
        * 
        * @param name	    String: name of the situation
        * @param description	String: description of the situation
		* @param affinity    An Affinity object
		* @param correlated	True if the situation is correlated
		* @param isMCSRule  True if the situation is a MCS rule
        */
		public SitInfo( String Name, String Description, Object AffinityObject, boolean Correlated, boolean isMCS )
		{
			// Null arguments keep the defaults, an empty string or null. The name must not be null
			// after construction, because createSituation() calls toString() on it.
			if( Name != null )
				sitName = new String(Name);
			if( Description != null )
				sitDescription = new String(Description);
			if( AffinityObject != null )
				sitAffinity = AffinityObject;
			isCorrelated = Correlated;
			isMCSRule = isMCS;
		}


		/**
        * Deletes the reference to the resource objects created by this class.
        */
		public void cleanup() 
		{
			// After cleanup the name is null, so this object can no longer be passed to
			// createSituation().
			sitName = null;
			sitDescription = null;
			sitAffinity  = null;
		}
	}




	/**
     * True if this dialog edits standalone situations. Setting this flag to 
     * true causes various behaviors necessary to support standalone situations.
     */
    private boolean standAlone;	
	/**
     * Number of dialog instances created.
     */
    private static int instanceCount = 0;
	/** Resource group for text used in this class */
    private static ResourceGroup sitResGroup;	
	static Unit unit;
	
		
	/**
     * The global situation affinity object
     */
	private static Affinity GLOBAL_AFF = null;
	
	/**
     * The global situation affinity object in string
     */
	private static String GLOBAL_AFF_STR = null;
	
	/**
     * The CMS situation affinity object in string
     */
	private static String CMS_AFF_STR = null;
	

	/**
     * The original data of the edited object.
     */
    private PropertySet originalData = null;

	/**
     * If true, the result of the last apply() was successful.
     */
    private boolean applySuccessful = true;
    
	/** 
	 * The root model of this dialog.
	 */
	private PBasedModel rootModel; 
    
	/**
     * The PBasedTree object corresponding to the tree model in the navigation tree.
     */
	private PBasedTree navigationTree;
	
	/**
     * The workspace object corresponding to the workspace that launched this properties dialog.
     * There may be multiple properties dialogs associated with a given workspace.
     */
	private Workspace workspace;
	
	/** The editor adapter. */
    private EditAdapter editAdapter;
	/**
     * Model used in the last selectObject() operation.
     */
    private PBasedModel lastModelSelected;
	
	
	/**
     * The action target passed to the dialog, if any. Used once to place a new situation
     * below the parent of the selected tree node.
     */
    private PBased actionTarget = null;
	
	// 	 true if the editable property was turned on when an edit session was started
    private Boolean savedEditableProperty;
    private boolean createNew = false;
    /**
     * Orders children added with addEdge() by their "-1022" value, ignoring case.
     */
    private LessCollator ignoreCase = new LessCollator( FW_Utility.makeIgnoreCaseCollator() );
/** Tool adapters enabled or disabled together */
static private Array toolAdapters = null;

    /**
     * Creates a new situation model and adds it to the navigation tree, then selects it.
     * <P>If a sitDescription exists within the sitInfo object, it is used as the description in this model;
     * otherwise the description is set to an empty string.
     *
     * @param sitInfo Situation information to be incorporated into this model.
     * @param sitToCopy Name of a situation whose definition is copied, or null.
     */
    public void createSituation( SitInfo sitInfo, String sitToCopy )
    {
        //add an entry trace
		Function traceIt = unit.entry( entryOf.Public, "createSituation(String)" );
		// Stays true even when the method returns early after a failed apply.
		createNew = true;
        PBasedModel lastSelected = null;
        PBasedModel SituationFor = null;
        boolean isSituationSelected = false;

        // A selected model must have a "-1021" property, because equals() is called on it.
        if( lastModelSelected != null )
            isSituationSelected = lastModelSelected.getProperty( "-1021" ).equals( "SITUATION" );

        //freeze GUI
        UIFeedbackMgr.setForegroundBusy( getClientPane(), true, true, true );

        //apply values if new object was selected after last apply
        if( isSituationSelected && (editAdapter != null) && (savedEditableProperty != null) &&
                            savedEditableProperty.booleanValue() )
        {
            // The edits of the situation selected last are applied before the new one is built, so
            // that they are stored first. This is tried only when that model is a situation and
            // editing was turned on for it.
            try
            {
                lastSelected = editAdapter.getEditModel();
                Boolean standalone = (Boolean)lastSelected.getProperty( "-17037", Boolean.FALSE );
                AbstractFormula condition = (AbstractFormula) lastSelected.getProperty( "-17007b" );
                String conditionText = (String) lastSelected.getProperty( "-17007a", "" );
                // skip only a non-standalone condition that has predicates but no text
                boolean canApply = standalone.booleanValue() || ( condition == null ) ||
                    ( condition.uniquePredicateCount() == 0 ) || ( conditionText.trim().length() > 0 );
                if ( canApply )
                {
                    //Release editor and lastSelected
                    editAdapter.editTest( null );
                    // editTest(null) runs before this check, so the definition is stored only if
                    // that apply succeeded; otherwise it is not stored and creation goes on.
                    if( applySuccessful && lastSelected != null ) // only create if no problem from apply
                    {
                        String baseSitName = (String)lastSelected.getProperty( "-1022" );

                        putSituationDefinition( baseSitName, lastSelected, true );
                        savedEditableProperty = null;
                    }
                }
            }
            catch( IllegalStateException ise )
            {
                setStatus( ise.getMessage() );
                setStatusColor( Color.red );
                Toolkit.getDefaultToolkit().beep();

                if( isSituationSelected )
                {
                    // reselect the last model
                    ((TreeAdapter) getNavigatorAdapter()).selectObject( lastModelSelected, true, false );
                }
                // This path returns early, so it must unfreeze the pane and close the trace
                // itself. The normal exit at the end of the method is skipped, and no situation is
                // created.
                UIFeedbackMgr.setForegroundBusy( getClientPane(), false, true, true );
                //add an exit trace
				traceIt.exit();
                return;
            }
        }

        // Cleared so that the new situation has no original data to compare against.
        originalData = null;
		// Get the navigator model
        PBasedTree navModel = (PBasedTree)getNavigatorModel();
        // node of the root model, if any
        String node = (String) rootModel.getProperty( "NODE" );
        // Falls back to the "NODE" value found along the tree path of the root model.
        if ( node == null )
        {
            node = (String)navigationTree.getPathPropertyForModel( rootModel, "NODE" );
        }

        String rootViewDef = (String) rootModel.getProperty( "-1020" );

        //first check for Affinity value in the sitInfo
        Object sitAffinity;
        // An empty affinity string counts as missing, so the affinity of the tree path is used
        // instead.
        if( sitInfo.sitAffinity != null && !(sitInfo.sitAffinity instanceof String && ((String)sitInfo.sitAffinity).length() == 0) )
            sitAffinity = sitInfo.sitAffinity;
        else
            //if not there, get from existing model
            sitAffinity = navigationTree.getPathPropertyForModel( rootModel, "-1032" );

        //get DistributionItems
        String distItem = (String)navigationTree.getPathPropertyForModel( rootModel, "-16002" );
        //get Managed System List
        Array mngSysList  = (Array)navigationTree.getPathPropertyForModel( rootModel, "-16001" );
        // The managed system list of the tree path is preferred over the one of the root model.
        if( mngSysList == null )
            mngSysList  = (Array)rootModel.getProperty( "-16001" );

        starting_model:
        {
            // Create a situation model, and add the properties we know about
             SituationFor = new PBasedModel( sitInfo.sitName, "SITUATION", sitInfo.sitName.toString() ); 
            //mark new
            SituationFor.putProperty( "-1036", new Boolean( true ) );

            // Set so that the next createSituation() call tries to apply this new situation before
            // it builds another one.
            savedEditableProperty = new Boolean( true );
            SituationFor.putProperty( "-17015", new Boolean( true ) );
            SituationFor.putProperty( "-1029", standAlone );
            // The unknown navigator context flag is copied to both the new model and the root
            // model, and only when it is set; otherwise the root model is left unchanged.
            if( lastModelSelected != null )
            {
	            // carry over the unknown navigator context flag
	            Boolean isUknuCtx = (Boolean) lastModelSelected.getProperty( "NAV_CTX_UNKNOWN" );
	            if( isUknuCtx != null )
	            {
	            	SituationFor.putProperty( "NAV_CTX_UNKNOWN", isUknuCtx );
	            	rootModel.putProperty( "NAV_CTX_UNKNOWN", isUknuCtx );
	            }
	        }
            SituationFor.putProperty( "-17036", true );
            // The MCS formula argument is true only when no situation is copied.
            if ( sitInfo.isMCSRule ){
                SituationFor.putProperty( "-17007b", new MCSFormula( sitToCopy == null ) );
            } else{
                SituationFor.putProperty( "-17007b", new SituationFormula() );
            }
            SituationFor.putProperty( "-17007a", "" );
            SituationFor.putProperty( "-17007c", new Boolean( true ) );


            //check for copy
            PBasedModel copyFrom = null;
            // The copy source is looked up from the model applied above, or from the root model if
            // none was applied. Any failure leaves copyFrom null, so the defaults below are used
            // instead.
            if ( sitToCopy != null )
            {
                 PBasedModel lastsel = lastSelected;
                if ( lastsel == null )
                    lastsel = rootModel;
                try
                {
                    copyFrom = requestSituationDefinition( sitToCopy, lastsel );
                }
                catch( Exception e )
                {
				  // no definition to copy: a new situation is created
                }
                if ( copyFrom != null )
                {
                    copySituationDefinition( copyFrom, SituationFor );

                    // The copied description is overridden only by a non-empty description from
                    // sitInfo.
                    if ( sitInfo.sitDescription != null && sitInfo.sitDescription.length() > 0 )
                        SituationFor.putProperty( "-1023", sitInfo.sitDescription );

                    String affinity = null;
                    // A standalone copy keeps its copied affinity. Otherwise, a copied affinity
                    // whose systems equal the global affinity is replaced by the dialog's
                    // affinity, and one that cannot be parsed is left as copied.
                    if ( ! standAlone )
                    {
                        affinity = (String)SituationFor.getProperty( "-1032" );
                        if( affinity != null )
                        {
                            try
                            {
                                Affinity currentAffinity = new Affinity(affinity);
                                if( currentAffinity.systems().equals( GLOBAL_AFF ) &&
                                    sitAffinity != null )
                                    SituationFor.putProperty( "-1032", sitAffinity );
                            }
                            catch( Exception e )
                            {}
                       }
                    }

					// use the dialog's affinity if the copy has none
					if( affinity == null && sitAffinity != null )
						SituationFor.putProperty( "-1032", sitAffinity );

					// Set only on situations built from a copy.
					SituationFor.putProperty("CreateAnother",true);
                    originalData = null;

                }// end of copy
            }

            // Override with info if a copy model was not found or given.
            if ( copyFrom == null )
            {
                if ( sitInfo.sitDescription != null && sitInfo.sitDescription.length() > 0 )
                    SituationFor.putProperty( "-1023", sitInfo.sitDescription );
                else
                    SituationFor.putProperty( "-1023", "" );
                // A correlated situation gets a list holding only "*HUB" and the global affinity
                // string. The affinity update further below skips correlated situations, so this
                // value is kept.
                if( sitInfo.isCorrelated )
                {
                    Array hubTms = new Array();
                    hubTms.add( "*HUB" );
                    SituationFor.putProperty( "-17005", hubTms );
                    SituationFor.putProperty( "-1032", GLOBAL_AFF_STR );
                }
                else
                    SituationFor.putProperty( "-17005", new Array() );

                // Default values for a situation that is not copied; a copy keeps its copied
                // values.
                SituationFor.putProperty( "-17001", new Integer( 900 ) );
                SituationFor.putProperty( "-17026", new Integer( 1 ) );
                SituationFor.putProperty( "-17002", new Boolean( true ) );

                // Set only for situations that are not standalone.
                if ( ! standAlone )
                    SituationFor.putProperty( "-17003", new Integer( 90 ) );

                SituationFor.putProperty( "-17004", "" );

                SituationFor.putProperty( "-17009", "" );
                SituationFor.putProperty( "-17010", new Boolean( false ) );
                SituationFor.putProperty( "-17011", new Boolean( false ) );
                SituationFor.putProperty( "-17012", new Boolean( false ) );
                SituationFor.putProperty( "-17029", new Boolean( sitInfo.isCorrelated ) );
				SituationFor.putProperty( "-17039", new Boolean( sitInfo.isMCSRule ) );
            }

			// Add the action sound
            String affinityString = (String )SituationFor.getProperty( "-1032" );

            // affinityObj stays null when the model already has an affinity string, when
            // sitAffinity is neither a String nor an Array, or when parsing fails. The sound
            // request is then made with null.
            Affinity affinityObj = null;
            if( affinityString == null )
            {
                if( sitAffinity instanceof String )
                {
                    try
                    {
                        affinityObj = new Affinity( (String)sitAffinity );
                    }
                    catch( Exception e ) {}
                }
                else if( sitAffinity instanceof Array )
                {
                    try
                    {
                        affinityObj = new Affinity( (Array)sitAffinity );
                    }
                    catch( Exception e ) {}
                }
             }

            Sequence sound = requestSituationSound( "*", affinityObj );
            if( sound != null )
                SituationFor.putProperty( "-10600", sound );

            // Add situation resource group
            SituationFor.putProperty( "-1031", sitResGroup );

             //put the reference to the parent model and the navigation tree
            SituationFor.putProperty( "-1000", rootModel );
            SituationFor.putProperty( "PBasedTree", navigationTree );
            SituationFor.putProperty( "WORKSPACE", workspace );
            // A non-empty root view definition is stored for situations that are not standalone.
            // It may be replaced below with "PHYSICAL_ENTERPRISE".
            if ( rootViewDef != null && rootViewDef.length() > 0 && ! standAlone )
            {
                SituationFor.putProperty( "-17014", rootViewDef );
            }

            Array viewDefs = new Array();
            // The node, affinity, distribution items and managed system list of the tree context
            // are applied only to new situations, not to copies.
            if( sitToCopy == null )
            {


				if( node != null )
                {
                    SituationFor.putProperty( "NODE", node );
                    // For a correlated situation the node is not added, and the "*HUB" list set
                    // above is kept.
                    if( ! sitInfo.isCorrelated )
					{
						viewDefs.pushBack( node );
						SituationFor.putProperty( "-17005", viewDefs );


                        if ( ! standAlone )
							SituationFor.putProperty( "-17014", "PHYSICAL_ENTERPRISE");
                    }
                }
                else
                {
                    // no node: use the sub nodes of the current navigator view
                    String curViewDef = (String) CNPClientMgr.getNavigator( appContext ).getCurrentContext().getProperty( "-1020" );
                    // If no view definition is found for the current navigator context, "-17005"
                    // keeps the value set above.
                    PBased keyedRootsNavViewDef = Navigator.locateNavigatorViewDef( curViewDef );
                    if ( keyedRootsNavViewDef != null )
                    {
                        PropertySet nodeProperties = new PropertySet();
                        nodeProperties.putProperty( "-5003", keyedRootsNavViewDef.getProperty( "-5003" ));
                        nodeProperties.putProperty( "-1020", keyedRootsNavViewDef.getProperty( "-1020" ));
						if( rootViewDef != null )
							nodeProperties.putProperty( "-17014", rootViewDef );
						if( sitAffinity !=null )
	                        nodeProperties.putProperty("-1032",sitAffinity);


                        // A failed topology request returns null, so no sub nodes are added.
                        PBased view = getTopologyInfoForNode( nodeProperties );
                        if ( view != null )
                        {
                            Array subNodes = (Array)view.getProperty( "-1043" );
                            if ( subNodes != null )
                            {
                                // Every entry of the sub node list must be a PBased; each one adds
                                // its "-1020" value.
                                for( Enumeration en = subNodes.elements(); en.hasMoreElements(); )
                                    viewDefs.pushBack( ((PBased) en.nextElement()).getProperty( "-1020" ));
                                SituationFor.putProperty( "-17005", viewDefs );
                            }
                        }
                    }
                }

				// Update the affinity
				if( sitAffinity != null && ! sitInfo.isCorrelated )
					SituationFor.putProperty( "-1032", sitAffinity );

				// Set the distribution items
				if( distItem != null )
                    SituationFor.putProperty( "-16002", distItem );

				if ( mngSysList != null )
                    SituationFor.putProperty( "-16001", mngSysList );
            }

            // Supported states are set only if the property is still unset, for example not set by
            // a copy.
            if ( sitInfo.supportedStates != null  &&  SituationFor.getProperty ("-17040") == null ) {
                SituationFor.putProperty( "-17040", new Array(sitInfo.supportedStates) );
            }
            
			// Calculate distribution affinity if necessary
            String baseAffinity = (String)SituationFor.getProperty( "-1032" );

			// viewDefs is filled only for new situations that have a node or sub nodes. A failed
			// or null calculation keeps baseAffinity.
			if( viewDefs.size() > 0 )
			{
                Affinity distAffinity = null;
                try
                {
                     distAffinity = SituationHelper.CalculateDistributionAffinity( baseAffinity, viewDefs );
                }
                catch( Exception ignore ) {}

                if( distAffinity != null )
				{
                    baseAffinity = distAffinity.toString();
                    SituationFor.putProperty( "-1032", baseAffinity );
                }
            }

			// If necessary, create an application model, adding it to the tree
            PBasedModel sitgModel =null;
            placement:
            {
				// Normalize the baseAffinity; it is kept as is if it cannot be parsed.
				String affinString = baseAffinity;
                try
				{
					affinString = (new Affinity(baseAffinity)).toString();
				}
				catch( Exception ignore ) {}

                // Without an affinity string, no application node is looked up, and the situation
                // is added directly below the root model.
                if( affinString != null )
                {
                    sitgModel = createAppNode( affinString );
                
                    //Add the correlated app
                    if( sitInfo.isCorrelated )
                    {
                        // A correlated situation is placed below the CMS application node instead
                        // of the node made above. That node is added below the root model if it is
                        // not yet in the tree.
                        sitgModel = createAppNode( CMS_AFF_STR );

                        // Add correlated model if necessary
                        if ( navModel.findFirst( sitgModel ) == null )
                            navModel.addEdge( rootModel, sitgModel, null, ignoreCase, PBasedGraph.TO_NODE, "-1022" );
                    }
				
					// get the application node
					PBased treeApplicationNode = navModel.findFirst( sitgModel );
					PBasedModel nodeAboveSit = null;

					//if no existing application node, add it as a child of the last object operated on, or if there is none, root
                    if( treeApplicationNode == null )
                    {
                        if( actionTarget != null )
                        {
                            // actionTarget is cleared only when it is a SelectedTreeNode. Any
                            // other target is kept, and it keeps the lastModelSelected branch from
                            // running on later calls.
                            if( actionTarget instanceof SelectedTreeNode )
                            {
                                Object actObj = ((SelectedTreeNode)actionTarget).getObject();
                                nodeAboveSit = (PBasedModel)navModel.getParentNode( (PBased)actObj );
                                //do once
                                actionTarget = null;
                            }
                            if( nodeAboveSit != null )
                                treeApplicationNode = nodeAboveSit;
                        }
                        else if( lastModelSelected != null )
                        {
                            if( lastModelSelected.getProperty( "-1021" ).equals( "SITUATION" ) )
                                nodeAboveSit = (PBasedModel)navModel.getParentNode( lastModelSelected );
                            else
                                nodeAboveSit = lastModelSelected;
                        }
                        if( nodeAboveSit != null )
                            treeApplicationNode = nodeAboveSit;
                    }

                    // Add the situation model below the application node, or to root
					if( treeApplicationNode != null )
						navModel.addEdge( treeApplicationNode, SituationFor, null, ignoreCase, PBasedGraph.TO_NODE, "-1022" );
					else
					{
						navModel.addEdge( rootModel, SituationFor, null,ignoreCase, PBasedGraph.TO_NODE, "-1022" );
					}
				}
				else
					navModel.addEdge( rootModel, SituationFor, null,ignoreCase, PBasedGraph.TO_NODE, "-1022" );
            }
			// Mark the new model
            if ( ! standAlone )
    			SituationFor.putProperty( "-17034", new Boolean( true ) );

            //keep the expanded objects of the navigator
            TreeAdapter tree = (TreeAdapter) getNavigatorAdapter();
            // Expanded objects are read before the model is reset and expanded again after it, so
            // the tree keeps the nodes the user had open.
            Array lastExpandedObjects = tree.getExpandedObjects();
			// Update the navigator
            setNavigatorModel(navModel);
            tree.expandObjects( lastExpandedObjects );
			// Highlight the new model
            tree.selectObject(SituationFor, true);
        }
        // unfreeze GUI
        UIFeedbackMgr.setForegroundBusy( getClientPane(), false, true, true );
        //add an exit trace
		traceIt.exit();
    }


    /**
     * Runs a topology request for the node described by the parameter and returns the
     * resulting object, or null if the request failed.
     *
     * @param arg PBased: the object containing the request properties. Must not be null.
     * @return PBased: the topology object, or null.
     */
    private PBased getTopologyInfoForNode( PBased arg )
    {
        //add a private entry trace
		Object dIid = null;
		Function traceIt = unit.entry( entryOf.Private, "getTopologyInfoForNode(PBased)" );
		PBased returnValue = null;

        // The busy state is cleared in finally, so the pane is unfrozen even when the request
        // throws.
        UIFeedbackMgr.setForegroundBusy( getClientPane(), true, true, true );

		PBasedRequest request = null;
		try
		{
			// Create the topology request
            request = RequestFactory.makeRequest( "TOPOLOGY", 0, (String)arg.getProperty( "-5003" ), arg.getProperty( "-1020" ) );
            request.putConstraint( "NODE", arg.getProperty( "-17014" ) );
            request.putConstraint( "-2017", new Integer(1) );
            request.putConstraint( "-1049", new Integer(1) );
            if(arg.containsProperty( "-1032") )
                request.putConstraint( "-1032", arg.getProperty( "-1032") );
            request.execute();
            returnValue = (PBased) request.getResult();
		}
		catch( Exception e )
		{
			// Failures are printed only when error tracing is on; the caller gets null either way.
			if( traceIt.isTracing( classOf.Error ) )
			{
			    traceIt.print( "EXCEPTION: Navigator item managed system restore request unsuccessful: " + e.toString() );
				if( request != null )
					traceIt.print( "EXCEPTION: Request Definition: " + request.toString() );
			}
		}
        finally
		{
            UIFeedbackMgr.setForegroundBusy( getClientPane(), false, true, true );
		}

		//add an exit trace
		return (PBased)traceIt.exitFunction( returnValue );
    }


    /**
     * Creates a new SituationPropertiesDialog.
     *
     * @param container Container: the parent frame of the dialog.
     */
    public static SituationPropertiesDialog make( Container container )
    {
        Object dIid = null;
		Function traceIt = unit.entry( entryOf.Public, "make(Container)" );
        return (SituationPropertiesDialog)traceIt.exitFunction( new SituationPropertiesDialog( container,null,null ) );
    }

    /**
     * Creates a new SituationPropertiesDialog.
     *
     * @param container Container: the parent frame of the dialog.
     * @param model The model in the main tree to use to construct this dialog.
     * @param workspace The workspace to use if and when a new situation is made.
     * @param standAloneWksp True if this is a stand-alone situation.
     */
    public static SituationPropertiesDialog make( Container container, PBasedModel model,
                                                  Workspace workspace, boolean standAloneWksp )
    {
        Object dIid = null;
		Function traceIt;

		traceIt = unit.entry( entryOf.Public, "make(Container,PBasedModel,Workspace,boolean)" );
        return (SituationPropertiesDialog)traceIt.exitFunction( new SituationPropertiesDialog( container, model, workspace, standAloneWksp ) );
    }

    /**
     * Creates a new SituationPropertiesDialog.
     *
     * @param container Container: the parent frame of the dialog.
     * @param model The model in the main tree to use to construct this dialog.
     * @param workspace The workspace to use if and when a new situation is made.
     */
    public static SituationPropertiesDialog make( Container container, PBasedModel model, Workspace workspace )
    {
        Object dIid = null;
		Function traceIt = unit.entry( entryOf.Public, "make(Container,PBasedModel,Workspace)" );
        return (SituationPropertiesDialog)traceIt.exitFunction( new SituationPropertiesDialog( container,model,workspace ) );
    }

    /**
     * Returns the number of instances that have been created.
     */
    public static final int instanceCount()
    {
        return instanceCount;
    }
/**
* Add a ToolAdapter to the adapters enabled or disabled together.
*/
    public static void addToolAdapter( ActionAdapter a )
    {
        // The list is static and shared by all dialogs; it is created on the first add.
        if( toolAdapters == null )
            toolAdapters = new Array();
        toolAdapters.add( a );
    }
/**
* Remove a ToolAdapter.
*/
    public static void removeToolAdapter( ActionAdapter a )
    {
        // Removing before any add does nothing.
        if( toolAdapters != null )
            toolAdapters.remove( a );
    }
    
	    /**
     * To disable/enable tools on Navigation Actions
     */
    private static void enableToolAdapters( boolean b )
    {
        if( toolAdapters != null )
        {
            // An adapter that throws does not stop the others from being enabled or disabled.
            int max = toolAdapters.size();
            for( int i = 0;i < max;i++ )
            {
                try
                {
                    ((ActionAdapter)toolAdapters.at( i )).setEnabled( b );
                }
                catch( Exception e ) {}
            }
        }
    }


    /**
     * Creates a non-standalone situation properties dialog and allows managed system list caching.
     *
     * @param container Container: the parent frame of the dialog.
     * @param model The model in the main tree to use to construct this dialog.
     * @param workspace The workspace object associated with this dialog.
     */
    public SituationPropertiesDialog( Container container, PBasedModel model, Workspace workspace )
    {
        // standAlone is false for dialogs made with this constructor.
        this( container, model, workspace, false );
        ManagedSystemListHelper.AllowMSLcaching( true );
    }

}
