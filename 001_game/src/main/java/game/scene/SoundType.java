/*
 * Lists two sound kinds, SOUND_EFFECT and AMBIANT_SOUND, with no data.
 */
package game.scene;

public enum SoundType
{
	SOUND_EFFECT,
	AMBIANT_SOUND
}
