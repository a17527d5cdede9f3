/*
 * Checks that the play button starts the game jar from the game directory with java.library.path
 * set to its natives folder. It does this by replacing that jar with an empty one whose manifest
 * runs PlayTest.main as a probe.
 */
package launcher;

import static launcher.LauncherHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;

class PlayTest {

	// Stands in for the installed game: tells where it runs and where its natives are looked for
	public static void main(String[] args) throws Exception {
		// The path is relative to the working directory, so the file lands wherever the child JVM
		// was started.
		write(new File("probe.txt").getAbsoluteFile(), System.getProperty("java.library.path") + "\n" + new File(".").getCanonicalPath());
	}

	@Test
	void startsTheInstalledGameWithItsNatives() throws Exception {
		prepare("v0.1.0;tag");
		write(new File(gameDirectory, "version.html"), "v0.1.0;tag");
		start();
		waitFor(() -> status("The game is ready!") && Launcher.playButton.isEnabled());

		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, PlayTest.class.getName());
		// The class path points back at the test classes so that the child JVM can load PlayTest
		// and LauncherHarness.write.
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, PlayTest.class.getProtectionDomain().getCodeSource().getLocation()
				+ " " + LauncherHarness.class.getProtectionDomain().getCodeSource().getLocation());
		// The jar is written only after the ready status shows, and it overwrites the installed
		// one.
		new JarOutputStream(new FileOutputStream(new File(gameDirectory, Launcher.updater.jarName)), manifest).close();

		click(Launcher.playButton);
		File probe = new File(gameDirectory, "probe.txt");
		// The probe is written in a single call, so a non-empty file means it is complete.
		waitFor(() -> probe.length() > 0);

		String directory = gameDirectory.getCanonicalPath();
		// The expected text is "<dir>/natives" on the first line and "<dir>" on the second.
		assertEquals(directory + File.separator + "natives\n" + directory, read(probe));
	}
}
