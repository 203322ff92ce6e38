// Stand-in for Minecraft 1.21.1 (not served here): the damage causes used here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource flyIntoWall() { return new DamageSource("flyIntoWall"); }
    public DamageSource fall() { return new DamageSource("fall"); }
    public DamageSource fallingBlock(Entity entity) { return new DamageSource("fallingBlock"); }
}
