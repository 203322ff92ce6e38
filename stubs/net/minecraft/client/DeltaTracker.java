// Stand-in for Minecraft 1.21.1 (not served here): the part of a tick that has passed at a frame.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
