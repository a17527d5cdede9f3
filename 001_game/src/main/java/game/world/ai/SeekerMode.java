/*
 * Selects Seeker steering: DUMB takes the first open probe, CLEVER jitters probes.
 */
package game.world.ai;

public enum SeekerMode
{
    DUMB,
    CLEVER;
}
