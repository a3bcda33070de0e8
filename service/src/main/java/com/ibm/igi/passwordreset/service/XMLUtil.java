package com.ibm.igi.passwordreset.service;

import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Utilities
 */
public class XMLUtil {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = XMLUtil.class.getName();

	/**
	 * Builds the response XML header
	 * 
	 * @return an empty document.
	 * @throws ParserConfigurationException
	 */
	public static Document buildResponseHeader() throws ParserConfigurationException {

		// Each call gets a new, empty document; the caller appends exactly one root element,
		// because a DOM document allows only one element child.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.newDocument();
	}

	/**
	 * Converts a given document to string
	 * 
	 * @param xmldom
	 *            A document to convert to string.
	 * @return String representation of an xml document.
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	public static String convertDocToString(Document xmldom) throws TransformerConfigurationException, TransformerException {

		Source src = new DOMSource(xmldom);
		StreamResult dest = new StreamResult(new StringWriter());

		// A transformer with no stylesheet copies the tree unchanged and by default writes an XML
		// declaration ahead of the root.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();

		transformer.transform(src, dest);
		return dest.getWriter().toString();
	}

	/**
	 * Constructs an XML response
	 * 
	 * @param error
	 *            an indicator to indicate if the response is an error
	 * @param messageid
	 *            the resource id of an error message
	 * @param success
	 *            an indicator to indicate a successful operation
	 * @param extraAttributes
	 *            a HashMap of extra attributes or null
	 * @return XML String or an error.
	 */

	public static String constructResponseMessage(boolean error, String messageid, String success, HashMap<String, String> extraAttributes) {

		String response = null;
		try {
			Document xmldom = buildResponseHeader();
			Element root = xmldom.createElement("ChallengeResponse");
			Element responseElement = xmldom.createElement("Response");
			// On error the status is always "failure" and success is ignored; otherwise the
			// caller's word, such as "success", is written as given.
			responseElement.setAttribute("status", error ? "failure" : success);
			responseElement.setAttribute("version", "6.0.0");
			root.appendChild(responseElement);
			if (error) {
				Element errorElement = xmldom.createElement("Error");
				errorElement.setAttribute("messageId", messageid);
				root.appendChild(errorElement);
			} else {
				// Add all of the extra attributes to the
				// responseElement
				if (extraAttributes != null) {
					// Extra attributes are added only when there is no error. A key named "status"
					// or "version" replaces the value set above.
					for (String attr : extraAttributes.keySet()) {
						String value = extraAttributes.get(attr);
						responseElement.setAttribute(attr, value);
					}
				}
			}

			xmldom.appendChild(root);

			response = convertDocToString(xmldom);

		} catch (Exception e) {
			PasswordResetUtil.traceLogger.error("", e);
			// This is plain text, so building it cannot fail. Unlike the built responses, it has
			// no version attribute.
			response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<ChallengeResponse>"
					+ "<Response status=\"failure\"/><Error messageId=\"desk.forgotpassword.error\"/></ChallengeResponse>";
		}

		return response;
	}
}
