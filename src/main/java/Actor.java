/*
 * Runs one pooled game object whose integer kind picks its per-tick movement and firing in update
 * and its drawing in draw. Every instance reads static frame, region and box tables that loadData
 * fills once, so loadData must run before any object is drawn or updated. After activate reuses a
 * slot, update runs the kind's behaviour, rebuilds the hit and damage boxes from the current
 * frame, and clears active once the object leaves the 240 by 320 field or sets finished. New
 * objects come only from spawnChild. While exploding is set, draw plays an explosion instead of
 * the parts, and for some kinds the end of that explosion adds score, saves best scores and
 * requests another scene.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Kinds fall into groups that draw separates with kind & 0xff000. Kinds 4096 to 4098 call
 * fireAttack. Kinds 8192 to 8205 are spawned by fireAttack or by 8198, 8201 and 8202. Kinds 69632
 * to 69653 move on their own paths and spawn 73728 to 73734. Kind 131073 is spawned only by 69633.
 * A kind missing from update's switch still gets its boxes rebuilt and the bounds check, but it
 * never moves.
 */
public final class Actor
{
    // Package-visible instance fields
    int kind;
    /**
     * Index into every per-frame table: partStarts, partCounts and the box arrays. It must stay
     * below the frameCount read by loadData. Many kinds step it each tick and clamp it back to
     * loop a short run of frames, so a change to a kind's frame limits has to match the loaded
     * data.
     */
    int frame;
    int x;
    int y;
    /**
     * Facing. draw treats only 1 as unmirrored and every other value as mirrored, while
     * updateHitBoxes mirrors only for -1. The movement cases read -1 and 1 as opposite horizontal
     * directions and leave x alone for any other value.
     */
    int dir;
    /**
     * Most firing cases check energy > 0 before shooting. Kinds 69649, 69652 and 69653 compare it
     * against thresholds to pick their attack stage. Children made by spawnChild always start at
     * 100.
     */
    int energy;
    boolean active;
    /**
     * Arms a timed volley. The boss kinds set it from age and clear it after a ring of shots.
     * fireAttack reads this flag on world.player, spawns one bomb salvo and clears it again in the
     * same call.
     */
    boolean volleyReady;
    /**
     * While set, draw skips the sprite parts and plays the explosion for the kind's group.
     * Sequence 5 and drawPhase clear it. update does not check this flag, so the object keeps
     * moving and firing while it explodes.
     */
    boolean exploding;
    /**
     * Asks for a short frame swap. The kinds that read it show an alternate frame and then return
     * to a base frame before clearing the flag. Sequence 5 sets it at the end of a 4096-group
     * explosion.
     */
    boolean switching;
    /**
     * Sequence 4 clears it after ten hit cells. draw reads the same flag on world.player, not on
     * this object, to decide whether to draw the hit effect.
     */
    boolean showHit;
    /**
     * fireAttack reads this flag on world.player and spawns the matching 8203, 8204 or 8205 object
     * on every tick while it stays set. Those objects clear it on world.player when their frame
     * run ends.
     */
    boolean engaged;
    /**
     * Damage box in field coordinates, valid only while hasDamageBox is true. updateHitBoxes
     * rebuilds it after movement on each active update.
     */
    int damageX;
    int damageY;
    int damageW;
    int damageH;
    /**
     * Hit box in field coordinates, built the same way as the damage box but from the hit tables.
     * It is valid only while hasHitBox is true.
     */
    int hitX;
    int hitY;
    int hitW;
    int hitH;
    /**
     * After updateHitBoxes these are true only when the current frame has a nonzero width for that
     * box. When a flag is false its coordinates may be left over from an earlier frame, so readers
     * must check the flag first.
     */
    boolean hasDamageBox;
    boolean hasHitBox;

    // Private instance fields
    private StageScene world;
    /**
     * Session taken from world.game in the constructor. saveHighScores uses its ui to reset the
     * dialog after saving.
     */
    private MainGame session;
    /**
     * Cell counter shared by sequences 0, 1, 3, 5 and 6. The first cell drawn and the call on
     * which a sequence ends both depend on it starting at 0. activate does not reset it, but every
     * one of these sequences puts it back to 0 when it completes.
     */
    private int animIndex;
    /**
     * Flash cell column. Sequence 2 steps it to 1 and holds it there, and draw resets it to 0 when
     * the flash ends after ten frames.
     */
    private int flashStep;
    /**
     * Hit effect cell from 0 to 9, stepped by sequence 4. Each cell is 14 px wide in image 53, so
     * cell n starts at column n * 14.
     */
    private int fxIndex;
    /**
     * Explosion phase for drawPhase, from 0 to 6. It rises by one every five cells, and drawPhase
     * sets it back to 0 once phase 6 is drawn.
     */
    private int phase;
    /**
     * Counts the flash frames this object has drawn. When it reaches 10 the shared
     * GameState.showFlash is turned off.
     */
    private int flashTimer;
    /**
     * Incremented only inside the branches of the kinds that use it, and for some kinds only while
     * y > 0. Unlike tick it can therefore start late or never count at all. Many kinds step frame
     * on age % 3, and the boss kinds re-arm volleys on age % 100 or age % 200.
     */
    private int age;
    /**
     * Direction for the kinds that move by cosFixed and sinFixed. Only spawnChild sets it;
     * activate leaves the previous value in place.
     */
    private int angle;
    /**
     * One-shot latch for kinds that fire once when they reach a given frame. Kinds 69647 and 69651
     * reuse it as their patrol direction flag. Kinds 69636 and 69637 set it when they leave so
     * that they stop firing.
     */
    private boolean fired;
    /**
     * Counts active updates since activate, starting at 1 on the first one. Most firing schedules
     * test tick % n, so with n = 20 the first shot comes on the 20th update.
     */
    private int tick;
    /**
     * Pixels per tick for the straight-moving kinds, and the multiplier of the cosine and sine
     * terms. Only spawnChild sets it.
     */
    private int speed;
    /**
     * Step counter around a ring of shots: the angle is burstIndex * 15, so 24 steps reach 360,
     * and the kinds that use it reset it there. Kinds 69641 and 69643 reuse it to count ten bursts
     * before they leave.
     */
    private int burstIndex;
    /**
     * activate sets it to 6. The three-shot fans therefore use angles 90, 105 and 120, and
     * fireAttack's side shots use (6 + 1) * 15 = 105.
     */
    private int baseAngle;
    /**
     * Slot in world.sprites that kinds 73729 and 73734 read on every tick. spawnChild sets it to
     * the spawner's ownerSlot, while activate leaves -1. Those kinds must therefore be created
     * through spawnChild, or the array lookup fails.
     */
    private int targetIndex;
    /**
     * This object's own slot in the scene. It is fixed at construction and handed to children as
     * their targetIndex.
     */
    private int ownerSlot;
    /**
     * Ends the object: update clears active at the end of the same call in which it sees the flag.
     * For the kinds that end through drawPhase, draw uses it to save scores and change scene.
     */
    private boolean finished;

    // Static shared data read by loadData
    private static byte[] seqLengths;
    private static short[] seqOffsets;
    /**
     * Region tables hold one source rectangle per cell. Every value is read as unsigned, so each
     * coordinate and size is 0 to 255 pixels.
     */
    private static int regionCount;
    private static byte[] regionX;
    private static byte[] regionY;
    private static byte[] regionW;
    private static byte[] regionH;
    /**
     * Number of frames. Every per-frame array has this length.
     */
    private static int frameCount;
    /**
     * Parts per frame. They are summed as signed bytes when partStarts is built, so each count
     * must be below 128.
     */
    private static byte[] partCounts;
    /**
     * Per-frame bytes that loadData must read in stream order to reach the tables that follow
     * them.
     */
    private static byte[] frameFlagsA;
    private static byte[] frameFlagsB;
    /**
     * Index of the first part of each frame, built as the running sum of partCounts.
     */
    private static short[] partStarts;
    /**
     * Damage box per frame, made of signed offsets from the object's position and unsigned sizes.
     * A width of 0 means the frame has no damage box.
     */
    private static byte[] damageOffsetX;
    private static byte[] damageOffsetY;
    private static byte[] damageWidths;
    private static byte[] damageHeights;
    /**
     * Hit box per frame, laid out like the damage tables. A width of 0 means the frame has no hit
     * box.
     */
    private static byte[] hitOffsetX;
    private static byte[] hitOffsetY;
    private static byte[] hitWidths;
    private static byte[] hitHeights;
    /**
     * Part tables. For each part they give the sheet, the unsigned cell within that sheet, a
     * signed pixel offset from the object's position, and the drawing transform.
     */
    private static int partTotal;
    private static byte[] partSprite;
    private static byte[] partIndex;
    private static byte[] partDx;
    private static byte[] partDy;
    private static byte[] partTransform;

    // ---------------------------------------------------------------------
    // Construction and activation helpers
    // ---------------------------------------------------------------------
    public Actor(final StageScene world, final int ownerSlot)
    {
        // Objects start inactive. session is copied from world.game here, so the scene must
        // already have its game set before it builds its pool.
        this.ownerSlot = ownerSlot;
        this.world = world;
        active = false;
        session = this.world.game;
    }

    /**
     * Reinitialises a pooled object for a new kind and clears the per-use flags and counters.
     * speed, angle, animIndex, phase and the flash and hit counters keep their old values.
     * spawnChild sets angle and speed right after this call, and the animation sequences return
     * animIndex to 0 through their own wraparound.
     */
    final void activate(final int kind, final int x, final int y, final int dir, final int energy,
                        final int frame)
    {
        active = true;
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.energy = energy;
        this.dir = dir;
        fired = false;
        this.frame = frame;
        tick = 0;
        age = 0;
        targetIndex = -1;
        volleyReady = false;
        finished = false;
        exploding = false;
        burstIndex = 0;
        baseAngle = 6;
        switching = false;
        showHit = false;
        engaged = false;
    }

    /**
     * Angle from this object toward world.player, found by passing the vector (player minus self)
     * to GameUtil.vectorAngle and then normalizeAngle. Shots spawned with x offsets still get the
     * angle measured from this object's own x, y.
     */
    private int computeAngle()
    {
        return GameUtil.normalizeAngle(GameUtil.vectorAngle(world.player.x - x, world.player.y - y));
    }

