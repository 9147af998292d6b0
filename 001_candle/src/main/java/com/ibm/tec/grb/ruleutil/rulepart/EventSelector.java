/*
 * Pairs an EventCollector with a FilteringPredicate and renders them together as
 * "[types;predicate]". The no-argument constructor builds empty parts. The two-argument
 * constructor and the setters store the given objects by reference, so later changes to those
 * objects show up in the shorthand. Both parts are read again on every call, which means the
 * shorthand always reflects their current state.
 */
package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;


/**
 * @see IRulePart
 */
public class EventSelector implements IRulePart {
	public static final String copyright = JR_Globals.IBMCopyright;
	private FilteringPredicate predicate;
	private EventCollector eventCollector; 
	static Unit unit = null;
	static {
		unit = new Unit("EventSelector", "com.ibm.tec.grb.ruleutil.rulepart", "1.4");
	}

	public EventSelector() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "EventSelector()");
		predicate = new FilteringPredicate();
		eventCollector = new EventCollector();
		function.exit();
	}
	
	/**
	 * Stores both arguments as given. A null argument does not fail here, only later, when
	 * getShorthandRepresentation calls into it.
	 */
	public EventSelector(EventCollector ev, FilteringPredicate fp) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "EventSelector(EventCollector ev, FilteringPredicate fp)");
		eventCollector = ev;
		predicate = fp;
		function.exit();
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "String getShorthandRepresentation()");
		
		// The collector text comes first, then ';', then the predicate text. FilteringPredicate
		// has already wrapped that text in braces unless it starts with '{' or '('. For example,
		// types A and B with block text x give "[A,B;{x}]".
		StringBuffer result = new StringBuffer();
		result.append("[");
		result.append(eventCollector.getShorthandRepresentation());
		result.append(";");
		result.append(predicate.getShorthandRepresentation());
		result.append("]");
		
		function.exitFunction(result.toString());
		
		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}
	public EventCollector getEventCollector() {
		return eventCollector;
	}

	/**
	 * Sets the eventCollector.
	 * @param eventCollector The eventCollector to set
	 */
	public void setEventCollector(EventCollector eventCollector) {
		this.eventCollector = eventCollector;
	}
	public FilteringPredicate getPredicate() {
		return predicate;
	}

	/**
	 * Sets the predicate.
	 * @param predicate The predicate to set
	 */
	public void setPredicate(FilteringPredicate predicate) {
		this.predicate = predicate;
	}
}
