/*
 * Collects event type names in order and renders them as a comma-separated shorthand such as
 * "A,B,C". Names come from the comma-separated constructor string, from addEventType or from
 * setEventTypes, and all of them share the one classTypes list. getEventTypes returns that list
 * itself, so a caller's changes to it show up in the shorthand.
 */
package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;


/**
 * @see IRulePart
 */
public class EventCollector implements IRulePart {
	public static final String copyright = JR_Globals.IBMCopyright;
	private ArrayList classTypes;
	static Unit unit = null;
	static {
		unit = new Unit("EventCollector", "com.ibm.tec.grb.ruleutil.rulepart", "1.5");
	}
	
	public EventCollector() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "EventCollector()");
		classTypes = new ArrayList();
		
		function.exit();
	}
	
	public EventCollector(String eventTypes) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "EventCollector()");
		classTypes = new ArrayList();
		
		// StringTokenizer skips empty tokens, so "A,,B" gives two types. Spaces are kept, so "A,
		// B" stores " B". A null string throws NullPointerException.
		StringTokenizer st = new StringTokenizer(eventTypes,",");
		while(st.hasMoreElements()) {
			addEventType(st.nextToken());
		}
		
		function.exit();
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "getShorthandRepresentation()");
		
		StringBuffer result = new StringBuffer();
		for(int i=0;i<classTypes.size();i++) {
			result.append(classTypes.get(i));
			// The separator goes only between entries: an empty list renders as "" and a single
			// entry has no comma.
			if(i!=classTypes.size()-1) {
				result.append(",");
			}
		}
		
		function.exitFunction(result.toString());
		
		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}
	
	public void addEventType(String eventType) {
		classTypes.add(eventType);
		
	}
	/**
	 * Copies the collection, so later changes to the caller's collection do not affect this one.
	 * Null resets to an empty list.
	 */
	public void setEventTypes(Collection types) {
		if(types == null) {
			classTypes = new ArrayList();
		} else {
			classTypes = new ArrayList(types);
		}
	}
	public ArrayList getEventTypes() {
		return classTypes;
	}
}
