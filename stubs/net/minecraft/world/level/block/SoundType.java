// Stand-in for Minecraft 1.21.1 (not served here): a block's sounds (its break sound here).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType METAL = new SoundType("metal");

    /**
     * Only the break sound; Minecraft's also holds step, place, hit and fall sounds, volume and
     * pitch.
     */
    private final SoundEvent breakSound;

    private SoundType(String name) {
        this.breakSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".break"));
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }
}
