/*
 * With a version installed and the server stopped before launch, the launcher must report a
 * connection problem.
 */
package launcher;

import static launcher.LauncherHarness.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class NoServerTest {

	@Test
	void tellsOfAConnectionProblem() throws Exception {
		prepare("v0.1.0;tag");
		server.stop();
		write(new File(gameDirectory, "version.html"), "v0.1.0;tag");

		start();
		waitFor(() -> status("Connection problem..."));
	}
}
