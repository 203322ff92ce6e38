/*
 * Draws the tornado entity as a fallback mesh, or draws nothing when volumetric shaders are both
 * enabled and ready. render looks up per-tier sizes from three parallel arrays and computes a
 * slowly turning lean from the entity's age. It then calls renderFunnel, which cuts the height
 * into stacked segments whose radius, bend and wobble grow toward the top. drawSegment emits each
 * segment as 24 textured quads. A static flag shared by every renderer instance chooses between
 * the shader path and the mesh path.
 */
package com.example.examplemod;

import com.example.examplemod.client.TornadoShaderManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class TornadoRenderer extends EntityRenderer<TornadoEntity> {

    private static final ResourceLocation CORE_TEXTURE = ResourceLocation.fromNamespaceAndPath(tornado.MODID,
            "textures/entity/tornado/core.png");

    private static final RenderType CORE_RENDER_TYPE = RenderType.entityTranslucent(CORE_TEXTURE);
    
    // Tornado dimensions per tier
    private static final double[] TORNADO_HEIGHT = { 25.0, 40.0, 60.0, 85.0, 120.0 };
    /**
     * All three arrays are indexed by tier minus one, so each must keep five entries in the same
     * order; tier 3 gives height 60, top radius 18 and base radius 3.
     */
    private static final double[] MAX_RADIUS = { 8.0, 12.0, 18.0, 26.0, 38.0 };
    private static final double[] BASE_RADIUS = { 2.0, 2.5, 3.0, 4.0, 5.0 };

    // Flag to switch between volumetric shader rendering and fallback mesh rendering
    private static boolean useVolumetricShaders = true;

    /**
     * Set whether to use volumetric shader rendering or fallback mesh rendering.
     * @param use true to use volumetric shaders, false for fallback mesh
     */
    public static void setUseVolumetricShaders(boolean use) {
        useVolumetricShaders = use;
    }
    
    /**
     * Check if currently using volumetric shaders.
     */
    public static boolean isUsingVolumetricShaders() {
        // Even with the flag set, the mesh is drawn whenever the shader manager does not report
        // ready.
        return useVolumetricShaders && TornadoShaderManager.getInstance().isReady();
    }

    public TornadoRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(TornadoEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        // This renderer only draws the mesh when volumetric shaders are unavailable
        if (isUsingVolumetricShaders()) {
            // Volumetric shaders handle the rendering; nothing to draw here
            return;
        }

        // Fallback: render basic mesh representation
        int tier = entity.getTier();
        // Clamping keeps out-of-range tiers inside the arrays, so tier 0 reads index 0 and tier 7
        // reads index 4, but the unclamped tier still scales the lean amplitude below.
        int tierIdx = Mth.clamp(tier - 1, 0, 4);
        double height = TORNADO_HEIGHT[tierIdx];
        double maxRadius = MAX_RADIUS[tierIdx];
        double baseRadius = BASE_RADIUS[tierIdx];
        
        // Adding partialTicks places the animation between game ticks, so motion stays smooth at
        // frame rates above the tick rate.
        float time = entity.tickCount + partialTicks;
        double leanAngle = time * 0.004;
        // The amplitude is 5 plus twice the tier, so tier 3 leans up to 11 blocks; the sine takes
        // about 785 ticks per cycle and turns negative, flipping the lean through the centre,
        // while the direction angle needs about 1571 ticks per full turn.
        double leanMagnitude = Math.sin(time * 0.008) * (5.0 + tier * 2.0);
        double leanX = Math.cos(leanAngle) * leanMagnitude;
        double leanZ = Math.sin(leanAngle) * leanMagnitude;
        
        poseStack.pushPose();
        renderFunnel(poseStack, buffer.getBuffer(CORE_RENDER_TYPE), height, baseRadius, maxRadius, tier, time, leanX, leanZ, 1.0f, 0.85f, packedLight, 1.0f);
        poseStack.popPose();
    }
    
    private void renderFunnel(PoseStack poseStack, VertexConsumer consumer, double height, double baseRadius, double maxRadius, 
                              int tier, float time, double leanX, double leanZ, float radiusScale, float alpha, int packedLight, float rotationSpeed) {
        // At least 20 segments, otherwise 0.8 per block of height: tier 1 at height 25 gives 20,
        // and tier 5 at height 120 gives 96.
        int segments = Math.max(20, (int)(height * 0.8));
        for (int i = 0; i < segments; i++) {
            float yBottom = (float)(i * height / segments);
            float yTop = (float)((i + 1) * height / segments);
            
            // Funnel shape: exponential expansion (tighter at bottom, wider at top)
            float progressBottom = yBottom / (float)height;
            float progressTop = yTop / (float)height;
            
            // At half height the curve gives 0.5^2.2, about 0.218, so for tier 3 the ring radius
            // is 3 plus 15 times 0.218, about 6.3, well under the linear midpoint of 10.5.
            float radiusBottom = (float)(baseRadius * radiusScale + (maxRadius * radiusScale - baseRadius * radiusScale) * Math.pow(progressBottom, 2.2));
            float radiusTop = (float)(baseRadius * radiusScale + (maxRadius * radiusScale - baseRadius * radiusScale) * Math.pow(progressTop, 2.2));
            
            // Tilt increases with height along a power curve
            float bendFactorBottom = (float)Math.pow(progressBottom, 1.3);
            // The bend factor is 0 at the ground, keeping the base over the entity, and 1 at the
            // top, where the full lean offset applies.
            float bendFactorTop = (float)Math.pow(progressTop, 1.3);
            
            // Add natural wobble that increases with height
            float wobbleScale = 0.08f + progressBottom * 0.15f; // More wobble higher up
            float wobbleScaleTop = 0.08f + progressTop * 0.15f; // The next segment's bottom ring matches this top ring
            // The offset grows with height times the scale, so the top ring of a tier 3 funnel at
            // y 60 can swing up to 60 times 0.23, about 13.8 blocks.
            float wobbleXBottom = (float)(Math.sin(time * 0.025 * rotationSpeed + yBottom * 0.08) * yBottom * wobbleScale);
            float wobbleZBottom = (float)(Math.cos(time * 0.025 * rotationSpeed + yBottom * 0.08) * yBottom * wobbleScale);
            float wobbleXTop = (float)(Math.sin(time * 0.025 * rotationSpeed + yTop * 0.08) * yTop * wobbleScaleTop);
            float wobbleZTop = (float)(Math.cos(time * 0.025 * rotationSpeed + yTop * 0.08) * yTop * wobbleScaleTop);
            
            float xBottom = (float)(leanX * bendFactorBottom + wobbleXBottom);
            float zBottom = (float)(leanZ * bendFactorBottom + wobbleZBottom);
            float xTop = (float)(leanX * bendFactorTop + wobbleXTop);
            float zTop = (float)(leanZ * bendFactorTop + wobbleZTop);
            
            // Alpha fades linearly with the bottom ring's height, down to 60 percent near the top;
            // with the 0.85 passed by render, the highest segments get about 0.51.
            float segmentAlpha = alpha * (1.0f - progressBottom * 0.4f);
            
            Matrix4f pose = poseStack.last().pose();
            drawSegment(pose, consumer, xBottom, yBottom, zBottom, radiusBottom, xTop, yTop, zTop, radiusTop, time, packedLight, segmentAlpha, rotationSpeed);
        }
    }

    private void drawSegment(Matrix4f pose, VertexConsumer consumer, 
                           float x1, float y1, float z1, float r1,
                           float x2, float y2, float z2, float r2,
                           float time, int packedLight, float alpha, float rotationSpeed) {
        int slices = 24;
        // Scroll texture UVs to simulate rotation
        float textureScroll = time * 0.03f * rotationSpeed;
        
        for (int i = 0; i < slices; i++) {
            // Each slice spans one twenty-fourth of a full turn, 15 degrees; angle2 of the last
            // slice reaches 2π and closes the ring onto slice 0.
            float angle1 = (float) (i * 2 * Math.PI / slices);
            float angle2 = (float) ((i + 1) * 2 * Math.PI / slices);
            float sin1 = Mth.sin(angle1);
            float cos1 = Mth.cos(angle1);
            float sin2 = Mth.sin(angle2);
            float cos2 = Mth.cos(angle2);

            float bx1 = x1 + cos1 * r1;
            float bz1 = z1 + sin1 * r1;
            float bx2 = x1 + cos2 * r1;
            float bz2 = z1 + sin2 * r1;
            float tx1 = x2 + cos1 * r2;
            float tz1 = z2 + sin1 * r2;
            float tx2 = x2 + cos2 * r2;
            float tz2 = z2 + sin2 * r2;
            
            // UV coords - wrap around circumference with scrolling, and height
            float u1 = (float)i / slices + textureScroll;
            float u2 = (float)(i + 1) / slices + textureScroll;
            float v1 = y1 / 60.0f; // Texture repeats every 60 blocks
            float v2 = y2 / 60.0f;
            
            // Use alpha for fade-out effect with bright colors
            int alphaInt = Mth.clamp((int)(alpha * 255), 0, 255);
            // This gives 200 at ground level and reaches 255 at y 100; taller tiers such as tier 5
            // at y 120 would compute 266 and are capped at 255.
            int brightness = (int)(200.0f + 55.0f * (y1 / 100.0f)); // Brighter higher up
            brightness = Mth.clamp(brightness, 180, 255);
            
            // Two bottom corners followed by two top corners make one quad, with horizontal
            // normals pointing outward from the axis.
            consumer.addVertex(pose, bx1, y1, bz1).setColor(brightness, brightness, brightness, alphaInt).setUv(u1, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(cos1, 0, sin1);
            consumer.addVertex(pose, bx2, y1, bz2).setColor(brightness, brightness, brightness, alphaInt).setUv(u2, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(cos2, 0, sin2);
            consumer.addVertex(pose, tx2, y2, tz2).setColor(brightness, brightness, brightness, alphaInt).setUv(u2, v2).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(cos2, 0, sin2);
            consumer.addVertex(pose, tx1, y2, tz1).setColor(brightness, brightness, brightness, alphaInt).setUv(u1, v2).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(cos1, 0, sin1);
        }
    }

    @Override
    public boolean shouldRender(TornadoEntity entity, Frustum frustum, double camX,
            double camY, double camZ) {
        // Skipping frustum culling keeps the funnel drawn when the entity's own position is off
        // screen but the tall, leaning mesh is still in view.
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(TornadoEntity entity) {
        // The same texture also backs CORE_RENDER_TYPE, which the fallback mesh draws with.
        return CORE_TEXTURE;
    }
}
