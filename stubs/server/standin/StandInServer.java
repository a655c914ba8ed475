/*
 * Stand-in for the library's servers, which can't be had here: the remote log server (/log), the ad
 * configuration server (/ads/config) and the push registration server (/gcm/user). One HTTPS server
 * on 127.0.0.1 with the self-signed localhost certificate in localhost.jks beside this file; the
 * JVM that runs the library trusts it through javax.net.ssl.trustStore.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	public static final int PORT = 18443;
	private static final char[] PASSWORD = "changeit".toCharArray();

	/** Log lines received through uploads, in order. */
	public final List<String> logLines = new CopyOnWriteArrayList<>();
	/** Push registrations by their reg_id: the JSON body as received. */
	public final Map<String, String> registrations = new ConcurrentHashMap<>();
	private final boolean mPrint;
	private HttpsServer mServer;

	public StandInServer(boolean print) {
		mPrint = print;
	}

	public void start() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream("stubs/server/localhost.jks")) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/log", ex -> answer(ex, 200, receiveLog(ex.getRequestBody().readAllBytes())));
		mServer.createContext("/ads/config", ex -> answer(ex, 200,
				new String(Files.readAllBytes(Paths.get("stubs/data/ads_config.json")), StandardCharsets.UTF_8)));
		mServer.createContext("/gcm/user", ex -> answer(ex, 200, register(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Unzips an upload and keeps its lines; a body that is not a zip is refused. */
	private String receiveLog(byte[] body) throws IOException {
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
		ZipEntry entry = zip.getNextEntry();
		if (entry == null) {
			return "{\"d\":false}";
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			logLines.add(line);
			if (mPrint) System.out.println("[log server] " + entry.getName() + ": " + line);
		}
		return "{\"d\":true}";
	}

	private String register(String json) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"reg_id\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		if (!m.find()) {
			return "{\"error\":\"reg_id missing\"}";
		}
		registrations.put(m.group(1), json);
		if (mPrint) System.out.println("[push server] registration: " + json);
		return "{\"status\":\"ok\"}";
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
