/*
 * Builds the rule-action catalogue on the first getInstance call by parsing actions.xml from
 * beside this class, turning each action element into an Action whose two parameter lists come
 * from readParams. Later calls return the same provider and the same list. A read or parse failure
 * is only traced, and the list stays empty, because no action is added until the whole document
 * has been parsed.
 */
package com.ibm.tec.grb.ruleutil.action;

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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Single shared list of the rule actions, read once from actions.xml beside this class:
 * &lt;action name= shorthand= discard="true"&gt; with &lt;required-params&gt; and
 * &lt;optional-params&gt; holding &lt;param name= type=integer|boolean|enum|(string) shorthand=
 * customRenderer=&gt;.
 */
public class ActionsProvider {
	public static final String copyright = JR_Globals.IBMCopyright;
	static Unit unit = new Unit("ActionsProvider", "com.ibm.tec.grb.ruleutil.action", "1.0");

	private static ActionsProvider provider_;
	private List actions_ = new LinkedList();

	private ActionsProvider() {
		Function f = unit.entry(entryOf.Private, "ActionsProvider()");
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream is = ActionsProvider.class.getResourceAsStream("actions.xml");
			// getElementsByTagName searches all descendants of the root, so action elements at any
			// depth are read, in document order.
			NodeList nl = dbf.newDocumentBuilder().parse(is).getDocumentElement().getElementsByTagName("action");
			is.close();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// An absent attribute reads as the empty string, so a missing discard, like any
				// text other than exactly "true", gives false.
				actions_.add(new Action(e.getAttribute("name"), e.getAttribute("shorthand"), e.getAttribute("discard").equals("true"),
						readParams(e, "required-params", true), readParams(e, "optional-params", false)));
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// The error is printed only when error tracing is on; otherwise it is dropped and
			// callers get no actions.
			if (f.isTracing(classOf.Error))
				f.print(e, true);
		}
		f.exit();
	}

	private List readParams(Element action, String group, boolean required) {
		List params = new LinkedList();
		NodeList groups = action.getElementsByTagName(group);
		// Only a single group element is read; none, or two or more, gives an empty list.
		if (groups.getLength() == 1) {
			NodeList nl = ((Element) groups.item(0)).getElementsByTagName("param");
			for (int i = 0; i < nl.getLength(); i++) {
				Element p = (Element) nl.item(i);
				String type = p.getAttribute("type");
				// "integer", "boolean" and "enum" map to their own class; any other text,
				// including a missing type, gives ParamString.
				IParam param = type.equals("integer") ? new ParamInteger() : type.equals("boolean") ? new ParamBoolean()
						: type.equals("enum") ? (IParam) new ParamEnum() : new ParamString();
				param.setLabelKey(p.getAttribute("name"));
				param.setShorthand(p.getAttribute("shorthand"));
				param.setIsRequired(required);
				if (!p.getAttribute("customRenderer").equals(""))
					param.setParamRendererClass(p.getAttribute("customRenderer"));
				params.add(param);
			}
		}
		return params;
	}

	public static ActionsProvider getInstance() {
		if (provider_ == null)
			provider_ = new ActionsProvider();
		return provider_;
	}

	/**
	 * @return the actions (Action) in catalogue order
	 */
	public List getActions() {
		// The provider's own list is returned, so a change made by one caller is seen by every
		// later caller.
		return actions_;
	}
}
