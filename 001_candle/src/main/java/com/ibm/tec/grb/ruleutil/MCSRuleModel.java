package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.ruleutil.pattern.Pattern;
import com.ibm.tec.grb.ruleutil.rulepart.EventCollector;
import com.ibm.tec.grb.ruleutil.rulepart.EventSelector;
import com.ibm.tec.grb.ruleutil.rulepart.FilteringPredicate;
import com.ibm.tec.grb.ruleutil.rulepart.RuleAction;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the parts of one rule and renders them as a shorthand string: the pattern, then one
 * "[collector;predicate]" group per event selector, then the action, then the parameters.
 */
public class MCSRuleModel {
  public static final String copyright = JR_Globals.IBMCopyright;

  private RuleParameters ruleParameters;
  /**
   * Selectors are kept in insertion order, and that is the order of their bracketed groups in the
   * shorthand.
   */
  private ArrayList evSelectors = new ArrayList();
  private Pattern pattern;
  private RuleAction ruleAction;
  
  //Maximum size of the shorthand rule.
  private final int MAX_SIZE = 2056;
  
  //
  // static
  //
static Unit unit=null;
static { unit = new Unit( "MCSRuleModel", "com.ibm.tec.grb.ruleutil", "1.6" ); }
//
// public methods
//  
public MCSRuleModel() 
{ 
Function f=null;
	f=unit.entry(entryOf.Public,"MCSRuleModel()");
    f.exit(); 
}
  
  public MCSRuleModel( Pattern pattern, EventSelector evSelector, RuleAction action, RuleParameters params )
  {
Function f=null;
	f=unit.entry(entryOf.Public,"MCSRuleModel()");
    
    setRuleParameters( params );
    // The list starts empty, so this constructor leaves exactly one selector, even if the argument
    // is null.
    addEventSelector( evSelector );
    setPattern( pattern );
    setRuleAction( action );
    
	f.exit();
  }
  
  public MCSRuleModel( Pattern pattern, EventSelector[] evSelectors, RuleAction action, RuleParameters params )
  {
Function f=null;
	f=unit.entry(entryOf.Public,"MCSRuleModel( RulePattern pattern,EventSelector[] selectors,RuleAction action,RuleParameters params )");
    setRuleParameters( params );
    setEvSelectors( evSelectors );
    setPattern( pattern );
    setRuleAction( action );
	f.exit();
  }
  
  public String getShorthandRepresentation() throws ModelNotCompleteException
  {
	Function f=null;
		f=unit.entry(entryOf.Public,"getShorthandRepresentation()");
    // Parameters are not part of the completeness check; missing parameters add nothing to the
    // shorthand.
    if( ! isModelComplete() )
    {
      StringBuffer msg = new StringBuffer( 100 );
      msg.append( "\nMCSRuleModel is not complete!  Can not get the shorthand representation. \n" );
      msg.append( "-- hasAction:" + hasAction() + " \n" );
      msg.append( "-- hasEventSelector:" + hasEventSelector() + " \n" );
      msg.append( "-- hasPattern:" + hasPattern() + " \n" );
      throw new ModelNotCompleteException( msg.toString() );
    }
    
    StringBuffer buf = new StringBuffer();
    buf.append( pattern.getShorthand() );
    EventCollector ec=null;
    FilteringPredicate fp=null;
   	EventSelector es=null;
    // Example: pattern "P" with two selectors gives "P[c1;p1][c2;p2]" followed by the action and
    // parameter shorthand.
    for ( int i = 0; i < evSelectors.size(); i++ )
    {
      buf.append( RuleShorthandConstants.OPENNING_BRACKETS );  // [
      es = (EventSelector)evSelectors.get( i );
      ec = es.getEventCollector();
      fp = es.getPredicate();
      buf.append( ec.getShorthandRepresentation() );
      buf.append( RuleShorthandConstants.SEMICOLLON ); // ;
      buf.append( fp.getShorthandRepresentation() );
      buf.append( RuleShorthandConstants.CLOSING_BRACKETS ); // ]
    }
    buf.append( ruleAction.getShorthandRepresentation() );
    if( ruleParameters != null )
    {
      buf.append( ruleParameters.getShorthandRepresentation() );
    }
    
		f.exitFunction(buf.toString());
 
    return buf.toString();
  }
  
  public RuleParameters getRuleParameters()
  {
    return ruleParameters;
  }
  
  public void setRuleParameters( RuleParameters ruleParameters )
  {
    this.ruleParameters = ruleParameters;
  }
  
  
  public Pattern getPattern()
  {
    return pattern;
  }
  
  public void setPattern( Pattern pattern )
  {
    this.pattern = pattern;
  }
  
  public RuleAction getRuleAction()
  {
    return ruleAction;
  }
  
  public void setRuleAction( RuleAction ruleAction )
  {
    this.ruleAction = ruleAction;
  }
  
