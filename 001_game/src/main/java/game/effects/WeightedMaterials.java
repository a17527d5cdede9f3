/*
 * Stores materials with integer weights meant to total 100 and picks one at random by walking the
 * cumulative weights. scale and merge build blended tables, which the day cycle uses to mix its
 * two palettes.
 */
package game.effects;

import game.item.ItemType;

import java.util.ArrayList;
import java.util.List;

// Materials with different probabilities, i.e. sand can have 70% chance and iron can have 5%
public final class WeightedMaterials
{
	private ItemType[] materials;
	private int[] weights;
	
	public WeightedMaterials(ItemType[] materials, int[] weights)
	{
		this.materials = materials;
		// The given arrays are kept, not copied, and scale reuses the same materials array.
		this.weights = weights;
	}
	
	public final ItemType pickRandom()
	{
		float val = (float) Math.random() * 100.0f, weight = 0;
		ItemType random = materials[0];
		
		for (int i = 0; i < materials.length; i++)
		{
			weight = weights[i];
			
			// val lies in [0, 100). With weights {40,40,18,2}, a val of 85 passes 40 and 40,
			// leaving 5, which falls within dirt's 18. If the weights sum below val, the first
			// material is returned.
			if (val <= weight)
			{
				random = materials[i];
				break;
			}
			
			val -= weight;
		}
		
		return random;
	}
	
	public final ItemType getMaterial(int index)
	{
		return materials[index];
	}
	
	public final int getWeight(int index)
	{
		return weights[index];
	}
	
	public final int size()
	{
		return materials.length;
	}
	
	private int weightOf(ItemType material)
	{
		for (int mat = 0; mat < materials.length; mat++)
			if (materials[mat] == material)
				return weights[mat];
		return 0;
	}
	
	public final WeightedMaterials scale(float multiplier)
	{
		int[] newWeights = new int[weights.length];
		for (int i = 0; i < newWeights.length; i++)
			newWeights[i] = (int) (weights[i] * multiplier);
		return new WeightedMaterials(materials, newWeights);
	}
	
	public final WeightedMaterials merge(WeightedMaterials other)
	{
		boolean isUnique;
		List unique;
		
		// Find all unique entries on other
		unique = new ArrayList();
		for (int i = 0; i < materials.length; i++)
			unique.add(materials[i]);
		for (int i = 0; i < other.materials.length; i++)
		{
			isUnique = true;
			
			for (int x = 0; x < unique.size(); x++)
				if (unique.get(x) == other.materials[i])
					isUnique = false;
			
			// Materials keep this table's order, followed by those found only in other.
			if (isUnique) unique.add(other.materials[i]);
		}
		
		// Allocate new tables using the unique materials
		ItemType[] combinedMaterials = new ItemType[unique.size()];
		int[] combinedWeights = new int[unique.size()];
		
		for (int i = 0; i < unique.size(); i++)
			combinedMaterials[i] = (ItemType) unique.get(i);
		
		// Combine the two sets of weights
		for (int i = 0; i < combinedWeights.length; i++)
			combinedWeights[i] = weightOf(combinedMaterials[i]) + other.weightOf(combinedMaterials[i]);
		
		// Adjust the first weight so the total is 100
		int total = 0;
		
		for (int t = 0; t < combinedWeights.length; t++)
			total += combinedWeights[t];
		
		combinedWeights[0] += (100 - total);
		
		return new WeightedMaterials(combinedMaterials, combinedWeights);
	}
}
