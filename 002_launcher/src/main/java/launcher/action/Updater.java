/*
 * Decides at construction whether the game is missing, outdated or current, and tells
 * FrameUpdater. It does this by comparing the local version file, which holds "version;libtag",
 * with either a downloaded copy or one bundled in the launcher's installFiles resources. run()
 * then does the chosen work on a worker thread, picked by FrameUpdater.downloadState. New files
 * are staged as .tmp files or a zip, and updateFilesFromTmp moves them into place. The version
 * fields are static, so all instances share them, and each constructor clears them.
 */
package launcher.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import launcher.FrameUpdater;
import launcher.util.FileManager;
import launcher.util.FilePath;
import launcher.util.Unzip;

public class Updater implements Runnable {

	/**
	 * localVersion and localLibTag are the two fields of the installed version file. They stay
	 * empty when that file is missing or has fewer than two ';'-separated fields.
	 */
	public static String localVersion = "";
	private static String localLibTag = "";
	/**
	 * The remote fields come from the server copy when updating, or from the bundled installFiles
	 * copy otherwise.
	 */
	public static String remoteVersion = "";
	private static String remoteLibTag = "";
	/**
	 * Prefix for class-loader resource lookups, so "installFiles/..." resolves from the classpath
	 * root.
	 */
	public static String jarPath = "/";
	private FileManager fileManager;

	private String urlRemoteLocation, gameDirectory;
	public String versionFile, librariesZip, jarName;

	//login
	public static String name = "alpha", password = "alpha", MD5password;

	/**
	 * When update is true, the server's version is checked; when false, the bundled installation
	 * files are checked. The statics are cleared first so values from an earlier instance cannot
	 * affect the comparisons below.
	 */
	public Updater(boolean update){
		localVersion = "";
		localLibTag = "";
		remoteVersion = "";
		remoteLibTag = "";
		fileManager = new FileManager();

		urlRemoteLocation = System.getProperty("launcher.updateUrl", "http://www.updates.example/release/alpha/");
		gameDirectory = FilePath.gameDirectory;
		versionFile = "version.html";
		jarName = "farsky.jar";
		librariesZip = "libraries.zip";

		// This must run before the remote read, because every decision below compares against the
		// local fields.
		readLocalVersion();

		if(update){
			readRemoteVersion();
		} else {
			readInstallationFileVersion();
		}
		System.out.println("Local version: " + localVersion + ", " + localLibTag);

		if(update){
			System.out.println("Remote version: " + remoteVersion + ", " + remoteLibTag);
			System.out.println("Update needed: " + !localVersion.equals(remoteVersion));
		}

		if(update){
			// An empty local version means no readable version file, so in update mode the bundled
			// files are installed at once instead of asking.
			if(localVersion == ""){

				// No local installation yet
				install();

			} else if(!localVersion.equals(remoteVersion) || !localLibTag.equals(remoteLibTag)) {

				// UPDATE AVAILABLE with display
				FrameUpdater.updateAvailable();

			}
		} else {
			if(localVersion == "" || !localVersion.equals(remoteVersion)){
				// INSTALL AVAILABLE
				FrameUpdater.installAvailable();
			}
		}
	}

	@Override
	public void run() {
		/*- Download the file(s) in stand alone thread -*/
		if(FrameUpdater.downloadState == FrameUpdater.DownloadState.READY_FOR_UPDATE){

			try {
				FrameUpdater.setDownloadRunning();

				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> localPaths = new ArrayList<String>();

				// The jar is downloaded only when versions differ, and the libraries only when
				// tags differ. For example, local "v0.1.2;3" against remote "v0.1.3;3" fetches
				// just the jar into its .tmp name.
				if(!localVersion.equals(remoteVersion)){
					urls.add(urlRemoteLocation+remoteVersion+"/"+jarName);
					localPaths.add(gameDirectory+jarName+".tmp");
				}

				if(!localLibTag.equals(remoteLibTag)){
					urls.add(urlRemoteLocation+remoteVersion+"/"+librariesZip);
					localPaths.add(gameDirectory+librariesZip);
				}

				Downloader.downloadFiles(urls, localPaths, true, true);

				// This is reached only if every download succeeded. The version .tmp it promotes
				// was already written by readRemoteVersion during construction.
				updateFilesFromTmp();

				FrameUpdater.setDone();

			} catch (IOException e) {
				// Restores the update-available state so the user can retry.
				FrameUpdater.updateAvailable();
				e.printStackTrace();
			}

		} else if(FrameUpdater.downloadState == FrameUpdater.DownloadState.READY_FOR_INSTALL){

			if(install())
				FrameUpdater.setDone();
		}
	}


	
	private void readLocalVersion(){

		String version = "";
		FileInputStream in = null;
		// Reads one byte at a time and turns each byte into a String, so the file content is
		// expected to be single-byte text.
		byte[] buf = new byte[1];
		try{
			in = new FileInputStream(new File(gameDirectory+versionFile));
			while(in.read(buf)!=-1)
				version += new String(buf);
			in.close();
			// Line breaks are stripped before splitting, so "v0.1.2;3\n" yields localVersion
			// "v0.1.2" and localLibTag "3".
			String[] split = version.replace("\n", "").replace("\r", "").split(";");
			if(split.length >= 2){
				localVersion = split[0];
				localLibTag = split[1];
			}
		} catch(IOException e){
		}
	}

