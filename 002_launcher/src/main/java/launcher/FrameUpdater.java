/*
 * Polls once a second and mirrors the shared static download state onto the launcher's window: the
 * version label, the info text, the install button, the progress bar and the play button. Other
 * code moves the state by calling the small setter methods, and run picks up the change on its
 * next pass. Because its loop never returns, run needs a thread of its own. A connection failure,
 * once flagged, takes over the display for good, since nothing here clears it.
 */
package launcher;

import launcher.action.Downloader;
import launcher.action.Updater;

public class FrameUpdater {

	/**
	 * Each value selects one fixed set of widget visibilities and one info text in the switch
	 * inside run.
	 */
	public static enum DownloadState {
		NO_UPDATE,
		READY_FOR_INSTALL,
		INSTALLING,
		READY_FOR_UPDATE,
		DOWNLOADING,
		DONE
	}
	
	public static DownloadState downloadState = DownloadState.NO_UPDATE;
	private static boolean noConnection = false;

	public static void run(){
		
		while(true){
			// The widgets are built elsewhere and may still be null, so this display step is
			// skipped until all three exist; the play button is handled separately below.
			if(Launcher.installButton != null
					&& Launcher.updaterInfo != null
					&& Launcher.version != null) {

				// Update the client name and version
				if(!Updater.localVersion.equals(""))
					Launcher.version.setText(Updater.getWrittenCurrentVersion());
				
				if(!noConnection) {
					// Got response from the webserver
					switch (downloadState) {
					case NO_UPDATE:
						// No update found, normal usage
						Launcher.updaterInfo.setVisible(true);
						Launcher.installButton.setVisible(false);
						Launcher.progressBar.setVisible(false);
						Launcher.installButton.setEnabled(false);
						Launcher.updaterInfo.setText("The game is ready!");
						break;
					case READY_FOR_INSTALL:
						Launcher.updaterInfo.setVisible(false);
						Launcher.installButton.setVisible(true);
						Launcher.progressBar.setVisible(false);
						Launcher.installButton.setEnabled(true);
						Launcher.updaterInfo.setText("");
						break;
					case INSTALLING:
						Launcher.updaterInfo.setVisible(true);
						Launcher.installButton.setVisible(false);
						Launcher.progressBar.setVisible(false);
						Launcher.installButton.setEnabled(false);
						Launcher.updaterInfo.setText("Installing...");
						break;
					case READY_FOR_UPDATE:
						Launcher.updaterInfo.setVisible(true);
						Launcher.installButton.setVisible(true);
						Launcher.progressBar.setVisible(false);
						Launcher.installButton.setEnabled(true);
						Launcher.updaterInfo.setText("An update is available!");
						break;
					// Only this state shows the progress bar, whose value Downloader sets as bytes
					// arrive.
					case DOWNLOADING:
						Launcher.updaterInfo.setVisible(true);
						Launcher.installButton.setVisible(false);
						Launcher.progressBar.setVisible(true);
						int kbs = Downloader.getKbs();
						int secondsLeft = Downloader.getSecondsLeft();
						// Splits the estimate into minutes and seconds: 125 seconds gives m = 2
						// and s = 5, shown as "Time Left: 2min 5sec"; under a minute the minutes
						// part is dropped, so 45 gives "45sec".
						int s = secondsLeft % 60;
						int m = secondsLeft / 60;
						String timeLeft = "";
						if(m > 0){
							timeLeft = m + "min ";
						}
						timeLeft += s + "sec";
						Launcher.updaterInfo.setText("Time Left: " + timeLeft + " ("+kbs+" kB/s)");
						break;
					case DONE:
						Launcher.updaterInfo.setVisible(true);
						Launcher.installButton.setVisible(false);
						Launcher.progressBar.setVisible(false);
						Launcher.updaterInfo.setText("The game is ready!");
						break;
					}
				}
				else {
					// Shown in place of every state once noConnectionPossible has been called.
					Launcher.updaterInfo.setVisible(true);
					Launcher.installButton.setVisible(false);
					Launcher.progressBar.setVisible(false);
					Launcher.updaterInfo.setText("Connection problem...");
				}
			}
			
			// Enabled the play button if the client is installed
			if(Launcher.playButton != null)
				Launcher.playButton.setEnabled(!Updater.localVersion.equals(""));
			
			// An interrupt only prints its trace, and the loop keeps polling.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void updateAvailable(){
		downloadState = DownloadState.READY_FOR_UPDATE;
	}
	
	public static void installAvailable(){
		downloadState = DownloadState.READY_FOR_INSTALL;
	}
	
	public static void setInstalling(){
		downloadState = DownloadState.INSTALLING;
	}
	
	public static void setDownloadRunning(){
		downloadState = DownloadState.DOWNLOADING;
	}
	
	public static void setDone(){
		downloadState = DownloadState.DONE;
	}
	
	public static void setNoUpdate(){
		downloadState = DownloadState.NO_UPDATE;
	}
	
	public static void noConnectionPossible() {
		noConnection = true;
	}
	
}
