// Stand-in for the image server behind http://images.example, which is not to be had here: serves
// the files of stubs/images over HTTP on 127.0.0.1:80 (stubs/hosts maps images.example there) and
// answers 404 for any other path. Tests start it before they start the app.
package com.norvador.goodmoring55;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class ImageServer {
	private static final File ROOT = new File("stubs/images");
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return; // already served by another Robolectric sandbox of this JVM
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(ROOT, path);
			boolean found = !path.contains("..") && file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not Found".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type",
					found ? URLConnection.guessContentTypeFromName(file.getName()) : "text/plain");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}
}
