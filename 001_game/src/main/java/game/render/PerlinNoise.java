/*
 * Builds smooth 2D noise in three steps: it hashes integer lattice points and blurs each with its
 * eight neighbours. It then cosine-interpolates between the four surrounding lattice values and
 * sums octaves of rising frequency and falling amplitude.
 */
package game.render;

public final class PerlinNoise
{
	/**
	 * Added to the lattice index before hashing, so a different seed gives a different pattern.
	 */
	public static float seed = 0f;
	
	private static float hashNoise(float x, float y)
    {
        int n;
        
    	n = (int)((int)x + (int)y * 57 + seed);
        n = (n << 13) ^ n;
        
        // The masked value divided by 2^30 lies in [0, 2), so the result lies in (-1, 1].
        return 1.0f - (float)((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f;
    }
    private static float smoothNoise(float x, float y)
    {
    	// The weights sum to 1: four corners at 1/16 each, four sides at 1/8 each and the centre
    	// at 1/4.
    	float corners = (hashNoise(x - 1, y - 1) + hashNoise(x + 1, y - 1) +
                         hashNoise(x - 1, y + 1) + hashNoise(x + 1, y + 1)) / 16;

    	float sides = (hashNoise(x - 1, y) + hashNoise(x + 1, y) +
        	    	   hashNoise(x, y - 1) + hashNoise(x, y + 1)) / 8;

    	float center = hashNoise(x, y) / 4;
    	return corners + sides + center;
    }
    private static float interpolate(float a, float b, float x)
    {
    	float f = (1 - (float)Math.cos(x * 3.1415927f)) * 0.5f;
    	return a * (1 - f) + b * f;
    }
    //noise generation
    public static float turbulence(float x, float y, int octaves)
    {
        float value = 0;
        float persistence = (float)0.7;
        
        for(int a=0; a < octaves; a++)
        {
            // Octave a samples at frequency 2^a with amplitude 0.7^a, so three octaves weigh 1,
            // 0.7 and 0.49.
            float factor = (float)Math.pow(2, a);
            float i = x * factor;
            float j = y * factor;
            
            float fractionX = i - (int)i;
            float fractionY = j - (int)j;

            float v1 = smoothNoise((int)i, (int)j);
            float v2 = smoothNoise((int)i + 1, (int)j);
            float v3 = smoothNoise((int)i, (int)j + 1);
            float v4 = smoothNoise((int)i + 1, (int)j + 1);
            
            value += interpolate(interpolate(v1, v2, fractionX),
                                 interpolate(v3, v4, fractionX),
                                 fractionY) * (float)Math.pow(persistence, a);
        }
        return value;
    }
}
