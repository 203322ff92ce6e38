// Stand-in for Minecraft 1.21.1 (not served here): a falling block; it sets its block down where it
// lands (if the place gives way), hurts what it lands on when told to, and expires after 600 ticks.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Save and load keep no fields here, while Minecraft writes the block state, the time, the drop
 * setting and the fall-damage settings.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() { return blockState; }

    public void setHurtsEntities(float fallDamagePerDistance, int fallDamageMax) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = fallDamagePerDistance;
        this.fallDamageMax = fallDamageMax;
    }

    @Override
    public void tick() {
        time++;
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        if (!level().isClientSide) {
            // Landing where the block cannot go, or passing 600 ticks, drops nothing here even
            // with dropItem set; Minecraft spawns the block as an item.
            if (onGround()) {
                BlockPos pos = blockPosition();
                if (level().getBlockState(pos).canBeReplaced()) level().setBlock(pos, blockState, 3);
                discard();
            } else if (time > 600) {
                discard();
            }
        }
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        int distance = Mth.ceil(fallDistance - 1.0f);
        if (!hurtEntities || distance <= 0) return false;
        float damage = Math.min(Mth.floor(distance * fallDamagePerDistance), fallDamageMax);
        for (Entity entity : level().getEntities(this, getBoundingBox(), e -> e instanceof LivingEntity)) {
            entity.hurt(damageSources().fallingBlock(this), damage);
        }
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {}
    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {}
}
