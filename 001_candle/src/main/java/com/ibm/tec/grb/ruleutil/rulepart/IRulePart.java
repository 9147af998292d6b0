package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;


/**
 * Representation of a subset of a Rule. Intended for use as a concrete type
 * for the complex parts of a rule (pattern parts and boolean logic, for example)
 * that are derived by parsing. Simple types such as rule name and rule description
 * would typically not implement this interface.  
 * 
 */
public interface IRulePart {
	public final static String copyright = JR_Globals.IBMCopyright;
	
	public String getShorthandRepresentation();
	public String getJavaSnippet();
}
