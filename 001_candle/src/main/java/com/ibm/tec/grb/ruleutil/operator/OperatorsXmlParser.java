/*
 * Parses an operators XML stream into a DOM document and turns each operator element into an
 * Operator. One instance is shared: load stores the document in it, and getOperators reads
 * whatever was last loaded, returning null if nothing was. Each operator's snippet is the trimmed
 * text of the first CDATA section inside its single javasnippet child.
 */
package com.ibm.tec.grb.ruleutil.operator;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OperatorsXmlParser {
	public static final String copyright = JR_Globals.IBMCopyright; 
    static Unit unit = null;

    static {
        unit = new Unit ("OperatorsXmlParser",
        		"com.ibm.tec.grb.ruleutil.operator", "1.4");
    }

	/**
	 * Set only by a successful parse; a failed parse leaves the previous value, which is null
	 * before the first success.
	 */
	private Document document = null;
	private static OperatorsXmlParser parser = null;
	
	
	private OperatorsXmlParser(){
		Function f = unit.entry (entryOf.Public, "OperatorsXmlParser()");
		// The constructor registers itself as the shared instance, so the assignment in
		// getInstance stores the same reference.
		parser = this;		
		f.exit();
	}
	
	public Document getDocument(){
		return document;
	}
	
	public static OperatorsXmlParser getInstance(){
		
		if (parser == null)
			parser = new OperatorsXmlParser();
		return parser;
	}
	
	/**
	 * Parse and configuration errors are caught and only traced, so a malformed stream shows up to
	 * callers solely as a null result from getOperators.
	 */
	public void load(InputStream is){
		Function f = unit.entry (entryOf.Public, "load()");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		
		try{				
			//Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbf.newDocumentBuilder();
			document = db.parse(is);
			is.close();
		}catch(ParserConfigurationException e){
            if (f.isTracing(classOf.Error))
			    f.print(e, true);			
		}catch(SAXException e){
            if (f.isTracing(classOf.Error))
			    f.print(e, true);						
		}catch(IOException e){
            if (f.isTracing(classOf.Error))
			    f.print(e, true);						
		}finally{
			// The finally block closes the stream on every path, including after a parse
			// exception.
			if (is != null){
				try{
					is.close();
				}catch(IOException e){
		            if (f.isTracing(classOf.Error))
					    f.print(e, true);
				}
			}
		}

		f.exit();
	}
	
	public List getOperators(){
		Function f = unit.entry (entryOf.Public, "getOperators()");

		if (document == null)
			return null;
		
		Element el = document.getDocumentElement();
		
		// The search covers all descendants in document order, so operator elements nested at any
		// depth are collected.
		NodeList nl = el.getElementsByTagName("operator");
		List listOfParts = null;
		
		if (nl != null && nl.getLength() > 0){
			//Create the list to return
			listOfParts = new LinkedList();
			
			for(int i = 0; i < nl.getLength();i++){
				Element e = (Element)nl.item(i);
				// getAttribute yields "" for a missing attribute, so name, shorthand and type are
				// never null.
				String name = e.getAttribute("name");
				String shorthand = e.getAttribute("shorthand");
				String type = e.getAttribute("type");
												
				NodeList nlJavaSnippet = e.getElementsByTagName("javasnippet");
				// A single operator with two or more javasnippet elements makes the whole call
				// return null, discarding operators already parsed.
				if (nlJavaSnippet.getLength() > 1)
					return null;
				
				//Pull out the cdata section of the node
				Node javaNode = nlJavaSnippet.item(0);
				// With no javasnippet element the empty list is used, so the snippet becomes "".
				NodeList childList = (javaNode != null) ? javaNode.getChildNodes() : nlJavaSnippet;
				Node cDataNode = null;
				
				// Only the first CDATA child counts; plain text or comments are skipped, so a
				// snippet written without CDATA becomes "".
				for(int loop = 0; loop < childList.getLength();loop++){
					Node n = childList.item(loop);	
					if (n.getNodeType() == Node.CDATA_SECTION_NODE){
						cDataNode = n;
						loop = childList.getLength(); //To get out of the loop
					}
				}
				
				String javaSnippet = "";
				if (cDataNode != null){					
					CDATASection cDataJavaSnippet = (CDATASection)cDataNode;
					javaSnippet = cDataJavaSnippet.getData().trim();
				}
				
				Operator newOp = new Operator(name, shorthand, type, 
												javaSnippet);
				listOfParts.add(newOp);
			}
			
			f.exitFunction(listOfParts);		
			return listOfParts;
		}
		
		// Reached when the document holds no operator elements.
		return null;
	}
}
