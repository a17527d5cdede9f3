package game.scene;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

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
				created = true;
			}
		} catch (Throwable e) {
			// no LWJGL natives or no sound device here
		}
		assumeTrue(AL.isCreated());
		// Two seconds of silence.
		buffer = AL10.alGenBuffers();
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
		music.update(1.0f);
		assertTrue(music.isPlaying());
		music.update(1.0f);
		assertFalse(music.isPlaying());
	}
}
