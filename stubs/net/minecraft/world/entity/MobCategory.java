// Stand-in for Minecraft 1.21.1 (not served here): an entity type's category.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
