package candle.fw.util;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.functions.FunctorMgr;
import candle.fw.util.parsers.ParserProvider;
import candle.fw.util.parsers.ParserQueue;
import candle.fw.util.parsers.ParserStack;
import candle.fw.util.parsers.PrecedenceEntry;
import candle.fw.util.parsers.filterparser.FilterParser;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

/**
 *TEPParseEvaluator is used to create a Reverse Polish Notation Queue from the output 
 *of the ParserStack created by a ParserProvider, then evaluate the expression.
 */
public class TEPParseEvaluator implements ParserStack.PTypes, EvaluatorSymbolAdapter { 
	public static final String IBMCopyright = FW_Globals.IBMCopyright;

	private static FunctorMgr functorMgr = FunctorMgr.getManager();

	private static TEPParseEvaluator self = null;
	/**
	 * opList is written by each CreateRPN call and read by getOperatorType and getPrecedenceEntry.
	 */
	private static PrecedenceEntry[] opList = null;
	/**
	 * symbolDict is static, so every instance and every evaluation uses one map. Callers of
	 * EvaluateFilterExpression are serialized by its class lock.
	 */
	private static final HashMap symbolDict = new HashMap();


static Unit unit =  null;
static{
    unit = new Unit("TEPParseEvaluator", "candle.fw.util", "1.30.1.12");
    // FilterParser.make() runs at class load, so the parser exists before ParseFilterExpression is
    // first called.
    FilterParser.make();
}




	public static TEPParseEvaluator getInstance() {
		if (self == null) {
			make();
		}
		return self;
	}


	private static synchronized void make() {
		// getInstance checks without the lock. This second check under the lock keeps two racing
		// callers from creating and registering two instances.
		if (self == null) {
			self = new TEPParseEvaluator();
			SingletonManager.add(self);
		}
	}



    /** Return a ParserStack for the filterExpression provided as parameter1,
    * parsed by the FilterParser.
    * <p>
    * A trailing ";" is added when missing.
    * <p>
    * null is returned if the expression cannot be parsed
    */
    public static ParserStack ParseFilterExpression(String filterExpression) {
		ParserStack parserStack = null;
	    Function f = unit.entry(entryOf.Public, "ParseFilterExpression(String)");

		try {
			// Only the test uses the trimmed text. The ";" is added to the untrimmed string, so "a
			// = 1 " becomes "a = 1 ;".
			if (!filterExpression.trim().endsWith(";")) {
				filterExpression = filterExpression + ";";
			}

			if (f.isTracing(classOf.Detail)) {
				f.print(  "Expression to Parse: " + filterExpression);
			}

			// Any exception, including one from a null expression, is caught and traced. The
			// method then returns null instead of throwing.
			parserStack = FilterParser.parse(filterExpression);
		}
		catch (Exception ex) {

			if (f.isTracing(classOf.Detail)) {
				f.print(  "Parse error for expression: " + filterExpression + "\n" + ex);
			}

		}

		return (ParserStack)f.exitFunction(parserStack);
	}

   /** Parse and evaluate the expression, using the adapter to resolve variables
    */
	public static synchronized Object EvaluateFilterExpression(String filterExpression, EvaluatorSymbolAdapter adapter)
								throws ParserException {
	   Function f = unit.entry(entryOf.Public, "EvaluateFilterExpression(String,EvaluatorSymbolAdapter)");
		long t1 = System.currentTimeMillis();
		Object rc = null;

		// A null or empty expression returns null without an exception. A parse failure or an
		// empty token stack throws ParserException.
		if ((filterExpression != null) && (filterExpression.length() > 0)) {
			ParserStack parserStack = ParseFilterExpression(filterExpression);

			if ((parserStack != null) && (parserStack.size() > 0)) {
				// CreateRPN must run before evaluateRPN because it loads opList, which
				// getOperatorType needs.
				ParserQueue parserQueue = CreateRPN(parserStack, FilterParser.getInstance());

				if (f.isTracing(classOf.Detail)) {
					f.print(  "Token Stack into CreateRPN:\n" + parserStack.toString());
					f.print(  "RPN Queue created:\n" + parserQueue.toString());
				}

				rc = evaluateRPN(parserQueue, adapter);
			} else {
				String mText = "Invalid Expression: " + filterExpression;

				if (f.isTracing(classOf.Detail)) {
					f.print(  mText);
				}

				throw new ParserException(mText);
			}
		}

		if (f.isTracing(classOf.Metrics)) {
			long t2 = System.currentTimeMillis();
			long elapsed = t2 - t1;

			f.print(  "Eval elapsed time is " + elapsed + " milliseconds for expression: " + filterExpression);
		}

		return (Object)f.exitFunction(rc);
	}


   /**Create a Reverse Polish Notation Queue from the parserStack (a  list of parser tokens 
    * produced by a parser)
	* <p>
   *see CreateRPN(ParserStack, ParserProvider, ParserQueue, Enumeration)
   * <p>
	*/
	public static ParserQueue CreateRPN(ParserStack parserStack, ParserProvider provider)
								throws ParserException {
		// A null queue and enumeration mean a top-level conversion that reads all of parserStack.
		return CreateRPN(parserStack, provider, null, null);
	} // CreateRPN


/** Create a Reverse Polish Notation Queue from the parserStack (a list of parser tokens 
 * produced by a parser).
 * <p>
 * When parserQueue is given, its first entry is moved to the symbol stack, the tokens are
 * taken from the given enumeration and the queue is returned at the closing paren, so that
 * a function and its parms end up as a nested queue in the enclosing queue.
	*/
	public static ParserQueue CreateRPN(ParserStack parserStack, ParserProvider provider, ParserQueue parserQueue, Enumeration ex)
								throws ParserException {
	   Function f = unit.entry(entryOf.Public, "CreateRPN(ParserStack,ParserProvider)");

		// opList is static and is replaced on every call, including nested ones. getOperatorType
		// in the evaluation reads whatever table the last CreateRPN call loaded.
		opList = provider.getPrecedenceTable();

		if (opList == null) {

			String mText = "Operator Precedence Table could not be loaded";

			if (f.isTracing(classOf.Error)) {
				f.print( mText);
			}

			throw new ParserException(mText);
		}

		ParserStack symStack = new ParserStack();
		ParserQueue Q = null;
		Enumeration e = null;
		boolean outerBrackets = false;
		boolean nestedQueue = false;

		if (parserQueue != null) {
			Q = parserQueue;
			// In a nested call the function entry moves from the given queue to the bottom of
			// symStack. That leaves the returned queue empty at the start, and the entry is popped
			// back out after the closing paren.
			symStack.push( (ParserStack.Entry)parserQueue.pop() );
		} else {
			Q = new ParserQueue();
		}

		// A nested call reads from the caller's enumeration. When it returns at the closing paren,
		// the caller's loop resumes after the tokens the nested call consumed.
		if (ex != null) {
			e = ex;
		} else {
			e = parserStack.elements();
		}

		nestedQueue = (parserQueue != null);

		outerLoop:
		while (  e.hasMoreElements()) {
			ParserStack.Entry entry = (ParserStack.Entry)  e.nextElement();

			switch (entry.productionType) {
				case 2 :
				case 3 :
					// Once true this stays true; it turns true on an operator of type 15, the one
					// evaluateRPN hands to processIn. It is reset only at a closing paren, so the
					// parens after "x in" stay in the queue as list delimiters.
					outerBrackets = (!outerBrackets && getOperatorType(entry) != 15) ? false : true;

					if (symStack.size() == 0) {
						symStack.push(entry);
					} else {
						ParserStack.Entry op;
						PrecedenceEntry nEntry = getPrecedenceEntry(entry);
						PrecedenceEntry oEntry = null;

						op = (ParserStack.Entry)symStack.top();

						// Every operator on top of symStack that binds at least as tightly is moved
						// to the queue. With left associativity an equal strength pops the older
						// operator, so "a - b - c" becomes "a b - c -". With right associativity only
						// a strictly stronger operator on the stack is popped.
						while (op != null && (op.productionType == 3 || op.productionType == 2) ) {
							oEntry = getPrecedenceEntry(op);
							if (nEntry.assoc == 'l' ? nEntry.strength > oEntry.strength : nEntry.strength >= oEntry.strength) break;
							Q.push( (ParserStack.Entry)symStack.pop());
							op = (ParserStack.Entry)symStack.top();
						}
						symStack.push(entry);
					}

					break;

				case 1 :
				case 4 :
				case 6 :
				case 9 :
					Q.push(entry);

					break;

				case 7 :

					// process the function and its parms until the matching closing paren is found
					ParserQueue parReturn = new ParserQueue();
					parReturn.push(entry);
					Q.push( CreateRPN(null,provider, parReturn, e) );

					break;

				case 10 :
					// The operators of the parm on top of symStack are queued before this entry.
					// symStack must not be empty here.
					ParserStack.Entry op = (ParserStack.Entry)symStack.top();

					for (; op.productionType == 3 || op.productionType == 2; op = (ParserStack.Entry)symStack.top()) {
						Q.push( (ParserStack.Entry)symStack.pop());
					}

					Q.push(entry);

					break;

				case 11 :

					// parens
					String image = entry.lexToken.image;

					// The "(" of a function's or an "in" list goes to both the queue and symStack
					// so processParm can find the list bounds. Otherwise it only marks a group on
					// symStack and never reaches the queue.
					if (image.equals("(")) {
						if (opensList(symStack.top())) {
							Q.push(entry);
							symStack.push(entry);
						} else {
							symStack.push(entry);
						}
					} else if (image.equals(")")) {
						// Operators are moved to the queue until the matching "(" is found. For a
						// plain group the paren pair is dropped and nothing else is queued.
						for (; ; ) {
							ParserStack.Entry oxEntry = (ParserStack.Entry)symStack.pop();

							if (oxEntry.lexToken.image.equals("(")) {
								if (!opensList(symStack.top())) {
									continue outerLoop;
								}

								// A ")" is queued, then the entry under "(" is popped. That is the
								// function entry in a nested call, or the "in" operator, so "x in
								// (1, 2)" becomes "x ( 1 , 2 ) in".
								Q.push(entry);

								if (oxEntry.lexToken.image.equals("(")) {
									Q.push( (ParserStack.Entry)symStack.pop());

									outerBrackets = false;

									if (nestedQueue && symStack.isEmpty()) {
										// A nested call returns at its first matching close paren.
										// The caller pushes the returned queue as one element, so
										// for f(a, b) the outer queue gets a queue holding "( a ,
										// b ) f".
										return (ParserQueue)f.exitFunction(Q);
									}
								}

								continue outerLoop;
							} else {
								Q.push(oxEntry);
							}
						}
					} else {
						String mText = "Unexpected 'NONE' production: " + image;

						if (f.isTracing(classOf.Error)) {
							f.print(  mText);
						}

						throw new ParserException(mText);
					}

					break;

				case 0 :

					// parsing is complete, move all the operators from the symbol stack to the queue
					while (symStack.size() > 0) {
						Q.push( (ParserStack.Entry)symStack.pop());
					}

					// The end production flushes every remaining operator and then keeps reading.
					// Tokens after it start with an empty symStack.
					continue;

				default :
					String mText = "Unexpected production: " + entry;

					if (f.isTracing(classOf.Error)) {
						f.print(mText);
					}

					throw new ParserException(mText);
			} // switch
		} // while

		return (ParserQueue)f.exitFunction(Q);
	} // CreateRPN


