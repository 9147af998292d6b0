/*
 * Parses a patterns XML stream into a DOM document and converts each pattern element into a
 * Pattern with its Java snippet and two parameter lists. One shared instance keeps the document
 * from the last load, so load must run before getPatterns. Each param element under a pattern's
 * required-params or optional-params becomes an IParam whose class follows the type attribute,
 * with label key, shorthand, default value and required flag set. Enum parameters then get their
 * choices, and the default is applied again. The caller owns the stream and closes it.
 */
package com.ibm.tec.grb.ruleutil.pattern;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;
import com.ibm.tec.grb.parameditor.paramtypes.ParamBoolean;
import com.ibm.tec.grb.parameditor.paramtypes.ParamEnum;
import com.ibm.tec.grb.parameditor.paramtypes.ParamInteger;
import com.ibm.tec.grb.parameditor.paramtypes.ParamString;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class parses an XML file that describes patterns. It's used by the
 * "PatternsProvider" class.
 */
public class PatternsXmlParser {
	public static final String copyright = JR_Globals.IBMCopyright; 
    static Unit unit = null;

    static {
        unit = new Unit ("PatternsXmlParser",
        		"com.ibm.tec.grb.ruleutil.pattern", "1.11");
    }

	private Document document = null;
	private ResourceBundle bundle_;
	
	private static PatternsXmlParser parser = null;
	
	
	private PatternsXmlParser(){
		Function f = unit.entry (entryOf.Public, "PatternsXmlParser()");
		parser = this;
		f.exit();
	}
	
	public Document getDocument(){
		return document;
	}
	
	public static PatternsXmlParser getInstance(){
		
		if (parser == null)
			parser = new PatternsXmlParser();
		return parser;
	}
	
