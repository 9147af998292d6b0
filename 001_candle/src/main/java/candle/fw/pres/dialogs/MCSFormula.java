package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.PBasedGraph;
import candle.fw.util.AbstractFormula;
import candle.fw.util.AffinityHelper;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;

import com.ibm.tec.grb.ruleutil.MCSRuleModel;
import com.ibm.tec.grb.ruleutil.ModelNotCompleteException;
import com.ibm.tec.grb.ruleutil.RuleDecoder;
import com.ibm.tec.grb.ruleutil.RuleEncoder;
import com.ibm.tec.grb.ruleutil.operator.block.BooleanOperatorBlock;
import com.ibm.tec.grb.ruleutil.pattern.Pattern;
import com.ibm.tec.grb.ruleutil.pattern.PatternsProvider;
import com.ibm.tec.grb.ruleutil.rulepart.AttributeValueComparison;
import com.ibm.tec.grb.ruleutil.rulepart.RuleAction;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

// Note: Since this class is only used to pass information to the 

// candle.fw.pres.dialogs.TimeNSituationPanelMCS class
// to extract the on-screen display group rather than extract information out of each Rule, 
// the methods "gatherEmbeds" will return empty lists.  

// We only need a temporary document object for display.

// This includes methods like getEmbeddedSitNames, updateEmbeddedSitNames, etc.

/**
 * <p>
 * This class represents a Monitor Correlation Situation Formula, and its methods are used and defined in other classes that extect a formula.
 * </p>
 * <p>
 * @see candle.fw.util.AbstractFormula
 */
public class MCSFormula extends AbstractFormula
{
	//------------------------
	public static final String copyright = 
		FW_Globals.IBMCopyright;
	
	/**
	 * These node objects are shared by every instance and every graph built here. createPath
	 * relies on MCS_NODE and TRUE_NODE being the same objects that formGraphFromLogicArray added.
	 * Their type codes 0, 2 and 6 are the cases tested in formLogicArray.
	 */
	public final static ExpressionGraphNode IF_NODE = 
			new ExpressionGraphNode(0, true);
	public final static ExpressionGraphNode TRUE_NODE = 
			new ExpressionGraphNode(2, true);
	public final static ExpressionGraphNode MCS_NODE = 
			new ExpressionGraphNode(6, true);
	
	private Collection eventCollector_;
	
	private String formula_;
	private MCSRuleModel formula_model_;
	private PBasedGraph graph_;
	private boolean parsedOK;
	
	/** The name of this formula.  This can be different from the situation it tests */
	private String formula_name_ ;
	
	// Entity Affinity related
	private Affinity ACT_AFF_STR; // Agent Affinity string

	/**
	 * New formulas start with the "drop" action.
	 */
	private RuleAction rule_action_ = new RuleAction("drop");
	private RuleParameters action_parameters_ = new RuleParameters();
	private RuleParameters pattern_parameters_ = new RuleParameters();
	/**
	 * The first provided pattern is the default until checkFormula or setPattern replaces it.
	 */
	private Pattern pattern_ = (Pattern) PatternsProvider.getInstance().getPatterns().get(0);
	
	private boolean newRule = true;
	
	static Unit unit = new Unit("MCSFormula", "candle.fw.util", "1.23");
	
	//------------------------
	
	public MCSFormula()
	{
		// Delegating with empty text leaves an empty graph and parsedOK false.
		this("", "");
		newRule = true;
	}
	
	public MCSFormula(boolean newRule) {
		this("", "");
		this.newRule = newRule;
	}
	
	/**
	 * Constructor, creates a MCSFormula given a name and a formula
	 * @param formulaName a String, the name of situation that this formula is based on
	 * @param formula a String, the formula expressed in text
	 */
	public MCSFormula(String formulaName, String formula)
	{
		final candle.kjr.trace.Function fe = unit.entry(entryOf.Public, "MCSFormula( String, String )");
		
		formula_name_ = formulaName;
		
		setFormula(formula);
		fe.exit();
	}
	
