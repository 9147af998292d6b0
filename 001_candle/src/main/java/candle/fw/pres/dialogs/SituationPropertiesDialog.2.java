package candle.fw.pres.dialogs;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.MCSAttributeManager;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.SituationHelper;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;

public class SituationPropertiesDialog extends BasePropertiesDialog implements 
																		CollapseExpandEventListener,
																		PBasedModel.Listener,
                                                                        java.awt.event.WindowListener
{
    
	/**
	 * Shared tracer: each traced method opens an entry here and returns through exitFunction or
	 * exit on the same Function.
	 */
	static Unit unit;

    /** default for the NAV_CTX_UNKNOWN flag of wrapped tree nodes */
    private boolean standAlone = false;

    /**
     * Every message key used below must exist in this bundle, or getString throws
     * MissingResourceException.
     */
    private static final ResourceBundle msgBundle;

    /** class to hold the state associated with a situation name */    
    protected class SitInfo
    {
        public String  sitName = "";
        public String  sitDescription = "";
        public Object  sitAffinity = null;
        public boolean isCorrelated = false;
        public boolean isMCSRule = false;
        
        // supported states taken from an existing situation definition
        public Array   supportedStates = null;
                
        public SitInfo (String sitName, String sitDescription, Object sitAffinity, boolean isCorrelated)
        {
        	this(sitName, sitDescription, sitAffinity, isCorrelated, false);
        }
        
        /**
         * Null arguments leave the defaults ("" for the strings, null for affinity). Non-null
         * strings are copied.
         */
        public SitInfo (String sitName, String sitDescription, Object sitAffinity, boolean isCorrelated, boolean isMCSRule)
        {
            if (sitName != null)
                this.sitName = new String (sitName);
            if (sitDescription != null)
                this.sitDescription = new String (sitDescription);
            if (sitAffinity != null)
                this.sitAffinity = sitAffinity;
            this.isCorrelated = isCorrelated;
            this.isMCSRule = isMCSRule;
        }
        
        /**
         * After cleanup, sitName and sitDescription are null. supportedStates and the flags are
         * left unchanged.
         */
        public void cleanup()
        {
            // relase our references
            sitName = null;
            sitDescription = null;
            sitAffinity = null;
        }
    }
    
    /** used to store the desired scope of the search for an existing situation being referenced */ 
    private PBased actionTarget = null;

	/**
	 * to support getType() in Situation tree nodes
	 */
    public class SelectedTreeNode implements PBased, Typed, ObjectWrapper
    {
        PBasedTree tree;
        PBasedModel node;
        
        /**
         * t is required. n may be null, and the wrapper then stands for the whole tree: every
         * delegating method below goes to the node when present, else to the tree. NAV_CTX_UNKNOWN
         * is only added when absent, taking standAlone at construction time, so an existing value
         * is never overwritten.
         */
        public SelectedTreeNode (PBasedTree t, PBasedModel n)
        {
            if (t == null)
                throw new NullPointerException("Required  parameter 'tree' is null");
            tree = t;
            node = n;
            // NAV_CTX_UNKNOWN
            // ensure the neutral/unknown flag is set on the node in a neutral context
            if ( (node != null) && 
                (((Boolean)node.getProperty("NAV_CTX_UNKNOWN")) == null) 
                )
                node.putProperty("NAV_CTX_UNKNOWN", standAlone);
        }
        
        /**
         * Gets the type of the object being wrapped.
         */
        public String getType()
        {
            
			Function function = unit.entry(entryOf.Public, "getType()");
			
            String type = null;
            // Lookup order: no node gives the tree type, the root node gives the root type, and
            // any other node uses "-1021A" before "-1021".
            if (node == null)
                type = "kfw.SITUATION_TREE";
            else if (node.equals(tree.getRootNode()))
                type = "kfw.SITUATION_TREE_ROOT";
            else
            {
                // try the unknow context property
                type = (String)node.getProperty("-1021A");
                // if no value, try the default
                if (type == null)
                    type = (String)node.getProperty("-1021");
            }
            return (String)function.exitFunction(type);
        }
        
        /**
         * Gets the wrapped object.
         */
        public Object getObject()
        {
			Function function = unit.entry(entryOf.Public, "getObject()");
			
            // With no node the tree itself is returned, and the delegating methods cast it to
            // PBased.
            return (Object)function.exitFunction(node != null ? (Object)node : (Object)tree);
        }
        /**
         * Retrieves the properties entry for the specified id.
         * @args id  
         */
        public Object getProperty (String id)
        {
			Function function = unit.entry(entryOf.Public, "getProperty(String)");
			
            return (Object) function.exitFunction( ((PBased)getObject()).getProperty(id) );
        }

        /*
         * Retrieves the properties entry for the specified id.
         */
        public Object getProperty(String id, boolean propagate) 
        {
			// The propagate flag is ignored.
			return getProperty(id); 
        }
        
        /**
         * Returns the property entry from the <code>PropertyElement</code> with
         * the desired <code>nlsid</code> if it exists or if it doesn't exist, the
         * <code>def</code> is returned.
         * @args nlsid def  
         */
        public Object getProperty (String nlsid, Object def)
        {
			Function function = unit.entry(entryOf.Public, "getProperty(String,Object)");
			
            return (Object) function.exitFunction( ((PBased)getObject()).getProperty(nlsid, def) );
        }

        /*
         * Returns the property entry from the <code>PropertyElement</code> with
         * the desired <code>nlsid</code> if it exists or if it doesn't exist, the
         * <code>def</code> is returned.
         */
        public Object getProperty(String id, Object def, boolean propagate) 
        {
			// The propagate flag is ignored.
			return getProperty(id, def);
        }

        /**
         * Returns the <code>PropertyElement</code>.
         * @args id  
         */
        public PropertyElement getPropertyElement (String id)
        {
			Function function = unit.entry(entryOf.Public, "getPropertyElement(String)");
			
            return (PropertyElement)function.exitFunction( ((PBased)getObject()).getPropertyElement(id) );
        }
       
        /**
         * Returns the number of properties.
         */
        public int propertyCount()
        {
			Function function = unit.entry(entryOf.Public, "propertyCount()");
			
            return function.exitFunction( ((PBased)getObject()).propertyCount() );
        }
        
        /**
         * Returns true if the model contains a property identified by nlsid.
         * @args id  
         */
        public boolean containsProperty (String id)
        {
			Function function = unit.entry(entryOf.Public, "containsProperty(String)");
			
            return function.exitFunction( ((PBased)getObject()).containsProperty(id) );
        }
        
        /**
         * Returns an enumeration of property identifiers.
         */
        public java.util.Enumeration propertyNames()
        {
			Function function = unit.entry(entryOf.Public, "propertyNames()");
			
            return (Enumeration)function.exitFunction( ((PBased)getObject()).propertyNames() );
        }
        
        /**
         * Returns all <code>PropertyElement</code> objects of the model.
         */
        public java.util.Enumeration propertyElements()
        {
			Function function = unit.entry(entryOf.Public, "propertyElements()");
			
            return (Enumeration)function.exitFunction( ((PBased)getObject()).propertyElements() );
        }

        /**
         * Returns the propertytable.
         */
        public PBased getProperties()
        {
			Function function = unit.entry(entryOf.Public, "getProperties()");
			
            return (PBased)function.exitFunction( ((PBased)getObject()).getProperties() );
        }
        
        /**
         * Returns the overriding propertytable.
         */
        public PBased getOverridingProperties()
        {
			Function function = unit.entry(entryOf.Public, "getOverridingProperties()");
			
            return (PBased)function.exitFunction( ((PBased)getObject()).getOverridingProperties() );
        }
    }
    
    /**
     * determine the situation info for the specified situation name
     * @args name the desired situation name
     */
    public SitInfo checkSituationName (String name)
    {
        Function function = unit.entry(entryOf.Public, "checkSituationName(String)");
        return (SitInfo)function.exitFunction( checkSituationName(name, null) );
    }
    
    public SitInfo checkSituationName (String name, Object affinity)
    {
        return checkSituationName(name, affinity, null);
    }
    
    /**
     * determine the situationName for the specified name or affinity object.  validate uniqueness as per
     * scope and notify the user if the name is already in use by another definition.
     * @args name     the desired situation name, or null to derive it from the affinity
     *       affinity the selected object used to derive the situation name
     *       psm      the scope of the situation lookup
     */
    public SitInfo checkSituationName (String name, Object affinity, PBased psm)
    {
        boolean isNameOk = false;
		Function function = unit.entry(entryOf.Public, "checkSituationName(String)");
        
        SitInfo expectedInfo = null;
        String expectedName = null;

        // a scope other than the global root is replaced by the root of the situation tree
        if ( (psm != null) && !((String)psm.getProperty("-1021")).equals("ROOT") ) {
            // get the situation tree's model object
            SituationTree tree = (SituationTree)this.getNavigatorAdapter();
            // The scope is replaced only when tree, model and root all exist; otherwise the given
            // scope is kept. psm must have a "-1021" value, or the test above throws.
            if (tree != null) {
                PBasedTree model = (PBasedTree) tree.getModel();
                if (model != null) {
                    Object root = model.getRootNode();
                    if (root != null)
                        psm = (PBased) root;
                }
            }
        }
        
        // cache the desired scope of situation lookup
        actionTarget = psm; 

        // if the name is provided, see if we can use it
        if (name != null) {
            expectedName = name;                    
            // A supplied name gets an empty description, an empty-string affinity and no
            // correlation.
            expectedInfo = new SitInfo(name, "", "", false);
        }
        
        if (expectedInfo == null)
        {
            // check against affinity based naming
            expectedInfo = getSitName(affinity, psm);
            if (expectedInfo != null)
                expectedName = expectedInfo.sitName;
        }
        
        if (expectedName != null)
        {
            // The loop ends when a name is accepted (isNameOk) or the prompt is cancelled
            // (expectedName null). Each pass normalizes the name, e.g. "  high cpu " becomes
            // "high_cpu".
            while (!isNameOk && (expectedName != null))
            {
                // keep going until the user hits cancel or chooses a non existing name
            
                // kill spaces
                expectedName = expectedName.trim().replace(' ', '_');
        
                if (expectedName.length() > 0)
                {
                    // see if this situation name is already in use
                    PBasedModel sitDef = SituationHelper.GetSituationDefinition (expectedName, psm);
                    if (sitDef != null)
                    {
                        // situation of name already exists....
                        if (sitDef.getProperty("-1021").equals("kfw.PropGrp")) {
                        
                            isNameOk = true;
                            
                            // Get the supported states.
                            Array supportedStates = (Array)sitDef.getProperty("-17040");
                            if (supportedStates != null)
                                expectedInfo.supportedStates = supportedStates;
                            continue;
                            
                        }
                        else {
                            
                            // the name is already used by a definition of another type
                            String dupName = FixMessageFormat.format(msgBundle.getString("SITDUPNAME_TEXT"),
                                                                    new String [] {expectedName});
    
                            JOptionPane.showMessageDialog(this.getWindow(),
                                                           dupName,
                                                           ResString.getString("SITNEWTITLE"),
                                                           JOptionPane.ERROR_MESSAGE);
                            
                            // let the user try again. if they cancel, send back null so the 
                            // caller can decide how to proceed.
                            expectedInfo = getSitName(null);
                            if (expectedInfo != null) {
                                expectedName = expectedInfo.sitName;
                            }
                            else
                                expectedName = null;
                        }
                    }
                    else {
                        isNameOk = true;
                        continue;
                    }
                }
            }
        }
        // A rejected or cancelled name returns null, and the partly built info is cleared.
        if (!isNameOk && (expectedInfo != null)) {
            expectedInfo.cleanup();
            expectedInfo = null;
        }
        
        return (SitInfo)function.exitFunction( expectedInfo );
    }

    public void selectSituation (final PBasedModel selected, 
    							 final boolean modifyAllowed,
								 final boolean actionModifyAllowed,
                                 final boolean newSituation)
    {
		Function function = unit.entry(entryOf.Public, "selectSituation(...)");

        // establish progress mode 
        Thread t = new Thread()
        {
            public void run()
            {
                bg_selectSituation (selected, modifyAllowed, actionModifyAllowed, newSituation);
            }
        };

        // The pane is marked busy before the thread starts, and this method returns without
        // waiting for the background work.
        UIFeedbackMgr.setForegroundBusy(this.getClientPane(), true, true, true);
        t.start();
		function.exit();
    }
    
    /**
     * Checks the MCS rule on selected against the current event classes and removes predicates
     * that no longer resolve. The rebuilt formula is written back under "-17007b" and "-17007a",
     * and "-17037" is set. Returns null when valid, otherwise the accumulated message text. A null
     * model, formula or event collector yields the MCS_RULE_VALIDITY text without any change.
     */
    private String checkMCSRuleValidity(PBasedModel selected) throws FailedOperationException {
    	
    	Function function = unit.entry(entryOf.Public, "checkMCSRuleValidity(PBasedModel)");
    	
    	String err = "";
    	if(selected == null){
    		return (String)function.exitFunction( err + msgBundle.getString("MCS_RULE_VALIDITY"));
    	}
    	
		MCSFormula formula = (MCSFormula)selected.getProperty("-17007b", null);
		
		if(formula == null){
			return (String)function.exitFunction( err + msgBundle.getString("MCS_RULE_VALIDITY"));
		}
		
		boolean invalidFormula = false;
		boolean attrEnumErr = false;
		boolean noEventClasses = false;

		if(formula.getEventCollector() != null){
			Iterator it2 = formula.getEventCollector().iterator();
			Array eventClasses = new Array();
			while(it2.hasNext()){
				eventClasses.add(it2.next());
			}
			
			Array correctedEventClasses = MCSAttributeManager.validateGroups(eventClasses);
			// If no class survives validation, the collector is emptied. noEventClasses then skips
			// both predicate scans and drops every node in the rebuild, leaving only empty
			// clauses.
			if(correctedEventClasses == null || correctedEventClasses.size() == 0){
				String errMsg = msgBundle.getString("MCS_NO_EVENT_CLASSES_FOUND_VALIDITY");
				err += errMsg;
				formula.setEventCollector(new LinkedList());
				noEventClasses = true;
			}
			
			if(!noEventClasses && correctedEventClasses.size() != eventClasses.size()){
				invalidFormula = true;
				String errMsg = msgBundle.getString("MCS_EVENT_CLASS_NOT_FOUND_VALIDITY");
				err += errMsg;
				
				// "found" stays true when the class is absent from the corrected list, so only the
				// removed classes are listed, one per line.
				for(int i=0; i<eventClasses.size(); i++){
					boolean found = true;
					for(int j=0; j<correctedEventClasses.size(); j++){
						if((((String)eventClasses.at(i)).equals(((String)correctedEventClasses.at(j))))){
							found = false;
						}
					}
					if(found){
						err += ((String)eventClasses.at(i)) + "\n";
					}
				}
				
				LinkedList correctedList = new LinkedList();
				for(int l=0; l<correctedEventClasses.size(); l++){
					correctedList.add(correctedEventClasses.at(l));
				}
				formula.setEventCollector(correctedList);
				
			}
			
				Array intersectionAttributes = MCSAttributeManager.getIntersectionAttributesForGroups(correctedEventClasses);
				Array logicalArray = formula.formLogicArray();
				
				Enumeration enum1 = logicalArray.elements();
				LinkedList notFoundNodes = new LinkedList();
				LinkedList typeNotFoundNodes = new LinkedList();
				
				String enumError = msgBundle.getString("MCS_ATTR_ENUM_VAL_VALIDITY");
				
				while(!noEventClasses && enum1.hasMoreElements()){
					Array nextArray = (Array)enum1.nextElement();
					Enumeration enum2 = nextArray.elements();
					while(enum2.hasMoreElements()){
						ExpressionGraphNode eToken = (ExpressionGraphNode)enum2.nextElement();
						ExpressionPredicate predicate = (ExpressionPredicate)eToken.target();
						
						boolean p1Found = false;
						String id = predicate.id();
						// A predicate counts as known if its id contains any intersection
						// attribute name as a substring, e.g. "GRB.cpu" contains "cpu".
						for(int i=0; i<intersectionAttributes.size() && !p1Found; i++){
							Attribute a = ((Attribute)intersectionAttributes.at(i));
							String newName = (String)a.getProperty("-1022");						
							if(id.indexOf(newName) >= 0){
								p1Found = true;
							}
						}
						if(p1Found){
							String errCode = checkMCSAttrType(predicate, intersectionAttributes, formula);
							if(errCode == null){
								boolean inList = false;
								// Entries are kept unique by predicate id, so an attribute used in
								// several clauses is reported once.
								for(int i=0; i<typeNotFoundNodes.size() && !inList; i++){
									ExpressionGraphNode node = (ExpressionGraphNode)typeNotFoundNodes.get(i);
									ExpressionPredicate ps = (ExpressionPredicate)node.target();
									String nodeId = ps.id();
									if(id.equals(nodeId)){
										inList = true;
									}
								}
								if(!inList){
									typeNotFoundNodes.add(eToken);
								}
							}
							else{
								if(errCode.equals("e")){
									String eError = checkMCSAttrEnum(predicate, intersectionAttributes);
									if(eError != null && eError.length() > 0){
										enumError += eError;
										attrEnumErr = true;
									}
								}
							}
							
						}
						else{
							boolean inList = false;
							for(int i=0; i<notFoundNodes.size() && !inList; i++){
								ExpressionGraphNode node = (ExpressionGraphNode)notFoundNodes.get(i);
								ExpressionPredicate ps = (ExpressionPredicate)node.target();
								String nodeId = ps.id();
								if(id.equals(nodeId)){
									inList = true;
								}
							}
							if(!inList){
								notFoundNodes.add(eToken);
							}
						}
					}
				}
				
				
				// This second pass uses the same matching. It can only add ids not already in
				// typeNotFoundNodes, and the result of its enum check is not collected.
				Enumeration enum3 = logicalArray.elements();
				while(!noEventClasses && enum3.hasMoreElements()){
					Array nextArray2 = (Array)enum3.nextElement();
					Enumeration enum4 = nextArray2.elements();
					while(enum4.hasMoreElements()){
						ExpressionGraphNode eToken2 = (ExpressionGraphNode)enum4.nextElement();
						ExpressionPredicate predicate = (ExpressionPredicate)eToken2.target();
						
						// check to see if origional name is valid
						
						boolean p2Found = false;
						for(int j=0; j<intersectionAttributes.size() && !p2Found; j++){
							Attribute a = ((Attribute)intersectionAttributes.at(j));
							String newName = predicate.id();
							if(newName.indexOf((String)a.getProperty("-1022")) >= 0){
								p2Found = true;
							}
						}
						
						if(p2Found){
							String errCode = checkMCSAttrType(predicate, intersectionAttributes, formula);
							if(errCode != null){
								if(errCode.equals("e")){
									checkMCSAttrEnum(predicate, intersectionAttributes);
								}
							}
							else{
								boolean inList = true;
								for(int i=0; i<typeNotFoundNodes.size() && inList; i++){
									ExpressionGraphNode node = (ExpressionGraphNode)typeNotFoundNodes.get(i);
									ExpressionPredicate ps = (ExpressionPredicate)node.target();
									if(predicate.id().equals(ps.id())){
										inList = false;
									}
								}
								if(inList){
									boolean inList2 = false;
									for(int i=0; i<typeNotFoundNodes.size() && !inList2; i++){
										ExpressionGraphNode node = (ExpressionGraphNode)typeNotFoundNodes.get(i);
										ExpressionPredicate ps = (ExpressionPredicate)node.target();
										String nodeId = ps.id();
										if(predicate.id().equals(nodeId)){
											inList2 = true;
										}
									}
									if(!inList2){
										typeNotFoundNodes.add(eToken2);
									}
								}
							}
						}
					}
				}

				
				if(typeNotFoundNodes.size() > 0){
					String tmpErr1 = msgBundle.getString("MCS_ATTR_TYPE_NOT_FOUND_VALIDITY");
					err+= tmpErr1;
					
					for(int i=0; i<typeNotFoundNodes.size(); i++){
						ExpressionGraphNode current = (ExpressionGraphNode)typeNotFoundNodes.get(i);
						ExpressionPredicate currentPred = (ExpressionPredicate)current.target();
						// Ids are expected to start with "GRB.", and the first four characters are
						// cut off for display, so "GRB.cpu" is listed as cpu. An id shorter than
						// four characters throws here.
						String attrName = currentPred.id().substring("GRB.".length(), currentPred.id().length());
						err += attrName + "\n";	
					}
				}
				
				if(notFoundNodes.size() > 0){
					String tmpErr1 = msgBundle.getString("MCS_ATTR_NOT_FOUND_VALIDITY");
					String tmpErr2 = msgBundle.getString("MCS_ATTR_NOT_FOUND_CLASSES_VALIDITY");
					// When event classes were dropped, the message that refers to the removed
					// classes is used instead.
					if(!invalidFormula){
						err += tmpErr1;
					} else{
						err += tmpErr2;
					}
					for(int i=0; i<notFoundNodes.size(); i++){
						ExpressionGraphNode current = (ExpressionGraphNode)notFoundNodes.get(i);
						ExpressionPredicate currentPred = (ExpressionPredicate)current.target();
						String attrName = currentPred.id().substring("GRB.".length(), currentPred.id().length());
						err += attrName + "\n";	
					}
				}
				
				// Removal goes by predicate id, so every node sharing an id with a listed node is
				// dropped from every clause.
				LinkedList removeList = new LinkedList();
				removeList.addAll(typeNotFoundNodes);
				removeList.addAll(notFoundNodes);
							
				if(attrEnumErr){
					err += enumError + "\n";
				}
				
				// rebuild the formula without the invalid predicates
				Array currentFourmula = new Array();
				Array nodeArray = formula.formLogicArray();
				Array tArray;
				for(int j=0; j<nodeArray.size(); j++){
					Array lArray = (Array)nodeArray.at(j);
					// Null clauses are skipped. Clauses emptied by removal are still kept as empty
					// arrays.
					if(lArray == null){
						continue;
					}
					
					tArray = new Array();
					
					for(int k=0; k<lArray.size(); k++){
						ExpressionGraphNode node = (ExpressionGraphNode)lArray.at(k);
						ExpressionPredicate pred1 = (ExpressionPredicate)node.target();
						
						boolean allow = true;
						for(int r=0; r<removeList.size() && allow; r++){
							ExpressionGraphNode node2 = (ExpressionGraphNode)removeList.get(r);
							ExpressionPredicate pred2 = (ExpressionPredicate)node2.target();
							if(pred1.id().equals(pred2.id())){
								allow = false;
							}
						}
						if(allow &&!noEventClasses){
							tArray.add(node);
						}
		
					}
					
					currentFourmula.add(tArray);
					tArray = null;
					
				}
								
				// The formula is written back even when nothing was removed, so valid rules are
				// re-serialized too.
				formula.setFormula(formula.formGraphFromLogicArray(currentFourmula));
				selected.putProperty("-17007b", formula);
				selected.putProperty("-17007a", formula.formula());
				
				// "-17037" true marks the rule as invalid. false clears a previous mark.
				if(notFoundNodes.size() > 0 || invalidFormula || attrEnumErr || typeNotFoundNodes.size() > 0 || noEventClasses){
					selected.putProperty("-17037", true);
					return (String)function.exitFunction( err );	
				} else{
					selected.putProperty("-17037", false);
					return (String)function.exitFunction( null );
				}
		}
		
		return (String)function.exitFunction( err + msgBundle.getString("MCS_RULE_VALIDITY") );		
    }
    
    /**
     * Returns the type character when the predicate's attribute and its type in the formula string
     * agree, otherwise null.
     */
    private String checkMCSAttrType(ExpressionPredicate pred, Array intersectionAttributes, MCSFormula formula){
    	Function function = unit.entry(entryOf.Public, "checkMCSAttrType(...)");
    	
		Attribute attribute = null;
		String attributeName = null;
		// Matching here is exact after dropping one leading "GRB.", while the caller's presence
		// test is a substring match. An id that only contains an attribute name therefore ends up
		// with attribute null and returns null.
		for(int k=0; k<intersectionAttributes.size() && attribute == null; k++){
			Attribute a = (Attribute)intersectionAttributes.at(k);
			attributeName = (String)a.getProperty("-1022", "");
			
			String name = pred.id();
			if (name.startsWith("GRB.")){
				name = pred.id().substring("GRB.".length());
			}

			if(name.equals(attributeName)){
				attribute = a;
			}
		}
    	
    	if(attribute == null){
    		return null;	
    	}
    	    	
		// The matched attribute must carry a Long under "-16005", or this unboxing throws.
		long k = (((Long)attribute.getProperty("-16005")).longValue());
		String formulaString = formula.formula();
		int indx;
		
		// Formulas of two characters or fewer carry no type character and yield null, which the
		// caller counts as a type error.
		if(formulaString == null || formulaString.length() <= 2){
			return (String)function.exitFunction( null );	
		}
		
		// the type character precedes ":<attribute name> " in the formula string
		indx = formulaString.indexOf(":" + attributeName + " ") - 1;
		
		if(indx == -2 || indx >= formulaString.length()){
			if (function.isTracing(classOf.Error))
				function.print("GRB Parsing Error: An attribute was not found in the Formula string.  This should never happen.");
			return null;	
		}
		
		// Example: for the formula "i:cpu 5" and attribute "cpu", indexOf(":cpu ") is 1, so indx
		// is 0 and the type character is "i". When the marker is absent, indexOf gives -1 and indx
		// becomes -2.
		String typeChar = formulaString.substring(indx, indx+1);
		// Each type character must agree with the attribute's "-16005" code: "i" with 2, "f" with
		// 16, "s" with 4. Any disagreement, or any other character, returns null, which the caller
		// records as a type error.
		if(typeChar.equals("i")){
			if(k != 2){
					return (String)function.exitFunction( null );
			} else{
				return (String)function.exitFunction( "i" );	
			}
		} else if(typeChar.equals("f")){
			if(k != 16){
					return (String)function.exitFunction( null );
			} else{
				return (String)function.exitFunction( "f" );	
			}
		} else if(typeChar.equals("s")){
			if(k != 4){
					return (String)function.exitFunction( null );
			} else{
				return (String)function.exitFunction( "s" );	
			}
		} else  if(typeChar.equals("e")){
			// "e" also requires the attribute to carry "-16015". The caller then runs the enum
			// value check on the predicate.
			if(attribute.getProperty("-16015", null) == null){
				return (String)function.exitFunction( null );
			}
			return (String)function.exitFunction( "e" );	
		}
		
		return (String)function.exitFunction( null );	
		
	}
}
