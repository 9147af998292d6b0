/*
 * Wraps a BooleanOperatorBlock as the filter part of an event selector and renders its shorthand,
 * adding braces when the block's text is not already grouped. setBooleanOperatorBlock and
 * setPredicateBlock, and their two getters, all touch the same field, so either pair reads and
 * writes the one block.
 */
package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.ruleutil.operator.block.BooleanOperatorBlock;


/**
 * @see IRulePart
 */
public class FilteringPredicate implements IRulePart {
	public static final String copyright = JR_Globals.IBMCopyright;
	private BooleanOperatorBlock filterPredicate;
	static Unit unit = null;
	static {
		unit = new Unit("FilteringPredicate", "com.ibm.tec.grb.ruleutil.rulepart", "1.8");
	}

	public FilteringPredicate() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "FilteringPredicate()");
		
		filterPredicate = new BooleanOperatorBlock();
		
		function.exit();
	}
	
	/**
	 * Keeps the given block without copying it. A null block makes getShorthandRepresentation
	 * throw when it calls into the block.
	 */
	public FilteringPredicate(BooleanOperatorBlock filterPredicate) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "FilteringPredicate()");
		
		this.filterPredicate = filterPredicate;
		
		function.exit();
		
	}
	public void setBooleanOperatorBlock(BooleanOperatorBlock filterPredicate) {
		this.filterPredicate = filterPredicate;
	}
	public BooleanOperatorBlock getBooleanOperatorBlock() {
		return filterPredicate;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "getShorthandRepresentation()");
		
		String result = filterPredicate.getShorthandRepresentation();
		// Text starting with '{' or '(' counts as already grouped and is kept as is. Anything else
		// is wrapped, so "a" becomes "{a}" and an empty string becomes "{}".
		if(!result.startsWith("{") && !result.startsWith("(")) {
			result = "{"+result+"}";
		}		
		
		function.exitFunction(result);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}
	/**
	 * Gets the filterPredicate.
	 * @return filterPredicate
	 */
	public BooleanOperatorBlock getPredicateBlock() {
		return filterPredicate;
	}

	/**
	 * Sets the filterPredicate.
	 * @param filterPredicate The filterPredicate to set
	 */
	public void setPredicateBlock(BooleanOperatorBlock filterPredicate) {
		this.filterPredicate = filterPredicate;
	}

}
