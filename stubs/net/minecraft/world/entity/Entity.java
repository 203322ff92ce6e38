// Stand-in for Minecraft 1.21.1 (not served here): an entity with position, motion, tags, synced
// data and the save hooks. move() lands it on the first solid block below and counts its fall.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft, tick does nothing, saves keep only Pos plus the subclass data, and fire, fire
 * immunity and fire display always answer false.
 */
public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private final Set<String> tags = new HashSet<>();
    public boolean noPhysics;
    public boolean hurtMarked;
    public float fallDistance;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag compound);
    protected abstract void addAdditionalSaveData(CompoundTag compound);

    public void tick() {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }
    public boolean onGround() { return onGround; }
    public Set<String> getTags() { return tags; }
    /**
     * No cap here; Minecraft refuses a new tag once an entity holds 1024.
     */
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public DamageSources damageSources() { return level.damageSources(); }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { removed = true; }
    public boolean isRemoved() { return removed; }
    /**
     * A fixed limit here; Minecraft scales it by the bounding box size and the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 4096.0; }
    public boolean displayFireAnimation() { return false; }
    public boolean fireImmune() { return false; }
    public boolean isOnFire() { return false; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    /**
     * Unlike Minecraft's collision, only the block at the destination counts, and only when not
     * rising: it lifts the entity onto that block's top, while sideways moves pass through blocks.
     */
    public void move(MoverType moverType, Vec3 movement) {
        double nx = x + movement.x, ny = y + movement.y, nz = z + movement.z;
        onGround = false;
        if (!noPhysics && movement.y <= 0) {
            if (level.getBlockState(BlockPos.containing(nx, ny, nz)).blocksMotion()) {
                ny = Math.floor(ny) + 1;
                onGround = true;
                deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
            } else {
                fallDistance -= (float) movement.y;
            }
        }
        setPos(nx, ny, nz);
        if (onGround && fallDistance > 0) {
            causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            fallDistance = 0;
        }
    }

    public CompoundTag saveWithoutId(CompoundTag compound) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        compound.put("Pos", pos);
        addAdditionalSaveData(compound);
        return compound;
    }

    public void load(CompoundTag compound) {
        ListTag pos = compound.getList("Pos", Tag.TAG_DOUBLE);
        setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        readAdditionalSaveData(compound);
    }

    public enum RemovalReason { DISCARDED }
}
