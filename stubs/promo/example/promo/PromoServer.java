// Stand-in for the promo feed server (promo.example), which can't be had here: a small working
// replacement on the JDK's HTTP server, on a free loopback port, serving a catalogue folder. The app
// reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<its port>.
package example.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PromoServer {

	public static HttpServer start(final File catalogue) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

		// Which app to promote: the first, by name, with a landscape image, that is not the calling app
		server.createContext("/feed/default.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String callingApp = "";
				for (String pair : exchange.getRequestURI().getQuery().split("&")) {
					if (pair.startsWith("calling_app=")) {
						callingApp = pair.substring("calling_app=".length());
					}
				}
				String[] images = new File(catalogue, "Android_PNG/Landscape").list();
				String answer = "NO_APP";
				if (images != null) {
					Arrays.sort(images);
					for (String image : images) {
						if (image.endsWith(".png") && !image.equals(callingApp + ".png")) {
							answer = "API_DATA_BEGIN|" + image.substring(0, image.length() - 4) + "|API_DATA_END";
							break;
						}
					}
				}
				send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
			}
		});

		// The images, as octet-stream: the JDK's URL.getContent() hands that back as an InputStream
		server.createContext("/feed/Android_PNG/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File image = new File(catalogue, exchange.getRequestURI().getPath().substring("/feed/".length()));
				if (image.isFile()) {
					exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
					send(exchange, 200, Files.readAllBytes(image.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		});

		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
