package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;

/**
 * The RuleAction represents the text that appears on the
 * rule Action tab.
 * 
 */
public class RuleAction implements IRulePart {
	public final static String copyright = JR_Globals.IBMCopyright;
	private String theAction;
	
	public RuleAction() {
		theAction = "";
	}
	
	/**
	 * A null action is kept, and both methods then return null.
	 */
	public RuleAction (String action) {
		theAction = action;
	}

	public static void main(String[] args) {

	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		// Shorthand and Java snippet are the same unchanged action text.
		return this.theAction;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return this.theAction;
	}

}
