// Stand-in for Minecraft 1.21.1 (not served here): an image in memory, pixels as ABGR ints.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int[] getPixels() { return pixels; }
    public void setPixelRGBA(int x, int y, int abgrColor) { pixels[x + y * width] = abgrColor; }

    @Override
    public void close() {
        pixels = new int[0];
    }
}
