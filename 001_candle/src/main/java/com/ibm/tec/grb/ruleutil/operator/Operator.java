/*
 * Holds one operator definition as four strings: name, shorthand, type and Java snippet. The XML
 * parser builds instances and the provider indexes them by shorthand.
 */
package com.ibm.tec.grb.ruleutil.operator;

import candle.kjr.JR_Globals;

public class Operator {
	public static final String copyright = JR_Globals.IBMCopyright; 

	private String name = null;
	private String shorthand = null;
	private String type = null;
	private String javaSnippet = null;
	
	public Operator(String name, String shorthand, String type, 
						String javaSnippet){
		this.name = name;
		this.shorthand = shorthand;
		this.type = type;
		this.javaSnippet = javaSnippet;
	}

	public String getJavaSnippet() {
		return javaSnippet;
	}

	public String getName() {
		return name;
	}

	public String getShorthand() {
		return shorthand;
	}

	public String getType() {
		return type;
	}


	public void setJavaSnippet(String javaSnippet) {
		this.javaSnippet = javaSnippet;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShorthand(String shorthand) {
		this.shorthand = shorthand;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Name, shorthand and type go on the first line and the snippet on a second; a null field
	 * prints as "null" through string concatenation.
	 */
	public String toString(){
		String retVal = "Name: " + name + " Shorthand: " + shorthand;
		retVal += " Type: " + type;
		retVal += "\nJavaSnippet: " + javaSnippet;
		return retVal;
	}
}