	/**
	 * Constructor, creates a MCSFormula given a name and a formula
	 * @param formulaName a String, the name of situation that this formula is based on
	 * @param formula a String, the formula expressed in text
	 * @param newRule a boolean to tell if it is a new rule
	 */
	public MCSFormula(String formulaName, String formula, boolean newRule) {
		this(formulaName, formula);
		this.newRule = newRule;
	}
	
			
	//------------------------
	/**
	 * Retrieves a list of Situations (names as strings) that this formula is the parent of.
	 * <b>Note:</b> Since this class is only used to pass information to the 
	 * candle.fw.pres.dialogs.TimeNSituationPanelMCS class
	 * to extract the on-screen display group and not to extract information out of each Rule, 
	 * we'll return empty lists for the "gatherEmbeds" methods and just get
	 * the required information from other methods to create the formula model.
	 * <p>
	 * We only need a temporary document object for display.
	 * </p>
	 * @return an empty Array
	 * @see #updateEmbeddedSitNames(Array)
 	 */
	@Override
	public Array getEmbeddedSitNames()
	{
		return new Array();
	}
	
	@Override
	public void updateEmbeddedSitNames( Array names ) {
	}
	
	/**
	 * Retrieves a list of group names for all attributes and predicates that are not correlated.
	 * This class always returns an empty list.
	 * @return an empty Array
 	 */
	@Override
	public Array getPredicateGroupNames()
	{
		return new Array();
	}
	
	/**
	 * Retrieves a list of group names for all attributes and predicates that matches the correlatedFlag boolean value
	 * This class always returns an empty list.
	 * @return an empty Array
 	 */
	@Override
	public Array getPredicateGroupNames(boolean correlatedFlag)
	{
		return new Array();
	}	

	//------------------------
	/**
	 * Returns the affinity mask for all the nodes.
	 * @return the agent Affinity mask
	 * @see candle.kjr.util.Affinity
	 */
    @Override
    public Affinity getAffinity()
    {
    	// The mask is looked up on first use and cached for the life of the instance.
    	if (ACT_AFF_STR == null) {
    		ACT_AFF_STR = AffinityHelper.getAffinityMask("AFF_ITM_ACT_AGENT");
    	}
    	return ACT_AFF_STR;
    }

    /**
     * Gets the rule action associated with this MCSFormula
     * @return a RuleAction object
     * @see RuleAction
     */
    public RuleAction getRuleAction() {
    	return rule_action_;
    }
    
    /**
     * Sets the rule action associated with this MCSFormula
     * @param action a RuleAction object
     * @see RuleAction
     */
    public void setRuleAction(RuleAction action) {
    	rule_action_ = action;
    }
    
    /**
     * Gets the parameters associated with the action
     * @return a RuleParameters object
     * @see RuleParameters
     */
    public RuleParameters getActionParameters() {
    	return action_parameters_;
    }
    
    /**
     * Sets the parameters associated with the action
     * @param action_parameters a RuleParameters object
     * @see RuleParameters
     */
    public void setActionParameters(RuleParameters action_parameters) {
    	action_parameters_ = action_parameters;
    }
       
    /**
     * Gets the parameters associated with the pattern
     * @return a RuleParameters object
     * @see RuleParameters
     */
    public RuleParameters getPatternParameters() {
    	return pattern_parameters_;
    }
    
    /**
     * Sets the parameters associated with the pattern
     * @param pattern_parameters a RuleParameters object
     * @see RuleParameters
     */
    public void setPatternParameters(RuleParameters pattern_parameters) {
    	pattern_parameters_ = pattern_parameters;
    }
    
    /**
     * Gets all the parameters associated with this MCSFormula
     * @return a RuleParamaters object
     * @see RuleParameters
     */
    public RuleParameters getAllParameters() {
    	// Pattern parameters go in first and action parameters second. A new container is built on
    	// every call.
    	RuleParameters all_params = new RuleParameters();
    	all_params.putAll(getPatternParameters());
    	all_params.putAll(getActionParameters());
    	return all_params;
    }
    
    /**
     * Gets the pattern associated with this MCSFormula
     * @return a Pattern object
     * @see Pattern
     */
    public Pattern getPattern() {
    	return pattern_;
    }
    
