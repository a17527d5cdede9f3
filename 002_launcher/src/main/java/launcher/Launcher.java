/*
 * Builds the launcher window, with the version label, update status and progress bar above the
 * install and play buttons. Each of these is kept in a public static field so that other launcher
 * code and the tests can reach it. Each click on install runs the one shared Updater on a new
 * thread, and play starts the installed jar as a separate JVM. main makes the game directory
 * first, then builds and shows the frame, then creates the Updater, and only after that calls
 * FrameUpdater.run.
 */
package launcher;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import launcher.action.Updater;
import launcher.util.FilePath;

public class Launcher {

	public static JLabel version, updaterInfo;
	public static JProgressBar progressBar;
	public static JButton installButton, playButton;
	static Updater updater;

	public static void main(String[] args) {
		new File(FilePath.gameDirectory).mkdirs();

		version = new JLabel(" ");
		updaterInfo = new JLabel(" ");
		progressBar = new JProgressBar();
		installButton = new JButton("Install / Update");
		playButton = new JButton("Play");

		installButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Thread(updater).start();
			}
		});
		playButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				play();
			}
		});

		JPanel status = new JPanel(new GridLayout(0, 1));
		status.add(version);
		status.add(updaterInfo);
		status.add(progressBar);
		JPanel buttons = new JPanel();
		buttons.add(installButton);
		buttons.add(playButton);

		JFrame frame = new JFrame("Launcher");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(status, BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.setSize(400, 200);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		// The flag is false only when the first argument is exactly "offline"; running with no
		// arguments gives true.
		updater = new Updater(!(args.length > 0 && args[0].equals("offline")));
		FrameUpdater.run();
	}

	// Starts the installed game as a process of its own, from the game directory, with its natives
	private static void play() {
		String directory = FilePath.gameDirectory;
		try {
			// This uses the java binary of the JVM that runs the launcher. Since gameDirectory
			// ends with a separator, directory + "natives" names its natives folder, and inheritIO
			// shares this console with the game.
			new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
					"-Djava.library.path=" + directory + "natives", "-jar", directory + updater.jarName)
					.directory(new File(directory)).inheritIO().start();
		} catch (IOException e) {
			// A failed start is only printed, and the window stays as it is.
			e.printStackTrace();
		}
	}
}
