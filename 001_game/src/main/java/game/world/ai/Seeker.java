/*
 * Moves a flying seeker over the terrain by steering toward a target point that is replaced as it
 * travels. update blends the velocity toward the target, moves, and keeps the seeker above the
 * ground. It calls chooseHeading after every 100 units of travel and, in CLEVER mode, also when
 * the seeker flies low. chooseHeading probes around the heading with Whisker objects, or aims at
 * the player while chasing, and stores a new target. tryMove lets a caller set the target when the
 * straight path is clear, and kill starts a death timer that update, isDead and applyTilt read.
 */
package game.world.ai;

import game.collision.Steering;
import game.engine.SceneRenderer;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public class Seeker
{
    private Vec3 position;
    private Vec3 velocity;
    /**
     * Point the seeker steers toward; chooseHeading derives its height from the terrain, while
     * tryMove sets it directly.
     */
    private Vec3 target;
    
    private float   radius;
    private boolean chasing;
    private boolean dying;
    /**
     * Counts down only while dying; it starts at 1, but kill resets it to 2.
     */
    private float   deathTimer;
    
    private float distanceSinceTurn;
    
    private SeekerMode mode;
    
    
    public Seeker(Vec3 position, float radius, SeekerMode mode)
    {
        this.chasing = false;
        this.dying = false;
        this.deathTimer = 1F;
        
        this.distanceSinceTurn = 0;
        
        this.position = position.copy();
        this.target = position.copy();
        
        // The first velocity points at the player's feet and is not normalized here; update
        // normalizes it only after the first blend.
        this.velocity = SceneRenderer.player.getFootPosition().minus(position);
        
        this.radius = radius;
        
        this.mode = mode;
    }
    
    
    public final void update(float timeStep, float speed)
    {
        if (this.dying)
        {
            this.deathTimer -= timeStep;
            // A dying seeker moves at 30% of whatever speed the caller passes in on each call.
            speed *= 0.3F;
        }
        
        if (this.chasing)
        {
            // Chasing is checked after dying, so a chasing seeker keeps the fixed speed of 400
            // even while dying.
            speed = 400;
        }
        
        // distanceSinceTurn adds up distance travelled, not time, so the seeker picks a new heading
        // every 100 units moved.
        if (this.distanceSinceTurn >= 100)
        {
            this.chooseHeading();
        }
        
        Vec3 oldV = this.velocity.copy();
        
        // This is a unit vector toward the target; it is mixed with the previous heading below, so
        // the seeker turns gradually.
        this.velocity = this.target.minus(this.position);
        this.velocity.normalize();
        
        // turn faster when close to the ground
        if (this.position.y < ObjectManager.getHeight(this.position.x, this.position.z) + this.radius / 4)
        {
            // Near the ground 10% of the new heading is mixed in on each call, higher up only 2%;
            // with a radius of 40, the near-ground band ends 10 units above the terrain.
            this.velocity = this.velocity.scaled(0.1F).plus(oldV.scaled(0.9F));
            this.velocity.normalize();
        }
        else
        {
            this.velocity = this.velocity.scaled(0.02F).plus(oldV.scaled(0.98F));
            this.velocity.normalize();
        }
        
        // Velocity has unit length, so the step is exactly speed * timeStep, the same amount added
        // to distanceSinceTurn.
        this.position = this.position.plus(this.velocity.scaled(speed * timeStep));
        this.distanceSinceTurn += speed * timeStep;
        
        if (this.mode == SeekerMode.CLEVER)
        {
            // CLEVER seekers also rethink their heading whenever they dip below half a radius
            // above the ground.
            if (this.position.y < ObjectManager.getHeight(this.position.x, this.position.z) + this.radius / 2)
            {
                this.chooseHeading();
            }
        }
        
        // This hard floor, a tenth of the radius above the terrain, sits below both turn
        // thresholds.
        if (this.position.y < ObjectManager.getHeight(this.position.x, this.position.z) + this.radius / 10)
        {
            this.position.y = ObjectManager.getHeight(this.position.x, this.position.z) + this.radius / 10;
        }
    }
    
    
    /**
     * Picks a new target for update to steer toward: x and z come from probes, the player or the
     * current heading, the height comes from the terrain, and distanceSinceTurn is reset.
     */
    private void chooseHeading()
    {
        Vector2 newDirection = new Vector2();
        
        Vector2 direction;
        
        // A zero horizontal velocity, such as a purely vertical one, falls back to (0, 1), so the
        // probes still have a heading to rotate.
        if ((direction = new Vector2(this.velocity.x, this.velocity.z)).x == 0 && direction.y == 0)
        {
            direction.y = 1;
        }
        
        direction.normalize();
        
        if (!this.chasing || !this.dying)
        {
            ArrayList whiskers = new ArrayList();
            float angle = 0;
            
            boolean set = false;
            
            // probe eight directions around the current heading, front first
            for (int i = 0; i < 8; i++)
            {
                // The angles alternate sides going outward, 0, +45, -45, +90, -90, +135, -135 and
                // 180 degrees, so the probes nearest the front are built first.
                switch (i)
                {
                    case 0:
                        angle = 0;
                        break;
                    
                    case 1:
                        angle = (float) Math.PI / 4;
                        break;
                    
                    case 2:
                        angle = -(float) Math.PI / 4;
                        break;
                    
                    case 3:
                        angle = (float) Math.PI / 2;
                        break;
                    
                    case 4:
                        angle = -(float) Math.PI / 2;
                        break;
                    
                    case 5:
                        angle = (float) Math.PI / 2 * 1.5F;
                        break;
                    
                    case 6:
                        angle = -(float) Math.PI / 2 * 1.5F;
                        break;
                    
                    case 7:
                        angle = (float) Math.PI;
                        break;
                }
                
                float finalAngle = angle;
                
                if (this.mode == SeekerMode.CLEVER)
                {
                    // CLEVER adds up to 1/16 radian of random jitter either way, so repeated calls
                    // do not probe exactly the same lines.
                    finalAngle += (Math.random() - 0.5) / 8;
                }
                
                // direction is rotated in place and turned back once the whisker is built, so
                // every angle is measured from the same heading.
                direction.rotateZ(finalAngle);
                
                whiskers.add(new Whisker(this.position, direction, 5000,
                        0.5F + Math.abs(0.5F * (1 - Math.abs(angle / (float) Math.PI)))));
                
                direction.rotateZ(-finalAngle);
                
                if (this.mode == SeekerMode.DUMB)
                {
                    // DUMB takes the first probe whose weighted reach is at least 0.5; straight
                    // ahead that needs half of the 5000 probe clear, straight behind the full
                    // 5000.
                    if (((Whisker) whiskers.get(whiskers.size() - 1)).getReach() >= 0.5F)
                    {
                        set = true;
                        
                        Vector2 d = ((Whisker) whiskers.get(whiskers.size() - 1)).getDirection();
                        
                        // The target lies along the chosen probe from the current position; only x
                        // and z are set here.
                        newDirection = this.position.toXZ().plus(d.toPercent(100));
                        
                        break;
                    }
                }
            }
            
            if (!set)
            {
                int best = 0;
                float bestValue = 0;
                
                for (int i = 0; i < whiskers.size(); i++)
                {
                    float reach = ((Whisker) whiskers.get(i)).getReach();
                    
                    // Strict less-than keeps the earlier, more forward probe on ties, and if every
                    // reach is 0 the straight-ahead probe wins.
                    if (bestValue < reach)
                    {
                        bestValue = reach;
                        best = i;
                    }
                }
                
                Vector2 d = ((Whisker) whiskers.get(best)).getDirection();
                
                newDirection = this.position.toXZ().plus(d.toPercent(100));
            }
        }
        
        // Chasing overrides the probe result and aims straight at the player's flat position.
        if (this.chasing)
        {
            Vector2 ownPosition = this.position.toXZ();
            Vector2 worldPosition = SceneRenderer.player.getFlatPosition();
            
            (direction = new Vector2(worldPosition.x - ownPosition.x, worldPosition.y - ownPosition.y)).normalize();
            
            newDirection = this.position.toXZ().plus(direction.toPercent(100));
        }
        
        if (this.dying)
        {
            // A dying seeker goes along direction: the player direction if it is also chasing,
            // otherwise its own current heading.
            newDirection = this.position.toXZ().plus(direction.toPercent(100));
        }
        
        // The height is the larger of one radius above the terrain at the target and a tenth of a
        // radius below the current height; radius 50, y 300 and terrain 100 give max(150, 295) =
        // 295.
        this.target = new Vec3(newDirection.x, Math.max(
                ObjectManager.getHeight(newDirection.x, newDirection.y) + this.radius,
                this.position.y - this.radius * 0.1F), newDirection.y);
        
        this.distanceSinceTurn = 0;
    }
    
    
    /**
     * Accepts the point only when the seeker is not dying and a probe toward it reports no hit
     * (-1) within its distance; then it turns nearly fully toward the point and returns true, and
     * otherwise it returns false and changes nothing.
     */
    public final boolean tryMove(Vec3 position)
    {
        Vec3 direction;
        (direction = position.minus(this.position)).normalize();
        
        if (!this.dying && Steering.probeDistance(this.position, direction, position.distance(this.position)) == -1)
        {
            this.target = position.copy();
            
            // The new direction gets 98% here, against 2% or 10% in update, so this turn is close
            // to instant.
            this.velocity = this.velocity.scaled(0.02F).plus(direction.scaled(0.98F));
            this.velocity.normalize();
            
            // With the counter at zero, update moves another 100 units before chooseHeading can
            // replace this target.
            this.distanceSinceTurn = 0;
            
            return true;
        }
        
        return false;
    }
    
    
    public final void kill()
    {
        // Calling kill again while dying does not restart the timer.
        if (!this.dying)
        {
            this.dying = true;
            this.deathTimer = 2;
        }
    }
    
    
    public final boolean isDead()
    {
        // True once the timer set by kill has run out, 2 time units after the kill.
        return this.dying && this.deathTimer <= 0;
    }
    
    
    public final void startChasing()
    {
        this.chasing = true;
    }
    
    
    public final Vec3 getPosition()
    {
        // This returns the field itself, so changes made by the caller move the seeker.
        return this.position;
    }
    
    
    public final Vec3 getVelocity()
    {
        return this.velocity;
    }
    
    
    public final float getDeathTimer()
    {
        return this.deathTimer;
    }
    
    
    public final void applyTilt()
    {
        this.velocity.applyRotation();
        // The roll grows from 0 at the kill to 180 degrees as the timer reaches 0; at a timer of 1
        // it is 90.
        GL11.glRotatef(this.dying ? (2 - this.deathTimer) / 2 * 180 : 0, 0, 0, 1);
    }
}
