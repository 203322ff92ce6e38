// Stand-in for Minecraft 1.21.1 (not served here): a GL texture uploaded from a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.nio.IntBuffer;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class DynamicTexture implements AutoCloseable {
    private final NativeImage pixels;
    private int id;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        // Filters linearly, where Minecraft's DynamicTexture uploads its image without blur and so
        // filters to the nearest texel.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        IntBuffer abgr = BufferUtils.createIntBuffer(pixels.getWidth() * pixels.getHeight());
        abgr.put(pixels.getPixels()).flip();
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, pixels.getWidth(), pixels.getHeight(), 0,
            GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, abgr);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    public int getId() {
        return id;
    }

    @Override
    public void close() {
        if (id > 0) GL11.glDeleteTextures(id);
        id = -1;
        pixels.close();
    }
}
