/*
 * Names three desktop operating systems as enum constants.
 */
package launcher.util;

public enum OS{
	WINDOWS, MAC, LINUX;
}
