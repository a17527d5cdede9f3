package game.render;

/**
 * Four channels. As a terrain flow each channel is the weight of one terrain kind, so new Color4()
 * is all zero and adds up from nothing.
 */
public final class Color4
{
	public float red   = 0f;
	public float green = 0f;
	public float blue  = 0f;
	public float alpha = 0f;

	public Color4()
	{
	}
	public Color4(float p_red, float p_green, float p_blue, float p_alpha)
	{
		red   = p_red;
		green = p_green;
		blue  = p_blue;
		alpha = p_alpha;
	}

	/** The sum of both, as a new colour; neither is changed. */
	public final Color4 add(Color4 p_value)
	{
		return new Color4(red + p_value.red, green + p_value.green, blue + p_value.blue, alpha + p_value.alpha);
	}
	/** Every channel times the factor, as a new colour. */
	public final Color4 scale(float p_factor)
	{
		return new Color4(red * p_factor, green * p_factor, blue * p_factor, alpha * p_factor);
	}
	public final int countNonZero()
	{
		int count = 0;
		if(red != 0f)   count++;
		if(green != 0f) count++;
		if(blue != 0f)  count++;
		if(alpha != 0f) count++;
		return count;
	}
	/**
	 * The kind that weighs most: 0 red, 1 green, 2 blue, 3 alpha. A tie goes to the earlier
	 * channel.
	 */
	public final int getId()
	{
		int id = 0;
		float max = red;
		if(green > max) {id = 1; max = green;}
		if(blue > max)  {id = 2; max = blue;}
		if(alpha > max) {id = 3;}
		return id;
	}
}
