/*
 * Test helpers that run Launcher.main on a background thread against a temporary home and a local
 * UpdateServer. They then poll the launcher's static Swing fields until an expected state shows or
 * 20 seconds pass. prepare must run before start and before anything else loads FilePath, since
 * FilePath reads user.home only once.
 */
package launcher;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import updateserver.UpdateServer;

// Each launcher test class runs in a JVM of its own (see the pom): a temporary home, so a temporary
// game directory, and the update-server stand-in on localhost.
class LauncherHarness {

	static File home, gameDirectory, serverFolder;
	static UpdateServer server;

	static void prepare(String remoteVersion) throws Exception {
		home = Files.createTempDirectory("home").toFile();
		// Setting user.home before FilePath.gameDirectory is first read is what places the game
		// directory inside the temporary home.
		System.setProperty("user.home", home.getPath());
		gameDirectory = new File(launcher.util.FilePath.gameDirectory);
		gameDirectory.mkdirs();
		serverFolder = Files.createTempDirectory("server").toFile();
		write(new File(serverFolder, "version.html"), remoteVersion);
		// Port 0 lets the system pick a free port, and getPort returns the one it chose; the login
		// here is "alpha" with password "alpha".
		server = new UpdateServer(serverFolder, 0, "alpha", "alpha");
		System.setProperty("launcher.updateUrl", "http://localhost:" + server.getPort() + "/");
		System.setProperty("launcher.loginUrl", "http://localhost:" + server.getPort() + "/loginAccess.php");
	}

	static void start(final String... args) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Launcher.main(args);
			}
		});
		// The thread is a daemon, so a launcher that never returns does not keep the test JVM
		// alive.
		thread.setDaemon(true);
		thread.start();
	}

	static void click(final AbstractButton button) throws Exception {
		// Runs the click on the Swing event thread and returns only once it has been handled.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// The condition is checked once more after the loop so that a timeout fails the test
		// instead of passing silently.
		assertTrue(condition.getAsBoolean());
	}

	static boolean status(String text) {
		// The label is null until main has created it on its own thread.
		return Launcher.updaterInfo != null && Launcher.updaterInfo.isVisible() && text.equals(Launcher.updaterInfo.getText());
	}

	static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
