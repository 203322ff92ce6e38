// Stand-in for Minecraft 1.21.1 (not served here): the vanilla clouds setting.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
