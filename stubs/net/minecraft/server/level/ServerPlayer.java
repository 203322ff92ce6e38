// Stand-in for Minecraft 1.21.1 (not served here): a player on the server, in a game mode.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final GameType gameMode;

    public ServerPlayer(ServerLevel level, GameType gameMode) {
        super(level);
        this.gameMode = gameMode;
    }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
}
