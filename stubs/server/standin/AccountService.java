/*
 * Part of the stand-in servers (see StandIn): the account service that Register and Options call,
 * a licence, billing and sign-in service. As a licence server it never answers that an account is
 * active, and as billing it always declines. Accounts are kept while it runs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class AccountService implements HttpHandler {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final Properties settings;
	/** Passwords by user name */
	private final Map<String, String> accounts = new HashMap<String, String>();

	AccountService(Properties settings) {
		this.settings = settings;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element call = firstElement(body.getFirstChild());
			Map<String, String> args = new HashMap<String, String>();
			for (Element arg = firstElement(call.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
				args.put(arg.getLocalName(), arg.getTextContent());
			}
			String method = call.getLocalName();
			reply = "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>"
					+ answer(method, args) + "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e.getMessage()
					+ "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String answer(String method, Map<String, String> args) {
		if (method.equals("IsActive")) {
			// 2: not active, 4: not a device id
			return args.get("deviceID").length() == 32 ? "2" : "4";
		} else if (method.equals("GetPricing")) {
			return "<double>" + settings.getProperty("price.monthly") + "</double><double>"
					+ settings.getProperty("price.quarterly") + "</double><double>"
					+ settings.getProperty("price.yearly") + "</double>";
		} else if (method.equals("CreatePayPalSubscription")) {
			return "Declined";
		} else if (method.equals("CreateMSAccount")) {
			// 1: created, 2: user name in use
			if (accounts.containsKey(args.get("userName"))) {
				return "2";
			}
			accounts.put(args.get("userName"), args.get("password"));
			return "1";
		} else if (method.equals("ChangeDevice")) {
			// 2: change limit reached, 4: unknown user or wrong password
			String password = accounts.get(args.get("username"));
			return password != null && password.equals(args.get("password")) ? "2" : "4";
		}
		throw new IllegalArgumentException("Server did not recognize the method " + method);
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
