/*
 * Turns formula text of one or more ';'-terminated statements into a ParserStack listing each
 * token in source order with a class number, and serves the operator table that main hands to
 * TEPParseEvaluator.CreateRPN through ParserProvider. make() builds the one instance; parse()
 * resets the shared input and stack through setFormula, then the grammar methods consume tokens
 * with jj_consume_token and record them via pushProduction. Choices between alternatives ask
 * bounded lookahead routines jj_2_n, which scan ahead without consuming and log their reach in
 * JJCalls chains. On a mismatch generateParseException merges the choice points stamped in jj_la1
 * with replays of those logs into a ParseException.
 */
package candle.fw.util.parsers.filterparser;

import candle.fw.FW_Globals;
import candle.fw.util.TEPParseEvaluator;
import candle.fw.util.parsers.ParserProvider;
import candle.fw.util.parsers.ParserQueue;
import candle.fw.util.parsers.ParserStack;
import candle.fw.util.parsers.ParserToken;
import candle.fw.util.parsers.PrecedenceEntry;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every parsing method and field is static, so all callers share one token stream and one
 * production stack. The instance made by make() serves as the ParserProvider, as main shows by
 * passing it to CreateRPN so the evaluator can reach getPrecedenceTable.
 */
public class FilterParser implements ParserProvider, FilterParserConstants {
  public static final String IBMCopyright = FW_Globals.IBMCopyright;

  /**
   * Trace unit through which loadPrecedenceTable opens its Function for entry, detail printing and
   * exit.
   */
  static Unit unit = null;
  static {
    unit = new Unit("FilterParser", "candle.fw.util.parsers.filterparser", "%I%");
  }

  /**
   * Receives every pushProduction entry for the formula being parsed. setFormula clears it at the
   * start of each parse, so entries from an earlier formula or a failed parse never carry into the
   * next result.
   */
  protected static ParserStack productionStack = new ParserStack();
  /**
   * Set once by make() and returned by getInstance(); null until make() has run.
   */
  private static FilterParser self = null;

  /**
   * Operator table indexed by token kind, built on the first getPrecedenceTable call; slots for
   * kinds that aren't operators stay null.
   */
  private static PrecedenceEntry[] opList = null;

  /**
   * Set by whichever constructor runs first; any later constructor call sees it, prints an error
   * and throws Error, so only make() should construct.
   */
  private static boolean jj_initialized_once = false;
  public static FilterParserTokenManager token_source;
  /**
   * Created only by the InputStream and Reader constructors; ReInit(Reader) and
   * ReInit(InputStream) call methods on it, so they need one of those constructors to have run
   * first.
   */
  static JavaCharStream jj_input_stream;
  /**
   * The last consumed token. After construction or ReInit it is an empty Token whose next is the
   * first real token, so the chain always has a head to scan from.
   */
  public static Token token;
  /**
   * The token after token; grammar switches read its kind to choose a branch before consuming
   * anything.
   */
  public static Token jj_nt;
  /**
   * During lookahead, jj_scanpos is the token just matched and jj_lastpos the furthest token this
   * lookahead has visited; when they are equal, the next scan steps onto an unvisited token and
   * spends one unit of jj_la.
   */
  static private Token jj_scanpos, jj_lastpos;
  /**
   * How many more new tokens the running lookahead may read; reaching 0 with every token matched
   * ends the lookahead with success.
   */
  static private int jj_la;
  /**
   * When true, getToken counts from jj_scanpos instead of token.
   */
  public static boolean lookingAhead = false;
  static private boolean jj_semLA;
  /**
   * Count of tokens consumed since the last construction or ReInit. jj_la1 stamps and JJCalls.gen
   * both hold values of it, so comparing with the current count tells whether a record belongs to
   * the present position.
   */
  static private int jj_gen;
  /**
   * One slot per choice point, numbered 0 to 11 in the order the switch defaults use them; each
   * holds the jj_gen at which that choice last found no matching branch, and -1 after init.
   */
  static private final int[] jj_la1 = new int[12];
  /**
   * Per choice point, bit masks of the kinds that choice accepts: bit j of jj_la1_0[i] stands for
   * kind j and bit j of jj_la1_1[i] for kind 32 + j, as generateParseException reads them.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;
  static {
    // Fills both mask arrays at class load, so they exist before any ParseException is built.
    FilterParser.jj_la1_0();
    FilterParser.jj_la1_1();
  }
  /**
   * One JJCalls chain per lookahead routine: index n - 1 belongs to jj_2_n.
   */
  static final private JJCalls[] jj_2_rtns = new JJCalls[10];
  /**
   * True only while jj_rescan_token replays lookaheads; it makes jj_scan_token report each scanned
   * kind to jj_add_error_token.
   */
  static private boolean jj_rescan = false;
  /**
   * Counts successful consumes; jj_consume_token prunes the JJCalls chains each time it exceeds
   * 100.
   */
  static private int jj_gc = 0;

  /**
   * Demonstration driver: builds the parser once, then for each sample formula prints the text,
   * the production stack from parse() and the queue CreateRPN builds from that stack.
   */
  public static void main(final String[] argv) {
    final String formula[] = {

        "x = NEW(\"candle.kna.dialogs.KnaLinkFilterDialog\",\"java.lang.Integer\",0,"+
            "\"java.lang.String\",$kfw.TableRow:ATTRIBUTE.KNASED.PRIMARY$,\"java.lang.String\",$kfw.TableRow:ATTRIBUTE.KNASED.PRIMDOMAIN$,"+
            "\"java.lang.String\",$kfw.TableRow:ATTRIBUTE.KNASED.SECONDRY$,\"java.lang.String\",$kfw.TableRow:ATTRIBUTE.KNASED.SECDOMAIN$);"+

            "TOUPPER(CALL(\"candle.kna.dialogs.KnaLinkFilterDialog\",\"getParm2\"));",


            "$kux.FileInformation:ATTRIBUTE.FILEINFO.UFILE$  != "
                + "\".\" && ($kux.FileInformation:ATTRIBUTE.FILEINFO.TYPE$ "
                + "== \"Dir\" || $kux.FileInformation:ATTRIBUTE.FILEINFO.TYPE$"
                + " == \"DirLink\") ? $kux.FileInformation:ATTRIBUTE.FILEINFO.UFILE$ "
                + " == \"..\" ? $kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$  == \"/\" "
                + "? $kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$ : "
                + "STR($kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$, 1, "
                + "LASTINDEX(STR($kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$, 1, "
                + "LASTINDEX($kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$, \"/\") "
                + "- 1), \"/\")) : $kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$ + "
                + "$kux.FileInformation:ATTRIBUTE.FILEINFO.UFILE$ + \"/\" : "
                + "$kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$;",


                "STR($kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$, 1, "
                    + "LASTINDEX(STR($kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$, 1, "
                    + "LASTINDEX($kux.FileInformation:ATTRIBUTE.FILEINFO.UPATH$, \"/\") "
                    + "- 1), \"/\"));",

                    "AVG(#table.column) NE 3.1 \n" +
                        " /* Test \n"+
                        " multi-line comment */"+
                        " AND SUM(#this.that) <= $NT_Process.ID$;",

                        "$HUB$ = 21; a=$HUB$; a = a | 0xcf; b = 21; c = a + b;",

                        "a = (x+3>0) ? 3 : 4;",

                        "a = (a + b) * ((a + b) * (a - b) * (7- 3)) ;",

                        "a + (b * a) - b ;",

                        "(1==1) ? (2==2) ? (3==4)? \'3\': \'2\' : \'1\' : \'none\';",

                        "(CALL(\"com.ibm.management.soa.tepui.utils.SCPTEMAInfoParser\",\"isWindowsOS\",null,\"java.lang.String\",$kfw.TableRow:ATTRIBUTE.KD42IT.UTEMAINFO$)==\"1\") && NOT ($kfw.TableRow:ATTRIBUTE.KD42IT.APPSRVENV$ == 8);",


                        "BETWEEN($kfw.TableRow:ATTRIBUTE.NTLOGINFO.CURSIZE$, 1, 2, 0) "
                            + "&& $EventConsoleRow:-1021A$ == "
                            + "$kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.0."
                            + "-1021A$ && $kfw.EventConsoleAdapter:-1021A$ == "
                            + "$kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.1."
                            + "-1021A$ && $kfw.Context:-1020$ == "
                            + "$kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.2."
                            + "-1020$;",


                            "a == 3 || a EQ 3 || 3 IN (2, 4-1 );",

                            "a = x < 3 ? 3 : 4;",



                            "BETWEEN($kfw.TableRow:ATTRIBUTE.NTLOGINFO.CURSIZE$, 1, 2, 0);",

                            "a=a+((b*c)-d)*e;",

                            "(#NTLOGINFO.ULOGNAME EQ 'a' " +
                                "AND DATE(#NTLOGINFO.MDATETIME, 'EQ', '12/13/07 17:36:45') EQ 1 "+
                                "AND #NTLOGINFO.MAXSIZE EQ 3 " +
                                "AND #NTLOGINFO.CURSIZE EQ 4 " +
                                "AND #NTLOGINFO.USAGE EQ 5) " +
                                "OR ( DATE(#NTLOGINFO.MDATETIME, 'EQ', '12/13/07 17:36:47') EQ 1 "+
                                "AND #NTLOGINFO.USAGE EQ 8) "+
                                "OR ( #NTLOGINFO.CURSIZE EQ 6 "+
                                "AND #NTLOGINFO.USAGE EQ 11);",




    };


    int iFormula = 0;
    boolean debug = false;

    //----------------------------------------------------------------------------
    // Validate input parameter(s) and set up for processing
    //----------------------------------------------------------------------------
    if (argv != null && argv.length >= 1) {
      final String flag = argv[0];
      if(flag.equals("-d")) debug = true;
    }
    //----------------------------------------------------------------------------
    // Get parms and process
    //----------------------------------------------------------------------------
    try {
      // Must come before the first parse(), since setFormula's ReInit uses the char stream that
      // only the constructor creates; with no instance it would hit a null jj_input_stream.
      make();

      // The try surrounds the whole loop, so the first formula that throws ends the run and later
      // formulas are not parsed.
      for(iFormula = 0; iFormula < formula.length; iFormula++) {
        final String f = formula[iFormula];
        System.out.println("\n-------------- Formula to be parsed --------------" );
        System.out.println(f);
        final ParserStack pstack = FilterParser.parse(f);
        System.out.println("\n-------------- Production Stack ---------------" );
        System.out.println(pstack.toString());
        // The singleton is passed as the ParserProvider, which is how CreateRPN reaches the
        // operator table from getPrecedenceTable.
        final ParserQueue queue = TEPParseEvaluator.CreateRPN(pstack,FilterParser.getInstance());
        System.out.println("\n-------------- Evaluation Queue ----------------" );
        System.out.println(queue.toString());
      }
    }catch (final Exception e)
    {
      System.out.println(e);
    }
  }

