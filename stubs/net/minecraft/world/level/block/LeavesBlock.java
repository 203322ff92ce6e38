// Stand-in for Minecraft 1.21.1 (not served here): leaves.
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {
    public LeavesBlock(String name) {
        super(name, 0.2f, SoundType.GRASS, true);
    }
}
