// Stand-in for Minecraft 1.21.1 (not served here): the blocks the mod and the stand-in world use,
// with Minecraft's hardness values (-1 = unbreakable).
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

/**
 * Water is a plain block here, with no fluid state or flow, and vine uses the grass sound, where
 * Minecraft gives vines their own.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", 0f, SoundType.STONE, false);
    public static final Block STONE = new Block("stone", 1.5f, SoundType.STONE, true);
    public static final Block DIRT = new Block("dirt", 0.5f, SoundType.GRAVEL, true);
    public static final Block GRASS_BLOCK = new Block("grass_block", 0.6f, SoundType.GRASS, true);
    public static final Block BEDROCK = new Block("bedrock", -1f, SoundType.STONE, true);
    public static final Block OBSIDIAN = new Block("obsidian", 50f, SoundType.STONE, true);
    public static final Block IRON_BLOCK = new Block("iron_block", 5f, SoundType.METAL, true);
    public static final Block OAK_LOG = new Block("oak_log", 2f, SoundType.WOOD, true);
    public static final Block OAK_LEAVES = new LeavesBlock("oak_leaves");
    public static final Block WATER = new Block("water", 100f, SoundType.STONE, false);
    public static final Block BLUE_ICE = new Block("blue_ice", 2.8f, SoundType.GLASS, true);
    public static final Block SHORT_GRASS = new Block("short_grass", 0f, SoundType.GRASS, false);
    public static final Block TALL_GRASS = new Block("tall_grass", 0f, SoundType.GRASS, false);
    public static final Block FERN = new Block("fern", 0f, SoundType.GRASS, false);
    public static final Block LARGE_FERN = new Block("large_fern", 0f, SoundType.GRASS, false);
    public static final Block VINE = new Block("vine", 0.2f, SoundType.GRASS, false);
    public static final Block DEAD_BUSH = new Block("dead_bush", 0f, SoundType.GRASS, false);
    public static final Block POPPY = new Block("poppy", 0f, SoundType.GRASS, false, BlockTags.FLOWERS);
    public static final Block DANDELION = new Block("dandelion", 0f, SoundType.GRASS, false, BlockTags.FLOWERS);

    private Blocks() {}
}
