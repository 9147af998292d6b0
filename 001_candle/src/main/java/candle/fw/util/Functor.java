package candle.fw.util;

import candle.fw.FW_Globals;

import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.util.parsers.sitparser.SitParserConstants;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * A function of the expression language: its name, result and parameter types, whether it works
 * on a whole column (and so is not computed on one row), and the Evaluator that computes it.
 */
public class Functor {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  /** Computes a function from its checked parameters. */
  public interface Evaluator {
    Object execute(Object[] parms) throws Exception;
  }

  private String name;
  private Class returnType;
  private Class[] parmTypes;
  private boolean column;
  private Evaluator evaluator;

  public Functor(String name, Class returnType, Class[] parmTypes, boolean column, Evaluator evaluator) {
    this.name = name;
    this.returnType = returnType;
    this.parmTypes = parmTypes;
    this.column = column;
    this.evaluator = evaluator;
  }

  public Class getReturnType() {
    return returnType;
  }

  /** The last type may be VarParm.class: any further parameters. */
  public Class[] getParameterTypes() {
    return parmTypes;
  }

  public boolean isColumnFunction() {
    return column;
  }

  public Evaluator getEvaluator() {
    return evaluator;
  }

  /**
   * Whether the function may be used by the user the context names under "CONTEXT": a situation's
   * condition grid takes only the functions the situation formula language has (*STR, *DATE,
   * *AVG, ...); every other user takes them all.
   */
  public boolean isSupportedInContext(Hashtable context) {
    Object user = context == null ? null : context.get("CONTEXT");
    if (user instanceof BasicEditTableAdapter && ((BasicEditTableAdapter) user).isSituation())
      return Arrays.asList(SitParserConstants.tokenImage).contains("\"*" + name + "\"");
    return true;
  }

  public String toString() {
    return name;
  }
}
