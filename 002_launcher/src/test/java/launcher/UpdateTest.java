package launcher;

import static launcher.LauncherHarness.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import launcher.action.Updater;

class UpdateTest {

	@Test
	void downloadsTheNewVersionWithTheLogin() throws Exception {
		prepare("v0.2.0;tag2");
		write(new File(gameDirectory, "version.html"), "v0.1.0;tag1");
		byte[] jar = new byte[300000];
		// A fixed seed keeps the 300000 bytes the same on every run.
		new Random(1).nextBytes(jar);
		File versionFolder = new File(serverFolder, "v0.2.0");
		versionFolder.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(versionFolder, "libraries.zip")));
		zip.putNextEntry(new ZipEntry("lib/new.jar"));
		zip.write(jar, 0, 100);
		zip.close();

		start();
		waitFor(() -> status("An update is available!") && Launcher.installButton.isVisible() && Launcher.installButton.isEnabled());
		// The jar is put on the server only after the updater exists, since its name comes from
		// updater.jarName.
		Files.write(new File(versionFolder, Launcher.updater.jarName).toPath(), jar);

		click(Launcher.installButton);
		waitFor(() -> status("The game is ready!"));

		assertEquals("v0.2.0", Updater.localVersion);
		assertEquals("v0.2.0;tag2", read(new File(gameDirectory, "version.html")));
		assertArrayEquals(jar, Files.readAllBytes(new File(gameDirectory, Launcher.updater.jarName).toPath()));
		assertTrue(new File(gameDirectory, "lib/new.jar").isFile());
		// The bar's maximum is larger than the jar alone, so the total counts more than the jar,
		// and by the time the game is ready the value has reached that maximum.
		assertTrue(Launcher.progressBar.getMaximum() > jar.length);
		assertEquals(Launcher.progressBar.getMaximum(), Launcher.progressBar.getValue());
		assertTrue(Launcher.version.getText().endsWith(" v2.0"));
	}
}
