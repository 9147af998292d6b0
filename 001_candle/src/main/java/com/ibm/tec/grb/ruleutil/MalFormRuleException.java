package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;

/**
 * Thrown for an incorrect shorthand rule string.
 */

public class MalFormRuleException extends Exception
{
  public static final String copyright = JR_Globals.IBMCopyright;

   /**
    * Constructor
    * @param msg  String 
    */
	public MalFormRuleException( String msg )
	{
		// Only the message is kept; no cause is attached.
		super( msg );
	}	
	
}
