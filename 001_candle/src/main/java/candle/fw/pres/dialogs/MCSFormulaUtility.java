/*
 * Converts a graph of expression nodes into a rule model, and a rule model back into such a graph.
 * Going to the model, the code walks down from MCS_NODE: a run of single-child nodes becomes an
 * AND block of attribute comparisons, and a node with several children becomes an OR block, with
 * createANDBlockFromNode and createORBlockFromParent calling each other. TRUE_NODE marks where a
 * chain ends. Going to the graph, IF_NODE links through one node per event type to MCS_NODE, and
 * processBlock lays out the blocks below it, ending each chain at TRUE_NODE. Attribute types are a
 * one-letter prefix in the model ("e:", "i:", "f:", "s:") and a Long type code plus an enum flag
 * in ExpressionPredicate.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.PBasedGraph;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.parameditor.paramtypes.StringUtil;
import com.ibm.tec.grb.ruleutil.MCSRuleModel;
import com.ibm.tec.grb.ruleutil.operator.block.BooleanOperatorBlock;
import com.ibm.tec.grb.ruleutil.rulepart.AttributeValueComparison;
import com.ibm.tec.grb.ruleutil.rulepart.EventCollector;
import com.ibm.tec.grb.ruleutil.rulepart.EventSelector;
import com.ibm.tec.grb.ruleutil.rulepart.FilteringPredicate;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;
import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public class MCSFormulaUtility
{
  public static final String copyright = FW_Globals.IBMCopyright;
  
  static Unit unit = null;
  
  static  {
    unit = new Unit("MCSFormulaUtility", "candle.fw.util", "1.26");
  }
  
  /**
   * Created by the first getInstance call and returned by every later call.
   */
  private static MCSFormulaUtility formulaUtility_ = null;
  
  /**
   * These type codes are set in createGraphNode and compared in createAttributeValueComparison;
   * enum attributes also use TYPE_STRING, told apart by the predicate's enum flag.
   */
  private static final Long TYPE_INT = new Long(2L);
  private static final Long TYPE_STRING = new Long(4L);
  private static final Long TYPE_FLOAT = new Long(16L);
  
  private MCSFormulaUtility() {}
  
  public static final MCSFormulaUtility getInstance()
  {
    if (formulaUtility_ == null) {
      formulaUtility_ = new MCSFormulaUtility();
    }
    
    return formulaUtility_;
  }
  

  /**
   * A null graph, or one without MCS_NODE, yields an empty MCSRuleModel rather than null. An
   * exception thrown while building is traced, and the method then returns null.
   */
  public MCSRuleModel createFormulaModelFromGraph(PBasedGraph graph, MCSFormula formula)
  {
    Object[] argList = (Object[])null;
    Function function = unit.entry(entryOf.Private, "createFormulaModelFromGraph()");
    MCSRuleModel model = null;
    
    if ((graph == null) || (!graph.containsNode(MCSFormula.MCS_NODE))) {
      if (function.isTracing(classOf.Detail)) {
        function.print("An attempt was made to build a MCSRuleModel from a PBasedGraph which was empty. The request was ignored.");
      }
      
      return new MCSRuleModel();
    }
    
    try
    {
      EventCollector eventCollector = new EventCollector();
      eventCollector.setEventTypes(formula.getEventCollector());
      
      BooleanOperatorBlock block = null;
      
      // MCS_NODE with no children, or whose only child is TRUE_NODE, has no conditions, so the
      // selector gets an AND block with no comparisons.
      boolean isAND_block = (getChildCount(graph, MCSFormula.MCS_NODE) == 0) || ((getChildCount(graph, MCSFormula.MCS_NODE) == 1) && (isNextChildTrueNode(graph, MCSFormula.MCS_NODE)));
      

      if (isAND_block) {
        block = new BooleanOperatorBlock("AND");
      } else {
        block = buildPredicateBlock(graph);
      }
      EventSelector evSelector = new EventSelector();
      evSelector.setEventCollector(eventCollector);
      evSelector.setPredicate(new FilteringPredicate(block));
      
      // The pattern, the rule action and the parameters are taken from the formula unchanged; only
      // the selector is rebuilt from the graph.
      model = new MCSRuleModel(formula.getPattern(), evSelector, formula.getRuleAction(), formula.getAllParameters());
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Error)) {
        function.print(e, true);
      }
    }
    
    function.exit();
    return model;
  }
  
  /**
   * Builds one comparison from the predicate stored on a node, turning it into the model's text
   * form.
   */
  private AttributeValueComparison createAttributeValueComparison(ExpressionGraphNode mcsNode)
  {
    Object[] argList = (Object[])null;
    Function function = unit.entry(entryOf.Public, "createAttributeValueComparison()");
    
    // The node must carry a predicate under this property key; without one, pred is null and the
    // calls below throw.
    ExpressionPredicate pred = (ExpressionPredicate)mcsNode.getProperty("-1047");
    
    Long attrType = pred.getAttributeType();
    // Despite its name, operator holds the predicate's value and operatorName holds its operator.
    String operator = pred.value();
    String function_ = pred.function();
    String operatorName = pred.oper();
    // strip the "#GRB." prefix from the attribute name
    String shortTypeAndName = pred.attribute().substring(5);
    String value;
    // The enum check comes before the type code, so an enum attribute is always "e:". Otherwise
    // "#GRB.count" with TYPE_INT gives "i:count", and any code other than int or float falls
    // through to "s:".
    if (pred.isEnum()) {
      value = "e:" + shortTypeAndName;
      // Only string and enum values go through getSafeEncodedString; int and float values pass
      // unchanged.
      operator = StringUtil.getSafeEncodedString(operator);
    }
    else {
      if (attrType.equals(TYPE_INT)) {
        value = "i:" + shortTypeAndName;
      }
      else {
        if (attrType.equals(TYPE_FLOAT)) {
          value = "f:" + shortTypeAndName;
        }
        else {
          value = "s:" + shortTypeAndName;
          operator = StringUtil.getSafeEncodedString(operator);
        }
      }
    }
    AttributeValueComparison attrValComp = null;
    // Only the "SCAN" function is kept as a functor; any other function, including the "VALUE"
    // default set by createGraphNode, becomes null.
    if (function_.equals("SCAN")) {
      attrValComp = new AttributeValueComparison(function_, value, operatorName, operator);
    }
    else {
      attrValComp = new AttributeValueComparison(null, value, operatorName, operator);
    }
    
    function.exitFunction(attrValComp);
    return attrValComp;
  }
  
  private int getChildCount(PBasedGraph graph, ExpressionGraphNode node)
  {
    return graph.childNodeCount(node);
  }
  
  /**
   * Reads only the first child, so the node must have at least one child.
   */
  private boolean isNextChildTrueNode(PBasedGraph graph, ExpressionGraphNode parentNode) {
    ExpressionGraphNode child = (ExpressionGraphNode)graph.childNodeAt(parentNode, 0);
    return child.isTrueNode();
  }
  
  /**
   * A node with more than one child is a branch point, and its children become the members of an
   * OR block.
   */
  private boolean nodeBeginsORBlock(PBasedGraph graph, ExpressionGraphNode node) {
    return getChildCount(graph, node) > 1;
  }
  
  /**
   * Called only when MCS_NODE has children and does not lead directly to TRUE_NODE.
   */
  private BooleanOperatorBlock buildPredicateBlock(PBasedGraph graph)
  {
    Object[] argList = (Object[])null;
    
    BooleanOperatorBlock block = null;
    
    boolean isOR_block = nodeBeginsORBlock(graph, MCSFormula.MCS_NODE);
    

    if (isOR_block) {
      block = createORBlockFromParent(graph, MCSFormula.MCS_NODE);
    }
    else
    {
      ExpressionGraphNode firstChildNode = (ExpressionGraphNode)graph.childNodeAt(MCSFormula.MCS_NODE, 0);
      block = createANDBlockFromNode(graph, firstChildNode);
    }
    return block;
  }
  
  /**
   * Each child is handled on its own: TRUE_NODE is skipped, a child leading straight to TRUE_NODE
   * becomes a lone comparison, and any other child starts an AND chain. For example, children
   * A→TRUE and B→C→TRUE give OR(A, AND(B, C)).
   */
  private BooleanOperatorBlock createORBlockFromParent(PBasedGraph graph, ExpressionGraphNode parent)
  {
    BooleanOperatorBlock ORBlock = new BooleanOperatorBlock("OR");
    

    Enumeration children = graph.childNodes(parent);
    while (children.hasMoreElements()) {
      ExpressionGraphNode child = (ExpressionGraphNode)children.nextElement();
      
      if (child.isTrueNode()) { // the end of the AND chain the OR block hangs from
      } else if (isNextChildTrueNode(graph, child)) {
        AttributeValueComparison attrComp = createAttributeValueComparison(child);
        ORBlock.addComparison(attrComp);
      } else {
        ORBlock.addBlock(createANDBlockFromNode(graph, child));
      }
    }
    
    return ORBlock;
  }
  
  /**
   * Follows first-child links, adding one comparison per node, until a node leads to TRUE_NODE;
   * a node with several children ends the chain with the OR block of its children.
   */
  private BooleanOperatorBlock createANDBlockFromNode(PBasedGraph graph, ExpressionGraphNode node)
  {
    BooleanOperatorBlock ANDBlock = new BooleanOperatorBlock("AND");
    
    AttributeValueComparison attrComp = createAttributeValueComparison(node);
    ANDBlock.addComparison(attrComp);
    
    // A node that leads straight to TRUE_NODE gives an AND block with just its own comparison.
    boolean doWhile = !isNextChildTrueNode(graph, node);
    
    while (doWhile)
    {
      ExpressionGraphNode childNode = (ExpressionGraphNode)graph.childNodeAt(node, 0);
      // The branch test is on node, whose comparison is already in the block; all of its children
      // then go into one OR block, which ends the chain.
      if (nodeBeginsORBlock(graph, node)) {
        BooleanOperatorBlock ORBlock = createORBlockFromParent(graph, node);
        ANDBlock.addBlock(ORBlock);
        break;
      } else {
        attrComp = createAttributeValueComparison(childNode);
        ANDBlock.addComparison(attrComp);
        node = childNode;
      }
      
      // Trace A→B→TRUE: A is added, then B is added and becomes node, and B's first child is
      // TRUE_NODE, so the result is AND(A, B).
      if (isNextChildTrueNode(graph, childNode))
        doWhile = false;
    }
    return ANDBlock;
  }
  

  /**
   * Besides returning the graph, this sets the formula's rule action, pattern and action
   * parameters, and event types from the model.
   */
  public PBasedGraph createGraphFromFormulaModel(MCSRuleModel model, String formulaName, MCSFormula formula)
  {
    Object[] argList = (Object[])null;
    Function function = unit.entry(entryOf.Public, "createGraphFromFormulaModel()");
    
    PBasedGraph graph = new PBasedGraph();
    
    // The three fixed nodes are added before any edges refer to them.
    graph.add(MCSFormula.IF_NODE);
    graph.add(MCSFormula.MCS_NODE);
    graph.add(MCSFormula.TRUE_NODE);
    
    formula.setRuleAction(model.getRuleAction());
    

    RuleParameters allParameters = model.getRuleParameters();
    RuleParameters patternParams = new RuleParameters();
    RuleParameters actionParams = new RuleParameters();
    

    if (allParameters != null) {
      Enumeration keys = allParameters.keys();
      while ((keys != null) && (keys.hasMoreElements())) {
        String key = (String)keys.nextElement();
        // Keys starting with "_" go to the pattern parameters and all others to the action
        // parameters, so "_host" is a pattern parameter and "msg" an action parameter.
        if (key.startsWith("_")) {
          patternParams.put(key, allParameters.get(key));
        }
        else {
          actionParams.put(key, allParameters.get(key));
        }
      }
    }
    formula.setPatternParameters(patternParams);
    formula.setActionParameters(actionParams);
    

    EventSelector[] msgEventSelectors = model.getEvSelectors();
    // Only the first event selector is read, so the model must have at least one.
    EventSelector evSel = msgEventSelectors[0];
    
    ArrayList eventTypes = evSel.getEventCollector().getEventTypes();
    formula.setEventCollector(eventTypes);
    
    // Each event type becomes a node between IF_NODE and MCS_NODE, so MCS_NODE gets one incoming
    // edge per event type.
    for (int i = 0; i < eventTypes.size(); i++) {
      String msg = (String)eventTypes.get(i);
      
      ExpressionGraphNode childNode = new ExpressionGraphNode(7);
      childNode.setName(msg);
      childNode.setNames(msg);
      
      graph.addEdge(MCSFormula.IF_NODE, childNode, ExpressionGraphNode.createLink());
      graph.addEdge(childNode, MCSFormula.MCS_NODE, ExpressionGraphNode.createLink());
    }
    
    BooleanOperatorBlock bob = evSel.getPredicate().getBooleanOperatorBlock();
    
    // An empty top block becomes MCS_NODE→TRUE_NODE, which createFormulaModelFromGraph reads back
    // as an empty AND block.
    if (bob.getBlockList().size() == 0) {
      graph.addEdge(MCSFormula.MCS_NODE, MCSFormula.TRUE_NODE, ExpressionGraphNode.createLink()); } else {
      ExpressionGraphNode parentNode = MCSFormula.MCS_NODE;
      
      // The event types are passed down as the group attached to every predicate node.
      processBlock(bob, graph, parentNode, eventTypes.toArray());
    }
    
    function.exit();
    
    return graph;
  }
  
  /**
   * An AND block chains its comparisons downward from parentNode; an OR block hangs each member
   * directly off parentNode.
   */
  private void processBlock(BooleanOperatorBlock bob, PBasedGraph graph, ExpressionGraphNode parentNode, Object[] group)
  {
    if (bob.getLogicalComparator().equals("AND")) {
      Iterator blockItr = bob.getBlockList().iterator();
      ExpressionGraphNode tempNode = parentNode;
      ArrayList nestedBlocks = new ArrayList();
      

      while (blockItr.hasNext()) {
        Object obj = blockItr.next();
        
        if ((obj instanceof AttributeValueComparison)) {
          ExpressionGraphNode graphNode = createGraphNode((AttributeValueComparison)obj, group);
          graph.addEdge(tempNode, graphNode, ExpressionGraphNode.createLink());
          tempNode = graphNode;
        }
        else {
          // A nested block is kept until all comparisons are chained, so it hangs off the last
          // node of the chain.
          nestedBlocks.add(obj);
        }
      }
      // Nested blocks hang from the last node of the chain, or from parentNode itself if the block
      // had no comparisons.
      for (Iterator nestedItr = nestedBlocks.iterator(); nestedItr.hasNext();) {
        processBlock((BooleanOperatorBlock)nestedItr.next(), graph, tempNode, group);
      }
      


      // The end of the chain is linked to TRUE_NODE, so createANDBlockFromNode knows where to
      // stop.
      graph.addEdge(tempNode, MCSFormula.TRUE_NODE, ExpressionGraphNode.createLink());

    }
    else
    {

      ArrayList compOps = bob.getBlockList();
      
      for (Iterator it = compOps.iterator(); it.hasNext();) {
        Object comp = it.next();
        
        if ((comp instanceof AttributeValueComparison)) {
          // Each OR comparison becomes its own child of parentNode with a direct link to
          // TRUE_NODE, which createORBlockFromParent reads back as a lone comparison.
          ExpressionGraphNode graphNode = createGraphNode((AttributeValueComparison)comp, group);
          graph.addEdge(parentNode, graphNode, ExpressionGraphNode.createLink());
          
          graph.addEdge(graphNode, MCSFormula.TRUE_NODE, ExpressionGraphNode.createLink());
        } else {
          // A nested block inside an OR is laid out from the same parent as its sibling
          // comparisons.
          processBlock((BooleanOperatorBlock)comp, graph, parentNode, group);
        }
      }
    }
  }
  
  private ExpressionGraphNode createGraphNode(AttributeValueComparison attrComp, Object[] group)
  {
    // Adds back the five-character prefix that createAttributeValueComparison strips with
    // substring(5).
    String key = "#GRB." + attrComp.getAttribute().getAttributeName();
    String oper = attrComp.getOperator().getShorthand();
    String value = attrComp.getValue();

    // A quoted value such as 'abc' becomes abc before escape characters are removed.
    if (StringUtil.stringSingleQuoteDelimited(value)) {
      value = value.substring(1, value.length() - 1);
    }
    String safeEncodedValue = StringUtil.removeEscapeCharacters(value);
    
    // With no functor the predicate's function defaults to "VALUE", which
    // createAttributeValueComparison does not keep as a functor.
    String function = "VALUE";
    if (attrComp.hasFunctor()) {
      function = attrComp.getFunctor();
    }
    ExpressionPredicate expPredicate = new ExpressionPredicate(function, key, oper, safeEncodedValue, "AND");
    
    String attrType = attrComp.getAttribute().getAttributeType();
    // The letters match the prefixes written by createAttributeValueComparison; for any other
    // letter the attribute type stays unset.
    if (attrType.equals("e"))
    {
      expPredicate.setIsEnum(true);
      expPredicate.setAttributeType(TYPE_STRING);
    }
    else if (attrType.equals("s")) {
      expPredicate.setAttributeType(TYPE_STRING);
    }
    else if (attrType.equals("i")) {
      expPredicate.setAttributeType(TYPE_INT);
    }
    else if (attrType.equals("f")) {
      expPredicate.setAttributeType(TYPE_FLOAT);
    }
    expPredicate.set_group(new Array(group));
    
    ExpressionGraphNode graphNode = new ExpressionGraphNode(1, expPredicate);
    
    return graphNode;
  }
}
