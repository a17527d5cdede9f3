/*
 * Holds a Vector2 position and a PlantType, set once by the constructor and only read through
 * getters.
 */
package game.terrain;

import game.render.Vector2;

public final class Placement {
	private Vector2 position;
	private PlantType prefab;
	
	

	public Placement(Vector2 position, PlantType prefab){
		this.position = position;
		this.prefab = prefab;
	}
	
	public final Vector2 getPosition(){
		return position;
	}
	
	public final PlantType getPrefab(){
		return prefab;
	}
	
}
