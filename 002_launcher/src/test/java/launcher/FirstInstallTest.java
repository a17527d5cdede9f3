package launcher;

import static launcher.LauncherHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class FirstInstallTest {

	@Test
	void installsTheBundledFilesWhenNothingIsInstalled() throws Exception {
		prepare("v0.1.0;lwjgl-2.9.3");

		start();
		waitFor(() -> status("The game is ready!") && Launcher.playButton.isEnabled());

		String bundled = new String(getClass().getResourceAsStream("/installFiles/version.html").readAllBytes());
		assertEquals(bundled, read(new File(gameDirectory, "version.html")));
		assertTrue(new File(gameDirectory, Launcher.updater.jarName).isFile());
		assertTrue(new File(gameDirectory, "lib/lwjgl-2.9.3.jar").isFile());
		assertTrue(new File(gameDirectory, "natives/liblwjgl64.so").isFile());
		assertTrue(!new File(gameDirectory, "libraries.zip").exists());
	}
}
