/*
 * Builds two 128×128 grayscale noise textures on the CPU and uploads them as DynamicTexture
 * objects. One is four-octave gradient noise over a 16×16 lattice of random unit vectors; the
 * other is cellular noise from the gap between the nearest and second-nearest of 32 random points.
 * Fixed seeds make both images identical on every run. initialize must run before the bind
 * methods; if generation throws, the error is logged and that id stays -1, which turns its bind
 * call into a no-op, and cleanup closes both textures and resets the ids.
 */
package com.example.examplemod.client;

import com.example.examplemod.tornado;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Gerador de noise textures processadas (Perlin/Worley) para cloud rendering.
 */
public class NoiseTextureGenerator {
    private static NoiseTextureGenerator instance;
    
    private DynamicTexture perlinNoiseTexture;
    private DynamicTexture worleyNoiseTexture;
    
    /**
     * -1 means absent; the bind methods act only for ids above zero.
     */
    private int perlinTextureId = -1;
    private int worleyTextureId = -1;
    
    private static final int TEXTURE_SIZE = 128;
    
    public static NoiseTextureGenerator getInstance() {
        if (instance == null) {
            instance = new NoiseTextureGenerator();
        }
        return instance;
    }
    
    private NoiseTextureGenerator() {}
    
    /**
     * Gera todas as noise textures necessarias.
     */
    public void initialize() {
        generatePerlinNoiseTexture();
        generateWorleyNoiseTexture();
        tornado.LOGGER.info("Noise textures generated successfully");
    }
    
    /**
     * Gera Perlin noise 2D multi-octave.
     */
    private void generatePerlinNoiseTexture() {
        try {
            NativeImage image = new NativeImage(TEXTURE_SIZE, TEXTURE_SIZE, false);
            // Fixed seed, so the gradient lattice and therefore the image are the same on every
            // run.
            Random random = new Random(12345);
            
            // Implementacao simplificada de Perlin noise 2D
            float[][][] gradients = generateGradients(16, random);
            
            for (int y = 0; y < TEXTURE_SIZE; y++) {
                for (int x = 0; x < TEXTURE_SIZE; x++) {
                    // The base octave spans 0..4 lattice cells across the image; by the fourth
                    // octave the frequency is 8, so coordinates reach 32 and wrap around the
                    // 16-cell lattice.
                    float nx = x / (float)TEXTURE_SIZE * 4.0f;
                    float ny = y / (float)TEXTURE_SIZE * 4.0f;
                    
                    // Multi-octave Perlin noise
                    float value = 0.0f;
                    float amplitude = 1.0f;
                    float frequency = 1.0f;
                    float maxValue = 0.0f;
                    
                    for (int octave = 0; octave < 4; octave++) {
                        value += perlinNoise2D(nx * frequency, ny * frequency, gradients) * amplitude;
                        // maxValue sums the amplitudes, 1 + 0.5 + 0.25 + 0.125 = 1.875, so
                        // dividing by it keeps the result near -1..1.
                        maxValue += amplitude;
                        amplitude *= 0.5f;
                        frequency *= 2.0f;
                    }
                    
                    // Normaliza e converte para 0-255
                    value /= maxValue;
                    // Maps -1..1 to 0..1: a noise of 0 becomes 0.5 and gray 127, and the clamp
                    // below catches values past either end.
                    value = (value + 1.0f) * 0.5f; // -1..1 para 0..1
                    int gray = (int)(value * 255);
                    gray = Math.max(0, Math.min(255, gray));
                    
                    // ABGR format para NativeImage
                    int color = (0xFF << 24) | (gray << 16) | (gray << 8) | gray;
                    image.setPixelRGBA(x, y, color);
                }
            }
            
            perlinNoiseTexture = new DynamicTexture(image);
            perlinTextureId = perlinNoiseTexture.getId();
            
        } catch (Exception e) {
            tornado.LOGGER.error("Failed to generate Perlin noise texture", e);
        }
    }
    
