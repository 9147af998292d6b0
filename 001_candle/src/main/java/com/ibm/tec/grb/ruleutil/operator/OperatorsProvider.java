/*
 * Builds one shared provider on the first getInstance call. That provider reads the bundled
 * operators.xml through the shared OperatorsXmlParser, keeps the parsed operators as a list and
 * then indexes them by shorthand in a HashMap. The private constructor only loads the list, so
 * getInstance must call buildOperatorLookupTable straight after construction. Later lookups strip
 * a leading asterisk and then read the map.
 */
package com.ibm.tec.grb.ruleutil.operator;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OperatorsProvider {
	public static final String copyright = JR_Globals.IBMCopyright; 
    static Unit unit = null;

    static {
        unit = new Unit ("OperatorsProvider",
        		"com.ibm.tec.grb.ruleutil.operator", "1.4");
    }
	
	private HashMap operatorHashMap_;
	private static OperatorsProvider provider_;
	private List allOperators_;
	/**
	 * Opened once when the class loads and used by the single load in the constructor;
	 * OperatorsXmlParser.load closes it.
	 */
	private static InputStream OPERATORS_XML_FILE = com.ibm.tec.grb.ruleutil.operator.OperatorsProvider.class.getResourceAsStream("operators.xml");
	private static OperatorsXmlParser RESOURCE_UTIL = OperatorsXmlParser.getInstance();
	
	private OperatorsProvider(){
		Function f = unit.entry (entryOf.Public, "OperatorsProvider()");
		loadXMLDocument();
		f.exit();
	}

	private void buildOperatorLookupTable() {
		Function f = unit.entry (entryOf.Public, "buildOperatorLookupTable()");
		// A missing or empty list leaves the map null, so findOperatorFromShorthand then returns
		// null for every key instead of throwing.
		if (this.allOperators_ != null && this.allOperators_.size() > 0){
		        this.operatorHashMap_ = new HashMap();
		        Iterator i = this.allOperators_.iterator();
	            while(i.hasNext()) {
	            	Operator op = (Operator)i.next();
	            	// Operators sharing a shorthand overwrite one another, so the last one in the
	            	// XML is the one found.
	            	this.operatorHashMap_.put(op.getShorthand(), op);
	            }
	    } else {
            if (f.isTracing(classOf.Error))
	            f.print("An error occured building the operator table from XML.");	    	
	    }
		f.exit();
	}
	
	public Operator findOperatorFromShorthand(String shorthandKey){
		Function f = unit.entry (entryOf.Public, "findOperatorFromShorthand()");

		//Just in case we had the shorthand in the grammar already, ex *Equals instead of Equals...
		if (shorthandKey.indexOf("*") == 0)
			shorthandKey = shorthandKey.substring(1);

		// By here a key such as "*Equals" has become "Equals"; only a star at position 0 is
		// removed, so "Eq*" is looked up unchanged.
		Operator retVal = (this.operatorHashMap_ == null) ? null : (Operator)this.operatorHashMap_.get(shorthandKey);
		f.exitFunction(retVal);
		
		return retVal;
	}
	
	public static OperatorsProvider getInstance(){
		// Only the first call loads and indexes; later calls return the same instance without
		// reading the XML again.
		if (provider_ == null){
			provider_ = new OperatorsProvider();
			provider_.buildOperatorLookupTable();
		}
		
		return provider_;
	}
	
	public List getOperators(){
		return this.allOperators_;
	}
	
	private void loadXMLDocument() {
		Function f = unit.entry (entryOf.Public, "loadXMLDocument()");
		RESOURCE_UTIL.load(OPERATORS_XML_FILE);
		// The parser returns null when no document was loaded or no operator element exists;
		// swapping in an empty list means getOperators never returns null.
		allOperators_ = RESOURCE_UTIL.getOperators();
		if (allOperators_ == null)
		   allOperators_ = new LinkedList();
		f.exit();		
	}
}
