// Stand-in for the app's investor-relations backend server, which cannot be had here (see the class comment).
package com.fenravio.stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's investor-relations backend (app data, chart data, quotes, update check,
 * documents, images and terms pages). GET and POST both answer with the file under the data
 * folder that the request path names, and 404 when there is none. The folder named by the system
 * property fenravio.server.overlay is looked at first, so tests can put their own answers there.
 * In .json, .xml and .html files the text {{server}} becomes this server's base URL, so the links
 * in the data reach it too.
 */
public class StubServer implements HttpHandler {

	/** Base URL of the server; its port is the one listened on (localhost only). */
	static final String SERVER = System.getProperty("fenravio.server", "http://localhost:8089").replaceAll("/+$", "");

	private static boolean started = false;

	private final File dataDir;

	private StubServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Starts the server once per class loader. When the port is already taken, the server is taken
	 * to be running already (Robolectric may load this class in more than one sandbox).
	 */
	public static synchronized void start(File dataDir) throws IOException {
		if (started) {
			return;
		}
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(SERVER).getPort()), 0);
		} catch (BindException e) {
			started = true;
			return;
		}
		server.createContext("/", new StubServer(dataDir));
		// The dispatcher thread takes the daemon flag of the thread that starts it, so a daemon
		// starter keeps the server from holding the JVM open.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		started = true;
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream body = exchange.getRequestBody();
		while (body.read() != -1) {
			// the posted data is not used
		}
		String path = exchange.getRequestURI().getPath();
		File file = null;
		String overlay = System.getProperty("fenravio.server.overlay");
		if (overlay != null) {
			file = find(new File(overlay), path);
		}
		if (file == null) {
			file = find(dataDir, path);
		}
		if (file == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String name = file.getName();
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		byte[] data = Files.readAllBytes(file.toPath());
		if (extension.equals("json") || extension.equals("xml") || extension.equals("html")) {
			data = new String(data, StandardCharsets.UTF_8).replace("{{server}}", SERVER).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(extension));
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** The file that the path names inside dir, or null when there is none. */
	private static File find(File dir, String path) throws IOException {
		File file = new File(dir, path);
		if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			return null;
		}
		return file;
	}

	/** Files without an extension (the chart data) are JSON. */
	private static String contentType(String extension) {
		if (extension.equals("") || extension.equals("json")) return "application/json; charset=utf-8";
		if (extension.equals("xml")) return "text/xml; charset=utf-8";
		if (extension.equals("html")) return "text/html; charset=utf-8";
		if (extension.equals("pdf")) return "application/pdf";
		if (extension.equals("xlsx")) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		if (extension.equals("zip")) return "application/zip";
		if (extension.equals("png")) return "image/png";
		return "application/octet-stream";
	}

	/** Runs the server alone: args[0] is the data folder (default stubs/server-data). */
	public static void main(String[] args) throws Exception {
		start(new File(args.length > 0 ? args[0] : "stubs/server-data"));
		System.out.println("StubServer serving at " + SERVER);
		Thread.sleep(Long.MAX_VALUE);
	}
}