  // ----------------------------------------------------------------------------
  // make()
  // ----------------------------------------------------------------------------
  public static synchronized void make() {
    // The synchronized method with a null check builds the instance at most once even when callers
    // race. The empty reader only primes the token chain; every parse replaces the input through
    // ReInit.
    if (self == null) {
      self = new FilterParser(new StringReader(""));
      SingletonManager.add(self);
    } // if
  } // make

  /**
   * Returns null until make() has run.
   */
  public static FilterParser getInstance() {
    return self;
  }

  /**
   * Clears the stack before ReInit so the result holds only this formula's entries; ReInit also
   * resets the token chain, jj_gen, the jj_la1 stamps and the JJCalls chains from any earlier or
   * failed parse.
   */
  private static void setFormula(final String formula) {
    FilterParser.productionStack.clear();
    FilterParser.ReInit(new StringReader(formula));
  }

  /**
   * Wraps the consumed token in a ParserToken and pushes it with the caller's class number. The
   * class tells what grammar role the token had: 0 for ';', 1 for an assignment target and
   * constants of kind 10, 33 and 34, 2 for the NOT and minus prefixes in expr, 3 for binary
   * operators, '=', IN and the ternary marks, 4 for numbers, 5 for not(), 6 for strings, 7 for
   * function names, 9 for kinds 29 and 30, 10 for commas and 11 for kinds 48 and 49.
   */
  private static void pushProduction(final int opClass, final Token token) {
    int kind;
    // Only the three kinds number() accepts are renumbered: 35 becomes 0, 37 becomes 1 and 36
    // becomes 2. A token of kind 36 is therefore stored with kind 2. Every other kind passes
    // through unchanged, including kinds rewritten earlier in expr, such as 54 for a leading
    // minus.
    switch (token.kind) {
      case 35:
        kind = 0;
        break;
      case 36:
        kind = 2;
        break;
      case 37:
        kind = 1;
        break;
      default:
        kind = token.kind;
    }

    // Keeps the token text and its begin and end line and column, so whatever reads the stack can
    // point back into the formula.
    final ParserToken operand = new ParserToken(kind, token.image,
        token.beginLine, token.beginColumn,
        token.endLine, token.endColumn);
    // makeEntry pairs the class number with the token before the push; the stack keeps source
    // order and applies no precedence here.
    final ParserStack.Entry entry = FilterParser.productionStack.makeEntry(opClass, operand);
    FilterParser.productionStack.push(entry);
  }


  // getPrecedenceTable()
  // ----------------------------------------------------------------------------
  public PrecedenceEntry[] getPrecedenceTable() {
    if (opList == null) loadPrecedenceTable();
    return opList;
  }

  // loadPrecedenceTable()
  // ----------------------------------------------------------------------------


  private static void loadPrecedenceTable() {
    PrecedenceEntry entry = null;
    // Opened on entry and closed by fx.exit() at the end, so detail tracing of the table is
    // bracketed by entry and exit records.
    final Function fx = unit.entry(entryOf.Public, "loadPrecedenceTable()");
    // Allocate array indexed by token kind
    FilterParser.opList = new PrecedenceEntry[58];

    // The statement separator has an entry too, so the class-0 ';' that parse pushes after each
    // statement can be looked up like any operator.
    FilterParser.opList[11] =
        new PrecedenceEntry(1, ";", 'l', 31);

    FilterParser.opList[17] =
        new PrecedenceEntry(2, "AND", 'l', 24);

    FilterParser.opList[15] =
        new PrecedenceEntry(2, "OR", 'l', 25);

    FilterParser.opList[13] =
        new PrecedenceEntry(3, ",", 'l', 30);

    // Kind 38 is also the token assignment() consumes after its target, pushed with class 3.
    FilterParser.opList[38] =
        new PrecedenceEntry(4, "=", 'l', 27);

    // The ternary branch in expr stores its ':' with kind 44, so that ':' is looked up under the
    // '?' entry rather than this one.
    FilterParser.opList[12] =
        new PrecedenceEntry(5, ":", 'r', 28);

    FilterParser.opList[44] =
        new PrecedenceEntry(6, "?", 'l', 29);

    FilterParser.opList[16] =
        new PrecedenceEntry(7, "&&", 'l', 24);

    FilterParser.opList[14] =
        new PrecedenceEntry(7, "||", 'l', 25);

    FilterParser.opList[50] =
        new PrecedenceEntry(10, "|", 'l', 7);

    //XOR = CARET
    FilterParser.opList[52] =
        new PrecedenceEntry(11, "^", 'l', 9);

    FilterParser.opList[51] =
        new PrecedenceEntry(12, "&", 'l', 8);

    FilterParser.opList[21] =
        new PrecedenceEntry(13, "!<", 'l', 22);

    FilterParser.opList[23] =
        new PrecedenceEntry(13, "!>", 'l', 23);

    FilterParser.opList[20] =
        new PrecedenceEntry(13, "<", 'l', 18);

    FilterParser.opList[22] =
        new PrecedenceEntry(13, ">", 'l', 20);

    FilterParser.opList[25] =
        new PrecedenceEntry(13, "<=", 'l', 19);

    FilterParser.opList[24] =
        new PrecedenceEntry(13, ">=", 'l', 21);

    FilterParser.opList[19] =
        new PrecedenceEntry(13, "!=", 'l', 17);

    FilterParser.opList[18] =
        new PrecedenceEntry(13, "==", 'l', 16);

    FilterParser.opList[47] =
        new PrecedenceEntry(14, "<<", 'l', 10);

    FilterParser.opList[46] =
        new PrecedenceEntry(14, ">>", 'l', 11);

    FilterParser.opList[39] =
        new PrecedenceEntry(15, "+", 'l', 3);

    FilterParser.opList[40] =
        new PrecedenceEntry(15, "-", 'l', 4);

    FilterParser.opList[41] =
        new PrecedenceEntry(16, "*", 'l', 5);

    FilterParser.opList[42] =
        new PrecedenceEntry(16, "/", 'l', 6);

    FilterParser.opList[43] =
        new PrecedenceEntry(16, "%", 'l', 12);

    FilterParser.opList[45] =
        new PrecedenceEntry(17, "**", 'l', 13);

    FilterParser.opList[54] =
        new PrecedenceEntry(18, "*-*", 'r', 4);

    FilterParser.opList[55] =
        new PrecedenceEntry(18, "*+*", 'r', 3);

    // Kind 27 is what expr's NOT branch consumes and what not() accepts.
    FilterParser.opList[27] =
        new PrecedenceEntry(8, "NOT", 'r', 14);

    FilterParser.opList[53] =
        new PrecedenceEntry(19, "~", 'r', 14);

    FilterParser.opList[26] =
        new PrecedenceEntry(20, "IN", 'l', 15);

    // Prints only when detail tracing is on, one line per non-null slot in kind order, using each
    // entry's toString.
    if(fx.isTracing(classOf.Detail)) {
      fx.print ("Operator Precedence Array");
      for (int i =0; i < FilterParser.opList.length; i++) {
        entry =  FilterParser.opList[i];
        if (entry != null) fx.print  ("  " + entry.toString());
      }
    }

    fx.exit();
  } // loadPrecedenceTable...
  // ----------------------------------------------------------------------------



