/*
 * Groups rule parts under one logical comparator, keeping comparisons and nested blocks in
 * insertion order in blockList. getShorthandRepresentation walks that list recursively and wraps
 * the children's shorthand in brackets chosen by the comparator: braces for "AND", parentheses for
 * anything else. The no-argument constructor leaves the brackets null, so setLogicalComparator
 * must run before rendering.
 */
package com.ibm.tec.grb.ruleutil.operator.block;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.ruleutil.rulepart.AttributeValueComparison;
import com.ibm.tec.grb.ruleutil.rulepart.IRulePart;

import java.util.ArrayList;

public class BooleanOperatorBlock implements IRulePart{
	public static final String copyright = JR_Globals.IBMCopyright; 
    static Unit unit = null;

    static {
        unit = new Unit ("BooleanOperatorBlock",
        		"com.ibm.tec.grb.ruleutil.operator.block", "1.4");
    }

	/**
	 * Holds only the most recently added comparison; the full ordered contents live in blockList.
	 */
	private AttributeValueComparison aVC;	
    
	private String logicalComparatorOpen;
	private String logicalComparatorClose;
	private String logicalComparator;
	/**
	 * Holds only the most recently added nested block; blockList keeps them all.
	 */
	private BooleanOperatorBlock block;

	private ArrayList blockList = new ArrayList();
		
	public BooleanOperatorBlock(String logicalComparator){
		this();
    	Function f = unit.entry (entryOf.Public, "BooleanOperatorBlock()");
		
		setLogicalComparator(logicalComparator);
		
		f.exit();
	}
	
	public BooleanOperatorBlock(){
	}
	
	public void addComparison(AttributeValueComparison aVC){
    	Function f = unit.entry (entryOf.Public, "addComparison()");
		this.aVC = aVC;
		blockList.add(this.aVC);		
		f.exit();
	}
	
	public void addBlock(BooleanOperatorBlock block){
    	Function f = unit.entry (entryOf.Public, "addBlock()");		
		this.block = block;
		blockList.add(this.block);
		f.exit();
	}
	
	public String getLogicalComparator(){
		return this.logicalComparator;
	}
	
	public String getShorthandRepresentation(){
    	Function f = unit.entry (entryOf.Public, "getShorthandRepresentation()");
		StringBuffer sb = new StringBuffer();
		AttributeValueComparison aVC = null;
		BooleanOperatorBlock b = null;
		
		// For example, an OR block holding comparisons rendered "a" and "b" plus an AND block
		// holding "c" gives "(a,b,{c})". A block with no children gives just the bracket pair,
		// such as "{}".
		sb.append(logicalComparatorOpen);
		
		for(int i=0; i < blockList.size();i++){
			Object o = blockList.get(i);
			if (o instanceof AttributeValueComparison){
				aVC = (AttributeValueComparison)o;
				sb.append(aVC.getShorthandRepresentation());
			}else{
				// Any entry that is not a comparison is cast to a block, so blockList may hold
				// only these two types.
				b = (BooleanOperatorBlock)o;
				sb.append(b.getShorthandRepresentation());
			}
			
			// A comma goes between children but not after the last one.
			if (i != blockList.size()-1)
				sb.append(",");
		}
		
		sb.append(logicalComparatorClose);
		
		f.exitFunction(sb.toString());
		
		return sb.toString();
	}	
	
	public String getJavaSnippet(){
		//Do nothing (as BooleanOperatorBlocks aren't rendered in java snippet form)
		return null;
	}
	
	
	public void setLogicalComparator(String logicalComparator){
    	Function f = unit.entry (entryOf.Public, "setLogicalComparator()");		
		
		this.logicalComparator = logicalComparator;
		
		// The match is case-sensitive, so "and" gets parentheses just like "OR".
		if (logicalComparator.equals("AND")){
			logicalComparatorOpen = "{";
			logicalComparatorClose = "}";
		}else{
			logicalComparatorOpen = "(";
			logicalComparatorClose = ")";			
		}
		
		f.exit();
	}
	
	public ArrayList getBlockList() {
		return blockList;
	}

	/**
	 * The given list replaces the current one by reference, so later adds and rendering act on the
	 * caller's list.
	 */
	public void setBlockList(ArrayList blockList) {
		this.blockList = blockList;
	}

}
