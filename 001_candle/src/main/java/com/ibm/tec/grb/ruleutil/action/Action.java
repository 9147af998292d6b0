package com.ibm.tec.grb.ruleutil.action;

import candle.kjr.JR_Globals;

import java.util.List;

/**
 * One action a rule can take, as read from actions.xml: its name (a KfwBundle key), the shorthand
 * written into the rule, whether the event is always discarded, and its parameters (IParam).
 */
public class Action {
	public static final String copyright = JR_Globals.IBMCopyright;
	private String name;
	private String shorthand;
	private boolean requiresDiscard;
	private List requiredParameters;
	private List optionalParameters;

	public Action(String name, String shorthand, boolean requiresDiscard, List requiredParameters, List optionalParameters) {
		this.name = name;
		this.shorthand = shorthand;
		this.requiresDiscard = requiresDiscard;
		this.requiredParameters = requiredParameters;
		this.optionalParameters = optionalParameters;
	}

	public String getName() {
		return name;
	}

	public String getShorthand() {
		return shorthand;
	}

	public boolean requiresDiscard() {
		return requiresDiscard;
	}

	public List getRequiredParameters() {
		return requiredParameters;
	}

	public List getOptionalParameters() {
		return optionalParameters;
	}
}