	private void readRemoteVersion(){
		String version = "";
		byte[] buf = new byte[1];
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> localPaths = new ArrayList<String>();
		urls.add(urlRemoteLocation+versionFile);
		// Saved under .tmp so updateFilesFromTmp promotes it only after the game files have been
		// replaced.
		localPaths.add(gameDirectory+versionFile+".tmp");
		try {
			Downloader.downloadFiles(urls, localPaths, false, false);

			FileInputStream in = new FileInputStream(new File(localPaths.get(0)));
			while(in.read(buf)!=-1)
				version += new String(buf);
			in.close();

		} catch (IOException e) {
			// If the download or read fails, version stays empty and the remote fields keep their
			// cleared values.
			FrameUpdater.noConnectionPossible();
			e.printStackTrace();
		}

		String[] split = version.replace("\n", "").replace("\r", "").split(";");
		if(split.length >= 2){
			remoteVersion = split[0];
			remoteLibTag = split[1];
		}
	}

	private void readInstallationFileVersion(){
		String version = "";
		FileInputStream in = null;
		byte[] buf = new byte[1];
		try{
			// Writes the same .tmp name that install() uses. Any IOException is ignored and leaves
			// the remote fields empty.
			fileManager.copy(jarPath + "installFiles/"+versionFile, gameDirectory+versionFile+".tmp");
			in = new FileInputStream(new File(gameDirectory+versionFile+".tmp"));
			while(in.read(buf)!=-1)
				version += new String(buf);
			in.close();
			String[] split = version.replace("\n", "").replace("\r", "").split(";");
			if(split.length >= 2){
				remoteVersion = split[0];
				remoteLibTag = split[1];
			}
		} catch(IOException e){
		}
	}

	/**
	 * Returns false, after switching the UI back to install-available, if a copy or a promotion
	 * step throws.
	 */
	private boolean install(){
		FrameUpdater.setInstalling();

		try {
			fileManager.copy(jarPath + "installFiles/"+jarName, gameDirectory+jarName+".tmp");
			fileManager.copy(jarPath + "installFiles/"+librariesZip, gameDirectory+librariesZip);
			fileManager.copy(jarPath + "installFiles/"+versionFile, gameDirectory+versionFile+".tmp");

			updateFilesFromTmp();
		} catch (IOException e) {
			FrameUpdater.installAvailable();
			e.printStackTrace();
			return false;
		}
		// Rereading fills both localVersion and localLibTag from the newly promoted version file.
		readLocalVersion();

		FrameUpdater.setNoUpdate();
		return true;
	}

	/**
	 * The version file is swapped last. If Unzip throws first, the old version stays recorded and
	 * the update is offered again.
	 */
	private void updateFilesFromTmp() throws IOException {
		File tmp = new File(gameDirectory+jarName+".tmp");
		if(tmp.exists()){
			File oldJar = new File(gameDirectory+jarName);
			if(oldJar.exists())
				oldJar.delete();
			// The old jar is deleted first because File.renameTo may fail when the target already
			// exists.
			tmp.renameTo(new File(gameDirectory+jarName));
		}

		File libs = new File(gameDirectory+librariesZip);
		if(libs.exists()){
			Unzip.process(gameDirectory+librariesZip, gameDirectory);
			libs.delete();
		}

		File vers = new File(gameDirectory+versionFile);
		if(vers.exists())
			vers.delete();
		tmp = new File(gameDirectory+versionFile+".tmp");
		tmp.renameTo(new File(gameDirectory+versionFile));
		// Only localVersion is set here; localLibTag changes only when the file is reread, as
		// install() does.
		localVersion = remoteVersion;
	}

	public static String getWrittenCurrentVersion(){
		// Expects localVersion to contain a 'v' followed by text, otherwise index 1 throws. For
		// "v0.1.2", the parts are ["0","1","2"], giving " Alpha v1.2".
		String[] vsplit = localVersion.split("v")[1].split("\\.");
		String literalVersion = "FarSky";
		if(vsplit.length >= 3){
			if(vsplit[0].equals("0"))
				literalVersion += " Alpha";
			else if(vsplit[0].equals("1"))
				literalVersion += " Beta";
			else if(vsplit[0].equals("2"))
				literalVersion += " R";
			literalVersion += " v"+ Integer.parseInt(vsplit[1])+"."+Integer.parseInt(vsplit[2]);
		}
		return literalVersion;
	}

	/**
	 * Without this file, the next constructor finds an empty local version and treats the game as
	 * not installed.
	 */
	public void removeVersionFile() {
		File file = new File(gameDirectory+versionFile);
		if(file.exists())
			file.delete();
	}
}
