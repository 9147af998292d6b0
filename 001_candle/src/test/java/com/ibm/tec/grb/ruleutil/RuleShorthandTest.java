/*
 * Round-trips rule models through RuleEncoder and RuleDecoder, using the shorthand text format.
 * The first test builds a model from a pattern, event classes, nested AND/OR conditions, an action
 * and parameters, checks the exact text, decodes it back and compares the parts. The second
 * expects null for malformed text and a ParseException with its position from the generated
 * parser. The third checks that every catalogue action's shorthand decodes back to itself.
 */
package com.ibm.tec.grb.ruleutil;

import static org.junit.Assert.*;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;
import com.ibm.tec.grb.parameditor.paramtypes.ParamEnum;
import com.ibm.tec.grb.ruleutil.action.Action;
import com.ibm.tec.grb.ruleutil.action.ActionsProvider;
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

import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.junit.Test;

public class RuleShorthandTest {

  /** Encoding, then decoding, gives back the same classes, conditions, parameters and action. */
  @Test
  public void ruleTextDecodesToTheModelItWasEncodedFrom() throws Exception {
    // The default locale is restored in finally, so later tests do not run under German settings.
    Locale saved = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY); // a comma decimal separator must not reach the rule text
    try {
      BooleanOperatorBlock or = new BooleanOperatorBlock("OR");
      // The value holds an escaped quote that must survive encoding and decoding unchanged.
      or.addComparison(new AttributeValueComparison("SCAN", "s:hostname", "EQ", "'db\\'s host'"));
      or.addComparison(new AttributeValueComparison(null, "f:load", "GT", "3.5"));
      BooleanOperatorBlock and = new BooleanOperatorBlock("AND");
      and.addComparison(new AttributeValueComparison(null, "i:severity", "GE", "-2"));
      // The OR block becomes the second entry of the AND block and is encoded as a parenthesised
      // group, which is why orBack is read from index 1.
      and.addBlock(or);
      and.addComparison(new AttributeValueComparison(null, "e:status", "NE", "'OPEN'"));
      RuleParameters params = new RuleParameters();
      params.addParameter("_n", "3");
      params.addParameter("_s", ""); // an optional enum left unset
      params.addParameter("dest", "'srv@h1,h2:5529,5530'");
      params.addParameter("log", "true");
      // The pattern is looked up by its shorthand "t". The decoded model must hold this same
      // instance (assertSame).
      Pattern threshold = PatternsProvider.getInstance().findPatternFromShorthand("t");
      MCSRuleModel model = new MCSRuleModel(threshold, new EventSelector(new EventCollector("TEC_Error,Disk_Full"),
          new FilteringPredicate(and)), new RuleAction("forward"), params);

      String text = RuleEncoder.getInstance().encode(model, false);
      // Layout: pattern shorthand, then [event classes; {conditions}], the action, then
      // name=value; pairs. The AND block uses braces, the OR block parentheses, and commas
      // separate entries. 3.5 keeps its dot under the German locale.
      assertEquals("t[TEC_Error,Disk_Full;{i:severity *GE -2,(*SCAN s:hostname *EQ 'db\\'s host',f:load *GT 3.5),"
          + "e:status *NE 'OPEN'}]forward;_n=3;_s=;dest='srv@h1,h2:5529,5530';log=true;", text);
      MCSRuleModel back = RuleDecoder.getInstance().decode(text, false);
      // Re-encoding the decoded model must give the same text.
      assertEquals(text, RuleEncoder.getInstance().encode(back, false));
      assertSame(threshold, back.getPattern());
      assertEquals(Arrays.asList("TEC_Error", "Disk_Full"), back.getEvSelectors()[0].getEventCollector().getEventTypes());
      BooleanOperatorBlock orBack = (BooleanOperatorBlock) back.getEvSelectors()[0].getPredicate().getBooleanOperatorBlock().getBlockList().get(1);
      AttributeValueComparison scan = (AttributeValueComparison) orBack.getBlockList().get(0);
      assertEquals("OR", orBack.getLogicalComparator());
      assertEquals("SCAN", scan.getFunctor());
      assertSame(OperatorsProvider.getInstance().findOperatorFromShorthand("EQ"), scan.getOperator());
      assertEquals(params, back.getRuleParameters());
      // the pattern's optional parameter is not required, so leaving it unset is valid
      assertFalse(((IParam) threshold.getOptionalParameters().get(0)).isRequired());
    } finally {
      Locale.setDefault(saved);
    }
  }

  /** Malformed text decodes to null (RuleParser drops the ParseException); the parser stays usable. */
  @Test
  public void malformedRuleTextIsRejected() throws Exception {
    RuleDecoder decoder = RuleDecoder.getInstance();
    // Each of these has one fault: a missing ], a stray #, or the unknown operator *XX.
    assertNull(decoder.decode("t[A;{i:sev *GT 2}forward;", false));
    assertNull(decoder.decode("t[A;{i:sev *GT 2#}]forward;", false));
    assertNull(decoder.decode("t[A;{i:sev *XX 2}]forward;", false));
    // Empty class and condition lists with a bare action still decode.
    assertNotNull(decoder.decode("f[;{}]drop", false));
    try {
      // Calling the parser directly throws, where the decoder returned null. The message points at
      // column 18, where "forward" comes in place of the closing ].
      new GRBShorthandParser(new GRBShorthandParserTokenManager(new SimpleCharStream(new StringReader("t[A;{i:sev *GT 2}forward")))).input();
      fail();
    } catch (ParseException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \"forward\" at line 1, column 18."));
    }
  }

  /** The Action tab's choices: every catalogue action is rule text the parser reads back. */
  @Test
  public void actionsCatalogueActionsAreReadBackFromRuleText() throws Exception {
    for (Iterator it = ActionsProvider.getInstance().getActions().iterator(); it.hasNext();) {
      String shorthand = ((Action) it.next()).getShorthand();
      // Each action is tried behind the minimal prefix f[;{}], which has no classes and no
      // conditions.
      assertEquals(shorthand, RuleDecoder.getInstance().decode("f[;{}]" + shorthand, false).getRuleAction().getShorthandRepresentation());
    }
    // Only the order of the catalogue is relied on here: its first entry requires a discard, and
    // its second does not and has a required enum parameter.
    Action drop = (Action) ActionsProvider.getInstance().getActions().get(0);
    Action forward = (Action) ActionsProvider.getInstance().getActions().get(1);
    IParam dest = (IParam) forward.getRequiredParameters().get(0);
    assertTrue(drop.requiresDiscard());
    assertFalse(forward.requiresDiscard());
    assertTrue(dest instanceof ParamEnum && dest.isRequired());
  }
}