    /**
     * Sets the MCSRule's pattern to the pattern given
     * @param pattern a Pattern object
     * @see Pattern
     */
    public void setPattern(Pattern pattern) {
    	pattern_ = pattern;
    }
    
	/**
	 * Diagnostic routine, determines the total number of predicate in the graph.
	 * @return the number of predicates
	 */
	@Override
	public int uniquePredicateCount()
	{
		final candle.kjr.trace.Function fe = unit.entry(entryOf.Public, "uniquePredicateCount()");
		int numOfPredicate = 0;
		if ( parsedOK ) {
			numOfPredicate = graph_.nodeCount();
			if (numOfPredicate > 0 )
			{
				// The count is nonzero only after a successful checkFormula. setFormula(String)
				// clears parsedOK, and setFormula(PBasedGraph) leaves it as it was.
				numOfPredicate -= 3; // subtract IF node, TRUE and MCS
				if (eventCollector_ != null)
					numOfPredicate -= eventCollector_.size(); // subtract event nodes
			}
		}
		return fe.exitFunction(numOfPredicate);

	}
	
	/**
	 * Parses the text formula and puts the formula into a situation formula model.
	 * Not with a complete formula, since the MCS/Causality rule doesn't have the header.
	 * @return a boolean, true if the text can be parsed
	 */
	@Override
	public boolean checkFormula() {
		final Function fe = unit.entry(entryOf.Public, "checkFormula()");
		boolean success = true;
		
		// decode from the character just before the first "["
		int i = formula_.indexOf("[") - 1;
		
		// Decoding starts one character before the first "[", so the formula must have at least
		// one character ahead of that bracket. With no "[" the index is -2, and with "[" at
		// position 0 it is -1. In both cases substring throws, the Throwable is caught, and the
		// method returns false with parsedOK and the model left unchanged.
		try {
			formula_model_ = RuleDecoder.getInstance().decode(formula_.substring(i), false);
			setPattern(formula_model_.getPattern());
			parsedOK = true;
		} catch (Throwable t) {
			success = false;
			if (fe.isTracing(classOf.Error)) {
				fe.print(t, true);
			}
		}
	
		return success;
	}

	//------------------------
	// Always true for the MCSFormula.
	@Override
	public boolean hasUNTIL()
	{
		// This is always true, and setHasUNTIL does not change it.
		return true;
	}
	
	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return false
	 */
    @Override
    public boolean isCorrelated() {
        return false;
    }

	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return false
	 */
	@Override
	public boolean hasSituation() {
		return false;
	}

	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return false
	 */
	@Override
	public boolean hasMissing() {
		return false;
	}

	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return null
	 */
	@Override
	public Attribute getMissingAttribute() {
		return null;
	}

	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return false
	 */
	@Override
	public boolean hasPure() {
		return false;
	}

	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return the empty string
	 */
	@Override
	public String untilSIT() {
		return "";
	}
	
	/**
	 * This method is not appropriate for the MCSFormula.
	 * <p>
	 * @return the empty string
	 */
	@Override
	public String untilTTL() {
		return "";
	}

	/**
	 * <p>
	 * This method is not appropriate for the MCSFormula.
	 * </p>
	 * <p>
	 * @param hasUntil the value to set for the "UNTIL" property, true means the formula has this property set, false means it does not
	 */
	@Override
	public void setHasUNTIL(boolean hasUntil) {}

	/**
	 * <p>
	 * This method is not appropriate for the MCSFormula.
	 * </p>
	 * <p>
	 * @param untilSit the value to set for the "UNTIL" situation value
	 */
	@Override
	public void setUntilSIT(String untilSit) {}

	/**
	 * <p>
	 * This method is not appropriate for the MCSFormula.
	 * </p>
	 * <p>
	 * @param untilTtl the value to set for the "UNTIL" time
	 */
	@Override
	public void setUntilTTL(String untilTtl) {}

