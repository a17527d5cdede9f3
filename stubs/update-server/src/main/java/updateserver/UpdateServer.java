/*
 * Stand-in for the game's update server, which can't be had here. A plain HTTP server on the JDK's own
 * com.sun.net.httpserver, for trying the launcher on this machine:
 * - GET /version.html serves <folder>/version.html;
 * - a POST (the launcher's login: version, name, and password as MD5 hex) answers a token when name and
 *   password are the ones the server was started with, and nothing otherwise;
 * - GET /<version>/<file> serves <folder>/<version>/<file>, only with "Authorization: Basic <token>".
 * Usage: java -cp stubs/update-server/target/classes updateserver.UpdateServer <folder> <port> <name> <password>
 */
package updateserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	private File folder;
	private String name, md5Password, token;
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		UpdateServer server = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
		System.out.println("Update server on http://localhost:" + server.getPort() + "/ serving " + args[0]);
	}

	public UpdateServer(File folder, int port, String name, String password) throws IOException, NoSuchAlgorithmException {
		this.folder = folder;
		this.name = name;
		StringBuilder hex = new StringBuilder();
		for(byte b : MessageDigest.getInstance("MD5").digest(password.getBytes()))
			hex.append(String.format("%02X", b));
		md5Password = hex.toString();
		token = Base64.getEncoder().encodeToString((name + ":" + md5Password).getBytes());

		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort(){
		return server.getAddress().getPort();
	}

	public void stop(){
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if(exchange.getRequestMethod().equals("POST")){
			Map<String, String> form = new HashMap<String, String>();
			for(String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")){
				String[] keyValue = pair.split("=", 2);
				if(keyValue.length == 2)
					form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
			}
			boolean known = name.equals(form.get("name")) && md5Password.equalsIgnoreCase(form.get("password"));
			send(exchange, 200, known ? token.getBytes() : new byte[0]);
			return;
		}

		File file = new File(folder, path);
		if(!path.equals("/version.html") && !("Basic " + token).equals(exchange.getRequestHeaders().getFirst("Authorization")))
			send(exchange, 401, new byte[0]);
		else if(!file.isFile())
			send(exchange, 404, new byte[0]);
		else
			send(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
