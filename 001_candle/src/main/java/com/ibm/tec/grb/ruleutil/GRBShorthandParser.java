package com.ibm.tec.grb.ruleutil;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.ruleutil.operator.OperatorsProvider;
import com.ibm.tec.grb.ruleutil.operator.block.BooleanOperatorBlock;
import com.ibm.tec.grb.ruleutil.pattern.Pattern;
import com.ibm.tec.grb.ruleutil.pattern.PatternsProvider;
import com.ibm.tec.grb.ruleutil.rulepart.AttributeValueComparison;
import com.ibm.tec.grb.ruleutil.rulepart.EventCollector;
import com.ibm.tec.grb.ruleutil.rulepart.EventSelector;
import com.ibm.tec.grb.ruleutil.rulepart.FilteringPredicate;
import com.ibm.tec.grb.ruleutil.rulepart.RuleAction;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;

/**
 * Parses the rule shorthand that MCSRuleModel writes back into a rule model:
 * <pre>
 * input      := PATTERN selector+ ACTION [";" (NAME "=" [value] ";")*] EOF
 * selector   := "[" [NAME ("," NAME)*] ";" block "]"
 * block      := "{" [member ("," member)*] "}"      (AND)
 *             | "(" [member ("," member)*] ")"      (OR)
 * member     := block | [FUNCTOR " "] ATTRI_NAME " " OPERATOR " " [value]
 * value      := STRING_LITERAL | INTEGER | NAME
 * </pre>
 * Values keep their text as written, quotes and escapes included.
 */
public class GRBShorthandParser implements GRBShorthandParserConstants {
  public static final String copyright = JR_Globals.IBMCopyright;
  static Unit unit = new Unit("GRBShorthandParser", "com.ibm.tec.grb.ruleutil", "1.0");

  private GRBShorthandParserTokenManager tokenSource;
  /** The last token taken; its next is the lookahead. */
  private Token token;

  public GRBShorthandParser(GRBShorthandParserTokenManager tm) {
    ReInit(tm);
  }

  public void ReInit(GRBShorthandParserTokenManager tm) {
    tokenSource = tm;
    token = new Token();
  }

  /**
   * @return the rule model of the whole text
   * @throws ParseException for text outside the grammar, a lexical error, or a pattern or
   *         operator shorthand that the catalogues do not hold
   */
  public MCSRuleModel input() throws ParseException {
    Function f = unit.entry(entryOf.Public, "input()");
    MCSRuleModel model = new MCSRuleModel();
    Pattern pattern = PatternsProvider.getInstance().findPatternFromShorthand(take(PATTERN).image);
    if (pattern == null)
      throw new ParseException("Unknown pattern \"" + token.image + "\" at column " + token.beginColumn);
    model.setPattern(pattern);
    do {
      take(LSQBRACH);
      EventCollector collector = new EventCollector();
      if (next() == NAME) {
        collector.addEventType(take(NAME).image);
        while (next() == COMMA) {
          take(COMMA);
          collector.addEventType(take(NAME).image);
        }
      }
      take(SEMICOLLON);
      model.addEventSelector(new EventSelector(collector, new FilteringPredicate(block())));
      take(RSQBRACH);
    } while (next() == LSQBRACH);
    model.setRuleAction(new RuleAction(take(ACTION).image));
    RuleParameters parameters = new RuleParameters();
    if (next() == SEMICOLLON) {
      take(SEMICOLLON);
      while (next() == NAME) {
        String key = take(NAME).image;
        take(EQ);
        parameters.addParameter(key, value());
        take(SEMICOLLON);
      }
    }
    take(EOF);
    model.setRuleParameters(parameters);
    return f.exitFunction(model);
  }

  private BooleanOperatorBlock block() throws ParseException {
    boolean and = take(LBRACE, LPAREN).kind == LBRACE;
    BooleanOperatorBlock block = new BooleanOperatorBlock(and ? RuleShorthandConstants.AND : RuleShorthandConstants.OR);
    int close = and ? RBRACE : RPAREN;
    if (next() != close) {
      do {
        if (next() == LBRACE || next() == LPAREN)
          block.addBlock(block());
        else
          block.addComparison(comparison());
      } while (next() == COMMA && take(COMMA) != null);
    }
    take(close);
    return block;
  }

  private AttributeValueComparison comparison() throws ParseException {
    String functor = null;
    if (next() == FUNCTOR) {
      functor = take(FUNCTOR).image;
      take(SPACE);
    }
    String attribute = take(ATTRI_NAME).image;
    take(SPACE);
    String operator = take(OPERATOR).image;
    if (OperatorsProvider.getInstance().findOperatorFromShorthand(operator) == null)
      throw new ParseException("Unknown operator \"" + operator + "\" at column " + token.beginColumn);
    take(SPACE);
    return new AttributeValueComparison(functor, attribute, operator, value());
  }

  /** A value as written, or "" where none is written. */
  private String value() throws ParseException {
    int kind = next();
    return kind == STRING_LITERAL || kind == INTEGER || kind == NAME ? take(kind).image : "";
  }

  /** The kind of the lookahead token, read on first need. */
  private int next() throws ParseException {
    if (token.next == null) {
      try {
        token.next = tokenSource.getNextToken();
      } catch (TokenMgrError e) {
        throw new ParseException(e.getMessage());
      }
    }
    return token.next.kind;
  }

  /** Takes the lookahead token when it is of one of the kinds given. */
  private Token take(int... kinds) throws ParseException {
    int kind = next();
    int[][] expected = new int[kinds.length][];
    for (int i = 0; i < kinds.length; i++) {
      if (kinds[i] == kind)
        return token = token.next;
      expected[i] = new int[] { kinds[i] };
    }
    throw new ParseException(token, expected, tokenImage);
  }
}
