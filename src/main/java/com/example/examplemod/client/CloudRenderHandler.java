package com.example.examplemod.client;

import com.example.examplemod.tornado;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Handles cloud rendering configuration
 * Keeps vanilla clouds disabled while the custom volumetric clouds are enabled
 * and restores the original vanilla setting when they are turned off.
 * 
 * The custom renderer is switched through CloudVolumetricRenderer.setEnabled()
 */
@EventBusSubscriber(modid = tornado.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class CloudRenderHandler {
    
    /**
     * Null means no vanilla value is captured yet. The value is captured before the first forced
     * OFF, so a restore returns the player's choice rather than OFF.
     */
    private static CloudStatus originalCloudSetting = null;
    /**
     * Starts true, so vanilla clouds are forced off from the first client tick without any call to
     * enableVolumetricClouds().
     */
    private static boolean volumetricCloudsEnabled = true;
    
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        
        // Force disable vanilla clouds every tick
        if (volumetricCloudsEnabled && mc.options != null) {
            // Only the first capture counts, since later ticks already see OFF.
            if (originalCloudSetting == null) {
                originalCloudSetting = mc.options.getCloudsType();
            }
            // Always override to OFF when volumetric clouds enabled
            if (mc.options.getCloudsType() != CloudStatus.OFF) {
                mc.options.cloudStatus().set(CloudStatus.OFF);
            }
        }
    }
    
    /**
     * Enable volumetric clouds (default)
     * Keeps vanilla clouds disabled
     */
    public static void enableVolumetricClouds() {
        volumetricCloudsEnabled = true;
        CloudVolumetricRenderer.getInstance().setEnabled(true);
        
        Minecraft mc = Minecraft.getInstance();
        if (mc.options != null) {
            if (originalCloudSetting == null) {
                originalCloudSetting = mc.options.getCloudsType();
            }
            mc.options.cloudStatus().set(CloudStatus.OFF);
        }
        tornado.LOGGER.info("Volumetric clouds enabled, vanilla clouds disabled");
    }
    
    /**
     * Disable all custom clouds and restore vanilla
     */
    public static void disableVolumetricClouds() {
        volumetricCloudsEnabled = false;
        CloudVolumetricRenderer.getInstance().setEnabled(false);
        
        Minecraft mc = Minecraft.getInstance();
        // With no captured value, nothing is restored and the option keeps its current value,
        // usually OFF.
        if (mc.options != null && originalCloudSetting != null) {
            mc.options.cloudStatus().set(originalCloudSetting);
            originalCloudSetting = null; // read again when volumetric clouds are next enabled
        }
        tornado.LOGGER.info("Volumetric clouds disabled, vanilla clouds restored");
    }
    
    /**
     * Toggle between volumetric and vanilla cloud rendering
     */
    public static void toggleVolumetricClouds() {
        if (volumetricCloudsEnabled) {
            disableVolumetricClouds();
        } else {
            enableVolumetricClouds();
        }
    }
    
    /**
     * Check if volumetric clouds are enabled
     */
    public static boolean isVolumetricCloudsEnabled() {
        return volumetricCloudsEnabled;
    }
    
    /**
     * Set cloud coverage
     */
    public static void setCloudCoverage(float coverage) {
        CloudVolumetricRenderer.getInstance().setCloudCoverage(coverage);
    }
    
    /**
     * Set cloud altitude
     */
    public static void setCloudAltitude(float altitude) {
        CloudVolumetricRenderer.getInstance().setCloudAltitude(altitude);
    }
}