  //** parse
  public static final ParserStack parse(final String formula) throws ParseException {
    FilterParser.setFormula(formula);
    while (true) {
      FilterParser.expressionStatement();
      // The separator is pushed with class 0, so statements stay apart in the returned stack; "a =
      // 1; b = 2;" gives the entries for a, =, 1, ;, b, =, 2, ; in that order.
      FilterParser.pushProduction(0, FilterParser.jj_consume_token(11));
      // These are the kinds this loop accepts as the start of another statement; any other next
      // token ends the parse here without being consumed.
      switch (FilterParser.jj_nt.kind) {
      case 10:
      case 27:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 40:
      case 48:
      case 56:
        continue;
      default:
        // The stamp every switch default leaves; generateParseException uses it only while jj_gen
        // still equals this value.
        FilterParser.jj_la1[0] = FilterParser.jj_gen;
        // The result is a new ParserStack made from the shared stack, which the next setFormula
        // clears.
        return new ParserStack(FilterParser.productionStack);
      }
    }
  }

  //** expressionStatement
  public static final void expressionStatement() throws ParseException {
    // predicate() and condition() only pass the call on, so a statement is exactly one expr.
    FilterParser.predicate();

  }//expression_statement

  //** predicate
  public static final void predicate() throws ParseException {
    FilterParser.condition();

  }//predicate

  //** condition
  public static final void condition() throws ParseException {
    FilterParser.expr();

  }//condition