	/**
	 * Errors are caught and only traced; a failed parse leaves document as it was, and getPatterns
	 * returns null if no parse has yet succeeded.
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
			// The stream stays open here; PatternsProvider closes it after this call.
			document = db.parse(is);
		}catch(ParserConfigurationException e){
            if (f.isTracing(classOf.Error))
			    f.print(e, true);			
		}catch(SAXException e){
            if (f.isTracing(classOf.Error))
			    f.print(e, true);						
		}catch(IOException e){
            if (f.isTracing(classOf.Error))
			    f.print(e, true);						
		}

		f.exit();
	}
	
	public List getPatterns(){
		Function f = unit.entry (entryOf.Public, "getPatterns()");

		if (document == null)
			return null;
		
		Element el = document.getDocumentElement();
		
		// Pattern elements are collected from every depth below the root, in document order.
		NodeList nl = el.getElementsByTagName("pattern");
		List listOfPatterns = null;
		
		if (nl != null && nl.getLength() > 0){
			//Create the list to return
			listOfPatterns = new LinkedList();
			
			for(int i = 0; i < nl.getLength();i++){
				Element e = (Element)nl.item(i);
				String name = e.getAttribute("name");
				String shorthand = e.getAttribute("shorthand");
				
				NodeList nlJavaSnippet = e.getElementsByTagName("javasnippet");
				// One pattern with two or more javasnippet elements makes the whole call return
				// null, discarding patterns already built.
				if (nlJavaSnippet.getLength() > 1)
					return null;
				
				//Pull out the cdata section of the node
				Node javaNode = nlJavaSnippet.item(0);
				// With no javasnippet element the empty list is used, so the snippet becomes "".
				NodeList childList = (javaNode != null) ? javaNode.getChildNodes() : nlJavaSnippet;
				Node cDataNode = null;
				
				// Only the first CDATA child counts, so a snippet written as plain text becomes
				// "".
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
				
				//Get the required parameters	
				NodeList reqParam = e.getElementsByTagName("required-params");
				// Parameters are read only when exactly one required-params element exists under
				// the pattern; zero or several leave this list empty.
				List requiredParamList = new LinkedList();				
				if ( reqParam != null && reqParam.getLength() == 1){
					// Param elements at any depth inside required-params are taken in document
					// order.
					NodeList params = ((Element)reqParam.item(0)).getElementsByTagName("param");
					
					if (params != null){
						for(int j = 0; j < params.getLength(); j++){
							Element pElement = (Element)params.item(j);
							String pName = pElement.getAttribute("name");
							String pType = pElement.getAttribute("type");
							String pShort = pElement.getAttribute("shorthand");
							// A missing default attribute comes back as "", and that empty string
							// is still passed to setValueFromString.
							String pDefault = pElement.getAttribute("default");
							String pRendererClass = pElement.getAttribute("customRenderer");
							
							IParam theParamObject = createParamObject(pName, pShort, pType, pDefault, pRendererClass,true);
							requiredParamList.add(theParamObject);
							
							//Now get the enums if there are any
							if (pType.equals("enum")){
								// Only "enum" produces a ParamEnum in createParamObject, so the
								// cast inside getEnumsForParam holds. The default is applied a
								// second time here because createParamObject set it before any
								// enum entries were added.
								getEnumsForParam(theParamObject, pElement);
								theParamObject.setValueFromString(pDefault);
							}
						}
					}					
				}
				
				//Get the optional parameters	
				NodeList optParam = e.getElementsByTagName("optional-params");						
				// Built the same way as the required list: only a single optional-params element
				// is read, and every parameter is marked not required.
				List optParamList = new LinkedList();				
				if ( optParam != null && optParam.getLength() == 1){
					NodeList params = ((Element)optParam.item(0)).getElementsByTagName("param");
					
					if (params != null){
						for(int j = 0; j < params.getLength(); j++){
							Element pElement = (Element)params.item(j);
							String pName = pElement.getAttribute("name");
							String pType = pElement.getAttribute("type");
							String pShort = pElement.getAttribute("shorthand");
							String pDefault = pElement.getAttribute("default");
							String pRendererClass = pElement.getAttribute("customRenderer");
							
							IParam theParamObject = createParamObject(pName, pShort, pType, pDefault, pRendererClass,false);
							optParamList.add(theParamObject);
							
							//Now get the enums if there are any
							if (pType.equals("enum")){
								getEnumsForParam(theParamObject, pElement);
								theParamObject.setValueFromString(pDefault);
							}
						}
					}					
				}
				
				
				// Both parameter lists are non-null and may be empty.
				Pattern newPattern = new Pattern(name, shorthand, 
												javaSnippet, 
												requiredParamList, optParamList);
				listOfPatterns.add(newPattern);
			}
			
			f.exitFunction(listOfPatterns);		
			return listOfPatterns;
		}
		
		return null;
	}
	
	/**
	 * Adds the name and shorthand of each enum element below the param, in document order; callers
	 * pass only params created for type "enum".
	 */
	private void getEnumsForParam(IParam param, Element pNode){
		Function f = unit.entry (entryOf.Public, "getEnumsForParam()");
		
		ParamEnum theEnumParam = (ParamEnum)param;

		NodeList nl = pNode.getElementsByTagName("enum");
		if (nl != null){
			
			for(int i = 0; i < nl.getLength();i++){
				Element e = (Element)nl.item(i);
				String name = e.getAttribute("name");
				String shorthand = e.getAttribute("shorthand");
				theEnumParam.addEnum(name, shorthand);
			}	
			
		}	
		
		f.exit();
	}
	
	private IParam createParamObject(String labelKey, String shorthand, 
												String type, String defaultValue, 
												String renderer, boolean required){
		Function f = unit.entry (entryOf.Public, "createParamObject()");
		
		IParam theParam = null;
		
		// Matching is exact and case-sensitive: "Integer", or "" from a missing type attribute,
		// falls through to ParamString.
		if (type.equals("integer"))
			theParam = new ParamInteger();
		else
		if (type.equals("boolean"))
			theParam = new ParamBoolean();
		else
		if (type.equals("enum"))
			theParam = new ParamEnum();
		else //default to a string if no type found
			theParam = new ParamString();

		
		theParam.setLabelKey(labelKey);
		theParam.setShorthand(shorthand);
		theParam.setValueFromString(defaultValue);
		theParam.setIsRequired(required);
		
		// The renderer class is set only when the attribute is non-blank; an absent attribute
		// reads as "" and is skipped.
		if (renderer != null && !renderer.trim().equals("")){
			theParam.setParamRendererClass( renderer);
		}

		f.exit();
		
		return theParam;
	}	
	
}
