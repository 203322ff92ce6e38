// Stand-in for Minecraft 1.21.1 (not served here): the view frustum (a type only; nothing is culled).
package net.minecraft.client.renderer.culling;

public class Frustum {
}
