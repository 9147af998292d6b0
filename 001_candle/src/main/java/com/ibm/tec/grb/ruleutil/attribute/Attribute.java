package com.ibm.tec.grb.ruleutil.attribute;

import candle.kjr.JR_Globals;

/**
 * An event attribute named in a rule comparison. The type is one letter: s (string), i (integer),
 * f (float) or e (enumeration).
 */
public class Attribute {
	public static final String copyright = JR_Globals.IBMCopyright;
	private String attributeName;
	private String attributeType;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}
}
