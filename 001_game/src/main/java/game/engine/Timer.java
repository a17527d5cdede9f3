/*
 * Measures milliseconds between start and stop; elapsedMs keeps the last span until stop runs
 * again.
 */
package game.engine;

final public class Timer {
	
	private static long startTime;
	public static float elapsedMs = 0.0f;
	
	public static void start() {
		
		startTime = System.currentTimeMillis();
	}
		
	public static void stop() {
		
		elapsedMs = (float)(System.currentTimeMillis() - startTime);
	}
}