	/** True for the entry that owns a "(" list: a function or the "in" operator. */
	private static boolean opensList(Object top) {
		ParserStack.Entry e = (ParserStack.Entry)top;
		return e != null && (e.productionType == FUNCTION || e.productionType == OPERATOR && getOperatorType(e) == 15);
	}

	private static PrecedenceEntry getPrecedenceEntry(ParserStack.Entry entry)
								throws ParserException {
	   Function f = unit.entry(entryOf.Public, "getPrecedenceEntry(ParserStack.Entry)");

		PrecedenceEntry nEntry = null;

		try {
			// A token type past the end of the table and a null table slot are both reported as
			// the same ParserException.
			nEntry = opList[entry.lexToken.type];

			if (nEntry == null) {
				throw new NullPointerException();
			}
		} catch (Exception e) {
			String mText = "Could not find PrecedenceTable entry for production: " + entry;

			if (f.isTracing(classOf.Error)) {
				f.print(mText);
			}

			throw new ParserException(mText);
		}

		return (PrecedenceEntry)f.exitFunction(nEntry);
	} // getPrecedenceEntry



   /**
    * Evaluate a Reverse Polish Notation queue, using the adapter to resolve variables.
    * <p>
    * A ParserException is thrown when the queue is null.
    * @param queue = a ParserQueue
    * @param adapter - an EvaluatorSymbolAdapter
    */
	public static Object evaluateRPN(ParserQueue queue,EvaluatorSymbolAdapter adapter)
							throws ParserException {
    	Function f = unit.entry(entryOf.Public,"evaluateRPN(ParserQueue,EvaluatorSymbolAdapter");
												
		Object rc = Boolean.FALSE; // default return code is False
		// actual evaluator called
		try{
			rc = evaluateRPN(queue,adapter,false); 
		}
		catch(ParserException pe){
			throw pe;
		}
		finally{
			clearSymbolDict();
		}
		
		return (Object)f.exitFunction(rc);
		
  	} // evaluateRPN



   /**
    * When nested = true the symbol dictionary is not cleared after the evaluation,
    * so a sub expression shares the symbols of the enclosing expression.
    * @param queue = a ParserQueue
    * @param adapter - an EvaluatorSymbolAdapter
    */  	
 	private static Object evaluateRPN(ParserQueue queue,EvaluatorSymbolAdapter adapter, boolean nested)
 							throws ParserException {
 	    Function f = unit.entry(entryOf.Public,"evaluateRPN(ParserQueue,EvaluatorSymbolAdapter,boolean");
			Object rc = Boolean.FALSE; // default return value

		// check for valid queue
		if (queue == null) {

			String mText = "Parser Evaluation Queue is null";

			if (f.isTracing(classOf.Detail)) {
				f.print(  mText);
			}

			throw new ParserException(mText);

		}

		// ok valid queue, start processing

		if (f.isTracing(classOf.Detail)) {
			f.print(  "RPN Evaluation Queue in:\n" + queue.toString());
		}

		ParserStack.Entry evalTokenEntry;
		ParserStack runStack;

		// init the evaluation stack
		runStack = new ParserStack();
		evalTokenEntry = null;

		// iterate through all the entries on the queue and process
		while (!queue.isEmpty()) {
			// Queue elements are ParserStack.Entry tokens, nested ParserQueues from CreateRPN, or
			// values already computed, for example the Object[] pushed by processParm.
			Object o = queue.pop(); 			// symbol must be ParserStack.Entry or Object 
			
			if(o instanceof ParserQueue){
				// sub expression, so evaluate it, and push the result
				runStack.push(evaluateRPN((ParserQueue)o,adapter, true));
			}
			else if(!(o instanceof ParserStack.Entry)){
				// sub expression has already been evaluated, just push this result into the stack
				runStack.push(o);
			} 
			else{
				evalTokenEntry = (ParserStack.Entry)o; // cast entry
				ParserStack.Entry mEntry = (ParserStack.Entry)evalTokenEntry;  // cast Entry
				switch (mEntry.productionType) {
					case 0 :
						// At the end production a result is taken only when exactly one value is
						// left. Otherwise the stack is dropped and rc keeps its earlier value:
						// FALSE, or the value of the last assignment.
						if(runStack.size() == 1){
							// resolve any unbound values to bound values
							rc = getValueFromStack(runStack.pop(), adapter);
						}
						// reset run stack - just in case there are leftovers on it
						runStack.clear();
						break;
					case 1 :
						processVariable(mEntry, runStack, adapter);
						break;
					case 3 :
						if (getOperatorType(mEntry) == 15) {
							processIn(mEntry, runStack, adapter);
						} else if(getOperatorType(mEntry) == 27) {
							// An assignment pushes nothing onto the run stack. Its value becomes
							// rc directly, so "a = 5;" yields 5.
							rc = processAssignment(mEntry, runStack,adapter);
						} else {
							processOperator(mEntry,runStack,adapter);
						}
						break;

					case 2 :
						processUnaryOp(mEntry, runStack,adapter);
						break;

					case 11 :
						if(mEntry.lexToken.image.equals("(")){
							processParm(queue, runStack, adapter);
						}
						break;
						
					case 7 :
						processFunction(mEntry,runStack,adapter);
						break;	

					case 4 :
					case 6 :
					case 9 :
						processConst(mEntry, runStack);
						break;

					default :
						String mText = "Unexpected Parser Token in EvaluationQueue: " + evalTokenEntry;

						if (f.isTracing(classOf.Error)){
							f.print( mText);
						}

						throw new ParserException(mText);
          		} // switch
        	}
    	} 
    	/* make sure that anything left on the run stack is accumulated */
	  	if(runStack.size() >= 1){
			// Only the top value is used. Anything under it is discarded by the clear below.
			rc = getValueFromStack(runStack.pop(), adapter);
	  	}
		/*
		** ensure that the run stack is reset before exit occurs
		*/
		runStack.clear();
		

		/*
		** If a Long fits in an int, then return it as an Integer object
		*/
		if (rc instanceof Long) {
			// Integer arithmetic yields Long. Here a result in int range is narrowed, so 5 becomes
			// Integer 5 while 3000000000 stays a Long. Nested results, including function parms,
			// are narrowed too.
			long val = ((Long) rc).longValue();

			if ((val <= Integer.MAX_VALUE) && (val >= Integer.MIN_VALUE)) {
				rc = new Integer( ((Long) rc).intValue());
			}
		}
		// clear the symbol table so values are not spread thru evaluations
		if(!nested){
			// Nested evaluations share the symbol dictionary with the enclosing expression. Only
			// the outermost call clears it, so an assignment inside a parm is visible later in the
			// same expression.
			clearSymbolDict();
		}

		if (f.isTracing(classOf.Detail)) {
			f.print(  "RPN Evaluation Result:\n" + rc + " ( " + rc.getClass().getName() + ")");
		}


		return (Object)f.exitFunction(rc);
  	} // evaluateRPN
 
