/*
 * Loads OGG clips into OpenAL buffers and plays them through SoundEmitter objects kept in two
 * pools. loadSounds fills the static handle fields, and callers pass those handles to the play
 * methods. One-shot sounds go into activeSources, and update releases each one once it stops.
 * Looping sounds live in sourcesById under an integer handle that callers control and must free
 * with removeSource. pause, resume and stopAll walk both pools; all state is static and shared,
 * and destroy deletes every loaded buffer and shuts OpenAL down, so it comes after all other
 * calls.
 */
package game.scene;

import game.Main;
import game.render.Vec3;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.openal.AudioLoader;
import org.newdawn.slick.util.ResourceLoader;

public final class SoundManager
{
	/**
	 * These handles hold OpenAL buffer ids returned by loadSound; each stays 0 until loadSounds
	 * runs, and stays 0 if its file fails to load.
	 */
	public static int musicBackground;
	public static int musicTension;
	public static int musicCalm;
	public static int musicUnderwater;

	public static int sfxClick;
	public static int sfxOctopusNoise;
	public static int sfxEnemyScream;
	public static int sfxHover;
	public static int sfxFloorExplosion;
	public static int sfxHeartBeat;
	public static int sfxHurt;
	public static int sfxHarpoon;
	public static int sfxChestOpening;
	public static int sfxChestClosing;
	public static int sfxWallFalling;
	public static int sfxTouched;
	public static int sfxSpear;
	public static int sfxHurtFloor;
	public static int sfxKnife;
	public static int sfxCrack;
	public static int sfxMovement;
	public static int sfxCoralHide;
	public static int sfxSteps;
	public static int sfxInWater;
	public static int sfxEngine;
	public static int sfxBuild;
	public static int sfxRisingFromFloor;
	public static int sfxBreathing;
	public static int sfxGrab;
	public static int sfxSwim;


	/**
	 * Every buffer id loaded so far, kept so destroy can delete them; destroy sets it to null.
	 */
	private static ArrayList bufferIds = new ArrayList();
	/**
	 * One-shot emitters started by the play methods; update drops each one that is no longer
	 * playing.
	 */
	private static ArrayList activeSources = new ArrayList();
	/**
	 * Looping emitters keyed by the Integer handle returned from playLoop; an entry leaves only
	 * through removeSource.
	 */
	private static Hashtable sourcesById = new Hashtable();
	/**
	 * Last handle given out; playLoop increments before use, so the first handle is 1.
	 */
	private static int nextSourceId = 0;
	/**
	 * Multiplier applied to gain only through scaleSourceVolume, e.g. volumeScale 0.5 with vol 0.8
	 * gives gain 0.4.
	 */
	public static float volumeScale = 1.0f;
	public static float pitchScale = 1.0f;
	/**
	 * Decodes each file under res/ and records its buffer id for destroy.
	 */
	public static void loadSounds()
	{
		musicBackground = loadSound("sounds/musics/background.ogg");
		musicTension = loadSound("sounds/musics/tension.ogg");
		musicCalm = loadSound("sounds/musics/calm.ogg");
		musicUnderwater = loadSound("sounds/musics/underwater.ogg");

		loadSound("sounds/soundEffects/enemyScream.ogg");
		sfxClick = loadSound("sounds/soundEffects/click.ogg");
		sfxHover = loadSound("sounds/soundEffects/hover.ogg");
		sfxOctopusNoise = loadSound("sounds/soundEffects/octopusNoise.ogg");
		sfxEnemyScream = loadSound("sounds/soundEffects/enemyScream.ogg");
		loadSound("sounds/soundEffects/groundExploder.ogg");
		loadSound("sounds/soundEffects/capaCharged.ogg");
		loadSound("sounds/soundEffects/bass.ogg");
		sfxFloorExplosion = loadSound("sounds/soundEffects/floorExplosion.ogg");
		sfxHeartBeat = loadSound("sounds/soundEffects/heartBeat.ogg");
		sfxHurt = loadSound("sounds/soundEffects/hurt.ogg");
		sfxHarpoon = loadSound("sounds/soundEffects/harpoon.ogg");
		sfxChestOpening = loadSound("sounds/soundEffects/chestOpening.ogg");
		sfxChestClosing = loadSound("sounds/soundEffects/chestClosing.ogg");
		loadSound("sounds/soundEffects/item.ogg");
		sfxWallFalling = loadSound("sounds/soundEffects/wallFalling.ogg");
		loadSound("sounds/soundEffects/outFromGround.ogg");
		sfxTouched = loadSound("sounds/soundEffects/touched.ogg");
		sfxSpear = loadSound("sounds/soundEffects/spear.ogg");
		loadSound("sounds/soundEffects/air.ogg");
		sfxHurtFloor = loadSound("sounds/soundEffects/hurtFloor.ogg");
		loadSound("sounds/soundEffects/synaps.ogg");
		sfxKnife = loadSound("sounds/soundEffects/knife.ogg");
		sfxCrack = loadSound("sounds/soundEffects/crack.ogg");
		sfxMovement = loadSound("sounds/soundEffects/movement.ogg");
		sfxCoralHide = loadSound("sounds/soundEffects/coralHide.ogg");
		sfxSteps = loadSound("sounds/soundEffects/steps.ogg");
		sfxInWater = loadSound("sounds/soundEffects/inWater.ogg");
		loadSound("sounds/soundEffects/vesselCollision.ogg");
		sfxEngine = loadSound("sounds/soundEffects/engine.ogg");
		sfxBuild = loadSound("sounds/soundEffects/build.ogg");
		sfxRisingFromFloor = loadSound("sounds/soundEffects/risingFromFloor.ogg");
		sfxBreathing = loadSound("sounds/soundEffects/breathing.ogg");
		sfxGrab = loadSound("sounds/soundEffects/grab.ogg");
		sfxSwim = loadSound("sounds/soundEffects/swim.ogg");




	}

