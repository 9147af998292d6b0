package candle.fw.functions;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.util.Functor;
import candle.fw.util.Null;
import candle.fw.util.ParserException;
import candle.fw.util.VarParm;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.util.Date;
import java.util.HashMap;

/**
 * The functions of the filter expression language, by name:
 * <ul>
 * <li>TOUPPER(s); STR(s, start, length) with start 1 for the first character; LASTINDEX(s, sub),
 * the 1-based place of the last sub in s, 0 if none;
 * <li>BETWEEN(v, low, high, exclusive): low &lt;= v &lt;= high, or low &lt; v &lt; high when
 * exclusive is 1;
 * <li>DATE(date, op, text): 1 if the date compares to the date text by op (EQ NE LT LE GT GE or
 * == != &lt; &lt;= &gt; &gt;=), to the second, else 0;
 * <li>NEW(class, type, value, ...): a new object of the class, built from the (type name, value)
 * pairs; it stays the class's object for CALL;
 * <li>CALL(class, method, [object,] type, value, ...): the method called on the object, or on the
 * class's NEW object when none is given (static methods need none);
 * <li>the column functions AVG and SUM, which work on a whole column and so are not computed here.
 * </ul>
 */
public class FunctorMgr {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  static Unit unit = new Unit("FunctorMgr", "candle.fw.functions", "1.0");

  private static FunctorMgr self = null;

  private final HashMap<String, Functor> functors = new HashMap<>();
  /** The last object NEW made of each class. */
  private final HashMap<String, Object> made = new HashMap<>();

  private FunctorMgr() {
    add("TOUPPER", String.class, p -> p[0].toString().toUpperCase(), Object.class);
    add("STR", String.class, p -> {
      String s = p[0].toString();
      int b = Math.min(Math.max(((Number)p[1]).intValue() - 1, 0), s.length());
      return s.substring(b, Math.min(s.length(), b + Math.max(((Number)p[2]).intValue(), 0)));
    }, Object.class, Number.class, Number.class);
    add("LASTINDEX", Integer.class, p -> p[0].toString().lastIndexOf(p[1].toString()) + 1, Object.class, Object.class);
    add("BETWEEN", Boolean.class, p -> {
      double v = ((Number)p[0]).doubleValue(), lo = ((Number)p[1]).doubleValue(), hi = ((Number)p[2]).doubleValue();
      return ((Boolean)p[3]).booleanValue() ? lo < v && v < hi : lo <= v && v <= hi;
    }, Number.class, Number.class, Number.class, Boolean.class);
    add("DATE", Integer.class, FunctorMgr::date, Object.class, String.class, String.class);
    add("NEW", Object.class, p -> {
      Class c = Class.forName((String)p[0]);
      Object[] args = new Object[(p.length - 1) / 2];
      Object o = c.getConstructor(types(p, 1, args)).newInstance(args);
      made.put(c.getName(), o);
      return o;
    }, VarParm.class);
    add("CALL", Object.class, p -> {
      Class c = Class.forName((String)p[0]);
      int first = 2 + p.length % 2;
      Object target = first == 3 && c.isInstance(p[2]) ? p[2] : made.get(c.getName());
      Object[] args = new Object[(p.length - first) / 2];
      Object r = c.getMethod((String)p[1], types(p, first, args)).invoke(target, args);
      return r == null ? new Null() : r;
    }, String.class, VarParm.class);
    functors.put("AVG", new Functor("AVG", Number.class, new Class[] {Object.class}, true, null));
    functors.put("SUM", new Functor("SUM", Number.class, new Class[] {Object.class}, true, null));
  }

  private void add(String name, Class returnType, Functor.Evaluator evaluator, Class... parmTypes) {
    functors.put(name, new Functor(name, returnType, parmTypes, false, evaluator));
  }

  public static synchronized FunctorMgr getManager() {
    if (self == null) {
      self = new FunctorMgr();
      SingletonManager.add(self);
    }
    return self;
  }

  /** The function of that name, or null if there is none. */
  public Functor getFunctor(String name) {
    Function f = unit.entry(entryOf.Public, "getFunctor(String)");
    Functor functor = functors.get(name);
    if (functor == null && f.isTracing(classOf.Detail)) f.print("No function " + name);
    return f.exitFunction(functor);
  }

  /**
   * Reads (type name, value) pairs from p[from] on into args, each value made of that type
   * (through its String constructor when it is not one already), and returns the types.
   */
  private static Class[] types(Object[] p, int from, Object[] args) throws Exception {
    Class[] types = new Class[args.length];
    for (int i = 0; i < args.length; i++) {
      types[i] = Class.forName((String)p[from + 2 * i]);
      Object v = p[from + 2 * i + 1];
      args[i] = types[i].isInstance(v) ? v : types[i].getConstructor(String.class).newInstance(v.toString());
    }
    return types;
  }

  private static Object date(Object[] p) throws Exception {
    Date d = p[0] instanceof Date ? (Date)p[0] : FW_Utility.toDate(p[0].toString());
    long c = Long.signum(d.getTime() / 1000 - FW_Utility.toDate((String)p[2]).getTime() / 1000);
    switch (((String)p[1]).toUpperCase()) {
      case "EQ": case "==": return c == 0 ? 1 : 0;
      case "NE": case "!=": return c != 0 ? 1 : 0;
      case "LT": case "<": return c < 0 ? 1 : 0;
      case "LE": case "<=": return c <= 0 ? 1 : 0;
      case "GT": case ">": return c > 0 ? 1 : 0;
      case "GE": case ">=": return c >= 0 ? 1 : 0;
      default: throw new ParserException("DATE operator not known: " + p[1]);
    }
  }
}
