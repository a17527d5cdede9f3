package game.render;

/**
 * Components default to 1, so new Color() is opaque white.
 */
public final class Color
{
	public float red   = 1f;
	public float green = 1f;
	public float blue  = 1f;
	public float alpha = 1f;

	public Color()
	{
	}
	public Color(float p_red, float p_green, float p_blue, float p_alpha)
	{
		alpha = p_alpha;
	}
}
