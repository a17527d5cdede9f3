/*
 * Picks the operating system from os.name once, when the class loads, and derives the per-user
 * game directory from it, which always ends in a separator.
 */
package launcher.util;

import java.io.File;

public class FilePath {

	/**
	 * This must stay above gameDirectory: static fields initialise in order, and findGameDirectory
	 * switches on os, which would still be null.
	 */
	public static OS os = findOS();
	public static String gameDirectory = findGameDirectory();

	private static OS findOS(){
		String name = System.getProperty("os.name").toLowerCase();
		if(name.contains("win"))
			return OS.WINDOWS;
		if(name.contains("mac"))
			return OS.MAC;
		// Any name containing neither "win" nor "mac", such as "linux", counts as Linux.
		return OS.LINUX;
	}

	private static String findGameDirectory(){
		String home = System.getProperty("user.home") + File.separator;
		switch(os){
		case WINDOWS:
			return home + "AppData" + File.separator + "Roaming" + File.separator + ".game" + File.separator;
		case MAC:
			return home + "Library" + File.separator + "Application Support" + File.separator + "game" + File.separator;
		default:
			return home + ".game" + File.separator;
		}
	}
}
