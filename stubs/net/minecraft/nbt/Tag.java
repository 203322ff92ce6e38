// Stand-in for Minecraft 1.21.1 (not served here): an NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_DOUBLE = 6;
}
