/*
 * Loads pattern definitions from the bundled patterns.xml and serves them by shorthand.
 * getInstance creates the shared provider; its constructor has PatternsXmlParser parse the stream,
 * closes the stream and keeps the resulting Pattern list. getInstance then builds a HashMap from
 * shorthand to pattern. The constructor is public, so an instance made directly skips the table
 * build and its findPatternFromShorthand returns null for every key.
 */
package com.ibm.tec.grb.ruleutil.pattern;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is a singleton provider of patterns from an XML file. 
 */
public class PatternsProvider {
	public static final String copyright = JR_Globals.IBMCopyright; 
    static Unit unit = null;

    static {
        unit = new Unit ("PatternsProvider",
        		"com.ibm.tec.grb.ruleutil.pattern", "1.2");
    }
	
	private HashMap patternHashMap_;
	private static PatternsProvider provider_;
	private List allPatterns_;
	/**
	 * Opened when the class loads and closed by loadXMLDocument after the first parse.
	 */
	private static InputStream PATTERNS_XML_FILE = PatternsProvider.class.getResourceAsStream("patterns.xml");
	private static PatternsXmlParser RESOURCE_UTIL = PatternsXmlParser.getInstance();
	
	public PatternsProvider(){
		Function f = unit.entry (entryOf.Public, "PatternsProvider()");

		loadXMLDocument();
		
		f.exit();
	}

	private void buildPatternLookupTable() {
		Function f = unit.entry (entryOf.Public, "buildPatternLookupTable()");
		
		// A missing or empty list leaves the map null, so every lookup then returns null.
		if (this.allPatterns_ != null && this.allPatterns_.size() > 0){
	        this.patternHashMap_ = new HashMap();
	        Iterator i = this.allPatterns_.iterator();
	        while(i.hasNext()) {
			     Pattern p = (Pattern)i.next();
			     // Patterns sharing a shorthand overwrite one another, so the last one in the XML
			     // wins.
			     this.patternHashMap_.put(p.getShorthand(), p);
	        }	    	
		}else
            if (f.isTracing(classOf.Error))
			    f.print("An error occured when loading Patterns from XML file.");
		
		f.exit();
	}
	
	public Pattern findPatternFromShorthand(String shorthand){
		Function f = unit.entry (entryOf.Public, "findPatternFromShorthand()");

		// No leading asterisk is stripped here, unlike the operator lookup, so the key must match
		// the XML shorthand exactly.
		Pattern p = this.patternHashMap_ == null ? null : (Pattern)this.patternHashMap_.get(shorthand);
		
		f.exitFunction(p);
		
		return p;
	}
	
	public static PatternsProvider getInstance(){
		if (provider_ == null){
			provider_ = new PatternsProvider();
			provider_.buildPatternLookupTable();
		}
		
		return provider_;
	}
	
	public List getPatterns(){
		return this.allPatterns_;
	}
	
	private void loadXMLDocument() {
		Function f = unit.entry (entryOf.Public, "loadXMLDocument()");
		// The stream is closed here in finally because PatternsXmlParser.load leaves it open.
		try {
			RESOURCE_UTIL.load(PATTERNS_XML_FILE);
		} finally {
			try {
				if (PATTERNS_XML_FILE != null)
					PATTERNS_XML_FILE.close();
			} catch (IOException e) {
				if (f.isTracing(classOf.Error))
					f.print("Could not close patterns XML stream");
			}
		}
		// The list comes from the parser's shared document; a null result becomes an empty list,
		// so getPatterns on a constructed instance never returns null.
		allPatterns_ = RESOURCE_UTIL.getPatterns();
		if (allPatterns_ == null){
            if (f.isTracing(classOf.Error))
    			f.print("No patterns found in XML definition");
			allPatterns_ = new LinkedList();
		}
		f.exit();		
	}
}
