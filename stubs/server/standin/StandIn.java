/*
 * Stand-in for the servers that RalneTra calls and that can't be had here: the account service
 * (SOAP over http and https, see AccountService) and Amazon's product API and web pages (see
 * AmazonService). It answers on 127.0.0.1, ports 80 and 443, where stubs/hosts points the hosts
 * that the app names. Run it as a program; the tests and the start run it with start().
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

	public static void main(String[] args) throws Exception {
		serve();
		System.out.println("Stand-ins answering on 127.0.0.1:80 and 127.0.0.1:443");
	}

	/**
	 * Starts the stand-in as a program of its own, ending with this one, unless one answers
	 * already. (Served from inside Robolectric, its https stalls with the app's Conscrypt client.)
	 */
	public static synchronized void start() throws Exception {
		if (answers()) {
			return;
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/test-classes", StandIn.class.getName()).redirectErrorStream(true)
				.redirectOutput(new File("target/standin.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		while (!answers()) {
			if (!server.isAlive()) {
				throw new IOException("The stand-in ended with " + server.exitValue());
			}
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		try {
			new Socket("127.0.0.1", 443).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Serves on ports 80 and 443 from this program. */
	static void serve() throws Exception {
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
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Both services answer on both ports for every host name, since stubs/hosts points all of
		// them at 127.0.0.1. The real account service and Amazon sit on hosts of their own.
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/authenticate.asmx", account);
			server.createContext("/", amazon);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}
}