	/**
	 * This method is called when an open paren of a parameter list is found.
	 * <p>
	 * The method consumes the entries of the current 'queue' until the closing paren
	 * is found, evaluates each comma separated parameter and pushes the parameters
	 * as an Object[] onto the run stack.
	 * @param queue
	 * @param rStack
	 */
  	private static void processParm(ParserQueue queue, ParserStack rStack, EvaluatorSymbolAdapter adapter) 
  									throws ParserException {
	 	Function f = unit.entry(entryOf.Public, "processParm(ParserQueue,ParserStack,EvaluatorSymbolAdapter)");

		ParserStack.Entry parm;
		
		boolean lookingForCloseParen = true;
		
		Array myList = new Array();
		
		ParserQueue nestedQueue = new ParserQueue();
		
		while(lookingForCloseParen){
			// Tokens are consumed from the caller's queue, so the caller's loop resumes after the
			// ")".
			Object o = queue.pop();
			
			// A nested queue, such as a function call used as an argument, is evaluated at once
			// and its value joins the current parm.
			if(o instanceof ParserQueue){
				// sub expression, so evaluate it, and add it to the current parm
				nestedQueue.push(evaluateRPN((ParserQueue)o,adapter, true));
				continue;
			}
			parm = (ParserStack.Entry)o;
			//
			String labelImage = parm.lexToken.image;
			
			// Only the first character of the image is tested, so any image starting with "(" is
			// skipped.
			if(labelImage.charAt(0) == '('){
				continue;
			}
			else if (labelImage.charAt(0) == ')'){
				// Each parm is evaluated as its own nested queue. For "( 1 , 2 )" the pushed array
				// is {Integer 1, Integer 2} after narrowing, and "()" gives an empty array.
				if(nestedQueue.size() > 0){
					// evaluate the last parm
					myList.add(evaluateRPN(nestedQueue, adapter, true));
					nestedQueue.clear();
				}
  				Object[] myParmList = new Object[myList.size()];
				for(int i =0; i < myParmList.length; i++){
					myParmList[i] = myList.at(i);
				}

				// push the list of parms to input stack
				rStack.push(myParmList);
				// set exit condition
				lookingForCloseParen = false;
			}
			else{
				// An empty parm between two commas evaluates an empty queue, which returns the
				// default Boolean.FALSE, so "(1,,2)" yields {1, FALSE, 2}.
				if(parm.lexToken.image.equals(",") || parm.lexToken.image.equals(")")){
					myList.add(evaluateRPN(nestedQueue, adapter, true));
					nestedQueue.clear();
				}
				else{
					nestedQueue.push(parm);
				}
			}
		}
		f.exit();
		return;
	}

	 /**
   * process a Function on the stack
   * called as part of processing a RPN Run Stack
   * <p>
   *see if the function is a function we accept, then verify that the parameters
   * are good, then call the function Evaluator
   * <p>
   *
	 */
	 private static void processFunction(ParserStack.Entry mEntry, ParserStack rStack, EvaluatorSymbolAdapter adapter)
	 									throws ParserException {
	 	Function f = unit.entry(entryOf.Public, "processFunction(ParserStack.Entry, ParserStack,EvaluatorSymbolAdapter)");
	 	  
		String functName = mEntry.lexToken.image;		
		
		Class functReturnType = null;		// processFunction return type
		Class[] parmTypeArray = null;		// array of classes describing parm list
		boolean repeat = false; 				// is this a column function
		Functor.Evaluator eval;						   
		Functor mF;
		//
		try{
			// Functions are looked up by the token image. An unknown name throws ParserException,
			// and a FailedOperationException from the manager is wrapped in one.
			mF = functorMgr.getFunctor(functName);
			if(mF == null){
				String mText = "Function: " + functName + ", not supported";
				
				if(f.isTracing(classOf.Error)){
					f.print(mText);
				}
				throw new ParserException(mText);
			}
		}
		catch(FailedOperationException foe){
			throw new ParserException("Function Manager cannot be initialized: " + foe);
		}
		functReturnType = mF.getReturnType();
		parmTypeArray = mF.getParameterTypes();
		repeat = mF.isColumnFunction();	
		//	get the Evaluator
		eval = mF.getEvaluator();
		//
		if(eval == null){
			if(f.isTracing(classOf.Detail)){
				f.print("Missing evaluator for function: " + mF 
							+ ", will be bypassed");
			}	
		}
		
		///////////////////////////////////////////////////////////////////
		//	the parameters should be in an array of Objects on the stack
		//
		Object oParmObject = rStack.pop();
		
		Object[] oParm; 
		
		// A value that is not an Object[] is taken as one parm.
		if(oParmObject instanceof Object[]){
			// most cases, because of call to processParm() when a function open paren is found 
			oParm =  (Object[])oParmObject;
		}
		else{
			// a single parm
			oParm = new Object[1];
			oParm[0] = oParmObject;
		}
		
		// A VarParm slot counts as a declared parm. A list ending in VarParm still needs at least
		// as many arguments as declared entries.
		int numberExpectedParms = parmTypeArray.length;	
		int actualParms = oParm.length;
		/*
		** set when the parm list ends with a VarParm
		*/
		boolean varParmClassLast = false;
		
		////////////////////////////////
		//	Validate the Parameters
		if(actualParms < numberExpectedParms){
			StringBuffer sb = new StringBuffer("Function [");
			
			sb.append(functName).append("] expects ").append(numberExpectedParms)
				.append(" paramteres, but has ").append(actualParms).append(" parameters.");
			
			if(f.isTracing(classOf.Error)){
				f.print(sb.toString());
			}
			throw new ParserException(sb.toString());
		}
		/*
		** validate all standard parms of this call 
		*/
		for(int i = 0; i < numberExpectedParms; i++) {
			/*
			** check expected parm type
			*/
			Class expectedParmClass = parmTypeArray[i]; // expected type
			
			/*
			** get actual parm type
			*/
			Class actualParmClass = oParm[i].getClass(); // actual passed parm
			/*
			** a VarParm ends the validation
			*/
			if(expectedParmClass.equals(VarParm.class)){
				// Validation stops at the first VarParm, so that argument and all after it are
				// passed unchecked.
				varParmClassLast = true;
				break; // validate no more
			}
			if((actualParmClass == expectedParmClass) || 
					(expectedParmClass.isAssignableFrom(actualParmClass)))
			{
				// should get here almost all the time
				continue;
			}
			// we have an error or a "special" Boolean
			
			if(expectedParmClass.equals( Boolean.class)) {
				/*
				 * if the passed parm is not a Number, we can't convert it to a Boolean
				 */
				if(!(oParm[i] instanceof Number)){	
					StringBuffer sb = new StringBuffer ("Function [");
					sb.append(functName);
					sb.append("] expects parameter [");
					sb.append(i);
					sb.append("] to be a [");
					sb.append(parmTypeArray[i].getName() );
					sb.append("] but found a [");
					sb.append(oParm[i].getClass().getName());
					sb.append("}");
					
					if(f.isTracing(classOf.Error)){
						f.print(sb.toString());
					}
					throw new ParserException(sb.toString());
				}
				
				// A Number passed where Boolean is declared is replaced in place: exactly 1 as a
				// float gives TRUE, so 1 gives TRUE while 2 or 0.5 give FALSE.
				Boolean myB = Boolean.FALSE;
				
				// treat a one as true, everything else as false
				if(((Number)oParm[i]).floatValue() == 1.0f){
					myB = Boolean.TRUE;
				}	
				oParm[i] = myB;
			} 
			else{
				/*
				** any other type mismatch is an error
				*/
				StringBuffer  msg = new StringBuffer("Function [");
				
				msg.append(functName);
				msg.append("] expects parameter [");
				msg.append(i);
				msg.append("] to be a [");
				msg.append(parmTypeArray[i].getName() );
				msg.append("] but found a [");
				msg.append(oParm[i].getClass().getName());
				msg.append("}");
				
				if(f.isTracing(classOf.Error)){
					f.print(msg.toString());
				}
				throw new ParserException(msg.toString());
			}
		}
		/*
		** more parms than expected are only allowed when the parm list ends with a VarParm
		*/
		if((actualParms > numberExpectedParms)){
			// Surplus arguments are accepted only if validation reached a VarParm.
			if(!varParmClassLast) {
				StringBuffer sb = new StringBuffer("Function [");
				
				sb.append(functName).append("] expects ").append(numberExpectedParms)
					.append(" parameters, but was given ").append(actualParms).append(" paramteres.");
				
				if(f.isTracing(classOf.Error)){
					f.print(sb.toString());
				}
				throw new ParserException(sb.toString());
			}
		}
		
		Object mWork;
    	String mError = "*ERROR*";
		try {
			/* column functions and functions without an evaluator get a dummy result */
			if(!repeat && (eval != null)){
				mWork = eval.execute(oParm);
	
				if(f.isTracing(classOf.Detail)){
					f.print("Function: " + functName);
					for(int i = 0; i < oParm.length; i++){
						f.print("Parm " + i + " = " + oParm[i] );
					}
					f.print("Result: " + mWork);
				}
			}else{
				// Just return a dummy value for column type function 
	            // to allow above logic to complete and return a value to the method's caller

				if(f.isTracing(classOf.Detail)){
					f.print("Parser does not support column functions, dummy result returned");
				}

				// Column functions and functions without an evaluator get a placeholder of the
				// declared return type. That is "" for String, the current Date, FALSE, a
				// one-element Array holding "", or Float 0.0 for Number and anything else. It then
				// goes through convertResult like a real result.
				if(functReturnType == String.class) {
					mWork = new String("");
	            }
	            else if (functReturnType == Number.class) {
	            	mWork = new Float(0.0f);
	            }
	            else if (functReturnType == Date.class) {
	            	mWork = new Date();
	            }
	            else if (functReturnType == Boolean.class) {
	            	mWork = Boolean.FALSE;
	            }
	            else if (functReturnType == Array.class) {
	            	Array dummy = new Array();

	            	dummy.add("");
	            	mWork = dummy;
	            }
	            else {
	            	mWork = new Float(0.0f);
	            }
			}
	
		} catch(Exception foe){
			// Any exception from the evaluator, checked or not, is reported as a ParserException.
			String mText = "Exception processing function [" + functName + "]\n" + foe;
			
			if(f.isTracing(classOf.Error)){
				f.print(mText);
			}
			throw new ParserException(mText);
		}
		// push the converted result back onto the top of the stack
		rStack.push(convertResult(mWork, functReturnType));
		f.exit();
	}
	/**
	 * Converts a value into a Boolean. Numbers are truncated first, so 1.7 gives TRUE, 0 gives
	 * FALSE and 2 throws ParserException.
	 */
	private static Boolean getBooleanValue(Object entry)
									throws ParserException {
	   Function f = unit.entry(entryOf.Public, "getBooleanValue(Object)");

		Boolean rc = null;

		if (entry instanceof Boolean) {
			rc = (Boolean)entry;
		}

		if (entry instanceof Number) {
			int i = ( (Number)entry).intValue(); // take floats as integers

			if (i == 0) {
				rc = Boolean.FALSE;
			} else if (i == 1) {
				rc = Boolean.TRUE;
			}
		} else {
			// A Boolean also reaches this branch but stays as set above, since "true" and "false"
			// start with neither digit. Only the first character counts, so "10" gives TRUE. An
			// empty or blank string fails in charAt, not with a ParserException.
			String sVal = entry.toString().trim();
			if (sVal.charAt(0) == '1') {
				rc = Boolean.TRUE;
			} else if (sVal.charAt(0) == '0') {
				rc = Boolean.FALSE;
			}
		}

		if (rc == null) {
			String mText = "Cannot convert " + entry + " to a Boolean";

			if (f.isTracing(classOf.Error)){
				f.print(mText);
			}

			throw new ParserException(mText);
		}

		return (Boolean)f.exitFunction(rc);
	}