    // ---------------------------------------------------------------------
    // Rendering helpers
    // ---------------------------------------------------------------------
    final void draw(final Graphics g, final int xOffset, final int yOffset)
    {
        // Without an explosion, each part of the current frame is drawn from its sheet cell. x, y
        // is the anchor, and each part is shifted by its signed partDx and partDy.
        if (!exploding)
        {
            // Only dir 1 draws unflipped. -1, 0 and any other value take the mirrored branch.
            if (dir == 1)
            {
                // The parts of frame f are the partCounts[f] consecutive entries that start at
                // partStarts[f].
                int part = partStarts[frame];
                for (int n = 0; n < partCounts[frame]; n++, part++)
                {
                    final byte sprite = partSprite[part];
                    // The cell index is the sheet's first region plus the part's unsigned cell
                    // number. For example, sheet lengths 3 and 5 give offsets 0 and 3, so cell 2
                    // of sheet 1 is region 5.
                    final int region = seqOffsets[sprite] + (partIndex[part] & 0xff);
                    // Any exception from one part's draw is swallowed, so the remaining parts of
                    // the frame still draw.
                    try
                    {
                        GameUtil.graphics.drawRegion(world.images.get(sprite), regionX[region] & 0xff,
                                regionY[region] & 0xff, regionW[region] & 0xff, regionH[region] & 0xff,
                                partTransform[part], x + partDx[part], y + partDy[part], Graphics.TOP | Graphics.LEFT);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            else
            {
                int part = partStarts[frame];
                for (int n = 0; n < partCounts[frame]; n++, part++)
                {
                    final byte sprite = partSprite[part];
                    final int region = seqOffsets[sprite] + (partIndex[part] & 0xff);
                    // The transform comes from shifting the constant right by four times
                    // partTransform and masking with 0xf, which picks one 4-bit entry per
                    // transform. The x flip for a part at offset 10 with width 20: unflipped it
                    // spans x+10 to x+29, here it starts at x-10-20+1 = x-29 and ends at x-10.
                    try
                    {
                        // mirrored: remap the transform and flip the part around x
                        GameUtil.graphics.drawRegion(world.images.get(sprite), regionX[region] & 0xff,
                                regionY[region] & 0xff, regionW[region] & 0xff, regionH[region] & 0xff,
                                1732579378 >> (partTransform[part] << 2) & 0xf,
                                x - partDx[part] - (0xff & regionW[region]) + 1, y + partDy[part], Graphics.TOP | Graphics.LEFT);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            // Each non-exploding object drawn while GameState.showFlash is set draws the flash and
            // counts it in its own flashTimer. The first object to reach ten turns the shared flag
            // off for all of them.
            if (GameState.showFlash)
            {
                // Draws cell flashStep of image 63, 30 by 12 px, 20 px above the player's
                // position.
                GameUtil.drawRegion(world.images.get(63), world.player.x, world.player.y - 20, flashStep * 30, 0, 30, 12);
                advanceAnimation(2);
                flashTimer++;
                if (flashTimer == 10)
                {
                    GameState.showFlash = false;
                    flashTimer = 0;
                    flashStep = 0;
                }
            }
            // Draws the hit effect at the player's position using this object's fxIndex, then
            // returns. Sequence 4 ends by clearing this object's showHit, not the player's.
            if (world.player.showHit)
            {
                GameUtil.drawRegion(world.images.get(53), world.player.x, world.player.y, fxIndex * 14, 0, 14, 14);
                advanceAnimation(4);
                return;
            }
        }
        else
        {
            // The explosion is chosen by group bits. Kind 69640 & 0xff000 gives 69632. Kind 131073
            // gives 131072, falls to default and draws nothing.
            switch (kind & 0xff000)
            {
                // The 4096 group has five 87 px cells. advanceAnimation(5) then clears exploding
                // and sets switching, and ends the actor only when no lives remain.
                case 4096:
                    GameUtil.drawRegion(world.images.get(35), x - 30, y - 50, animIndex * 87, 0, 87, 81);
                    advanceAnimation(5);
                    return;
                // Kinds 8192 to 8205 draw a 22 by 30 cell. Sequence 6 ends after four cells by
                // finishing the object and adding one to GameState.charge.
                case 8192:
                    GameUtil.drawRegion(world.images.get(33), x - 5, y, animIndex * 22, 0, 22, 30);
                    advanceAnimation(6);
                    break;
                // This group picks by exact kind. 69636 and 69637 use the 87 px explosion with
                // sequence 1 for 100 points. 69640, 69649, 69651, 69652 and 69653 run drawPhase
                // and save scores when it finishes. The rest use the 44 px explosion with sequence
                // 0 for 50 points.
                case 69632:
                    switch (kind)
                    {
                        case 69636:
                            GameUtil.drawRegion(world.images.get(35), x - 30, y - 50, animIndex * 87, 0, 87, 81);
                            advanceAnimation(1);
                            return;
                        case 69637:
                            GameUtil.drawRegion(world.images.get(35), x - 30, y - 50, animIndex * 87, 0, 87, 81);
                            advanceAnimation(1);
                            return;
                        // The key mask is cleared on every explosion frame. Once drawPhase sets
                        // finished, the best scores are saved only when GameUtil.readValue(132, 1)
                        // is nonzero, and scene 22 is requested either way.
                        case 69640:
                            drawPhase();
                            GameUtil.keyMask = GameUtil.NO_KEY;
                            if (finished)
                            {
                                if (GameUtil.readValue(132, 1) != 0)
                                {
                                    saveHighScores();
                                    saveRecord(1);
                                }
                                MainGame.requestScene(22);
                            }
                            return;
                        // Same ending as 69640, but the run score goes to record bank 2.
                        case 69649:
                            drawPhase();
                            GameUtil.keyMask = GameUtil.NO_KEY;
                            if (finished)
                            {
                                if (GameUtil.readValue(132, 1) != 0)
                                {
                                    saveHighScores();
                                    saveRecord(2);
                                }
                                MainGame.requestScene(22);
                            }
                            return;
                        // Same ending, with record bank 3.
                        case 69651:
                            drawPhase();
                            GameUtil.keyMask = GameUtil.NO_KEY;
                            if (finished)
                            {
                                if (GameUtil.readValue(132, 1) != 0)
                                {
                                    saveHighScores();
                                    saveRecord(3);
                                }
                                MainGame.requestScene(22);
                            }
                            return;
                        // Saves to record bank 4 and requests scene 33 rather than 22.
                        case 69652:
                            drawPhase();
                            GameUtil.keyMask = GameUtil.NO_KEY;
                            if (finished)
                            {
                                if (GameUtil.readValue(132, 1) != 0)
                                {
                                    saveHighScores();
                                    saveRecord(4);
                                }
                                MainGame.requestScene(33);
                            }
                            return;
                        // Saves to record bank 0 and requests scene 22.
                        case 69653:
                            drawPhase();
                            GameUtil.keyMask = GameUtil.NO_KEY;
                            if (finished)
                            {
                                if (GameUtil.readValue(132, 1) != 0)
                                {
                                    saveHighScores();
                                    saveRecord(0);
                                }
                                MainGame.requestScene(22);
                            }
                            return;
                        // The remaining kinds of this group use the 44 by 40 cells of image 34.
                        // Sequence 0 finishes them after four cells and adds 50 to both scores.
                        default:
                            GameUtil.drawRegion(world.images.get(34), x - 10, y - 10, animIndex * 44, 0, 44, 40);
                            advanceAnimation(0);
                            return;
                    }
                // Kinds 73728 to 73734 draw nothing while exploding.
                case 73728:
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Gets a slot from world.spawn, always passing energy 100 whatever energy is given, then sets
     * the child's angle, speed and targetIndex. When spawn returns null the shot is silently
     * dropped and nothing else changes.
     */
    private void spawnChild(final int type, final int spawnX, final int spawnY, final int spawnDir,
                            final int energy, final int frame, final int spawnSpeed, final int spawnAngle)
    {
        final Actor actor = world.spawn(type, spawnX, spawnY, spawnDir, 100, frame);
        if (actor != null)
        {
            actor.angle = spawnAngle;
            actor.speed = spawnSpeed;
            // Each child points back at this object's slot, which kinds 73729 and 73734 read on
            // every tick.
            actor.targetIndex = ownerSlot;
        }
    }

    // ---------------------------------------------------------------------
    // Per-frame game logic
    // ---------------------------------------------------------------------
    final void update()
    {
        // An inactive object skips all behaviour and box updates, but it still passes through the
        // bounds check at the end.
        if (active)
        {
            // Counting before the switch makes tick 1 on the first update after activate, so tick
            // % n first matches on the nth update.
            tick++;
            switch (kind)
            {
                // Kinds 4096 to 4098 act through fireAttack, which also clamps them inside the
                // field by the given margin: 15 px for 4096 and 10 px for the other two.
                case 4096:
                    fireAttack(15);
                    break;
                case 4097:
                    fireAttack(10);
                    break;
                case 4098:
                    fireAttack(10);
                    break;
                // Kinds 8192 to 8197 and 8199 rise by speed each tick until y drops below 0 and
                // the bounds check ends them. For example, speed 15 from y 300 reaches 0 after 20
                // updates and ends on the 21st.
                case 8192:
                    y -= speed;
                    break;
                case 8193:
                    y -= speed;
                    break;
                case 8194:
                    y -= speed;
                    break;
                case 8195:
                    y -= speed;
                    break;
                case 8196:
                    y -= speed;
                    break;
                case 8197:
                    y -= speed;
                    break;
                // Rises 6 px a tick while below y 270, then 3. frame climbs to 100 and then
                // alternates between 99 and 100. Every third tick while y > 0 it spawns an 8199
                // shot with speed 15.
                case 8198:
                    if (y > 270)
                    {
                        y -= 6;
                    }
                    else
                    {
                        y -= 3;
                    }
                    if (frame < 100)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 99;
                    }
                    if (y > 0 && tick % 3 == 0)
                    {
                        spawnChild(8199, x, y, 1, 100, 28, 15, computeAngle());
                    }
                    break;
                case 8199:
                    y -= speed;
                    break;
                // Rises by speed and shifts x by (8 * cos(angle)) >> 10. dir -1 adds the term and
                // dir 1 subtracts it, so shots with opposite dir mirror each other sideways. Any
                // other dir rises straight.
                case 8200:
                    y -= speed;
                    switch (dir)
                    {
                        case -1:
                            x += (8 * GameUtil.cosFixed(angle)) >> 10;
                            break;
                        case 1:
                            x -= (8 * GameUtil.cosFixed(angle)) >> 10;
                            break;
                        default:
                            break;
                    }
                    break;
                // Rises 3 px a tick. Every third tick while y > 0 it spawns three 8199 shots at x
                // - 20, x and x + 20.
                case 8201:
                    y -= 3;
                    if (y > 0 && tick % 3 == 0)
                    {
                        spawnChild(8199, x - 20, y, 1, 100, 28, 15,
                                computeAngle());
                        spawnChild(8199, x, y, 1, 100, 28, 15, computeAngle());
                        spawnChild(8199, x + 20, y, 1, 100, 28, 15, computeAngle());
                    }
                    break;
                // Rises 6 px a tick while lower than 50 px above the player, then 3 px. It fires
                // the same three-shot spread as 8201.
                case 8202:
                    if (y > world.player.y - 50)
                    {
                        y -= 6;
                    }
                    else
                    {
                        y -= 3;
                    }
                    if (y > 0 && tick % 3 == 0)
                    {
                        spawnChild(8199, x - 20, y, 1, 100, 28, 15,
                                computeAngle());
                        spawnChild(8199, x, y, 1, 100, 28, 15, computeAngle());
                        spawnChild(8199, x + 20, y, 1, 100, 28, 15,
                                computeAngle());
                    }
                    break;
                // Steps 8 px toward the player on x first, and on y only once x matches exactly. A
                // gap that is not a multiple of 8 leaves it swinging across the player's x.
                // Spawned at frame 142, it reaches 150 after eight updates, and on the ninth it
                // clears the player's engaged flag and finishes.
                case 8203:
                    age++;
                    if (x < world.player.x)
                    {
                        x += 8;
                    }
                    else if (x > world.player.x)
                    {
                        x -= 8;
                    }
                    else if (y < world.player.y)
                    {
                        y += 8;
                    }
                    else if (y > world.player.y)
                    {
                        y -= 8;
                    }
                    if (frame < 150)
                    {
                        frame++;
                    }
                    else
                    {
                        world.player.engaged = false;
                        finished = true;
                    }
                    break;
                // The same chase as 8203, over frames 151 to 159.
                case 8204:
                    age++;
                    if (x < world.player.x)
                    {
                        x += 8;
                    }
                    else if (x > world.player.x)
                    {
                        x -= 8;
                    }
                    else if (y < world.player.y)
                    {
                        y += 8;
                    }
                    else if (y > world.player.y)
                    {
                        y -= 8;
                    }
                    if (frame < 159)
                    {
                        frame++;
                    }
                    else
                    {
                        world.player.engaged = false;
                        finished = true;
                    }
                    break;
                // The same chase, over frames 160 to 168.
                case 8205:
                    age++;
                    if (x < world.player.x)
                    {
                        x += 8;
                    }
                    else if (x > world.player.x)
                    {
                        x -= 8;
                    }
                    else if (y < world.player.y)
                    {
                        y += 8;
                    }
                    else if (y > world.player.y)
                    {
                        y -= 8;
                    }
                    if (frame < 168)
                    {
                        frame++;
                    }
                    else
                    {
                        world.player.engaged = false;
                        finished = true;
                    }
                    break;
                // While y > 0 it drifts right 3 px a tick up to x 240 and steps frame every third
                // age tick up to 40. It falls 10 px a tick while frame is below 35, then climbs 10
                // px a tick until it leaves the top.
                case 69632:
                    if (y > 0)
                    {
                        age++;
                        if (x < 240)
                        {
                            x += 3;
                        }
                        if (frame < 40 && age % 3 == 0)
                        {
                            frame++;
                        }
                    }
                    if (frame < 35)
                    {
                        y += 10;
                    }
                    else
                    {
                        y -= 10;
                    }
                    break;
                // The same path as 69632, with frames up to 76 and the turn at 71. On the update
                // after its explosion sets finished, it spawns one 131073 object with speed 6, and
                // the bounds check then ends it in the same call.
                case 69633:
                    if (y > 0)
                    {
                        age++;
                        if (x < 240)
                        {
                            x += 3;
                        }
                        if (frame < 76 && age % 3 == 0)
                        {
                            frame++;
                        }
                    }
                    if (finished)
                    {
                        spawnChild(131073, x, y, 1, 100, 177, 6, computeAngle());
                    }
                    if (frame < 71)
                    {
                        y += 10;
                    }
                    else
                    {
                        y -= 10;
                    }
                    break;
                // Moves 5 px sideways by dir and falls 8 px a tick. When frame reaches 79 it fires
                // a single 73728 shot, and fired keeps it from firing again.
                case 69634:
                    if (y > 0)
                    {
                        age++;
                        switch (dir)
                        {
                            case -1:
                                x -= 5;
                                break;
                            case 1:
                                x += 5;
                                break;
                            default:
                                break;
                        }
                        if (frame < 82)
                        {
                            if (age % 3 == 0)
                            {
                                frame++;
                            }
                            if (frame == 79 && !fired && energy > 0)
                            {
                                spawnChild(73728, x, y, 1, 100, 22, 7, computeAngle());
                                fired = true;
                            }
                        }
                    }
                    y += 8;
                    break;
                // dir -1 moves right 8 px a tick and dir 1 moves left, until frame 89, then each
                // turns back at 5 px. It falls 6 px a tick and rises from frame 89 on. It fires
                // once at frame 86.
                case 69635:
                    age++;
                    switch (dir)
                    {
                        case -1:
                            if (frame < 89)
                            {
                                x += 8;
                            }
                            else
                            {
                                x -= 5;
                            }
                            break;
                        case 1:
                            if (frame < 89)
                            {
                                x -= 8;
                            }
                            else
                            {
                                x += 5;
                            }
                            break;
                        default:
                            break;
                    }
                    if (frame < 92)
                    {
                        if (age % 3 == 0)
                        {
                            frame++;
                        }
                        if (frame == 86 && !fired && energy > 0)
                        {
                            spawnChild(73728, x, y, 1, 100, 22, 7, computeAngle());
                            fired = true;
                        }
                    }
                    if (frame < 89)
                    {
                        y += 6;
                    }
                    else
                    {
                        y -= 6;
                    }
                    break;
                // After 100 ages it climbs out, and setting fired stops its shooting. frame then
                // alternates between 93 and 94. Before that, every tenth tick it drops four 73729
                // shots at x offsets -10, -15, 10 and 15.
                case 69636:
                    age++;
                    if (age > 100)
                    {
                        y -= 3;
                        fired = true;
                    }
                    if (frame < 94)
                    {
                        if (age % 3 == 0)
                        {
                            frame++;
                        }
                    }
                    else
                    {
                        frame = 93;
                    }
                    if (!fired && energy > 0 && tick % 10 == 0)
                    {
                        spawnChild(73729, x - 10, y, 1, 100, 22, 7, computeAngle());
                        spawnChild(73729, x - 15, y, 1, 100, 22, 7, computeAngle());
                        spawnChild(73729, x + 10, y, 1, 100, 22, 7, computeAngle());
                        spawnChild(73729, x + 15, y, 1, 100, 22, 7, computeAngle());
                    }
                    break;
                // Leaves after 150 ages. Until then it fires three 73729 shots every 15 ticks, and
                // every 18 ticks a pair of 73730 shots 40 px to either side, with dir 1 when the
                // player is to its left and -1 otherwise.
                case 69637:
                    age++;
                    if (age > 150)
                    {
                        y -= 3;
                        fired = true;
                    }
                    if (frame < 96)
                    {
                        if (age % 3 == 0)
                        {
                            frame++;
                        }
                    }
                    else
                    {
                        frame = 95;
                    }
                    if (!fired && energy > 0)
                    {
                        if (tick % 15 == 0)
                        {
                            spawnChild(73729, x - 10, y, 1, 100, 22, 7, computeAngle());
                            spawnChild(73729, x, y, 1, 100, 22, 7, computeAngle());
                            spawnChild(73729, x + 10, y, 1, 100, 22, 7, computeAngle());
                        }
                        if (tick % 18 == 0)
                        {
                            if (x > world.player.x)
                            {
                                spawnChild(73730, x - 40, y, 1, 100, 23, 10, computeAngle());
                                spawnChild(73730, x + 40, y, 1, 100, 23, 10, computeAngle());
                            }
                            else
                            {
                                spawnChild(73730, x - 40, y, -1, 100, 23, 10, computeAngle());
                                spawnChild(73730, x + 40, y, -1, 100, 23, 10, computeAngle());
                            }
                        }
                    }
                    break;
                // Falls 10 px a tick. The 350 limit lies past the 320 bounds check, so it falls
                // until it is removed. It fires one 73728 shot when frame reaches 80.
                case 69638:
                    age++;
                    if (y < 350)
                    {
                        y += 10;
                    }
                    if (frame < 82)
                    {
                        if (age % 3 == 0)
                        {
                            frame++;
                        }
                        if (frame == 80 && !fired && energy > 0)
                        {
                            spawnChild(73728, x, y, 1, 100, 22, 7, computeAngle());
                            fired = true;
                        }
                    }
                    break;
                // Slides 2 px a tick toward x 120 and rises 3 px a tick once there. From an odd x
                // it steps past 120 and never rises. It fires a 73731 shot every 15 ticks.
                case 69639:
                    age++;
                    if (x < 120)
                    {
                        x += 2;
                    }
                    else if (x > 120)
                    {
                        x -= 2;
                    }
                    else
                    {
                        y -= 3;
                    }
                    if (!fired && energy > 0 && tick % 15 == 0)
                    {
                        spawnChild(73731, x, y, 1, 100, 25, 7, computeAngle());
                    }
                    break;
                // Pinned at x 120, it drops 5 px a tick to y 30 before it attacks. Outside a
                // volley it fires ten scattered 73728 shots every 70 ticks and a three-shot spread
                // every 15. During a volley it fires one 73733 shot every 5 ticks at burstIndex *
                // 15, so a ring of 24 shots takes 120 ticks.
                case 69640:
                    age++;
                    if (x != 120)
                    {
                        x = 120;
                    }
                    if (y < 30)
                    {
                        y += 5;
                    }
                    else
                    {
                        // With switching set, frame steps once every sixth age tick until it
                        // passes 101. It then returns to 101 and the flag clears.
                        if (switching)
                        {
                            if (frame < 102)
                            {
                                if (age % 6 == 0)
                                {
                                    frame++;
                                }
                            }
                            else
                            {
                                switching = false;
                                frame = 101;
                            }
                        }
                        else
                        {
                            frame = 101;
                        }
                        if (volleyReady)
                        {
                            if (tick % 5 == 0)
                            {
                                spawnChild(73733, x, y, 1, 100, 25, 6, burstIndex * 15);
                                burstIndex++;
                            }
                        }
                        else
                        {
                            if (tick % 70 == 0)
                            {
                                for (int i = 0; i < 10; i++)
                                {
                                    spawnChild(73728,
                                            x + GameUtil.randomInRange(-40, 40),
                                            y + GameUtil.randomInRange(-20, 20), 1, 100, 22, 8,
                                            computeAngle());
                                }
                            }
                            if (tick % 15 == 0)
                            {
                                spawnChild(73729, x - 10, y, 1, 100, 22, 8,
                                        computeAngle());
                                spawnChild(73728, x, y, 1, 100, 22, 8, computeAngle());
                                spawnChild(73729, x + 10, y, 1, 100, 22, 8,
                                        computeAngle());
                            }
                        }
                    }
                    // These checks run during the descent too, so a volley armed before y 30
                    // starts firing as soon as the object arrives. age % 200 re-arms it.
                    if (burstIndex * 15 >= 360)
                    {
                        burstIndex = 0;
                        volleyReady = false;
                    }
                    if (age % 200 == 0)
                    {
                        volleyReady = true;
                    }
                    break;
                // Drops 4 px a tick to y 50, then fires a pair every 20 ticks until burstIndex
                // reaches 10. After that it rises 4 px a tick until the bounds check removes it.
                // The ten bursts take about 200 ticks.
                case 69641:
                    age++;
                    if (frame < 42)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 41;
                    }
                    if (y < 50 && burstIndex < 10)
                    {
                        y += 4;
                    }
                    else if (y >= 50 && burstIndex < 10)
                    {
                        if (tick % 20 == 0)
                        {
                            spawnChild(73728, x - 5, y, 1, 100, 22, 8, computeAngle());
                            spawnChild(73729, x + 5, y, 1, 100, 22, 8,
                                    computeAngle());
                            burstIndex++;
                        }
                    }
                    else if (burstIndex >= 10)
                    {
                        y -= 4;
                    }
                    break;
                // Drifts left 2 px and down 1 px each tick, and the bounds check removes it once x
                // goes below 0. It fires two 73729 shots every 20 ticks while x > 10.
                case 69642:
                    if (frame < 44)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 43;
                    }
                    if (x > -30)
                    {
                        x -= 2;
                        y++;
                    }
                    if (x > 10 && tick % 20 == 0)
                    {
                        spawnChild(73729, x - 5, y + 10, 1, 100, 22, 7,
                                computeAngle());
                        spawnChild(73729, x + 5, y + 10, 1, 100, 22, 7,
                                computeAngle());
                    }
                    break;
                // The same descent, ten bursts and exit as 69641, with both shots of each pair
                // being 73729.
                case 69643:
                    age++;
                    if (frame < 46)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 45;
                    }
                    if (y < 50 && burstIndex < 10)
                    {
                        y += 4;
                    }
                    else if (y >= 50 && burstIndex < 10)
                    {
                        if (tick % 20 == 0)
                        {
                            spawnChild(73729, x - 5, y, 1, 100, 22, 7,
                                    computeAngle());
                            spawnChild(73729, x + 5, y, 1, 100, 22, 7,
                                    computeAngle());
                            burstIndex++;
                        }
                    }
                    else if (burstIndex >= 10)
                    {
                        y -= 4;
                    }
                    break;
                // Rises 3 px a tick while y >= 0. It fires a 73731 shot every 15 ticks once y is
                // below 214.
                case 69644:
                    if (y >= 0)
                    {
                        y -= 3;
                    }
                    if (frame < 48)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 47;
                    }
                    if (!fired && energy > 0 && y < 214 && tick % 15 == 0)
                    {
                        spawnChild(73731, x, y, 1, 100, 25, 7, computeAngle());
                    }
                    break;
                // Moves down and sideways 5 px on each axis: right for dir -1 and left for dir 1.
                // frame steps every fifth age tick while x > 0 and y > 20, and it fires one 73728
                // shot at frame 51.
                case 69645:
                    age++;
                    switch (dir)
                    {
                        case -1:
                            x += 5;
                            y += 5;
                            break;
                        case 1:
                            x -= 5;
                            y += 5;
                            break;
                        default:
                            break;
                    }
                    if (x > 0 && y > 20 && frame < 54 && age % 5 == 0)
                    {
                        frame++;
                    }
                    if (frame == 51 && !fired && energy > 0)
                    {
                        spawnChild(73728, x, y, 1, 100, 22, 7, computeAngle());
                        fired = true;
                    }
                    break;
                // Patrols between x 80 and 160 at 3 px a tick, using fired as the direction flag.
                // Because its shot also tests !fired, it fires a 73731 every 15 ticks only while
                // it moves right.
                case 69647:
                    if (frame < 58)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 57;
                    }
                    if (!fired && energy > 0 && tick % 15 == 0)
                    {
                        spawnChild(73731, x, y, 1, 100, 25, 7, computeAngle());
                    }
                    if (!fired)
                    {
                        if (x < 160)
                        {
                            x += 3;
                        }
                        else
                        {
                            fired = true;
                        }
                    }
                    else
                    {
                        if (x > 80)
                        {
                            x -= 3;
                        }
                        else
                        {
                            fired = false;
                        }
                    }
                    break;
                // Falls 8 px a tick and fires a 73731 shot every 15 ticks. This kind checks
                // neither energy nor fired before shooting.
                case 69648:
                    if (y < 350)
                    {
                        y += 8;
                    }
                    if (frame < 61)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 59;
                    }
                    if (tick % 15 == 0)
                    {
                        spawnChild(73731, x, y, 1, 100, 25, 7, computeAngle());
                    }
                    break;
                // Pinned at x 120 and dropping to y 30 first. Its attack stage then follows
                // energy: above 16000, from 8000 to 16000, and from 1 to 7999. At 0 or below it
                // holds still and fires nothing.
                case 69649:
                {
                    if (x != 120)
                    {
                        x = 120;
                    }
                    if (y < 30)
                    {
                        y += 5;
                    }
                    else if (energy > 16000)
                    {
                        // With switching set, frame 3 shows on the first tick and frame 0 on the
                        // next, and then the flag clears.
                        if (switching)
                        {
                            if (frame != 3)
                            {
                                frame = 3;
                            }
                            else
                            {
                                frame = 0;
                                switching = false;
                            }
                        }
                        if (tick % 10 == 0)
                        {
                            spawnChild(73733, x, y + 20, 1, 100, 22, 8, computeAngle());
                        }
                        // Every 20 ticks it fires two three-shot fans at angles 90, 105 and 120:
                        // 73733 shots from the right side and 73732 shots, whose x step is
                        // negated, from the left side.
                        if (tick % 20 == 0)
                        {
                            spawnChild(73733, x + 40, y + 25, 1, 100, 23, 6, baseAngle * 15);
                            spawnChild(73733, x + 35, y + 25, 1, 100, 23, 6, (baseAngle + 1) * 15);
                            spawnChild(73733, x + 30, y + 25, 1, 100, 23, 6, (baseAngle + 2) * 15);
                            spawnChild(73732, x - 40, y + 25, -1, 100, 23, 6, baseAngle * 15);
                            spawnChild(73732, x - 35, y + 25, -1, 100, 23, 6, (baseAngle + 1) * 15);
                            spawnChild(73732, x - 30, y + 25, -1, 100, 23, 6, (baseAngle + 2) * 15);
                        }
                    }
                    else if (energy <= 16000 && energy >= 8000)
                    {
                        if (switching)
                        {
                            if (frame != 4)
                            {
                                frame = 4;
                            }
                            else
                            {
                                frame = 1;
                                switching = false;
                            }
                        }
                        // Fires an aimed 73733 shot every 10 ticks.
                        if (tick % 10 == 0)
                        {
                            spawnChild(73733, x, y + 20, 1, 100, 22, 10, computeAngle());
                        }
                        // Every 5 ticks a mirrored pair goes out at burstIndex * 15. burstIndex
                        // rises by one each time and wraps at exactly 360, so the ring repeats
                        // every 120 ticks.
                        if (tick % 5 == 0)
                        {
                            spawnChild(73733, x + 20, y + 20, 1, 100, 25, 6,
                                    burstIndex * 15);
                            spawnChild(73732, x - 20, y + 20, 1, 100, 25, 6,
                                    burstIndex * 15);
                            burstIndex++;
                        }
                        if (burstIndex * 15 == 360)
                        {
                            burstIndex = 0;
                        }
                    }
                    else if (energy > 0 && energy < 8000)
                    {
                        if (switching)
                        {
                            if (frame != 5)
                            {
                                frame = 5;
                            }
                            else
                            {
                                frame = 2;
                                switching = false;
                            }
                        }
                        // Every 15 ticks it fires an aimed trio spaced 10 px apart.
                        if (tick % 15 == 0)
                        {
                            spawnChild(73733, x, y + 20, 1, 100, 22, 10, computeAngle());
                            spawnChild(73729, x - 10, y + 20, 1, 100, 22, 10, computeAngle());
                            spawnChild(73729, x + 10, y + 20, 1, 100, 22, 10, computeAngle());
                        }
                        // Every 40 ticks it fires ten 73728 shots at random x between 80 and 160,
                        // within 20 px of its own y.
                        if (tick % 40 == 0)
                        {
                            for (int i = 0; i < 10; i++)
                            {
                                spawnChild(73728, GameUtil.randomInRange(80, 160),
                                        y + GameUtil.randomInRange(-20, 20), 1, 100, 22, 6, computeAngle());
                            }
                        }
                    }
                    break;
                }
                // Moves 3 px sideways by dir, staying within 0 to 240, and falls 3 px a tick. It
                // fires a pair every 20 ticks.
                case 69650:
                    if (frame < 63)
                    {
                        frame++;
                    }
                    else
                    {
                        frame = 62;
                    }
                    switch (dir)
                    {
                        case -1:
                            if (x < 240)
                            {
                                x += 3;
                            }
                            break;
                        case 1:
                            if (x > 0)
                            {
                                x -= 3;
                            }
                            break;
                        default:
                            break;
                    }
                    y += 3;
                    if (tick % 20 == 0)
                    {
                        spawnChild(73728, x - 5, y, 1, 100, 22, 8, computeAngle());
                        spawnChild(73729, x + 5, y, 1, 100, 22, 8,
                                computeAngle());
                    }
                    break;
                // Drops to y 30, then loops frames 12 to 14, or 12 to 15 while switching is set.
                // It fires timed groups and a ring volley that age % 200 arms, and it patrols x
                // between 80 and 160.
                case 69651:
                {
                    age++;
                    if (y < 30)
                    {
                        y += 5;
                    }
                    else
                    {
                        if (switching)
                        {
                            if (frame < 15)
                            {
                                frame++;
                            }
                            else
                            {
                                frame = 12;
                                switching = false;
                            }
                        }
                        else
                        {
                            if (frame < 14)
                            {
                                frame++;
                            }
                            else
                            {
                                frame = 12;
                            }
                        }
                        // On every fifth armed tick the loop spawns all qualifying shots in one
                        // go. burstIndex is never stepped here, so from 0 one tick sends 20 shots
                        // at angles 0 to 285, with speeds alternating 8 and 6. volleyReady clears
                        // after the first shot, but the loop still finishes.
                        if (volleyReady)
                        {
                            if (tick % 5 == 0)
                            {
                                for (int i = 0; i < 20; i++)
                                {
                                    if ((burstIndex + i) * 15 <= 360)
                                    {
                                        spawnChild(73733, x, y, 1, 100, 27,
                                                i % 2 == 0 ? 8 : 6, (burstIndex + i) * 15);
                                        volleyReady = false;
                                    }
                                }
                            }
                        }
                        else if (tick % 40 == 0)
                        {
                            spawnChild(73728, x + 50, y + 25, 1, 100, 25, 6,
                                    computeAngle());
                            spawnChild(73728, x + 30, y + 25, 1, 100, 25, 5,
                                    computeAngle());
                            spawnChild(73728, x - 50, y + 25, -1, 100, 25, 5,
                                    computeAngle());
                            spawnChild(73728, x - 30, y + 25, -1, 100, 25, 6,
                                    computeAngle());
                        }
                        // The 40-tick and 42-tick groups fire the same four shots. Both go out on
                        // the same tick when tick is a multiple of 840 and no volley is armed.
                        if (tick % 42 == 0)
                        {
                            spawnChild(73728, x + 50, y + 25, 1, 100, 25, 6,
                                    computeAngle());
                            spawnChild(73728, x + 30, y + 25, 1, 100, 25, 5,
                                    computeAngle());
                            spawnChild(73728, x - 50, y + 25, -1, 100, 25, 5,
                                    computeAngle());
                            spawnChild(73728, x - 30, y + 25, -1, 100, 25, 6,
                                    computeAngle());
                        }
                        if (tick % 100 == 0)
                        {
                            spawnChild(73729, x + 10, y, 1, 100, 22, 8,
                                    computeAngle());
                            spawnChild(73728, x, y, 1, 100, 22, 8, computeAngle());
                            spawnChild(73729, x - 10, y, -1, 100, 22, 8,
                                    computeAngle());
                        }
                    }
                    if (burstIndex * 15 >= 360)
                    {
                        burstIndex = 0;
                        volleyReady = false;
                    }
                    if (age % 200 == 0)
                    {
                        volleyReady = true;
                    }
                    // Patrol between x 80 and 160 at 3 px a tick. Here fired serves only as the
                    // direction flag.
                    if (!fired)
                    {
                        if (x < 160)
                        {
                            x += 3;
                        }
                        else
                        {
                            fired = true;
                        }
                    }
                    else
                    {
                        if (x > 80)
                        {
                            x -= 3;
                        }
                        else
                        {
                            fired = false;
                        }
                    }
                    break;
                }
                // Pinned at x 120 and dropping to y 30 first. Stage one runs above energy 10000
                // and stage two from 1 to 10000. Stage two steps frame once per ten ages up to 19
                // before it fires anything.
                case 69652:
                {
                    age++;
                    if (x != 120)
                    {
                        x = 120;
                    }
                    if (y < 30)
                    {
                        y += 5;
                    }
                    else
                    {
                        if (energy > 10000)
                        {
                            if (switching)
                            {
                                if (frame != 20)
                                {
                                    frame = 20;
                                }
                                else
                                {
                                    frame = 16;
                                    switching = false;
                                }
                            }
                            // An armed tick gives two shots, four on even ticks, and six on
                            // multiples of 6. burstIndex rises only on every third tick, so the
                            // 24-step ring takes 72 ticks.
                            if (volleyReady)
                            {
                                // This pair is emitted on every armed tick.
                                spawnChild(73733, x + 20, y + 20, 1, 100, 22, 6,
                                        burstIndex * 15);
                                spawnChild(73732, x - 20, y + 20, 1, 100, 22, 6,
                                        burstIndex * 15);
                                if (tick % 2 == 0)
                                {
                                    spawnChild(73733, x + 20, y + 20, 1, 100, 22, 6,
                                            burstIndex * 15);
                                    spawnChild(73732, x - 20, y + 20, 1, 100, 22, 6,
                                            burstIndex * 15);
                                }
                                if (tick % 3 == 0)
                                {
                                    spawnChild(73733, x + 20, y + 20, 1, 100, 22, 6,
                                            burstIndex * 15);
                                    spawnChild(73732, x - 20, y + 20, 1, 100, 22, 6,
                                            burstIndex * 15);
                                    burstIndex++;
                                }
                            }
                            else
                            {
                                if (tick % 20 == 0)
                                {
                                    spawnChild(73733, x + 40, y + 20, 1, 100,
                                            22, 6, baseAngle * 15);
                                    spawnChild(73733, x + 35, y + 20, 1, 100,
                                            22, 6, (baseAngle + 1) * 15);
                                    spawnChild(73733, x + 30, y + 20, 1, 100,
                                            22, 6, (baseAngle + 2) * 15);
                                    spawnChild(73732, x - 40, y + 20, -1, 100, 22, 6,
                                            baseAngle * 15);
                                    spawnChild(73732, x - 35, y + 20, -1, 100, 22, 6,
                                            (baseAngle + 1) * 15);
                                    spawnChild(73732, x - 30, y + 20, -1, 100, 22, 6,
                                            (baseAngle + 2) * 15);
                                }
                            }
                            // A new ring starts at each multiple of 100 ages. The 360 check right
                            // after it ends the current ring and resets burstIndex.
                            if (age % 100 == 0)
                            {
                                volleyReady = true;
                            }
                            if (burstIndex * 15 >= 360)
                            {
                                burstIndex = 0;
                                volleyReady = false;
                            }
                        }
                        else if (energy > 0 && energy <= 10000)
                        {
                            // Plays the change-over frames once per ten ages up to frame 19. Only
                            // after that does the stage fire.
                            if (frame < 19)
                            {
                                if (age % 10 == 0)
                                {
                                    frame++;
                                }
                            }
                            else
                            {
                                if (switching)
                                {
                                    if (frame != 21)
                                    {
                                        frame = 21;
                                    }
                                    else
                                    {
                                        frame = 19;
                                        switching = false;
                                    }
                                }
                                // The player's side chooses the dir of the aimed trio. The trio
                                // always spawns at x - 25, x - 15 and x - 5.
                                if (world.player.x < x)
                                {
                                    if (tick % 20 == 0)
                                    {
                                        spawnChild(73733, x - 25, y - 20, 1, 100,
                                                23, 8, computeAngle());
                                        spawnChild(73733, x - 15, y - 20, 1, 100,
                                                23, 8, computeAngle());
                                        spawnChild(73733, x - 5, y - 20, 1, 100,
                                                23, 8, computeAngle());
                                    }
                                }
                                else
                                {
                                    if (tick % 20 == 0)
                                    {
                                        spawnChild(73733, x - 25, y - 20, -1,
                                                100, 23, 8, computeAngle());
                                        spawnChild(73733, x - 15, y - 20, -1,
                                                100, 23, 8, computeAngle());
                                        spawnChild(73733, x - 5, y - 20, -1,
                                                100, 23, 8, computeAngle());
                                    }
                                }
                                // Every 80 ticks it fires twenty 73729 shots, ten to each side 10
                                // px apart, plus one 73734 that later bursts into a ring.
                                if (tick % 80 == 0)
                                {
                                    for (int i = 0; i < 10; i++)
                                    {
                                        spawnChild(73729, x + i * 10, y - 20, -1, 100, 22,
                                                8, computeAngle());
                                        spawnChild(73729, x - i * 10, y - 20, -1, 100, 22,
                                                8, computeAngle());
                                    }
                                    spawnChild(73734, x - 15, y - 20, 1, 100, 24, 8,
                                            computeAngle());
                                }
                                if (tick % 20 == 0)
                                {
                                    spawnChild(73728, x - 25, y - 20, -1, 100, 22,
                                            8, computeAngle());
                                    spawnChild(73728, x - 15, y - 20, -1, 100, 22,
                                            8, computeAngle());
                                    spawnChild(73728, x - 5, y - 20, -1, 100, 22,
                                            8, computeAngle());
                                }
                            }
                        }
                    }
                    break;
                }
                case 69653:
                    updateBoss();
                    break;
                // Falls by speed and shifts x by (speed * cos(angle)) >> 10. For example, speed 8
                // with cosFixed returning 512 gives 4096 >> 10 = 4 px sideways.
                case 73728:
                    x += (speed * GameUtil.cosFixed(angle)) >> 10;
                    y += speed;
                    break;
                // Adds 2 to x while right of world.sprites[targetIndex].x and subtracts 2 while
                // left of it, then falls by speed. targetIndex must hold a valid slot, so this
                // kind has to come from spawnChild.
                case 73729:
                    if (x > world.sprites[targetIndex].x)
                    {
                        x += 2;
                    }
                    if (x < world.sprites[targetIndex].x)
                    {
                        x -= 2;
                    }
                    y += speed;
                    break;
                case 73730:
                    x += (speed * GameUtil.cosFixed(angle)) >> 10;
                    y += speed;
                    break;
                case 73731:
                    x += (speed * GameUtil.cosFixed(angle)) >> 10;
                    y += speed;
                    break;
                // 73732 and 73733 follow angle on both axes through cosine and sine. 73732 negates
                // the x step, so the two move as mirror images about the vertical.
                case 73732:
                    x -= (speed * GameUtil.cosFixed(angle)) >> 10;
                    y += (speed * GameUtil.sinFixed(angle)) >> 10;
                    break;
                case 73733:
                    x += (speed * GameUtil.cosFixed(angle)) >> 10;
                    y += (speed * GameUtil.sinFixed(angle)) >> 10;
                    break;
                // Falls until it is 100 px below the spawner's y. On the next tick divisible by 20
                // it spawns 20 ring shots at angles 0 to 285 in steps of 15, and finishes in that
                // same update.
                case 73734:
                    if (y < world.sprites[targetIndex].y + 100)
                    {
                        x += (speed * GameUtil.cosFixed(angle)) >> 10;
                        y += speed;
                    }
                    else if (tick % 20 == 0)
                    {
                        for (int i = 0; i < 20; i++)
                        {
                            if ((burstIndex + i) * 15 <= 360)
                            {
                                spawnChild(73733, x, y, 1, 100, 26,
                                        i % 2 == 0 ? 8 : 6, (burstIndex + i) * 15);
                            }
                            if (i > 1)
                            {
                                finished = true;
                            }
                        }
                    }
                    break;
                // Moves along angle at speed and cycles frames 177 to 184, one step every third
                // age tick. Reaching 184 sends it back to 177.
                case 131073:
                    age++;
                    x += (speed * GameUtil.cosFixed(angle)) >> 10;
                    y += speed;
                    if (frame < 184)
                    {
                        if (age % 3 == 0)
                        {
                            frame++;
                        }
                    }
                    else
                    {
                        frame = 177;
                    }
                    break;
                default:
                    break;
            }
            // The boxes are rebuilt after the move, so collision sees this tick's position and
            // frame.
            updateHitBoxes();
        }
        // Runs for inactive objects too. A finished or out-of-field object is cleared here, so its
        // slot frees in the same update. The bounds are inclusive: y 320 and x 240 stay active.
        if (y > 320 || y < 0 || x < 0 || x > 240 || finished)
        {
            active = false;
        }
    }

    // ---------------------------------------------------------------------
    // Boss logic, explosion sequence and player weapons
    // ---------------------------------------------------------------------
    private void updateBoss()
    {
        // Kind 69653, pinned at x 120, drops 5 px a tick to y 30. It then uses energy above 10000,
        // or from 1 to 10000, to pick its stage.
        age++;
        if (x != 120)
        {
            x = 120;
        }
        if (y < 30)
        {
            y += 5;
        }
        else if (energy > 10000)
        {
            if (switching)
            {
                if (frame != 10)
                {
                    frame = 10;
                }
                else
                {
                    frame = 6;
                    switching = false;
                }
            }
            // Every 80 ticks it fires a 73734 that later bursts into a ring. Every 40 ticks it
            // fires three aimed 73729 shots and five 73728 shots scattered within 40 px by 20 px
            // of itself.
            if (tick % 80 == 0)
            {
                spawnChild(73734, x, y + 20, 1, 100, 24, 8, computeAngle());
            }
            if (tick % 40 == 0)
            {
                spawnChild(73729, x - 10, y, 1, 100, 22, 7, computeAngle());
                spawnChild(73729, x, y, 1, 100, 22, 7, computeAngle());
                spawnChild(73729, x + 10, y, 1, 100, 22, 7, computeAngle());
                for (int i = 0; i < 5; i++)
                {
                    spawnChild(73728,
                            x + GameUtil.randomInRange(-40, 40),
                            y + GameUtil.randomInRange(-20, 20), 1, 100, 22, 8, computeAngle());
                }
            }
        }
        else if (energy > 0 && energy <= 10000)
        {
            // Steps frame once per ten ages up to 9 before this stage fires.
            if (frame < 9)
            {
                if (age % 10 == 0)
                {
                    frame++;
                }
            }
            else
            {
                if (switching)
                {
                    if (frame != 11)
                    {
                        frame = 11;
                    }
                    else
                    {
                        frame = 9;
                        switching = false;
                    }
                }
                if (age % 200 == 0)
                {
                    volleyReady = true;
                }
                // An armed tick that is a multiple of 10 sends ten mirrored pairs at (burstIndex +
                // i) * 15. With burstIndex left at 0 that covers angles 0 to 135. Any armed tick
                // then disarms and returns, skipping the timed shots below for that tick.
                if (volleyReady)
                {
                    if (tick % 10 == 0)
                    {
                        for (int i = 0; i < 20; i++)
                        {
                            if (i < 10)
                            {
                                spawnChild(73733, x + 20, y + 20, 1, 100, 25, 6,
                                        (burstIndex + i) * 15);
                                spawnChild(73732, x - 20, y + 20, 1, 100, 25, 6,
                                        (burstIndex + i) * 15);
                            }
                        }
                    }
                    volleyReady = false;
                    return;
                }
                else
                {
                    if (tick % 20 == 0)
                    {
                        spawnChild(73733, x + 40, y + 20, 1, 100, 22, 6,
                                baseAngle * 15);
                        spawnChild(73733, x + 35, y + 20, 1, 100, 22, 6,
                                (baseAngle + 1) * 15);
                        spawnChild(73733, x + 30, y + 20, 1, 100, 22, 6,
                                (baseAngle + 2) * 15);
                        spawnChild(73732, x - 40, y + 20, -1, 100, 22, 6,
                                baseAngle * 15);
                        spawnChild(73732, x - 35, y + 20, -1, 100, 22, 6,
                                (baseAngle + 1) * 15);
                        spawnChild(73732, x - 30, y + 20, -1, 100, 22, 6,
                                (baseAngle + 2) * 15);
                    }
                }
                // Three 73728 streams fire on the right at multiples of 20, 21 and 22 ticks and
                // three on the left at 30, 31 and 32, so the streams drift in and out of step.
                if (tick % 20 == 0)
                {
                    spawnChild(73728, x + 40, y + 20, 1, 100, 22, 8, computeAngle());
                }
                if (tick % 21 == 0)
                {
                    spawnChild(73728, x + 40, y + 20, 1, 100, 22, 8, computeAngle());
                }
                if (tick % 22 == 0)
                {
                    spawnChild(73728, x + 40, y + 20, 1, 100, 22, 8, computeAngle());
                }
                if (tick % 30 == 0)
                {
                    spawnChild(73728, x - 40, y + 20, 1, 100, 22, 8, computeAngle());
                }
                if (tick % 31 == 0)
                {
                    spawnChild(73728, x - 40, y + 20, 1, 100, 22, 8, computeAngle());
                }
                if (tick % 32 == 0)
                {
                    spawnChild(73728, x - 40, y + 20, 1, 100, 22, 8, computeAngle());
                }
            }
        }
    }

    /**
     * Plays the boss explosion through sequence 3. phase rises every five cells and reaches 6
     * after 30 calls, so the 31st call finishes the object, adds 100 to both scores and resets
     * phase. Phase 3 draws at x, y without the 20 px offset the other phases use.
     */
    private void drawPhase()
    {
        if (phase == 0)
        {
            GameUtil.drawRegion(world.images.get(35), x - 20, y - 20, animIndex * 87, 0, 87, 81);
        }
        else if (phase == 1)
        {
            GameUtil.drawRegion(world.images.get(35), x - 20, y - 20, animIndex * 87, 0, 87, 81);
        }
        else if (phase == 2)
        {
            GameUtil.drawRegion(world.images.get(35), x - 20, y - 20, animIndex * 87, 0, 87, 81);
        }
        else if (phase == 3)
        {
            GameUtil.drawRegion(world.images.get(35), x, y, animIndex * 87, 0, 87, 81);
        }
        else if (phase == 4)
        {
            GameUtil.drawRegion(world.images.get(35), x - 20, y - 20, animIndex * 87, 0, 87, 81);
        }
        else if (phase == 5)
        {
            GameUtil.drawRegion(world.images.get(35), x - 20, y - 20, animIndex * 87, 0, 87, 81);
        }
        else if (phase == 6)
        {
            GameUtil.drawRegion(world.images.get(35), x - 20, y - 20, animIndex * 87, 0, 87, 81);
            exploding = false;
            finished = true;
            MainGame.stageScore += 100;
            MainGame.score += 100;
            phase = 0;
        }
        advanceAnimation(3);
    }

    /**
     * Clamps the object into the field by margin; margin 15 keeps x in 15 to 225 and y in 15 to
     * 305. It then emits shots from world.player's position according to GameState.power, and
     * handles the bomb and engaged flags read on world.player.
     */
    private void fireAttack(final int margin)
    {
        age++;
        if (x >= 240 - margin)
        {
            x = 240 - margin;
        }
        if (x <= margin)
        {
            x = margin;
        }
        if (y >= 320 - margin)
        {
            y = 320 - margin;
        }
        if (y <= margin)
        {
            y = margin;
        }
        switch (kind)
        {
            case 4096:
                // power 0..3 selects the pattern. Any other value fires no regular shots,
                // but the salvo and engaged checks below still run.
                switch (GameState.power)
                {
                    // Power 0 fires an 8192 shot every third tick and an 8193 every fourth, both
                    // rising at 15 px a tick. The two coincide every 12 ticks.
                    case 0:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8192, world.player.x, world.player.y, 1, 100,
                                    107, 15, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8193, world.player.x, world.player.y, 1, 100,
                                    108, 15, computeAngle());
                        }
                        break;
                    case 1:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8192, world.player.x, world.player.y, 1, 100,
                                    107, 15, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8193, world.player.x, world.player.y, 1, 100,
                                    108, 15, computeAngle());
                        }
                        // Every 20 ticks a pair of 8200 shots goes out 10 px to either side, with
                        // opposite dir so that their sideways drifts mirror each other.
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                        }
                        break;
                    // Power 2 raises the main shots to speed 18 and adds a third 8200 at the
                    // player's x, aimed with computeAngle.
                    case 2:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8194, world.player.x, world.player.y, 1, 100,
                                    109, 18, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8195, world.player.x, world.player.y, 1, 100,
                                    110, 18, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x, world.player.y, 1, 100, 113, 15,
                                    computeAngle());
                        }
                        break;
                    // Power 3 fires at speed 20 and uses four side shots at 10 and 15 px to either
                    // side.
                    case 3:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8197, world.player.x, world.player.y, 1,
                                    100, 111, 20, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8196, world.player.x, world.player.y, 1, 100,
                                    112, 20, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x - 15, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 15, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                        }
                        break;
                    default:
                        break;
                }
                // The player's volleyReady triggers one salvo. It is cleared right after, and
                // GameState.bombs drops by one.
                if (world.player.volleyReady)
                {
                    spawnChild(8198, world.player.x - 60, 320, 1, 100, 99, 7,
                            computeAngle());
                    spawnChild(8198, world.player.x - 30, 310, 1, 100, 99, 7,
                            computeAngle());
                    spawnChild(8198, world.player.x, 300, 1, 100, 99, 7,
                            computeAngle());
                    spawnChild(8198, world.player.x + 30, 310, 1, 100, 99, 7,
                            computeAngle());
                    spawnChild(8198, world.player.x + 60, 320, 1, 100, 99, 7,
                            computeAngle());
                    GameState.bombs--;
                    world.player.volleyReady = false;
                }
                // Spawns an 8203 on every tick that the player is engaged. The flag stays set
                // until an 8203 reaches the end of its frames and clears it.
                if (world.player.engaged)
                {
                    spawnChild(8203, world.player.x, world.player.y - 50, 1, 100, 142, 7,
                            computeAngle());
                    return;
                }
                break;
            // The same power patterns with frames 124 to 129. Its bomb is a single 8201 starting
            // from y 320 at the player's x minus 10, and its engaged shot is an 8204.
            case 4097:
                switch (GameState.power)
                {
                    case 0:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8192, world.player.x, world.player.y, 1, 100,
                                    124, 15, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8193, world.player.x, world.player.y, 1, 100,
                                    124, 15, computeAngle());
                        }
                        break;
                    case 1:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8192, world.player.x, world.player.y, 1, 100,
                                    125, 15, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8193, world.player.x, world.player.y, 1, 100,
                                    125, 15, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                        }
                        break;
                    case 2:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8194, world.player.x, world.player.y, 1, 100,
                                    126, 18, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8195, world.player.x, world.player.y, 1,
                                    100, 127, 18, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x, world.player.y, 1, 100, 113, 15,
                                    computeAngle());
                        }
                        break;
                    case 3:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8197, world.player.x, world.player.y, 1,
                                    100, 128, 20, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8196, world.player.x, world.player.y, 1, 100,
                                    129, 20, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x - 15, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 15, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                        }
                        break;
                    default:
                        break;
                }
                if (world.player.volleyReady)
                {
                    spawnChild(8201, world.player.x - 10, 320, 1, 100, 64, 7,
                            computeAngle());
                    GameState.bombs--;
                    world.player.volleyReady = false;
                }
                if (world.player.engaged)
                {
                    spawnChild(8204, world.player.x, world.player.y - 50, 1,
                            100, 151, 7, computeAngle());
                    return;
                }
                break;
            // The same patterns with its own frames, but power 3 fires on every fifth and sixth
            // tick instead of the third and fourth. Its bomb is an 8202 and its engaged shot an
            // 8205, and it does not return after spawning that shot.
            case 4098:
                switch (GameState.power)
                {
                    case 0:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8192, world.player.x, world.player.y, 1, 100,
                                    134, 15, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8193, world.player.x, world.player.y, 1, 100,
                                    135, 15, computeAngle());
                        }
                        break;
                    case 1:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8192, world.player.x, world.player.y, 1, 100,
                                    136, 15, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8193, world.player.x, world.player.y, 1, 100,
                                    137, 15, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                        }
                        break;
                    case 2:
                        if (tick % 3 == 0)
                        {
                            spawnChild(8194, world.player.x, world.player.y, 1, 100,
                                    138, 18, computeAngle());
                        }
                        if (tick % 4 == 0)
                        {
                            spawnChild(8195, world.player.x, world.player.y, 1,
                                    100, 139, 18, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x, world.player.y, 1, 100, 113, 15,
                                    computeAngle());
                        }
                        break;
                    case 3:
                        if (tick % 5 == 0)
                        {
                            spawnChild(8197, world.player.x, world.player.y, 1,
                                    100, 140, 20, computeAngle());
                        }
                        if (tick % 6 == 0)
                        {
                            spawnChild(8196, world.player.x, world.player.y, 1, 100,
                                    141, 20, computeAngle());
                        }
                        if (tick % 20 == 0)
                        {
                            spawnChild(8200, world.player.x - 10, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 10, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x - 15, world.player.y, -1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                            spawnChild(8200, world.player.x + 15, world.player.y, 1, 100,
                                    113, 15, (baseAngle + 1) * 15);
                        }
                        break;
                    default:
                        break;
                }
                if (world.player.volleyReady)
                {
                    spawnChild(8202, world.player.x, 320, 1, 100, 77, 7, computeAngle());
                    GameState.bombs--;
                    world.player.volleyReady = false;
                }
                if (world.player.engaged)
                {
                    spawnChild(8205, world.player.x, world.player.y - 50, 1, 100,
                            160, 7, computeAngle());
                }
                break;
            default:
                break;
        }
    }

    private void updateHitBoxes()
    {
        // Rebuilds both boxes from the current frame's tables after movement, so frame must be
        // below frameCount. Offsets are signed bytes and sizes unsigned. A width of 0 leaves the
        // old coordinates in place and clears the flag.
        // Both flags are forced true, so the else branches below never run. Whether a box exists
        // depends only on its width byte. The last two lines clear a flag whose width is 0.
        hasDamageBox = true;
        hasHitBox = true;
        if (hasHitBox)
        {
            hitW = hitWidths[frame] & 0xff;
            if (hitW > 0)
            {
                hitX = hitOffsetX[frame];
                hitY = y + hitOffsetY[frame];
                hitH = hitHeights[frame] & 0xff;
                if (dir == -1)
                {
                    // Mirror for dir -1: x 100, offset 5 and width 20 give 100 - 5 - 20 + 1 = 76.
                    // The box spans 76 to 95, the reflection of 105 to 124 about x. Only x flips;
                    // y always adds the offset.
                    hitX = x - hitX - hitW + 1;
                }
                else
                {
                    hitX = x + hitX;
                }
            }
        }
        else
        {
            hitW = 0;
        }
        if (hasDamageBox)
        {
            damageW = damageWidths[frame] & 0xff;
            if (damageW > 0)
            {
                damageX = damageOffsetX[frame];
                damageY = y + damageOffsetY[frame];
                damageH = damageHeights[frame] & 0xff;
                if (dir == -1)
                {
                    damageX = x - damageX - damageW + 1;
                }
                else
                {
                    damageX = x + damageX;
                }
            }
        }
        else
        {
            damageW = 0;
        }
        hasDamageBox = hasDamageBox & (damageW > 0);
        hasHitBox = hasHitBox & (hitW > 0);
    }

    // ---------------------------------------------------------------------
    // Animation and scoring updates
    // ---------------------------------------------------------------------
    private void advanceAnimation(final int sequence)
    {
        // Steps one sequence per draw call. Sequence 0: four cells, then finish and add 50.
        // Sequence 1: five cells, then finish and add 100. Sequence 2: flashStep clamps at 1.
        // Sequence 3: next phase every five cells. Sequence 4: ten hit cells, then clear showHit.
        // Sequence 5: five cells, then clear exploding and set switching. Sequence 6: four
        // cells, then finish and add one to the charge. Scores are added to both stageScore and
        // score.
        switch (sequence)
        {
            case 0:
                animIndex++;
                // The first call draws cell 0 and moves animIndex to 1, and the fourth call draws
                // cell 3 and wraps. The sequence therefore shows four cells and finishes on the
                // fourth call.
                if (animIndex > 3)
                {
                    animIndex = 0;
                    finished = true;
                    MainGame.stageScore += 50;
                    MainGame.score += 50;
                    return;
                }
                break;
            case 1:
                animIndex++;
                if (animIndex > 4)
                {
                    animIndex = 0;
                    finished = true;
                    MainGame.stageScore += 100;
                    MainGame.score += 100;
                    return;
                }
                break;
            case 2:
                flashStep++;
                // Holds at 1 rather than wrapping, so the flash shows cell 0 once and then cell 1
                // for the rest of its ten frames.
                if (flashStep > 1)
                {
                    flashStep = 1;
                    return;
                }
                break;
            case 3:
                animIndex++;
                if (animIndex > 4)
                {
                    animIndex = 0;
                    phase++;
                    return;
                }
                break;
            case 4:
                fxIndex++;
                if (fxIndex > 9)
                {
                    fxIndex = 0;
                    showHit = false;
                    return;
                }
                break;
            case 5:
                animIndex++;
                if (animIndex > 4)
                {
                    animIndex = 0;
                    exploding = false;
                    switching = true;
                    // Lives are checked only when the sequence ends. With lives left, finished
                    // stays false and the object remains in play.
                    if (GameState.lives <= 0)
                    {
                        finished = true;
                        return;
                    }
                }
                break;
            case 6:
                animIndex++;
                if (animIndex > 3)
                {
                    animIndex = 0;
                    finished = true;
                    GameState.charge++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the stage score as a per-stage best in one of three banks, chosen by the first set
     * unlock flag. The bank bases are 0, 7 and 14, plus the stage index. Each bank total goes at
     * base + 5 and its best at base + 6, and the combined progress is then written whichever bank
     * was used.
     */
    private void saveHighScores()
    {
        if (MainGame.unlock1Done)
        {
            switch (GameState.stage)
            {
                case 0:
                    // A level's best is rewritten only when stageScore is at least the stored
                    // value; an equal value is written again.
                    if (MainGame.stageScore >= MainGame.scoreBuffer[0])
                    {
                        MainGame.scoreBuffer[0] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[0], 2116, 0);
                        GameUtil.save();
                    }
                    break;
                case 1:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[1])
                    {
                        MainGame.scoreBuffer[1] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[1], 2116, 1);
                        GameUtil.save();
                    }
                    break;
                case 2:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[2])
                    {
                        MainGame.scoreBuffer[2] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[2], 2116, 2);
                        GameUtil.save();
                    }
                    break;
                case 3:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[3])
                    {
                        MainGame.scoreBuffer[3] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[3], 2116, 3);
                        GameUtil.save();
                    }
                    break;
                case 4:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[4])
                    {
                        MainGame.scoreBuffer[4] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[4], 2116, 4);
                        GameUtil.save();
                    }
                    break;
                default:
                    break;
            }
            // The bank total is summed from the stored values rather than from the buffer, capped
            // at 21000, and kept at index 6 as the bank's best when it is at least the current
            // best.
            MainGame.scoreBuffer[5] = GameUtil.getValue(2116, 0)
                    + GameUtil.getValue(2116, 1)
                    + GameUtil.getValue(2116, 2)
                    + GameUtil.getValue(2116, 3)
                    + GameUtil.getValue(2116, 4);
            // A stage outside 0 to 4 skips the per-stage write above, but the totals are still
            // recomputed and saved here.
            if (MainGame.scoreBuffer[5] >= 21000)
            {
                MainGame.scoreBuffer[5] = 21000;
            }
            if (MainGame.scoreBuffer[5] >= MainGame.scoreBuffer[6])
            {
                MainGame.scoreBuffer[6] = MainGame.scoreBuffer[5];
            }
            GameUtil.setValue(MainGame.scoreBuffer[6], 2116, 6);
            GameUtil.save();
        }
        else if (MainGame.unlock2Done)
        {
            switch (GameState.stage)
            {
                case 0:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[7])
                    {
                        MainGame.scoreBuffer[7] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[7], 2116, 7);
                        GameUtil.save();
                    }
                    break;
                case 1:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[8])
                    {
                        MainGame.scoreBuffer[8] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[8], 2116, 8);
                        GameUtil.save();
                    }
                    break;
                case 2:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[9])
                    {
                        MainGame.scoreBuffer[9] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[9], 2116, 9);
                        GameUtil.save();
                    }
                    break;
                case 3:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[10])
                    {
                        MainGame.scoreBuffer[10] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[10], 2116, 10);
                        GameUtil.save();
                    }
                    break;
                case 4:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[11])
                    {
                        MainGame.scoreBuffer[11] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[11], 2116, 11);
                        GameUtil.save();
                    }
                    break;
                default:
                    break;
            }
            MainGame.scoreBuffer[12] = GameUtil.getValue(2116, 10)
                    + GameUtil.getValue(2116, 11)
                    + GameUtil.getValue(2116, 7)
                    + GameUtil.getValue(2116, 8)
                    + GameUtil.getValue(2116, 9);
            if (MainGame.scoreBuffer[12] >= 21000)
            {
                MainGame.scoreBuffer[12] = 21000;
            }
            if (MainGame.scoreBuffer[12] >= MainGame.scoreBuffer[13])
            {
                MainGame.scoreBuffer[13] = MainGame.scoreBuffer[12];
            }
            GameUtil.setValue(MainGame.scoreBuffer[13], 2116, 13);
            GameUtil.save();
        }
        else if (MainGame.unlock3Done)
        {
            switch (GameState.stage)
            {
                case 0:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[14])
                    {
                        MainGame.scoreBuffer[14] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[14], 2116, 14);
                        GameUtil.save();
                    }
                    break;
                case 1:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[15])
                    {
                        MainGame.scoreBuffer[15] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[15], 2116, 15);
                        GameUtil.save();
                    }
                    break;
                case 2:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[16])
                    {
                        MainGame.scoreBuffer[16] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[16], 2116, 16);
                        GameUtil.save();
                    }
                    break;
                case 3:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[17])
                    {
                        MainGame.scoreBuffer[17] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[17], 2116, 17);
                        GameUtil.save();
                    }
                    break;
                case 4:
                    if (MainGame.stageScore >= MainGame.scoreBuffer[18])
                    {
                        MainGame.scoreBuffer[18] = MainGame.stageScore;
                        GameUtil.setValue(MainGame.scoreBuffer[18], 2116, 18);
                        GameUtil.save();
                    }
                    break;
                default:
                    break;
            }
            MainGame.scoreBuffer[19] = GameUtil.getValue(2116, 14)
                    + GameUtil.getValue(2116, 15)
                    + GameUtil.getValue(2116, 16)
                    + GameUtil.getValue(2116, 17)
                    + GameUtil.getValue(2116, 18);
            if (MainGame.scoreBuffer[19] >= 21000)
            {
                MainGame.scoreBuffer[19] = 21000;
            }
            if (MainGame.scoreBuffer[19] >= MainGame.scoreBuffer[20])
            {
                MainGame.scoreBuffer[20] = MainGame.scoreBuffer[19];
            }
            GameUtil.setValue(MainGame.scoreBuffer[20], 2116, 20);
            GameUtil.save();
        }
        // Progress is the sum of the three bank bests divided by 610 and capped at 100. A sum of
        // 30500 gives 50, while three capped totals of 21000 give 63000 / 610 = 103, which is
        // written as 100.
        GameUtil.writeRecord((byte) ((GameUtil.getValue(2116, 6)
                        + GameUtil.getValue(2116, 13)
                        + GameUtil.getValue(2116, 20)) / 610 < 100
                ? (GameUtil.getValue(2116, 6)
                + GameUtil.getValue(2116, 13)
                + GameUtil.getValue(2116, 20)) / 610 : 100), 2001);
        // The uncapped sum of the three bank bests is stored as well.
        GameUtil.setValue(GameUtil.getValue(2116, 6)
                + GameUtil.getValue(2116, 13)
                + GameUtil.getValue(2116, 20), 2020, 0);
        GameUtil.save();
        // Shows the level scores and resets the dialog state after saving.
        ScoreSettings.mode = 0;
        Ui.setState(30469);
        session.ui.dialogTimer = 0;
        session.ui.dialogVisible = false;
    }

    /**
     * Keeps the higher of the run score and the stored value in scoreBuffer[21 + recordBank], then
     * always writes it back and saves. A bank outside 0 to 4 does nothing.
     */
    private void saveRecord(final int recordBank)
    {
        switch (recordBank)
        {
            case 0:
                if (MainGame.score >= MainGame.scoreBuffer[21])
                {
                    MainGame.scoreBuffer[21] = MainGame.score;
                }
                GameUtil.setValue(MainGame.scoreBuffer[21], 2116, 21);
                GameUtil.save();
                return;
            case 1:
                if (MainGame.score >= MainGame.scoreBuffer[22])
                {
                    MainGame.scoreBuffer[22] = MainGame.score;
                }
                GameUtil.setValue(MainGame.scoreBuffer[22], 2116, 22);
                GameUtil.save();
                return;
            case 2:
                if (MainGame.score >= MainGame.scoreBuffer[23])
                {
                    MainGame.scoreBuffer[23] = MainGame.score;
                }
                GameUtil.setValue(MainGame.scoreBuffer[23], 2116, 23);
                GameUtil.save();
                return;
            case 3:
                if (MainGame.score >= MainGame.scoreBuffer[24])
                {
                    MainGame.scoreBuffer[24] = MainGame.score;
                }
                GameUtil.setValue(MainGame.scoreBuffer[24], 2116, 24);
                GameUtil.save();
                return;
            case 4:
                if (MainGame.score >= MainGame.scoreBuffer[25])
                {
                    MainGame.scoreBuffer[25] = MainGame.score;
                }
                GameUtil.setValue(MainGame.scoreBuffer[25], 2116, 25);
                GameUtil.save();
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------------
    // Resource loading
    // ---------------------------------------------------------------------
    static void loadData(final DataInputStream stream) throws IOException
    {
        // Reads the tables in one fixed order, each stored as whole columns, and derives the
        // offset arrays as running sums. The stream must match this layout exactly.
        int offset = 0;
        // The sheet count is read as a signed byte, so it must be 0 to 127.
        seqLengths = new byte[stream.readByte()];
        seqOffsets = new short[seqLengths.length];
        stream.readFully(seqLengths);
        for (int i = 0; i < seqLengths.length; i++)
        {
            // The offsets are running sums of the unsigned lengths; lengths 3, 5 and 2 give
            // offsets 0, 3 and 8.
            seqOffsets[i] = (short) offset;
            offset += (seqLengths[i] & 0xff);
        }
        // The region arrays are read column by column: all x values first, then all y values,
        // widths and heights.
        regionCount = stream.readUnsignedShort();
        regionX = new byte[regionCount];
        regionY = new byte[regionCount];
        regionW = new byte[regionCount];
        regionH = new byte[regionCount];
        stream.readFully(regionX);
        stream.readFully(regionY);
        stream.readFully(regionW);
        stream.readFully(regionH);
        // Twelve per-frame arrays share this count, and they are filled in the order they are read
        // below.
        frameCount = stream.readUnsignedShort();
        partCounts = new byte[frameCount];
        frameFlagsA = new byte[frameCount];
        frameFlagsB = new byte[frameCount];
        partStarts = new short[frameCount];
        damageOffsetX = new byte[frameCount];
        damageOffsetY = new byte[frameCount];
        damageWidths = new byte[frameCount];
        damageHeights = new byte[frameCount];
        hitOffsetX = new byte[frameCount];
        hitOffsetY = new byte[frameCount];
        hitWidths = new byte[frameCount];
        hitHeights = new byte[frameCount];
        stream.readFully(partCounts);
        stream.readFully(frameFlagsA);
        stream.readFully(frameFlagsB);
        // partStarts must be built before the box tables are read. Signed part counts summed in a
        // short mean a count of 128 or more would produce wrong starts.
        short frameOffset = 0;
        for (int i = 0; i < partCounts.length; i++)
        {
            partStarts[i] = frameOffset;
            frameOffset += partCounts[i];
        }
        // The damage columns come first, then the hit columns, each as x offsets, y offsets,
        // widths and heights.
        stream.readFully(damageOffsetX);
        stream.readFully(damageOffsetY);
        stream.readFully(damageWidths);
        stream.readFully(damageHeights);
        stream.readFully(hitOffsetX);
        stream.readFully(hitOffsetY);
        stream.readFully(hitWidths);
        stream.readFully(hitHeights);
        // The part tables follow as five columns: sheet, cell, dx, dy and transform.
        partTotal = stream.readUnsignedShort();
        partSprite = new byte[partTotal];
        partIndex = new byte[partTotal];
        partDx = new byte[partTotal];
        partDy = new byte[partTotal];
        partTransform = new byte[partTotal];
        stream.readFully(partSprite);
        stream.readFully(partIndex);
        stream.readFully(partDx);
        stream.readFully(partDy);
        // A stream that ends early makes readFully throw EOFException, which leaves the tables
        // after that point unassigned.
        stream.readFully(partTransform);
    }
}
