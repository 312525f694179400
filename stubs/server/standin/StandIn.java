/*
 * Stand-in for the servers that RalneTra calls and that can't be had here: the account service
 * (SOAP over http and https, see AccountService) and Amazon's product API and web pages (see
 * AmazonService). It answers on 127.0.0.1, ports 80 and 443, where stubs/hosts points the hosts
 * that the app names. Run it as a program, or start it from a test.
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-ins answering on 127.0.0.1:80 and 127.0.0.1:443");
	}

	/** Starts the servers once; a port that is already taken is taken by a running stand-in. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Properties settings = new Properties();
		InputStream in = new FileInputStream("stubs/standin.properties");
		settings.load(in);
		in.close();
		char[] password = settings.getProperty("keystore.password").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		in = new FileInputStream(settings.getProperty("keystore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		AccountService account = new AccountService(settings);
		AmazonService amazon = new AmazonService(new Catalog("stubs/catalog.txt"));
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/authenticate.asmx", account);
				server.createContext("/", amazon);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
			}
		} catch (BindException e) {
			System.out.println("Stand-in ports already taken, leaving them to the stand-in there: " + e.getMessage());
		}
		started = true;
	}
}
