/*
 * Sets up OpenGL state and draws each frame according to Main.getState(). updateView places the
 * camera, rebuilds its matrix, passes the camera height to DayCycle and recomputes aspectRatio.
 * renderStage then clears buffers and, where the state calls for it, draws the 3D scene through
 * setup3D and renderScene. It then switches to pixel coordinates with setup2D for HUD drawing and
 * finishes with the foreground HUD. Frustum reads fov and aspectRatio, and SceneRenderer reads
 * freeCamera and calls the texture-target helpers.
 */
package game.engine;

import game.Main;
import game.effects.Cinematics;
import game.effects.DayCycle;
import game.effects.SkyDome;
import game.gui.HudRenderer;
import game.item.Inventory;
import game.overlay.OverlayRenderer;
import game.shader.DebugValues;
import game.shader.ShaderBase;
import game.shader.ShaderFog;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.util.glu.GLU;

final public class WorldRenderer {

	/**
	 * Display width over height, recomputed in updateView.
	 */
	public static float aspectRatio;
	
	/**
	 * Vertical field of view in degrees, used for every projection built here and by Frustum.
	 */
	public static float fov = 70;
	private static float nearPlane = 1.5f;
	private static float farPlane = 2000.0f;
	
	/**
	 * While true the camera stops following the player, and in GAME the HUD and both overlays are
	 * skipped.
	 */
	public static boolean freeCamera = false;
	public static boolean skipOverlay = false;
	
	public static void initGl() {
		
		GL11.glClearDepth(1.0);
		// LEQUAL lets a later pass redraw a surface at the same depth, and blending mixes by
		// source alpha.
		GL11.glDepthFunc(GL11.GL_LEQUAL);
		
		GL11.glEnable(GL11.GL_NORMALIZE);
		GL11.glEnable(GL11.GL_BLEND);
		
		GL11.glDisable(GL11.GL_FOG);
		GL11.glDisable(GL11.GL_DITHER);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		GL11.glDisable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_CULL_FACE);
		
		GL11.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		//init lighting
		float[] ambient = {0.5f, 0.5f, 0.5f, 1.0f};
		// A w of 1 makes LIGHT0 positional; GL transforms the position by the modelview matrix
		// current at this call.
		float[] position = {0.0f, 0.0f, 0.0f, 1.0f};
		float[] diffuse = {0.6f, 0.6f, 0.6f, 1.0f};
		float[] specular = {0.1f, 0.1f, 0.1f, 1.0f};
		float shininess = 60.0f;
		
