package com.example.examplemod;

import com.example.examplemod.client.CloudRenderHandler;
import com.example.examplemod.client.CloudShaderManager;
import com.example.examplemod.client.CloudVolumetricRenderer;
import com.example.examplemod.client.NoiseTextureGenerator;
import com.example.examplemod.client.TornadoShaderManager;
import com.example.examplemod.client.TornadoVolumetricRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Registered on the mod bus for the client only, so these handlers and the client classes they
 * name are never loaded on a dedicated server.
 */
@EventBusSubscriber(modid = tornado.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        System.out.println("DEBUG: ClientModEvents registerRenderers called. Registering TornadoRenderer.");
        // Each context gets its own TornadoRenderer through the constructor reference.
        event.registerEntityRenderer(ModEntities.TORNADO.get(), TornadoRenderer::new);
    }
    
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Runs on the main thread after the parallel setup phase, where render state may be
        // touched.
        event.enqueueWork(() -> {
            // Initialize the volumetric rendering system
            tornado.LOGGER.info("Initializing volumetric rendering system...");
            
            // Initialize noise textures
            NoiseTextureGenerator.getInstance().initialize();
            
            // Initialize tornado shaders
            TornadoShaderManager.getInstance().initialize();
            
            // Initialize tornado volumetric renderer
            TornadoVolumetricRenderer.getInstance().initialize();
            
            // Initialize cloud shaders
            CloudShaderManager.getInstance().initialize();
            
            // Initialize cloud volumetric renderer
            CloudVolumetricRenderer.getInstance().initialize();
            
            // Enable volumetric clouds and disable vanilla clouds
            CloudRenderHandler.enableVolumetricClouds();
            
            tornado.LOGGER.info("Volumetric rendering system initialized!");
            tornado.LOGGER.info("- Tornado volumetric: ENABLED");
            tornado.LOGGER.info("- Cloud volumetric: ENABLED (vanilla clouds disabled)");
        });
    }
    
    /**
     * The player at this client. TornadoEntity asks here so that it names no client class,
     * which a dedicated server does not have.
     */
    static Player getClientPlayer() {
        // Null while no world is loaded, for example at the title screen, so callers must check
        // it.
        return Minecraft.getInstance().player;
    }
}