    /**
     * Compiles the text formula so that we can use graph representation of the formula.
     * In this class, the compile step actually checks for the formula and 
     * creates a graph every time this method is called, instead of using
     * the parser to store its data in member vairables.
     * @return true if a graph was created
     * @see #checkFormula
     */
	@Override
	public boolean compileFormula()
    {
    	final candle.kjr.trace.Function fe = unit.entry(entryOf.Public, "compileFormula()");
    	// A text that does not parse gives no graph.
    	if (!parsedOK && !checkFormula())
    		return fe.exitFunction(false);
    	
       	boolean success = false;
		// A null or empty formula leaves graph_ unchanged and returns false.
		if (formula_ != null && !formula_.equals("")) {
			graph_ = MCSFormulaUtility.getInstance().createGraphFromFormulaModel(formula_model_, formula_, this);
		    success = true;
		}
		fe.exitFunction(success);
		return success;
    }
	
	/**
	 * This builds the subgraph for one boolean block and returns the node the caller continues
	 * from. An AND block chains comparisons one after another. An OR block links each comparison
	 * from the same predecessor and joins them at one new type 5 node. Nested blocks recurse and
	 * continue from the node they return. An AND block with no comparisons returns null.
	 */
	private ExpressionGraphNode processBlockOperator(BooleanOperatorBlock operatorBlock, ExpressionGraphNode prevNode, PBasedGraph graph_) {
		ArrayList blockList = operatorBlock.getBlockList();
		ArrayList<ExpressionGraphNode> orNodes = new ArrayList<ExpressionGraphNode>();
		String boolOp;
		Object[] objs;
		ExpressionPredicate pred;
		ExpressionGraphNode prevGGNode, prevAGNode, andNode;
		prevGGNode = prevNode;
		
		Array ab = new Array();
		// eventCollector_ must be set before this is called; every predicate shares one group
		// Array built from it.
		objs = eventCollector_.toArray();
		for (int i = 0; i < objs.length; i++) {
			ab.add(objs[i]);
		}
		
		// keep address of last child af last thing in block
		ExpressionGraphNode lastBlockNode = null;
		
		andNode = new ExpressionGraphNode(5);								
		
		// Only the exact text "AND" selects AND; any other comparator is treated as OR.
		if (operatorBlock.getLogicalComparator().equals("AND"))
			boolOp = "AND";
		else 
			boolOp = "OR";

		for (int j = 0; j < blockList.size(); j++) {
			
			Object obj = blockList.get(j);
			if (obj instanceof AttributeValueComparison) {
				AttributeValueComparison avc = (AttributeValueComparison)obj;
				// The predicate name uses the upper-cased attribute name. The caption and SQL keep
				// the attribute's own case.
				pred = new ExpressionPredicate("VALUE", "GRB." + avc.getAttribute().getAttributeName().toUpperCase(), 
						avc.getOperator().getShorthand(), avc.getValue(), boolOp);
				pred.setCaptionName(avc.getAttribute().getAttributeName());
				pred.set_group(ab);
				pred.setIsCorrelated(false);
				pred.setQuick(false);
				pred.setSQL("#'GRB." + avc.getAttribute().getAttributeName() + "'");
				pred.setIsEnum(true);
							
				prevAGNode = new ExpressionGraphNode(1,  pred);
				
				// The AUX node is replaced in place by the first comparison, so it never stays in
				// the finished graph.
				if(prevGGNode.name().equals("AUX")){
					//	If the node is AUX (our dummy node) we want to overwrite this 
					//  and hook in the attribute	
					graph_.replace(prevGGNode, prevAGNode);
				    lastBlockNode = prevAGNode;
				    prevGGNode = prevAGNode;
				}else if (boolOp.endsWith("AND")) {						   
					  graph_.addEdge(prevGGNode, prevAGNode, ExpressionGraphNode.createLink());
					  lastBlockNode = prevAGNode;
					  prevGGNode = prevAGNode;
				} else { 
					lastBlockNode = andNode;
					orNodes.add(prevAGNode);
					graph_.addEdge(prevGGNode, prevAGNode, ExpressionGraphNode.createLink());
			     }
				
			}else{
				// If the object is not AttributeValueComparison, then it must be BooleanOperatorBlock
				BooleanOperatorBlock operBlock = (BooleanOperatorBlock) obj;
				prevGGNode = processBlockOperator(operBlock, prevGGNode, graph_);
			}						
		}
		
		if (boolOp.endsWith("OR")) {
		     for (int loop2 = 0; loop2 < orNodes.size(); loop2++) {
			  graph_.addEdge((ExpressionGraphNode)orNodes.get(loop2), andNode, ExpressionGraphNode.createLink());
		     }
		     prevGGNode = andNode;
        
		     return prevGGNode;
		}
		
     return lastBlockNode;
		
	}
	
	
	@Override
	public Array gatherEmbeds(String formstr) {
		// This returns null, not an empty Array, so callers must check for null.
		return null;
	}

