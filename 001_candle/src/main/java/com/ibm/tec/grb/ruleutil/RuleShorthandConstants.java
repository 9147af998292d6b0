/*
 * Tokens of the shorthand syntax; MCSRuleModel writes each event selector as "[" collector ";"
 * predicate "]" using these.
 */
package com.ibm.tec.grb.ruleutil;

public interface RuleShorthandConstants
{
  String OPENNING_BRACKETS = "[" ;
  String CLOSING_BRACKETS = "]" ;
 
  String DELIMITER_OR_BLOCK_START = "(" ;
  String DELIMITER_OR_BLOCK_END = ")" ;
  
  String SEMICOLLON = ";" ;
  String FUNCTOR_OPR_DELIMITER = "*" ;
  String COMMA = "," ;
  String DELIMITER_AND_BLOCK_START = "{" ;
  String DELIMITER_AND_BLOCK_END = "}" ;
  String AND = "AND" ;
  String OR = "OR" ;
  
  String NONE = "none";
  String BLANK_SPACE = " ";
  
}