    /**
     * Gera Worley/Voronoi noise para detalhe de clouds.
     */
    private void generateWorleyNoiseTexture() {
        try {
            NativeImage image = new NativeImage(TEXTURE_SIZE, TEXTURE_SIZE, false);
            Random random = new Random(54321);
            
            // Pontos de feature para Worley noise
            int numPoints = 32;
            // 32 feature points in the unit square, fixed by seed 54321.
            float[][] points = new float[numPoints][2];
            for (int i = 0; i < numPoints; i++) {
                points[i][0] = random.nextFloat();
                points[i][1] = random.nextFloat();
            }
            
            for (int y = 0; y < TEXTURE_SIZE; y++) {
                for (int x = 0; x < TEXTURE_SIZE; x++) {
                    float px = x / (float)TEXTURE_SIZE;
                    float py = y / (float)TEXTURE_SIZE;
                    
                    float minDist = Float.MAX_VALUE;
                    float secondMinDist = Float.MAX_VALUE;
                    
                    // Tile pontos para wrapping
                    for (float[] point : points) {
                        // Each point is tested in the 3×3 neighbouring copies of the unit square,
                        // so pixels near one edge see points just across the opposite edge and the
                        // texture tiles seamlessly.
                        for (int wx = -1; wx <= 1; wx++) {
                            for (int wy = -1; wy <= 1; wy++) {
                                float dx = point[0] + wx - px;
                                float dy = point[1] + wy - py;
                                float dist = (float)Math.sqrt(dx * dx + dy * dy);
                                
                                // Tracks the two smallest distances in one pass: a new minimum
                                // pushes the old minimum into second place.
                                if (dist < minDist) {
                                    secondMinDist = minDist;
                                    minDist = dist;
                                } else if (dist < secondMinDist) {
                                    secondMinDist = dist;
                                }
                            }
                        }
                    }
                    
                    // F2 - F1 para ridged noise
                    float value = secondMinDist - minDist;
                    // F2 minus F1 is 0 along cell borders and grows toward the points; after
                    // scaling by 3 and clamping, a gap of 0.1 gives 0.3 and gray 76, and any gap
                    // above one third saturates to white.
                    value = Math.max(0.0f, Math.min(1.0f, value * 3.0f));
                    
                    int gray = (int)(value * 255);
                    int color = (0xFF << 24) | (gray << 16) | (gray << 8) | gray;
                    image.setPixelRGBA(x, y, color);
                }
            }
            
            worleyNoiseTexture = new DynamicTexture(image);
            worleyTextureId = worleyNoiseTexture.getId();
            
        } catch (Exception e) {
            tornado.LOGGER.error("Failed to generate Worley noise texture", e);
        }
    }
    
    /**
     * Fills a size×size grid with random unit vectors whose angles are uniform over 0..2π.
     */
    private float[][][] generateGradients(int size, Random random) {
        float[][][] gradients = new float[size][size][2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float angle = random.nextFloat() * 2.0f * (float)Math.PI;
                gradients[y][x][0] = (float)Math.cos(angle);
                gradients[y][x][1] = (float)Math.sin(angle);
            }
        }
        return gradients;
    }
    
    private float perlinNoise2D(float x, float y, float[][][] gradients) {
        int size = gradients.length;
        
        // Masking with size minus 1 wraps cells into the lattice and also handles negative floors,
        // e.g. -1 & 15 = 15.
        int x0 = ((int)Math.floor(x)) & (size - 1);
        int y0 = ((int)Math.floor(y)) & (size - 1);
        
        int x1 = (x0 + 1) & (size - 1);
        int y1 = (y0 + 1) & (size - 1);
        
        // Fractional position inside the cell, 0 up to but not including 1.
        float fx = x - (float)Math.floor(x);
        float fy = y - (float)Math.floor(y);
        
        // Fade curves
        float u = fade(fx);
        float v = fade(fy);
        
        // Gradients and dot products
        float n00 = dot2D(gradients[y0][x0], fx, fy);
        float n10 = dot2D(gradients[y0][x1], fx - 1, fy);
        float n01 = dot2D(gradients[y1][x0], fx, fy - 1);
        float n11 = dot2D(gradients[y1][x1], fx - 1, fy - 1);
        
        // Interpolate
        float nx0 = lerp(n00, n10, u);
        float nx1 = lerp(n01, n11, u);
        return lerp(nx0, nx1, v);
    }
    
    private float fade(float t) {
        // 6t^5 - 15t^4 + 10t^3, whose slope is zero at 0 and 1: fade(0) = 0, fade(0.25) ≈ 0.104,
        // fade(0.5) = 0.5, fade(1) = 1.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }
    
    private float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
    
    private float dot2D(float[] grad, float x, float y) {
        return grad[0] * x + grad[1] * y;
    }
    
    /**
     * Bind Perlin noise texture para shader.
     */
    public void bindPerlinNoise(int textureUnit) {
        // Does nothing, not even changing the active texture unit, when generation failed or
        // cleanup has run.
        if (perlinTextureId > 0) {
            GL30.glActiveTexture(GL30.GL_TEXTURE0 + textureUnit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, perlinTextureId);
        }
    }
    
    /**
     * Bind Worley noise texture para shader.
     */
    public void bindWorleyNoise(int textureUnit) {
        if (worleyTextureId > 0) {
            GL30.glActiveTexture(GL30.GL_TEXTURE0 + textureUnit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, worleyTextureId);
        }
    }
    
    public int getPerlinTextureId() {
        return perlinTextureId;
    }
    
    public int getWorleyTextureId() {
        return worleyTextureId;
    }
    
    /**
     * Limpa recursos de textura.
     */
    public void cleanup() {
        // Each closed texture's id is reset to -1, so bind calls do nothing until initialize runs
        // again.
        if (perlinNoiseTexture != null) {
            perlinNoiseTexture.close();
            perlinNoiseTexture = null;
            perlinTextureId = -1;
        }
        if (worleyNoiseTexture != null) {
            worleyNoiseTexture.close();
            worleyNoiseTexture = null;
            worleyTextureId = -1;
        }
    }
}
