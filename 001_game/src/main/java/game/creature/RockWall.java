/*
 * Raises a rock wall out of the ground, blocks movement with a box that rises with it, and on
 * release replaces the wall with tumbling rock debris. loadModels fills the static models and
 * texture that every wall shares, and it must run before any render. Each frame, update moves
 * offsetY and the collision box by the same amount and drops rocks that sink below the wall's base
 * height. render draws either the stacked wall or, after release, only the debris. isFinished
 * turns true once release has run and every rock has fallen out.
 */
package game.creature;

import game.animation.WeaponState;
import game.collision.AxisAlignedBox;
import game.collision.CollisionBox;
import game.engine.Textures;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.Orbiter;
import game.render.Vec3;
import game.scene.SoundManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public final class RockWall
{
    /**
     * Base point at ground level: the drawn wall and its box hang off it by offsetY, and debris is
     * removed once it falls below its height.
     */
    private Vec3  position;
    private float rotation;
    
    /**
     * Static, so every wall shares one texture and two models, all filled by loadModels.
     */
    private static int    wallTexture;
    private static StaticModel wallModel;
    private static StaticModel rockModel;
    
    private CollisionBox body;
    
    /**
     * Vertical offset of the wall from position: it starts negative, grows toward zero while
     * rising, and sets the starting height of the debris.
     */
    private float offsetY;
    private boolean released;
    
    /**
     * Null until release, so render's released branch and isFinished depend on release having
     * created it.
     */
    private ArrayList debris;
    
    public RockWall(Vec3 position, float rotation)
    {
        this.released = false;
        this.position = position;
        this.rotation = rotation;
        
        // The wall starts 1.2 times its 476 height below ground, here -571.2, so at 150 per time
        // unit it needs about 3.8 units to surface.
        this.offsetY = -476 * 1.2F;
        
        this.body = new AxisAlignedBox(new Vec3(), 18, 476, 80);
        // The box turns with the drawn wall; translate below rebuilds its planes.
        for (int i = 0; i < 8; i++) this.body.getCorner(i).rotateY(rotation);
        // 476 / 2 is integer division giving 238, so the box is lifted half the wall's height
        // above position.y + offsetY, at first to position.y - 333.2.
        this.body.translate(position.plusValues(0, 476 / 2 + this.offsetY, 0));
    }
    
    
    public static void loadModels()
    {
        RockWall.wallModel = ModelLoader.loadModel("rockWall");
        
        RockWall.wallTexture = ModelLoader.loadTexture("rockWall");
        
        RockWall.rockModel = ModelLoader.loadModel("rock0");
    }
    
    
    public final void update(float timeStep)
    {
        float change = 0;
        
        // the wall rises out of the ground until it is fully raised
        if (this.offsetY < 0 && !this.released)
        {
            // The step is not capped at zero, so the last one can carry offsetY a little past it:
            // with a time step of 0.1 each step is 15, taking -1.2 to 13.8.
            change = 150 * timeStep;
        }
        
        this.offsetY += change;
        
        // Moving the box by the same change keeps it aligned with the drawn wall; after release
        // change stays 0, so the box stays where the wall stopped.
        this.body.translate(new Vec3(0, change, 0));
        
        if (this.debris != null)
        {
            // Walking backwards lets remove(i) drop an element without skipping the one that
            // slides into its slot.
            for (int i = this.debris.size() - 1; i >= 0; i--)
            {
                ((Orbiter) this.debris.get(i)).update(timeStep);
                
                // Dropping fallen rocks here is what eventually lets isFinished return true.
                if (((Orbiter) this.debris.get(i)).getPosition().y < this.position.y)
                {
                    this.debris.remove(i);
                }
            }
        }
    }
    
    
    public final void render()
    {
        // After release the wall itself is no longer drawn, only its rocks.
        if (this.released)
        {
            GL11.glColor4f(1, 1, 1, 1);
            
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.rockTexture);
            
            for (int i = 0; i < this.debris.size(); i++)
            {
                GL11.glPushMatrix();
                
                GL11.glTranslatef(((Orbiter) this.debris.get(i)).getPosition().x, ((Orbiter) this.debris.get(i))
                        .getPosition().y, ((Orbiter) this.debris.get(i)).getPosition().z);
                
                // Rotations are applied as yaw, then pitch, then roll, from the three angles of
                // the orbiter's rotation.
                GL11.glRotatef(((Orbiter) this.debris.get(i)).getRotation().y, 0, 1, 0);
                GL11.glRotatef(((Orbiter) this.debris.get(i)).getRotation().x, 1, 0, 0);
                GL11.glRotatef(((Orbiter) this.debris.get(i)).getRotation().z, 0, 0, 1);
                
                // The orbiter size is used as a uniform scale. For debris it lies between 10 and
                // 18.
                GL11.glScalef(((Orbiter) this.debris.get(i)).getSize(), ((Orbiter) this.debris.get(i)).getSize(),
                        ((Orbiter) this.debris.get(i)).getSize());
                
                RockWall.rockModel.draw();
                
                GL11.glPopMatrix();
            }
            
            return;
        }
        
        GL11.glColor4f(1, 1, 1, 1);
        
        GL11.glPushMatrix();
        
        // While offsetY is negative, the lower part of the wall is drawn under the terrain.
        GL11.glTranslatef(this.position.x, this.position.y + this.offsetY, this.position.z);
        
        GL11.glRotatef(this.rotation, 0, 1, 0);
        
        GL11.glScalef(10, 10, 10);
        
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, RockWall.wallTexture);
        
        // the wall is built from five stacked segments
        for (int i = 0; i < 5; i++)
        {
            RockWall.wallModel.draw();
            
            // Inside the tenfold scale each 9.4 step is 94 world units, so the five segments reach
            // close to the 476 height that the box and the debris use.
            GL11.glTranslatef(0, 9.4F, 0);
        }
        
        GL11.glPopMatrix();
    }
    
    
    /**
     * Release does not move or remove the box, so it still resolves collisions while the debris
     * falls.
     */
    public final WeaponState collide(WeaponState player, WeaponState initialState)
    {
        return this.body.resolveCollision(player, initialState);
    }
    
    
    /**
     * Only the first call acts; later calls do nothing, so the debris and the sound are created
     * once.
     */
    public final void release()
    {
        if (!this.released)
        {
            this.released = true;
            
            this.debris = new ArrayList();
            
            Vec3 debrisPosition;
            Vec3 debrisTrajectory;
            Vec3 debrisRotation;
            Vec3 debrisSpin;
            float debrisGravityScale;
            float debrisSize;
            
            // break the wall into falling rocks along its height
            for (int i = 0; i < 476; i += 15)
            {
                // Rocks start every 15 units from 0 to 465, 32 in all, each up to 40 units to
                // either side in x and z of the wall at its current height.
                debrisPosition = new Vec3(this.position.x + 80 * (Math.random() - 0.5), this.position.y + this.offsetY +
                        i, this.position.z + 80 * (Math.random() - 0.5));
                
                // Horizontal speed is up to 100 either way and vertical speed 0 to 100 upward, so
                // rocks burst out and up before a gravity of 230 pulls them down.
                debrisTrajectory = new Vec3(200 * (Math.random() - 0.5), 100 * Math.random(), 200 * (Math.random() - 0.5));
                
                debrisRotation = new Vec3(360 * Math.random(), 360 * Math.random(), 360 * Math.random());
                
                debrisSpin = new Vec3(60 * Math.random(), 60 * Math.random(), 60 * Math.random());
                
                debrisGravityScale = 230;
                
                debrisSize = 10 + (float) Math.random() * 8;
                
                this.debris.add(new Orbiter(debrisPosition.copy(), debrisTrajectory.copy(), debrisRotation.copy(),
                        debrisSpin.copy(), debrisGravityScale, debrisSize));
            }
            
            SoundManager.playSoundAt(SoundManager.sfxWallFalling, this.position);
        }
    }
    
    
    /**
     * Before release debris is null, but && stops before it is read.
     */
    public final boolean isFinished()
    {
        return this.released && this.debris.size() == 0;
    }
}
