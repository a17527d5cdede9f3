/*
 * Draws the sky as a colour-graded sphere of radius 5 centred on the camera, with depth testing
 * off so it sits behind later geometry. It then stores the mid colour between the day cycle's top
 * and bottom colours in horizonColor.
 */
package game.effects;

import game.engine.Camera;
import game.engine.Textures;
import game.engine.WorldRenderer;
import game.shader.DebugValues;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

public final class SkyDome
{
	public static Vec3 horizonColor = new Vec3();
	
	public static void renderSky()
	{
		Vec3 topColor = DayCycle.getTopColor(), bottomColor = DayCycle.getBottomColor();
		
		DebugValues.defaultShader.bind();
		
		WorldRenderer.bind2DTextures();
		
		glBindTexture(GL_TEXTURE_2D, Textures.skyTexture);
		
		/* Sky renderer */
		float greenBase, sdRadius, sdHeight, redSlope, greenSlope, blueSlope, redBase;
		float sdSlice, sdStack, sdXOld, sdYOld, sdZOld, sdXNew, sdYNew, sdZNew, blueBase, sdColor2;
		// Thirty steps of sDiv make a full turn and thirty of tDiv a half turn, matching sdSlices
		// and sdStacks.
		float sDiv = 0.20943952f, tDiv = 0.10471976f, sdRange;
		int sdSlices = 30, sdStacks = 30;
		Vec3 sdTopColor = topColor, sdBottomColor = bottomColor;
		
		DebugValues.setFlag("directColor", true);
		
		glDisable(GL_DEPTH_TEST);
		glPushMatrix();
		glTranslatef(Camera.getPosition().x, Camera.getPosition().y, Camera.getPosition().z);
		sdRadius = 5.0f;
		sdHeight = 0.75f;
		sdRange = 1.5f;
		redSlope = (sdTopColor.x - sdBottomColor.x) / sdRange;
		greenSlope = (sdTopColor.y - sdBottomColor.y) / sdRange;
		blueSlope = (sdTopColor.z - sdBottomColor.z) / sdRange;
		// Colour is linear in vertex y times radius, clamped to ±0.75: 0.75 gives the top colour,
		// -0.75 the bottom colour and 0 their average. For example, top red 0.15 and bottom red
		// 0.13 give 0.14 at the horizon.
		redBase = sdTopColor.x - redSlope * sdHeight;
		greenBase = sdTopColor.y - greenSlope * sdHeight;
		blueBase = sdTopColor.z - blueSlope * sdHeight;
		
		// Sphere drawn as quad strips; each vertex is coloured by its clamped height
		for (int step = 0; step < sdStacks; step++)
		{
			sdStack = (float) step * tDiv;
			glBegin(GL_QUAD_STRIP);
			
			for (int phase = 0; phase <= sdSlices; phase++)
			{
				// The final slice reuses angle 0, so the strip closes on the first vertex's exact
				// position.
				sdSlice = phase == sdSlices ? 0.0f : (float) phase * sDiv;
				sdXOld = (float) (-Math.sin(sdSlice) * Math.sin(sdStack));
				sdYOld = (float) (Math.cos(sdSlice) * Math.sin(sdStack));
				sdZOld = (float) (-1.0 * Math.cos(sdStack));
				sdXNew = (float) (-Math.sin(sdSlice) * Math.sin(sdStack + tDiv));
				sdYNew = (float) (Math.cos(sdSlice) * Math.sin(sdStack + tDiv));
				sdZNew = (float) (-1.0 * Math.cos(sdStack + tDiv));
				sdColor2 = sdYOld;
				sdColor2 = Math.min(sdHeight, Math.max(sdHeight * -1.0f, sdColor2 * sdRadius));
				glColor3f(redSlope * sdColor2 + redBase, greenSlope * sdColor2 + greenBase, blueSlope * sdColor2 + blueBase);
				glVertex3f(sdXOld * sdRadius, sdYOld * sdRadius, sdZOld * sdRadius);
				sdColor2 = sdYNew;
				sdColor2 = Math.min(sdHeight, Math.max(sdHeight * -1.0f, sdColor2 * sdRadius));
				glColor3f(redSlope * sdColor2 + redBase, greenSlope * sdColor2 + greenBase, blueSlope * sdColor2 + blueBase);
				glVertex3f(sdXNew * sdRadius, sdYNew * sdRadius, sdZNew * sdRadius);
			}
			
			glEnd();
		}
		
		glPopMatrix();
		glEnable(GL_DEPTH_TEST);
		DebugValues.setFlag("directColor", false);
		
		// This average equals the colour the dome gives at height 0.
		horizonColor = new Vec3(
				(topColor.x + bottomColor.x) / 2.0f,
				(topColor.y + bottomColor.y) / 2.0f,
				(topColor.z + bottomColor.z) / 2.0f);
	}
}