	/**
   * convert a function result into the function's return type
   * (Object, Boolean, Integer, Float, Number, String or Date)
   * <p>
   * a ParserException is thrown when the value cannot be converted
	*/

	private static Object convertResult(Object input, Class outputType)
							throws ParserException {
	   Function f = unit.entry(entryOf.Public, "convertResult(Object,Class)");

		/* default return value is the input itself */
		Object rc = input;

		// A target type of Object returns the input unchanged.
		if (outputType != Object.class) {

		  	if (outputType == Boolean.class) {
				//	instanceOf Boolean
				if (input instanceof Boolean) {
         			rc = input;
        		}
				//	instanceOf Number, only 1 is true
				else if (input instanceof Number){
					// Truncation applies, so 1.9 gives TRUE and 2 gives FALSE. Other non-Boolean
					// inputs outside Number and String are returned unchanged.
					rc = (((Number)input).intValue() == 1)?Boolean.TRUE:Boolean.FALSE;
		    	}
				//	instanceOf String
				else if(input instanceof String){
					// Any non-blank String gives TRUE, including "0" and "false".
					rc = (input.toString().trim().length() > 0) ? Boolean.TRUE : Boolean.FALSE;
		    	}
		  	}
		  	else if (outputType == Integer.class) {
		     	if (input instanceof Integer) {
		       		rc = (Integer)input;
		      		}
		      	else if (input instanceof Number){
		      		// Conversion to Integer truncates, so 2.9 gives 2.
		      		rc = new Integer(((Number)input).intValue());
		      	}
		      	else{
		      		rc = new Integer(convertToNumber(input).intValue());
		      	}
		    } else if (outputType == Float.class) {
		      	if (input instanceof Float) {  // most cases
		       		rc = (Float)input;
		      	} else if (input instanceof Number) {
		       		rc = new Float( ( (Number)input).floatValue());
		      	} else {
		        	rc = new Float(convertToNumber(input).floatValue());
		      	}
		    } else if (outputType == Number.class) {
		      	if (input instanceof Number) {
		        	rc = (Number)input;
		      		} else {
					rc = convertToNumber(input);
		      	}
		    } else if (outputType == String.class) {
		      	if (input instanceof String) {
		        	rc = (String)input;
		      	} else {
		        	rc = new String(input.toString());
		      	}
		    } else if (outputType == Date.class) {
		      	if (input instanceof Date) {
		        	rc = (Date)input;
		     	} else if (input instanceof Calendar) {
		        	rc = ( (Calendar)input).getTime();
		   		} else {
		        	//  input is a string, or it's an error
		        	try {
						rc = FW_Utility.toDate(input.toString());
		      		} catch (Exception pex) {
		        		String mText = "Cannot convert " + input + " to a Date, exception caught\n ** " + pex.getMessage();

		        		if (f.isTracing(classOf.Error)){
		          			f.print(mText);
		        		}

		        		rc = null;

		        		throw new ParserException(mText);
		    		}
		  		}
			} else {        // unknown type!
				String mText = "Cannot convert value[" + input + "]"
							+ "\n from Class: " + input.getClass().getName()
							+ "\n to Class [" + outputType + "]";

				if (f.isTracing(classOf.Error)){
			  		f.print(mText);
				}

				rc = null;

				throw new ParserException(mText);
			}
		}

		return (Object)f.exitFunction(rc);
	}


	/**
	 * Converts to a Number. A Boolean gives Integer 1 or 0, and anything else is parsed from
	 * toString() as a Float, so "12" gives 12.0. An unparsable value throws ParserException.
	 */
	private static Number convertToNumber(Object m_Token)
							throws ParserException {
	    Function f = unit.entry(entryOf.Public, "convertToNumber(Object)");

		Number rc = null;

		if (m_Token instanceof Boolean) {
			rc = new Integer( ( (Boolean)m_Token).booleanValue() ? 1 : 0);
		} else {
			try {
				rc = new Float(m_Token.toString());
			} catch (Exception nfx) {
				String mText = "Cannot convert " + m_Token + " to a Number, excpetion caught: \n **  " +
							nfx.getMessage();

				if (f.isTracing(classOf.Error)){
					f.print(mText);
				}

				throw new ParserException(mText);
			}
		}

		return (Number)f.exitFunction(rc);
	}

