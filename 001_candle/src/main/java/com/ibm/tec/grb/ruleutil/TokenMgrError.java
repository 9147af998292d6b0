package com.ibm.tec.grb.ruleutil;

/**
 * Lexical error: a character that starts no token of the rule shorthand, or a string or number
 * cut short. GRBShorthandParser reports it as a ParseException.
 */
public class TokenMgrError extends Error {
  public TokenMgrError(String message) {
    super(message);
  }
}
