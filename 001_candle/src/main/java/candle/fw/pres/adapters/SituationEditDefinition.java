/*
 * Builds the layout definition of the situation editor as a property tree, holds it in one shared
 * instance, and later rewrites the window name inside it. make() constructs the instance on its
 * first call and registers it with SingletonManager; each later call goes to
 * updateSituationEditDefinition, which walks the same tree. The constructor stores a root
 * tabbed-adapter list under "-4001" and adds one PropertySet per pane to it. Each pane carries
 * class names, an identifier under "-1020", a tab position under "-4003" and a "-1029" state set.
 * The window name from the CNPAppContext is written under "-20002" in those state sets only when
 * it is non-null and non-empty.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedList;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditDefinition;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.util.Enumeration;

/**
	Builds the adapter layout definition of the situation editor.
**/
public class SituationEditDefinition extends EditDefinition {

	/**
	 * Pane identifiers stored under "-1020" of each pane. They do not depend on which panes are
	 * built, so the Until pane carries 5 even when its "-4003" position is 4.
	 */
	static final int SIT_CONDITION 	= 0;
	static final int SIT_DISTRIBUTION 	= 1;
	static final int SIT_ADVICE             = 2;
	static final int SIT_ACTION 		= 3;
	static final int SIT_TEC                = 4;
	static final int SIT_UNTIL              = 5;
	/**
	 * Used only by the MCS action pane, which shares the Action pane's "-4003" position.
	 */
	static final int MCS_ACTION             = 6;


	/**
	 * Trace unit shared by every method here; each method opens a trace Function with unit.entry
	 * and closes it with exit or exitFunction.
	 */
	static Unit unit = null;
	static {
	   unit = new Unit ("SituationEditDefinition", "candle.fw.pres.adapters", "1.5");
	}


	/**
	 * The single instance handed out by make(); null until the first call.
	 */
	private static SituationEditDefinition self = null; 

	/**
	 * Returns the shared definition and builds it from appContext only on the first call. After
	 * that, appContext only refreshes the window name, so the pane set chosen at construction,
	 * such as whether the TEC pane exists, is kept.
	 */
	public static SituationEditDefinition make(CNPAppContext appContext) {
		CNPAppContext localCtx = null;
		candle.kjr.trace.Function f=unit.entry(entryOf.Public, "make()");
		if (self == null) {
			self = new SituationEditDefinition(appContext);
			SingletonManager.add(self);
		} else {
			self.updateSituationEditDefinition(appContext);
		}
		// The instance passes through the trace exit call and is cast back to this type.
		return (SituationEditDefinition)f.exitFunction(self);
	}