  //** expr
  public static final void expr() throws ParseException {
    // Succeeds when a constant is followed by kind 26 ('IN' in opList) within the first two
    // tokens.
    if (FilterParser.jj_2_3(2)) {
      FilterParser.INexpression();
    } else if (FilterParser.jj_2_4(3)) {
      FilterParser.expr_part();
      // The recursive expr takes every operator pair that follows it, so this loop goes round
      // again only when the inner call ended in a branch without its own loop, such as
      // INexpression; "3 IN (1) + b" resumes here to take "+ b".
      while (FilterParser.jj_2_1(2)) {
        FilterParser.operator();
        FilterParser.expr();
      }
    } else if (FilterParser.jj_2_5(3)) {
      // Each round pushes the '?' and the ':' with class 3 around two exprs, and repeats while
      // jj_2_2 sees another '?' followed by an expr.
      FilterParser.expr_part();
      do {
        final Token hook = FilterParser.jj_consume_token(44);
        hook.kind = 44;
        FilterParser.pushProduction(3, hook);
        FilterParser.expr();
        // the colon is pushed with the kind of the '?' operator
        final Token colon = FilterParser.jj_consume_token(12);
        colon.kind = 44;
        FilterParser.pushProduction(3, colon);
        FilterParser.expr();
      } while (FilterParser.jj_2_2(2));
    } else {
      // Reached when no lookahead matched, so only the prefix forms are left: kind 40, kind 27 or
      // the bracketing kind 48.
      switch (FilterParser.jj_nt.kind) {
      case 40: {
        // unary minus is pushed as a sign change
        final Token minus = FilterParser.jj_consume_token(40);
        // Kind 54 is the index of the "*-*" entry in opList (class 18, right-associative), so the
        // stored token is looked up as that entry and not as binary '-' at 40. A whole expr
        // follows the sign, as after NOT, and the precedence table decides its reach: "-a + c"
        // is (-a) + c.
        minus.kind = 54;
        FilterParser.pushProduction(2, minus);
        FilterParser.expr();
        break;
      }
      case 27: {
        // NOT is pushed with class 2 and is followed by a whole expr. Its opList entry (class 8,
        // below the comparisons, above AND and &&) decides its reach: "NOT a == 8" negates
        // "a == 8", not just a, and "NOT a == 8 AND b" negates only "a == 8".
        final Token not = FilterParser.jj_consume_token(27);
        not.kind = 27;
        FilterParser.pushProduction(2, not);
        FilterParser.expr();
        break;
      }
      // The bracket pair is pushed with class 11 around the inner expr; if the inner expr isn't
      // followed by kind 49, consuming 49 throws.
      case 48:
        FilterParser.pushProduction(11, FilterParser.jj_consume_token(48));
        FilterParser.expr();
        FilterParser.pushProduction(11, FilterParser.jj_consume_token(49));
        break;
      default:
        // Consuming kind -1 never matches, so jj_consume_token throws the detailed ParseException
        // built from this stamp and the others.
        FilterParser.jj_la1[1] = FilterParser.jj_gen;
        FilterParser.jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }//expr

  // expr_part: function | assignment | constant | ( expr )
  public static final void expr_part() throws ParseException {

    if (FilterParser.jj_2_6(2)) {
      FilterParser.function();
    } else if (FilterParser.jj_2_7(2)) {
      FilterParser.assignment();
    } else if (FilterParser.jj_2_8(2)) {
      FilterParser.constant();
    } else {
      switch (FilterParser.jj_nt.kind) {
      case 48:
        FilterParser.pushProduction(11, FilterParser.jj_consume_token(48));
        FilterParser.expr();
        FilterParser.pushProduction(11, FilterParser.jj_consume_token(49));
        break;
      default:
        FilterParser.jj_la1[2] = FilterParser.jj_gen;
        FilterParser.jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }//expr_part

  /**
   * Pushes the kind-33 target with class 1 and the kind-38 token with class 3, then parses the
   * right side as a full expr, so every operator pair after the '=' belongs to it.
   */
  public static final void assignment() throws ParseException {
    FilterParser.pushProduction(1, FilterParser.jj_consume_token(33));
    FilterParser.pushProduction(3, FilterParser.jj_consume_token(38));
    FilterParser.expr();
  }

  /**
   * The left side is a single constant and the list sits inside the 48 and 49 pair. For "3 IN (2,
   * 4-1)" the pushes are 3 with class 4, IN with class 3, the opening token with class 11, 2, ','
   * with class 10, 4, '-' with class 3, 1, then the closing token with class 11.
   */
  public static final void INexpression() throws ParseException {
    FilterParser.constant();
    FilterParser.pushProduction(3, FilterParser.jj_consume_token(26));
    FilterParser.pushProduction(11, FilterParser.jj_consume_token(48));
    FilterParser.const_list();
    FilterParser.pushProduction(11, FilterParser.jj_consume_token(49));
  }

  /**
   * Consumes exactly one token of an accepted kind. Number, string and kind-29/30 tokens go
   * through their own methods so they get their own class numbers; kinds 10, 33 and 34 are pushed
   * here with class 1.
   */
  public static final void constant() throws ParseException {
    switch (FilterParser.jj_nt.kind) {
    case 10:
      FilterParser.pushProduction(1, FilterParser.jj_consume_token(10));
      break;
    case 33:
      FilterParser.pushProduction(1, FilterParser.jj_consume_token(33));
      break;
    case 34:
      FilterParser.pushProduction(1, FilterParser.jj_consume_token(34));
      break;
    case 35:
    case 36:
    case 37:
      FilterParser.number();
      break;
    case 31:
    case 32:
    case 56:
      FilterParser.string();
      break;
    case 29:
    case 30:
      FilterParser.trueFalse();
      break;
    default:
      FilterParser.jj_la1[3] = FilterParser.jj_gen;
      FilterParser.jj_consume_token(-1);
      throw new ParseException();
    }
  }//constant

  /**
   * The first element is a single constant. Only elements after a comma may take operator and
   * constant pairs, so "(2, 4-1)" parses, while "(4-1, 2)" fails once the closing kind 49 is
   * expected and the '-' is found instead.
   */
  public static final void const_list() throws ParseException {
    FilterParser.constant();
    while (true) {
      switch (FilterParser.jj_nt.kind) {
      case 13:
        // Commas are pushed with class 10, the same class expr_list gives to argument separators.
        FilterParser.pushProduction(10, FilterParser.jj_consume_token(13));
        FilterParser.constant();
        while (true) {
          // The kinds taken here match operator()'s cases, so each pass pushes an operator and the
          // constant after it.
          switch (FilterParser.jj_nt.kind) {
          case 12:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 38:
          case 39:
          case 40:
          case 41:
          case 42:
          case 43:
          case 44:
          case 45:
          case 46:
          case 47:
          case 50:
          case 51:
          case 52:
          case 53:
            FilterParser.operator();
            FilterParser.constant();
            continue;
          default:
            FilterParser.jj_la1[5] = FilterParser.jj_gen;
          }
          break;
        }
        continue;
      default:
        FilterParser.jj_la1[4] = FilterParser.jj_gen;
      }
      break;
    }
  }//const_list

  /**
   * Arguments are full exprs separated by kind 13 pushed with class 10. jj_2_9(3) needs a comma
   * followed by the start of an expr, so in "f(a, )" the list ends at the comma and function()
   * then fails to consume the closing kind 49.
   */
  public static final void expr_list() throws ParseException {
    FilterParser.expr();
    while (FilterParser.jj_2_9(3)) {
      FilterParser.pushProduction(10, FilterParser.jj_consume_token(13));
      FilterParser.expr();
    }
  }//expr_list

  /**
   * Pushes any accepted kind with class 3. The accepted set matches jj_3R_7's lookahead
   * alternatives; kinds 26 and 27 and the rewritten kinds 54 and 55 are not in it.
   */
  public static final void operator() throws ParseException {
    switch (FilterParser.jj_nt.kind) {
    case 12:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(12));
      break;
    case 14:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(14));
      break;
    case 15:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(15));
      break;
    case 16:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(16));
      break;
    case 17:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(17));
      break;
    case 18:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(18));
      break;
    case 19:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(19));
      break;
    case 20:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(20));
      break;
    case 21:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(21));
      break;
    case 22:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(22));
      break;
    case 23:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(23));
      break;
    case 24:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(24));
      break;
    case 25:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(25));
      break;
    case 38:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(38));
      break;
    case 39:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(39));
      break;
    case 40:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(40));
      break;
    case 41:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(41));
      break;
    case 42:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(42));
      break;
    case 43:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(43));
      break;
    case 44:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(44));
      break;
    case 45:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(45));
      break;
    case 46:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(46));
      break;
    case 47:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(47));
      break;
    case 50:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(50));
      break;
    case 51:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(51));
      break;
    case 52:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(52));
      break;
    case 53:
      FilterParser.pushProduction(3, FilterParser.jj_consume_token(53));
      break;
    default:
      FilterParser.jj_la1[6] = FilterParser.jj_gen;
      FilterParser.jj_consume_token(-1);
      throw new ParseException();
    }
  }//operator

  /**
   * Pushed with class 4; pushProduction then renumbers these three kinds to 0, 2 and 1.
   */
  public static final void number() throws ParseException {
    switch (FilterParser.jj_nt.kind) {
    case 35:
      FilterParser.pushProduction(4, FilterParser.jj_consume_token(35));
      break;
    case 36:
      FilterParser.pushProduction(4, FilterParser.jj_consume_token(36));
      break;
    case 37:
      FilterParser.pushProduction(4, FilterParser.jj_consume_token(37));
      break;
    default:
      FilterParser.jj_la1[7] = FilterParser.jj_gen;
      FilterParser.jj_consume_token(-1);
      throw new ParseException();
    }
  }//number

  /**
   * Accepts kinds 27 and 28 with class 5, unlike expr's NOT branch, which pushes kind 27 with
   * class 2.
   */
  public static final void not() throws ParseException {
    switch (FilterParser.jj_nt.kind) {
    case 27:
      FilterParser.pushProduction(5, FilterParser.jj_consume_token(27));
      break;
    case 28:
      FilterParser.pushProduction(5, FilterParser.jj_consume_token(28));
      break;
    default:
      FilterParser.jj_la1[8] = FilterParser.jj_gen;
      FilterParser.jj_consume_token(-1);
      throw new ParseException();
    }
  }//not

  /**
   * Kinds 29 and 30 are pushed with class 9.
   */
  public static final void trueFalse() throws ParseException {
    switch (FilterParser.jj_nt.kind) {
    case 29:
      FilterParser.pushProduction(9, FilterParser.jj_consume_token(29));
      break;
    case 30:
      FilterParser.pushProduction(9, FilterParser.jj_consume_token(30));
      break;
    default:
      FilterParser.jj_la1[9] = FilterParser.jj_gen;
      FilterParser.jj_consume_token(-1);
      throw new ParseException();
    }
  }//trueFalse

  /**
   * Any of the three accepted kinds is pushed with class 6.
   */
  public static final void string() throws ParseException {
    switch (FilterParser.jj_nt.kind) {
    case 31:
      FilterParser.pushProduction(6, FilterParser.jj_consume_token(31));
      break;
    case 32:
      FilterParser.pushProduction(6, FilterParser.jj_consume_token(32));
      break;
    case 56:
      FilterParser.pushProduction(6, FilterParser.jj_consume_token(56));
      break;
    default:
      FilterParser.jj_la1[10] = FilterParser.jj_gen;
      FilterParser.jj_consume_token(-1);
      throw new ParseException();
    }
  }//string

  /**
   * Two call forms. When jj_2_10 sees kind 33, 48 and 41, the name and the bracket pair are pushed
   * but the kind-41 token is consumed without a push, so the stack holds only name, open and
   * close. Otherwise the name must be followed by a non-empty expr_list, so a name with an empty
   * bracket pair throws.
   */
  public static final void function() throws ParseException {
    if (FilterParser.jj_2_10(3)) {
      FilterParser.fname();
      FilterParser.pushProduction(11, FilterParser.jj_consume_token(48));
      FilterParser.jj_consume_token(41);
      FilterParser.pushProduction(11, FilterParser.jj_consume_token(49));
    } else {
      switch (FilterParser.jj_nt.kind) {
      case 33:
        FilterParser.fname();
        FilterParser.pushProduction(11, FilterParser.jj_consume_token(48));
        FilterParser.expr_list();
        FilterParser.pushProduction(11, FilterParser.jj_consume_token(49));
        break;
      default:
        FilterParser.jj_la1[11] = FilterParser.jj_gen;
        FilterParser.jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }//function

  /**
   * Function names are pushed with class 7, which keeps them apart from kind-33 constants and
   * assignment targets, both class 1.
   */
  public static final void fname() throws ParseException {
    FilterParser.pushProduction(7, FilterParser.jj_consume_token(33));
  }//fname

  /**
   * Runs lookahead routine jj_3_1 from the current token with a budget of xla tokens and inverts
   * its result, since jj_3 routines return true on mismatch. After consuming a in "a + b", jj_3_1
   * matches '+' (budget 2 to 1) and b (1 to 0); at 0 jj_scan_token throws LookaheadSuccess, caught
   * as true. The finally block records the reach in chain 0 either way.
   */
  private static final boolean jj_2_1(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_1(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(0, xla); }
  }

  /**
   * Checks for another '?' followed by an expr, for the ternary loop in expr; recorded in chain 1.
   */
  private static final boolean jj_2_2(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_2(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(1, xla); }
  }

  /**
   * Guards the IN form in expr; recorded in chain 2.
   */
  private static final boolean jj_2_3(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_3(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(2, xla); }
  }

  /**
   * Guards the expr_part and operator chain form in expr; recorded in chain 3.
   */
  private static final boolean jj_2_4(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_4(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(3, xla); }
  }

  /**
   * Guards the ternary form in expr; recorded in chain 4.
   */
  private static final boolean jj_2_5(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_5(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(4, xla); }
  }

  /**
   * Guards the call form in expr_part; recorded in chain 5.
   */
  private static final boolean jj_2_6(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_6(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(5, xla); }
  }

  /**
   * Guards the assignment form in expr_part; recorded in chain 6.
   */
  private static final boolean jj_2_7(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_7(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(6, xla); }
  }

  /**
   * Guards the constant form in expr_part; recorded in chain 7.
   */
  private static final boolean jj_2_8(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_8(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(7, xla); }
  }

  /**
   * Checks for a comma and another argument in expr_list; recorded in chain 8.
   */
  private static final boolean jj_2_9(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_9(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(8, xla); }
  }

  /**
   * Picks the call form with kind 41 between the brackets in function(); recorded in chain 9.
   */
  private static final boolean jj_2_10(final int xla) {
    FilterParser.jj_la = xla; FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.token;
    try { return !FilterParser.jj_3_10(); }
    catch(final LookaheadSuccess ls) { return true; }
    finally { FilterParser.jj_save(9, xla); }
  }

  /**
   * Lookahead copy of assignment(): kind 33, kind 38, then an expr. Like every jj_3 routine it
   * returns true as soon as a token fails to match and false when the whole shape matched.
   */
  private static final boolean jj_3R_12() {
    if (FilterParser.jj_scan_token(33)) return true;
    if (FilterParser.jj_scan_token(38)) return true;
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  /**
   * Bracket alternative of expr_part, checking the closing kind 49 as well.
   */
  private static final boolean jj_3R_45() {
    if (FilterParser.jj_scan_token(48)) return true;
    if (FilterParser.jj_3R_8()) return true;
    if (FilterParser.jj_scan_token(49)) return true;
    return false;
  }

  private static final boolean jj_3_8() {
    if (FilterParser.jj_3R_13()) return true;
    return false;
  }

  /**
   * Tries the call form with kind 41 first, then the general form, putting jj_scanpos back before
   * the second try so it starts from the same token.
   */
  private static final boolean jj_3R_11() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3_10()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3R_46()) return true;
    }
    return false;
  }

  /**
   * Same shape as function()'s first form: kind 33, then 48, then 41.
   */
  private static final boolean jj_3_10() {
    if (FilterParser.jj_3R_14()) return true;
    if (FilterParser.jj_scan_token(48)) return true;
    if (FilterParser.jj_scan_token(41)) return true;
    return false;
  }

  private static final boolean jj_3_7() {
    if (FilterParser.jj_3R_12()) return true;
    return false;
  }

  /**
   * Mirrors expr_part's order: call, assignment, constant, bracketed expr; each failed alternative
   * rewinds jj_scanpos to x.
   */
  private static final boolean jj_3R_10() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3_6()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3_7()) {
        FilterParser.jj_scanpos = x;
        if (FilterParser.jj_3_8()) {
          FilterParser.jj_scanpos = x;
          if (FilterParser.jj_3R_45()) return true;
        }
      }
    }
    return false;
  }

  private static final boolean jj_3_6() {
    if (FilterParser.jj_3R_11()) return true;
    return false;
  }

  private static final boolean jj_3R_61() {
    if (FilterParser.jj_scan_token(56)) return true;
    return false;
  }

  private static final boolean jj_3R_60() {
    if (FilterParser.jj_scan_token(32)) return true;
    return false;
  }

  private static final boolean jj_3R_59() {
    if (FilterParser.jj_scan_token(31)) return true;
    return false;
  }

  /**
   * Any one of the three kinds string() accepts.
   */
  private static final boolean jj_3R_54() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3R_59()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3R_60()) {
        FilterParser.jj_scanpos = x;
        if (FilterParser.jj_3R_61()) return true;
      }
    }
    return false;
  }

  /**
   * Scans the opening kind 48 and an expr but not the closing 49.
   */
  private static final boolean jj_3R_44() {
    if (FilterParser.jj_scan_token(48)) return true;
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  /**
   * Scans kind 40 followed by an expr_part.
   */
  private static final boolean jj_3R_43() {
    if (FilterParser.jj_scan_token(40)) return true;
    if (FilterParser.jj_3R_10()) return true;
    return false;
  }

  /**
   * Scans kind 27 followed by an expr.
   */
  private static final boolean jj_3R_42() {
    if (FilterParser.jj_scan_token(27)) return true;
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  private static final boolean jj_3R_63() {
    if (FilterParser.jj_scan_token(30)) return true;
    return false;
  }

  private static final boolean jj_3R_62() {
    if (FilterParser.jj_scan_token(29)) return true;
    return false;
  }

  /**
   * Either kind trueFalse() accepts.
   */
  private static final boolean jj_3R_55() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3R_62()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3R_63()) return true;
    }
    return false;
  }

  /**
   * Needs an expr_part and at least one '?' plus expr, then takes more while they match;
   * jj_scanpos goes back to where the failed round began so that round's partial scan is dropped.
   */
  private static final boolean jj_3_5() {
    if (FilterParser.jj_3R_10()) return true;
    if (FilterParser.jj_3_2()) return true;
    Token x;
    do {
      x = FilterParser.jj_scanpos;
    } while (!FilterParser.jj_3_2());
    FilterParser.jj_scanpos = x;
    return false;
  }

  /**
   * An expr_part followed by zero or more operator and expr rounds; the last, failed round is
   * rewound, so this passes whenever the expr_part matches.
   */
  private static final boolean jj_3_4() {
    if (FilterParser.jj_3R_10()) return true;
    Token x;
    do {
      x = FilterParser.jj_scanpos;
    } while (!FilterParser.jj_3_1());
    FilterParser.jj_scanpos = x;
    return false;
  }

  /**
   * Mirrors expr's alternatives in order, rewinding jj_scanpos before each, and fails only when
   * all six fail.
   */
  private static final boolean jj_3R_8() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3_3()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3_4()) {
        FilterParser.jj_scanpos = x;
        if (FilterParser.jj_3_5()) {
          FilterParser.jj_scanpos = x;
          if (FilterParser.jj_3R_42()) {
            FilterParser.jj_scanpos = x;
            if (FilterParser.jj_3R_43()) {
              FilterParser.jj_scanpos = x;
              if (FilterParser.jj_3R_44()) return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Lookahead for the IN form; wraps jj_3R_9.
   */
  private static final boolean jj_3_3() {
    if (FilterParser.jj_3R_9()) return true;
    return false;
  }

  private static final boolean jj_3R_58() {
    if (FilterParser.jj_scan_token(35)) return true;
    return false;
  }

  private static final boolean jj_3R_57() {
    if (FilterParser.jj_scan_token(37)) return true;
    return false;
  }

  private static final boolean jj_3R_56() {
    if (FilterParser.jj_scan_token(36)) return true;
    return false;
  }

  /**
   * Any one of the three number kinds.
   */
  private static final boolean jj_3R_53() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3R_56()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3R_57()) {
        FilterParser.jj_scanpos = x;
        if (FilterParser.jj_3R_58()) return true;
      }
    }
    return false;
  }

  private static final boolean jj_3R_41() {
    if (FilterParser.jj_scan_token(12)) return true;
    return false;
  }

  private static final boolean jj_3R_40() {
    if (FilterParser.jj_scan_token(44)) return true;
    return false;
  }

  private static final boolean jj_3R_39() {
    if (FilterParser.jj_scan_token(53)) return true;
    return false;
  }

  private static final boolean jj_3R_38() {
    if (FilterParser.jj_scan_token(52)) return true;
    return false;
  }

  private static final boolean jj_3R_37() {
    if (FilterParser.jj_scan_token(51)) return true;
    return false;
  }

  private static final boolean jj_3R_36() {
    if (FilterParser.jj_scan_token(50)) return true;
    return false;
  }

  private static final boolean jj_3R_35() {
    if (FilterParser.jj_scan_token(46)) return true;
    return false;
  }

  private static final boolean jj_3R_34() {
    if (FilterParser.jj_scan_token(47)) return true;
    return false;
  }

  private static final boolean jj_3R_33() {
    if (FilterParser.jj_scan_token(45)) return true;
    return false;
  }

  private static final boolean jj_3R_32() {
    if (FilterParser.jj_scan_token(43)) return true;
    return false;
  }

  private static final boolean jj_3R_31() {
    if (FilterParser.jj_scan_token(42)) return true;
    return false;
  }

  private static final boolean jj_3R_30() {
    if (FilterParser.jj_scan_token(41)) return true;
    return false;
  }

  private static final boolean jj_3R_29() {
    if (FilterParser.jj_scan_token(40)) return true;
    return false;
  }

  private static final boolean jj_3R_28() {
    if (FilterParser.jj_scan_token(39)) return true;
    return false;
  }

  private static final boolean jj_3R_27() {
    if (FilterParser.jj_scan_token(24)) return true;
    return false;
  }

  private static final boolean jj_3R_26() {
    if (FilterParser.jj_scan_token(25)) return true;
    return false;
  }

  private static final boolean jj_3R_25() {
    if (FilterParser.jj_scan_token(23)) return true;
    return false;
  }

  private static final boolean jj_3R_24() {
    if (FilterParser.jj_scan_token(22)) return true;
    return false;
  }

  private static final boolean jj_3R_23() {
    if (FilterParser.jj_scan_token(21)) return true;
    return false;
  }

  private static final boolean jj_3R_22() {
    if (FilterParser.jj_scan_token(20)) return true;
    return false;
  }

  private static final boolean jj_3R_21() {
    if (FilterParser.jj_scan_token(19)) return true;
    return false;
  }

  private static final boolean jj_3R_20() {
    if (FilterParser.jj_scan_token(17)) return true;
    return false;
  }

  private static final boolean jj_3R_19() {
    if (FilterParser.jj_scan_token(16)) return true;
    return false;
  }

  /**
   * Kind 13 followed by an expr, matching one round of expr_list's loop.
   */
  private static final boolean jj_3_9() {
    if (FilterParser.jj_scan_token(13)) return true;
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  private static final boolean jj_3R_18() {
    if (FilterParser.jj_scan_token(15)) return true;
    return false;
  }

  private static final boolean jj_3R_17() {
    if (FilterParser.jj_scan_token(14)) return true;
    return false;
  }

  private static final boolean jj_3R_16() {
    if (FilterParser.jj_scan_token(38)) return true;
    return false;
  }

  /**
   * Tries every operator kind in turn, rewinding before each; the kinds tested are those
   * operator() accepts. jj_3R_15 to jj_3R_41 each test one kind.
   */
  private static final boolean jj_3R_7() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3R_15()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3R_16()) {
        FilterParser.jj_scanpos = x;
        if (FilterParser.jj_3R_17()) {
          FilterParser.jj_scanpos = x;
          if (FilterParser.jj_3R_18()) {
            FilterParser.jj_scanpos = x;
            if (FilterParser.jj_3R_19()) {
              FilterParser.jj_scanpos = x;
              if (FilterParser.jj_3R_20()) {
                FilterParser.jj_scanpos = x;
                if (FilterParser.jj_3R_21()) {
                  FilterParser.jj_scanpos = x;
                  if (FilterParser.jj_3R_22()) {
                    FilterParser.jj_scanpos = x;
                    if (FilterParser.jj_3R_23()) {
                      FilterParser.jj_scanpos = x;
                      if (FilterParser.jj_3R_24()) {
                        FilterParser.jj_scanpos = x;
                        if (FilterParser.jj_3R_25()) {
                          FilterParser.jj_scanpos = x;
                          if (FilterParser.jj_3R_26()) {
                            FilterParser.jj_scanpos = x;
                            if (FilterParser.jj_3R_27()) {
                              FilterParser.jj_scanpos = x;
                              if (FilterParser.jj_3R_28()) {
                                FilterParser.jj_scanpos = x;
                                if (FilterParser.jj_3R_29()) {
                                  FilterParser.jj_scanpos = x;
                                  if (FilterParser.jj_3R_30()) {
                                    FilterParser.jj_scanpos = x;
                                    if (FilterParser.jj_3R_31()) {
                                      FilterParser.jj_scanpos = x;
                                      if (FilterParser.jj_3R_32()) {
                                        FilterParser.jj_scanpos = x;
                                        if (FilterParser.jj_3R_33()) {
                                          FilterParser.jj_scanpos = x;
                                          if (FilterParser.jj_3R_34()) {
                                            FilterParser.jj_scanpos = x;
                                            if (FilterParser.jj_3R_35()) {
                                              FilterParser.jj_scanpos = x;
                                              if (FilterParser.jj_3R_36()) {
                                                FilterParser.jj_scanpos = x;
                                                if (FilterParser.jj_3R_37()) {
                                                  FilterParser.jj_scanpos = x;
                                                  if (FilterParser.jj_3R_38()) {
                                                    FilterParser.jj_scanpos = x;
                                                    if (FilterParser.jj_3R_39()) {
                                                      FilterParser.jj_scanpos = x;
                                                      if (FilterParser.jj_3R_40()) {
                                                        FilterParser.jj_scanpos = x;
                                                        if (FilterParser.jj_3R_41()) return true;
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  private static final boolean jj_3R_15() {
    if (FilterParser.jj_scan_token(18)) return true;
    return false;
  }

  private static final boolean jj_3R_64() {
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  private static final boolean jj_3R_52() {
    if (FilterParser.jj_scan_token(34)) return true;
    return false;
  }

  private static final boolean jj_3R_51() {
    if (FilterParser.jj_scan_token(33)) return true;
    return false;
  }

  private static final boolean jj_3R_50() {
    if (FilterParser.jj_3R_55()) return true;
    return false;
  }

  private static final boolean jj_3R_49() {
    if (FilterParser.jj_3R_54()) return true;
    return false;
  }

  private static final boolean jj_3R_48() {
    if (FilterParser.jj_3R_53()) return true;
    return false;
  }

  private static final boolean jj_3R_47() {
    if (FilterParser.jj_scan_token(10)) return true;
    return false;
  }

  /**
   * Mirrors constant(): kind 10, a number kind, a string kind, kind 29 or 30, kind 33 or kind 34.
   */
  private static final boolean jj_3R_13() {
    Token x = FilterParser.jj_scanpos;
    if (FilterParser.jj_3R_47()) {
      FilterParser.jj_scanpos = x;
      if (FilterParser.jj_3R_48()) {
        FilterParser.jj_scanpos = x;
        if (FilterParser.jj_3R_49()) {
          FilterParser.jj_scanpos = x;
          if (FilterParser.jj_3R_50()) {
            FilterParser.jj_scanpos = x;
            if (FilterParser.jj_3R_51()) {
              FilterParser.jj_scanpos = x;
              if (FilterParser.jj_3R_52()) return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * A constant followed by kind 26.
   */
  private static final boolean jj_3R_9() {
    if (FilterParser.jj_3R_13()) return true;
    if (FilterParser.jj_scan_token(26)) return true;
    return false;
  }

  /**
   * General call form: kind 33, kind 48, then an argument expr.
   */
  private static final boolean jj_3R_46() {
    if (FilterParser.jj_3R_14()) return true;
    if (FilterParser.jj_scan_token(48)) return true;
    if (FilterParser.jj_3R_64()) return true;
    return false;
  }

  /**
   * One ternary round, '?' then an expr; the ':' isn't scanned.
   */
  private static final boolean jj_3_2() {
    if (FilterParser.jj_scan_token(44)) return true;
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  /**
   * One round of an operator followed by an expr.
   */
  private static final boolean jj_3_1() {
    if (FilterParser.jj_3R_7()) return true;
    if (FilterParser.jj_3R_8()) return true;
    return false;
  }

  private static final boolean jj_3R_14() {
    if (FilterParser.jj_scan_token(33)) return true;
    return false;
  }

  /**
   * Bit masks of accepted kinds for the 12 choice points, read by generateParseException; entry i
   * belongs to jj_la1 slot i.
   */
  private static void jj_la1_0() {
    FilterParser.jj_la1_0 = new int[] {0xe8000400,0x08000000,0x00000000,0xe0000400,0x00002000,0x03ffd000,0x03ffd000,0x00000000,0x18000000,0x60000000,0x80000000,0x00000000,};
  }

  /**
   * Kinds 32 and up for the same 12 choice points: bit j here stands for kind 32 + j.
   */
  private static void jj_la1_1() {
    FilterParser.jj_la1_1 = new int[] {0x0101013f,0x00010100,0x00010000,0x0100003f,0x00000000,0x003cffc0,0x003cffc0,0x00000038,0x00000000,0x00000000,0x01000001,0x00000002,};
  }

  /**
   * Passes a null encoding, which JavaCharStream receives as is.
   */
  public FilterParser(final java.io.InputStream stream) {
    this(stream, null);
  }

  /**
   * Builds the char stream and token manager, then primes the chain with an empty head Token whose
   * next is the first real token, so jj_nt is ready for the first switch.
   */
  public FilterParser(final java.io.InputStream stream, final String encoding) {
    if (FilterParser.jj_initialized_once) {
      System.out.println("ERROR: Second call to constructor of static parser.  You must");
      System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
      System.out.println("       during parser generation.");
      throw new Error();
    }
    FilterParser.jj_initialized_once = true;
    // An unsupported encoding name surfaces as a RuntimeException wrapping the checked exception.
    try { FilterParser.jj_input_stream = new JavaCharStream(stream, encoding, 1, 1); } catch(final java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    FilterParser.token_source = new FilterParserTokenManager(FilterParser.jj_input_stream);
    FilterParser.token = new Token();
    FilterParser.token.next = FilterParser.jj_nt = FilterParser.token_source.getNextToken();
    FilterParser.jj_gen = 0;
    // Clears every choice stamp and replaces every lookahead chain, so no error bookkeeping
    // survives from before.
    for (int i = 0; i < 12; i++) FilterParser.jj_la1[i] = -1;
    for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) FilterParser.jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Passes a null encoding on to the two-argument form.
   */
  public static void ReInit(final java.io.InputStream stream) {
    ReInit(stream, null);
  }

  /**
   * Reuses the existing char stream and token manager with new input, then resets the token chain,
   * jj_gen, the stamps and the lookahead chains as the constructor does.
   */
  public static void ReInit(final java.io.InputStream stream, final String encoding) {
    try { FilterParser.jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(final java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    FilterParser.token_source.ReInit(FilterParser.jj_input_stream);
    FilterParser.token = new Token();
    FilterParser.token.next = FilterParser.jj_nt = FilterParser.token_source.getNextToken();
    FilterParser.jj_gen = 0;
    for (int i = 0; i < 12; i++) FilterParser.jj_la1[i] = -1;
    for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) FilterParser.jj_2_rtns[i] = new JJCalls();
  }
 /**
  * The constructor make() uses; same setup as the InputStream form but without an encoding.
  */
 public FilterParser(final Reader stream)  {
   if (FilterParser.jj_initialized_once) {
     System.out.println("ERROR: Second call to constructor of static parser.  You must");
     System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
     System.out.println("       during parser generation.");
     throw new Error();
   }
   FilterParser.jj_initialized_once = true;
   FilterParser.jj_input_stream = new JavaCharStream(stream, 1, 1);
   FilterParser.token_source = new FilterParserTokenManager(FilterParser.jj_input_stream);
   FilterParser.token = new Token();
   FilterParser.token.next = FilterParser.jj_nt = FilterParser.token_source.getNextToken();
   FilterParser.jj_gen = 0;
   for (int i = 0; i < 12; i++) FilterParser.jj_la1[i] = -1;
   for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) FilterParser.jj_2_rtns[i] = new JJCalls();
 }

  /**
   * The reset setFormula uses before each parse.
   */
  public static void ReInit(final Reader stream) {
    FilterParser.jj_input_stream.ReInit(stream, 1, 1);
    FilterParser.token_source.ReInit(FilterParser.jj_input_stream);
    FilterParser.token = new Token();
    FilterParser.token.next = FilterParser.jj_nt = FilterParser.token_source.getNextToken();
    FilterParser.jj_gen = 0;
    for (int i = 0; i < 12; i++) FilterParser.jj_la1[i] = -1;
    for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) FilterParser.jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Uses the given token manager directly and creates no char stream, so ReInit with a Reader or
   * stream afterwards would find jj_input_stream null.
   */
  public FilterParser(final FilterParserTokenManager tm) {
    if (FilterParser.jj_initialized_once) {
      System.out.println("ERROR: Second call to constructor of static parser.  You must");
      System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
      System.out.println("       during parser generation.");
      throw new Error();
    }
    FilterParser.jj_initialized_once = true;
    FilterParser.token_source = tm;
    FilterParser.token = new Token();
    FilterParser.token.next = FilterParser.jj_nt = FilterParser.token_source.getNextToken();
    FilterParser.jj_gen = 0;
    for (int i = 0; i < 12; i++) FilterParser.jj_la1[i] = -1;
    for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) FilterParser.jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Swaps in another token manager and resets the parse state; unlike the other ReInit methods it
   * is an instance method.
   */
  public void ReInit(final FilterParserTokenManager tm) {
    FilterParser.token_source = tm;
    FilterParser.token = new Token();
    FilterParser.token.next = FilterParser.jj_nt = FilterParser.token_source.getNextToken();
    FilterParser.jj_gen = 0;
    for (int i = 0; i < 12; i++) FilterParser.jj_la1[i] = -1;
    for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) FilterParser.jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Advances one token, reusing any token a lookahead already linked, else fetching a new one. On
   * a kind match it bumps jj_gen and returns the token. On a mismatch it puts token and jj_nt back
   * as they were, records the expected kind in jj_kind and throws generateParseException's result,
   * so a failed consume moves nothing.
   */
  private static final Token jj_consume_token(final int kind) throws ParseException {
    final Token oldToken = FilterParser.token;
    if ((FilterParser.token = FilterParser.jj_nt).next != null) FilterParser.jj_nt = FilterParser.jj_nt.next;
    else FilterParser.jj_nt = FilterParser.jj_nt.next = FilterParser.token_source.getNextToken();
    if (FilterParser.token.kind == kind) {
      FilterParser.jj_gen++;
      // Every 101st successful consume resets the counter and drops the first-token reference of
      // every JJCalls entry older than the current generation, letting those tokens be collected.
      if (++FilterParser.jj_gc > 100) {
        FilterParser.jj_gc = 0;
        for (int i = 0; i < FilterParser.jj_2_rtns.length; i++) {
          JJCalls c = FilterParser.jj_2_rtns[i];
          while (c != null) {
            if (c.gen < FilterParser.jj_gen) c.first = null;
            c = c.next;
          }
        }
      }
      return FilterParser.token;
    }
    FilterParser.jj_nt = FilterParser.token;
    FilterParser.token = oldToken;
    FilterParser.jj_kind = kind;
    throw generateParseException();
  }

  @SuppressWarnings("serial")
  static private final class LookaheadSuccess extends java.lang.Error { }
  /**
   * One shared instance is reused for every throw.
   */
  static private final LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Moves the scan cursor one token, fetching and linking a new token when it is past the furthest
   * one visited. With budget 2 from token t, the first call reaches t.next and leaves jj_la at 1,
   * the second reaches the token after and leaves 0; if that one matches too, the throw ends the
   * lookahead as a success. Returns true on mismatch.
   */
  static private boolean jj_scan_token(final int kind) {
    if (FilterParser.jj_scanpos == FilterParser.jj_lastpos) {
      FilterParser.jj_la--;
      if (FilterParser.jj_scanpos.next == null) FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.jj_scanpos.next = FilterParser.token_source.getNextToken();
      else FilterParser.jj_lastpos = FilterParser.jj_scanpos = FilterParser.jj_scanpos.next;
    } else FilterParser.jj_scanpos = FilterParser.jj_scanpos.next;
    // During a replay, finds how many tokens jj_scanpos is past token and records the scanned kind
    // at that distance for the expected-token list.
    if (FilterParser.jj_rescan) {
      int i = 0; Token tok = FilterParser.token;
      while (tok != null && tok != FilterParser.jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    if (FilterParser.jj_scanpos.kind != kind) return true;
    if (FilterParser.jj_la == 0 && FilterParser.jj_scanpos == FilterParser.jj_lastpos) throw FilterParser.jj_ls;
    return false;
  }


  /**
   * Advances without checking the kind and still bumps jj_gen, so stamps taken before the call no
   * longer match.
   */
  public static final Token getNextToken() {
    if ((FilterParser.token = FilterParser.jj_nt).next != null) FilterParser.jj_nt = FilterParser.jj_nt.next; else FilterParser.jj_nt = FilterParser.jj_nt.next = FilterParser.token_source.getNextToken();
    FilterParser.jj_gen++;
    return FilterParser.token;
  }


  /**
   * Index 0 returns the current token and 1 the one after; missing tokens are fetched and linked
   * in, so later consumes reuse them instead of reading input again.
   */
  public static final Token getToken(final int index) {
    Token t = FilterParser.lookingAhead ? FilterParser.jj_scanpos : FilterParser.token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next; else t = t.next = FilterParser.token_source.getNextToken();
    }
    return t;
  }

  /**
   * Expected-token sequences collected for the next ParseException; each entry is an array of
   * kinds.
   */
  static private Vector<int[]> jj_expentries = new Vector<>();
  static private int[] jj_expentry;
  /**
   * Kind that the last failed jj_consume_token wanted; -1 when none is pending.
   */
  static private int jj_kind = -1;
  /**
   * Kinds of the sequence being built, one per distance from the current token; 100 slots, so
   * positions of 100 or more are ignored.
   */
  static private int[] jj_lasttokens = new int[100];
  static private int jj_endpos;

  /**
   * Extends the current sequence when pos is one past its end; otherwise stores the sequence built
   * so far, skipping exact duplicates, and starts a new one at pos. From empty, calls with (K1, 1)
   * and (K2, 2) build [K1, K2]; a following (K3, 1) stores [K1, K2] and leaves [K3].
   */
  private static void jj_add_error_token(final int kind, final int pos) {
    if (pos >= 100) return;
    if (pos == FilterParser.jj_endpos + 1) {
      FilterParser.jj_lasttokens[FilterParser.jj_endpos++] = kind;
    } else if (FilterParser.jj_endpos != 0) {
      FilterParser.jj_expentry = new int[FilterParser.jj_endpos];
      for (int i = 0; i < FilterParser.jj_endpos; i++) {
        FilterParser.jj_expentry[i] = FilterParser.jj_lasttokens[i];
      }
      boolean exists = false;
      for (final Enumeration<int[]> e = FilterParser.jj_expentries.elements(); e.hasMoreElements();) {
        final int[] oldentry = e.nextElement();
        if (oldentry.length == FilterParser.jj_expentry.length) {
          exists = true;
          for (int i = 0; i < FilterParser.jj_expentry.length; i++) {
            if (oldentry[i] != FilterParser.jj_expentry[i]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) FilterParser.jj_expentries.addElement(FilterParser.jj_expentry);
      if (pos != 0) FilterParser.jj_lasttokens[(FilterParser.jj_endpos = pos) - 1] = kind;
    }
  }

  /**
   * Marks the kind the failed consume wanted, then every kind accepted by a choice point stamped
   * at the current jj_gen, each as a one-token sequence. It then replays the logged lookaheads for
   * multi-token sequences, and the final jj_add_error_token(0, 0) stores the last sequence still
   * being built.
   */
  public static ParseException generateParseException() {
    FilterParser.jj_expentries.removeAllElements();
    // One flag per kind, 0 to 58.
    final boolean[] la1tokens = new boolean[59];
    for (int i = 0; i < 59; i++) {
      la1tokens[i] = false;
    }
    if (FilterParser.jj_kind >= 0) {
      la1tokens[FilterParser.jj_kind] = true;
      FilterParser.jj_kind = -1;
    }
    for (int i = 0; i < 12; i++) {
      // Only choice points that failed at the current token count; older stamps are left out.
      if (FilterParser.jj_la1[i] == FilterParser.jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((FilterParser.jj_la1_0[i] & (1 << j)) != 0) la1tokens[j] = true;
          if ((FilterParser.jj_la1_1[i] & (1 << j)) != 0) la1tokens[32 + j] = true;
        }
      }
    }
    for (int i = 0; i < 59; i++) {
      if (la1tokens[i]) {
        FilterParser.jj_expentry = new int[1];
        FilterParser.jj_expentry[0] = i;
        FilterParser.jj_expentries.addElement(FilterParser.jj_expentry);
      }
    }
    FilterParser.jj_endpos = 0;
    jj_rescan_token();
    jj_add_error_token(0, 0);
    final int[][] exptokseq = new int[FilterParser.jj_expentries.size()][];
    for (int i = 0; i < FilterParser.jj_expentries.size(); i++) {
      exptokseq[i] = FilterParser.jj_expentries.elementAt(i);
    }
    // The message data are the last consumed token, the expected sequences and the tokenImage
    // table inherited from an implemented interface.
    return new ParseException(FilterParser.token, exptokseq, tokenImage);
  }

  /**
   * Both bodies are empty, so calling either changes nothing.
   */
  public static final void enable_tracing() { }
  public static final void disable_tracing() { }

  /**
   * For each lookahead routine, replays every logged lookahead whose reach passed the current
   * generation, starting from its saved token with its saved budget, while jj_rescan makes each
   * scan report its kinds. The catch sits outside the chain walk, so a replay that succeeds ends
   * the walk for that routine.
   */
  private static final void jj_rescan_token() {
    FilterParser.jj_rescan = true;
    for (int i = 0; i < 10; i++) {
      try {
        JJCalls p = FilterParser.jj_2_rtns[i];
        do {
          if (p.gen > FilterParser.jj_gen) {
            FilterParser.jj_la = p.arg; FilterParser.jj_lastpos = FilterParser.jj_scanpos = p.first;
            switch (i) {
            case 0: FilterParser.jj_3_1(); break;
            case 1: FilterParser.jj_3_2(); break;
            case 2: FilterParser.jj_3_3(); break;
            case 3: FilterParser.jj_3_4(); break;
            case 4: FilterParser.jj_3_5(); break;
            case 5: FilterParser.jj_3_6(); break;
            case 6: FilterParser.jj_3_7(); break;
            case 7: FilterParser.jj_3_8(); break;
            case 8: FilterParser.jj_3_9(); break;
            case 9: FilterParser.jj_3_10(); break;
            default: break;
            }
          }
          p = p.next;
        } while (p != null);
      } catch(final LookaheadSuccess ls) { }
    }
    FilterParser.jj_rescan = false;
  }

  /**
   * Reuses the first entry in the routine's chain whose generation is not past the current one, or
   * appends a new entry when all are newer. The stored gen marks how far the lookahead reached: at
   * jj_gen 5 with xla 3, a scan that read two new tokens leaves jj_la at 1, giving gen 5 + 3 - 1 =
   * 7.
   */
  private static final void jj_save(final int index, final int xla) {
    JJCalls p = FilterParser.jj_2_rtns[index];
    while (p.gen > FilterParser.jj_gen) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    p.gen = FilterParser.jj_gen + xla - FilterParser.jj_la; p.first = FilterParser.token; p.arg = xla;
  }

  /**
   * One logged lookahead: gen is the generation it reached, first the token it started from, arg
   * its token budget and next the following entry in the same routine's chain.
   */
  static final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

}
