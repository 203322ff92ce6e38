// Stand-in for Minecraft 1.21.1 (not served here): the particle kinds the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");

    private ParticleTypes() {}
}