	/** 
	 * Creates the Situation Edit adapter definitions from the CNPAppContext appContext.
	 * This method adds the CNP window name to all the different Adapters created and its state.
	 */
	protected SituationEditDefinition(CNPAppContext appContext) {

		CNPAppContext localCtx = null;
		candle.kjr.trace.Function f=unit.entry(entryOf.Public, "SituationEditDefinition()");
		// Set to 0 when the context or its window name is unusable. Every "-20002" write below is
		// then skipped, but the pane definitions are still built.
		int validAppCtx=1;
		String cnpWindowName=null;


		//Get CNP window name from CNPAppContext
		if(appContext==null)
		{
		     if (f.isTracing(classOf.Error))
		         f.print("Input CNPAppContext is null. SituationEditDefinition cannot do bindings");
		     validAppCtx=0;
		}
		else
		{
		    cnpWindowName = appContext.getWindowName();
		    // A null or empty name is treated like a missing context, but here no error trace is
		    // printed.
		    if(cnpWindowName==null || cnpWindowName.length()==0)
		        validAppCtx=0;
		}


	    //setup Self
		PropertySet properties = null;

		putProperty("-1021" , "candle.fw.pres.adapters.SituationEditAdapter" );
		putProperty("-1021A"  , "kfw.SituationEditAdapter");

	    if(validAppCtx==1)
		{
	        // Reuses a "-1029" state already on this definition and creates one only when absent.
	        // With an unusable name it is never created here, so a later update reports that STATE
	        // is missing in self.
	        properties = (PropertySet)getProperty("-1029");
	        if(properties==null)
	        {
	            //does not contain STATE
	            properties=new PropertySet();
	            putProperty("-1029", properties);
	        }
	        properties.putProperty("-20002",cnpWindowName);
	    }
	  		
		
		// Running tab position, post-incremented into "-4003" of each pane. Condition gets 0,
		// Distribution 1, Advice 2 and Action 3, then TEC 4 and Until 5, or Until 4 when TEC is
		// off.
		int nAdapters=0;
		// Root tabbed adapter definition

		PBasedList rootAdapterDef = new PBasedList();
		rootAdapterDef.putProperty("-1021", "candle.fw.pres.adapters.TabbedAdapter");
		rootAdapterDef.putProperty("-1021A", "kfw.TabbedAdapter");
		
		// Root and pane state sets are created even without a window name, so
		// updateSituationEditDefinition can fill "-20002" into them later.
		PropertySet statePropSet = new PropertySet();
	    if(validAppCtx==1)
	      statePropSet.putProperty("-20002",cnpWindowName);

		rootAdapterDef.putProperty("-1029", statePropSet);

		putProperty("-4001", rootAdapterDef);	

		// The Condition pane definition.
		PropertySet conditionAdapterDef = new PropertySet();
		conditionAdapterDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationConditionPanel");
		conditionAdapterDef.putProperty("-1020", new Integer (SIT_CONDITION));
		conditionAdapterDef.putProperty("-1021A", "kfw.SituationConditionPanel");
		conditionAdapterDef.putProperty("-4003", nAdapters++);
		conditionAdapterDef.putProperty("-4015", Boolean.FALSE);
		conditionAdapterDef.putProperty("-3000", "SITCONDITION");

		statePropSet = new PropertySet();
		// Only the Condition pane's state gets "-3006" set to true.
		statePropSet.putProperty("-3006", true);
		if(validAppCtx==1)
		statePropSet.putProperty("-20002",cnpWindowName);

		conditionAdapterDef.putProperty("-1029", statePropSet);
		
		rootAdapterDef.add(conditionAdapterDef);

		// The Distribution pane definition.
		PropertySet distributionAdapterDef = new PropertySet();
		distributionAdapterDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationDistributionPanel");
		distributionAdapterDef.putProperty("-1020", new Integer (SIT_DISTRIBUTION));
		distributionAdapterDef.putProperty("-1021A", "kfw.SituationDistributionPanel");
		distributionAdapterDef.putProperty("-4003", nAdapters++);
		distributionAdapterDef.putProperty("-4015", Boolean.FALSE);
		distributionAdapterDef.putProperty("-3000", "SYSTEMS");
		statePropSet = new PropertySet();
		if(validAppCtx==1)
		statePropSet.putProperty("-20002",cnpWindowName);

		distributionAdapterDef.putProperty("-1029", statePropSet);
		rootAdapterDef.add(distributionAdapterDef);		

		// The Advice pane definition.
		PropertySet adviceAdapterDef = new PropertySet();
		adviceAdapterDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationAdvicePanel");
		adviceAdapterDef.putProperty("-1020", new Integer (SIT_ADVICE));	
		adviceAdapterDef.putProperty("-1021A", "kfw.SituationAdvicePanel");
		adviceAdapterDef.putProperty("-4003", nAdapters++);
		adviceAdapterDef.putProperty("-4015", Boolean.FALSE);
		adviceAdapterDef.putProperty("-3000", "SITADVICE");
		statePropSet = new PropertySet();
		if(validAppCtx==1)
		statePropSet.putProperty("-20002",cnpWindowName);

		adviceAdapterDef.putProperty("-1029", statePropSet);   
		rootAdapterDef.add(adviceAdapterDef);

		// The Action pane definition.
		PropertySet actionAdapterDef = new PropertySet();
		actionAdapterDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationActionPanel");
		actionAdapterDef.putProperty("-1020", new Integer(SIT_ACTION));	
		actionAdapterDef.putProperty("-1021A", "kfw.SituationActionPanel");
		actionAdapterDef.putProperty("-4003", nAdapters++);
		actionAdapterDef.putProperty("-4015", Boolean.FALSE);
		actionAdapterDef.putProperty("-3000", "TAKEACTION");
		statePropSet = new PropertySet();
		if(validAppCtx==1)
		statePropSet.putProperty("-20002",cnpWindowName);

		actionAdapterDef.putProperty("-1029", statePropSet);   		
		rootAdapterDef.add(actionAdapterDef);

		// The Action pane (MCS) definition.

	    PropertySet actionAdapterDefMCS = new PropertySet();
	    actionAdapterDefMCS.putProperty("-1021", "candle.fw.pres.dialogs.MCSActionPanel");
	    actionAdapterDefMCS.putProperty("-1020", new Integer(MCS_ACTION));
	    actionAdapterDefMCS.putProperty("-1021A", "kfw.MCSActionPanel");
	    // This pane takes the Action pane's place, its "-4003" value 3. It is also the only pane
	    // whose "-4015" is TRUE.
	    actionAdapterDefMCS.putProperty("-4003", nAdapters - 1);
	    actionAdapterDefMCS.putProperty("-4015", Boolean.TRUE);
	    actionAdapterDefMCS.putProperty("-3000", "TAKEACTION");


			statePropSet = new PropertySet();
			if(validAppCtx==1)
			statePropSet.putProperty("-20002",cnpWindowName);

	    actionAdapterDefMCS.putProperty("-1029", statePropSet); 
	    // Added right after the Action pane, so the root list holds two children whose position is
	    // 3.
	    rootAdapterDef.add(actionAdapterDefMCS);

		// The TEC pane definition.

		String tec_enabled = CNPGlobalAppContext.getProperty("-17003c");
		if (tec_enabled != null && Boolean.valueOf(tec_enabled))
		{
		    PropertySet tecAdapterDef = new PropertySet();
		    tecAdapterDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationTECPanel");
		    tecAdapterDef.putProperty("-1020", new Integer(SIT_TEC));		
		    tecAdapterDef.putProperty("-1021A", "kfw.SituationTECPanel");
		    tecAdapterDef.putProperty("-4003", nAdapters++);
		    tecAdapterDef.putProperty("-4015", Boolean.FALSE);
		    tecAdapterDef.putProperty("-3000", "SITTEC");		    
			statePropSet = new PropertySet();
			if(validAppCtx==1)
			statePropSet.putProperty("-20002",cnpWindowName);

		    tecAdapterDef.putProperty("-1029", statePropSet);   	
		    rootAdapterDef.add(tecAdapterDef);	
		}

		// The Until pane definition.

	    PropertySet untilAdapterDef = new PropertySet();
	  
	    untilAdapterDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationUntilPanel");
	    untilAdapterDef.putProperty("-1020", new Integer(SIT_UNTIL));		
	    untilAdapterDef.putProperty("-1021A", "kfw.SituationUntilPanel");
	    untilAdapterDef.putProperty("-4003", nAdapters++);
	    untilAdapterDef.putProperty("-4015", Boolean.FALSE);
	    untilAdapterDef.putProperty("-3000", "SITUNTIL");   
		statePropSet = new PropertySet();
		if(validAppCtx==1)
		statePropSet.putProperty("-20002",cnpWindowName);

	    untilAdapterDef.putProperty("-1029", statePropSet);   	
	    // Until is always the last child added to the root list.
	    rootAdapterDef.add(untilAdapterDef);

		f.exit();

	}

