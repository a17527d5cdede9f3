/*
 * Opens OpenAL once, creating it only if absent and skipping every test when it cannot start, then
 * fills one mono 16-bit buffer that all the tests share. The tests drive SoundEmitter's pause,
 * stop, resume and fade, SoundManager's one-shot playback and SceneRenderer's underwater music.
 * They reach the private emitter lists and OpenAL source ids through reflection and check the gain
 * and pitch OpenAL reports.
 */
package game.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import game.Main;
import game.effects.DayCycle;
import game.engine.GameState;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;

/** Needs OpenAL: on a machine without a sound device, run with ALSOFT_DRIVERS=null. */
class SoundEmitterTest {

	private static boolean created = false;
	private static int buffer;

	@BeforeAll
	static void open() {
		try {
			if (!AL.isCreated()) {
				AL.create();
				// Only a context this class created is destroyed after the tests.
				created = true;
			}
		} catch (Throwable e) {
			// no LWJGL natives or no sound device here
		}
		assumeTrue(AL.isCreated());
		// Two seconds of silence.
		buffer = AL10.alGenBuffers();
		// 44100 * 4 zero bytes are 88200 16-bit samples, which play for two seconds at 44100 Hz.
		AL10.alBufferData(buffer, AL10.AL_FORMAT_MONO16, BufferUtils.createByteBuffer(44100 * 4), 44100);
	}

	@AfterAll
	static void close() {
		if (created) AL.destroy();
	}

	@Test
	void resumeRestartsOnlyPausedSources() {
		SoundEmitter paused = new SoundEmitter(buffer);
		SoundEmitter stopped = new SoundEmitter(buffer);
		paused.play();
		paused.pause();
		stopped.play();
		stopped.stop();

		paused.resume();
		stopped.resume();
		assertTrue(paused.isPlaying());
		assertFalse(stopped.isPlaying());
	}

	@Test
	void aFadeOutStopsTheSourceOnceSilent() {
		SoundEmitter music = new SoundEmitter(buffer);
		music.setVolume(0.8f);
		music.play();
		music.fade(true);
		// At volume 0.8 the fade has not reached silence after one second but has after two, when
		// the source stops.
		music.update(1.0f);
		assertTrue(music.isPlaying());
		music.update(1.0f);
		assertFalse(music.isPlaying());
	}

	@Test
	void aOneShotTakesItsPitchAndKeepsItsVolume() throws Exception {
		SoundManager.playSoundAtVolumeAndPitch(buffer, null, 0.8f, 0.5f);
		ArrayList active = (ArrayList) field(SoundManager.class, "activeSources", null);
		int source = (Integer) field(SoundEmitter.class, "source", active.get(active.size() - 1));
		// The last entry of activeSources is the one just played, and its pitch 0.5 and gain 0.8
		// come from the call.
		assertEquals(0.5f, AL10.alGetSourcef(source, AL10.AL_PITCH));
		assertEquals(0.8f, AL10.alGetSourcef(source, AL10.AL_GAIN));
	}

	@Test
	void theUnderwaterLoopMovesTowardTheFogDensity() throws Exception {
		SoundManager.musicBackground = SoundManager.musicTension = buffer;
		SoundManager.musicCalm = SoundManager.musicUnderwater = buffer;
		SceneRenderer.init();
		DayCycle.init();
		Field state = Main.class.getDeclaredField("frameState");
		state.setAccessible(true);
		state.set(null, GameState.GLOBAL_MENU);
		// The underwater music starts at 0.1 and moves toward the fog density, 1.0, at 0.5 a second.
		SceneRenderer.update(0.1f);
		int source = (Integer) field(SoundEmitter.class, "source", field(SceneRenderer.class, "underwaterMusic", null));
		// Starting from 0.1 and moving 0.5 a second for 0.1 s adds 0.05, giving a gain of 0.15.
		assertEquals(0.15f, AL10.alGetSourcef(source, AL10.AL_GAIN), 1e-6f);
		state.set(null, GameState.INIT);
		SceneRenderer.release();
	}

	/** A private field, as neither class shows its emitters or their OpenAL sources. */
	private static Object field(Class type, String name, Object of) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
