/*
 * Produces the shorthand string for an MCSRuleModel through one lazily created shared instance.
 * encode takes the model's own shorthand and, when asked, passes it through compress, which leaves
 * it unchanged.
 */
package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

public class RuleEncoder
{
  public static final String copyright = JR_Globals.IBMCopyright;

	private static RuleEncoder ruleEncoder;
static Unit unit=null;
static { unit = new Unit( "RuleEncoder", "com.ibm.tec.grb.ruleutil", "1.4" ); }
	public static RuleEncoder getInstance()
	{
Function f=null;
		f=unit.entry(entryOf.Public,"getInstance()");
		if( ruleEncoder == null )
		{
			ruleEncoder = new RuleEncoder();
		}
	f.exit();
		return ruleEncoder;
	}
	
	private RuleEncoder()
	{
	}
	
	public String encode( MCSRuleModel rule, boolean toCompress ) throws ModelNotCompleteException
	{
Function f=null;
String shorthand=null;
	f=unit.entry(entryOf.Public,"encode()");
		// This throws ModelNotCompleteException if the model lacks an action, an event selector or
		// a pattern.
		shorthand = rule.getShorthandRepresentation();
		if( toCompress )
		{
			shorthand = compress( shorthand );
		}
		f.exitFunction(shorthand );
		return shorthand;
	}
	
	private String compress( String orig )
	{
		// no compression is done; the shorthand is returned unchanged
		return orig;
	}
	
	
    
	
}
