// Stand-in for Minecraft 1.21.1 (not served here): a block kind with Minecraft's hardness, its sound,
// whether it stops movement, and the tags it is in.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;
    final String name;
    final float destroyTime;
    final SoundType soundType;
    final boolean solid;
    final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    @SafeVarargs
    public Block(String name, float destroyTime, SoundType soundType, boolean solid, TagKey<Block>... tags) {
        this.name = name;
        this.destroyTime = destroyTime;
        this.soundType = soundType;
        this.solid = solid;
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float getDestroyTime() { return destroyTime; }
    public SoundType getSoundType() { return soundType; }
    public boolean isSolid() { return solid; }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    @Override
    public String toString() {
        return name;
    }
}
