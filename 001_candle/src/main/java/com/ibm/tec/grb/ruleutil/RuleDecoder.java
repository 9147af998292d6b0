/*
 * Turns a shorthand rule string into an MCSRuleModel through one shared RuleDecoder obtained from
 * getInstance. decode sends a null or empty string to createEmptyModel, and any other string,
 * after the pass-through decompress step when asked, to RuleParser.parseRuleString.
 */
package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.ruleutil.rulepart.EventCollector;
import com.ibm.tec.grb.ruleutil.rulepart.EventSelector;
import com.ibm.tec.grb.ruleutil.rulepart.FilteringPredicate;
import com.ibm.tec.grb.ruleutil.rulepart.RuleAction;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;

public class RuleDecoder
{
  public static final String copyright = JR_Globals.IBMCopyright;

	private RuleParser parser;
	private static RuleDecoder ruleDecoder;
static Unit unit=null;
static { unit = new Unit( "RuleDecoder", "com.ibm.tec.grb.ruleutil", "1.9" ); }
	
	
	private RuleDecoder()
	{
		parser = new RuleParser();
	}
	
	/**
	 * Returns whatever the parser yields, which is null when the parser caught a parse error.
	 */
	private MCSRuleModel parseStringRuleToObjectRule( String sRule ) throws MalFormRuleException
	{
Function f=null;
MCSRuleModel rule=null;
	f=unit.entry(entryOf.Public,"parseStringRuleToObjectRule()");
		
		rule = parser.parseRuleString( sRule );
		

	f.exit();
		return rule;
	}
	
	public MCSRuleModel decode( String rule, boolean compressed ) throws MalFormRuleException
	{
Function f=null;
String sRule;
MCSRuleModel ret=null;
	f=unit.entry(entryOf.Public,"decode()");
		// An empty string is treated the same as null, so "" yields a default model rather than a
		// parse attempt.
		if( rule == null || rule.equals("") )
		{
			// return a RuleModel with default setting here.
			ret = createEmptyModel();
		}
		else
		{
			if( compressed )
			{
				// decompress the rule, and then parse to ruleobject.
				sRule = decompress( rule );
				ret =  parseStringRuleToObjectRule( sRule );
			}
			else
			{
				ret =  parseStringRuleToObjectRule( rule );
			}
		}
	f.exit();
		return ret;
	}
	
	/**
	 * The default model holds one selector with a fresh collector and predicate, an action and
	 * parameters, but no pattern. So isModelComplete reports false, and encoding it throws
	 * ModelNotCompleteException until a pattern is set.
	 */
	private MCSRuleModel createEmptyModel()
	{
Function f=null;
MCSRuleModel ruleModel=null;
		f=unit.entry(entryOf.Public,"createEmptyModel()");
			ruleModel = new MCSRuleModel();
			EventSelector[] evSelectors = new EventSelector[1];
			evSelectors[0] = new EventSelector();
            EventCollector eventCollector = new EventCollector();
            FilteringPredicate fp = new FilteringPredicate();
			evSelectors[0].setEventCollector( eventCollector );
            evSelectors[0].setPredicate( fp );
			RuleAction ruleAction = new RuleAction();
			RuleParameters ruleparams = new RuleParameters();
			
			ruleModel.setEvSelectors( evSelectors );
			ruleModel.setRuleAction( ruleAction );
			ruleModel.setRuleParameters( ruleparams );
			
			f.exit();
			return ruleModel;
		
	}
	
	private String decompress( String rule )
	{
		// no decompression is done; the rule is returned unchanged
		return rule;
	}
	
	public static RuleDecoder getInstance()
	{
Function f=null;
		f=unit.entry(entryOf.Public,"getInstance()");
		// The decoder is created on the first call; later calls return the same decoder and so
		// share its parser.
		if( ruleDecoder == null )
		{
			ruleDecoder = new RuleDecoder();
		}
		f.exit();
		return ruleDecoder;
	}
}
