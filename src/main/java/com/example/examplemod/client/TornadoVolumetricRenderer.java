package com.example.examplemod.client;

import com.example.examplemod.TornadoEntity;
import com.example.examplemod.tornado;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Renders the tornadoes near the camera as raymarched volumes.
 * Each tornado is drawn as a box around its funnel; the fragment shader marches
 * the view ray through the box and stops at the depth buffer.
 */
public class TornadoVolumetricRenderer {
    /**
     * Built on the first getInstance call; nothing here clears it, so the box below is made once
     * per instance.
     */
    private static TornadoVolumetricRenderer instance;
    
    // Unit box (position + UV), scaled to each tornado
    private int boxVAO = -1;
    /**
     * -1 means not created; initialize and render treat any value of 0 or below as no box, and GL
     * never hands out 0 as a buffer or array name.
     */
    private int boxVBO = -1;
    
    // Box around the funnel per tier (Index 0 = Tier 1)
    private static final float[] BOX_HEIGHT = {40.0f, 55.0f, 70.0f, 95.0f, 130.0f};
    /**
     * Widths are used for both X and Z. Tiers index through Mth.clamp(tier - 1, 0, 4), so both
     * arrays must keep exactly five entries.
     */
    private static final float[] BOX_WIDTH = {24.0f, 32.0f, 44.0f, 60.0f, 84.0f};
    
    // Tornadoes are searched within this distance; each one's own render distance decides
    private static final double SEARCH_RADIUS = 256.0;
    
    public static TornadoVolumetricRenderer getInstance() {
        if (instance == null) {
            instance = new TornadoVolumetricRenderer();
        }
        return instance;
    }
    
    private TornadoVolumetricRenderer() {}
    
    /**
     * Initialize the shader and the box geometry. Safe to call more than once.
     */
    public void initialize() {
        TornadoShaderManager.getInstance().initialize();
        // The shader is initialized on every call; only the box is guarded, by an already created
        // VAO name.
        if (boxVAO > 0) return;
        createBox();
        tornado.LOGGER.info("TornadoVolumetricRenderer initialized");
    }
    
    private void createBox() {
        // Unit cube centered on the origin, 2 triangles per face, outer faces counter-clockwise
        float[][] corners = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};
        // 6 faces × 6 vertices × 5 floats (x, y, z, u, v) = 180; the 36 vertices match the count
        // passed to glDrawArrays in render.
        float[] vertices = new float[36 * 5];
        int i = 0;
        for (int face = 0; face < 6; face++) {
            // Faces 0 and 1 lie on X = -0.5 and +0.5, faces 2 and 3 on Y, faces 4 and 5 on Z.
            int axis = face / 2;
            float side = face % 2 == 0 ? -0.5f : 0.5f;
            for (int c = 0; c < 6; c++) {
                // The negative face walks the corner list backwards, which flips its winding so it
                // still faces outward as counter-clockwise; without this, front-face culling in
                // render would drop the wrong half of the box.
                float[] corner = corners[side > 0 ? c : 5 - c];
                float[] position = new float[3];
                position[axis] = side;
                // The other two axes follow in cyclic order, which keeps the same handedness on
                // every face.
                position[(axis + 1) % 3] = corner[0];
                position[(axis + 2) % 3] = corner[1];
                vertices[i++] = position[0];
                vertices[i++] = position[1];
                vertices[i++] = position[2];
                vertices[i++] = corner[0] + 0.5f;
                vertices[i++] = corner[1] + 0.5f;
            }
        }
        
        boxVAO = GL30.glGenVertexArrays();
        boxVBO = GL30.glGenBuffers();
        
