package candle.fw.pres;

/**
 * Receives status updates.
 */
public  interface StatusReporter {
    
	/**
	 * update the Status using ResId as key
	 * @param resid
	 */
    void  reportStatus(ResID resid );

	/**
	 * update the Status with the given text
	 * @param toDisplay
	 */
    void  reportStatus( String toDisplay );

	/**
	 * update the Status with the given value
	 * @param status
	 */
    void  reportStatus( int status );

}
