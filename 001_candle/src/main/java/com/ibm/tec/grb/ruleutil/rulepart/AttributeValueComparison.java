package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.ruleutil.attribute.Attribute;
import com.ibm.tec.grb.ruleutil.operator.Operator;
import com.ibm.tec.grb.ruleutil.operator.OperatorsProvider;

import java.text.DecimalFormat;

/**
 * Comparison of an attribute against a value using an operator, optionally
 * wrapped in a functor.
 * 
 */
public class AttributeValueComparison implements IRulePart {

	public static final String copyright = JR_Globals.IBMCopyright;
	private Attribute attribute;
	private Operator operator;
	private String value;
	private String functor = null;
	static Unit unit = null;
	static {
		unit = new Unit("AttributeValueComparison", "com.ibm.tec.grb.ruleutil.rulepart", "1.13");
	}
	/**
	 * Constructor AttributeValueComparison
	 * @param attribute
	 * @param operator
	 * @param value
	 */
	public AttributeValueComparison(Attribute attribute, Operator operator, String value) {
		// The trace entry must be paired with exit() on every return path.
		Object x = null;
		Function function = unit.entry(entryOf.Public, "AttributeValueComparison()");
		
		setAttribute(attribute);
		setOperator(operator);
		setValue(value);
		// The validity result is discarded, so an invalid comparison is still constructed without
		// error. Attribute, operator and value must be non-null here.
		isValidaComparison();
		
		function.exit();
	}
	/**
	 * Alternate Constructor AttributeValueComparison
	 * 
	 */
	public AttributeValueComparison(String functor, Attribute attribute, Operator operator, String value) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "AttributeValueComparison()");
		
		setFunctor(functor);
		setAttribute(attribute);
		setOperator(operator);
		setValue(value);
		isValidaComparison();
		
		function.exit();
	}
	/**
	 * Alternate Constructor AttributeValueComparison
	 * 
	 */	
	public AttributeValueComparison(String functor, String attributeSpec, String operatorShorthand, String value) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "AttributeValueComparison()");
		
		// setFunctor dereferences its argument, so a null functor is skipped here and the field
		// stays null.
		if(functor != null) {
			setFunctor(functor);
		}
		// The shorthand is trimmed before lookup. A null shorthand throws NullPointerException.
		setOperator(OperatorsProvider.getInstance().findOperatorFromShorthand(operatorShorthand.trim()));
		// attributeSpec has the form "<type>:<name>"
		Attribute attribute = new Attribute();
		// Name starts at index 2 and type is the single character at index 0; index 1 is skipped
		// without a check. For example, "f:cpu" gives type "f" and name "cpu". A spec of length 1
		// throws StringIndexOutOfBoundsException.
		attribute.setAttributeName(attributeSpec.substring(2));
		attribute.setAttributeType(attributeSpec.substring(0,1));
		setAttribute(attribute);
		setValue(value);
		isValidaComparison();
		
		function.exit();
	}
	/**
	 * Constructor AttributeValueComparison
	 * 
	 */
	public AttributeValueComparison() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "AttributeValueComparison()");
		
		function.exit();
	}
	
	public void setFunctor(String functor) {
		// A leading "*" is stripped, so "*avg" is stored as "avg"; getShorthandRepresentation adds
		// the marker back. A null argument throws here.
		if(functor.indexOf("*")==0) {
			this.functor = functor.substring(1);
		} else {
			this.functor = functor;
		}
	}
	
	public String getFunctor() {
		return this.functor;
	}
	
	/**
	 * Method getAttribute
	 * @return
	 */
	public Attribute getAttribute() {
		return attribute;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}

	/**
	 * Method getOperator
	 * @return
	 */
	public Operator getOperator() {
		return operator;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "getShorthandRepresentation()");
		
		// Output form is "[*functor ]type:name *operator value", for example "*avg f:cpu *op 0.5".
		StringBuffer result = new StringBuffer();
		if(hasFunctor()) {
			result.append("*");
			result.append(functor);
			result.append(" ");
		}
		result.append(attribute.getAttributeType());
		result.append(":");
		result.append(attribute.getAttributeName());
		result.append(" ");
		result.append("*");
		result.append(operator.getShorthand());
		result.append(" ");
		// For type "f" the value is parsed as a double and reformatted with at least one and at
		// most 15 decimals, so "3" becomes "3.0". A non-numeric value throws
		// NumberFormatException. The decimal separator is always ".".
		if(attribute.getAttributeType().equals("f")) {
			DecimalFormat df = new DecimalFormat( "#0.0##############", new java.text.DecimalFormatSymbols(java.util.Locale.ROOT) );		
			result.append(df.format(Double.valueOf(value)));
		} else {
			result.append(value);
		}		
		
		function.exitFunction(result.toString());				
		
		return result.toString();
	}

	/**
	 * Method hasFunctor
	 * @return
	 */
	public boolean hasFunctor() {
		// functor may be null
		return functor != null && functor.length() > 0;
	}

	/**
	 * Method getValue
	 * @return
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Method setAttribute
	 * @param attribute2
	 */
	public void setAttribute(Attribute attribute2) {
		attribute = attribute2;
	}

	/**
	 * Method setOperator
	 * @param operator2
	 */
	public void setOperator(Operator operator2) {
		operator = operator2;
	}

	/**
	 * Method setValue
	 * @param string
	 */
	public void setValue(String string) {
		// Only one enclosing pair of double quotes is removed; inner quotes stay. For example,
		// "\"a b\"" becomes a b.
		if(string.startsWith("\"") && string.endsWith("\"")) {
			value = string.substring(1, string.length()-1);
		} else {
			value = string;
		}
	}

	/**
	 * Validate the contents of this AttributeValueComparison instance for correctness.
	 * @return boolean
	 */
	public boolean isValidaComparison() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "isValidaComparison()");
		
		boolean valid = false;
		
		if(
			(attribute.getAttributeName().length() != 0 && 
			operator.getName().length() != 0 && 
			value.length() != 0) && 
			(attribute.getAttributeType() == null ? operator.getType() == null : attribute.getAttributeType().equals(operator.getType()))
		) {
			valid = true;
		}
		
		function.exitFunction(valid);
		
		return valid;
	}

	/**
	 * Return the shorthand representation of this object.
	 */
	public String toString() {
		return getShorthandRepresentation();
	}

}
