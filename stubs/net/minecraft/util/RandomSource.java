// Stand-in for Minecraft 1.21.1 (not served here): a random number source, backed by java.util.Random.
package net.minecraft.util;

public interface RandomSource {
    int nextInt(int bound);
    double nextDouble();
    float nextFloat();

    static RandomSource create() {
        class Source extends java.util.Random implements RandomSource {}
        return new Source();
    }
}
