/*
 * Simulates the first-person diver one frame at a time. update reads the InputState and works out
 * movement on a copy of the body state. It lets Steering resolve that copy against the old state
 * and copies the result back, then handles item switching and use, damage over time, suit
 * pressure, oxygen, death and the looping sounds. render draws a spinning marker on the cell
 * chosen for placement plus the hand overlay, and renderHands draws the held weapon. Knockback,
 * fall velocity, the death timer, god mode, the death cause and the three sound handles are
 * static, so every Player instance shares them.
 */
package game.animation;

import game.Main;
import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.combat.weapon.WeaponType;
import game.effects.EffectManager;
import game.effects.Burst;
import game.effects.DayCycle;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.engine.Timer;
import game.entity.Extractor;
import game.hud.HitRecorder;
import game.item.ItemStack;
import game.item.ItemType;
import game.input.Input;
import game.item.ui.Inventory;
import game.shader.DebugValues;
import game.render.Vec3;
import game.render.Vector2;
import game.scene.SoundManager;
import game.terrain.ObjectManager;

import org.lwjgl.opengl.GL11;

public final class Player
{
    /**
     * Public so other code can write it; this class only reads it, in update and the two small
     * query methods.
     */
    public InputState input;

    /**
     * body is the committed state that every getter reads; next is the scratch copy that update
     * builds, passes to Steering.steer and then copies back into body.
     */
    private WeaponState body;
    private WeaponState next;
    private HandRenderer hands;
    private Inventory inventory;

    /**
     * Rebuilt in each update from gravity scaled by 50 and added to velocity as an acceleration;
     * setKnockback also clears it.
     */
    private static Vec3 fallVelocity = new Vec3(0,0,0);
    /**
     * Added straight to position, so the habitat speed cap does not limit it. It shrinks by 5%
     * each update, is zeroed below 0.05 and is cleared on landing.
     */
    private static Vec3 knockbackVelocity = new Vec3(0,0,0);
    private static Vec3 recoilVelocity = new Vec3(0,0,0);

    private PlayerState state = PlayerState.STOPPED;

    /**
     * Set only while alive, from whether any direction key is held; it turns STOPPED into RUNNING.
     */
    private static boolean moving = false;

    /**
     * Seconds left after a hit taken through damage(); set to 1, counted down at the end of
     * update, and returned as the hurt overlay alpha.
     */
    private float hitCooldown = 0;
    /**
     * Seconds since death; reaching 4 switches the game to GAME_OVER, and getDeathProgress reports
     * it as 0 to 1.
     */
    private static float deathTimer = 0;
    public static boolean godMode = false;
    public boolean insideHabitat = false;
    private float speedMultiplier;
    /**
     * Overwritten on each hit that applyDamage applies, so after death it names the last damage
     * taken.
     */
    public static String deathCause = "";
    /**
     * Cell-centred point for placing NEW or EXTRACTOR items, or null when nothing is aimed at;
     * rebuilt in each update and drawn by render.
     */
    private Vec3 targetPoint = null;
    /**
     * Compared by reference with the selected stack, so weapon setup and hiding run only on the
     * update where the selection changes.
     */
    private ItemStack lastHeldItem = null;
    /**
     * Hits in a row through the cooldown path that did not start bleeding; each one adds 5% to the
     * next roll.
     */
    private int damageStreak = 0;
    /**
     * Air jumps left outside the habitat; ground jumps do not use them, and landing from JUMPING
     * refills them to 5.
     */
    private int jumpsLeft = 5;
    private float jumpCooldown = 0;

    /**
     * -1 means not yet created; the static handles make each loop get created once, after which
     * update only starts and stops it.
     */
    private static int heartbeatSoundId = -1;
    private static int swimSoundId = -1;
    private static int breathingSoundId = -1;

    /**
     * Kept between 0 and 1; reaching 1 kills the player.
     */
    private float suitPressure = 0;
    /**
     * Starts at 0, so the first update with no air deals damage at once, then once per second.
     */
    private float asphyxiationTimer = 0;
    /**
     * Seconds of bleeding outside the habitat since the last blood burst; the remainder carries
     * over.
     */
    private float bleedTimer = 0;