	/**
	 * Applies a unary operator to the top of the run stack and pushes the result back.
	 */
	private static void processUnaryOp(ParserStack.Entry mEntry, ParserStack rStack, EvaluatorSymbolAdapter adapter) 
										throws ParserException {
		Function f = unit.entry(entryOf.Public, "processUnaryOp(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)");

		Object m_Token1 = getValueFromStack(rStack.pop(), adapter);
		int opType = TEPParseEvaluator.getOperatorType(mEntry);
		//
		switch (opType) {
			// A Number gives TRUE only when its int value is 0, so 0.4 truncates to 0 and gives
			// TRUE.
			case 14: // unary not
				//
				if(m_Token1 instanceof Number){
					if(((Number)m_Token1).intValue() == 0){ 
						m_Token1 = Boolean.TRUE;
					}
					else{
						m_Token1 = Boolean.FALSE;
					}
				}
				else if(m_Token1 instanceof Boolean){
					m_Token1 = (!((Boolean)m_Token1).booleanValue())?Boolean.TRUE:Boolean.FALSE;
				}
				else{
					StringBuffer sb = new StringBuffer("'Unary not' is not supported for type: ");
					
					sb.append(m_Token1.getClass().getName());
					
					if(f.isTracing(classOf.Error)){
						f.print( sb.toString());
					}
					throw new ParserException(sb.toString());
				}
			break;
			case 4 : // unary minus

				//  negate value
				if (m_Token1 instanceof Integer) {
					// Integer and Long keep their type when negated. Any other Number becomes a
					// Float.
					m_Token1 = new Integer(-1 * ( (Number)m_Token1).intValue());
				} else if (m_Token1 instanceof Long) {
					m_Token1 = new Long(-1L * ( (Number)m_Token1).longValue());
				} else if (m_Token1 instanceof Number) {
					m_Token1 = new Float(-1.0f * ( (Number)m_Token1).floatValue());
				} else {
					StringBuffer sb = new StringBuffer("'Unary minus' not supported for type: ");
					
					sb.append(m_Token1.getClass().getName());
					
					if(f.isTracing(classOf.Error)){
						f.print( sb.toString());
					}
					throw new ParserException(sb.toString());
				}

				break;

			// Other operator types push the operand back unchanged.
			default :
				break;
		} // switch
		rStack.push(m_Token1);

		f.exit();
	}

	/**
	 * Process an assignment: the value on top of the run stack is stored in the
	 * symbol dictionary under the name below it.
	 */
	private static Object processAssignment(ParserStack.Entry mEntry, ParserStack rStack, EvaluatorSymbolAdapter adapter) {
		Function f = unit.entry(entryOf.Public, "processAssignment(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)");

		// The value on top is resolved. The name under it is used as its text without lookup.
		Object value = getValueFromStack(rStack.pop(), adapter);
		String key = rStack.pop().toString();

		// The value goes into the shared static dictionary and stays there until the outermost
		// evaluation ends.
		getInstance().setValue(key, value);

		return (Object)f.exitFunction(value);
	}

	/**
	 * Process an "in" operator.
	* <p>
   * The list of values must be an Object[] on the run stack.  i.e. the following is parsable:
   * <pre>
   * Foo in (foo, bar)
   * I.e.:
   * Foo = foo  or Foo = bar
	*</pre>
   * Numbers are compared as numbers when all list entries can be converted to numbers,
   * otherwise as strings.
   */
	private static void processIn(ParserStack.Entry mEntry, ParserStack rStack, EvaluatorSymbolAdapter adapter)
								throws ParserException {
	   Function f = unit.entry(entryOf.Public, "processIn(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)");

		// The list is on top of the run stack and the value sought is under it. The list is used
		// as it is, without resolution.
		Object m_Token1 = rStack.pop(); // the list of values
		Object m_Token = getValueFromStack(rStack.pop(), adapter);  // the value to look for
		boolean arrgMatch = false;

		
		if(m_Token instanceof Number){
			if (m_Token1 instanceof Object[]) {
				Object[] oTestArray = (Object[]) (Object[]) m_Token1;
				boolean allNumbers = true;

				// convert the list entries to numbers where needed
				for(int i =0; i < oTestArray.length; i++){
					if(!(oTestArray[i] instanceof Number)){
						try{
							// Entries that are not Numbers are replaced in the list array itself.
							// If a later entry fails, the entries already converted stay as
							// Floats.
							oTestArray[i] = Float.valueOf(oTestArray[i].toString());
						}
						catch(Exception ex){
							// One entry that cannot be parsed switches the whole list to string
							// comparison.
							allNumbers = false;
							break;
						}
					}
				}

				if(allNumbers){
					for(int i =0; i < oTestArray.length; i++){
						// Values are compared as floats, so 5 matches "5" and 5.0.
						if(((Number)m_Token).floatValue() == ((Number)oTestArray[i]).floatValue()){
							arrgMatch = true;
							break;
						}
					}
				}
				else{
					// compare as strings
					String sToken = m_Token.toString();
					String myString;

					for(int i =0; i < oTestArray.length; i++){
						myString = (oTestArray[i].toString());
						// An entry starting with a quote loses its first and last characters
						// before the compare, so "'abc'" matches abc.
						if(myString.length() > 0 && (myString.charAt(0) == '\''||myString.charAt(0) == '"')){
							myString = myString.substring(1,myString.length()-1);
						}
						if(sToken.equals(myString)){
							arrgMatch = true;
							break;
						}
					}
				}
				rStack.push(arrgMatch ? Boolean.TRUE : Boolean.FALSE);
				f.exit();

			    return;
			} else {
				String mText = "IN list is not an Object[], type found: " +
									m_Token1.getClass().getName();

				if (f.isTracing(classOf.Error)){
					f.print( mText);
				}

				throw new ParserException(mText);
			}
		}
//////////////////////// End Number Handling /////////////////////
		else{
			// non number handling
			boolean isPresent = false;
			// A non-numeric value is always compared by toString() against each list entry.
			String m_Token11 = m_Token.toString();
			String myString;
			
			if (m_Token1 instanceof Object[]) {
				Object[] oTestArray = (Object[]) (Object[]) m_Token1;
				
				for(int i =0; i < oTestArray.length; i++){
					
					myString = (oTestArray[i].toString());
					if(myString.length() > 0 && (myString.charAt(0) == '\''||myString.charAt(0) == '"')){
						myString = myString.substring(1,myString.length()-1);
					}
					if(m_Token11.equals(myString)){
						isPresent=true;
						break;
					}
				}
				rStack.push(isPresent?Boolean.TRUE:Boolean.FALSE);	   
				f.exit();

				return;
			} else {
				String mText = "IN list is not an Object[], type found: " +
									m_Token1.getClass().getName();

				if (f.isTracing(classOf.Error)){
					f.print( mText);
				}

				throw new ParserException(mText);
			}
		}

	}







