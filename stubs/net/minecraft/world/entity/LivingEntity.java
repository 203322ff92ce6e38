// Stand-in for Minecraft 1.21.1 (not served here): an entity with health that falls, slides to a stop,
// takes fall damage past 3 blocks and is briefly invulnerable after a hit, as in Minecraft.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private float health = 20.0f;
    private float lastHurt;
    public int invulnerableTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) { health = compound.getFloat("Health"); }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) { compound.putFloat("Health", health); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || health <= 0) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        // Takes the full amount; Minecraft first lowers it by armor, such as a zombie's 2 points.
        health = Math.max(0, health - amount);
        // Removed at once; Minecraft's entity dies and is removed about 20 ticks later.
        if (health <= 0) discard();
        return true;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        int damage = Mth.ceil((fallDistance - 3.0f) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    @Override
    public void tick() {
        if (invulnerableTime > 0) invulnerableTime--;
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * friction, (v.y - 0.08) * 0.98, v.z * friction);
    }
}
