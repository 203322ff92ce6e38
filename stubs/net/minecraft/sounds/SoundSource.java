// Stand-in for Minecraft 1.21.1 (not served here): the sound categories the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    WEATHER, BLOCKS
}
