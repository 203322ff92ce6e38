// Stand-in for Minecraft 1.21.1's client (not served here): the player, level, options, the window
// and the main render target that the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name").toLowerCase().contains("mac");
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    private Window window;
    private RenderTarget mainRenderTarget;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Opens the window with its GL context and the main render target, as the game does at start. */
    public void createWindow(int width, int height) {
        window = new Window(width, height);
        mainRenderTarget = new TextureTarget(width, height, true, ON_OSX);
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public boolean isPaused() { return false; }
}
