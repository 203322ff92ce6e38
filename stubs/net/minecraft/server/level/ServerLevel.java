// Stand-in for Minecraft 1.21.1 (not served here): the server's world.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ServerLevel extends Level {
    public ServerLevel() {
        this(null);
    }

    /** A flat world of one block (superflat), or hills when flatMaterial is null. */
    public ServerLevel(Block flatMaterial) {
        super(false, flatMaterial);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xOffset, double yOffset, double zOffset, double speed) {
        for (int i = 0; i < count; i++) particles.add(type);
        return count;
    }
}