	public static void setListener(Vec3 pos, Vec3 vel, Vec3 ori, Vec3 up)
	{
		// put leaves the buffer position at the end, so each buffer is rewound before alListener
		// reads it from the current position.
		FloatBuffer listenerPos = BufferUtils.createFloatBuffer(3).put(new float[]{pos.x, pos.y, pos.z});
		listenerPos.rewind();
		FloatBuffer listenerVel = BufferUtils.createFloatBuffer(3).put(new float[]{vel.x, vel.y, vel.z});
		listenerVel.rewind();
		// Orientation takes six floats: the facing vector followed by the up vector.
		FloatBuffer listenerOrientation = BufferUtils.createFloatBuffer(6).put(new float[]{ori.x, ori.y, ori.z, up.x, up.y, up.z});
		listenerOrientation.rewind();
		AL10.alListener(AL10.AL_POSITION, listenerPos);
		AL10.alListener(AL10.AL_VELOCITY, listenerVel);
		AL10.alListener(AL10.AL_ORIENTATION, listenerOrientation);
		if(Main.debug)
		{
			String name = "listener";

			// alGetError returns the error pending since the last check, which may come from an
			// earlier AL call rather than these three.
			int error = AL10.alGetError();
			if (error != AL10.AL_NO_ERROR)
			{
				if(Main.debug) System.out.println("SoundManager Error while setting " +name + ", error: " + error);
			}
		}
	}

	/**
	 * Buffers are deleted while the OpenAL context still exists, then AL.destroy shuts it down;
	 * with bufferIds null afterwards, no further sound can be loaded.
	 */
	public static void destroy()
	{
		for(int i = 0; i < bufferIds.size(); i++)
		{
			AL10.alDeleteBuffers((Integer)bufferIds.get(i));
		}
		bufferIds = null;
		AL.destroy();
	}

	public static void update(float dt)
	{
		// Scene audio is updated first, then finished one-shot emitters are released and removed.
		SceneRenderer.update(dt);

		// We iterate backwards so we don't mess up our indexing when we remove sources from the list.
		for (int i = activeSources.size()-1; i >= 0; --i)
		{
			if (!((SoundEmitter)(activeSources.get(i))).isPlaying())
			{
				// Clean up sources that are done.
				((SoundEmitter)activeSources.get(i)).release();
				activeSources.remove(i);
			}
		}
	}

	/**
	 * Looping sources are handled in a separate loop because they live only in sourcesById, not in
	 * activeSources.
	 */
	public static void pause()
	{
		for (int i = 0; i < activeSources.size(); ++i)
			((SoundEmitter)(activeSources.get(i))).pause();
		Set s = sourcesById.keySet();
		for (Iterator iter = s.iterator(); iter.hasNext();)
		{
			int id = ((Integer)(iter.next())).intValue();
			((SoundEmitter)sourcesById.get(id)).pause();
		}
	}

	public static void resume()
	{
		for (int i = 0; i < activeSources.size(); ++i)
			((SoundEmitter)(activeSources.get(i))).resume();
		Set s = sourcesById.keySet();
		for (Iterator iter = s.iterator(); iter.hasNext();)
		{
			int id = ((Integer)(iter.next())).intValue();
			((SoundEmitter)sourcesById.get(id)).resume();
		}
	}

