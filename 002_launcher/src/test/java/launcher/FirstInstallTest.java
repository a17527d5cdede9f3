package launcher;

import static launcher.LauncherHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import launcher.action.Updater;
import launcher.util.FileManager;

class FirstInstallTest {

	@Test
	void installsTheBundledFilesWhenNothingIsInstalled() throws Exception {
		prepare("v0.2.0;lwjgl-2.9.3");

		start();
		waitFor(() -> status("The game is ready!") && Launcher.playButton.isEnabled());

		String bundled = new String(getClass().getResourceAsStream("/installFiles/version.html").readAllBytes());
		assertEquals(bundled, read(new File(gameDirectory, "version.html")));
		// The local version is the part of the bundled file before its first semicolon.
		assertEquals(bundled.split(";")[0], Updater.localVersion);
		assertTrue(new File(gameDirectory, Launcher.updater.jarName).isFile());
		assertTrue(new File(gameDirectory, "lib/lwjgl-2.9.3.jar").isFile());
		assertTrue(new File(gameDirectory, "natives/liblwjgl64.so").isFile());
		// The libraries archive is expected to be gone once its contents sit in lib and natives.
		assertTrue(!new File(gameDirectory, "libraries.zip").exists());

		// the same first install with no server
		server.stop();
		// Deleting version.html turns the next check into a first install again, this time with no
		// server to reach.
		new File(gameDirectory, "version.html").delete();
		new Updater(true);
		waitFor(() -> status("Connection problem...") && Launcher.playButton.isEnabled());
		assertEquals(bundled.split(";")[0], Updater.localVersion);
	}

	@Test
	void reportsAnInstallFileThatCannotBeCopied() throws Exception {
		String directory = Files.createTempDirectory("target").toFile().getPath();
		// Copying onto an existing directory and copying a resource that does not exist must both
		// throw.
		assertThrows(IOException.class, () -> new FileManager().copy("/installFiles/version.html", directory));
		assertThrows(IOException.class, () -> new FileManager().copy("/installFiles/missing.html", directory + "/missing.html"));
	}
}