    /**
     * Builds the starting kit and selects index 3, the fourth slot, as slot1 maps to index 0 in
     * update. With basicLoadout off it adds weapons, diving gear and building items. The static
     * death state is reset here because an earlier Player may have left it set.
     */
    public Player()
    {
        input = new InputState();
        body = new WeaponState();
        next = new WeaponState();

        speedMultiplier = 1;

        deathCause = "";

        inventory = new Inventory("Inventory", 4, 4);
        inventory.add(new ItemStack(ItemType.KNIFE));
        inventory.add(new ItemStack(ItemType.NEW));
        inventory.add(new ItemStack(ItemType.EXTRACTOR));
        inventory.selectSlot(3);
        if(!Main.basicLoadout)
        {
            inventory.add(new ItemStack(ItemType.SPEARGUN));
            inventory.add(new ItemStack(ItemType.SPEAR, 45));

            inventory.add(new ItemStack(ItemType.DIVING_HELMET));
            inventory.add(new ItemStack(ItemType.DIVING_SUIT));
            inventory.add(new ItemStack(ItemType.DIVING_CYLINDER));

            inventory.add(new ItemStack(ItemType.PLANT_POT, 45));
            inventory.add(new ItemStack(ItemType.POTATO, 45));
            inventory.add(new ItemStack(ItemType.GLASS_WALL, 45));
        }
        inventory.rebuild();
        // Starts at the origin; callers place the player with setPosition.
        body.position = new Vec3();
        hands = new HandRenderer(this);

        deathTimer = 0;

        if(heartbeatSoundId == -1)
        {
            heartbeatSoundId = SoundManager.playLoop(SoundManager.sfxHeartBeat, null);
        }
        if(swimSoundId == -1)
        {
            swimSoundId = SoundManager.playLoop(SoundManager.sfxSteps, null);
        }
        if(breathingSoundId == -1)
        {
            breathingSoundId = SoundManager.playLoop(SoundManager.sfxBreathing, null);
        }
    }

