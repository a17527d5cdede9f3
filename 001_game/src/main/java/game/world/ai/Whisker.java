/*
 * Measures how far a horizontal probe from a point runs before Steering reports a hit, as a
 * fraction of 5000, and weights it so that Seeker can rank directions by getReach. The same class
 * draws the selected creature's HUD: drawHud writes the name and passes the health and charge
 * fractions to drawBar. drawBar lays a black backing quad and a coloured fill quad in screen
 * coordinates centred on the display width.
 */
package game.world.ai;

import game.collision.Steering;
import game.engine.Textures;
import game.render.BitmapFont;
import game.render.FontStyle;
import game.render.Vec3;
import game.render.Vector2;
import game.creature.CreatureManager;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class Whisker
{
    /**
     * The clear part of the 5000 probe, from 0 to 1.
     */
    private float   reachFraction;
    /**
     * Weight set by the caller; Seeker passes 0.5 to 1 depending on the probe angle.
     */
    private float   maxReach;
    private Vector2 direction;
    
    
    public Whisker(Vec3 position, Vector2 direction, float probeDistance, float maxReach)
    {
        this.direction = direction.copy2();
        
        this.maxReach = maxReach;
        
        float distance;
        
        // probe a fixed distance along the direction; a miss counts as full reach
        if ((distance = Steering.probeDistance(position, new Vec3(direction.x, 0, direction.y), 5000)) >= 0)
        {
            this.reachFraction = distance / 5000;
        }
        else
        {
            this.reachFraction = 1;
        }
    }
    
    
    public final float getReach()
    {
        // The result ranges from 0 to maxReach, and Seeker compares these values directly.
        return this.reachFraction * this.maxReach;
    }
    
    
    public final Vector2 getDirection()
    {
        return this.direction;
    }
    
    
    /**
     * Nothing is drawn without a selected creature. The name is drawn at the top. The charge bar
     * at height 64 appears only while the creature can charge, and the health bar is always drawn
     * at height 60.
     */
    public static void drawHud()
    {
        if (CreatureManager.selectedCreature != null)
        {
            GL11.glColor3f(1, 1, 1);
            
            BitmapFont.pushStyle();
            
            BitmapFont.setStyle(FontStyle.CHAPARAL);
            
            BitmapFont.drawTextCentered(Display.getWidth() / 2, 20, CreatureManager.selectedCreature.getName(), 0.5F);
            
            BitmapFont.popStyle();
            
            if (CreatureManager.selectedCreature.canCharge())
            {
                // The charge goes in unchanged as the bar fraction, with an empty label.
                drawBar(new Vec3(1, 1, 0.6F), 64, CreatureManager.selectedCreature.getCharge(), "");
            }
            
            // The bar fraction is health divided by max health, and the label is the health
            // truncated to an int.
            drawBar(new Vec3(0.6F, 0, 0), 60, CreatureManager.selectedCreature.getHealth() /
                    CreatureManager.selectedCreature.getMaxHealth(), (int) CreatureManager.selectedCreature.getHealth() + "");
        }
    }
    
    
    /**
     * Draws a 278 by 6 black backing bar at the given y, a fill bar over it, and the label centred
     * 12 pixels above.
     */
    private static void drawBar(Vec3 color, int height, float fraction, String string)
    {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.barBackTexture);
        
        GL11.glColor3f(0, 0, 0);
        
        GL11.glBegin(GL11.GL_QUADS);
        
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2i(Display.getWidth() / 2 - 139, height);
        
        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2i(Display.getWidth() / 2 - 139, height + 6);
        
        GL11.glTexCoord2f(1, 1);
        GL11.glVertex2i(Display.getWidth() / 2 + 139, height + 6);
        
        GL11.glTexCoord2f(1, 0);
        GL11.glVertex2i(Display.getWidth() / 2 + 139, height);
        
        GL11.glEnd();
        
        GL11.glColor3f(1, 1, 1);
        
        // The fill is tinted by the colour vector, read as red, green and blue.
        GL11.glColor3f(color.x, color.y, color.z);
        
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.barFillTexture);
        
        GL11.glBegin(GL11.GL_QUADS);
        
        GL11.glTexCoord2f(0, 0);
        // The fill starts 3 pixels left of the backing and is 14 tall, from height - 4 to height +
        // 10, so it frames the backing.
        GL11.glVertex2f(Display.getWidth() / 2 - 139 - 3, height - 4);
        
        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2f(Display.getWidth() / 2 - 139 - 3, height + 10);
        
        GL11.glTexCoord2f(fraction, 1);
        // Width and texture s coordinate both scale with fraction, so the texture is cropped, not
        // squeezed; health at 0.25 draws 71.5 wide, and because fraction is not clamped, values
        // above 1 run past the backing.
        GL11.glVertex2f(Display.getWidth() / 2 - 139 - 3 + 286 * fraction, height + 10);
        
        GL11.glTexCoord2f(fraction, 0);
        GL11.glVertex2f(Display.getWidth() / 2 - 139 - 3 + 286 * fraction, height - 4);
        
        GL11.glEnd();
        
        GL11.glColor3f(1, 1, 1);
        
        BitmapFont.pushStyle();
        
        BitmapFont.setStyle(FontStyle.CHAPARAL);
        
        BitmapFont.drawTextCentered(Display.getWidth() / 2, height - 12, string, 0.4F);
        
        BitmapFont.popStyle();
    }
}
