/*
 * Creates a 64 by 64 LWJGL window, skipping the tests if none can be made, and loads every shader
 * program. It checks that each program has a nonzero id and that the uniform setters raise no GL
 * error for the names and types each program's callers send.
 */
package game.shader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import game.render.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

class DebugValuesTest {

	private static boolean window = false;

	@BeforeAll
	static void openWindow() {
		try {
			Display.setDisplayMode(new DisplayMode(64, 64));
			Display.create();
			// window stays false on failure, so closeWindow destroys only a display this class
			// made.
			window = true;
		} catch (Throwable e) {
			// no LWJGL natives or no display here
		}
		assumeTrue(window);
		DebugValues.loadShaders();
	}

	@AfterAll
	static void closeWindow() {
		if (window) Display.destroy();
	}

	@Test
	void everyProgramBuildsAndTakesTheUniformsItsCallersSend() {
		DebugValues.Program[] programs = {DebugValues.terrainShader, DebugValues.terrainAltShader,
				DebugValues.defaultShader, DebugValues.defaultAltShader, DebugValues.creatureShader,
				DebugValues.heldItemShader, DebugValues.structureShader, DebugValues.overlayShader};
		for (int i = 0; i < programs.length; i++)
			assertNotEquals(0, programs[i].id);
		// This result is discarded, and only the checks after each group of setters are asserted.
		DebugValues.hasError();

		DebugValues.terrainShader.use();
		DebugValues.setUniform("time", 1f);
		DebugValues.setUniform("glowColor", new Vec3(0.1f, 0.2f, 0.3f));
		DebugValues.set("Xcenter", 128);
		DebugValues.set("lavaLevel", -9999.0);
		assertFalse(DebugValues.hasError());

		// "wave" is a bool in the default program and a vec3 in the creature program.
		DebugValues.defaultShader.bind();
		DebugValues.set("wave", true);
		DebugValues.set("amplitude", 2.0);
		DebugValues.setFlag("emissive", true);
		DebugValues.setUniform("topLight", false);
		assertFalse(DebugValues.hasError());

		DebugValues.creatureShader.use();
		DebugValues.setVector("wave", new Vec3(1, 0, 0.5f));
		DebugValues.setBoolean("topLight", false);
		DebugValues.setNumber("height", 8.0);
		assertFalse(DebugValues.hasError());

		// With no program bound the setters write nothing.
		DebugValues.unbind();
		DebugValues.set("wave", true);
		assertFalse(DebugValues.hasError());
	}
}
