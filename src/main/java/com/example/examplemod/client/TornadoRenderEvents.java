package com.example.examplemod.client;

import com.example.examplemod.TornadoRenderer;
import com.example.examplemod.tornado;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Event handler for rendering tornado effects and clouds.
 * 
 * Volumetric rendering is delegated to:
 * - TornadoVolumetricRenderer: tornado volumetrics
 * - CloudVolumetricRenderer: volumetric clouds
 * 
 * Both hook into vanilla level rendering at specific stages.
 */
@EventBusSubscriber(modid = tornado.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class TornadoRenderEvents {
    
    /**
     * Set once initialize() has been called, whether or not it succeeded, so each renderer's
     * initialize() runs at most once per session.
     */
    private static boolean initialized = false;
    private static boolean cloudsInitialized = false;
    
    /**
     * Deferred to the first render call that needs it, so GL objects are created on the render
     * thread during drawing.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            TornadoVolumetricRenderer.getInstance().initialize();
            initialized = true;
        }
    }
    
    private static void ensureCloudsInitialized() {
        if (!cloudsInitialized) {
            CloudVolumetricRenderer.getInstance().initialize();
            cloudsInitialized = true;
        }
    }
    
    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // Intentionally empty
    }
    
    /**
     * Main render event - hooks into vanilla rendering at specific stages:
     * - AFTER_TRANSLUCENT_BLOCKS: Volumetric clouds
     * - AFTER_PARTICLES: Tornado volumetrics
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // With no level or player, such as on the title screen, there is nothing to draw.
        if (mc.level == null || mc.player == null) return;
        
        // Don't render if game is paused
        if (mc.isPaused()) return;
        
        PoseStack poseStack = event.getPoseStack();
        float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        Camera camera = event.getCamera();
        
        // Volumetric clouds at AFTER_TRANSLUCENT_BLOCKS
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            if (CloudVolumetricRenderer.getInstance().isEnabled()) {
                ensureCloudsInitialized();
                // Errors are logged and swallowed so one renderer cannot abort the level render; a
                // recurring failure is logged every frame.
                try {
                    CloudVolumetricRenderer.getInstance().render(poseStack, partialTicks, camera);
                } catch (Exception e) {
                    tornado.LOGGER.error("Error rendering volumetric clouds", e);
                }
            }
        }
        
        // Tornado volumetrics at AFTER_PARTICLES
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // The tornado renderer is initialized only the first time volumetric shaders are on.
            if (TornadoRenderer.isUsingVolumetricShaders()) {
                ensureInitialized();
                try {
                    TornadoVolumetricRenderer.getInstance().render(poseStack, partialTicks, camera);
                } catch (Exception e) {
                    tornado.LOGGER.error("Error rendering tornado volumetrics", e);
                }
            }
        }
    }
}
