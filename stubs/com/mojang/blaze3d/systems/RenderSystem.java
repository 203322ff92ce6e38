// Stand-in for Minecraft 1.21.1 (not served here): render state calls, passed straight to OpenGL, and
// the frame's projection and model-view matrices.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class RenderSystem {
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final Matrix4f modelViewMatrix = new Matrix4f();

    private RenderSystem() {}

    /**
     * Unlike Minecraft, there is no render-thread assertion and no cached state: each call reaches
     * GL, where GlStateManager would skip a call that changes nothing.
     */
    public static void enableBlend() { GL11.glEnable(GL11.GL_BLEND); }
    public static void enableDepthTest() { GL11.glEnable(GL11.GL_DEPTH_TEST); }
    public static void disableDepthTest() { GL11.glDisable(GL11.GL_DEPTH_TEST); }
    public static void depthMask(boolean flag) { GL11.glDepthMask(flag); }
    public static void enableCull() { GL11.glEnable(GL11.GL_CULL_FACE); }
    public static void disableCull() { GL11.glDisable(GL11.GL_CULL_FACE); }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        GL14.glBlendFuncSeparate(srcColor.value, dstColor.value, srcAlpha.value, dstAlpha.value);
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static void setProjectionMatrix(Matrix4f matrix) { projectionMatrix.set(matrix); }
    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }
    public static void setModelViewMatrix(Matrix4f matrix) { modelViewMatrix.set(matrix); }
}
