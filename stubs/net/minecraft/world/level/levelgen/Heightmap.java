// Stand-in for Minecraft 1.21.1 (not served here): which blocks a height map counts.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Solid blocks and fluids count; leaves only for MOTION_BLOCKING. */
        public boolean isOpaque(BlockState state) {
            boolean blocks = state.blocksMotion() || state.liquid();
            return blocks && (this == MOTION_BLOCKING || !(state.getBlock() instanceof LeavesBlock));
        }
    }
}
