// Stand-in for Minecraft 1.21.1 (not served here): a player; the game mode answers isCreative/isSpectator.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public abstract boolean isCreative();
    public abstract boolean isSpectator();
}
