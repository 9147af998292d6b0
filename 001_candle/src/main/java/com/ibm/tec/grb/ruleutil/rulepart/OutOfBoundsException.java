package com.ibm.tec.grb.ruleutil.rulepart;

import candle.kjr.JR_Globals;

/**
 * A checked exception for out of bounds exceptions in the ruleutil package.
 * 
 */
public class OutOfBoundsException extends Exception {
	public final static String copyright = JR_Globals.IBMCopyright;
	public OutOfBoundsException() {
	}

	public OutOfBoundsException(String message) {
		super(message);
	}

	public OutOfBoundsException(String message, Throwable cause) {
		super(message, cause);
	}

	public OutOfBoundsException(Throwable cause) {
		super(cause);
	}

}
