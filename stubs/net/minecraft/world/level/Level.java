// Stand-in for Minecraft 1.21.1 (not served here): a world holding blocks (terrain by formula plus the
// blocks changed) and entities. It ticks them, answers height-map, block and entity-in-box queries, and
// records the sounds, particles and entities spawned so a run can print them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Sounds and particles are only recorded here, never sent or shown; Minecraft's server level sends
 * played sounds to nearby players and ignores addParticle and playLocalSound.
 */
public abstract class Level implements BlockGetter {
    public static final int MIN_Y = -64;
    public static final int SEA_LEVEL = 64;

    /** A sound played, with the game tick it was played at. */
    public record PlayedSound(long tick, SoundEvent sound) {}

    public final boolean isClientSide;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();
    public final List<Entity> spawned = new ArrayList<>();
    private final Block flatMaterial;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    protected long dayTime = 6000;

    /** flatMaterial null: rolling hills of grass over dirt over stone; else a flat world of that block. */
    protected Level(boolean isClientSide, Block flatMaterial) {
        this.isClientSide = isClientSide;
        this.flatMaterial = flatMaterial;
    }

    public int surfaceY(int x, int z) {
        if (flatMaterial != null) return SEA_LEVEL;
        return SEA_LEVEL + (int) Math.round(3 * Math.sin(x / 24.0) * Math.cos(z / 24.0));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos);
        if (state != null) return state;
        int surface = surfaceY(pos.getX(), pos.getZ());
        Block block;
        if (pos.getY() <= MIN_Y) block = Blocks.BEDROCK;
        else if (pos.getY() > surface) block = Blocks.AIR;
        else if (flatMaterial != null) block = flatMaterial;
        else if (pos.getY() == surface) block = Blocks.GRASS_BLOCK;
        else block = pos.getY() > surface - 4 ? Blocks.DIRT : Blocks.STONE;
        return block.defaultBlockState();
    }

    /**
     * Flags are ignored and true is always returned; Minecraft returns false when nothing changes
     * or the position is outside the build height, and sends updates by the flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        changed.put(pos, state);
        columnTop.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(surfaceY(x, z), columnTop.getOrDefault(column(x, z), MIN_Y));
        for (int y = top; y >= MIN_Y; y--) {
            if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        spawned.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area) {
        return getEntities(null, area, clazz::isInstance).stream().map(clazz::cast).toList();
    }

    /** One game tick: every entity ticks once, then the removed ones leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    public long getGameTime() { return gameTime; }
    public DamageSources damageSources() { return damageSources; }

    /** Fraction of the day, 0 at noon. */
    public float getTimeOfDay(float partialTick) {
        // A straight line in the time here; Minecraft smooths this fraction with a cosine term.
        float f = (dayTime % 24000 + partialTick) / 24000f - 0.25f;
        return f < 0 ? f + 1 : f;
    }

    /** 0 by day up to 11 at midnight. */
    public int getSkyDarken() {
        // Rain and thunder, which darken Minecraft's sky, are ignored here.
        return (int) Math.round(Math.max(0, -Math.cos(getTimeOfDay(0f) * 2 * Math.PI)) * 11);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(gameTime, sound));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new PlayedSound(gameTime, sound));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(particle);
    }
}
