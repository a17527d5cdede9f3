/*
 * Holds the global sky state in static fields. init fills two palettes of sky colours, fog,
 * ambient level and material weights, and setTime maps a world time onto a blend position between
 * them. Each getter mixes palette paletteIndex with palette paletteIndex + 1 by timeFraction. init
 * must run before any getter, or the arrays still hold nulls.
 */
package game.effects;

import game.item.ItemType;
import game.render.Vec3;

public final class DayCycle
{
	private static float timeOfDay = 0.0f;
	private static float timeFraction = 0;
	private static int paletteIndex = 0;
	public static float distanceScale = 1.0f;
	private static float horizonOffset = 0.0f;
	
	private static Vec3[] topColors = new Vec3[2];
	private static Vec3[] bottomColors = new Vec3[2];
	private static Vec3[] fogColors = new Vec3[2];
	private static float[] fogDistances = new float[2];
	private static float[] fogDensities = new float[2];
	private static float[] ambientLevels = new float[2];
	private static WeightedMaterials[] materialTables = new WeightedMaterials[2];
	
	public static void init()
	{
		topColors[0] = new Vec3(0.15f, 0.53f, 0.69f);
		bottomColors[0] = new Vec3(0.13f, 0.48f, 0.63f);
		fogColors[0] = new Vec3(0.20f, 0.40f, 0.53f);
		fogDistances[0] = 500.0f;
		fogDensities[0] = 1.0f;
		ambientLevels[0] = 0.2f;
		materialTables[0] = new WeightedMaterials(new ItemType[] {ItemType.SAND, ItemType.IRON, ItemType.DIRT, ItemType.GOLD},
				new int[] {40, 40, 18, 2});
		
		topColors[1] = new Vec3(0.07f, 0.18f, 0.30f);
		bottomColors[1] = new Vec3(0.03f, 0.10f, 0.17f);
		fogColors[1] = new Vec3(0.07f, 0.218f, 0.30f);
		fogDistances[1] = 350.0f;
		fogDensities[1] = 0.6f;
		ambientLevels[1] = 0.5f;
		materialTables[1] = new WeightedMaterials(
				new ItemType[] {ItemType.SAND, ItemType.IRON, ItemType.DIRT, ItemType.GOLD},
				new int[] {20, 50, 25, 5});
	}
	
	public static void setTime(float timeFromWorld)
	{
		
		final float dayTime = -1000.0f;
		final float nightTime = -1500.0f;
		
		horizonOffset = -100.0f + (timeFromWorld * 0.1f);
		
		// Maps world time -1000 to 0 and -2500 to 1, so -1750 gives 0.5; times above -1000 clamp
		// to 0, and times at or below -2500 clamp to 0.99999.
		timeOfDay = (timeFromWorld - dayTime) / nightTime;
		if (timeOfDay < 0.0f)
			timeOfDay = 0.0f;
		if (timeOfDay >= 1.0f)
			timeOfDay = 0.99999f;
		
		timeFraction = timeOfDay % 1;
		// After clamping, timeOfDay is below 1, so the index is 0 and timeFraction equals
		// timeOfDay; the check keeps paletteIndex + 1 inside the two-entry arrays.
		paletteIndex = (int) timeOfDay;
		if (paletteIndex > 0)
			paletteIndex = 0;
	}
	
	public static Vec3 getTopColor()
	{
		return topColors[paletteIndex].scaled(1.0f - timeFraction).plus(topColors[paletteIndex + 1].scaled(timeFraction));
	}
	
	public static Vec3 getBottomColor()
	{
		return bottomColors[paletteIndex].scaled(1.0f - timeFraction).plus(bottomColors[paletteIndex + 1].scaled(timeFraction));
	}
	
	public static Vec3 getFogColor()
	{
		return fogColors[paletteIndex].scaled(1.0f - timeFraction).plus(fogColors[paletteIndex + 1].scaled(timeFraction));
	}
	
	public static float getBaseDistance()
	{
		return fogDistances[0];
	}
	
	public static float getViewDistance()
	{
		// Blends 500 and 350, so fraction 0.5 gives 425, then multiplies by distanceScale and
		// never returns less than 200.
		return Math.max(200.0f, ((fogDistances[paletteIndex] * (1.0f - timeFraction))
				+ (fogDistances[paletteIndex + 1] * timeFraction)) * distanceScale);
	}
	
	public static float getFogDensity()
	{
		return (fogDensities[paletteIndex] * (1.0f - timeFraction))
				+ (fogDensities[paletteIndex + 1] * timeFraction);
	}
	
	public static float getNightFactor()
	{
		// paletteIndex is 0 after any setTime, so this falls from 1 at time -1000 towards 0 at
		// -2500.
		if (paletteIndex == 0)
			return 1.0f - timeOfDay;
		return 0.0f;
	}
	
	public static float getAmbientLevel()
	{
		return (ambientLevels[paletteIndex] * (1.0f - timeFraction))
				+ (ambientLevels[paletteIndex + 1] * timeFraction);
	}
	
	public static WeightedMaterials getMaterials()
	{
		// scale truncates each weight before merging: at fraction 0.5 the halves {20,20,9,1} and
		// {10,25,12,2} sum to {30,45,21,3}, and merge lifts sand to 31 so the total is 100.
		return materialTables[paletteIndex].scale(1.0f - timeFraction)
				.merge(materialTables[paletteIndex + 1].scale(timeFraction));
	}
	
	public static float getHorizonOffset()
	{
		return horizonOffset;
	}
	
}
