/*
 * Fetches DIF documents as UTF-8 text, parses them into a DOM and pulls single values out of it:
 * the text of the first matching element, of a child inside the first matching parent, or a start
 * or end date found among keyword elements. Callers chain the steps: getXmlFromUrl, then
 * getDomElement on its string, then the getters on the document. A null from one step is not
 * checked by the next, and getDomElement(null) throws when it builds the StringReader. Nothing is
 * stored between calls.
 */
package com.example.osservatorio.mobile;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the DIF XML documents of the MOIST data server. Every call runs on the caller's thread.
 */
public class XMLParser {

	/** The body of the document at url, or null when it can't be read. */
	public String getXmlFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// The body is always decoded as UTF-8, and the parser later reads this string as
				// characters, so an encoding named in the XML declaration is not used to decode
				// it.
				return new String(in.readAllBytes(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("XMLParser", "Error reading " + url, e);
			return null;
		}
	}

	/** The DOM of xml, or null when it doesn't parse. */
	public Document getDomElement(String xml) {
		try {
			// A new factory and builder for each call, so no parser is shared between calls.
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Log.e("XMLParser", e.getMessage(), e);
			return null;
		}
	}

	/** The text of the first element named tag, or null. */
	public String getValue(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		// getTextContent joins the text of every descendant, so for MoistServer's Summary it gives
		// the Abstract and Purpose texts run together with the whitespace between them.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}

	/** The text of child inside the first parent element, or of parent itself when child is "". */
	public String getElementValue(Document doc, String parent, String child) {
		NodeList parents = doc.getElementsByTagName(parent);
		if (parents.getLength() == 0) {
			return null;
		}
		Element element = (Element) parents.item(0);
		// child is compared with equals, so a null child throws here instead of selecting the
		// parent's own text.
		if (child.equals("")) {
			return element.getTextContent();
		}
		// This searches all descendants of the parent at any depth, not only its direct children.
		NodeList children = element.getElementsByTagName(child);
		return children.getLength() > 0 ? children.item(0).getTextContent() : null;
	}

	/**
	 * The date that flag marks among the tag elements, each "<flag>:<yyyy-MM-ddTHH:mm:ssZ>" ("S" the
	 * dataset's start, "F" its end), as "EEE, dd MMM yyyy kk:mm:ss" in GMT; null when none has it.
	 */
	public String getData(Document doc, String tag, String flag) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		// "kk" counts hours 1 to 24, so "S:2007-08-26T10:00:00Z" gives "Sun, 26 Aug 2007
		// 10:00:00", but an hour of 00 would print as 24.
		SimpleDateFormat data = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss", Locale.US);
		// Both formats use GMT, so the time is reformatted without any shift to the device's zone.
		iso.setTimeZone(TimeZone.getTimeZone("GMT"));
		data.setTimeZone(TimeZone.getTimeZone("GMT"));
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			String keyword = nodes.item(i).getTextContent().trim();
			// The first keyword with the flag's prefix wins. One with a bad date is logged and
			// skipped, and later keywords are still tried.
			if (keyword.startsWith(flag + ":")) {
				try {
					// iso is lenient by default, and parse does not need to use the whole text, so
					// a month of 13 rolls into the next year and trailing characters after the Z
					// are ignored.
					return data.format(iso.parse(keyword.substring(flag.length() + 1)));
				} catch (ParseException e) {
					Log.e("XMLParser", "Bad date in " + keyword, e);
				}
			}
		}
		return null;
	}
}
