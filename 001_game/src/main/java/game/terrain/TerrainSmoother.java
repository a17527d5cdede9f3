/*
 * Reduces sharp height steps in a TileGrid in place and returns the same grid. Only interior cells
 * change; border cells serve solely as neighbours.
 */
package game.terrain;

public final class TerrainSmoother {
	public static TileGrid smooth(TileGrid tmap){
		// Twenty passes replace any idle cell whose height differs by more than 700 from a
		// neighbour with the mean of its four neighbours. For example, neighbours -1000, -1000,
		// -2500 and -2500 give -1750.
		for(int k = 0; k < 20; k ++){
			for(int x = 1; x < tmap.getWidth() - 1; x ++){
				for(int y = 1; y < tmap.getHeight() - 1; y ++){
					if(tmap.getZone(x, y) == Zone.IDLE_ZONE  && (Math.abs(tmap.getValue(x, y) - tmap.getValue(x - 1, y)) > 700f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x + 1, y))> 700f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x, y - 1)) > 700f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x, y + 1)) > 700f)){
						tmap.setValue(x, y, (tmap.getValue(x - 1, y) + tmap.getValue(x + 1, y) + 
							tmap.getValue(x, y - 1) + tmap.getValue(x, y + 1)) / 4f);
					}
				}
			}
		}
		// Five passes do the same for zoned cells, which also lose their zone and get level -1.
		for(int k = 0; k < 5; k ++){
			for(int x = 1; x < tmap.getWidth() - 1; x ++){
				for(int y = 1; y < tmap.getHeight() - 1; y ++){
					if(tmap.getZone(x, y) != Zone.IDLE_ZONE  && (Math.abs(tmap.getValue(x, y) - tmap.getValue(x - 1, y)) > 700f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x + 1, y))> 700f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x, y - 1)) > 700f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x, y + 1)) > 700f)){
						tmap.setZone(x, y, Zone.IDLE_ZONE);
						tmap.setValue(x, y, (tmap.getValue(x - 1, y) + tmap.getValue(x + 1, y) + 
							tmap.getValue(x, y - 1) + tmap.getValue(x, y + 1)) / 4f);
						tmap.setLevel(x, y, -1);
					}
				}
			}
		}
			// A final single pass only clears zones on cells still more than 200 from a neighbour,
			// leaving heights unchanged.
			for(int x = 1; x < tmap.getWidth() - 1; x ++){
				for(int y = 1; y < tmap.getHeight() - 1; y ++){
					if(tmap.getZone(x, y) != Zone.IDLE_ZONE  && (Math.abs(tmap.getValue(x, y) - tmap.getValue(x - 1, y)) > 200f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x + 1, y))> 200f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x, y - 1)) > 200f ||
						Math.abs(tmap.getValue(x, y) - tmap.getValue(x, y + 1)) > 200f)){
						tmap.setZone(x, y, Zone.IDLE_ZONE);
					}
				}
			}
		return tmap;
	}
}
