package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;

/**
 *  Throw when encounters an incomplete MCSRuleModel during encoding
 */

public class ModelNotCompleteException extends Exception
{

  public static final String copyright = JR_Globals.IBMCopyright;
  
  /**
   * MCSRuleModel passes a text listing which of action, selector and pattern are present.
   */
  public ModelNotCompleteException( String msg )
  {
    super( msg );
  }

}
