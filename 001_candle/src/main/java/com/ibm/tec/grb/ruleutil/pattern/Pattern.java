package com.ibm.tec.grb.ruleutil.pattern;

import candle.kjr.JR_Globals;

import java.util.List;

/**
 * This class defines a pattern.
 */
public class Pattern {
	public static final String copyright = JR_Globals.IBMCopyright; 
	private String name = null;
	private String shorthand = null;
	private String javaSnippet = null;
	//List of required and optional parameters
	private List optionalParameters;
	private List requiredParameters;
	
	
	/**
	 * The parameter lists are kept as passed, not copied. PatternsXmlParser always passes lists,
	 * which may be empty.
	 */
	public Pattern(String name, String shorthand, String javaSnippet, List requiredParameters, List optionalParameters){
		this.name = name;
		this.shorthand = shorthand;
		this.javaSnippet = javaSnippet;	
		this.optionalParameters = optionalParameters;
		this.requiredParameters = requiredParameters;
	}

	public String getName() {
		return name;
	}

	public String getShorthand() {
		return shorthand;
	}

	public String getJavaSnippet() {
		return javaSnippet;		
	}

	/**
	 * The short form is the name alone. toString(true) adds the shorthand and the snippet.
	 */
	public String toString(){
		return toString(false);
	}
	
	/**
	 * Show a rough representation of the pattern.
	 * @param detail - if true outputs some detail
	 * @return the representation of the pattern
	 */
	public String toString(boolean detail){
		StringBuffer sb = new StringBuffer();
		if (detail){
			sb.append("Name: ");
			sb.append(this.name);
			sb.append(" Shorthand: ");
			sb.append(this.shorthand);
			sb.append("\nJavaSnippet: ");
			sb.append(this.javaSnippet);
		}else
			sb.append(this.name);
		return sb.toString();
	}

	public List getOptionalParameters() {
		return optionalParameters;
	}

	public List getRequiredParameters() {
		return requiredParameters;
	}
}
