package game.scene;

import game.render.Vec3;

import org.lwjgl.openal.AL10;

/**
 * One OpenAL source playing one buffer. Built without a position it plays at the listener;
 * with one it sounds from that point. Its gain is volume times gain, zero while disabled.
 */
public final class SoundEmitter
{
	/** Volume change per second of a fade. */
	private static final float FADE_SPEED = 0.5f;

	private int source;
	private float volume = 1.0f;
	private float gain = 1.0f;
	private float targetVolume = -1.0f;
	private float volumeBeforeFade = -1.0f;
	private boolean enabled = true;

	public SoundEmitter(int bufferId)
	{
		source = AL10.alGenSources();
		AL10.alSourcei(source, AL10.AL_BUFFER, bufferId);
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
		AL10.alSource3f(source, AL10.AL_POSITION, 0, 0, 0);
	}

	public SoundEmitter(int bufferId, Vec3 pos)
	{
		this(bufferId);
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_FALSE);
		setPosition(pos);
	}

	/** Ambient sounds do not fade with distance. */
	public void setType(SoundType type)
	{
		AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, type == SoundType.AMBIANT_SOUND ? 0 : 1);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		applyGain();
	}

	public void play()
	{
		AL10.alSourcePlay(source);
	}

	public void stop()
	{
		AL10.alSourceStop(source);
	}

	public void pause()
	{
		if (isPlaying()) AL10.alSourcePause(source);
	}

	/** Restarts the source only if pause stopped it, never one that was stopped or has ended. */
	public void resume()
	{
		if (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PAUSED) AL10.alSourcePlay(source);
	}

	/** Stops and rewinds; the source stays usable. */
	public void reset()
	{
		AL10.alSourceRewind(source);
	}

	public void release()
	{
		AL10.alSourceStop(source);
		AL10.alDeleteSources(source);
	}

	public boolean isPlaying()
	{
		return AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
		applyGain();
	}

	public void setGain(float gain)
	{
		this.gain = gain;
		applyGain();
	}

	/** update moves the volume toward this value. */
	public void setTargetVolume(float volume)
	{
		targetVolume = volume;
	}

	/** With true, update fades the volume out, then stops and restores it for the next play. */
	public void fade(boolean out)
	{
		if (out && volumeBeforeFade < 0) volumeBeforeFade = volume;
	}

	public void update(float dt)
	{
		if (volumeBeforeFade >= 0)
		{
			setVolume(volume - FADE_SPEED * dt);
			if (volume <= 0)
			{
				stop();
				setVolume(volumeBeforeFade);
				volumeBeforeFade = -1.0f;
			}
		}
		else if (targetVolume >= 0)
		{
			float step = FADE_SPEED * dt;
			setVolume(Math.abs(targetVolume - volume) <= step ? targetVolume : volume + Math.signum(targetVolume - volume) * step);
		}
	}

	public void setLooping(boolean looping)
	{
		AL10.alSourcei(source, AL10.AL_LOOPING, looping ? AL10.AL_TRUE : AL10.AL_FALSE);
	}

	public void setPitch(float pitch)
	{
		AL10.alSourcef(source, AL10.AL_PITCH, pitch);
	}

	public void setPosition(Vec3 pos)
	{
		AL10.alSource3f(source, AL10.AL_POSITION, pos.x, pos.y, pos.z);
	}

	private void applyGain()
	{
		AL10.alSourcef(source, AL10.AL_GAIN, enabled ? volume * gain : 0);
	}
}
