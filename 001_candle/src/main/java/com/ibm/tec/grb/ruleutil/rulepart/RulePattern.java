package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.security.spec.InvalidParameterSpecException;

/**
 * Value-object representation of patterns.
 * 
 */
public class RulePattern implements IRulePart {
	static Unit unit = null;

	static {
		unit = new Unit("RulePattern", "com.ibm.tec.grb.ruleutil.rulepart",
				"1.4");
	}
	/**
	 * Adding a type here also needs a case in isValidPatternType, or the char constructor maps it
	 * to TYPE_FILTER.
	 */
	public static final char TYPE_COLLECTION = 'l';
	public static final char TYPE_COMPUTATION = 'm';
	public static final char TYPE_DUPLICATE = 'd';
	public static final char TYPE_FILTER = 'f';
	public static final char TYPE_SEQUENCE = 's';
	public static final char TYPE_THRESHOLD = 't';
	public static final char TYPE_TIMER = 'i';
	/**
	 * Shared instances, one per pattern type, built through the char constructor.
	 */
	public static final RulePattern Collection = new RulePattern(TYPE_COLLECTION);
	public static final RulePattern Computation = new RulePattern(TYPE_COMPUTATION);
	public static final RulePattern Duplicate = new RulePattern(TYPE_DUPLICATE);
	public static final RulePattern Filter = new RulePattern(TYPE_FILTER);
	public static final RulePattern Seqeunce = new RulePattern(TYPE_SEQUENCE);
	public static final RulePattern Threshold = new RulePattern(TYPE_THRESHOLD);
	public static final RulePattern Timer = new RulePattern(TYPE_TIMER);
	private char shorthand_;

	/**
	 * Get a new instance of <code>RulePattern</code> based on the character
	 * shorthand representation.  If the requested type is not a valid pattern
	 * type (as defined by this class), pattern type 'f' is used.
	 * 
	 * @param shorthand
	 *            The shorthand type for the desired pattern type. All possible
	 *            values are of the form TYPE_<pattern-type>
	 */
	public RulePattern(char shorthand) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "RulePattern()");

		// Unlike the String constructor, an unknown char falls back to TYPE_FILTER instead of
		// throwing.
		if (isValidPatternType(shorthand)) {
			this.shorthand_ = shorthand;
		} else {
			this.shorthand_ = TYPE_FILTER;
			if (function.isTracing(classOf.Error)) {
				function.print("Invalid Pattern Type given: " + shorthand);
			}
		}

		function.exit();
	}

	/**
	 * Get a new instance of <code>RulePattern</code> based on the first
	 * character of the given string.
	 * 
	 * @param pattern
	 *            The shorthand type for the desired pattern type, taken from
	 *            its first character
	 * @throws InvalidParameterSpecException
	 *             If the string passed is null or is not a valid pattern
	 *             type
	 */
	public RulePattern(String pattern) throws InvalidParameterSpecException {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "RulePattern()");

		if (pattern == null) {
			throw new InvalidParameterSpecException("Null argument given.");
		}

		// Only the first character counts, so "filter" gives 'f' and "xyz" throws. An empty string
		// throws StringIndexOutOfBoundsException before any check.
		char shortchar = pattern.charAt(0);
		if (isValidPatternType(shortchar)) {
			this.shorthand_ = shortchar;
			function.exit();
			return;
		} else {
			if (function.isTracing(classOf.Error)) {
				function.print("Invalid Pattern Type given: " + TYPE_FILTER);
			}
			throw new InvalidParameterSpecException("Bad pattern type given: "
					+ pattern);
		}
	}

	/**
	 * Default constructor
	 * 
	 */
	public RulePattern() {
	}

	/**
	 * Test the given argument to determine if it is a valid pattern type
	 * 
	 * @param shorthand
	 *            The type to be tested
	 * @return True if the given character is a valid pattern type, else false
	 */
	private boolean isValidPatternType(char shorthand) {
		Object x = null;
		Function function = unit.entry(entryOf.Public, "isValidPatternType()");

		boolean isValid = true;
		// The valid codes are f, t, s, l, d, m and i; every other char gives false.
		switch (shorthand) {
		case TYPE_FILTER:
		case TYPE_THRESHOLD:
		case TYPE_SEQUENCE:
		case TYPE_COLLECTION:
		case TYPE_DUPLICATE:
		case TYPE_COMPUTATION:
		case TYPE_TIMER:
			// All valid types should fall through to true
			break;
		default:
			isValid = false;
		}

		function.exit();
		return isValid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getJavaSnippet()
	 */
	public String getJavaSnippet() {
		return null;
	}

	/**
	 * Return the character representation of this object
	 * 
	 * @return The character representation of this object
	 */
	public char getPattern() {
		return this.shorthand_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.tec.grb.ruleutil.rulepart.IRulePart#getShorthandRepresentation()
	 */
	public String getShorthandRepresentation() {
		// Always a one-character string, for example "t" for a threshold pattern.
		return String.valueOf(this.shorthand_);
	}
}