	/**
	 * reset is called on each emitter without removing it from either pool; then the scene
	 * renderer stops its own sounds.
	 */
	public static void stopAll()
	{
		for (int i = 0; i < activeSources.size(); ++i)
			((SoundEmitter)(activeSources.get(i))).reset();
		Set s = sourcesById.keySet();
		for (Iterator iter = s.iterator(); iter.hasNext();)
		{
			int id = ((Integer)(iter.next())).intValue();
			((SoundEmitter)sourcesById.get(id)).reset();
		}
		SceneRenderer.stopAll();
	}

	// Play a sound without specifying a position
	public static void playSound(int soundId)
	{
		playSoundAtVolumeAndPitch(soundId, null, 1.0f, 1.0f);
	}

	public static void playSoundAt(int soundId, Vec3 pos)
	{
		playSoundAtVolumeAndPitch(soundId, pos, 1.0f, 1.0f);
	}

	public static void playSoundAtVolume(int soundId, Vec3 pos, float vol)
	{
		playSoundAtVolumeAndPitch(soundId, pos, vol, 1.0f);
	}

	/**
	 * Appends a new emitter, then configures and starts the last list element, which is the one
	 * just added. A null pos selects the constructor without a position. Here vol goes to
	 * setVolume without volumeScale.
	 */
	public static void playSoundAtVolumeAndPitch(int soundId, Vec3 pos, float vol, float pitch)
	{
		if (pos == null)
		{
			activeSources.add(new SoundEmitter(soundId));
		}
		else
		{
			activeSources.add(new SoundEmitter(soundId, pos));
		}
		((SoundEmitter)(activeSources.get(activeSources.size()-1))).setVolume(vol);
		((SoundEmitter)(activeSources.get(activeSources.size()-1))).setPitch(pitch);
		((SoundEmitter)(activeSources.get(activeSources.size()-1))).play();
	}

	// Play a looping sound, returns an id for the particular looping sound started.
	// (this id can be used to uniquely control the looping sound).
	public static int playLoop(int soundId, Vec3 pos)
	{
		// Handles grow by one per call and are not reused, even after removeSource.
		nextSourceId++;
		if (pos == null)
		{
			sourcesById.put(nextSourceId, new SoundEmitter(soundId));
		}
		else
		{
			sourcesById.put(nextSourceId, new SoundEmitter(soundId, pos));
		}
		((SoundEmitter)(sourcesById.get(nextSourceId))).setLooping(true);
		scaleSourceVolume(nextSourceId, 1.0f);
		return nextSourceId;
	}

	/**
	 * Returns the decoded clip's OpenAL buffer id. On IOException it prints the trace and returns
	 * 0, which is not added to bufferIds.
	 */
	private static int loadSound(String path)
	{
		Audio obj;
		try
		{
			// Paths are resolved under Main.resourcePrefix + "res/". The format is always OGG
			// regardless of the file extension.
			obj = AudioLoader.getAudio("OGG", ResourceLoader.getResourceAsStream(Main.resourcePrefix + "res/" +path));
			if(Main.debug) System.out.println("SoundManager id: " +obj.getBufferID() +", for file: " + path);
			bufferIds.add(obj.getBufferID());
			return obj.getBufferID();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * This and the handle methods below do nothing for an unknown or removed handle; isPlaying
	 * returns false for one.
	 */
	public static void playSource(int id)
	{
		if (sourcesById.get(id) != null)
			((SoundEmitter)sourcesById.get(id)).play();
	}

	public static void stopSource(int id)
	{
		if (sourcesById.get(id) != null)
			((SoundEmitter)sourcesById.get(id)).stop();
	}

	public static void setSourcePitch(int id, float pitch)
	{
		if (sourcesById.get(id) != null)
			((SoundEmitter)sourcesById.get(id)).setPitch(pitch);
	}

	public static boolean isPlaying(int id)
	{
		if (sourcesById.get(id) != null)
			return ((SoundEmitter)sourcesById.get(id)).isPlaying();
		return false;
	}

	public static void setSourcePosition(int id, Vec3 pos)
	{
		if (sourcesById.get(id) != null)
			((SoundEmitter)sourcesById.get(id)).setPosition(pos);
	}

	/**
	 * Gain is vol times volumeScale, while setSourceVolume passes vol straight to setVolume.
	 */
	public static void scaleSourceVolume(int id, float vol)
	{
		if (sourcesById.get(id) != null)
			((SoundEmitter)sourcesById.get(id)).setGain(vol*volumeScale);
	}

	public static void setSourceVolume(int id, float vol)
	{
		if (sourcesById.get(id) != null)
			((SoundEmitter)sourcesById.get(id)).setVolume(vol);
	}

	/**
	 * Releases the emitter before dropping the handle, so a later call with the same handle is a
	 * no-op.
	 */
	public static void removeSource(int id)
	{
		if (sourcesById.get(id) != null)
		{
			((SoundEmitter)sourcesById.get(id)).release();
			sourcesById.remove(id);
		}
	}
}
