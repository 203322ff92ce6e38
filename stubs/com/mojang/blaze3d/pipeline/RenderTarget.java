// Stand-in for Minecraft 1.21.1 (not served here): a framebuffer with a colour texture and a depth
// texture (cleared to depth 1.0).
package com.mojang.blaze3d.pipeline;

import java.nio.ByteBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    public int width;
    public int height;
    public final boolean useDepth;
    protected int frameBufferId = -1;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    private final float[] clearChannels = {1, 1, 1, 0};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void createBuffers(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        frameBufferId = GL30.glGenFramebuffers();
        colorTextureId = texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
        if (useDepth) {
            depthBufferId = texture(GL11.GL_DEPTH_COMPONENT, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthBufferId, 0);
        }
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Framebuffer incomplete: " + status);
        clear(clearError);
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    public void destroyBuffers() {
        if (depthBufferId > 0) GL11.glDeleteTextures(depthBufferId);
        if (colorTextureId > 0) GL11.glDeleteTextures(colorTextureId);
        if (frameBufferId > 0) GL30.glDeleteFramebuffers(frameBufferId);
        depthBufferId = colorTextureId = frameBufferId = -1;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /**
     * clearError is ignored here, and the target stays bound afterwards; in Minecraft a true
     * clearError makes the clear fetch and drop a pending GL error, and the target is unbound once
     * cleared.
     */
    public void clear(boolean clearError) {
        bindWrite(true);
        GL11.glClearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
        GL11.glClearDepth(1.0);
        GL11.glDepthMask(true);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | (useDepth ? GL11.GL_DEPTH_BUFFER_BIT : 0));
    }

    public void bindWrite(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        if (setViewport) GL11.glViewport(0, 0, width, height);
    }

    public int getDepthTextureId() { return depthBufferId; }
}
