/*
 * Selects what Terrain's cell sampler returns: tile values or zone-match flags.
 */
package game.terrain;

enum MapMode {
	levelMap,
	idMap
}
