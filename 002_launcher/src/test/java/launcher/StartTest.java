/*
 * With the same version installed locally and on the server, the launcher shows the ready status,
 * hides the install button and labels the installed version.
 */
package launcher;

import static launcher.LauncherHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import launcher.action.Updater;

class StartTest {

	@Test
	void showsTheInstalledVersionAndTheStatus() throws Exception {
		prepare("v0.3.4;tag");
		write(new File(gameDirectory, "version.html"), "v0.3.4;tag");

		start();
		waitFor(() -> status("The game is ready!") && Launcher.playButton.isEnabled());

		// The label must match what Updater reports as the written current version.
		assertEquals(Updater.getWrittenCurrentVersion(), Launcher.version.getText());
		assertTrue(Launcher.version.getText().endsWith(" Alpha v3.4"));
		assertTrue(!Launcher.installButton.isVisible());
	}
}