	//------------------------
	@Override
	public String formula() {
		return formula(true);
	}
	
	/**
	 * <p>
	 * This method generates a formula expression that's suitable to be stored into a dictionary for MCS/Causality.
	 * </p>
	 * <p>
	 * If lopTerminator is <i>true</i>, it does NOT add the end of line terminator ";".
	 * </p>
	 * <p>
	 * @param lopTerminator 	if true, do not add the terminator
	 * @return the text formula for the model
	 */
	@Override
	public String formula(boolean lopTerminator)
	{
		final candle.kjr.trace.Function fe = unit.entry(entryOf.Public, "formula(lopTerminator)");
		StringBuffer buf = new StringBuffer();
		// The header goes in front of the encoded body. checkFormula later skips it by decoding
		// from just before the first "[".
		buf.append(getRuleHeader());
		// The model is rebuilt from the current graph before encoding, so graph edits appear in
		// the text.
		updateFormulaModel();
		try {
			buf.append(RuleEncoder.getInstance().encode(formula_model_, false));
		} catch (ModelNotCompleteException e) {
			if (fe.isTracing(classOf.Error)) {
				fe.print("Exception caught converting graph into a formula: " + e);
			}
			e.printStackTrace();
			// The previous text is kept when the model cannot be encoded.
			return fe.exitFunction(formula_);
		}
		
		if (! lopTerminator)
			buf.append(";");
		// The stored text includes the header and, when lopTerminator is false, the trailing ";".
		formula_ = buf.toString();
		
		return (String) fe.exitFunction(formula_);
	}

	/**
	 * This method rebuilds the formula model from the current graph.
	 */
	public void updateFormulaModel() {
		if (graph_ != null) {
			formula_model_ = MCSFormulaUtility.getInstance().createFormulaModelFromGraph(graph_, this);
		}
	}
	
	/**
	 * Calculates the percent full this formula is compared to the maximum formula width
	 */
	@Override
	public int getPctFull() {
		final Function fe = unit.entry(entryOf.Public, "getPctFull()");
		int pctfull = 0;
		int formulaSize = 0;
		if (formula_model_ != null) {
			// The header is counted in the size. The header is 36 characters, so a model size of
			// 474 gives 510 characters and 50 percent. Integer division rounds down: 1019
			// characters gives 99. Anything over 1020 reports 101, meaning over capacity.
			formulaSize = formula_model_.computeSize() + getRuleHeader().length();
			if (formulaSize > 1020)
				pctfull = 101;
			else
				pctfull = formulaSize * 100 / 1020;
		}
		if (fe.isTracing(classOf.Detail))
			fe.print("Current MCSFormula contains: " + formulaSize + " characters, MAX_PDT_WIDTH: " + 1020 + ", formula is: " + pctfull + " percent full.");
		fe.exitFunction(pctfull);
		return pctfull;
	}

	private String getRuleHeader() {
		StringBuffer buf = new StringBuffer();
		buf.append("*IF *MCSRULE KER_MCSRULE.");
		buf.append("Status");
		buf.append(" *EQ ");
		return buf.toString();
	}
	
	public boolean isNewRule() {
		return newRule;
	}
	
	public void setNewRule(boolean newRule) {
		this.newRule = newRule;
	}
	
