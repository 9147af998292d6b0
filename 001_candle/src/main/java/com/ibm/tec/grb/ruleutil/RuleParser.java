/*
 * Parses a shorthand rule into an MCSRuleModel with a generated parser. Its input stream, token
 * manager and parser are static, so every RuleParser instance shares one parsing pipeline.
 */
package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.StringReader;

public class RuleParser
{
  public static final String copyright = JR_Globals.IBMCopyright;
static Unit unit=null;
static { unit = new Unit( "RuleParser", "com.ibm.tec.grb.ruleutil", "1.3" ); }
    private static boolean parserStarted = false;
    private static SimpleCharStream _inputStream = null;
    private static GRBShorthandParserTokenManager _tokenManager=null;
    private static GRBShorthandParser _parser=null;
    public MCSRuleModel parseRuleString( String rule )
    {
Function f=null;
MCSRuleModel ret=null;
    f=unit.entry(entryOf.Public,"parseRuleString()");
        StringReader reader=null;
    
		// A null rule skips parsing and returns null.
		if( rule!=null )
		{
            // the parser is created once and re-initialized for later rules
            reader = new StringReader( rule );            
            // The first call builds the stream, token manager and parser in that order. Later
            // calls re-initialize them in the same order, since each stage reads from the one
            // before.
            if( !parserStarted )
            {
                parserStarted = true;
                _inputStream = new SimpleCharStream( reader );
                _tokenManager = new GRBShorthandParserTokenManager( _inputStream );
                _parser = new GRBShorthandParser( _tokenManager );
            }
            else
            {
                _inputStream.ReInit( reader );
                _tokenManager.ReInit( _inputStream );
                _parser.ReInit( _tokenManager );
            }

            // parse the rule
		    try
			{
				ret = _parser.input();
			}
			catch( com.ibm.tec.grb.ruleutil.ParseException eee )
			{
if( f.isTracing( classOf.Error ) )
				f.print( eee, true );
			}               
           
		}
        
    f.exit();
        
		return ret;

    }
	
	public RuleParser()
	{
	}
}
