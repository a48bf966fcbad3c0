// Replacement for the remote config storage (a server that can't be had here): serves the files
// under a folder over loopback HTTP. In an object name %2F stands for "/", and "{server}" in a
// .properties file is this server's own address.
package storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class StorageServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Serves root on a free loopback port and returns the server's address.
	 */
	public static String start(final File root) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String address = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
				File file = new File(root, name);
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				if (body != null && name.endsWith(".properties")) {
					body = new String(body, UTF8).replace("{server}", address).getBytes(UTF8);
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		return address;
	}
}
