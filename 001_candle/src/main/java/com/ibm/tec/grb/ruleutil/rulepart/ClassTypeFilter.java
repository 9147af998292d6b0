/*
 * Holds a list of class-type strings as a rule part. The list is created only in setClassTypes, so
 * that method must run before addClassType or getClassTypes.
 */
package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;

import java.util.ArrayList;
import java.util.Arrays;


/**
 * Container for class types.
 * 
 */
public class ClassTypeFilter implements IRulePart {
	public static final String copyright = JR_Globals.IBMCopyright;
	private ArrayList classTypes;

	public ClassTypeFilter() {
		
	}

	public ClassTypeFilter(String[] types) {
	}
	
	public void addClassType(String classType) {
		classTypes.add(classType);
	}
	
	public String[] getClassTypes() {
		return (String[]) classTypes.toArray(new String[0]);
	}
	
	/**
	 * Replaces any earlier list with a new one. A null array leaves it empty; otherwise the
	 * entries are copied in, so later changes to the caller's array do not reach this list.
	 */
	public void setClassTypes(String[] types) {
		classTypes = new ArrayList();
		if(types != null) {
			classTypes.addAll(Arrays.asList(types));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}

}
