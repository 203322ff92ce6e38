// The host's server run (stand-in for a Minecraft 1.21.1 server with NeoForge 21.1): loads the mod as
// the host does, builds a small world, runs the typed command line as a survival player standing in it,
// ticks the world and prints what happened.
// Usage: ServerRun <ticks> <command line...>   e.g.  ServerRun 400 tornado f3
package host;

import com.example.examplemod.TornadoEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

public final class ServerRun {
    public final ServerLevel level;
    public final ServerPlayer survival;
    public final ServerPlayer creative;
    public final Zombie zombie;
    /**
     * Made once, at the survival player's starting position and with no entity attached, so
     * commands never see the player as their runner or follow where it moves; in Minecraft a
     * player's own command source carries the player and its current position.
     */
    public final CommandSourceStack source;

    /** The small world: hills of grass, dirt and stone over bedrock, with a grove of oaks, plants, a pond, an
     *  obsidian pillar, a bedrock patch, a zombie, two players and dropped items. */
    public ServerRun() throws Exception {
        this(null);
    }

    /** flatMaterial not null: a flat world of that block with the same players and zombie. */
    public ServerRun(Block flatMaterial) throws Exception {
        Host.load(Dist.DEDICATED_SERVER);
        level = new ServerLevel(flatMaterial);
        if (flatMaterial == null) decorate();
        survival = spawn(new ServerPlayer(level, GameType.SURVIVAL), 0.5, 0.5);
        creative = spawn(new ServerPlayer(level, GameType.CREATIVE), -8.5, -12.5);
        zombie = spawn(EntityType.ZOMBIE.create(level), 10.5, -4.5);
        source = new CommandSourceStack(level, survival.position(), 4); // the world's owner with cheats on, as in single player
    }

    private <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPos(x, level.surfaceY((int) Math.floor(x), (int) Math.floor(z)) + 1, z);
        level.addFreshEntity(entity);
        return entity;
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    private void decorate() {
        int[] grove = {-21, -14, -7, 7, 14, 21};
        for (int tx : grove) {
            for (int tz : grove) {
                int s = level.surfaceY(tx, tz);
                for (int dy = 3; dy <= 6; dy++) {
                    int r = dy < 6 ? 2 : 1;
                    for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) set(tx + dx, s + dy, tz + dz, Blocks.OAK_LEAVES);
                }
                for (int dy = 1; dy <= 5; dy++) set(tx, s + dy, tz, Blocks.OAK_LOG);
            }
        }
        Block[] plants = {Blocks.SHORT_GRASS, Blocks.TALL_GRASS, Blocks.POPPY, Blocks.DANDELION, Blocks.FERN};
        for (int i = 0; i < 60; i++) {
            int x = (int) Math.round(Math.cos(i * 2.4) * (3 + i % 18));
            int z = (int) Math.round(Math.sin(i * 2.4) * (3 + i % 18));
            BlockPos pos = new BlockPos(x, level.surfaceY(x, z) + 1, z);
            if (level.getBlockState(pos).isAir()) set(x, pos.getY(), z, plants[i % plants.length]);
        }
        for (int x = -3; x <= 3; x++) {
            for (int z = 5; z <= 11; z++) {
                int s = level.surfaceY(x, z);
                set(x, s, z, Blocks.WATER);
                set(x, s - 1, z, Blocks.WATER);
            }
        }
        for (int dy = 1; dy <= 4; dy++) set(-5, level.surfaceY(-5, -3) + dy, -3, Blocks.OBSIDIAN);
        for (int x = 3; x <= 5; x++) for (int z = -7; z <= -5; z++) set(x, level.surfaceY(x, z), z, Blocks.BEDROCK);
        for (int i = 0; i < 4; i++) spawn(EntityType.ITEM.create(level), 2.5 + i, 3.5 - i);
    }

    /** Runs a typed command line as the survival player; returns Brigadier's error, or null. */
    public String execute(String line) {
        try {
            Host.COMMANDS.execute(line, source);
            return null;
        } catch (CommandSyntaxException e) {
            return e.getMessage();
        }
    }

    public TornadoEntity tornado() {
        return level.getAllEntities().stream().filter(TornadoEntity.class::isInstance).map(TornadoEntity.class::cast).findFirst().orElse(null);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Blocks torn out so far by kind; water lifted as blue ice (tagged TornadoWater) is "lifted water". */
    public Map<String, Integer> tornOut() {
        Map<String, Integer> counts = new TreeMap<>();
        for (Entity e : level.spawned) {
            if (e instanceof FallingBlockEntity block) {
                counts.merge(block.getTags().contains("TornadoWater") ? "lifted water" : block.getBlockState().toString(), 1, Integer::sum);
            }
        }
        return counts;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: ServerRun <ticks> <command line...>   e.g. ServerRun 400 tornado f3");
            System.exit(2);
        }
        int ticks = Integer.parseInt(args[0]);
        String line = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        ServerRun run = new ServerRun();
        Map<String, LivingEntity> watched = new LinkedHashMap<>();
        watched.put("survival player", run.survival);
        watched.put("creative player", run.creative);
        watched.put("zombie", run.zombie);
        Map<String, Vec3> start = new LinkedHashMap<>();
        Map<String, Double> highest = new LinkedHashMap<>();
        watched.forEach((name, e) -> {
            start.put(name, e.position());
            highest.put(name, e.getY());
        });
        List<Entity> items = run.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).toList();
        List<Vec3> itemStart = items.stream().map(Entity::position).toList();

        System.out.println("> /" + line);
        String error = run.execute(line);
        System.out.println(error != null ? "error: " + error : "chat: " + String.join(" | ", run.source.chat));
        TornadoEntity tornado = run.tornado();
        for (int t = 1; t <= ticks; t++) {
            run.level.tick();
            watched.forEach((name, e) -> highest.merge(name, e.getY(), Math::max));
            if (tornado != null && (t % 20 == 0 || t == 1 || t == ticks)) {
                System.out.printf("tick %3d: F%d tornado at %s %s%n", t, tornado.getTier(), tornado.position(),
                    tornado.isDescending() ? String.format("descending (%.0f%%)", tornado.getDescentProgress() * 100) : "on the ground");
            }
        }
        Map<String, Integer> torn = run.tornOut();
        Integer water = torn.remove("lifted water");
        System.out.println("blocks torn out: " + (torn.isEmpty() ? "none" : torn));
        System.out.println("water lifted as blue ice: " + (water == null ? 0 : water));
        System.out.println("debris in flight: " + run.level.getAllEntities().stream().filter(FallingBlockEntity.class::isInstance).count());
        System.out.println("lightning bolts: " + run.level.spawned.stream().filter(LightningBolt.class::isInstance).count());
        System.out.println("sounds played: " + run.level.sounds.size() + ", particles: " + run.level.particles.size());
        watched.forEach((name, e) -> System.out.printf("%s: health %.1f/20%s, moved %.1f blocks from %s to %s, highest y %.1f%n",
            name, e.getHealth(), e.isRemoved() ? " (dead)" : "", e.position().distanceTo(start.get(name)), start.get(name), e.position(), highest.get(name)));
        for (int i = 0; i < items.size(); i++) {
            System.out.printf("item %d: moved %.1f blocks to %s%n", i + 1, items.get(i).position().distanceTo(itemStart.get(i)), items.get(i).position());
        }
    }
}
