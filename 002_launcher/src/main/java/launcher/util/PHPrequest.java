/*
 * Sends one form-encoded POST and returns the whole response body decoded as UTF-8; params must
 * already be URL-encoded, e.g. "name=a&password=b".
 */
package launcher.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PHPrequest {

	public static String getResponse(String url, String params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		OutputStream out = connection.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();

		// The body is written before the response is read, and an HTTP error status makes
		// getInputStream throw IOException.
		InputStream in = connection.getInputStream();
		String response = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return response;
	}
}
