/*
 * Lists three package-private world commands: new world, load world, and load global-menu world.
 */
package game.terrain;

enum WorldCommand {
	NEW_WORLD,
	LOAD_WORLD,
	LOAD_GLOBALMENU_WORLD
}