	/** 
	 * Puts the CNP window name of appContext into the state of self,
	 * of the root adapter and of every adapter definition.
	 */
	private void updateSituationEditDefinition(CNPAppContext appContext) {

		CNPAppContext localCtx = null;
		candle.kjr.trace.Function f=unit.entry(entryOf.Public, "updateSituationEditDefinition()");
		// Uses the same validity test as the constructor, but both a null context and an empty
		// name are traced as errors. When the test fails nothing in the tree is touched and the
		// previous window name stays.
		int validAppCtx=1;
		String cnpWindowName=null;

		//Get CNP window name from CNPAppContext
		if(appContext==null)
		{
		     if (f.isTracing(classOf.Error))
		         f.print("Input CNPAppContext is null. SituationEditDefinition cannot do bindings");
		     validAppCtx=0;
		}
		else
		{
		    cnpWindowName = appContext.getWindowName();
		    if(cnpWindowName==null || cnpWindowName.length()==0)
		    {
		        if (f.isTracing(classOf.Error))
		            f.print("Input CNPAppContext does not contain CNP Window Name. SituationEditDefinition cannot do bindings");
		        validAppCtx=0;
		    }
		}

		if(validAppCtx==1)
		{
		    // Reads self rather than this; make() calls this method only on self, so both are the
		    // same object.
		    PropertySet properties = (PropertySet)self.getProperty("-1029");
		    if(properties==null)
		    {
		        if (f.isTracing(classOf.Error))
		            f.print("STATE Property not found in Self. CNP_WINDOW_NAME not added");
		    }
		    else
		        properties.putProperty("-20002",cnpWindowName);

		    // Cast to PBasedList because the constructor stores a PBasedList under "-4001".
		    PBasedList rootAdapterDef = (PBasedList)self.getProperty("-4001");
		    if(rootAdapterDef==null)
		    {
		        if (f.isTracing(classOf.Error))
		            f.print("LAYOUT Property not found. CNP_WINDOW_NAME not added to RootAdapter");
		    }
		    else
		    {
		        PropertySet statePropSet = (PropertySet)rootAdapterDef.getProperty("-1029");
		        if(statePropSet==null)
		        {
		            if (f.isTracing(classOf.Error))
		                f.print("STATE Property not found in RootAdapter. CNP_WINDOW_NAME not added");
		        }
		        else
		            statePropSet.putProperty("-20002",cnpWindowName);

		        // Walks the pane definitions added to the root, casting each element to
		        // PropertySet as the constructor added them.
		        Enumeration adapterDefs = rootAdapterDef.elements();
		        if(adapterDefs==null)
		        {
		            if (f.isTracing(classOf.Error))
		                f.print("Error: Adapter definitions not found for SituationEditDefinition. CNP Window Name: " + cnpWindowName);
		        }
		        else
		        {
		            while(adapterDefs.hasMoreElements())
		            {
		                PropertySet adapterState = (PropertySet)((PropertySet)adapterDefs.nextElement()).getProperty("-1029");
		                if(adapterState==null)
		                {
		                    if (f.isTracing(classOf.Error))
		                        f.print("STATE Property not found in adapterDef. CNP_WINDOW_NAME not added");
		                    // A pane without state is skipped so the remaining panes still receive
		                    // the name.
		                    continue;
		                }
		                adapterState.putProperty("-20002",cnpWindowName);
		            }
		        }
		    }
		}

		f.exit();
	}
}