	/** Process a binary operator (arithmetic, comparison or logical) or a ternary
    * operator and push the result onto the run stack.
    */
	private static void processOperator(ParserStack.Entry mEntry, ParserStack rStack,EvaluatorSymbolAdapter adapter)
								throws ParserException {
	    Function f = unit.entry(entryOf.Public, "processOperator(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)");

		// m_Token1 is the right operand, m_Token2 the left operand
		Object m_Token2;
		// The right operand is popped first and the left under it, so the result is m_Token2 op
		// m_Token1.
		Object m_Token1;
    	Object mResult = new Null();

		switch (getOperatorType(mEntry)) {
			case 3: // add
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if (m_Token1 instanceof Number  && m_Token2 instanceof Number){
					// The sum is computed in float. Values above 2^24 can lose low digits, so
					// 16777217 + 0 gives 16777216.
					mResult = new Float(((Number)m_Token2).floatValue()
										+ ((Number)m_Token1).floatValue());
					// The result is truncated to Long unless an operand is a Float. A Double
					// counts as whole, so 1.5 as a Double plus 1 gives 2.
					if (!(m_Token1 instanceof Float) && !(m_Token2 instanceof Float)) {
		         		mResult = new Long((((Float)mResult).longValue()));
		    		}
				} else {
					/* 
					 * Will do string concatenation unless both operands are numbers
					 */
					String s1 = (m_Token1.toString());
					String s2 = (m_Token2.toString());
					// Concatenation keeps left-then-right order, so "ab" + 1 gives "ab1".
					mResult = new String(s2.concat(s1));
				}
								
			break;
			case 4: // subtract
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);

				if (m_Token1 instanceof Number  && m_Token2 instanceof Number){
					mResult = new Float(((Number)m_Token2).floatValue()
										- ((Number)m_Token1).floatValue());
					if (!(m_Token1 instanceof Float) && !(m_Token2 instanceof Float)) {
		         		mResult = new Long((((Float)mResult).longValue()));
		    		}				
				}else{
					StringBuffer sb = new StringBuffer("Operands to SUBTRACT are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                   	String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
						f.print( mText);
					}
					throw new ParserException(mText);
				}
				
			 break;
			case 5:  // multiply two numbers
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
					
				if (m_Token1 instanceof Number  && m_Token2 instanceof Number){
					mResult = new Float(((Number)m_Token2).floatValue()
										* ((Number)m_Token1).floatValue());
					if (!(m_Token1 instanceof Float) && !(m_Token2 instanceof Float)) {
		         		mResult = new Long((((Float)mResult).longValue()));
		    		}			
				}else{
					StringBuffer sb = new StringBuffer("Operands to MULTIPLY are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                  String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
						f.print( mText);
					}
					throw new ParserException(mText);
				}
			break;
			case 6:
			//  divide two numbers
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				try{				
					
					if(m_Token1 instanceof Number  && m_Token2 instanceof Number){
						// Whole operands give a truncated Long, so 7 / 2 gives 3. 1 / 0 turns
						// float infinity into Long.MAX_VALUE, and 0 / 0 gives 0.
						mResult = new Float(((Number)m_Token2).floatValue()
										   / ((Number)m_Token1).floatValue());
					if (!(m_Token1 instanceof Float) && !(m_Token2 instanceof Float)) {
		         		mResult = new Long((((Float)mResult).longValue()));
		    		}
					}else{
					StringBuffer sb = new StringBuffer("Operands to DIVIDE are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                   String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
						f.print( mText);
					}
					throw new ParserException(mText);				
					}
				}
				catch(NumberFormatException ex){
					String mText = "NumberFormatException caught in DIVIDE - " + ex;
					if (f.isTracing(classOf.Error)){
						f.print(mText);
					}
					throw new ParserException(mText);						
				}
			break;
			
			case 7: // bit or
        		m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if (m_Token1 instanceof Number && m_Token2 instanceof Number){
		    		// Bit operators use longValue(), so fractions are dropped: 5.9 | 2 gives 7.
		    		// The result is always a Long.
		    		mResult = new Long( ((Number)m_Token2).longValue()
											| ((Number)m_Token1).longValue());
        		}
			  	else{
					
					StringBuffer sb = new StringBuffer("Operands to BIT_OR are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                  String mText = sb.toString();
	        			if (f.isTracing(classOf.Detail)){
	          			f.print( mText);
	        			}
					throw new ParserException(mText);
		        }

       		break;
      		case 8: // bit and
         		m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if (m_Token1 instanceof Number  && m_Token2 instanceof Number){
	    			mResult = new Long(
									( (Number)m_Token2).longValue() &
								  	( (Number)m_Token1).longValue());
        		}
			  	else{
					StringBuffer sb = new StringBuffer("Operands to BIT_AND are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                   String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
										f.print(mText);
					}
					throw new ParserException(mText);
				}

			break;
			case 9: // bit xor
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if (m_Token1 instanceof Number  && m_Token2 instanceof Number){
	   				mResult = new Long( ( (Number)m_Token2).longValue() ^
										( (Number)m_Token1).longValue());
				} else{
					StringBuffer sb = new StringBuffer("Operands to BIT_XOR are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                  String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
					  	f.print(mText);
					}
					throw new ParserException(mText);
				}
			break;

			case 10 : // left shift
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if(m_Token1 instanceof Number  && m_Token2 instanceof Number){
	    			// The shift count is cast to int, and Java uses only its low 6 bits for a
	    			// long, so 1 << 65 gives 2.
	    			mResult = new Long(((Number)m_Token2).longValue()
										<< (int)((Number)m_Token1).longValue());

        		}else{
					StringBuffer sb = new StringBuffer("Operands to LEFT_SHIFT are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
					String mText = sb.toString();
        			if (f.isTracing(classOf.Detail)){
          				f.print( mText);
        			}
        			    			
					throw new ParserException(mText);
		        }

			break;
			case 11: // right shift
	   			
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if ( (m_Token1 instanceof Number && m_Token2 instanceof Number)) {

	      			mResult = new Long(
										 ( (Number)m_Token2).longValue() >>
										 (int)( (Number)m_Token1).longValue());
				}else{
    
	    			StringBuffer sb = new StringBuffer("Operands to RIGHT_SHIFT are not both Numbers: val1 [");
		    		sb.append(m_Token2);
			    	sb.append("] val2 [");
				    sb.append(m_Token1);
				    sb.append("]");
				
					String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
						f.print(mText);
					}
				
				    throw new ParserException(mText);
				}
			break;

			case 12: // mod
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if ( (m_Token1 instanceof Number && m_Token2 instanceof Number)) {

					// Both operands are truncated to long first, so 7.5 % 2 gives 1. A zero right
					// operand throws ArithmeticException, not a ParserException.
					mResult = new Long( ( (Number)m_Token2).longValue() % ( (Number)m_Token1).
									 longValue());
					if (!(m_Token1 instanceof Float) && !(m_Token2 instanceof Float)) {
		         		mResult = new Long((((Long)mResult).longValue()));
					}
				} else {
					StringBuffer sb = new StringBuffer("Operands to MOD are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                  String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
						f.print( mText);
					}
					throw new ParserException(mText);
				}
			break;

			case 13:
			// do power
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
				if ( (m_Token1 instanceof Number && m_Token2 instanceof Number)) {
					// Whole operands truncate the power, so 2 ^ 10 gives 1024 and 2 ^ -1 gives 0.
					mResult = new Float(Math.pow( ( (Number)m_Token2).floatValue(),
												  ( (Number)m_Token1).floatValue()));
					if (!(m_Token1 instanceof Float) && !(m_Token2 instanceof Float)) {
		         		mResult = new Long((((Float)mResult).longValue()));
		    		}
				}else {
					
					StringBuffer sb = new StringBuffer("Operands to POWER are not both Numbers: val1 [");
					sb.append(m_Token2);
					sb.append("] val2 [");
					sb.append(m_Token1);
					sb.append("]");
				
                  String mText = sb.toString();
					if (f.isTracing(classOf.Detail)){
						f.print( mText );
					}
					throw new ParserException(mText);
				}
			break;

			case 16: // equal
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);

				// when one operand is a Boolean, convert the other one to a Boolean

				if(m_Token2 instanceof Boolean && !(m_Token1 instanceof Boolean)){
					// When only one side is Boolean, the other is converted by its own rule. A
					// non-empty String, even "0", gives TRUE; a non-zero Number gives TRUE; Null
					// gives FALSE.
					if(m_Token1 instanceof String){
						m_Token1 = ((String)m_Token1).length() > 0?Boolean.TRUE:Boolean.FALSE;
					}
					else if (m_Token1 instanceof Number){
						m_Token1 = (((Number)m_Token1).floatValue() != 0)?Boolean.TRUE:Boolean.FALSE;
					}
					else if(m_Token1 instanceof Null){
						m_Token1 = Boolean.FALSE;
					}
				}
				if(m_Token1 instanceof Boolean && !(m_Token2 instanceof Boolean)){
					if(m_Token2 instanceof String){
						m_Token2 = ((String)m_Token2).length() > 0?Boolean.TRUE:Boolean.FALSE;
					}
					else if (m_Token2 instanceof Number){
						m_Token2 = (((Number)m_Token2).floatValue() != 0)?Boolean.TRUE:Boolean.FALSE;
					}
					else if(m_Token2 instanceof Null){
						m_Token2 = Boolean.FALSE;
					}
				}
				
				// A Number against a non-Number goes through compareMixed, which compares
				// numerically when the String parses and as text otherwise.
				if((!(m_Token1 instanceof Number) && m_Token2 instanceof Number) ||     
   					(m_Token1 instanceof Number && !(m_Token2 instanceof Number))){
					
					mResult = ((compareMixed(m_Token2, m_Token1) == 0 ? Boolean.TRUE : Boolean.FALSE)); 
				
				}
				else if((m_Token1 instanceof Number)){
					// for all number , do double compare
					mResult = ((((Number)m_Token2).doubleValue() == ((Number)m_Token1).doubleValue()) ? 
					Boolean.TRUE : Boolean.FALSE);
				}
				else if((m_Token1 instanceof String && m_Token2 instanceof String)) {
					// Two Strings go to FW_Utility.matchWildCard with the left operand first. Its
					// Boolean result is used directly.
					mResult = FW_Utility.matchWildCard((String)m_Token2, (String)m_Token1);
				} 
				else{
					// otherwise use equals
					mResult = (m_Token2.equals(m_Token1)?Boolean.TRUE:Boolean.FALSE );
				}	
            	break;

			case 17: // not equal
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);

				// when one operand is a Boolean, convert the other one to a Boolean

