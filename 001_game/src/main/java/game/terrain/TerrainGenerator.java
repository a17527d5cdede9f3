/*
 * Builds a 25 by 25 TileGrid of nested islands, picks a source cell, then smooths and terrains the
 * grid, storing it in static state read by getMap. Each of seedCount passes carves a noisy disc
 * lower than the last and assigns zones. generate must run before getMap returns non-null.
 */
package game.terrain;

import game.render.PerlinNoise;
import game.render.Vec3;
import game.render.Vector2;
import game.scene.SceneRenderer;

public final class TerrainGenerator {
	private static TileGrid map;
	private static int seedCount = 2;
	private  static Vector2 source;
	
	public static void generate(){
		map = new TileGrid(25, 25);
		
		// Integer division comes first: 25 / 2 = 12, so r starts at 9.0 and shrinks by 0.7 per
		// pass.
		float r = map.getWidth() / 2 * 0.75f;
		Vector2 dir = new Vector2(Math.random() - 0.5d, Math.random() - 0.5d);
		dir.normalize();
		for(int k = 0; k < seedCount; k ++){
			// Pass k centres its disc along dir at k/seedCount of a third of the map: with
			// seedCount 2, pass 0 sits at the centre and pass 1 about 4.17 cells out.
			Vector2 p = new Vector2(map.getWidth() / 2 + dir.x * map.getWidth() / 3f * k / seedCount, map.getHeight() / 2 +  dir.y * map.getHeight() / 3f * k / seedCount);
			float seedT = (float)Math.random() * 1000;
			float seedU = (float)Math.random() * 1000;
			for(int x = 0; x < map.getWidth(); x ++){
			for(int y = 0; y < map.getHeight(); y ++){
			Vector2 norm = new Vector2((float)x, (float)y);
			norm.normalize();
			PerlinNoise.seed = seedT;
			float z = PerlinNoise.turbulence(norm.x * r, norm.y * r, 2) * r * 0.35f;
			if(new Vector2(x, y).distance(p) <= r + z){
				// Later passes overwrite earlier ones: pass 0 sets -1000 and pass 1 sets -2500.
				map.setValue(x, y, -1000f + k * -1500f);
				map.setLevel(x, y, k);
				switch(k){
				case 0:
					PerlinNoise.seed = seedU;
					if(PerlinNoise.turbulence(x / 2f, y / 2f, 1) > 0f)
						map.setZone(x, y, Zone.CORAL_ZONE);
					else map.setZone(x, y, Zone.ALGA_ZONE);
					break;
				case 1:
					map.setZone (x, y, Zone.GRASS_HILL_ZONE);
					break;
				}
			}
			}
			}

			r *= 0.7f;
			
		}
		
		boolean found = false;
		search:
		for(int x = 0; x < map.getWidth(); x ++){
			for(int y = 0; y < map.getHeight(); y ++){
				if(SceneRenderer.canPlace(map, x, y, 3, 0)){
					found = true;
					source = new Vector2(x, y);
					break search;
				}
			}
		}
		if(!found){ //No valid source position was found, generate again
			generate();
			return;
		}
		
		//Smooth and generate terrain
		TerrainSmoother.smooth(map);
		
		map = SceneRenderer.generateTerrain(map, source, seedCount);
		TerrainSmoother.smooth(map);
		map.setCursor(new Vec3(source.x * TerrainChunk.SIZE, -100000000f, source.y * TerrainChunk.SIZE));
		
		TileGrid.setReliefSeed((float)Math.random() * 1000f);
		TileGrid.setHillSeed((float)Math.random() * 1000f);
		TileGrid.setStreamSeed((float)Math.random() * 1000f);
		TileGrid.setGiantAlgaSeed((float)Math.random() * 1000f);
	}
	
	public static TileGrid getMap(){
		return map;
	}
}
