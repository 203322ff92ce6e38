/*
 * Renders frames of a client run and reads pixels to check the cloud layer, the storm darkening
 * near a tornado, sun lighting, and the choice between the volumetric and the mesh funnel. topRows
 * averages the top 40 rows, which hold only sky and clouds, and centre reads the pixel on the
 * funnel. Both render a fresh frame first, so each reading reflects the settings changed just
 * before it. restore resets the static cloud and shader settings after each test, since they are
 * global and would otherwise carry into the next test.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.CloudRenderHandler;
import com.example.examplemod.client.CloudShaderManager;
import com.example.examplemod.client.CloudVolumetricRenderer;
import com.example.examplemod.client.NoiseTextureGenerator;
import com.example.examplemod.client.TornadoShaderManager;
import host.ClientRun;
import java.awt.image.BufferedImage;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientRenderTest {
    /** Mean brightness (0-255) of the top rows, where only sky and clouds are. */
    private static double topRows(ClientRun run) {
        run.renderFrame();
        BufferedImage image = run.screenshot();
        long sum = 0;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                // Adds R, G and B per pixel; dividing by 3 × 40 × width then gives the mean
                // channel value in 0-255.
                sum += (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
            }
        }
        return sum / (3.0 * 40 * image.getWidth());
    }

    /** The frame's centre pixel, where the camera looks at the funnel. */
    private static int centre(ClientRun run) {
        run.renderFrame();
        // Masks off alpha, so comparisons and hex messages see only RGB, with blue in the low
        // byte.
        return run.screenshot().getRGB(ClientRun.WIDTH / 2, ClientRun.HEIGHT / 2) & 0xFFFFFF;
    }

    @AfterEach
    void restore() {
        TornadoRenderer.setUseVolumetricShaders(true);
        CloudRenderHandler.setCloudCoverage(0.75f);
        CloudRenderHandler.setCloudAltitude(192f);
    }

    @Test
    void clientSetupMakesNoiseTexturesShadersAndRenderersAndTurnsVanillaCloudsOff() throws Exception {
        new ClientRun(3, 120);
        assertTrue(NoiseTextureGenerator.getInstance().getPerlinTextureId() > 0);
        assertTrue(NoiseTextureGenerator.getInstance().getWorleyTextureId() > 0);
        assertTrue(TornadoShaderManager.getInstance().isReady());
        assertTrue(CloudShaderManager.getInstance().isReady());
        assertTrue(CloudVolumetricRenderer.getInstance().isEnabled());
        assertEquals(CloudStatus.OFF, Minecraft.getInstance().options.getCloudsType());
    }

    @Test
    void drawsCloudsDarkenedAsAStormAroundTheNearestTornadoAndShapedByCoverageAndAltitude() throws Exception {
        ClientRun run = new ClientRun(3, 120);
        double stormy = topRows(run);
        run.tornado.discard();
        // Ticks the level once so the next frame is drawn without the tornado.
        run.level.tick();
        double calm = topRows(run);
        assertTrue(stormy < calm - 10, stormy + " vs " + calm);

        CloudRenderHandler.setCloudCoverage(0f);
        double clear = topRows(run);
        // With no coverage the rows are bare sky, whose channels 135, 173 and 235 average to
        // 181.0.
        assertEquals((135 + 173 + 235) / 3.0, clear, 0.01);
        CloudRenderHandler.setCloudCoverage(1f);
        assertTrue(topRows(run) < clear - 10);
        // A layer below the camera must give back the clear-sky value to within 0.01.
        CloudRenderHandler.setCloudAltitude(-200f); // the layer below the camera: clear sky above
        assertEquals(clear, topRows(run), 0.01);
    }

    @Test
    void lightsTheCloudsFromTheSunOverheadAtNoonAndTheFunnelFromTheEastAtSunrise() throws Exception {
        ClientRun run = new ClientRun(3, 120); // at noon; the camera stands east of the funnel
        double noonClouds = topRows(run);
        run.level.setDayTime(12000); // sunset: the sun low in the west
        double sunsetClouds = topRows(run);
        int sunsetFunnel = centre(run);
        run.level.setDayTime(0); // sunrise: the sun low in the east, behind the camera
        int sunriseFunnel = centre(run);
        assertTrue(noonClouds > sunsetClouds + 10, noonClouds + " vs " + sunsetClouds);
        // Only the blue byte is compared: facing the camera, the funnel must be more than 30
        // brighter at sunrise than at sunset.
        assertTrue((sunriseFunnel & 255) > (sunsetFunnel & 255) + 30, Integer.toHexString(sunriseFunnel) + " vs " + Integer.toHexString(sunsetFunnel));
    }

    @Test
    void lowersCloudQualityWhenFramesAreSlow() throws Exception {
        ClientRun run = new ClientRun(3, 120);
        // Starts at quality 2; sleeping 50 ms before each of 25 frames makes every frame slow, and
        // quality must step all the way down to 0.
        CloudVolumetricRenderer.getInstance().setQualityLevel(2);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(50);
            run.renderFrame();
        }
        assertEquals(0, CloudVolumetricRenderer.getInstance().getQualityLevel());
    }

    @Test
    void drawsTheVolumetricTornadoAndTheMeshFunnelOnlyWhenVolumetricsAreOffOrNotReady() throws Exception {
        ClientRun run = new ClientRun(3, 120);
        int volumetric = centre(run);
        // The volumetric path draws no buffered vertices, so the grey at the centre comes from the
        // shader alone.
        assertEquals(0, run.buffers.getDrawnVertices());
        assertTrue((volumetric & 255) < 200, Integer.toHexString(volumetric)); // grey funnel, not the sky's blue (235)

        TornadoRenderer.setUseVolumetricShaders(false);
        int mesh = centre(run);
        int drawn = run.buffers.getDrawnVertices();
        assertTrue(drawn > 0);
        assertTrue((mesh & 255) < 200, Integer.toHexString(mesh));

        TornadoRenderer.setUseVolumetricShaders(true);
        // Once the shader is cleaned up it is not ready, so the mesh funnel is drawn again and the
        // vertex count climbs past drawn.
        TornadoShaderManager.getInstance().cleanup();
        centre(run);
        assertTrue(run.buffers.getDrawnVertices() > drawn);
        TornadoShaderManager.getInstance().reload();
        int drawnBefore = run.buffers.getDrawnVertices();
        // After reload the centre pixel matches the first volumetric frame exactly, and no further
        // mesh vertices are drawn.
        assertEquals(volumetric, centre(run));
        assertEquals(drawnBefore, run.buffers.getDrawnVertices());
    }
}
