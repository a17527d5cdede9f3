/*
 * Builds terrain chunks on a background thread. run first sets up the Terrain generator. It then
 * repeatedly drains chunkQueue and fills each chunk with heights, zone-blend colours, normals and
 * randomly placed scenery, then pushes the finished batch onto chunkBuffer. Heights come from
 * sampleTile plus blendTile, which mixes per-zone noise layers by each zone's mask and records the
 * strongest zone. heightAt and normalAt reach the same samplers from other threads, so the
 * samplers run under this instance's lock, and the static noise seeds and the heightScratch field
 * are shared under it. stop, requestClear, cancelClear and isCleared let another thread halt the
 * loop or pause it while the queues are replaced.
 */
package game.terrain;

import game.Main;
import game.scenery.Alga;
import game.scenery.BackSprite;
import game.scenery.Chest;
import game.scenery.Crystal;
import game.scenery.ForeSprite;
import game.scenery.FrontSprite;
import game.scenery.GiantAlga;
import game.scenery.OilSource;
import game.scenery.OverlaySprite;
import game.scenery.VineSprite;
import game.scenery.WaterSprite;
import game.scene.SceneRenderer;
import game.render.Vec3;
import game.render.Vector2;
import game.render.Color4;
import game.render.Noise;
import game.render.PerlinNoise;

import java.util.ArrayList;

/**
 * Runnable whose run method is the whole worker loop; isStarted turns true only after the
 * generator setup inside run has finished.
 */
