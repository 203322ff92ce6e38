// Stand-in for Minecraft 1.21.1 (not served here): a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR
}