				if(m_Token2 instanceof Boolean && !(m_Token1 instanceof Boolean)){
					if(m_Token1 instanceof String){
						m_Token1 = (((String)m_Token1).length() > 0)?Boolean.TRUE:Boolean.FALSE;
					}
					else if (m_Token1 instanceof Number){
						m_Token1 = (((Number)m_Token1).floatValue() != 0)?Boolean.TRUE:Boolean.FALSE;
					}
					else if(m_Token1 instanceof Null){
						m_Token1 = Boolean.FALSE;
					}
				}
				if(m_Token1 instanceof Boolean && !(m_Token2 instanceof Boolean)){
					if(m_Token2 instanceof String){
						m_Token2 = (((String)m_Token2).length() > 0)?Boolean.TRUE:Boolean.FALSE;
					}
					else if (m_Token2 instanceof Number){
						m_Token2 = (((Number)m_Token2).floatValue() != 0)?Boolean.TRUE:Boolean.FALSE;
					}
					else if(m_Token2 instanceof Null){
						m_Token2 = Boolean.FALSE;
					}
			}
            
				if((!(m_Token1 instanceof Number) && m_Token2 instanceof Number) ||     
						(m_Token1 instanceof Number && !(m_Token2 instanceof Number))){
						
							mResult = ((compareMixed(m_Token2, m_Token1) != 0 ? Boolean.TRUE : Boolean.FALSE)); 
						
					}
				else if((m_Token1 instanceof Number)){
						mResult = ((((Number)m_Token2).doubleValue() != ((Number)m_Token1).doubleValue()) ? 
						Boolean.TRUE : Boolean.FALSE);
					}
					else if((m_Token1 instanceof String && m_Token2 instanceof String)) {
						// Not-equal inverts the same wildcard match used by equal.
						mResult = FW_Utility.matchWildCard((String)m_Token2, (String)m_Token1).booleanValue()
								? Boolean.FALSE
								: Boolean.TRUE;
					} 
					else{
							// otherwise use equals
							mResult = (m_Token2.equals(m_Token1)?Boolean.FALSE:Boolean.TRUE );
					}
			break;

			case 18: // less than

				//  check < for numbers or as a last chance, use string compares
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
              if((!(m_Token1 instanceof Number) && m_Token2 instanceof Number) ||     
            	  (m_Token1 instanceof Number && !(m_Token2 instanceof Number)))
                  {        
                  // Two non-Numbers compare as text, so "10" < "9" is TRUE.
                  mResult = ((compareMixed(m_Token2, m_Token1) < 0 ? Boolean.TRUE : Boolean.FALSE)); 
              }
              else if((m_Token1 instanceof Number  && m_Token2 instanceof Number)){
                  // for all number , do double compare
                  mResult = ((((Number)m_Token2).doubleValue() < ((Number)m_Token1).doubleValue()) ? 
                  Boolean.TRUE : Boolean.FALSE);
            } 		
            else{
            		// otherwise string compare
            	   mResult = (m_Token2.toString().compareTo((m_Token1.toString())) < 0?Boolean.TRUE:Boolean.FALSE);
            }	
			break;

			// Types 19 and 23 both mean <=. The numeric case compares floatValue, while <, > and
			// >= compare doubleValue.
			case 19:
			case 23:
			//  check less than or equal
				m_Token1 = getValueFromStack(rStack.pop(), adapter);
				m_Token2 = getValueFromStack(rStack.pop(), adapter);
            if((!(m_Token1 instanceof Number) && m_Token2 instanceof Number) ||     
              (m_Token1 instanceof Number && !(m_Token2 instanceof Number))){
                  mResult = ((compareMixed(m_Token2, m_Token1) <= 0 ? Boolean.TRUE : Boolean.FALSE)); 
              }
              else if((m_Token1 instanceof Number )&& (m_Token2 instanceof Number)){
                  // for both numbers
                  mResult = ((((Number)m_Token2).floatValue() <= ((Number)m_Token1).floatValue()) ? 
                  Boolean.TRUE : Boolean.FALSE);
            } 		
            else{
            		// otherwise string compare
            	   mResult = (m_Token2.toString().compareTo((m_Token1.toString())) <= 0?Boolean.TRUE:Boolean.FALSE);
            }          
			break;



            // Types 21 and 22 both mean >=.
            case 21:
            case 22:  // >=
			m_Token1 = getValueFromStack(rStack.pop(), adapter);
			m_Token2 = getValueFromStack(rStack.pop(), adapter);
              if((!(m_Token1 instanceof Number) && m_Token2 instanceof Number) ||     
            		  (m_Token1 instanceof Number && !(m_Token2 instanceof Number))) 
              {
            	  mResult = ((compareMixed(m_Token2, m_Token1) >= 0 ? Boolean.TRUE : Boolean.FALSE)); 
              }
              else if((m_Token1 instanceof Number && m_Token2 instanceof Number)){
                  mResult = ((((Number)m_Token2).doubleValue() >= ((Number)m_Token1).doubleValue()) ? 
                  Boolean.TRUE : Boolean.FALSE);
            } 		
            else{
            		// otherwise string compare
            	   mResult = (m_Token2.toString().compareTo((m_Token1.toString())) >= 0?Boolean.TRUE:Boolean.FALSE);
            }
			break;

      		case 20: // >
			m_Token1 = getValueFromStack(rStack.pop(), adapter);
            m_Token2 = getValueFromStack(rStack.pop(), adapter);
            if((!(m_Token1 instanceof Number) && m_Token2 instanceof Number) ||     
              (m_Token1 instanceof Number && !(m_Token2 instanceof Number))){
                  mResult = ((compareMixed(m_Token2, m_Token1) > 0 ? Boolean.TRUE : Boolean.FALSE)); 
              }
              else if((m_Token1 instanceof Number && m_Token2 instanceof Number)){
                  mResult = ((((Number)m_Token2).doubleValue() > ((Number)m_Token1).doubleValue()) ? 
                  Boolean.TRUE : Boolean.FALSE);
            } 		
            else{
            		// otherwise string compare
            	   mResult = (m_Token2.toString().compareTo((m_Token1.toString())) > 0?Boolean.TRUE:Boolean.FALSE);
            }
            break;

			case 24: // &&
			//  AND two Booleans, getBooleanValue() takes 0 and 1 as booleans
            m_Token1 = getBooleanValue(getValueFromStack(rStack.pop(), adapter));
            m_Token2 = getBooleanValue(getValueFromStack(rStack.pop(), adapter));

				//
				
            mResult = (((Boolean)m_Token2).booleanValue() &&
                       ( (Boolean)m_Token1).booleanValue() ) ?
                       Boolean.TRUE
                       : Boolean.FALSE;

                       break; 

			case 25: // ||
			//  OR two Booleans, getBooleanValue() takes 0 and 1 as booleans
            m_Token1 = getBooleanValue(getValueFromStack(rStack.pop(), adapter));
            m_Token2 = getBooleanValue(getValueFromStack(rStack.pop(), adapter));

				//
				
            if ( ((Boolean)m_Token2).booleanValue() ||
                ((Boolean)m_Token1).booleanValue() ) {
               mResult = Boolean.TRUE;
            } else {
               mResult = Boolean.FALSE;
            }


            break;

          case 28: // ternary operator
				// Expected stack : Boolean<condition> Object1<true> Object2<false>
				ParserStack localStack = new ParserStack(); // local stack
				Object work = rStack.pop(); // the false branch

				// search the run stack for the condition, keeping the entries set aside
				localStack.push(work);
				// A null result tells the end of this method to push nothing, since the search
				// below rewrites the stack itself.
				mResult = null;
				boolean foundCondition = false;

				while(!rStack.isEmpty()){
					Object o = rStack.pop();
					
					// A Boolean is taken as the condition only after at least two entries are set
					// aside, so it always has two branches.
					if(!(o instanceof Boolean) || (localStack.size() < 2)){
						localStack.push(o);
						continue;
					}

					foundCondition = true;

					// The two most recently set-aside entries are the branches, the nearer one
					// being the true branch.
					Object trueValue = getValueFromStack(localStack.pop(), adapter);
					Object falseValue = getValueFromStack(localStack.pop(), adapter);
					
					// push operand onto run stack
					rStack.push(((Boolean)o).booleanValue() ? trueValue : falseValue);
					mResult = null;

					// put back the items set aside
					while(!localStack.isEmpty()){
						// Popping the set-aside entries back restores their original order, with
						// the chosen value in place of the condition and its branches.
						rStack.push(localStack.pop());
					}
					break;
				}

          		// An empty stack or no qualifying Boolean throws ParserException.
          		if(!foundCondition){
          			String mText = "Ternary Epression -- no Boolean entry fouind on run stack";
          			if (f.isTracing(classOf.Detail)){
          				f.print( mText);
          			}
          			throw new ParserException(mText);
          		}
          		break;
          										
			case 29 :
			// Type 29 only resolves the top value and pushes it back.
			mResult = getValueFromStack(rStack.pop(), adapter);
			break;

          default:
          	mResult = null;
          	String mText = "Unexpected 'Operator' production found: " + mEntry;

