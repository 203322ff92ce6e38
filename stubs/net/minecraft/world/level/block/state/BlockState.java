// Stand-in for Minecraft 1.21.1 (not served here): a block in the world (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.isIn(tag); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.getDestroyTime(); }
    public SoundType getSoundType() { return block.getSoundType(); }
    public boolean blocksMotion() { return block.isSolid(); }
    public boolean liquid() { return block == Blocks.WATER; }
    /** Air, fluids and plants give way to a block set down on them. */
    public boolean canBeReplaced() { return !block.isSolid(); }

    @Override
    public String toString() {
        return block.toString();
    }
}
