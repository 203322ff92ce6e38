// Stand-in for Minecraft 1.21.1 (not served here): what moves an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