          	if (f.isTracing(classOf.Error)){
          			f.print( mText);
          	}
			throw new ParserException(mText);
		} // switch

		if (mResult != null) {
			// Every operator except the ternary search pushes exactly one result.
			rStack.push(mResult);
		}
		f.exit();
	}  // processOperator

	/**
	 * Returns the sign of v1 minus v2, taken as floats when the String side parses. "10" against 9
	 * gives 1, while "abc" against 5 compares "abc" with "5" as text.
	 */
	private static int compareMixed(Object v1, Object v2) {
	    Function f = unit.entry(entryOf.Public, "validateNumericOperands(Object,Object)");

        int i = 0;
        
        if (v1 instanceof String && v2 instanceof Number) {
            try {
                v1 = convertToNumber(v1);                
                float x = ( (Number)v1).floatValue() - ( (Number)v2).floatValue();

                if (x > 0) {
                    i = 1;
                } else if (x < 0) {
                    i = -1;
                }
            } catch (Exception nfx) {
                i = v1.toString().compareTo(v2.toString());
            }
        } else if (v1 instanceof Number && v2 instanceof String) {
            try {
                v2 = convertToNumber(v2);
                
                float x = ( (Number)v1).floatValue() - ( (Number)v2).floatValue();

                if (x > 0) {
                    i = 1;
                } else if (x < 0) {
                    i = -1;
                }
            } catch (Exception nfx) {
                i = v1.toString().compareTo(v2.toString());
            }
        } else {
            // Any pair other than String with Number is compared as text.
            i = v1.toString().compareTo(v2.toString());
        }

		return f.exitFunction(i);
    }
	

	/**
	* Resolve a value taken from the run stack.
	* <p>
	* Strings are looked up in the symbol dictionary first, then names starting with
	* '#' or '$' are resolved by the symbolAdapter.  Unresolved names not starting with
	* '$' are returned as they are, and enclosing quotes are removed.
	*/
	private static Object getValueFromStack(Object value, EvaluatorSymbolAdapter adapter) {
		Function f = unit.entry(entryOf.Public, "getValueFromStack(Object,EvaluatorSymbolAdapter)");

		Object rc = value;

		if (value instanceof String) {
			// Any String is looked up in the symbol dictionary first, whatever its first
			// character, so an assigned name hides an adapter value.
			rc = getInstance().getValue((String)value);    // get the cached value, if it is there.
			// if value is a variable
			if (rc == null  && ((String)value).length() > 0 &&
				(((String)value).charAt(0) == '#' || ((String)value).charAt(0) == '$')) {
					// A leading "#" is removed before the adapter call. A leading "$" is passed to
					// the adapter as it is.
					if(((String)value).charAt(0) == '#'){
						value = ((String)value).substring(1);
					}
					try {
						// An exception from the adapter counts as unresolved.
						rc = adapter.getValue((String) value);
						if(rc instanceof String && ((String)rc).length() == 0){
							rc = "";
						}
					} catch (Exception pux) {
						rc = null;
					}
				}

			/*
			** an unresolved name is used as the value itself, unless it starts with '$'
			*/
			if(rc == null && !((String)value).startsWith("$")){
				// An unresolved name is used as its own text, except a "$" name, which stays null.
				rc = value;
			}
			if (rc instanceof String && ((String)rc).length() >= 2 &&
								(((String)rc).charAt(0) == '\'' || ((String)rc).charAt(0) == '"')) {

				// A value starting with a quote and at least two long loses its first and last
				// characters, so "'x'" gives x.
				rc = ((String)rc).substring(1, ((String)rc).length() - 1);
			}
		}

		return (Object)f.exitFunction(rc);
	}


	/** convert the constant in the Stack Entry to its value and push that onto the stack
	*/
	private static void processConst(ParserStack.Entry mEntry, ParserStack rStack)
								throws ParserException {
	   Function f = unit.entry(entryOf.Public, "processConst(ParserStack.Entry,ParserStack)");

		rStack.push(TEPParseEvaluator.getConstValue(mEntry ));
		f.exit();
	}

	/**
	* process variable: its name is pushed onto the stack
	*/
	private static void processVariable(ParserStack.Entry mEntry, ParserStack rStack, EvaluatorSymbolAdapter adapter) {
		Function f = unit.entry(entryOf.Public, "processVariable(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter))"); 

		rStack.push(mEntry.lexToken.image);
		f.exit();
  	}

	private static Object getConstValue(ParserStack.Entry mEntry)
								throws ParserException {
		Function f = unit.entry(entryOf.Public, "getConstValue(ParserStack.Entry)");

		Object rc = new Object();

		if (mEntry.productionType == 6) {
			// The String image is kept with its quotes. getValueFromStack removes them later.
			rc = new String(mEntry.lexToken.image);
		}
		//  see if var is a boolean definition
		else if (mEntry.productionType == 9) {
			//  determine if its a 'T'rue Boolean
			boolean isTrue = ( (mEntry.lexToken.image.charAt(0) == 't') ||
							  (mEntry.lexToken.image.charAt(0) == 'T')) ? true : false;

			// Only the first letter is checked: "t" or "T" gives TRUE and anything else FALSE.
			rc = (isTrue) ? Boolean.TRUE : Boolean.FALSE;
		} else {
			switch (mEntry.lexToken.type) {
				case 0: // integer
					// An integer literal too large for a long throws NumberFormatException, not a
					// ParserException.
					rc = new Long(mEntry.lexToken.image);

					break;

				case 1: // decimal
					String baseName = mEntry.lexToken.image;
					try {

						rc = new Float(baseName);

						break;
					}
					catch(Exception reex){
						// retry with ',' as decimal separator
						baseName = baseName.replace(',','.');
					} 

					// The retry replaces "," with ".", so "1,5" gives 1.5.
					try{
						rc = new Float(baseName);
					}
					catch(Exception reex){
						throw new ParserException("Invalid decimal constant: " + mEntry);
					}	
					break;

				case 2: // hex
					try {
						// The first two characters are dropped before parsing in base 16, so
						// "0x1F" gives 31.
						String s = mEntry.lexToken.image.substring(2);

						rc = new Long(Long.parseLong(s, 16));  // converts "0x5" into a long
					} catch (Exception ex) {
						throw new ParserException("Invalid HEX constant: " +
												  mEntry.lexToken.image);
					}

					break;

				default:
					throw new ParserException("Unexpected constant token: " + mEntry);

			} // switch
		} // else
		return (Object)f.exitFunction(rc);
	} // getConstValue

	/**
    * get operator type from operator entry
    * <p>
    * see processOperator(), processUnaryOp()
	*/
	private static int getOperatorType(ParserStack.Entry mEntry) {
		Function f = unit.entry(entryOf.Public, "getOperatorType(ParserStack.Entry)");
	
		// Gives -1 when no table is loaded or the token type is past the table's end.
		int rc = -1;
		if (opList != null) {
			int mType = mEntry.lexToken.type;
			if (mType < opList.length) {
				rc = opList[mType].opType;
			}
		}
		return f.exitFunction(rc);
	} // getOperatorType


	/**
	 * Null gives false. A Number with int value 0 gives false, so 0.5 is false. "0", "0.0" and ""
	 * give false, but "false" gives true. A Boolean gives its own value, and any other object
	 * gives true.
	 */
	public static boolean boolResult(Object obj) {
		Function f = unit.entry(entryOf.Public, "boolResult(Object)");
	
		boolean flag = true;
		if(obj == null) {
			flag = false;
		}else if(obj instanceof Number) {
			if(((Number) obj).intValue() == 0) {
				flag = false;
			}
		} else if(obj instanceof String) {
			if(obj.equals("0") || obj.equals("0.0") || obj.equals("")) {
				flag = false;
			}
		} else if(obj instanceof Boolean) {
			flag = ((Boolean) obj).booleanValue();
		} else {
			flag = true;
		}
		return f.exitFunction(flag);
	}

	/**
	 * Reads the static map shared by all instances.
	 */
	public synchronized Object getValue(String key) {
		return symbolDict.get(key);
	}




	/**
	 * Gives null both for a missing key and for a key mapped to null.
	 */
	public Class getType(String key) {
		Function f = unit.entry(entryOf.Public, "getType(String)");

		Class rc = null;

		Object o = getValue(key);

		if (o != null) {
			rc = o.getClass();
		}

		return (Class)f.exitFunction(rc);
	}


	public synchronized void setValue(String key, Object o) {
	   Function f = unit.entry(entryOf.Public, "setValue(String,Object)");

		// Writes into the static map that every evaluation reads.
		symbolDict.put(key, o);
		f.exit();
	}

	/**
	 * Called only after an outermost evaluation, so values do not carry from one expression to the
	 * next.
	 */
	private synchronized static void clearSymbolDict() {
		symbolDict.clear();
	}


	
}
