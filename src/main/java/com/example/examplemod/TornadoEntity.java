/*
 * Drives a tiered tornado entity. It first sinks from above the cloud height to the ground. It
 * then wanders across terrain, pulling in, damaging and flinging living entities, turning broken
 * blocks into launched falling-block debris, lifting water, and calling lightning. Tier is synced
 * to clients and picks each per-tier table entry through getTierIndex. While descending, the
 * server tick runs only updateDescent. Afterwards it runs movement, entity, block, water,
 * lightning and item passes in a fixed order, while the client only plays sounds and spawns
 * particles. Caught mobs lose AI under a "TornadoCaught" tag until released, and thrown debris
 * gets a "TornadoEjected" tag so it is not pulled again.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TornadoEntity extends Entity {
    
    // --- SYNCED DATA ---
    private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /**
     * Synced copy of the descentProgress field so clients can read it through getDescentProgress;
     * the server advances the plain field and mirrors it here each tick.
     */
    private static final EntityDataAccessor<Float> DESCENT_PROGRESS = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> IS_DESCENDING = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);

    // --- INTERNAL STATE ---
    private int wanderTimer = 0;
    /**
     * Chosen by moveTornado at the tornado's height at pick time; steering uses only its x and z.
     */
    private Vec3 wanderTarget = Vec3.ZERO;
    /**
     * Grows by 0.1 every tick on both sides; moveTornado feeds it to sine and cosine for the
     * sideways wobble.
     */
    private double wobblePhase = 0.0;
    
    // Descent state
    private float descentProgress = 0.0f;
    /**
     * Start and end heights of the descent, set by initializeDescent and saved so a reloaded
     * tornado resumes the same interpolation.
     */
    private double spawnY = 0.0;
    private double targetY = 0.0;
    
    // Descent configuration
    private static final int DESCENT_TICKS_BASE = 100;           // Base descent duration in ticks
    
    // --- TIER-SPECIFIC CONFIGURATIONS ---
    private static final double[] THROW_POWER = {4.0, 6.0, 9.0, 13.0, 18.0};
    // Index 0 = Tier 1, Index 4 = Tier 5
    
    // Spiral block scan state
    private int spiralScanAngle = 0;
    /**
     * Scan cursor for destroyBlocks: angle in degrees, radius in blocks and y offset from the
     * floored base; advanceSpiralScan moves it and it persists across ticks but is not saved.
     */
    private int spiralScanRadius = 0;
    private int spiralScanY = 0;
    /**
     * With 30-degree steps each ring is sampled at 12 angles before the radius grows.
     */
    private static final int SPIRAL_ANGLE_STEP = 30;
    /**
     * destroyBlocks adds 2 per tier index to this, so tier 1 checks 5 spiral positions per tick
     * and tier 5 checks 13.
     */
    private static final int BLOCKS_PER_TICK = 5;
    
    // Entity Effects
    private static final double[] ENTITY_PULL_RADIUS = {25.0, 40.0, 60.0, 85.0, 120.0};
    private static final double[] BLOCK_GRAB_RADIUS = {35.0, 55.0, 80.0, 110.0, 150.0}; // Items/FallingBlocks
    /**
     * Funnel height in blocks; it sizes the search boxes, the vertical-progress ratio used for
     * lift and ejection, the particle column and the descent start height.
     */
    private static final double[] TORNADO_HEIGHT = {35.0, 50.0, 60.0, 85.0, 120.0};
    /**
     * Blocks per tick along the wander direction, before the wobble is added.
     */
    private static final double[] MOVEMENT_SPEED = {0.15, 0.2, 0.25, 0.32, 0.4};
    /**
     * Breaking radius for the spiral, scatter and column passes; the vegetation and water scans
     * reuse it.
     */
    private static final int[] BLOCK_BREAK_RADIUS = {8, 14, 22, 32, 45}; // Index 0 = Tier 1

    // Damage
    private static final float[] DAMAGE_PER_SECOND = {3.0f, 6.0f, 10.0f, 16.0f, 25.0f};
    
    // Vacuum/Vortex Physics (Index 0 = Tier 1, Index 4 = Tier 5)
    private static final double[] LIFT_STRENGTH = {0.18, 0.30, 0.45, 0.65, 0.90};  
    /**
     * Pull, lift and spiral strengths are shared by living entities, items, debris and freshly
     * launched blocks, each scaling them by its own falloff and multipliers.
     */
    private static final double[] PULL_STRENGTH = {0.50, 0.75, 1.0, 1.4, 1.9}; 
    private static final double[] SPIRAL_STRENGTH = {0.60, 0.85, 1.1, 1.5, 2.0}; 

    /**
     * noPhysics lets move() carry the tornado through blocks instead of colliding.
     */
    public TornadoEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TIER, 1);
        builder.define(DESCENT_PROGRESS, 0.0f);
        builder.define(IS_DESCENDING, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Tier is written back without the clamp setTier applies; a missing key reads as 0, which
        // getTierIndex still maps to table entry 0.
        this.entityData.set(TIER, compound.getInt("Tier"));
        this.descentProgress = compound.getFloat("DescentProgress");
        // Both the field and its synced copy are restored so server logic and clients agree after
        // loading.
        this.entityData.set(DESCENT_PROGRESS, this.descentProgress);
        this.entityData.set(IS_DESCENDING, compound.getBoolean("IsDescending"));
        this.spawnY = compound.getDouble("SpawnY");
        this.targetY = compound.getDouble("TargetY");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putInt("Tier", this.getTier());
        compound.putFloat("DescentProgress", this.descentProgress);
        compound.putBoolean("IsDescending", this.entityData.get(IS_DESCENDING));
        compound.putDouble("SpawnY", this.spawnY);
        compound.putDouble("TargetY", this.targetY);
    }

    public void setTier(int tier) {
        this.entityData.set(TIER, Mth.clamp(tier, 1, 5));
    }

    public int getTier() {
        return this.entityData.get(TIER);
    }
    
    /**
     * Clamping keeps the five-entry tables in range even if the synced tier lies outside 1 to 5.
     */
    private int getTierIndex() {
        return Mth.clamp(getTier() - 1, 0, 4);
    }
    
    public float getDescentProgress() {
        return this.entityData.get(DESCENT_PROGRESS);
    }
    
    public boolean isDescending() {
        return this.entityData.get(IS_DESCENDING);
    }
    
    /**
     * Begin the descent from the cloud layer to ground
     */
    public void initializeDescent() {
        // Calculate target Y: find ground level at current XZ position
        int groundY = level().getHeight(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 
            Mth.floor(getX()), 
            Mth.floor(getZ())
        );
        // The heightmap value is the first y above the highest motion-blocking block, ignoring
        // leaves, so the descent ends on top of the terrain.
        this.targetY = groundY;
        
        // Set spawn Y to cloud height plus the tier's tornado height
        this.spawnY = 192 + TORNADO_HEIGHT[getTierIndex()];
        
        // Move to starting position
        this.setPos(getX(), spawnY, getZ());
        // Resetting progress and raising IS_DESCENDING hands control to updateDescent on the next
        // server tick; for tier 3 the start height is 192 + 60 = 252.
        this.descentProgress = 0.0f;
        this.entityData.set(DESCENT_PROGRESS, 0.0f);
        this.entityData.set(IS_DESCENDING, true);
    }
    
    @Override
    public void tick() {
        super.tick();
        // Stepped before the side check, so client and server both advance it.
        this.wobblePhase += 0.1;
        
        if (!level().isClientSide) {
            // If currently descending, only do descent logic
            if (isDescending()) {
                // The early return means no pulling, breaking or wandering happens until the
                // funnel touches down.
                updateDescent();
                return; // Don't do normal tornado behavior while descending
            }
            
            // Normal tornado behavior (only runs when on ground)
            moveTornado();
            // moveTornado runs first, so each later pass centres its search on this tick's new
            // position.
            pullAndDamageEntities();
            destroyBlocks();
            grabWater();
            spawnLightning();
            pullItems();
        } else {
            // The client side only plays sounds and spawns particles; all world changes stay on
            // the server.
            playAmbientSound();
            spawnDebrisParticles();
        }
    }
    
    /**
     * Update descent animation
     */
    private void updateDescent() {
        int tierIdx = getTierIndex();
        // Tier 1 takes 100 ticks and each tier adds 40, so tier 5 takes 260 ticks and progress
        // grows by 1/260 per tick.
        int descentTicks = DESCENT_TICKS_BASE + (tierIdx * 40); // Higher tier = longer descent
        descentProgress += 1f / descentTicks;
        // Capping at 1 keeps the easing and lerp from overshooting targetY on the final step.
        descentProgress = Math.min(1.0f, descentProgress);
        
        this.entityData.set(DESCENT_PROGRESS, descentProgress);
        
        // Smooth easing function (cosine ease-in-out)
        float easedProgress = (float) (1.0 - Math.cos(descentProgress * Math.PI)) / 2.0f;
        
        // Interpolate Y position
        double newY = Mth.lerp(easedProgress, spawnY, targetY);
        // The cosine curve starts and ends slowly: progress 0.25 gives eased 0.146, so a descent
        // from 252 to 64 is at about 224.5 after a quarter of the time, and at 158 halfway.
        this.setPos(getX(), newY, getZ());
        
        // Add slight wobble during descent
        double wobbleX = Math.sin(this.tickCount * 0.05) * 0.5 * (1.0 - easedProgress);
        double wobbleZ = Math.cos(this.tickCount * 0.07) * 0.5 * (1.0 - easedProgress);
        // Wobble fades to zero as eased progress reaches 1 and is scaled to at most 0.05 per axis;
        // the position itself comes only from setPos above.
        this.setDeltaMovement(wobbleX * 0.1, 0, wobbleZ * 0.1);
        
        // Check if descent complete
        if (descentProgress >= 1.0f) {
            // Clearing the flag lets tick run the normal passes from the next tick on.
            this.entityData.set(IS_DESCENDING, false);
            
            // Snap to exact ground level
            int groundY = level().getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 
                Mth.floor(getX()), 
                Mth.floor(getZ())
            );
            // Re-reading the heightmap rather than reusing targetY picks up terrain changes made
            // during the descent.
            this.setPos(getX(), groundY, getZ());
        }
    }
    
    @Override
    public void remove(Entity.RemovalReason reason) {
        // An empty list means no mob counts as still caught, so every tagged mob in the release
        // box regains its AI before removal.
        releaseCaughtMobs(List.of());
        super.remove(reason);
    }
    
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 65536 is 256 squared, so the funnel renders up to 256 blocks away.
        return distance < 65536.0; // Render from far away
    }
    
    @Override
    public boolean displayFireAnimation() {
        return false;
    }
    
    @Override
    public boolean fireImmune() {
        return true;
    }
    
    @Override
    public boolean isOnFire() {
        return false;
    }
    
    // --- SOUND & PARTICLES ---
    private void playAmbientSound() {
        // Continuous ambient loop
        if (this.tickCount % 30 == 0) { // Every 1.5 seconds
            // Tier 1 plays at volume 7 and pitch 0.92, tier 5 at volume 15 and pitch 0.6, so
            // stronger tornadoes are louder and deeper.
            float volume = 5.0f + (getTier() * 2.0f);
            float pitch = 1.0f - (getTier() * 0.08f);
            level().playLocalSound(getX(), getY(), getZ(), ModSounds.TORNADO_ROAR.get(), SoundSource.WEATHER, volume, pitch, false);
        }
        
        // Closer warning siren
        Player clientPlayer = ClientModEvents.getClientPlayer();
        // A null local player just skips the siren.
        if (clientPlayer != null) {
            double distSq = clientPlayer.distanceToSqr(this);
            // Warning radius is 100 blocks at tier 1 and 180 at tier 5, compared in squared form
            // to avoid a square root.
            double warningRange = 80 + (getTier() * 20);
            if (distSq < (warningRange * warningRange) && this.tickCount % 80 == 0) {
                // The siren plays at the listener's own position, so its volume does not fall off
                // with distance to the funnel.
                level().playLocalSound(clientPlayer.getX(), clientPlayer.getY(), clientPlayer.getZ(), ModSounds.TORNADO_SIREN.get(), SoundSource.WEATHER, 0.8f, 1.0f, false);
            }
        }
    }
    
    private void spawnDebrisParticles() {
        int tier = getTier();
        // Scale particle count with tier intensity
        
        double height = TORNADO_HEIGHT[this.getTierIndex()];
        double radius = ENTITY_PULL_RADIUS[this.getTierIndex()];
        
        // Swirling dust along the funnel
        for(int i = 0; i < tier * 3; i++) {
            // tier*3 particles are spaced evenly around the circle, and the whole ring turns by
            // 0.2 radians per tick.
            double angle = (this.tickCount * 0.2) + (i * (2 * Math.PI / (tier * 3)));
            double y = random.nextDouble() * height;
            // Radius grows linearly with height: tier 1 goes from 2 blocks at the base to 2 + 12.5
            // = 14.5 at the top.
            double r = 2 + (y / height) * (radius * 0.5); // Wider at top
            double px = getX() + Math.cos(angle) * r;
            double pz = getZ() + Math.sin(angle) * r;
            double py = getY() + y;
            
            // Debris-like particles spinning
            double vx = -Math.sin(angle) * 0.3;
            // (-sin, cos) is the tangent at this angle, so the smoke moves around the ring in the
            // direction of increasing angle.
            double vz = Math.cos(angle) * 0.3;
            double vy = 0.2 + random.nextDouble() * 0.3;
            
            level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, vx, vy, vz);
        }
        
        // Extra density for higher tiers
        if (this.tickCount % 2 == 0) {
            // On even ticks tier*2 cloud puffs appear at base height within 30% of the pull
            // radius.
            for (int i = 0; i < tier * 2; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                double r = random.nextDouble() * radius * 0.3;
                double px = getX() + Math.cos(angle) * r;
                double pz = getZ() + Math.sin(angle) * r;
                level().addParticle(ParticleTypes.CLOUD, px, getY() + 0.5, pz, 
                    (random.nextDouble() - 0.5) * 0.5, 0.1, (random.nextDouble() - 0.5) * 0.5);
            }
        }
    }

    // --- MOVEMENT & PHYSICS ---
    private void moveTornado() {
        // Wander AI with smarter decisions
        int tierIdx = getTierIndex();
        double speed = MOVEMENT_SPEED[tierIdx];
        
        // A new target is picked when the timer runs out or the tornado is within 3 blocks
        // (distance squared under 9) of the old one.
        if (this.wanderTimer <= 0 || wanderTarget.distanceToSqr(this.position()) < 9.0) {
            // nextInt(200) yields 0 to 199, so the timer spans 100 to 299 ticks.
            this.wanderTimer = 100 + this.random.nextInt(200); // 5-15 seconds
            // New target further away for more exploration
            double angle = this.random.nextDouble() * 2 * Math.PI;
            double distance = 20.0 + this.random.nextDouble() * 40.0;
            // The target lies 20 to 60 blocks away in a random direction, at the current height.
            this.wanderTarget = this.position().add(Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
        }
        
        this.wanderTimer--;
        
        // Calculate direction to target
        Vec3 currentPos = this.position();
        Vec3 toTarget = new Vec3(wanderTarget.x - currentPos.x, 0, wanderTarget.z - currentPos.z);
        // Very short vectors are left unnormalized to avoid dividing by a near-zero length, so
        // near the target the step shrinks instead of staying at full speed.
        if (toTarget.lengthSqr() > 0.01) {
            toTarget = toTarget.normalize().scale(speed);
        }
        
        // Add wobble for organic movement
        double wobbleX = Math.sin(this.wobblePhase) * 0.05 * getTier();
        // Different frequencies on x and z keep the wobble from tracing a plain circle; amplitude
        // is 0.05 per tier, up to 0.25 at tier 5.
        double wobbleZ = Math.cos(this.wobblePhase * 1.3) * 0.05 * getTier();
        
        // Follow terrain - stay at ground level
        int groundY = getMaxGroundY(blockPosition().getX(), blockPosition().getZ(), 3);
        // The gap is measured to the highest surface within 3 blocks, so the funnel climbs onto
        // nearby rises rather than sinking into them.
        double yDiff = groundY - currentPos.y;
        // Vertical speed is 15% of the gap, capped at 0.5: a 2-block climb gives 0.3 per tick, a
        // 10-block one gives 0.5.
        double yVel = Mth.clamp(yDiff * 0.15, -0.5, 0.5);
        
        this.setDeltaMovement(toTarget.x + wobbleX, yVel, toTarget.z + wobbleZ);
        this.move(MoverType.SELF, this.getDeltaMovement());
    }
    
    private int getMaxGroundY(int centerX, int centerZ, int radius) {
        int maxY = Integer.MIN_VALUE;
        // Stepping by 2 from -radius to +radius samples offsets -3, -1, 1 and 3 for radius 3, a
        // 4-by-4 grid of 16 columns.
        for (int x = centerX - radius; x <= centerX + radius; x += 2) {
            for (int z = centerZ - radius; z <= centerZ + radius; z += 2) {
                int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                if (y > maxY) maxY = y;
            }
        }
        // Falls back to the current y only when no column was sampled.
        return maxY == Integer.MIN_VALUE ? (int) getY() : maxY;
    }

    // ========================================================================================
    // === VORTEX VACUUM FORCE + DROP HEIGHT SYSTEM ===
    // ========================================================================================
    private void pullAndDamageEntities() {
        int tierIdx = getTierIndex();
        double radius = ENTITY_PULL_RADIUS[tierIdx];
        double height = TORNADO_HEIGHT[tierIdx];
        double liftStrength = LIFT_STRENGTH[tierIdx];       // Vertical suction (updraft)
        double pullStrength = PULL_STRENGTH[tierIdx];       // Horizontal pull toward center
        double spiralStrength = SPIRAL_STRENGTH[tierIdx];   // Tangential spin
        // Per-second damage becomes per-tick damage, dealt below as a 5-tick pulse: tier 1 hits
        // for 0.75 four times a second, still 3 per second.
        float damage = DAMAGE_PER_SECOND[tierIdx] / 20.0f;
        
        // The box reaches 10 blocks below the base and 20 above the funnel top, so entities just
        // under or over the column are still found.
        AABB area = new AABB(
            getX() - radius, getY() - 10, getZ() - radius,
            getX() + radius, getY() + height + 20, getZ() + radius
        );
        
        List<Entity> entities = level().getEntities(this, area, e -> 
            e instanceof LivingEntity || e instanceof FallingBlockEntity
        );
        
        List<Mob> caught = new ArrayList<>();
        for (Entity entity : entities) {
            // Skip creative/spectator players
            if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) continue;
            
            // Skip already-ejected falling blocks
            if (entity instanceof FallingBlockEntity) {
                // Ejected debris is left to fly; applyDebrisPhysics skips it by the same tag.
                if (entity.getTags().contains("TornadoEjected")) continue;
            }
            
            Vec3 entityPos = entity.position();
            Vec3 tornadoCenter = new Vec3(getX(), getY(), getZ());
            
            // --- CALCULATE FORCES ---
            
            // 1. DISTANCE FROM CENTER (horizontal plane)
            Vec3 toCenter = tornadoCenter.subtract(entityPos);
            double horizontalDist = Math.sqrt(toCenter.x * toCenter.x + toCenter.z * toCenter.z);
            // Clamping to one block keeps the falloff and the inner-radius comparisons from using
            // sub-block distances.
            if (horizontalDist < 1.0) horizontalDist = 1.0; // Avoid division by zero
            
            // 2. LINEAR FORCE FALLOFF (closer = stronger)
            double pullFactor = Math.max(0, 1.0 - (horizontalDist / radius * 0.7)); // Linear falloff
            
            // If too far, skip entity entirely
            if (pullFactor < 0.02) continue;
            
            // 3. HORIZONTAL PULL (toward center)
            Vec3 horizontalPull = new Vec3(toCenter.x, 0, toCenter.z).normalize();
            // Tier 1 falloff (radius 25): an entity 20 blocks out gets 1 - 20/25*0.7 = 0.44, and
            // 0.3 at the radius edge; the 0.02 cutoff only drops entities beyond about 1.4 radii,
            // which only the box corners reach.
            Vec3 pullForce = horizontalPull.scale(pullStrength * pullFactor);
            
            // 4. VERTICAL LIFT (updraft) - handle overbounding
            double verticalProgress = Math.max(0, (entityPos.y - getY()) / height);
            
            // Lift is cut to 20% above 85% of the funnel height and doubled inside the inner
            // quarter of the radius; the height check wins when both apply.
            double liftMult = 1.0;
            if (verticalProgress > 0.85) {
                liftMult = 0.2; // Weak lift near the top
            } else if (horizontalDist < radius * 0.25) {
                liftMult = 2.0; // Sucked up HARD
            }
            Vec3 liftForce = new Vec3(0, liftStrength * pullFactor * liftMult, 0);
            
            // 5. TANGENTIAL SPIRAL (creates rotation)
            Vec3 tangent = new Vec3(-toCenter.z, 0, toCenter.x).normalize();
            // (-z, x) turns the inward vector by 90 degrees, giving a push around the centre with
            // the same falloff.
            Vec3 spiralForce = tangent.scale(spiralStrength * pullFactor);
            
            // --- COMBINE AND SMOOTH ---
            Vec3 totalForce = pullForce.add(liftForce).add(spiralForce);
            Vec3 currentVel = entity.getDeltaMovement();
            
            // Blend with current momentum for smoother feel
            Vec3 newVel = currentVel.scale(0.75).add(totalForce);
            
            // Speed caps
            double maxSpeed = 2.5 + (tierIdx * 0.8);
            // 75% of the old velocity is kept, then speed is capped at 2.5 plus 0.8 per tier
            // index, 5.7 at tier 5.
            if (newVel.length() > maxSpeed) {
                newVel = newVel.normalize().scale(maxSpeed);
            }
            
            entity.setDeltaMovement(newVel);
            // hurtMarked makes the server send the changed velocity to the client, which players
            // need in order to actually move.
            entity.hurtMarked = true;
            // Reset every tick, so time spent being lifted never adds up to fall damage; only the
            // drop after leaving the vortex counts.
            entity.fallDistance = 0;
            
            // Freeze mobs while caught
            if (entity instanceof Mob mob) {
                // AI is switched off and the tag added on every tick the mob stays in range;
                // releaseCaughtMobs reverses this once it no longer appears in caught.
                mob.setNoAi(true);
                entity.addTag("TornadoCaught");
                caught.add(mob);
            }
            
            // Damage for swirling players/mobs
            if (entity instanceof LivingEntity living) {
                // Damage lands only inside half the pull radius and only on ticks divisible by 5.
                if (horizontalDist < radius * 0.5 && tickCount % 5 == 0) { // Only if in inner core
                    living.hurt(damageSources().flyIntoWall(), damage * 5); // Pulsed damage
                }
            }
            
            // --- EJECTION / DROP SYSTEM ---
            // Eject if: way up high AND close to center (the "drop zone")
            if (verticalProgress > 0.9 && horizontalDist < radius * 0.4) {
                // EJECT! Strong outward throw
                Vec3 ejectDir = new Vec3(toCenter.x + (random.nextDouble() - 0.5) * 2, 0, toCenter.z + (random.nextDouble() - 0.5) * 2)
                    .normalize().scale(-1); // Outward
                    
                double ejectPower = 2.0 + (tierIdx * 0.5);
                // The jittered inward vector is flipped to point outward; tier 1 throws at 2.0
                // sideways and 1.0 up, tier 5 at 4.0 and 2.2.
                entity.setDeltaMovement(ejectDir.scale(ejectPower).add(0, 1.0 + (tierIdx * 0.3), 0));
                
                // AI returns at once, but the mob is already in caught for this tick and is caught
                // again next tick if still in range.
                if (entity instanceof Mob mob && entity.getTags().contains("TornadoCaught")) {
                    mob.setNoAi(false);
                    entity.removeTag("TornadoCaught");
                }
            }
        }
        
        // Free the mobs caught earlier that are no longer in the vortex
        releaseCaughtMobs(caught);
    }
    
    private void releaseCaughtMobs(List<Mob> stillCaught) {
        // The release box is twice the pull radius on each side and spans the funnel plus that
        // margin, wider than the capture box, so flung mobs are still found.
        double radius = ENTITY_PULL_RADIUS[getTierIndex()] * 2;
        AABB area = new AABB(
            getX() - radius, getY() - radius, getZ() - radius,
            getX() + radius, getY() + TORNADO_HEIGHT[getTierIndex()] + radius, getZ() + radius
        );
        for (Mob mob : level().getEntitiesOfClass(Mob.class, area)) {
            // The tag alone marks a mob as held; any tagged mob in the box missing from
            // stillCaught is freed.
            if (mob.getTags().contains("TornadoCaught") && !stillCaught.contains(mob)) {
                mob.setNoAi(false);
                mob.removeTag("TornadoCaught");
            }
        }
    }
    
    // ========================================================================================
    // === FALLING BLOCK VORTEX PHYSICS (Lift → Pull → Drop Cycle) ===
    // ========================================================================================
    private void pullItems() {
        int tierIdx = getTierIndex();
        double radius = BLOCK_GRAB_RADIUS[tierIdx];
        double height = TORNADO_HEIGHT[tierIdx];
        double pullStr = PULL_STRENGTH[tierIdx];
        double liftStr = LIFT_STRENGTH[tierIdx];
        double spiralStr = SPIRAL_STRENGTH[tierIdx];
        
        // The search box is 1.5 times the grab radius sideways and reaches 30 blocks above the
        // funnel top.
        AABB area = new AABB(
            getX() - radius*1.5, getY() - 10, getZ() - radius*1.5,
            getX() + radius*1.5, getY() + height + 30, getZ() + radius*1.5
        );
        
        // --- 1. REGULAR ITEMS ---
        List<ItemEntity> items = level().getEntitiesOfClass(ItemEntity.class, area);
        for (ItemEntity item : items) {
            applyVortexPhysics(item, radius, pullStr, liftStr, spiralStr, height);
        }
        
        // --- 2. FALLING BLOCK DEBRIS ---
        List<FallingBlockEntity> debris = level().getEntitiesOfClass(FallingBlockEntity.class, area);
        for (FallingBlockEntity block : debris) {
            applyDebrisPhysics(block, radius, pullStr, liftStr, spiralStr, height);
        }
    }
    
    private void applyVortexPhysics(Entity entity, double radius, double pullStr, double liftStr, double spiralStr, double height) {
        Vec3 toCenter = new Vec3(getX() - entity.getX(), 0, getZ() - entity.getZ());
        double dist = toCenter.length();
        if (dist < 1.0) dist = 1.0;
        
        // Linear falloff
        double pullFactor = Math.max(0, 1.0 - (dist / radius * 0.6));
        // Items use falloff 1 - d/r*0.6 and are ignored under 0.05, beyond about 1.58 radii; tier
        // 1 (radius 35) stops pulling past roughly 55 blocks.
        if (pullFactor < 0.05) return;
        
        // Not clamped at 0, so items below the base get a negative ratio, which still takes the
        // full 1.2 lift.
        double verticalProgress = (entity.getY() - getY()) / height;
        
        // === LIFT/DROP CYCLE FOR ITEMS ===
        Vec3 pull = toCenter.normalize().scale(pullStr * pullFactor * 0.8);
        // Above 90% of the height lift drops to 0.2, so items hang near the top instead of
        // climbing without end.
        Vec3 lift = new Vec3(0, liftStr * pullFactor * (verticalProgress > 0.9 ? 0.2 : 1.2), 0);
        Vec3 spiral = new Vec3(-toCenter.z, 0, toCenter.x).normalize().scale(spiralStr * pullFactor * 0.7);
        
        Vec3 currentVel = entity.getDeltaMovement();
        // Items keep 80% of their old velocity and have no speed cap, unlike living entities and
        // debris.
        entity.setDeltaMovement(currentVel.scale(0.8).add(pull).add(lift).add(spiral));
        entity.hurtMarked = true;
    }
    
    private void applyDebrisPhysics(FallingBlockEntity debris, double radius, double pullStr, double liftStr, double spiralStr, double height) {
        // Ejected debris receives no further forces and keeps its throw.
        if (debris.getTags().contains("TornadoEjected")) return;
        
        Vec3 toCenter = new Vec3(getX() - debris.getX(), 0, getZ() - debris.getZ());
        double dist = toCenter.length();
        if (dist < 1.0) dist = 1.0;
        
        double verticalProgress = Math.max(0, (debris.getY() - getY()) / height);
        
        // --- DETERMINE IF THIS DEBRIS SHOULD BE "FREE" ---
        int debrisAge = debris.tickCount;
        int maxAge = 30 + random.nextInt(30); // Re-rolled every tick
        
        // If too old OR too high up, let it go
        boolean tooOld = debrisAge > maxAge;
        boolean tooHigh = verticalProgress > 0.5; // Top half of tornado
        boolean aboveLiftHeight = debris.getY() > getY() + height * 0.6;
        
        // Debris is released once older than 30 to 59 ticks or above half the funnel height; tier
        // 1 (height 35) releases anything more than 17.5 blocks above the base.
        if (tooOld || tooHigh || aboveLiftHeight) {
            // THIS DEBRIS IS FREE - throw it outward and let it leave
            throwDebrisOutward(debris, Math.max(verticalProgress, 0.5));
            // Released debris skips the orbit forces below on this tick.
            return;
        }
        
        // === ACTIVE VORTEX PHYSICS (only for young, low debris) ===
        double pullFactor = Math.max(0, 1.0 - (dist / radius * 0.4));
        // This falloff is gentler than for items: even at a box corner, about 2.12 radii out, it
        // is 1 - 2.12*0.4 = 0.15.
        if (pullFactor < 0.02) return;
        
        // Orbital physics
        double targetRadius = 2.0 + verticalProgress * (radius * 0.15);
        // The orbit widens with height: tier 1 at half height aims for 2 + 0.5*5.25 = 4.6 blocks;
        // debris outside it is pulled in and debris inside it is pushed out.
        double radialForce = (dist - targetRadius) * 0.12;
        
        Vec3 pull = toCenter.normalize().scale(radialForce + (pullStr * pullFactor * 0.7));
        
        // Lift
        double liftMult = 3.5;
        // Lift is 3.5 times the base, or 5 times within 30% of the grab radius, so low debris
        // rises quickly until the height checks release it.
        if (dist < radius * 0.3) liftMult = 5.0;
        Vec3 lift = new Vec3(0, liftStr * pullFactor * liftMult, 0);
        
        // Spiral
        Vec3 spiral = new Vec3(-toCenter.z, 0, toCenter.x).normalize().scale(spiralStr * pullFactor * 1.8);
        
        Vec3 currentVel = debris.getDeltaMovement();
        Vec3 newVel = currentVel.scale(0.75).add(pull).add(lift).add(spiral);
        
        // Debris may move faster than living entities: 6.0 plus 0.8 per tier index.
        double maxSpeed = 6.0 + (getTierIndex() * 0.8);
        if (newVel.length() > maxSpeed) {
            newVel = newVel.normalize().scale(maxSpeed);
        }
        
        debris.setDeltaMovement(newVel);
        debris.hurtMarked = true;
        
        // Resets the falling block's time counter to 50 whenever it passes 200, so it stays low
        // while the debris orbits.
        if (debris.time > 200) debris.time = 50;
    }
    
    private void throwDebrisOutward(FallingBlockEntity debris, double verticalProgress) {
        int tierIdx = getTierIndex();
        double throwPower = THROW_POWER[tierIdx];
        
        // Higher throw power for higher debris
        double heightBonus = 1.2 + (verticalProgress * 1.2);
        // The bonus is at least 1.8 because callers pass at least 0.5: tier 1 at progress 0.5
        // throws at 4.0*1.8 = 7.2.
        throwPower *= heightBonus;
        
        // Random direction (scatter pattern)
        double angle = random.nextDouble() * Math.PI * 2;
        double vx = Math.cos(angle) * throwPower;
        double vy = 0.5 + random.nextDouble() * 0.8;
        // The direction is random rather than away from the centre, so debris scatters every way.
        double vz = Math.sin(angle) * throwPower;
        
        // Preserve some existing momentum
        Vec3 currentVel = debris.getDeltaMovement();
        vx += currentVel.x * 0.8;
        // 80% of the old horizontal velocity is added on; vertical velocity is replaced by 0.5 to
        // 1.3.
        vz += currentVel.z * 0.8;
        
        // Add scatter
        vx += (random.nextDouble() - 0.5) * throwPower * 0.4;
        // Extra jitter of up to 20% of throw power either way on each axis.
        vz += (random.nextDouble() - 0.5) * throwPower * 0.4;
        
        debris.setDeltaMovement(vx, vy, vz);
        // This tag stops applyDebrisPhysics and pullAndDamageEntities from grabbing the block
        // again.
        debris.addTag("TornadoEjected");
        
        // Thrown debris damages entities it hits
        debris.setHurtsEntities(4.0f + getTier() * 2.0f, 80);
    }

    // ========================================================================================
    // === BLOCK DESTRUCTION & TRANSFER SYSTEM ===
    // ========================================================================================
    
    private void destroyBlocks() {
        int tierIdx = getTierIndex();
        int maxRadius = BLOCK_BREAK_RADIUS[tierIdx];
        double height = TORNADO_HEIGHT[tierIdx];
        
        // 1. SPIRAL SCAN (Primary method)
        // Process a batch of positions per tick
        for (int i = 0; i < BLOCKS_PER_TICK + (tierIdx * 2); i++) {
            // Polar coordinates to Cartesian
            double angleRad = Math.toRadians(spiralScanAngle);
            int x = Mth.floor(getX() + Math.cos(angleRad) * spiralScanRadius);
            int z = Mth.floor(getZ() + Math.sin(angleRad) * spiralScanRadius);
            // The offset is from the floored base, so the pattern keeps its place while following
            // the tornado as it moves.
            int y = Mth.floor(getY()) + spiralScanY;
            
            // The spiral cursor advances after each position whether or not a block breaks; its y
            // limit is half the funnel height, at most 30.
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level().getBlockState(pos);
            if (canBreakBlock(state, pos)) {
                destroyAndLaunchBlock(pos, state);
            }
            
            // Advance Spiral State
            advanceSpiralScan(maxRadius, (int)Math.min(height * 0.5, 30));
        }
        
        // 2. RANDOM SCATTER (Fast Fallback)
        // Ensures that even if spiral is slow, we get visible chaos
        if (tickCount % 3 == 0) { // Every 3 ticks
            // Tier 1 tries 3 random positions and tier 5 tries 11, every third tick.
            int randomAttempts = 3 + (tierIdx * 2);
            for (int i = 0; i < randomAttempts; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                double r = random.nextDouble() * maxRadius;
                // The range spans 2 below the base up to min(0.4*height, 20) - 2 above; tier 1
                // reaches 12 above.
                double yOffset = random.nextDouble() * Math.min(height * 0.4, 20) - 2; // Low scatter
                
                int rx = Mth.floor(getX() + Math.cos(angle) * r);
                int ry = Mth.floor(getY() + yOffset);
                int rz = Mth.floor(getZ() + Math.sin(angle) * r);
                
                BlockPos rpos = new BlockPos(rx, ry, rz);
                BlockState rstate = level().getBlockState(rpos);
                if (canBreakBlock(rstate, rpos)) {
                    destroyAndLaunchBlock(rpos, rstate);
                }
            }
        }
        
        // 3. VEGETATION & DECORATION (every 2 ticks)
        if (tickCount % 2 == 0) {
            // Only even ticks call it, which lets destroyVegetationThrottled step through its
            // circle slices in order.
            destroyVegetationThrottled(maxRadius);
        }
        
        // 4. ABOVE-GROUND STRUCTURES (Trees, buildings: "Above" check)
        // This searches upwards for solid blocks.
        if (tickCount % 4 == 0) {
            destroyStructuresAboveThrottled(maxRadius);
        }
    }
    
    private void advanceSpiralScan(int maxRadius, int maxYOffset) {
        // Tier 1 (maxRadius 8, maxYOffset 17): 12 angles per ring on radii 0, 2, 4, 6 and 8, so 60
        // positions per layer, with radius 0 hitting the centre column 12 times; layers rise by 3
        // and restart at -5 once past 17.
        spiralScanAngle += SPIRAL_ANGLE_STEP;
        if (spiralScanAngle >= 360) {
            spiralScanAngle = 0;
            spiralScanRadius += 2;
            if (spiralScanRadius > maxRadius) {
                spiralScanRadius = 0;
                spiralScanY += 3; // Scan upwards
                if (spiralScanY > maxYOffset) {
                    spiralScanY = -5; // Reset to slightly below ground
                }
            }
        }
    }
    
    private void destroyStructuresAboveThrottled(int radius) {
        // Checks a few random columns around the tornado center
        // for breakable blocks above ground (trees, houses)
        
        // Scan somewhat wide area
        int baseY = Mth.floor(getY());
        // The scan reaches 40 blocks up at tier 1 and 80 at tier 5.
        int scanHeight = 30 + (getTier() * 10); // Taller scan for high tiers
        
        // Random checks
        int columns = 2 + (getTier() > 3 ? 1 : 0);
        // Two random columns per call, three above tier 3.
        for (int i=0; i<columns; i++) {
            int x = Mth.floor(getX()) + random.nextInt(radius*2 + 1) - radius;
            // nextInt(2r+1) - r gives offsets from -r to r, so columns fall in a square rather
            // than a circle.
            int z = Mth.floor(getZ()) + random.nextInt(radius*2 + 1) - radius;
            
            // Scan a 5-block window that moves upward over time
            int startY = baseY + (tickCount / 4 * 5) % scanHeight;

            // Integer division moves the 5-block window up 5 blocks every 4 ticks and wraps it at
            // scanHeight; at tick 40, tier 1 starts 50 % 40 = 10 above the base.
            for (int y = startY; y < Math.min(startY + 5, baseY + scanHeight); y++) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level().getBlockState(pos);
                if (canBreakBlock(state, pos)) {
                    destroyAndLaunchBlock(pos, state);
                    break; // Destroyed one block in this column, move next
               }
            }
        }
    }
    
    private boolean canBreakBlock(BlockState state, BlockPos pos) {
        if (state.isAir()) return false;
        
        // Hardness check
        float hardness = state.getDestroySpeed(level(), pos);
        // A negative hardness marks unbreakable blocks, so both bounds are rejected before the
        // tier limit.
        if (hardness < 0 || hardness > 50) return false; // Truly unbreakable (bedrock, end portal etc)
        
        // Hardness limit by tier
        int tier = getTier();
        float maxHardness;
        switch (tier) {
            case 1: maxHardness = 1.0f; break;  // Soft blocks (dirt, sand)
            case 2: maxHardness = 2.0f; break;  // Medium (stone, cobble)
            case 3: maxHardness = 3.5f; break;  // Hard (ore, brick)
            case 4: maxHardness = 6.0f; break;  // Very hard
            case 5: maxHardness = 50.0f; break; // Maximum breakable limit (Super Tornado)
            // Any tier outside 1 to 5 takes the tier 1 limit.
            default: maxHardness = 1.0f; break;
        }
        
        return hardness <= maxHardness;
    }
    
    private void destroyAndLaunchBlock(BlockPos pos, BlockState state) {
        // Remove block
        level().removeBlock(pos, false);
        
        // Create falling block with TORNADO'S vortex physics
        FallingBlockEntity fallingBlock = FallingBlockEntity.fall(level(), pos, state);
        // The null check guards only the velocity setup; the break sound below still plays.
        if (fallingBlock != null) {
            int tierIdx = getTierIndex();
            double dx = getX() - pos.getX();
            double dz = getZ() - pos.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Clamped to one block so a block under the centre still gets a bounded direction.
            if (dist < 1.0) dist = 1.0;
            
            // Calculate initial velocity with TANGENTIAL (spiral) component
            double pullX = dx / dist;
            double pullZ = dz / dist;
            double spiralX = -pullZ; // Perpendicular to pull direction
            // (-pullZ, pullX) is the inward direction turned 90 degrees, matching the spin used
            // for entities.
            double spiralZ = pullX;
            
            double pullPower = PULL_STRENGTH[tierIdx] * 0.8;
            double spiralPower = SPIRAL_STRENGTH[tierIdx] * 0.6;
            // Initial lift is 1.5 times the base plus up to 0.5 at random, so tier 1 blocks start
            // at 0.27 to 0.77 upward.
            double liftPower = LIFT_STRENGTH[tierIdx] * 1.5; // Strong initial lift
            
            double vx = (pullX * pullPower) + (spiralX * spiralPower) + (random.nextDouble() - 0.5) * 0.3;
            double vy = liftPower + random.nextDouble() * 0.5;
            double vz = (pullZ * pullPower) + (spiralZ * spiralPower) + (random.nextDouble() - 0.5) * 0.3;
            
            fallingBlock.setDeltaMovement(vx, vy, vz);
            fallingBlock.dropItem = false; // Don't drop as item on landing
            fallingBlock.setHurtsEntities(2.0f + getTier(), 40); // Damages on impact
            fallingBlock.time = -100; // Delay before collision check
        }
        
        // Effects
        if (level() instanceof ServerLevel serverLevel) {
            // A null player sends the sound to everyone nearby; pitch varies from 0.7 to 1.0.
            serverLevel.playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS,
                0.7f, 0.7f + random.nextFloat() * 0.3f);
        }
    }
    
    private void grabWater() {
        int tierIdx = getTierIndex();
        // The modulus 6 - tier makes this run every 5 ticks at tier 1 and every tick at tier 5.
        int radius = BLOCK_BREAK_RADIUS[tierIdx];
        
        // Only grab water occasionally for performance
        if (tickCount % (6 - getTier()) != 0) return;
        
        // Scan for water near base
        int attempts = 3 + (getTier() * 2);
        // 3 + 2 per tier random columns inside the break radius.
        for (int i = 0; i < attempts; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double r = random.nextDouble() * radius;
            int x = Mth.floor(getX() + Math.cos(angle) * r);
            int z = Mth.floor(getZ() + Math.sin(angle) * r);
            
            // Check near tornado base level
            for (int y = Mth.floor(getY()) - 5; y < Mth.floor(getY()) + 10; y++) {
                // Scans from 5 below to 9 above the base and launches only the first water block
                // found in each column.
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level().getBlockState(pos);
                
                if (state.is(Blocks.WATER)) {
                    // Launch water as "blue ice" (look like water drops)
                    launchWaterBlock(pos);
                    break;
                }
            }
        }
    }
    
    private void launchWaterBlock(BlockPos pos) {
        // Remove water
        level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        
        // Launch as blue ice falling block (looks like water chunk)
        BlockState waterRepresentation = Blocks.BLUE_ICE.defaultBlockState();
        FallingBlockEntity waterBlock = FallingBlockEntity.fall(level(), pos, waterRepresentation);
        if (waterBlock != null) {
            int tierIdx = getTierIndex();
            double dx = getX() - pos.getX();
            double dz = getZ() - pos.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 1.0) dist = 1.0;
            
            double pullX = dx / dist;
            double pullZ = dz / dist;
            double spiralX = -pullZ;
            double spiralZ = pullX;
            
            double pullPower = PULL_STRENGTH[tierIdx];
            double spiralPower = SPIRAL_STRENGTH[tierIdx] * 0.8;
            // Water lifts at twice the base plus up to 0.8 at random, with full pull and no
            // sideways jitter, unlike broken blocks.
            double liftPower = LIFT_STRENGTH[tierIdx] * 2.0; // Water goes high!
            
            double vx = (pullX * pullPower) + (spiralX * spiralPower);
            double vy = liftPower + random.nextDouble() * 0.8;
            double vz = (pullZ * pullPower) + (spiralZ * spiralPower);
            
            waterBlock.setDeltaMovement(vx, vy, vz);
            waterBlock.dropItem = false;
            waterBlock.time = -200; // Long delay - goes high before caring about collisions
            // The physics passes here check only TornadoEjected, so tagged water orbits like other
            // debris.
            waterBlock.addTag("TornadoWater");
        }
        
        // Spawn water particle effect
        if (level() instanceof ServerLevel serverLevel) {
            // Sends 5 splash particles from the server to nearby clients, spread 0.3 on each axis.
            serverLevel.sendParticles(
                ParticleTypes.SPLASH,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                5, 0.3, 0.3, 0.3, 0.1
            );
        }
    }
    
    private void destroyVegetationThrottled(int radius) {
        // Vegetation destruction with wide radius
        int scanRadius = radius + 5; // Scan wider than block destruction
        int baseY = Mth.floor(getY());
        
        // Process 1/12 of the circle every 2 ticks
        int slice = (tickCount / 2) % 12; 
        // The slice advances once every 2 ticks and calls come on even ticks, so consecutive calls
        // cover consecutive 30-degree slices and the whole circle every 24 ticks.
        double startAngle = slice * (Math.PI / 6); // 30 degree slices
        double endAngle = startAngle + (Math.PI / 6);

        int processed = 0;
        // Caps launched vegetation at 10 per call for tier 1 and 18 for tier 5.
        int maxProcess = 8 + (getTier() * 2); // Throttle heavily
        
        for (int r = 2; r <= scanRadius && processed < maxProcess; r += 3) {
            // Steps of 0.3 inside a slice of about 0.52 radians test two directions per ring; with
            // rings every 3 blocks from 2, tier 1 (scan radius 13) checks 4 rings, 8 columns.
            for (double angle = startAngle; angle < endAngle && processed < maxProcess; angle += 0.3) {
                // The int cast truncates toward zero rather than flooring.
                int dx = (int)(Math.cos(angle) * r);
                int dz = (int)(Math.sin(angle) * r);
                int x = Mth.floor(getX()) + dx;
                int z = Mth.floor(getZ()) + dz;
                
                // Scan a vertical column at this (x,z), at most 30 blocks above the base,
                // searching for leaves/foliage
                int surfaceY = level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                
                // Scan from current tornado Y upwards
                for (int y = baseY; y < surfaceY + 10 && y < baseY + 30; y++) {
                    // Each column runs from the base up to 10 above the MOTION_BLOCKING surface,
                    // which counts leaves, and never more than 30 above the base.
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level().getBlockState(pos);
                    
                    if (isVegetation(state)) {
                        destroyAndLaunchBlock(pos, state);
                        processed++;
                        // Don't destroy more than 1 layer of leaves per scan column per tick
                        break;
                    }
                }
            }
        }
    }

    
    /**
     * Matches leaves by class, plus flower, crop and sapling tags and a fixed list of plant
     * blocks; matched blocks are launched without the hardness check in canBreakBlock.
     */
    private boolean isVegetation(BlockState state) {
        return state.getBlock() instanceof LeavesBlock
            || state.is(BlockTags.FLOWERS)
            || state.is(BlockTags.CROPS)
            || state.is(BlockTags.SAPLINGS)
            || state.is(Blocks.TALL_GRASS)
            || state.is(Blocks.SHORT_GRASS)
            || state.is(Blocks.FERN)
            || state.is(Blocks.LARGE_FERN)
            || state.is(Blocks.VINE)
            || state.is(Blocks.DEAD_BUSH);
    }
    
    // --- LIGHTNING EFFECTS ---
    private void spawnLightning() {
        // Only higher tiers and more rarely
        if (getTier() < 3) return;
        
        // The chance per tick is 1 in interval: tier 3 averages one strike per 800 ticks, tier 5
        // one per 200.
        int interval;
        switch (getTier()) {
            case 3: interval = 800; break; // ~40 seconds
            case 4: interval = 400; break; // ~20 seconds
            case 5: interval = 200; break; // ~10 seconds
            default: interval = 1000;
        }
        
        if (random.nextInt(interval) == 0 && level() instanceof ServerLevel serverLevel) {
            double radius = ENTITY_PULL_RADIUS[getTierIndex()];
            double angle = random.nextDouble() * Math.PI * 2;
            // Strikes land up to 1.5 times the pull radius away, on the highest motion-blocking
            // surface there.
            double dist = random.nextDouble() * radius * 1.5;
            double lx = getX() + Math.cos(angle) * dist;
            double lz = getZ() + Math.sin(angle) * dist;
            int ly = serverLevel.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(lx), Mth.floor(lz));
            
            // Real strike
            LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(serverLevel);
            if (lightning != null) {
                lightning.moveTo(lx, ly, lz);
                lightning.setVisualOnly(false); // Will start fires
                serverLevel.addFreshEntity(lightning);
            }
        }
    }
}