    /**
     * Advances one frame of delta seconds. Movement and steering come first, so item aiming uses
     * the steered position. Damage over time, oxygen, death and sounds follow, and the hit
     * cooldown is counted down last.
     */
    public final void update(float delta)
    {
        // Starting from body each frame means nothing left in next from the last frame survives
        // except what steering wrote back.
        next.copyFrom(body);

        //inputs
        next.yaw += input.yaw;
        // yaw and pitch are in degrees, as getLookDirection reads
        // them. Pitch is clamped to ±80.
        if(next.yaw > 360) next.yaw -= 360;
        // Yaw is only wrapped once it passes ±360, so values anywhere in that range are kept as
        // they are.
        if(next.yaw < -360) next.yaw += 360;
        next.pitch += input.pitch;
        if(next.pitch > 80) next.pitch = 80;
        if(next.pitch < -80) next.pitch = -80;

        // Local space: forward is -z and right is +x, before rotation by yaw.
        Vec3 moveVec = new Vec3(0, 0, 0);
        fallVelocity = new Vec3(0, 0, 0);

        if(!body.dead)
        {
            if(input.forward) { moveVec.add(new Vec3(0, 0, -1)); }
            if(input.backward) { moveVec.add(new Vec3(0, 0, 1)); }
            if(input.left) { moveVec.add(new Vec3(-1, 0, 0)); }
            if(input.right) { moveVec.add(new Vec3(1, 0, 0)); }
            moving = input.forward || input.backward || input.left || input.right;

            // Normalizing keeps diagonal input as fast as straight input.
            moveVec.normalize();
            moveVec.rotateY(next.yaw);
            // Horizontal speed is 250 in god mode, 60 while JUMPING and 40 otherwise.
            if(Player.godMode)
            {
                moveVec.scale(250);
            }
            else if(state == PlayerState.JUMPING)
            {
                moveVec.scale(60);
            }
            else
            {
                moveVec.scale(40);
            }

            if(insideHabitat)
            {
                // Inside the habitat, the rise has no cooldown or jump count; it repeats every frame jump
                // is held.
                if(input.jump && body.onGround && state != PlayerState.HUNG)
                {
                    next.jumping = true;
                    moveVec.add(new Vec3(0, 40, 0));
                }
            }
            else
            {
                // Outside, no new jump starts until the cooldown is spent. A ground jump adds 40
                // upward and waits 0.3 s. A mid-water jump adds 70, waits 0.6 s and uses one of
                // jumpsLeft.
                if(jumpCooldown > 0)
                {
                    jumpCooldown -= delta;
                }
                else if(input.jump && jumpsLeft > 0 && state != PlayerState.HUNG)
                {
                    if(body.onGround)
                    {
                        moveVec.add(new Vec3(0, 40, 0));
                        jumpCooldown = 0.3f;
                        next.jumping = true;
                    }
                    else
                    {
                        moveVec.add(new Vec3(0, 70, 0));

                        jumpCooldown = 0.6f;
                        next.jumping = true;
                        jumpsLeft--;
                        SoundManager.playSound(SoundManager.sfxSwim);
                    }
                }
            }
        }
        if(state != PlayerState.HUNG)
        {
            // Horizontal speed is replaced each frame, but vertical speed keeps its momentum
            // unless a jump pushes it.
            next.velocity.x = moveVec.x;
            if(moveVec.y != 0)
            {
                // Math.max means a jump never slows a faster rise; with body.velocity.y at 50 and
                // a jump of 40, y stays 50.
                next.velocity.y = Math.max(moveVec.y, body.velocity.y);
            }
            next.velocity.z = moveVec.z;
            fallVelocity.add(SceneRenderer.gravity.scaled(50));
        }
        else
        {
            // While hung, horizontal move is a twentieth, so 40 becomes 2. Forward climbs at 30
            // when pitch is positive and backward climbs when it is negative. At pitch 0 the
            // second test wins, so forward gives -30 and backward gives 0.
            next.velocity.x = moveVec.x/20;
            next.velocity.y = 0;
            if((input.forward && next.pitch >= 0) || (input.backward && next.pitch < 0))
            {
                next.velocity.y = 30;
            }
            if((input.forward && next.pitch <= 0) || (input.backward && next.pitch > 0))
            {
                next.velocity.y = -30;
            }
            next.velocity.z = moveVec.z/20;
        }
        // Velocity gains gravity times delta, so falling speeds up over time.
        next.velocity.add(fallVelocity.scaled(delta));
        next.velocity.add(recoilVelocity.scaled(delta));
        // Only vertical speed is capped inside the habitat. Knockback is added to position after this cap
        // and is not limited by it.
        if(insideHabitat && Math.abs(next.velocity.y) > 80)
        {
            next.velocity.y = Math.signum(next.velocity.y)*80;
        }
        // Position moves by velocity times delta; knockback is added separately below.
        next.position.add(next.velocity.scaled(delta));
        next.position.add(knockbackVelocity.scaled(delta));

        //movement state
        switch(state)
        {
            // STOPPED and RUNNING both restart from STOPPED; jump input moves to JUMPING, and the
            // check after the switch turns STOPPED into RUNNING when moving.
            case STOPPED:
            case RUNNING:
                state = PlayerState.STOPPED;
                if(input.jump)
                {
                    state = PlayerState.JUMPING;
                }
                break;
            case JUMPING:
                // next.onGround here is the value copied from body before steering, so a landing is
                // seen one update late. Landing refills the five air jumps.
                if(next.onGround)
                {
                    state = PlayerState.STOPPED;
                    jumpsLeft = 5;
                }
                break;
            // HUNG lasts one update: movement above already used it, so setHung must be called
            // before every update to stay hung.
            case HUNG:
                state = PlayerState.JUMPING;
                break;
        }
        if(state == PlayerState.STOPPED && moving)
        {
            state = PlayerState.RUNNING;
        }

        // Decay runs after this frame's knockback was applied; a length of 10 becomes 9.5 for the
        // next frame.
        float speed = knockbackVelocity.length()*0.95F;
        if(speed < 0.05f)
        {
            knockbackVelocity = new Vec3();
        }
        else
        {
            knockbackVelocity.normalize();
            knockbackVelocity.scale(speed);
        }
        recoilVelocity = new Vec3();
        
        Steering.steer(body, next);
        // A landing found by steering drops any knockback and recoil at once.
        if(next.onGround)
        {
            knockbackVelocity = new Vec3();
            recoilVelocity = new Vec3();
        }
        // Everything this frame is worked out on next, which begins as a copy of body and is
        // written back only after Steering.steer, so body always holds the steered result and the
        // input code never sees a half-updated state.
        body.copyFrom(next);

        // The listener follows the steered position with zero velocity, using the look direction
        // and its normal as orientation.
        SoundManager.setListener(body.position, new Vec3(), getLookDirection(), getNormal());

        if(!body.dead)
        {
            // Scrolling down selects the previous item and scrolling up the next.
            if(Input.wheelDelta < 0)
            {
                inventory.selectPrevious();
            }
            if(Input.wheelDelta > 0)
            {
                inventory.selectNext();
            }
            if(input.slot1)
            {
                inventory.selectSlot(0);
            }
            if(input.slot2)
            {
                inventory.selectSlot(1);
            }
            if(input.slot3)
            {
                inventory.selectSlot(2);
            }
            if(input.slot4)
            {
                inventory.selectSlot(3);
            }
            if(input.slot5)
            {
                inventory.selectSlot(4);
            }
            if(input.slot6)
            {
                inventory.selectSlot(5);
            }
            if(input.slot7)
            {
                inventory.selectSlot(6);
            }

            // When the speargun becomes selected, the hands show the HARPOON. Holding the left
            // button outside fires, and a spear is removed only when tryFireSecondary returns
            // true.
            if(inventory.getSelected() != null) switch(inventory.getSelected().getType())
            {
                case SPEARGUN:

                    if(lastHeldItem != inventory.getSelected())

                    {
                        setWeaponHidden(false);
                        hands.setWeapon(WeaponType.HARPOON);
                    }
                    if(input.leftHold && !insideHabitat)
                    {
                        ItemStack arrow = inventory.find(ItemType.SPEAR);
                        if(arrow != null && arrow.getCount() > 0)
                        {
                            if(hands.tryFireSecondary())
                            {
                                inventory.removeOne(ItemType.SPEAR);
                            }
                        }

                    }
                    break;
                case KNIFE:
                    if(lastHeldItem != inventory.getSelected())
                    {
                        setWeaponHidden(false);
                        hands.setWeapon(WeaponType.KNIFE);
                    }
                    if(input.leftHold && !insideHabitat)
                    {
                        hands.tryFireSecondary();
                    }
                    break;
                // Any other item hides the weapon, once, on the update it becomes selected.
                default:
                    if(lastHeldItem != inventory.getSelected())
                    {
                        setWeaponHidden(true);
                    }
                    break;
            }
            else
            {
                // With nothing selected the weapon is hidden on every update.
                setWeaponHidden(true);
            }

            // Cleared each update, so the marker vanishes as soon as the aim leaves the terrain.
            targetPoint = null;
            if(!insideHabitat && inventory.getSelected() != null && (inventory.getSelected().getType() == ItemType.NEW || inventory.getSelected().getType() == ItemType.EXTRACTOR))
            {
                // Traces 150 units from the eye along the look direction.
                if(Steering.traceTerrain(getEyePosition(), getEyePosition().plus(getLookDirection().scaled(150)), true))
                {
                    targetPoint = Steering.getBestPoint();
                    // Snaps to the centre of a 20-unit cell. For example, x = 47 gives
                    // floor(2.35) = 2, then 2*20+10 = 50; x = -7 gives -1, then -10.
                    targetPoint.x = ((int)Math.floor(targetPoint.x/20))*20+10;
                    targetPoint.z = ((int)Math.floor(targetPoint.z/20))*20+10;
                    // Height comes from the terrain at the snapped cell centre, not from the hit
                    // point.
                    targetPoint.y = ObjectManager.getHeight(targetPoint.x, targetPoint.z);
                }
                // A click places at the marker: NEW spawns an entity and EXTRACTOR adds an
                // Extractor effect; the held stack is not removed here.
                if(targetPoint != null && Input.leftButtonClicked)
                {
                    switch(inventory.getSelected().getType())
                    {
                        case NEW:
                            SceneRenderer.spawnEntityAt(targetPoint);
                            break;
                        case EXTRACTOR:
                            SceneRenderer.addEffect(new Extractor(targetPoint));
                            break;
                        default:
                            break;
                    }
                }
            }

            // Eating removes the selected item and sets HitRecorder.time to 2.5: small fish gives
            // 30 health and 100 food, big fish 80 and 300, potato 40 and 150.
            if(Input.leftButtonClicked && inventory.getSelected() != null)
            {
                switch(inventory.getSelected().getType())
                {
                    case FISH_SMALL:
                        body.addHealth(30);
                        body.addFood(100);
                        inventory.removeSelected();
                        HitRecorder.time = 2.5f;
                        break;
                    case FISH_BIG:
                        body.addHealth(80);
                        body.addFood(300);
                        inventory.removeSelected();
                        HitRecorder.time = 2.5f;
                        break;
                    case POTATO:
                        body.addHealth(40);
                        body.addFood(150);
                        inventory.removeSelected();
                        HitRecorder.time = 2.5f;
                        break;
                    case BANDAGE:
                        // A bandage stops both kinds of bleeding.
                        setBleeding(false);
                        setPoisoned(false);
                        inventory.removeSelected();
                        break;
                    default:
                        break;
                }
            }
            // Stored after every check, so the next update sees a change of selection.
            lastHeldItem = inventory.getSelected();
        }
        // Runs even while dead, so the hand animations keep updating.
        hands.update(delta);

        //severe bleeding and food
        int bleeding = 0;
        if(body.isBleeding()) { applyDamage(delta*0.08f, false, false, "You bled to death"); bleeding++; }
        if(body.isPoisoned()) { applyDamage(delta*0.08f, false, false, "You bled to death"); bleeding++; }

        if(bleeding > 0 && !insideHabitat)
        {
            bleedTimer += delta;
            // A burst appears every 12 - 4*bleeding seconds: every 8 s with one condition and
            // every 4 s with both; subtracting keeps the leftover time.
            if(bleedTimer >= 12 - bleeding * 4)
            {
                EffectManager.addSprite(new Burst(body.position.plusValues(0, 10, 0), 7));
                bleedTimer -= 12 - bleeding * 4;
            }
        }

        // Food drops by 1 per second; at a ratio of zero, starvation costs 0.3 health per second.
        body.addFood(-delta);
        if(body.getFoodRatio() == 0) applyDamage(delta*0.3f, false, false, "You died of starvation");

        //suit pressure
        if(!insideHabitat && getSwimThreshold() > DayCycle.getHorizonOffset())
        {
            suitPressure += delta*0.03f;
        }
        else
        {
            suitPressure -= delta*0.05f;
        }
        if(suitPressure < 0 || Player.godMode) suitPressure = 0;
        if(suitPressure > 1)
        {
            suitPressure = 1;
            // The damage is large enough to kill from any health here, and it skips the cooldown
            // so an earlier hit cannot block it.
            applyDamage(100000000, false, true, "Your suit imploded due to pressure");
        }
        
        //oxygen
        if(!insideHabitat)
        {
            // In the sea, air drains at 1 per second and is capped at getOxygenCapacity().
            body.addOxygen(-delta, getOxygenCapacity());

            // With no air left, 12 damage lands once per second until air returns.
            if(body.getOxygen() <= 0)
            {
                asphyxiationTimer -= delta;

                if(asphyxiationTimer <= 0)
                {
                    asphyxiationTimer = 1;
                    applyDamage(12, false, true, "You died from asphyxiation");
                }
            }
        }
        else
        {
            // Refills 20% of capacity per second; with capacity 200 that is 40 per second, full
            // from empty in 5 s.
            body.addOxygen(0.20f*delta*getOxygenCapacity(), getOxygenCapacity());
        }

        //death
        if(body.dead)
        {
            deathTimer += delta;

            if(deathTimer >= 4.0f)
            {
                deathTimer = 0;
                Main.state = GameState.GAME_OVER;
            }
        }

        //heartbeat sound if health below 30%
        if(getHealth() / getMaxHealth() < 0.3f && !body.dead)
        {
            if(!SoundManager.isPlaying(heartbeatSoundId)) SoundManager.playSource(heartbeatSoundId);
            SoundManager.scaleSourceVolume(heartbeatSoundId, (0.3f - getHealth() / getMaxHealth())*10);
            SoundManager.setSourceVolume(heartbeatSoundId, 1+(0.3f - getHealth() / getMaxHealth())*2);
        }
        else
        {
            SoundManager.stopSource(heartbeatSoundId);
        }

        //breathing sound if oxygen < 60
        if(getOxygen() < 60 && !body.dead)
        {
            if(!SoundManager.isPlaying(breathingSoundId)) SoundManager.playSource(breathingSoundId);
            SoundManager.scaleSourceVolume(breathingSoundId, Math.min((60 - getOxygen())*0.03f, 0.2f));
            SoundManager.setSourceVolume(breathingSoundId, 1+(60 - getOxygen())*0.002f);
        }
        else
        {
            SoundManager.stopSource(breathingSoundId);
        }

        //swimming sound while moving inside the habitat
        if(state == PlayerState.RUNNING && insideHabitat)
        {
            if(!SoundManager.isPlaying(swimSoundId))
            {
                SoundManager.playSource(swimSoundId);
                SoundManager.scaleSourceVolume(swimSoundId, 0.3f);
            }
        }
        else
        {
            SoundManager.stopSource(swimSoundId);
        }

        speedMultiplier = 1;
        // The inventory is rebuilt only when Main reports a change.
        if(Main.inventoryChanged()) inventory.rebuild();
        inventory.update(delta);

        // Counted down last, so a hit taken in this update keeps its full second.
        if(hitCooldown > 0) hitCooldown -= delta;
    }

