/*
 * Stand-in for the ksoap2 library, which no registry serves.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Writes a SoapObject as a SOAP 1.1 envelope and reads the answer's body back. */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Child elements in the method's namespace, as a .NET (ASMX) service expects. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The result of the call: the first child of the answer's response element. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// With no child this throws, where ksoap2 returns null.
		return ((SoapObject) bodyIn).getProperty(0);
	}

	/** The envelope of bodyOut, after the given XML declaration. */
	public String write(String xmlVersionTag) {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder(xmlVersionTag)
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body><")
				.append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			// No xsi:type attributes are written, where ksoap2 writes them unless implicitTypes is
			// set.
			xml.append("<").append(request.names.get(i)).append(dotNet ? ">" : " xmlns=\"\">")
					.append(escape(String.valueOf(request.values.get(i))))
					.append("</").append(request.names.get(i)).append(">");
		}
		return xml.append("</").append(request.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the answer into bodyIn: a SoapFault, or the response element as a SoapObject. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
				parser.nextTag();
				Object body = read(parser);
				if (parser.getName().equals("Fault")) {
					SoapObject fault = (SoapObject) body;
					body = new SoapFault(String.valueOf(fault.values.get(fault.names.indexOf("faultstring"))));
				}
				bodyIn = body;
				return;
			}
		}
		throw new XmlPullParserException("No SOAP body in the answer");
	}

	/** The element at the parser: a SoapPrimitive when it holds only text, else a SoapObject. */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				element.addProperty(parser.getName(), read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return element.names.isEmpty() ? new SoapPrimitive(text.toString()) : element;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
