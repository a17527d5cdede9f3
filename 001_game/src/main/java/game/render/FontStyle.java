/*
 * Styles that BitmapFont uses to choose width tables and textures.
 */
package game.render;

public enum FontStyle
{
	CHILLER, CHAPARAL, ECCENTRIC
}
