/*
 * Downloads a list of URLs to local files one by one. It can optionally feed the launcher's
 * progress bar and a speed and time-left estimate, which FrameUpdater reads through the two
 * getters. When tracking, downloadFiles first asks each URL for its length to size the bar, then
 * streams each file through one shared buffer while updating static counters. Authenticated
 * requests log in once, cache the returned token and send it as a Basic Authorization header.
 */
package launcher.action;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import launcher.Launcher;
import launcher.util.PHPrequest;

public class Downloader {
	
	private static byte[] BYTE_BUFFER = new byte[1024];
	
	private static float downloadedSize;
	private static float totalSize;
	private static int kbs;
	private static int secondsLeft;
	private static long startTime;
	
	private static String pass = null;

	/**
	 * urls and files are paired by index, so files needs at least as many entries as urls.
	 */
	public static void downloadFiles(ArrayList<String> urls, ArrayList<String> files, boolean track, boolean authenticate) throws MalformedURLException, IOException {

		int size = urls.size();

		if(track){
			totalSize = 0;
			for(int i = 0; i < size; i++)
				totalSize += getURLSize(urls.get(i), authenticate);
			Launcher.progressBar.setMaximum(0);
			Launcher.progressBar.setMaximum((int) totalSize);		
		}

		// The counters restart for each batch, so speed and progress cover the whole list rather
		// than a single file.
		downloadedSize = 0;
		startTime = System.currentTimeMillis();

		for (int i = 0; i < size; i++)
			downloadFile(urls.get(i), files.get(i), track, authenticate);

	}

	private static void downloadFile(String httpUrl, String localFilename, boolean track, boolean authenticate) throws MalformedURLException, IOException {
		
		InputStream in = new BufferedInputStream(getURLConnection(httpUrl, authenticate).getInputStream());
		File f = new File(localFilename);

		OutputStream out = null;

		int count = 0;
		try {
			out = new BufferedOutputStream(new FileOutputStream(f));
			while ((count = in.read(BYTE_BUFFER, 0, BYTE_BUFFER.length)) != -1) {
				out.write(BYTE_BUFFER, 0, count);
				downloadedSize += count;
				if(track){
					// Elapsed time is taken in whole seconds plus one, which avoids dividing by
					// zero at the start: 40960 bytes after 3 seconds gives 40960 / 4 = 10240 bytes
					// per second, which is 10 kB/s.
					float bytesPerSecond = downloadedSize / (1 + (System.currentTimeMillis() - startTime) / 1000);
					kbs = (int) (bytesPerSecond / BYTE_BUFFER.length);
					secondsLeft = (int) ((totalSize - downloadedSize) / bytesPerSecond);
					Launcher.progressBar.setValue((int) (downloadedSize));
				}
			}

			out.flush();
		} finally {
			if(out != null)
				out.close();
			in.close();
		}
	}

	/**
	 * Returns the length the server reports, or 0 when opening the connection fails; the error is
	 * printed rather than thrown.
	 */
	private static float getURLSize(String httpUrl, boolean authenticate) {
		float size = 0;
		
		try {
			HttpURLConnection u = (HttpURLConnection) getURLConnection(httpUrl, authenticate);
			size = u.getContentLength();
			u.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return size;
	}
	
	private static URLConnection getURLConnection(String httpUrl, boolean authenticate) throws IOException {
		// The login runs only while no token is cached, and the hashed password is stored in
		// Updater so it is computed once.
		if(authenticate && pass == null){
			try {
				if(Updater.MD5password == null){
					MessageDigest md = MessageDigest.getInstance("MD5");
					Updater.MD5password = new HexBinaryAdapter().marshal(md.digest(Updater.password.getBytes()));
				}
				pass = PHPrequest.getResponse(System.getProperty("launcher.loginUrl", "http://www.launcher-host.example/release/loginAccess.php"), "version=" + Updater.remoteVersion + "&name=" + Updater.name + "&password=" + Updater.MD5password);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		URLConnection u = new URL(httpUrl).openConnection();
        
		if(authenticate && pass != null)
        	u.setRequestProperty("Authorization", "Basic "+ pass);
		
		return u;
	}
	
	public static int getKbs(){
		return kbs;
	}
	
	public static int getSecondsLeft(){
		return secondsLeft;
	}

}
