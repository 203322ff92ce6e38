// Stand-in for Minecraft 1.21.1 (not served here): the player at this client, in survival.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public boolean isCreative() { return false; }

    @Override
    public boolean isSpectator() { return false; }
}