		// One buffer is reused: flip resets position to 0 with limit 4 after each put, so the next
		// put overwrites from the start; without it the second put would overflow the four-float
		// buffer.
		FloatBuffer buffer = BufferUtils.createFloatBuffer(4);
		GL11.glLightModel(GL11.GL_LIGHT_MODEL_AMBIENT, (FloatBuffer)buffer.put(ambient).flip());
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, (FloatBuffer)buffer.put(diffuse).flip());
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_SPECULAR, (FloatBuffer)buffer.put(specular).flip());
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, (FloatBuffer)buffer.put(position).flip());
		GL11.glMaterialf(GL11.GL_FRONT_AND_BACK, GL11.GL_SHININESS, shininess);
		
		if (DebugValues.hasError() && Main.debug) System.out.println("Render init error, current program: " + DebugValues.currentProgram);
	}
	
	/**
	 * The camera follows the player only in GAME and CINEMATIC, and only while the free camera is
	 * off. Otherwise it moves by input alone.
	 */
	public static void updateView(float elapsed) {
		
		// setFromPlayer runs before updateInput and updateMatrix, so the rebuilt matrix includes
		// both.
		if (Main.getState() == GameState.GAME || Main.getState() == GameState.CINEMATIC) 
			if (!freeCamera) Camera.setFromPlayer(SceneRenderer.player);
		
		Camera.updateInput(elapsed);
		Camera.updateMatrix();
		
		DayCycle.setTime(Camera.getPosition().y);
		// Division is done in double: 1280×720 gives 1.777…, where int division would give 1.
		aspectRatio = (float)(Display.getWidth() / (double)(Display.getHeight()));
	}
	
	/**
	 * Each case clears what it needs, draws any 3D part, then its 2D part; after the switch every
	 * state gets the foreground HUD in fresh 2D state. GL errors print only when Main.debug is on.
	 */
	public static void renderStage() {
		
		DebugValues.hasError();
		switch (Main.getState()) {
		case GAME:
			if (DebugValues.altShaders) GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
			else GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			setup3D();
			renderScene();
			DebugValues.unbind();
			setup2D();
			ShaderFog.apply(DayCycle.getAmbientLevel());
			ShaderBase.apply();
			if (!freeCamera && !skipOverlay) {
				HudRenderer.render();
				OverlayRenderer.render2D();
				DebugValues.overlayShader.use();
				// This overlay pass builds its own projection with aspect 1.0 rather than
				// aspectRatio, and turns off lighting, 3D textures and culling.
				GL11.glMatrixMode(GL11.GL_PROJECTION);
				GL11.glLoadIdentity();
				GLU.gluPerspective(fov, 1.0f, nearPlane, farPlane);
				GL11.glMatrixMode(GL11.GL_MODELVIEW);
				GL11.glLoadIdentity();
				GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
				GL11.glEnable(GL11.GL_DEPTH_TEST);
				GL11.glDisable(GL11.GL_LIGHTING);
				GL11.glEnable(GL11.GL_TEXTURE_2D);
				GL11.glDisable(GL12.GL_TEXTURE_3D);
				GL11.glDisable(GL11.GL_CULL_FACE);
				if (DebugValues.hasError() && Main.debug) System.out.println("set3D() error, current program: " + DebugValues.currentProgram);
				OverlayRenderer.render3D();
			}
			break;
		case CINEMATIC:
			GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			setup3D();
			renderScene();
			DebugValues.unbind();
			setup2D();
			ShaderFog.apply(DayCycle.getAmbientLevel());
			ShaderBase.apply();
			Cinematics.render();
			HudRenderer.render();
			break;
		case MAP:
			GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			DebugValues.unbind();
			setup2D();
			HudRenderer.render();
			GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			DebugValues.overlayShader.use();
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			GL11.glLoadIdentity();
			GLU.gluPerspective(fov, aspectRatio, nearPlane, farPlane);
			GL11.glMatrixMode(GL11.GL_MODELVIEW);
			GL11.glLoadIdentity();
			GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
			GL11.glEnable(GL11.GL_DEPTH_TEST);
			GL11.glDisable(GL11.GL_LIGHTING);
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glDisable(GL12.GL_TEXTURE_3D);
			GL11.glDisable(GL11.GL_CULL_FACE);
			if (DebugValues.hasError() && Main.debug) System.out.println("set3D() error, current program: " + DebugValues.currentProgram);
			OverlayRenderer.renderMap();
			break;
		case INVENTORY:
			GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			DebugValues.unbind();
			setup2D();
			HudRenderer.render();
			Inventory.render();
			break;
		// The scene is drawn behind the menu with fog at a fixed 0.5 in place of the day cycle's
		// ambient level, and after the fall-through HudRenderer.render runs a second time.
		case GLOBAL_MENU:
			if (DebugValues.altShaders) GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
			else GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			setup3D();
			renderScene();
			DebugValues.unbind();
			setup2D();
			ShaderFog.apply(0.5f);
			HudRenderer.render();
			//falls through to the in-game menu drawing
		case INGAME_MENU:
			DebugValues.unbind();
			setup2D();
			HudRenderer.render();
			break;
		case LOADING_TEXTURE:
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
			DebugValues.unbind();
			setup2D();
			Textures.renderLoading();
			break;
		case INIT:
		case GAME_OVER:
		case GAME_END:
		case LOADING_WORLD:
		case LOADING_GLOBAL_MENU:
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
			DebugValues.unbind();
			setup2D();
			HudRenderer.render();
			break;
		}
		DebugValues.unbind();
		setup2D();
		HudRenderer.renderForeground();
	}
	
	/**
	 * Lighting is scaled by the player's speed multiplier, or by 1 with no player: at 0.5 diffuse
	 * is 0.5·0.5+0.1 = 0.35 and specular 0.05, at 1 they are 0.6 and 0.1, and ambient is the fog
	 * colour times the multiplier.
	 */
	private static void setup3D() {
		
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GLU.gluPerspective(fov, aspectRatio, nearPlane, farPlane);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_LIGHTING);
		GL11.glEnable(GL11.GL_LIGHT0);
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glCullFace(GL11.GL_BACK);
		
		FloatBuffer buffer = BufferUtils.createFloatBuffer(4);
		float brightness = 1.0f;
		if (SceneRenderer.player != null) brightness = SceneRenderer.player.getSpeedMultiplier();
		float[] ambient = { 
				DayCycle.getFogColor().x * brightness, 
				DayCycle.getFogColor().y * brightness, 
				DayCycle.getFogColor().z * brightness, 1.0f};
		float[] diffuse = {0.5f * brightness+0.1f, 0.5f * brightness+0.1f, 0.5f * brightness+0.1f, 1.0f};
		float[] specular = {0.1f*brightness, 0.1f*brightness, 0.1f*brightness, 1.0f};
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_AMBIENT, (FloatBuffer)buffer.put(ambient).flip());
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, (FloatBuffer)buffer.put(diffuse).flip());
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_SPECULAR, (FloatBuffer)buffer.put(specular).flip());
		
		if (DebugValues.hasError() && Main.debug) System.out.println("set3D() error, current program: " + DebugValues.currentProgram);
	}
	
	/**
	 * Only toggles the enabled texture target and selects unit 0; no texture object is bound here.
	 */
	public static void bind3DTextures() {
		
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL12.GL_TEXTURE_3D);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
	}
	
	public static void bind2DTextures() {
		
		GL11.glDisable(GL12.GL_TEXTURE_3D);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
	}
	
	/**
	 * The y-flipped orthographic projection puts (0,0) at the top-left, so on a 1280×720 display
	 * the bottom-right is (1280,720). PROJECTION is left as the current matrix mode, so later
	 * glTranslate or glPushMatrix calls act on it unless the mode is switched.
	 */
	public static void setup2D() {
		
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		
		GLU.gluOrtho2D(0, Display.getWidth(), Display.getHeight(), 0);
		
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glDisable(GL11.GL_LIGHTING);
		
		bind2DTextures();
	}

	/**
	 * Push and pop keep the camera transform out of later passes. The camera offset is subtracted
	 * on x and z only.
	 */
	private static void renderScene() {
		
		//move the camera
		GL11.glPushMatrix();
		Camera.applyView();
		
		GL11.glTranslatef(-Camera.getOffset().x, 0, -Camera.getOffset().z);
		
		//step 0 - draw the sky
		SkyDome.renderSky();
		
		//step 1 - draw the scene
		SceneRenderer.render();
		
		//pop the move matrix
		GL11.glPopMatrix();
	}
}
