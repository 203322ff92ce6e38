/*
 * Exercises the tornado entity on a server run: its descent from the clouds, its movement, how it
 * treats players, mobs, items and blocks, and its lightning. land spawns a tier with the command
 * and ticks until the descent ends, so most tests start with the tornado on the ground.
 * ServerRun(block) builds the ground from the given block, and tornOut maps torn-out block names
 * to counts. Several tests tie exact counts of sounds, particles and torn blocks together, so a
 * change on one side must be matched on the other.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ServerRun;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TornadoEntityTest {
    /** Runs /tornado as the world's survival player and ticks until the tornado is on the ground. */
    private static TornadoEntity land(ServerRun run, String tier) {
        assertNull(run.execute("tornado " + tier));
        TornadoEntity tornado = run.tornado();
        while (tornado.isDescending()) run.tick(1);
        return tornado;
    }

    private static <T> List<T> entities(ServerRun run, Class<T> type) {
        return run.level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void descendsEasedFromTheCloudsToTheGroundThenStartsItsGroundBehaviour() throws Exception {
        ServerRun run = new ServerRun();
        run.execute("tornado f2");
        TornadoEntity tornado = run.tornado();
        double spawnY = tornado.getY();
        int groundY = run.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
        run.tick(35);
        // After 35 of 140 ticks the cosine-eased progress is (1 - cos(π/4)) / 2 ≈ 0.146; for
        // example, a 100-block drop puts the tornado about 14.6 blocks below its spawn.
        assertEquals(spawnY - (1 - Math.cos(Math.PI / 4)) / 2 * (spawnY - groundY), tornado.getY(), 0.5);
        int ticks = 35;
        while (tornado.isDescending()) {
            run.tick(1);
            ticks++;
        }
        // The descent takes 140 ticks, give or take one, and ends exactly at ground height above
        // the block centre (0.5, 0.5).
        assertEquals(140, ticks, 1);
        assertEquals(groundY, tornado.getY());
        assertEquals(new Vec3(0.5, groundY, 0.5).toString(), tornado.position().toString());
        // Nothing is torn out at landing; within the next 20 ticks the ground behaviour starts and
        // moves the tornado more than a block from the spawn column.
        assertTrue(run.tornOut().isEmpty());
        run.tick(20);
        assertFalse(run.tornOut().isEmpty());
        assertTrue(tornado.position().horizontalDistance() > 1);
    }

    @Test
    void aTornadoSavedPartWayDownKeepsDescendingToTheGroundWhenLoaded() throws Exception {
        ServerRun run = new ServerRun();
        run.execute("tornado f2");
        TornadoEntity saved = run.tornado();
        double spawnY = saved.getY();
        int groundY = run.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
        run.tick(70);
        // Saved after 70 ticks, about halfway down, then discarded and replaced by a fresh entity
        // loaded from the tag.
        CompoundTag tag = saved.saveWithoutId(new CompoundTag());
        saved.discard();
        TornadoEntity loaded = ModEntities.TORNADO.get().create(run.level);
        loaded.load(tag);
        run.level.addFreshEntity(loaded);
        assertEquals(2, loaded.getTier());
        assertTrue(loaded.isDescending());
        assertEquals(saved.getDescentProgress(), loaded.getDescentProgress());
        double lastY = saved.getY();
        while (loaded.isDescending()) {
            run.tick(1);
            // Each tick the loaded tornado must not rise, must not go below ground and must stay
            // under its spawn height, so loading does not restart the descent from the top.
            assertTrue(loaded.getY() <= lastY && loaded.getY() >= groundY && loaded.getY() < spawnY, "y = " + loaded.getY());
            lastY = loaded.getY();
        }
        assertEquals(groundY, loaded.getY());
    }

    @Test
    void wandersAndClimbsOntoHigherGround() throws Exception {
        ServerRun run = new ServerRun(Blocks.STONE); // an F1 cannot break stone, so the ground stays as built
        TornadoEntity tornado = land(run, "f1");
        // It lands at 65 on flat stone; four stone layers from 65 to 68 then raise the surface to
        // 69 over an 81 by 81 area.
        assertEquals(65, tornado.getY());
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                for (int y = 65; y <= 68; y++) run.level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        run.tick(40);
        // Within 40 ticks it has climbed onto the new top at 69, within 0.2, and has wandered more
        // than 4 blocks out.
        assertEquals(69, tornado.getY(), 0.2);
        assertTrue(tornado.position().horizontalDistance() > 4);
    }

    @Test
    void pullsAndLiftsLivingEntitiesHurtingOnlyInTheInnerCoreAndFreezesMobs() throws Exception {
        ServerRun run = new ServerRun(Blocks.BEDROCK);
        run.zombie.setPos(40.5, 65, 0.5); // F3: pulled within 60 blocks, hurt within 30
        TornadoEntity tornado = land(run, "f3");
        run.tick(5);
        // After five ticks the survival player at the centre is hurt and lifted more than a block
        // above the base; the zombie 40 blocks out, beyond the 30-block core, is frozen and pulled
        // inward but keeps full health.
        assertTrue(run.survival.getHealth() < 20);
        assertTrue(run.survival.getY() > tornado.getY() + 1);
        assertTrue(run.zombie.isNoAi());
        assertEquals(20, run.zombie.getHealth());
        assertTrue(run.zombie.getX() < 40.5);
    }

    @Test
    void freesCaughtMobsThatLeaveTheVortexOrWhenTheTornadoIsGone() throws Exception {
        ServerRun run = new ServerRun(Blocks.BEDROCK);
        run.zombie.setPos(40.5, 65, 0.5);
        TornadoEntity tornado = land(run, "f3");
        run.tick(1);
        assertTrue(run.zombie.isNoAi());
        run.zombie.setPos(tornado.getX() + 100, 65, tornado.getZ()); // beyond an F3's 60-block pull
        run.tick(1);
        // Leaving the pull radius frees the mob within one tick, clearing both no-AI and the
        // caught tag; back at 20 blocks it is caught again.
        assertFalse(run.zombie.isNoAi());
        assertFalse(run.zombie.getTags().contains("TornadoCaught"));
        run.zombie.setPos(tornado.getX() + 20, 65, tornado.getZ());
        run.tick(1);
        assertTrue(run.zombie.isNoAi());
        tornado.discard();
        // discard alone, with no tick after it, is enough to free the caught mob.
        assertFalse(run.zombie.isNoAi());
        assertFalse(run.zombie.getTags().contains("TornadoCaught"));
    }

    @Test
    void leavesCreativeAndSpectatorPlayersAlone() throws Exception {
        ServerRun run = new ServerRun(Blocks.BEDROCK);
        ServerPlayer spectator = new ServerPlayer(run.level, GameType.SPECTATOR);
        spectator.setPos(2.5, 65, 0.5);
        run.level.addFreshEntity(spectator);
        run.creative.setPos(0.5, 65, 2.5);
        // An F5 on bedrock with both players within 2.5 blocks: after 20 ticks neither has lost
        // health or moved at all.
        land(run, "f5");
        run.tick(20);
        assertEquals(20, run.creative.getHealth());
        assertEquals(20, spectator.getHealth());
        assertEquals(new Vec3(0.5, 65, 2.5).toString(), run.creative.position().toString());
        assertEquals(new Vec3(2.5, 65, 0.5).toString(), spectator.position().toString());
    }

    @Test
    void ejectsWhatReachesTheTopNearTheCentreAndFreesCaughtMobs() throws Exception {
        ServerRun run = new ServerRun(Blocks.BEDROCK);
        TornadoEntity tornado = land(run, "f3");
        run.zombie.setPos(tornado.getX() + 2, tornado.getY() + 57, tornado.getZ()); // 0.95 of an F3's 60 blocks
        run.zombie.setNoAi(true);
        run.zombie.addTag("TornadoCaught");
        run.tick(1);
        assertFalse(run.zombie.isNoAi());
        assertFalse(run.zombie.getTags().contains("TornadoCaught"));
        // Ejection sets the vertical speed to exactly 1.6 and pushes outward along +x, the side
        // the zombie was placed on.
        assertEquals(1.6, run.zombie.getDeltaMovement().y, 1e-9);
        assertTrue(run.zombie.getDeltaMovement().x > 0);
    }

    @Test
    void tearsOutTerrainTreesAndPlantsAsFlyingDebrisWithBreakSounds() throws Exception {
        ServerRun run = new ServerRun();
        TornadoEntity tornado = land(run, "f3");
        // 220 ticks of an F3 on the default ground must tear out every listed kind of block and
        // plant.
        run.tick(220);
        Map<String, Integer> torn = run.tornOut();
        assertTrue(torn.keySet().containsAll(List.of("grass_block", "dirt", "stone", "oak_leaves", "short_grass")), torn::toString);
        // Each torn block other than lifted water plays exactly one break sound, so the two counts
        // must match.
        long broken = torn.entrySet().stream().filter(e -> !e.getKey().equals("lifted water")).mapToInt(Map.Entry::getValue).sum();
        assertEquals(broken, run.level.sounds.stream().filter(s -> s.sound().getLocation().getPath().endsWith(".break")).count());
        // At least one falling block is carried more than 10 blocks above the base.
        assertTrue(entities(run, FallingBlockEntity.class).stream().anyMatch(d -> d.getY() > tornado.getY() + 10));
    }

    @Test
    void eachTierBreaksBlocksUpToItsHardnessLimitAndNeverBedrock() throws Exception {
        // One pair per tier: the first ground block breaks and the second does not; each tier's
        // unbreakable block is the next tier's breakable one, and bedrock stays even under an F5.
        Block[][] breakableThenNot = {
            {Blocks.DIRT, Blocks.STONE}, {Blocks.OAK_LOG, Blocks.BLUE_ICE}, {Blocks.BLUE_ICE, Blocks.IRON_BLOCK},
            {Blocks.IRON_BLOCK, Blocks.OBSIDIAN}, {Blocks.OBSIDIAN, Blocks.BEDROCK}};
        for (int tier = 1; tier <= 5; tier++) {
            for (int i = 0; i < 2; i++) {
                Block ground = breakableThenNot[tier - 1][i];
                ServerRun run = new ServerRun(ground);
                land(run, "f" + tier);
                run.tick(80);
                assertEquals(i == 0, run.tornOut().containsKey(ground.toString()), "F" + tier + " on " + ground);
            }
        }
    }

    @Test
    void liftsWaterAsBlueIceWithSplashesAndNeverTearsItOutAsABlock() throws Exception {
        ServerRun run = new ServerRun(Blocks.WATER);
        land(run, "f3");
        run.tick(30);
        Map<String, Integer> torn = run.tornOut();
        // On water only lifted water is recorded, any falling block spawned is blue ice, and each
        // lift makes 5 splash particles, so 4 lifts give 20.
        assertEquals(Set.of("lifted water"), torn.keySet());
        assertTrue(run.level.spawned.stream().allMatch(e -> !(e instanceof FallingBlockEntity d) || d.getBlockState().is(Blocks.BLUE_ICE)));
        assertEquals(5L * torn.get("lifted water"), run.level.particles.stream().filter(p -> p == ParticleTypes.SPLASH).count());
    }

    @Test
    void pullsItemsAroundAndThrowsDebrisOutwardThatHurtsWhereItLands() throws Exception {
        ServerRun run = new ServerRun();
        List<ItemEntity> items = entities(run, ItemEntity.class);
        List<Vec3> itemsAt = items.stream().map(ItemEntity::position).toList();
        land(run, "f3");
        run.tick(60);
        // Every item present at the start must have moved more than 5 blocks within 60 ticks.
        for (int i = 0; i < items.size(); i++) assertTrue(items.get(i).position().distanceTo(itemsAt.get(i)) > 5);
        List<FallingBlockEntity> thrown = entities(run, FallingBlockEntity.class).stream()
            .filter(d -> d.getTags().contains("TornadoEjected")).toList();
        // Ejected debris carries the TornadoEjected tag, and at least one piece moves more than 5
        // blocks per tick horizontally.
        assertTrue(thrown.stream().anyMatch(d -> d.getDeltaMovement().horizontalDistance() > 5));

        Zombie target = EntityType.ZOMBIE.create(run.level);
        target.setPos(500.5, run.level.surfaceY(500, 500) + 1, 500.5);
        run.level.addFreshEntity(target);
        FallingBlockEntity debris = thrown.get(0);
        // The debris is dropped from 8 blocks above a zombie far from the tornado, with no speed
        // and no fall distance, so any harm comes from the landing alone.
        debris.setPos(500.5, target.getY() + 8, 500.5);
        debris.setDeltaMovement(Vec3.ZERO);
        debris.fallDistance = 0;
        // Stops once the debris is removed or after 100 ticks, whichever comes first.
        for (int t = 0; t < 100 && !debris.isRemoved(); t++) run.tick(1);
        assertTrue(target.getHealth() < 20);
    }

    @Test
    void strikesLightningOnlyAroundF3AndStrongerTornadoes() throws Exception {
        for (String tier : List.of("f5", "f2")) {
            ServerRun run = new ServerRun(Blocks.BEDROCK);
            land(run, tier);
            // Over 2000 ticks an F5 must spawn at least one bolt and an F2 none, and no bolt may
            // be visual only.
            run.tick(2000);
            List<LightningBolt> bolts = run.level.spawned.stream().filter(LightningBolt.class::isInstance).map(LightningBolt.class::cast).toList();
            assertEquals(tier.equals("f5"), !bolts.isEmpty(), tier);
            assertTrue(bolts.stream().noneMatch(LightningBolt::isVisualOnly));
        }
    }
}