	//------------------------
	@Override
	public PBasedGraph formulaGraph()
	{
		return graph_;
	}


	//------------------------
	/**
	 * Sets the text formula, a new instance of a PBasedGraph is created as well
	 */
	@Override
	public void setFormula(String uf)
	{
		// Resetting parsedOK makes the next compileFormula parse again. The fresh empty graph
		// drops any graph built from the previous text.
		formula_ = uf;
		parsedOK = false;
		graph_ =  new PBasedGraph();
    }
    

	//------------------------
	@Override
	public void setFormula(PBasedGraph graph)
	{
		graph_ = graph;
		updateFormulaModel(); // refresh
		try {
			// This text is encoded without the rule header, unlike formula(). If encoding fails,
			// the previous text is kept. If graph is null, the model is not refreshed.
			formula_ = RuleEncoder.getInstance().encode(formula_model_, false);
		} catch (ModelNotCompleteException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Does nothing in this class.
	 */
	@Override
	public void setEndNode(Threshold threshold) {
	}

//==============================


	//------------------------
	@Override
	public Array formLogicArray()
	{
		final candle.kjr.trace.Function fe = unit.entry (entryOf.Public, "formLogicArray()");
		Array logicArray = new Array();
		
		// An unparsed or empty formula produces no rows.
		if (uniquePredicateCount() > 0)	// this is an empty formula case?
		{
			PBasedGraph.Iterator iterator = new PBasedGraph.Iterator(graph_, MCS_NODE, 1, true);

			ExpressionGraphNode currentNode = null;
			ExpressionGraphNode nextExpressionNode = null;
			
			Array currentPredicates = new Array();
			
			boolean done = false;
			boolean gotNextNode = true;
			while (!done && iterator.hasMoreElements())
			{
				if (gotNextNode)
					currentNode = (ExpressionGraphNode) iterator.nextElement();
				switch( currentNode.type() )
				{
					case 0: // the IF node is not part of the formula
					case 6: // this is a marker node for UI purpose
					case 7: // event nodes
                    	break;
                    case 2:
            			// a new row of predicate in the logicArray.
    					if (iterator.hasMoreElements())
    						nextExpressionNode = (ExpressionGraphNode) iterator.nextElement();
    					else
    						nextExpressionNode = null;
    					
    					if(nextExpressionNode != null) // is this the end of node walk?
    					{
            				// Only the first parent of the next node is used. The row just
            				// finished is added to logicArray before currentPredicates is
            				// replaced. Both branches then assign a new Array, so a stored row is
            				// never changed later. For example, if the row was [A,B] and the next
            				// node's first parent is A, the next row starts as [A]. If A is not
            				// found, the whole row is copied.
            				ExpressionGraphNode tempNode = (ExpressionGraphNode) (graph_.parentNodes(nextExpressionNode).nextElement());
  							//	add this predicate into the logicArray first, before going to next path.
							logicArray.add(currentPredicates); 
    						// A first parent of type 6 means the next path starts directly at the
    						// MCS node, so the next row begins empty.
    						if(tempNode.type() != 6)
    						{
            					Array tmpArray = new Array();
                				int totalNumOfPredicates = currentPredicates.size();
            					for(int loop = 0; loop < totalNumOfPredicates; loop++)
        						{
       								Object currObject = currentPredicates.at(loop);
        							ExpressionGraphNode logicNode = (ExpressionGraphNode) currObject;
        							tmpArray.add(logicNode);
        							
        							if(logicNode.equals(tempNode))
        							{
    									//	we get to the common node, done!
        								break;
        							}
        						}// for loop 
            					currentPredicates = tmpArray;
    						}
    						else // if parentNode is the MCS node
    							currentPredicates = new Array();
       					
    						// already visited, go to next in loop to get the type.
    						currentNode = nextExpressionNode;
    						// The node already fetched from the iterator is kept for the next pass
    						// instead of being skipped. Setting gotNextNode to false stops the
    						// loop head from reading another element.
    						gotNextNode = false;
    					}
    					else // means no more parent node from (True)TRUE node
    					{
    						logicArray.add(currentPredicates); 
    						done = true;
    					}
                    	break;
   					default:
    					currentPredicates.add(currentNode);
    					gotNextNode = true;
    					
    					break;
				} // switch
			}// done set
		}
		// The result is sorted even when it is empty, for example when no parse has succeeded.
		Sorting.sort(logicArray, new LogicArrayLess());

		if ( fe.isTracing(classOf.Detail) )
			dumpLogicArray(logicArray,"Logic Array");
		return (Array) fe.exitFunction (logicArray);  // this is the final logic array showing the group of predicates with the data items
	}
	
	//------------------------
    private void dumpLogicArray(Array logicArray, String msg)
    {
        final candle.kjr.trace.Function  fe = unit.entry (entryOf.NoTrace, "dumpLogicArray()");
        
        fe.print("---------- start of " + msg + " ---------");
        
        ExpressionGraphNode node;
        StringBuffer sb;
        int rowsStart = 0;
        Enumeration rows;
        int footStart = logicArray.size();
        for(rowsStart = 0; rowsStart < footStart; rowsStart++)
        {
            // The update clause appends the node read in the body, so each element of a row is
            // printed once.
            for(rows = ((Array)logicArray.at(rowsStart)).elements(), sb = new StringBuffer("Row " + rowsStart + ": "); rows.hasMoreElements(); sb.append( "<" + node.name() + ">" + "   ") )
            {
                Object o = rows.nextElement();
                node = (ExpressionGraphNode)o;
            }

            fe.print(sb.toString());
        }

        fe.print("---------- End of " + msg + " ---------");
        fe.exit();
    }

    //------------------------
	// Build a graph which has IF -> event nodes -> MCS -> ....node... -> TRUE
	@Override
	public PBasedGraph formGraphFromLogicArray(Array logicArray)
	{
		final candle.kjr.trace.Function fe = unit.entry (entryOf.Public, "formGraphFromLogicArray(Array)");
		PBasedGraph graph = new PBasedGraph();

	    // Create the IF, True and MCS nodes of the formula
		if( logicArray != null )
		{
			graph.add(IF_NODE);
			graph.add(TRUE_NODE);
			graph.add(MCS_NODE);
			// Each event becomes a type 7 node between IF and MCS. Without a collector, IF links
			// straight to MCS. Elements of the collection are cast to String.
			if (eventCollector_ != null) {
				for (Iterator iterator = eventCollector_.iterator(); iterator.hasNext();) {
					
					String event = (String) iterator.next();
					ExpressionGraphNode enode = new ExpressionGraphNode(7);
					enode.setName(event);
					enode.setNames(event);
					graph.addEdge(IF_NODE, enode, ExpressionGraphNode.createLink());
					graph.addEdge(enode, MCS_NODE, ExpressionGraphNode.createLink());
				}
			} else
				graph.addEdge(IF_NODE, MCS_NODE, ExpressionGraphNode.createLink());
			// Add the graph for each row of the predicate into the graph

			for(Enumeration rowEnum = logicArray.elements(); rowEnum.hasMoreElements();)
			{
				Object o = rowEnum.nextElement();
				Array row = (Array) o;
				createPath(graph, row);
			}

			if ( fe.isTracing(classOf.Detail) )
				 graph.dumpModel("Graph constructed from LogicArray");
	
		} else {
				// A null logic array is rejected outright rather than producing an empty graph.
				throw new NullPointerException("logicArray parameter is null");
		}
		return 	(PBasedGraph) fe.exitFunction (graph);
	}
	
	//------------------------
	//	Establish the connection between all the nodes in a row
	private void createPath(PBasedGraph graph, Array logicLine)
	{
		final candle.kjr.trace.Function fe = unit.entry (entryOf.Public, "createPath(PBasedGraph,Array)");
		Enumeration abEnumeration = logicLine.elements();
		
		ExpressionGraphNode currentNode = null;
		ExpressionGraphNode previousNode = null;
		
		ExpressionGraphNode trueNode = TRUE_NODE;
		previousNode = MCS_NODE;
		
		boolean nodeAdded = false;
		while(abEnumeration.hasMoreElements())
		{
            Object abObject = abEnumeration.nextElement();
            currentNode = (ExpressionGraphNode) abObject;
            
	        // nodeAdded is never reset inside the loop. Once a node new to the graph appears in a
	        // row, it and every later node in that row are linked to their predecessor.
	        if (!graph.contains(currentNode))
	        	nodeAdded = true;
			// if the node isn't in the graph or it is in but doesn't have parent, we
			// need to connect it with parent node
		    if (nodeAdded || graph.parentNodeCount(currentNode) == 0 ) 
		    {
		         // Rows that share a prefix reach the same edges again. With checkExisting set, a
		         // second identical edge is not added.
		         addEdge(graph, previousNode, currentNode, false, true);
		    }
		    previousNode = currentNode;
		}
		// Add the True node to the end of each path
		if (currentNode != null) {
			// An empty row adds no edge to TRUE, because currentNode stays null.
			addEdge(graph, currentNode, trueNode, false, true);
		}

	    fe.exit();

	}


	//------------------------
	/**
	 * Adds an edge to to the graph object, an ExpressionGraphNode is created before hand linking, and within, the from and to node.
	 * @param graph a PBasedGraph to add the edge to
	 * @param from a ExpressionGraphNode with a source edge from this node
	 * @param to a ExpressionGraphNode with the target edge to this node
	 * @param useIds a boolean telling if we are using node IDs in tracing
	 * @param checkExisting boolean telling whether or not to check to see if the edge already exists between the 2 nodes.
	 * @see ExpressionGraphNode#createLink()
	 */
	private void addEdge(PBasedGraph graph, ExpressionGraphNode from, ExpressionGraphNode to, boolean useIds, boolean checkExisting)
	{
        final candle.kjr.trace.Function fe = unit.entry (entryOf.Public, "addEdge(PBasedGraph, ExpressionGraphNode,ExpressionGraphNode,boolean)");
        
        boolean edgeDuplicate = false;
        
        if (checkExisting) {
        	// The duplicate check runs only when both nodes are already in the graph. Nodes are
        	// matched by id(), not by object identity.
        	if (graph.contains(from) && graph.contains(to))
        	{
        		Enumeration parentNodes = graph.parentNodes(to);
        		String fromNodeId = from.id();
        		ExpressionGraphNode bnode = null;
        		while (parentNodes != null && parentNodes.hasMoreElements())
        		{
        			bnode = (ExpressionGraphNode) parentNodes.nextElement();
        			if (bnode.id().equals(fromNodeId))
        			{
        				edgeDuplicate = true;
        				break;
        			}
        		}
        	}
        }
        
        if (!edgeDuplicate)
        {
        	graph.addEdge(from, to, ExpressionGraphNode.createLink());
        	if ( fe.isTracing(classOf.Detail) )
        	{
        		if (useIds)
        			fe.print("------Added an edge from " + from.id() + " to " + to.id());
        		else
        			fe.print("------Added an edge from " + from + " to " + to);
        	}
        }
        else
        {
        	if ( fe.isTracing(classOf.Detail) )
        	{
        		if (useIds)
        			fe.print("------Edge already exists from " + from.id() + " to " + to.id() +", edge not added");
        		else
        			fe.print("------Edge already exists from " + from + " to " + to +", edge not added");
        	}
        }
        fe.exit(); 
	}

	//------------------------
	@Override
	public void cleanup() {
	}

	//------------------------
	/**
	 * This method always returns null because it is irrelevant to MCSRULE's.
	 */
	@Override
	public String lastParserError() {
		return null;
	}
	
	public Collection getEventCollector() {
		return eventCollector_;
	}
	
	/**
	 * The collection is kept by reference, not copied.
	 */
	public void setEventCollector(Collection collector) {
		eventCollector_ = collector;
	}
	
	public void removeEventCollector() {
		// This clears the collection the caller supplied, in place, so every holder of that
		// collection sees it emptied. It throws if no collector was set.
		eventCollector_.clear();
	}
	
	
} // class
