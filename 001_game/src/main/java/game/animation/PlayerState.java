/*
 * Movement states Player switches between; HUNG reverts to JUMPING next update.
 */
package game.animation;

enum PlayerState
{
    STOPPED,
    RUNNING,
    JUMPING,
    HUNG
}
