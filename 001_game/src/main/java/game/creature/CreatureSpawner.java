package game.creature;

import game.engine.Camera;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.render.Vector2;
import game.render.Vec3;
import game.terrain.ObjectManager;

public final class CreatureSpawner {

	private static float spawnTimer;
	private static Vec3 attackPos = null;

	private static float sharkTimer;
	
	public static void resetSpawner(){
		// Starting at the thresholds lets the first update spawn at once and allows the random
		// shark attack straight away.
		spawnTimer = 10;
		sharkTimer = 100;
	}
	
	public static void updateSpawner(float dt){
		// Creatures spawn around the player, so nothing runs and no time counts until a world is
		// loaded.
		if(SceneRenderer.player==null) return;
		spawnTimer += dt;
		sharkTimer += dt;
		// Subtracting keeps the leftover time, so large dt values do not drift the schedule.
		if(spawnTimer>=10){
			spawnTimer -= 10;
			float yaw = (float)Math.toRadians(Camera.getYaw());
			// Steps about 18 degrees around the camera at loadRadius, starting from the camera's
			// yaw. The first spot in the player's biome gets a spawn; the break then ends the
			// search.
			for(float a = 0; a <= Math.PI*2; a+=(float)(Math.PI/10)){
				Vector2 place = new Vector2(Camera.getPosition().x,Camera.getPosition().z).
						plus(new Vector2(ObjectManager.loadRadius*Math.cos(yaw+a),ObjectManager.loadRadius*Math.sin(yaw+a)));
				Species newSpecies = null;
				if(WorldLoader.worldGenerator.getLevelAt(place.x,place.y)==
						WorldLoader.worldGenerator.getLevelAt(SceneRenderer.player.getFootPosition().x,SceneRenderer.player.getFootPosition().z)){
					switch(WorldLoader.worldGenerator.getLevelAt(place.x,place.y)){
					case(0):
						switch((int)(Math.random()*2)){
						case(0):
							newSpecies = Species.JELLYFISH;
							break;
						case(1):
							newSpecies = Species.SHARK;
							break;
						} break;
					case(1):
						switch((int)(Math.random()*2)){
						case(0):
							newSpecies = Species.JELLYFISH;
							break;
						case(1):
							newSpecies = Species.SHARK;
							break;
						} break;
					}
				}
				
				if(newSpecies!=null){
					if(newSpecies==Species.JELLYFISH){
						// Jellyfish come in groups of 12 at the same spot.
						for(int i = 0; i < 12; i++)
							CreatureManager.spawn(place, newSpecies);
					} else CreatureManager.spawn(place, newSpecies);
					break;
				}
			}
		}
		
		// The kraken rises at recorded creature ground once the player comes within its arena,
		// unless one is already there.
		if(!CreatureManager.hasSelection()){
			Vector2 lair = CreatureManager.takeCreaturePosition(new Vector2(SceneRenderer.player.getFootPosition().x,SceneRenderer.player.getFootPosition().z), 340);
			if(lair!=null) CreatureManager.spawn(lair, Species.OCTOPUS);
		}
		
		if(attackPos!=null){
			for(int i = 0; i < CreatureManager.getCreatures().size(); i++){
				// A shark attacks when within 300 of the target, or with 10% chance once
				// sharkTimer reaches 100. The target is consumed after one pass.
				if(((Creature) CreatureManager.getCreatures().get(i)).getSpecies()==Species.SHARK &&
						(((Creature) CreatureManager.getCreatures().get(i)).getPosition().distance(attackPos)<300
						|| (Math.random()<0.1f && sharkTimer>=100))){
					((Creature) CreatureManager.getCreatures().get(i)).attackAt(attackPos);
					sharkTimer = 0;
				}
			}
			
			attackPos = null;
		}
	}
	
	public static void setAttackTarget(Vec3 pos){
		attackPos = pos;
	}
	
}
