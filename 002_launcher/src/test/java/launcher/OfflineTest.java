/*
 * Starts the launcher with "offline" while the server is down and expects only the install button
 * to be offered. It then clicks install and checks that the bundled files are installed.
 */
package launcher;

import static launcher.LauncherHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class OfflineTest {

	@Test
	void offersAndInstallsTheBundledFiles() throws Exception {
		prepare("v9.9.9;never-asked");
		// Stopping the server makes any request fail, so the remote version written above can
		// never be used.
		server.stop();

		start("offline");
		// the play button is set last in the same refresh, so it is waited for too
		waitFor(() -> Launcher.installButton != null && Launcher.installButton.isVisible() && Launcher.installButton.isEnabled() && !Launcher.updaterInfo.isVisible()
				&& !Launcher.playButton.isEnabled());

		click(Launcher.installButton);
		waitFor(() -> status("The game is ready!") && Launcher.playButton.isEnabled());

		String bundled = new String(getClass().getResourceAsStream("/installFiles/version.html").readAllBytes());
		// The bundled version.html is copied unchanged, along with the game jar and the natives.
		assertEquals(bundled, read(new File(gameDirectory, "version.html")));
		assertTrue(new File(gameDirectory, Launcher.updater.jarName).isFile());
		assertTrue(new File(gameDirectory, "natives/liblwjgl64.so").isFile());
	}
}