        GL30.glBindVertexArray(boxVAO);
        GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, boxVBO);
        GL30.glBufferData(GL30.GL_ARRAY_BUFFER, vertices, GL30.GL_STATIC_DRAW);
        
        // Position attribute
        GL30.glEnableVertexAttribArray(0);
        // Stride is 5 floats = 20 bytes; position sits at byte 0 and UV at byte 12, matching the
        // layout written above.
        GL30.glVertexAttribPointer(0, 3, GL30.GL_FLOAT, false, 5 * 4, 0);
        
        // UV attribute
        GL30.glEnableVertexAttribArray(1);
        GL30.glVertexAttribPointer(1, 2, GL30.GL_FLOAT, false, 5 * 4, 3 * 4);
        
        GL30.glBindVertexArray(0);
    }
    
    /**
     * Render the volumetric tornadoes near the camera.
     */
    public void render(PoseStack poseStack, float partialTicks, Camera camera) {
        TornadoShaderManager shader = TornadoShaderManager.getInstance();
        // Draws nothing until initialize has built the box and the shader reports ready.
        if (!shader.isReady() || boxVAO <= 0) {
            return;
        }
        
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        
        Vec3 cameraPos = camera.getPosition();
        AABB searchBox = new AABB(
            cameraPos.x - SEARCH_RADIUS, cameraPos.y - SEARCH_RADIUS, cameraPos.z - SEARCH_RADIUS,
            cameraPos.x + SEARCH_RADIUS, cameraPos.y + SEARCH_RADIUS, cameraPos.z + SEARCH_RADIUS
        );
        // The cube only gathers candidates. A tornado is drawn only if its own render distance
        // also passes, and one more than 256 blocks away on any axis is never found.
        List<TornadoEntity> tornadoes = level.getEntitiesOfClass(TornadoEntity.class, searchBox).stream()
            .filter(t -> t.shouldRenderAtSqrDistance(t.position().distanceToSqr(cameraPos)))
            .toList();
        if (tornadoes.isEmpty()) {
            return;
        }
        
        // Camera-relative view matrix, as for the clouds
        Matrix4f viewMatrix = new Matrix4f();
        // Rotation only, no translation: each box is placed relative to the camera below, which
        // keeps float coordinates small far from the world origin. Yaw is applied to vertices
        // before pitch.
        viewMatrix.rotateX((float)Math.toRadians(camera.getXRot()));
        viewMatrix.rotateY((float)Math.toRadians(camera.getYRot()) + (float)Math.PI);
        
        Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f viewProjMatrix = new Matrix4f(projectionMatrix).mul(viewMatrix);
        // Inverted from the camera-relative matrix, so any position it rebuilds is relative to the
        // camera, not in world coordinates.
        Matrix4f invViewProjMatrix = new Matrix4f(viewProjMatrix).invert();
        
        // Sun direction and intensity (sky darkens by up to 11 light levels at night)
        float sunAngle = level.getTimeOfDay(partialTicks) * (float)(2.0 * Math.PI);
        Vector3f sunDirection = new Vector3f(-(float)Math.sin(sunAngle), (float)Math.cos(sunAngle), 0.3f).normalize();
        // Sky darken 0 gives full intensity 1, and 11 gives 0; 5 gives about 0.55.
        float sunIntensity = 1.0f - level.getSkyDarken() / 11.0f;
        
        // Blend over the scene; depth is read from the depth texture, not tested
        RenderSystem.enableBlend();
        // Alpha uses ONE rather than SRC_ALPHA so the target's alpha builds up coverage instead of
        // being scaled by the source alpha twice.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );
        // The shader samples the depth texture itself, so the box faces must neither be
        // depth-tested against it nor write into it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // Only the box's back faces: one fragment per pixel, whether the camera is inside the box or not
        RenderSystem.enableCull();
        GL11.glCullFace(GL11.GL_FRONT);
        
        shader.bind();
        
        // Unit 0 here must match the unit passed to setDepthTexture.
        GL30.glActiveTexture(GL30.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, mc.getMainRenderTarget().getDepthTextureId());
        shader.setDepthTexture(0);
        
        shader.setCameraPosition((float)cameraPos.x, (float)cameraPos.y, (float)cameraPos.z);
        shader.setProjectionMatrix(projectionMatrix);
        shader.setViewProjectionMatrix(viewProjMatrix);
        shader.setInverseViewProjectionMatrix(invViewProjMatrix);
        shader.setTime(level.getGameTime() + partialTicks);
        shader.setSunDirection(sunDirection.x, sunDirection.y, sunDirection.z);
        shader.setSunIntensity(sunIntensity);
        shader.setScreenSize(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        
        GL30.glBindVertexArray(boxVAO);
        for (TornadoEntity tornadoEntity : tornadoes) {
            // Only the box lookup is clamped: tier 0 uses the F1 box and tier 7 the F5 box, while
            // setTier below still gets the raw value.
            int tierIdx = Mth.clamp(tornadoEntity.getTier() - 1, 0, 4);
            float width = BOX_WIDTH[tierIdx];
            float height = BOX_HEIGHT[tierIdx];
            // The box rests on the tornado's Y; an F3's 70-block box is centred 35 blocks above
            // it.
            double centerY = tornadoEntity.getY() + height / 2.0;
            
            shader.setTornadoPosition((float)tornadoEntity.getX(), (float)tornadoEntity.getY(), (float)tornadoEntity.getZ());
            shader.setTier(tornadoEntity.getTier());
            shader.setBoxSize(width, height, width);
            shader.setBoxCenter((float)tornadoEntity.getX(), (float)centerY, (float)tornadoEntity.getZ());
            
            // Box placed relative to the camera
            Matrix4f modelView = new Matrix4f(viewMatrix)
                .translate((float)(tornadoEntity.getX() - cameraPos.x), (float)(centerY - cameraPos.y), (float)(tornadoEntity.getZ() - cameraPos.z))
                .scale(width, height, width);
            // Scaling applies to vertices before the translation, so the unit cube becomes width ×
            // height × width around the offset; an F3 box is 44 × 70 × 44.
            shader.setModelViewMatrix(modelView);
            
            GL30.glDrawArrays(GL30.GL_TRIANGLES, 0, 36);
        }
        GL30.glBindVertexArray(0);
        
        shader.unbind();
        // Unit 0 is still active, so this clears the depth texture binding made above.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        
        // Restore state
        GL11.glCullFace(GL11.GL_BACK);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }
}