public final class WorldManager
    implements Runnable
{

    /**
     * Read once per outer pass of run, so a stop takes effect only after the current batch and its
     * wait loop are done.
     */
    private boolean stopped;
    /**
     * Clear handshake: requestClear sets this, run replaces the queues and sets clearDone, and run
     * stays paused until cancelClear clears it again.
     */
    private boolean clearRequested;
    /**
     * Reset to false as soon as run leaves the pause, so isCleared is true only while the worker
     * is paused.
     */
    private boolean clearDone;
    /**
     * Used only when startMode is LOAD_WORLD.
     */
    private TileGrid initialWorld;
    private Terrain worldGen;
    private WorldCommand startMode;
    private boolean started;
    /**
     * Chunks waiting to be built; run drains it in batches.
     */
    public SyncQueue chunkQueue;
    /**
     * Finished chunks; run pushes each completed batch here.
     */
    public SyncQueue chunkBuffer;
    private ArrayList pendingChunks;
    /**
     * Padded height grid: index i holds grid position i-1, covering -1 to DIVISIONS+1, so edge
     * vertices have neighbours for normals and the 3x3 average.
     */
    private Cell tiles[][];
    /**
     * One cell per chunk vertex 0 to DIVISIONS on each axis; this is the grid handed to build.
     */
    private Cell zoneTiles[][];
    private SceneRenderer entities;
    /**
     * World origin of the chunk being built; originY is taken from the chunk's originZ.
     */
    private int originX;
    private int originY;
    /**
     * Scratch written by every tile sampler; those samplers are reached only from blendTile, which
     * holds this instance's lock.
     */
    private float heightScratch;
    /**
     * Each terrain colour uses one channel (BASE red, HIGHLAND green, GRASS blue), so a blended
     * flow value records channel by channel how much each kind contributes.
     */
    public static final Color4 BASE_COLOR = new Color4(1.0F, 0.0F, 0.0F, 0.0F);
    private static Color4 HIGHLAND_COLOR = new Color4(0.0F, 1.0F, 0.0F, 0.0F);
    private static Color4 GRASS_COLOR = new Color4(0.0F, 0.0F, 1.0F, 0.0F);
    /**
     * Position in the current batch; reset to 0 each batch and reported by getProgress.
     */
    private int chunkIndex;

    /**
     * A non-null grid always selects LOAD_WORLD whatever newWorld says; otherwise newWorld chooses
     * NEW_WORLD, and false gives the flat menu world.
     */
    public WorldManager(TileGrid tilegrid, boolean newWorld)
    {
        stopped = false;
        clearRequested = false;
        clearDone = false;
        started = false;
        chunkQueue = new SyncQueue();
        chunkBuffer = new SyncQueue();
        pendingChunks = new ArrayList();
        chunkIndex = 0;
        worldGen = new Terrain();
        initialWorld = tilegrid;
        if(tilegrid != null)
            startMode = WorldCommand.LOAD_WORLD;
        else
        if(newWorld)
            startMode = WorldCommand.NEW_WORLD;
        else
            startMode = WorldCommand.LOAD_GLOBALMENU_WORLD;
    }

    public final void run()
    {
        if(Main.debug)
            System.out.println("WorldManager Thread -> Run");
        stopped = false;
        // Generator setup happens here on the worker thread, not in the constructor, and started
        // is set only after it.
        switch(startMode)
        {
        case LOAD_GLOBALMENU_WORLD: 
            worldGen.createFlat();
            break;

        case LOAD_WORLD: 
            worldGen.setMap(initialWorld);
            break;

        case NEW_WORLD: 
            worldGen.loadDefault();
            break;
        }
        started = true;
        do
        {
            if(stopped)
                break;
            // Takes everything queued so far as one batch; chunks queued during the build wait for
            // the next pass.
            pendingChunks = chunkQueue.drain();
            chunkIndex = 0;
            while(chunkIndex < pendingChunks.size()) 
            {
                originX = ((TerrainChunk)pendingChunks.get(chunkIndex)).originX;
                originY = ((TerrainChunk)pendingChunks.get(chunkIndex)).originZ;
                tiles = new Cell[TerrainChunk.DIVISIONS + 3][TerrainChunk.DIVISIONS + 3];
                // First pass stores the base height at every padded point; x = -1 maps to originX
                // - STEP through worldX.
                for(int x = -1; x < TerrainChunk.DIVISIONS + 2; x++)
                {
                    for(int y = -1; y < TerrainChunk.DIVISIONS + 2; y++)
                        tiles[x + 1][y + 1] = sampleTile(worldX(x), worldY(y));

                }

                // Second pass merges blendTile's cell into each base cell, which supplies the flow
                // and zone read later.
                for(int x = -1; x < TerrainChunk.DIVISIONS + 2; x++)
                {
                    for(int y = -1; y < TerrainChunk.DIVISIONS + 2; y++)
                        tiles[x + 1][y + 1].add(blendTile(worldX(x), worldY(y)));

                }

                zoneTiles = new Cell[TerrainChunk.DIVISIONS + 1][TerrainChunk.DIVISIONS + 1];
                for(int x = 0; x < TerrainChunk.DIVISIONS + 1; x++)
                {
                    for(int y = 0; y < TerrainChunk.DIVISIONS + 1; y++)
                        zoneTiles[x][y] = new Cell();

                }

                // Normals use the padded heights before the 3x3 average below. The normal for
                // vertex x-1 is centred on tiles[x], and its neighbours reach indices 0 and
                // DIVISIONS+2, the padding.
                for(int x = 1; x <= TerrainChunk.DIVISIONS + 1; x++)
                {
                    for(int y = 1; y <= TerrainChunk.DIVISIONS + 1; y++)
                        zoneTiles[x - 1][y - 1].normal = computeNormal(x, y, tiles[x][y].height, tiles[x + 1][y].height, tiles[x][y + 1].height, tiles[x - 1][y].height, tiles[x][y - 1].height);

                }

                int smoothPass = 1;
                // The averages go to a separate grid so each one reads only unsmoothed neighbours;
                // writing in place would feed already-averaged values into later cells.
                Cell scratchTiles[][] = new Cell[TerrainChunk.DIVISIONS - 1 + 2][TerrainChunk.DIVISIONS - 1 + 2];
                for(int x = 0; x < TerrainChunk.DIVISIONS + 1; x++)
                {
                    for(int y = 0; y < TerrainChunk.DIVISIONS + 1; y++)
                        scratchTiles[x][y] = new Cell();

                }

                // 3x3 box average of height and flow around each tile
                for(int x = 0; x < TerrainChunk.DIVISIONS + 1; x++)
                {
                    for(int y = 0; y < TerrainChunk.DIVISIONS + 1; y++)
                    {
                        // Output x reads tiles x to x+2, centred on tiles[x+1], which is grid x;
                        // at x = 0 the block reaches tiles[0], grid position -1.
                        scratchTiles[x - 1 + 1][y - 1 + 1].height = (tiles[x + 1][y + 1].height + tiles[x][y + 1].height + tiles[x][y].height + tiles[x + 1][y].height + tiles[x + 2][y].height + tiles[x + 2][y + 1].height + tiles[x + 2][y + 2].height + tiles[x + 1][y + 2].height + tiles[x][y + 2].height) / 9F;
                        Color4 flowSum = tiles[x + 1][y + 1].flow.add(tiles[x][y + 1].flow).add(tiles[x][y].flow).add(tiles[x + 1][y].flow).add(tiles[x + 2][y].flow).add(tiles[x + 2][y + 1].flow).add(tiles[x + 2][y + 2].flow).add(tiles[x + 1][y + 2].flow).add(tiles[x][y + 2].flow);
                        // Each channel is divided by 9. A vertex whose whole 3x3 block is pure
                        // HIGHLAND stays (0,1,0,0), while one at a boundary, such as 6 highland
                        // and 3 base samples, ends near (0.33,0.67,0,0).
                        scratchTiles[x - 1 + 1][y - 1 + 1].flow = new Color4(flowSum.red / 9F, flowSum.green / 9F, flowSum.blue / 9F, flowSum.alpha / 9F);
                    }

                }

                for(int x = 0; x < TerrainChunk.DIVISIONS + 1; x++)
                {
                    for(int y = 0; y < TerrainChunk.DIVISIONS + 1; y++)
                    {
                        tiles[x + 1][y + 1].height = scratchTiles[x - 1 + 1][y - 1 + 1].height;
                        tiles[x + 1][y + 1].flow = scratchTiles[x - 1 + 1][y - 1 + 1].flow;
                    }

                }

                // Height and flow are the smoothed values, but zone is the unaveraged choice
                // blendTile made at that vertex.
                for(int x = 0; x <= TerrainChunk.DIVISIONS; x++)
                {
                    for(int y = 0; y <= TerrainChunk.DIVISIONS; y++)
                    {
                        zoneTiles[x][y].height = tiles[x + 1][y + 1].height;
                        zoneTiles[x][y].flow = tiles[x + 1][y + 1].flow;
                        zoneTiles[x][y].zone = tiles[x + 1][y + 1].zone;
                    }

                }

                // A fresh SceneRenderer per chunk collects the scenery later passed to build.
                entities = new SceneRenderer();
                // The feature lookup uses chunk coordinates, the origin divided by SIZE.
                Deposit marker = getFeatureAt(originX / TerrainChunk.SIZE, originY / TerrainChunk.SIZE);
                // Chunk-local centre, raised to the height of the middle vertex.
                Vec3 anchor = new Vec3(TerrainChunk.SIZE / 2, zoneTiles[TerrainChunk.DIVISIONS / 2][TerrainChunk.DIVISIONS / 2].height, TerrainChunk.SIZE / 2);
                // Scenery is decided per unit cell in chunk-local coordinates; cells x = 0 to
                // STEP-1 all read vertex 0, the next STEP cells vertex 1, and so on.
                for(int x = 0; x < TerrainChunk.SIZE; x++)
                {
                    for(int y = 0; y < TerrainChunk.SIZE; y++)
                    {
                        Vector2 cellPos = new Vector2(originX + x, originY + y);
                        int cx = x / TerrainChunk.STEP;
                        int cz = y / TerrainChunk.STEP;
                        // The branch follows the vertex's dominant zone; placed objects get local
                        // positions (x, height, y), and noise is sampled at world positions.
                        switch(zoneTiles[cx][cz].zone)
                        {
                        case ALGA_ZONE: 
                            // Placement here happens only where countNonZero does not report
                            // exactly one channel.
                            if(zoneTiles[cx][cz].flow.countNonZero() != 1)
                            {
                                // Probability 0.0005 per unit cell, about one sprite per 2000
                                // cells of each type; these draws use Math.random, so they differ
                                // on every build.
                                if(Math.random() < 0.00050000002374872565D)
                                    entities.addObject(new BackSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                if(Math.random() < 0.00050000002374872565D)
                                    entities.addObject(new FrontSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                if(Math.random() < 0.00030000001424923539D)
                                    entities.addObject(new ForeSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                // Giant algae depend on seeded noise at world coordinates, so the
                                // same cells qualify on every build; a cell is skipped when
                                // worldGen already records a GIANT_ALGA placement there.
                                Noise.seed = worldGen.getGiantAlgaSeed();
                                if(Noise.noise(((float)(x + originX) * TerrainChunk.STEP), ((float)(y + originY) * TerrainChunk.STEP)) > 0.9998F && !worldGen.containsObject(new Placement(cellPos, PlantType.GIANT_ALGA)))
                                    entities.addObject(new GiantAlga(new Vec3(x, zoneTiles[cx][cz].height + Math.random(), y)));
                            }
                            break;

                        case SAND_ZONE: 
                        {
                            if(Math.random() < 0.00050000002374872565D)
                                entities.addObject(new BackSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                            if(Math.random() < 0.00050000002374872565D)
                                entities.addObject(new FrontSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                            if(Math.random() < 0.00030000001424923539D)
                                entities.addObject(new ForeSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                            // heightAt's tile generators also set this seed, on other threads.
                            float streamValue;
                            synchronized(this)
                            {
                                PerlinNoise.seed = worldGen.getStreamSeed();
                                streamValue = PerlinNoise.turbulence(((float)(x + originX) / 100F * TerrainChunk.STEP), ((float)(y + originY) / 100F * TerrainChunk.STEP), 1);
                            }
                            // Since streamValue is above 0.45 here, streamValue*5 exceeds 2.25, so
                            // streamMask is 1 and the noise alone must exceed 0.99.
                            if(streamValue > 0.45F)
                            {
                                float streamMask = Math.min(streamValue * 5F, 1.0F);
                                Noise.seed = worldGen.getStreamSeed();
                                if(Noise.noise(((float)(x + originX) * TerrainChunk.STEP), ((float)(y + originY) * TerrainChunk.STEP)) * streamMask > 0.99F && !worldGen.containsObject(new Placement(cellPos, PlantType.ALGA)))
                                    entities.addObject(new Alga(new Vec3(x, zoneTiles[cx][cz].height, y)));
                            }
                            break;
                        }

                        case GRASS_HILL_ZONE: 
                            // Grass grows on tiles of a single terrain kind, algae only on mixed ones.
                            if(((zoneTiles[cx][cz].flow).green == 0.0F && (zoneTiles[cx][cz].flow).blue == 0.0F && (zoneTiles[cx][cz].flow).alpha == 0.0F || (zoneTiles[cx][cz].flow).red == 0.0F && (zoneTiles[cx][cz].flow).blue == 0.0F && (zoneTiles[cx][cz].flow).alpha == 0.0F || (zoneTiles[cx][cz].flow).red == 0.0F && (zoneTiles[cx][cz].flow).green == 0.0F && (zoneTiles[cx][cz].flow).alpha == 0.0F || (zoneTiles[cx][cz].flow).red == 0.0F && (zoneTiles[cx][cz].flow).green == 0.0F && (zoneTiles[cx][cz].flow).blue == 0.0F) && Math.random() < 0.029999999329447746D)
                                entities.addObject(new WaterSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                            // Algae in grass hills also need a mixed tile, and the stream
                            // threshold of 0.25 is lower than the 0.45 used in sand and coral, so
                            // streams count over a wider band.
                            if(zoneTiles[cx][cz].flow.countNonZero() != 1)
                            {
                                float streamValue;
                                synchronized(this)
                                {
                                    PerlinNoise.seed = worldGen.getStreamSeed();
                                    streamValue = PerlinNoise.turbulence(((float)(x + originX) / 100F * TerrainChunk.STEP), ((float)(y + originY) / 100F * TerrainChunk.STEP), 1);
                                }
                                if(streamValue > 0.25F)
                                {
                                    float streamMask = Math.min(streamValue * 5F, 1.0F);
                                    Noise.seed = worldGen.getStreamSeed();
                                    if(Noise.noise(((float)(x + originX) * TerrainChunk.STEP), ((float)(y + originY) * TerrainChunk.STEP)) * streamMask > 0.99F && !worldGen.containsObject(new Placement(cellPos, PlantType.ALGA)))
                                        entities.addObject(new Alga(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                }
                            }
                            break;

                        case CORAL_ZONE: 
                            // Mixed coral tiles get sprites, algae and rare giant algae;
                            // single-kind tiles get overlay clusters, vines and crystals instead.
                            if(zoneTiles[cx][cz].flow.countNonZero() != 1)
                            {
                                if(Math.random() < 0.00050000002374872565D)
                                    entities.addObject(new BackSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                if(Math.random() < 0.00050000002374872565D)
                                    entities.addObject(new FrontSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                if(Math.random() < 0.00030000001424923539D)
                                    entities.addObject(new ForeSprite(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                float streamValue;
                                synchronized(this)
                                {
                                    PerlinNoise.seed = worldGen.getStreamSeed();
                                    streamValue = PerlinNoise.turbulence(((float)(x + originX) / 100F * TerrainChunk.STEP), ((float)(y + originY) / 100F * TerrainChunk.STEP), 1);
                                }
                                if(streamValue > 0.45F)
                                {
                                    float streamMask = Math.min(streamValue * 5F, 1.0F);
                                    Noise.seed = worldGen.getStreamSeed();
                                    if(Noise.noise(((float)(x + originX) * TerrainChunk.STEP), ((float)(y + originY) * TerrainChunk.STEP)) * streamMask > 0.99F && !worldGen.containsObject(new Placement(cellPos, PlantType.ALGA)))
                                        entities.addObject(new Alga(new Vec3(x, zoneTiles[cx][cz].height, y)));
                                }
                                Noise.seed = worldGen.getGiantAlgaSeed();
                                // The giant-alga threshold 0.99998 is stricter than the 0.9998
                                // used in the alga zone.
                                if(Noise.noise(((float)(x + originX) * TerrainChunk.STEP), ((float)(y + originY) * TerrainChunk.STEP)) > 0.99998F && !worldGen.containsObject(new Placement(cellPos, PlantType.GIANT_ALGA)))
                                    entities.addObject(new GiantAlga(new Vec3(x, zoneTiles[cx][cz].height + Math.random(), y)));
                            } else
                            {
                                // (int)(4 + random*6) maps [4,10) down to 4 through 9, the number
                                // of overlay sprites stacked at this point.
                                if(Math.random() < 0.00050000002374872565D)
                                {
                                    int n = (int)(4D + Math.random() * 6D);
                                    for(int i = 0; i < n; i++)
                                        entities.addObject(new OverlaySprite(new Vec3(x, zoneTiles[cx][cz].height, y)));

                                }
                                if(Math.random() < 0.0049999998882412910D)
                                {
                                    Vec3 vinePos = new Vec3(x, zoneTiles[cx][cz].height, y);
                                    // The vine is oriented by the vertex normal computed before
                                    // smoothing.
                                    entities.addObject(new VineSprite(vinePos, zoneTiles[cx][cz].normal));
                                }
                                // A crystal gets both its local and its world position, plus the
                                // vertex normal.
                                if(Math.random() < 0.0049999998882412910D)
                                    entities.addObject(new Crystal(new Vec3(x, zoneTiles[cx][cz].height, y), new Vec3(x + originX, zoneTiles[cx][cz].height, y + originY), zoneTiles[cx][cz].normal));
                            }
                            break;
                        }
                    }

                }

            // After the per-cell scenery, the chunk's feature adds one chest or oil source at the
            // centre anchor; build then consumes the finished grid and entities before chunkIndex
            // advances.
            switch(marker.getResource())
            {
            case CHEST: 
                // A chest receives its item, local and world anchor, the middle normal and the
                // chunk coordinates.
                entities.addObject(new Chest(marker.getItem(), anchor, anchor.plusValues(originX, 0.0F, originY), zoneTiles[TerrainChunk.DIVISIONS / 2][TerrainChunk.DIVISIONS / 2].normal, originX / TerrainChunk.SIZE, originY / TerrainChunk.SIZE));
                break;

            case OIL_SOURCE: 
                entities.addObject(new OilSource(anchor, anchor.plusValues(originX, 0.0F, originY)));
                break;
            }
                ((TerrainChunk)pendingChunks.get(chunkIndex)).build(zoneTiles, entities);
                chunkIndex++;
            }

            // The batch is published only as a whole, so consumers of chunkBuffer see none of its
            // chunks until all of them are built.
            chunkBuffer.pushAll(pendingChunks);
            pendingChunks.clear();
            // Each batch is followed by at least one 500 ms sleep. While clearRequested stays
            // true, the worker replaces the queues on every pass and keeps clearDone set, leaving
            // only after cancelClear.
            do
            {
                try
                {
                    if(clearRequested)
                    {
                        resetQueues();
                        clearDone = true;
                    }
                    Thread.sleep(500L);
                }
                catch(InterruptedException e)
                {
                    // An interrupt is printed and the loop goes on; it does not end the thread.
                    e.printStackTrace();
                }
            } while(clearRequested);
            clearDone = false;
        } while(true);
        // Reached only through stop; the queues are replaced before the thread ends.
        resetQueues();
    }

    public final boolean isStarted()
    {
        return started;
    }

    public final Vec3 getSpawn()
    {
        return worldGen.getSpawn();
    }

    public final int getWidth()
    {
        return worldGen.getMap().getWidth();
    }

    public final int getHeight()
    {
        return worldGen.getMap().getHeight();
    }

    /**
     * Repeats the first two steps of chunk generation, so the result is the height before the 3x3
     * average; each call takes this instance's lock twice.
     */
    public final float heightAt(float x, float y)
    {
        Cell primary = sampleTile(x, y);
        Cell overlay = blendTile(x, y);
        primary.add(overlay);
        return primary.height;
    }

    /**
     * Truncates to int, so -0.5 becomes 0; neighbours sit at unit offsets rather than STEP, and
     * the result needs five heightAt calls.
     */
    public final Vec3 normalAt(float fx, float fy)
    {
        int ix = (int)fx;
        int iy = (int)fy;
        return computeNormal(ix, iy, heightAt(ix, iy), heightAt(ix + 1, iy), heightAt(ix, iy + 1), heightAt(ix - 1, iy), heightAt(ix, iy - 1));
    }

    /**
     * Converts world coordinates to chunk coordinates by truncating division, the same mapping run
     * uses for its feature lookup.
     */
    public final int getLevelAt(float x, float y)
    {
        return worldGen.getMap().getLevel((int)x / TerrainChunk.SIZE, (int)y / TerrainChunk.SIZE);
    }

    /**
     * Takes chunk coordinates, not world coordinates.
     */
    public final Deposit getFeatureAt(int x, int y)
    {
        return worldGen.getMap().getContent(x, y);
    }

    public final void setFeature(Deposit deposit, int x, int y)
    {
        worldGen.setTile(deposit, x, y);
    }

    public final void addOccupant(Placement placement)
    {
        worldGen.addObject(placement);
    }

    /**
     * Fills only the base height; flow and zone keep their Cell defaults until blendTile's cell is
     * merged in.
     */
    private synchronized Cell sampleTile(float x, float y)
    {
        Cell layer = new Cell();
        layer.height = worldGen.heightAt(x, y);
        return layer;
    }

    // Mixes the height and flow of every zone present at the point, weighted by its zone mask
    private synchronized Cell blendTile(float x, float y)
    {
        // If no mask is positive, this cell is returned with its defaults.
        Cell composite = new Cell();
        float dominantWeight = 0.0F;
        // Counting the active zones first gives each sharpen call the same base, 1/activeCount;
        // every branch below runs only for a counted zone, so activeCount is at least 1 there.
        int activeCount = 0;
        float idleRegion = worldGen.idMaskAt(x, y, Zone.IDLE_ZONE);
        float coralRegion = worldGen.idMaskAt(x, y, Zone.CORAL_ZONE);
        float algaRegion = worldGen.idMaskAt(x, y, Zone.ALGA_ZONE);
        float grassRegion = worldGen.idMaskAt(x, y, Zone.GRASS_HILL_ZONE);
        float sourceRegion = worldGen.idMaskAt(x, y, Zone.SOURCE_ZONE);
        float sandRegion = worldGen.idMaskAt(x, y, Zone.SAND_ZONE);
        if(idleRegion > 0.0F)
            activeCount++;
        if(coralRegion > 0.0F)
            activeCount++;
        if(algaRegion > 0.0F)
            activeCount++;
        if(grassRegion > 0.0F)
            activeCount++;
        if(sourceRegion > 0.0F)
            activeCount++;
        if(sandRegion > 0.0F)
            activeCount++;
        // Height is weighted by the raw mask and flow by the sharpened one: with masks 0.6 and 0.4
        // the base is 0.5 and the flow weights become 0.9 and 0.1, so colour changes over a
        // narrower band than height.
        if(idleRegion > 0.0F)
        {
            Cell tile = idleTile(x, y);
            composite.height += tile.height * idleRegion;
            composite.flow = composite.flow.add(tile.flow.scale(sharpen(idleRegion, 1.0F / (float)activeCount)));
            // The strict comparison lets a tie keep the earlier zone, checked in the order idle,
            // coral, alga, sand, grass, source.
            if(idleRegion > dominantWeight)
            {
                composite.zone = Zone.IDLE_ZONE;
                dominantWeight = idleRegion;
            }
        }
        if(coralRegion > 0.0F)
        {
            Cell tile = coralTile(x, y);
            composite.height += tile.height * coralRegion;
            composite.flow = composite.flow.add(tile.flow.scale(sharpen(coralRegion, 1.0F / (float)activeCount)));
            if(coralRegion > dominantWeight)
            {
                composite.zone = Zone.CORAL_ZONE;
                dominantWeight = coralRegion;
            }
        }
        if(algaRegion > 0.0F)
        {
            Cell tile = algaTile(x, y);
            composite.height += tile.height * algaRegion;
            composite.flow = composite.flow.add(tile.flow.scale(sharpen(algaRegion, 1.0F / (float)activeCount)));
            if(algaRegion > dominantWeight)
            {
                composite.zone = Zone.ALGA_ZONE;
                dominantWeight = algaRegion;
            }
        }
        if(sandRegion > 0.0F)
        {
            Cell tile = sandTile(x, y);
            composite.height += tile.height * sandRegion;
            composite.flow = composite.flow.add(tile.flow.scale(sharpen(sandRegion, 1.0F / (float)activeCount)));
            if(sandRegion > dominantWeight)
            {
                composite.zone = Zone.SAND_ZONE;
                dominantWeight = sandRegion;
            }
        }
        if(grassRegion > 0.0F)
        {
            Cell tile = grassTile(x, y);
            composite.height += tile.height * grassRegion;
            composite.flow = composite.flow.add(tile.flow.scale(sharpen(grassRegion, 1.0F / (float)activeCount)));
            if(grassRegion > dominantWeight)
            {
                composite.zone = Zone.GRASS_HILL_ZONE;
                dominantWeight = grassRegion;
            }
        }
        if(sourceRegion > 0.0F)
        {
            // The source region takes sandTile's height and flow; as the last check, it sets zone
            // whenever its mask beats every earlier one.
            Cell tile = sandTile(x, y);
            composite.height += tile.height * sourceRegion;
            composite.flow = composite.flow.add(tile.flow.scale(sharpen(sourceRegion, 1.0F / (float)activeCount)));
            if(sourceRegion > dominantWeight)
                composite.zone = Zone.SOURCE_ZONE;
        }
        return composite;
    }

    /**
     * Pushes a weight away from base by a factor of 4 and clamps it to 0 to 1. For base 1 and mask
     * 0.8 the result is 0.2; for base 0.5, mask 0.75 gives 1.5, clamped to 1, and mask 0.3 gives
     * -0.3, clamped to 0.
     */
    private static float sharpen(float mask, float base)
    {
        float strength = base + (mask - base) * 4F;
        if(strength < 0.0F)
            strength = 0.0F;
        if(strength > 1.0F)
            strength = 1.0F;
        return strength;
    }

    /**
     * Hills only: h = (turbulence - 0.2) * 450. Positive h below 225 is kept, higher h is
     * compressed by 20, and negative h is divided by 5. Turbulence 0.8 gives 270, then 227.25;
     * turbulence 0.1 gives -45, then -9.
     */
    private Cell idleTile(float x, float y)
    {
        Cell layer = new Cell();
        // The seed is static state shared by all samplers and by run's synchronized blocks, so
        // setting it and calling turbulence must happen under this lock.
        PerlinNoise.seed = worldGen.getHillSeed();
        heightScratch = (PerlinNoise.turbulence(x / 120F, y / 120F, 4) - 0.2F) * 450F;
        if(heightScratch > 0.0F)
        {
            if(heightScratch < 225F)
                layer.height = heightScratch;
            else
                layer.height = 225F + (heightScratch - 225F) / 20F;
        } else
        {
            layer.height = heightScratch / 5F;
        }
        layer.flow = HIGHLAND_COLOR;
        return layer;
    }

    /**
     * Low relief from the relief seed, plus hills capped softly at 40: hill 100 adds 40 + 60/20 =
     * 43. Any positive hill turns the flow to HIGHLAND.
     */
    private Cell coralTile(float x, float y)
    {
        Cell layer = new Cell();
        PerlinNoise.seed = worldGen.getReliefSeed();
        layer.height = PerlinNoise.turbulence(x / 300F, y / 300F, 4) * 100F;
        layer.flow = BASE_COLOR;
        PerlinNoise.seed = worldGen.getHillSeed();
        heightScratch = (PerlinNoise.turbulence(x / 60F, y / 60F, 3) + 0.0F) * 200F;
        if(heightScratch > 0.0F)
        {
            if(heightScratch < 40F)
                layer.height += heightScratch;
            else
                layer.height += 40F + (heightScratch - 40F) / 20F;
            layer.flow = HIGHLAND_COLOR;
        }
        return layer;
    }

    /**
     * The same relief as coral, but hills need turbulence above 0.3 and are capped softly at 225.
     */
    private Cell algaTile(float x, float y)
    {
        Cell layer = new Cell();
        PerlinNoise.seed = worldGen.getReliefSeed();
        layer.height = PerlinNoise.turbulence(x / 300F, y / 300F, 4) * 100F;
        layer.flow = BASE_COLOR;
        PerlinNoise.seed = worldGen.getHillSeed();
        heightScratch = (PerlinNoise.turbulence(x / 120F, y / 120F, 4) - 0.3F) * 450F;
        if(heightScratch > 0.0F)
        {
            if(heightScratch < 225F)
                layer.height += heightScratch;
            else
                layer.height += 225F + (heightScratch - 225F) / 20F;
            layer.flow = HIGHLAND_COLOR;
        }
        return layer;
    }

    /**
     * Single-octave relief up to 250 gives rolling ground; hills need turbulence above 0.4, so
     * fewer points turn HIGHLAND than in alga tiles.
     */
    private Cell grassTile(float x, float y)
    {
        Cell layer = new Cell();
        PerlinNoise.seed = worldGen.getReliefSeed();
        layer.height = PerlinNoise.turbulence(x / 130F, y / 130F, 1) * 250F;
        layer.flow = GRASS_COLOR;
        PerlinNoise.seed = worldGen.getHillSeed();
        heightScratch = (PerlinNoise.turbulence(x / 120F, y / 120F, 4) - 0.4F) * 450F;
        if(heightScratch > 0.0F)
        {
            if(heightScratch < 225F)
                layer.height += heightScratch;
            else
                layer.height += 225F + (heightScratch - 225F) / 20F;
            layer.flow = HIGHLAND_COLOR;
        }
        return layer;
    }

    /**
     * Relief only, always coloured BASE.
     */
    private Cell sandTile(float x, float y)
    {
        Cell layer = new Cell();
        PerlinNoise.seed = worldGen.getReliefSeed();
        layer.height = PerlinNoise.turbulence(x / 300F, y / 300F, 4) * 100F;
        layer.flow = BASE_COLOR;
        return layer;
    }

    private float worldX(int v)
    {
        // Grid index to world coordinate: v = 2 gives originX + 2*STEP.
        return originX + v * TerrainChunk.STEP;
    }

    private float worldY(int i)
    {
        return originY + i * TerrainChunk.STEP;
    }

    /**
     * Height arguments are ordered centre, x+1, y+1, x-1, y-1, as callers pass them. Each cross
     * product pairs consecutive edge vectors going round the centre, and the combined result is
     * normalized. Spacing is always one unit, whatever STEP is.
     */
    private static Vec3 computeNormal(int x, int y, float h, float n, float e, float s, float w)
    {
        Vec3 center = new Vec3(x, h, y);
        Vec3 rightDelta = (new Vec3(x + 1, n, y)).minus(center);
        Vec3 downDelta = (new Vec3(x, e, y + 1)).minus(center);
        Vec3 leftDelta = (new Vec3(x - 1, s, y)).minus(center);
        Vec3 upDelta = (new Vec3(x, w, y - 1)).minus(center);
        Vec3 smoothed = downDelta.cross(rightDelta);
        smoothed.add(leftDelta.cross(downDelta));
        smoothed.add(upDelta.cross(leftDelta));
        smoothed.add(rightDelta.cross(upDelta));
        smoothed.normalize();
        return smoothed;
    }

    /**
     * Counts chunks finished in the current batch; after a batch it holds the batch size until the
     * next drain resets it.
     */
    public final int getProgress()
    {
        return chunkIndex;
    }

    public final void stop()
    {
        stopped = true;
    }

    public final void requestClear()
    {
        clearRequested = true;
    }

    public final boolean isCleared()
    {
        return clearDone;
    }

    public final void cancelClear()
    {
        clearRequested = false;
    }

    /**
     * Assigns new queue objects rather than emptying them, so a reference read earlier still
     * points at the previous queue.
     */
    private void resetQueues()
    {
        chunkQueue = new SyncQueue();
        chunkBuffer = new SyncQueue();
        if(Main.debug)
            System.out.println("WorldManager: Empty Queue");
    }
}