    /**
     * Draws the placement marker as an open 12-sided tube of radius 5. It runs from 5 below the
     * target to 20 above it, fades from alpha 0.5 at the bottom to 0 at the top, and turns one
     * degree every 20 ms. Culling and depth writes are off while it draws and are restored
     * afterwards.
     */
    public final void render()
    {
        if(targetPoint != null)
        {
            Vec3 center = targetPoint;
            Vec3 color = new Vec3(1, 0.95f, 0.2f);
            float radius = 5;
            Vec3 pos = center;
            Vec3 tint = color;

            DebugValues.set("emissive", true);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDepthMask(false);

            GL11.glPushMatrix();
            {
                GL11.glTranslatef(pos.x, pos.y, pos.z);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.glow);
                GL11.glColor4f(tint.x, tint.y, tint.z, 0.5f);

                GL11.glRotatef(Timer.elapsedMs/20f, 0, 1, 0);

                GL11.glBegin(GL11.GL_QUADS);
                {
                    // Each step covers a 30 degree slice (PI/6), so 12 steps close the ring.
                    for(int i = 0; i < 12; i++)
                    {
                        GL11.glColor4f(tint.x, tint.y, tint.z, 0.5f);
                        GL11.glVertex3f(radius * (float)Math.cos(Math.PI / 6 * i), -radius, radius * (float)Math.sin(Math.PI / 6 * i));

                        GL11.glColor4f(tint.x, tint.y, tint.z, 0.5f);
                        GL11.glVertex3f(radius * (float)Math.cos(Math.PI / 6 * (i+1)), -radius, radius * (float)Math.sin(Math.PI / 6 * (i+1)));

                        GL11.glColor4f(tint.x, tint.y, tint.z, 0.0f);
                        GL11.glVertex3f(radius * (float)Math.cos(Math.PI / 6 * (i+1)), 4*radius, radius * (float)Math.sin(Math.PI / 6 * (i+1)));

                        GL11.glColor4f(tint.x, tint.y, tint.z, 0.0f);
                        GL11.glVertex3f(radius * (float)Math.cos(Math.PI / 6 * i), 4*radius, radius * (float)Math.sin(Math.PI / 6 * i));
                    }
                }
                GL11.glEnd();

                // Edge lines on the same ring fade from full alpha at the bottom to none at the
                // top.
                GL11.glBegin(GL11.GL_LINES);
                {
                    for(int i = 0; i < 12; i++)
                    {
                        GL11.glColor4f(tint.x, tint.y, tint.z, 1);
                        GL11.glVertex3f(radius * (float)Math.cos(Math.PI / 6 * i), -radius, radius * (float)Math.sin(Math.PI / 6 * i));

                        GL11.glColor4f(tint.x, tint.y, tint.z, 0);
                        GL11.glVertex3f(radius * (float)Math.cos(Math.PI / 6 * i), 4*radius, radius * (float)Math.sin(Math.PI / 6 * i));
                    }
                }
                GL11.glEnd();
                // Resets the colour to white so later drawing is not tinted.
                GL11.glColor4f(1, 1, 1, 1);
            }
            GL11.glPopMatrix();

            GL11.glDepthMask(true);
            GL11.glEnable(GL11.GL_CULL_FACE);
            DebugValues.set("emissive", false);
        }
        hands.renderOverlay();
    }

    public final void renderHands()
    {
        if(!body.dead)
        {
            hands.render();
        }
    }

    public final void drawInventory()
    {
        inventory.draw();
    }

    public final void toggleInventory()
    {
        inventory.toggle();
    }

    /**
     * Eye height is 20 above the feet while alive and 2 while dead.
     */
    public final Vec3 getEyePosition()
    {
        Vec3 pos = new Vec3();
        pos.set(body.position);
        if(!body.dead)
        {
            pos.shiftY(20.0f);
        }
        else
        {
            pos.shiftY(2.0f);
        }
        return pos;
    }

    public final Vector2 getFlatPosition() // xz
    {
        return new Vector2(body.position.x,body.position.z);
    }

    public final Vec3 getFootPosition()
    {
        Vec3 pos = new Vec3();
        pos.set(body.position);
        return pos;
    }

    public final float getYaw()
    {
        return body.yaw;
    }

    public final float getPitch()
    {
        return body.pitch;
    }

    /**
     * Positive pitch looks up; yaw 0 and pitch 0 give (0, 0, -1), and yaw 90 gives (-1, 0, 0).
     */
    public final Vec3 getLookDirection()
    {
        Vec3 direction = new Vec3(-Math.sin(Math.toRadians(body.yaw)) * Math.cos(Math.toRadians(body.pitch)),
                Math.sin(Math.toRadians(body.pitch)),
                -Math.cos(Math.toRadians(body.yaw)) * Math.cos(Math.toRadians(body.pitch)));
        direction.normalize();
        return direction;
    }

    /**
     * Horizontal and perpendicular to the look direction's horizontal part; their dot product is
     * -sin·cos + cos·sin = 0.
     */
    public final Vec3 getRightDirection()
    {
        Vec3 right = new Vec3(-Math.cos(Math.toRadians(body.yaw)), 0, Math.sin(Math.toRadians(body.yaw)));
        right.normalize();
        return right;
    }

    /**
     * Serves as the up vector passed to SoundManager.setListener in update.
     */
    public final Vec3 getNormal()
    {
        return getLookDirection().cross(getRightDirection());
    }

    /**
     * Stores the given vector itself as the body position.
     */
    public final void setPosition(Vec3 pos)
    {
        body.position = pos;
    }

    public final void setHung()
    {
        state = PlayerState.HUNG;
    }

    /**
     * Base 200 plus the inventory's bonus; also the cap in update's oxygen calls.
     */
    public final int getOxygenCapacity()
    {
        return 200+inventory.getOxygenBonus();
    }

    public final float getMaxHealth()
    {
        return 80;
    }

    public final float getHealth()
    {
        return body.getHealth();
    }

    public final float getOxygen()
    {
        return body.getOxygen();
    }

    public final boolean isBleeding()
    {
        return body.isBleeding();
    }

    public final boolean isPoisoned()
    {
        return body.isPoisoned();
    }

    public final float getHunger()
    {
        return body.getFoodRatio();
    }

    public final void setBleeding(boolean b)
    {
        body.setBleeding(b);
    }

    public final void setPoisoned(boolean b)
    {
        body.setPoisoned(b);
    }

    public final float getSuitPressure()
    {
        return suitPressure;
    }

    public final float getSpeedMultiplier()
    {
        return speedMultiplier;
    }

    /**
     * Returns -250 or deeper: a depth rating of 100 gives -250 and 400 gives -400.
     */
    public final int getSwimThreshold() // depth below which suit pressure builds up
    {
        return -Math.max(250, inventory.getDepthRating());
    }

    /**
     * Goes through the cooldown, the inventory damage multiplier and the hurt sound, and can start
     * bleeding.
     */
    public final void damage(float value, String source)
    {
        applyDamage(value, true, true, source);
    }

    /**
     * With consumeCooldown set, the call does nothing while hitCooldown is above 0. No damage
     * lands in god mode, once health is 0 or below, or for a value of 0 or less. The chance of a
     * new condition is 10% plus 5% per streak, so 30% after four misses and certain once the
     * streak reaches 18.
     */
    private void applyDamage(float value, boolean consumeCooldown, boolean playSound, String cause)
    {
        if(consumeCooldown)
        {
            if(hitCooldown > 0) return;

            value *= inventory.getDamageMultiplier();
        }

        if(!Player.godMode && getHealth() > 0 && value > 0)
        {
            deathCause = cause;
            body.addHealth(-value);
            
            if(consumeCooldown) hitCooldown = 1;

            if(playSound)
            {
                SoundManager.playSoundAtVolume(SoundManager.sfxHurt, null, 0.8f + (float)Math.random()*0.2f);
            }
            
            if(consumeCooldown)
            {
                if(Math.random() < 0.1f + damageStreak * 0.05f)
                {
                    // With isBleeding set, the roll sets poisoned; otherwise it sets bleeding.
                    // The streak restarts either way.
                    if(body.isBleeding())
                    {
                        setPoisoned(true);
                    }
                    else
                    {
                        setBleeding(true);
                    }
                    damageStreak = 0;
                }
                else
                {
                    damageStreak++;
                }
            }
        }
    }

    /**
     * Fades from 1 to 0 over the second after a hit and stays at 0.7 while dead.
     */
    public final float getHurtAlpha() // alpha
    {
        if(body.dead)
        {
            return 0.7f;
        }
        return hitCooldown;
    }

    public static float getDeathProgress()
    {
        return deathTimer / 4.0f;
    }

    /**
     * Replaces any current knockback and zeroes body velocity, so earlier momentum is lost.
     */
    public final void setKnockback(Vec3 velocity)
    {
        Player.knockbackVelocity = velocity;
        fallVelocity = new Vec3();
        body.velocity = new Vec3();
    }

    //inventory
    public final ItemStack findItem(ItemType type)
    {
        return inventory.find(type);
    }

    public final ItemStack getHeldItem()
    {
        return inventory.getSelected();
    }

    public final Inventory getInventory()
    {
        return inventory;
    }

    public final void addItem(ItemStack item)
    {
        inventory.add(item);
    }

    /**
     * Removes the currently selected stack.
     */
    public final void refreshInventory()
    {
        inventory.removeSelected();
    }

    // The interaction key, pressed this update.
    public final boolean isInteractPressed()
    {
        return input.interact;
    }

    public final void resetWeapons()
    {
        hands.cleanUp();
    }

    public final boolean isRunning()
    {
        if(state == PlayerState.RUNNING) return true;
        return false;
    }

    public final boolean isJumping()
    {
        if(state == PlayerState.JUMPING) return true;
        return false;
    }

    public final Vec3 getTint()
    {
        return new Vec3(1, 1, 1);
    }

    public final boolean isGliding()
    {
        return input.speed;
    }

    private void setWeaponHidden(boolean b)
    {
        hands.setHidden(b);
    }
}
