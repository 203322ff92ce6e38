/*
 * Checks how volumetric clouds and the vanilla cloud option interact. While volumetric clouds are
 * on, each client tick forces the option back to OFF. Turning them off, directly or by toggling,
 * restores the setting the player had at client setup (FANCY here), not a value set afterwards.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.CloudRenderHandler;
import com.example.examplemod.client.CloudVolumetricRenderer;
import host.ClientRun;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import org.junit.jupiter.api.Test;

class CloudSettingsTest {
    @Test
    void vanillaCloudsAreKeptOffEachTickAndThePlayersOwnSettingReturnsWhenVolumetricCloudsGoOff() throws Exception {
        ClientRun run = new ClientRun(3, 120); // client setup saw the player's own setting: FANCY
        Options options = Minecraft.getInstance().options;
        options.cloudStatus().set(CloudStatus.FAST);
        // The FAST value set after setup is overwritten by this tick, and FANCY, not FAST, is what
        // comes back later.
        run.tick();
        assertEquals(CloudStatus.OFF, options.getCloudsType());

        CloudRenderHandler.disableVolumetricClouds();
        assertFalse(CloudVolumetricRenderer.getInstance().isEnabled());
        assertEquals(CloudStatus.FANCY, options.getCloudsType());
        run.tick();
        assertEquals(CloudStatus.FANCY, options.getCloudsType());

        CloudRenderHandler.toggleVolumetricClouds();
        assertTrue(CloudVolumetricRenderer.getInstance().isEnabled());
        assertEquals(CloudStatus.OFF, options.getCloudsType());
        CloudRenderHandler.toggleVolumetricClouds();
        assertFalse(CloudRenderHandler.isVolumetricCloudsEnabled());
        assertEquals(CloudStatus.FANCY, options.getCloudsType());
    }
}
