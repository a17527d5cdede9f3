/*
 * Declares an empty class with no fields or methods.
 */
package launcher.action;

public class Install {
	
}
