/*
 * Keeps rule parameters as name/value pairs in an inherited Properties table and renders them as a
 * sorted, semicolon-delimited shorthand. addParameter stores a pair, and
 * getShorthandRepresentation reads every key back in sorted order.
 */
package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Model part for putting all rule parameters in <name,value> pairs.
 * 
 */
public class RuleParameters extends Properties implements IRulePart {
	static Unit unit = null;
	static {
		unit = new Unit("RuleParameters", "com.ibm.tec.grb.ruleutil.rulepart", "1.9");
	}
	public RuleParameters() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "RuleParameters()");
		
		function.exit();
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "getShorthandRepresentation()");
		
		StringBuffer result = new StringBuffer();
		
		// An empty table gives "". Otherwise each pair is preceded by ';' and one trailing ';'
		// closes the list, so b=2 and a=1 render as ";a=1;b=2;".
		if(this.size() > 0) {
			// Sorting by natural String order makes the output independent of hash-table order. A
			// non-String key would make the sort or the cast fail.
			List l = Collections.list(this.keys());
			Collections.sort(l);
			for(int i=0;i<l.size();i++) {
				String key = (String) l.get(i);
				result.append(";");
				// Only the printed key is trimmed; getProperty still uses the original key.
				result.append(key.trim());
				result.append("=");
				result.append(this.getProperty(key));
			}
			result.append(";");
		}
		
		function.exitFunction(result.toString());
		
		return result.toString();		
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}
	
	public void addParameter(String key, String value) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "getShorthandRepresentation()");
		
		// A second put with the same key replaces the earlier value. Hashtable throws
		// NullPointerException for a null key or value.
		this.put(key, value);
		
		function.exit();		
	}

}