  public EventSelector[] getEvSelectors()
  {
	Function f=null;
	EventSelector[] selectors=null;
		f=unit.entry(entryOf.Public,"getEvSelectors()");
	// A new array is built on each call, so resizing it does not change this model; the selector
	// objects themselves are shared.
	selectors=new EventSelector[evSelectors.size()];
    for( int i = 0; i < evSelectors.size(); i++ )
    {
    	selectors[i]=((EventSelector)evSelectors.get( i ));
    }
		f.exitFunction(selectors);
    
    return selectors;
  }
  
  public void setEvSelectors( EventSelector[] selectors )
  {
	Function f=null;
		f=unit.entry(entryOf.Public,"setEvSelectors()");
    // The selectors are copied into a new list, so later writes to the caller's array are not
    // seen; an empty array makes hasEventSelector false.
    evSelectors = new ArrayList( Arrays.asList( selectors ) );
		f.exit();
  }
  
  public void addEventSelector( EventSelector evSelector )
  {
	Function f=null;
		f=unit.entry(entryOf.Public,"addEventSelector()");
    evSelectors.add( evSelector );
		f.exit();
  }

  /**
   * This method will return the size of the "shorthand" rule built out of this model.
   * The size is expected NOT to exceed 2056.
   * The caller has to be aware that in order to
   * really get the size of the shorthand rule built out of this model,
   * developer has to ensure all data are filled out correctly;
   * otherwise the size is only estimated.
   * 
   * @return int  -- the current size of this MCSRuleModel
   */
  public int computeSize()
  {
	Function f=null;
	int size=0;
		f=unit.entry(entryOf.Public,"computeSize()");

    //
    // If the model is complete, encode it into shorthand rule
    //  and compute the length of the rule
    //
    if( isModelComplete() )
    {
      try
      {
		  size=( RuleEncoder.getInstance() ).encode( this, false ).length();
      }
      catch( ModelNotCompleteException e )
      {
        //
        // The model was checked as complete, so this should not happen.
        // If it does, estimate the size by the other method.
        //
if( f.isTracing( classOf.Detail ) )
		f.print( "MCSRuleModel detected a complete rule, but was unable to encode it to string to test length.  Will estimate size instead." );
        // Reached only if encoding fails even though the completeness check passed.
        size=estimateSize();
      }
    }
    else
    {
      //
      // If the model is not complete
      //  estimate the size of what the shorthand rule would be when it is complete.
      //
	  size=estimateSize();
    }


    f.exitFunction(	size);
    
    return size;
  }

  /**
   * Estimate the size of what the shorthand rule  would be
   * when this MCSRuleModel is complete.
   * 
   * We'll simply count the length of the event selector parts, the action part
   * and the parameters part, starting from 1.
   * @return the estimated size
   */
  private int estimateSize()
  {
    // The estimate leaves out the pattern part, so for the same parts it can differ from the
    // encoded length.
    int size = 1;
    if( hasEventSelector() )
    {
      EventSelector[] evSelectors = getEvSelectors();
      for( int i = 0; i < evSelectors.length; i++ )
      {
        size += (evSelectors[i].getShorthandRepresentation()).length();  
      }
    }
    
    if( hasAction() )
    {
      RuleAction ra = getRuleAction();
      size += (ra.getShorthandRepresentation()).length();
    }
    
    RuleParameters rp = getRuleParameters();
    // Missing parameters add nothing to the estimate.
    if( rp != null )
    {
      size += (rp.getShorthandRepresentation()).length();
    }
    return size;
    
  }
      
  
  /**
   * This message return true if the shorthand size is less than MAX_SIZE characters
   * otherwise it returns false.
   * @return boolean  true if the shorthand size is less than MAX_SIZE characters
   */
  public boolean validateSize()
  {
Function f=null;
boolean ret=false;
		f=unit.entry(entryOf.Public,"validateSize()");
    if( computeSize() < MAX_SIZE )
    {
      ret=true;
    }
    f.exitFunction(ret);
    
    return ret;
  }
  
  public boolean hasAction()
  {
    return ruleAction != null;
  }
  
  
  public boolean hasEventSelector()
  {
    return evSelectors != null && !evSelectors.isEmpty();
  }
  
  public boolean hasPattern()
  {
    return pattern != null;
  }
  
  
  /**
   * @return boolean  return true if Action, Event Conditions, and Pattern part are all specified
   */
  public boolean isModelComplete()
  {
Function f=null;
boolean ret=false;
		f=unit.entry(entryOf.Public,"isModelComplete()");
    // Parameters are not required, so a model can be complete with null parameters.
    if(
        hasAction() &&
        hasEventSelector() &&
        hasPattern()
      )
    {
      ret=true;
    }
    else ret=false;
    
    f.exitFunction(ret);
    return ret;
  }
  
  
}
