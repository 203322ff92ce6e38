/*
 * Draws raymarched clouds once per frame through render. Render checks that the shader is ready
 * and a level exists, then adjusts a 0–2 quality level from a smoothed frame time. It builds a
 * rotation-only view-projection matrix and its inverse, derives sun direction and intensity from
 * the level, and picks the nearest tornado entity. renderCloudsToTarget then sends all of this as
 * uniforms to the shared CloudShaderManager and draws a fullscreen quad that reads the main depth
 * texture. GL objects are created by initialize and released by cleanup, and public setters change
 * parameters read on the next draw.
 */
package com.example.examplemod.client;

import com.example.examplemod.TornadoEntity;
import com.example.examplemod.tornado;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Renderiza clouds volumétricas raymarched.
 * Usa adaptive quality baseada no frame time.
 */
public class CloudVolumetricRenderer {
    /**
     * Created lazily by getInstance, so the GL handles and cloud parameters held here are shared
     * by every caller.
     */
    private static CloudVolumetricRenderer instance;
    
    // OpenGL resources - Principal target para renderização de clouds
    private RenderTarget cloudTarget;
    /**
     * Pixel size of cloudTarget and previousFrame, compared with the scaled window size to decide
     * when both must be rebuilt.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    
    /**
     * GL handles use -1 for "not created"; the create methods and cleanup test for values above
     * zero, so cleanup followed by initialize rebuilds them.
     */
    private int quadVAO = -1;
    private int quadVBO = -1;
    
    // Sky dome para skybox rendering
    private int domeVAO = -1;
    private int domeVBO = -1;
    /**
     * Vertex count of the dome buffer: 16 bands × 32 segments × 6 vertices = 3072.
     */
    private int domeVertexCount = 0;
    
    // Cloud parameters
    private float cloudCoverage = 0.75f;
    /**
     * These values are pushed as uniforms on every draw, so a setter change takes effect on the
     * next frame without rebuilding anything.
     */
    private float cloudAltitude = 192.0f;
    private float cloudThickness = 80.0f;
    private float windSpeed = 1.0f;
    /**
     * Kept at unit length: setWindDirection copies into this same vector and normalizes it.
     */
    private Vector3f windDirection = new Vector3f(1, 0, 0.3f).normalize();
    
    // Temporal reprojection
    private RenderTarget previousFrame;
    /**
     * Overwritten with the current matrix at the end of render, so during a frame it still holds
     * the previous frame's matrix.
     */
    private Matrix4f previousViewProjMatrix = new Matrix4f();
    /**
     * Set true after each render and reset to false whenever the targets are recreated, since a
     * history image of the old size no longer matches.
     */
    private boolean hasPreviousFrame = false;
    
    // Rendering flags
    private boolean enabled = true;
    
    // Adaptive quality para manter FPS alto
    private long lastFrameTime = 0;
    /**
     * Exponential moving average of frame time in milliseconds, seeded at 16 so the first measured
     * frames start from a neutral value.
     */
    private float smoothedFrameTime = 16.0f; // ms
    /**
     * Stays within 0..2 through both the adaptive loop in render and setQualityLevel.
     */
    private int qualityLevel = 1;
    
    // Performance settings
    private static final float RESOLUTION_SCALE = 0.5f; // Renderiza clouds em half-res
    
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CloudVolumetricRenderer getInstance() {
        if (instance == null) {
            instance = new CloudVolumetricRenderer();
        }
        return instance;
    }
    
    private CloudVolumetricRenderer() {
    }
    
    // Current view-projection matrix
    private Matrix4f currentViewProjMatrix = new Matrix4f();
    
    /**
     * Shader setup runs first, then the quad and dome buffers; the guards in both create methods
     * make a repeated call leave existing buffers alone.
     */
    public void initialize() {
        CloudShaderManager.getInstance().initialize();
        createFullscreenQuad();
        createSkyDome(); // Cria sky dome para skybox
        tornado.LOGGER.info("CloudVolumetricRenderer initialized");
    }
    
    private void createSkyDome() {
        // Returns early when the dome already exists so a second initialize does not allocate
        // another VAO.
        if (domeVAO > 0) return;
        
        // Cria hemisfério/dome geométrico para renderizar skybox
        // Dome radius = 1.0, com 16 latitudes e 32 longitudes
        int latitudes = 16;
        int longitudes = 32;
        float radius = 1.0f;
        
        List<Float> vertices = new ArrayList<>();
        
        // Gera vértices do dome (posição + UV)
        for (int lat = 0; lat < latitudes; lat++) {
            // theta runs from 0 to π/2, so y = sin(theta) rises from 0 at the horizon ring to 1 at
            // the top while r = cos(theta) shrinks the ring radius, giving a hemisphere rather
            // than a full sphere.
            float theta1 = (float)(Math.PI * 0.5 * lat / latitudes);
            float theta2 = (float)(Math.PI * 0.5 * (lat + 1) / latitudes);
            float y1 = (float)Math.sin(theta1);
            float y2 = (float)Math.sin(theta2);
            float r1 = (float)Math.cos(theta1);
            float r2 = (float)Math.cos(theta2);
            
            for (int lon = 0; lon < longitudes; lon++) {
                // phi covers the circle in 32 steps of 11.25 degrees; the last segment's phi2
                // equals 2π, which closes the ring back onto the first segment.
                float phi1 = (float)(2.0 * Math.PI * lon / longitudes);
                float phi2 = (float)(2.0 * Math.PI * (lon + 1) / longitudes);
                
                float x1 = (float)Math.cos(phi1);
                float z1 = (float)Math.sin(phi1);
                float x2 = (float)Math.cos(phi2);
                float z2 = (float)Math.sin(phi2);
                
                // 2 triângulos por quad do dome
                addDomeVertex(vertices, x1 * r1 * radius, y1 * radius, z1 * r1 * radius);
                addDomeVertex(vertices, x1 * r2 * radius, y2 * radius, z1 * r2 * radius);
                addDomeVertex(vertices, x2 * r1 * radius, y1 * radius, z2 * r1 * radius);
                
                addDomeVertex(vertices, x2 * r1 * radius, y1 * radius, z2 * r1 * radius);
                addDomeVertex(vertices, x1 * r2 * radius, y2 * radius, z1 * r2 * radius);
                addDomeVertex(vertices, x2 * r2 * radius, y2 * radius, z2 * r2 * radius);
            }
        }
        
        // Converte List<Float> para float[]
        float[] vertexArray = new float[vertices.size()];
        for (int i = 0; i < vertices.size(); i++) {
            vertexArray[i] = vertices.get(i);
        }
        
        // Five floats per vertex, so the 15360 floats collected above give 3072 vertices.
        domeVertexCount = vertices.size() / 5; // 5 floats por vértice (3 pos + 2 uv)
        
        // Cria VAO e VBO
        domeVAO = GL30.glGenVertexArrays();
        domeVBO = GL30.glGenBuffers();
        
        GL30.glBindVertexArray(domeVAO);
        GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, domeVBO);
        GL30.glBufferData(GL30.GL_ARRAY_BUFFER, vertexArray, GL30.GL_STATIC_DRAW);
        
        // Layout: vec3 position, vec2 uv
        GL30.glEnableVertexAttribArray(0);
        // Stride is 5 floats × 4 bytes = 20 bytes; the UV attribute at location 1 starts 12 bytes
        // in, after the three position floats.
        GL30.glVertexAttribPointer(0, 3, GL30.GL_FLOAT, false, 5 * 4, 0);
        
        GL30.glEnableVertexAttribArray(1);
        GL30.glVertexAttribPointer(1, 2, GL30.GL_FLOAT, false, 5 * 4, 3 * 4);
        
        // Unbinding the VAO keeps later attribute calls from changing the dome's recorded layout.
        GL30.glBindVertexArray(0);
        
        tornado.LOGGER.debug("Created sky dome with {} vertices", domeVertexCount);
    }
    
    /**
     * Appends one interleaved vertex: the position, then a UV made by projecting straight down
     * onto the XZ plane and mapping -1..1 to 0..1, e.g. x = -1, z = 0 gives u = 0, v = 0.5.
     */
    private void addDomeVertex(List<Float> vertices, float x, float y, float z) {
        vertices.add(x);
        vertices.add(y);
        vertices.add(z);
        // UV baseado na posição 3D (spherical mapping)
        vertices.add((x + 1.0f) * 0.5f);  // u
        vertices.add((z + 1.0f) * 0.5f);  // v
    }
    
    private void createFullscreenQuad() {
        // Same guard as the dome: skipped when a quad VAO already exists.
        if (quadVAO > 0) return;
        
        // Fullscreen quad com UV coordinates
        float[] quadVertices = {
            // Position (x, y, z)    UV (u, v)
            -1.0f,  1.0f, 0.0f,      0.0f, 1.0f,
            -1.0f, -1.0f, 0.0f,      0.0f, 0.0f,
             1.0f, -1.0f, 0.0f,      1.0f, 0.0f,
            
            -1.0f,  1.0f, 0.0f,      0.0f, 1.0f,
             1.0f, -1.0f, 0.0f,      1.0f, 0.0f,
             1.0f,  1.0f, 0.0f,      1.0f, 1.0f
        };
        
        // The two triangles span clip space from -1 to 1 with z at 0, so the quad fills the
        // viewport without any matrix; UV (0,0) is the bottom-left corner.
        quadVAO = GL30.glGenVertexArrays();
        quadVBO = GL30.glGenBuffers();
        
        GL30.glBindVertexArray(quadVAO);
        GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, quadVBO);
        GL30.glBufferData(GL30.GL_ARRAY_BUFFER, quadVertices, GL30.GL_STATIC_DRAW);
        
        // Position attribute
        GL30.glEnableVertexAttribArray(0);
        GL30.glVertexAttribPointer(0, 3, GL30.GL_FLOAT, false, 5 * 4, 0);
        
        // UV attribute
        GL30.glEnableVertexAttribArray(1);
        GL30.glVertexAttribPointer(1, 2, GL30.GL_FLOAT, false, 5 * 4, 3 * 4);
        
        GL30.glBindVertexArray(0);
    }
    
    private void updateRenderTarget(int screenWidth, int screenHeight) {
        // Targets are half the window size, truncated: 1920×1080 gives 960×540, and a width of
        // 1921 also gives 960.
        int newWidth = (int)(screenWidth * RESOLUTION_SCALE);
        int newHeight = (int)(screenHeight * RESOLUTION_SCALE);
        
        // Both targets are rebuilt together only when none exists yet or the scaled size changed,
        // so calling this every frame costs only the comparison.
        if (cloudTarget == null || targetWidth != newWidth || targetHeight != newHeight) {
            // Cleanup old targets
            if (cloudTarget != null) {
                cloudTarget.destroyBuffers();
            }
            if (previousFrame != null) {
                previousFrame.destroyBuffers();
            }
            
            // Create new targets
            cloudTarget = new TextureTarget(newWidth, newHeight, false, Minecraft.ON_OSX);
            // Transparent black clear colour, so pixels without clouds add nothing when blended.
            cloudTarget.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            
            previousFrame = new TextureTarget(newWidth, newHeight, false, Minecraft.ON_OSX);
            previousFrame.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            
            targetWidth = newWidth;
            targetHeight = newHeight;
            hasPreviousFrame = false;
            
            tornado.LOGGER.debug("Created cloud render targets: {}x{}", newWidth, newHeight);
        }
    }
    
    /**
     * Renderiza clouds volumétricas.
     */
    public void render(PoseStack poseStack, float partialTicks, Camera camera) {
        // When disabled, when the shader is not ready or when no level is loaded, nothing is drawn
        // and no frame time is recorded.
        if (!enabled || !CloudShaderManager.getInstance().isReady()) {
            return;
        }
        
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        
        // Adaptive quality: ajusta qualidade baseado em performance
        long currentTime = System.nanoTime();
        // The first call only stores a timestamp, because there is no earlier frame to measure
        // against.
        if (lastFrameTime > 0) {
            float frameTime = (currentTime - lastFrameTime) / 1_000_000.0f;
            // Each frame moves the average 5% toward the new sample: 16 ms smoothed and a 40 ms
            // frame give 16 × 0.95 + 40 × 0.05 = 17.2 ms.
            smoothedFrameTime = smoothedFrameTime * 0.95f + frameTime * 0.05f;
            
            // Reduz qualidade se FPS cair abaixo de 30
            if (smoothedFrameTime > 33.3f && qualityLevel > 0) {
                qualityLevel--;
                tornado.LOGGER.debug("Cloud quality reduced to {} due to low FPS", qualityLevel);
            } else if (smoothedFrameTime < 16.0f && qualityLevel < 2) {
                qualityLevel++;
                tornado.LOGGER.debug("Cloud quality increased to {} due to high FPS", qualityLevel);
            }
        }
        lastFrameTime = currentTime;
        
        Vec3 cameraPos = camera.getPosition();
        
        // Calcula view matrix a partir da Camera
        float pitch = camera.getXRot();
        float yaw = camera.getYRot();
        float pitchRad = (float)Math.toRadians(pitch);
        float yawRad = (float)Math.toRadians(yaw);
        
        // Rotation only, pitch about X then yaw plus π about Y; the camera position goes to the
        // shader separately, so the inverse maps screen positions to directions relative to the
        // camera.
        Matrix4f viewMatrix = new Matrix4f();
        viewMatrix.rotateX(pitchRad);
        viewMatrix.rotateY(yawRad + (float)Math.PI);
        
        // Obtém projection matrix do RenderSystem
        Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f viewProjMatrix = new Matrix4f(projectionMatrix).mul(viewMatrix);
        Matrix4f invViewProjMatrix = new Matrix4f(viewProjMatrix).invert();
        
        // Armazena view-proj matrix atual para uso durante rendering
        currentViewProjMatrix = viewProjMatrix;
        
        // Calcula direção do sol
        float sunAngle = level.getTimeOfDay(partialTicks) * (float)(2.0 * Math.PI);
        Vector3f sunDirection = new Vector3f(
            -(float)Math.sin(sunAngle),
            (float)Math.cos(sunAngle),
            0.3f
        ).normalize();
        
        // Calcula intensidade do sol a partir do sky darken
        float skyDarken = level.getSkyDarken();
        // Intensity falls as the level's sky darken value rises.
        float sunIntensity = 1.0f - skyDarken;
        
        // Encontra tornado mais próximo para ajustar storm params
        TornadoEntity nearestTornado = findNearestTornado(level, cameraPos);
        
        // Renderiza clouds para o target
        renderCloudsToTarget(invViewProjMatrix, cameraPos, sunDirection, sunIntensity, 
                            partialTicks, nearestTornado, camera);
        
        // Atualiza previous frame data
        previousViewProjMatrix.set(viewProjMatrix);
        hasPreviousFrame = true;
    }
    
    /**
     * Returns the tornado with the smallest straight-line distance to the camera, or null when
     * none is found; on equal distances the first in the list is kept because the comparison is
     * strict.
     */
    private TornadoEntity findNearestTornado(Level level, Vec3 cameraPos) {
        TornadoEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        
        // Busca tornados em raio de 500 blocos
        double maxDist = 500.0;
        // The search is a box, not a sphere: 500 blocks each way horizontally, 200 below and 300
        // above the camera, so a tornado near a box corner can be over 700 blocks away
        // horizontally and still be returned.
        AABB searchBox = new AABB(
            cameraPos.x - maxDist, cameraPos.y - 200, cameraPos.z - maxDist,
            cameraPos.x + maxDist, cameraPos.y + 300, cameraPos.z + maxDist
        );
        
        List<TornadoEntity> tornadoes = level.getEntitiesOfClass(TornadoEntity.class, searchBox);
        
        for (TornadoEntity tornado : tornadoes) {
            double dist = tornado.position().distanceTo(cameraPos);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = tornado;
            }
        }
        
        return nearest;
    }
    
    private void renderCloudsToTarget(Matrix4f invViewProjMatrix, Vec3 cameraPos, Vector3f sunDirection,
                                     float sunIntensity, float partialTicks, TornadoEntity tornadoEntity,
                                     Camera camera) {
        CloudShaderManager shader = CloudShaderManager.getInstance();
        Minecraft mc = Minecraft.getInstance();
        
        // Verifica se está pronto
        if (quadVAO <= 0) return;
        
        // Configura GL state para clouds
        RenderSystem.enableBlend();
        // Colour is blended by source alpha, while alpha uses ONE and ONE_MINUS_SRC_ALPHA so
        // coverage accumulates instead of being multiplied by itself.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );
        // Desabilita depth test e depth write; a profundidade é lida da textura de depth
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        
        // Bind shader
        shader.bind();
        
        // Bind depth buffer como textura (fundamental para raymarching)
        int depthTextureId = mc.getMainRenderTarget().getDepthTextureId();
        GL30.glActiveTexture(GL30.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTextureId);
        // NEAREST filtering stops depth samples from being averaged across object edges, and
        // clamping stops border pixels from wrapping to the opposite side.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL30.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL30.GL_CLAMP_TO_EDGE);
        
        shader.setDepthTexture(0);
        
        // Busca FOV atual das opções (em graus)
        int screenWidth = mc.getWindow().getWidth();
        int screenHeight = mc.getWindow().getHeight();
        
        // Cálculo do FOV para raymarching
        double fov = mc.options.fov().get(); // FOV em graus
        float fovRadians = (float)Math.toRadians(fov);
        // The half-angle tangent scales ray spread: a 70 degree FOV gives tan(35°) ≈ 0.700.
        float tanHalfFov = (float)Math.tan(fovRadians / 2.0);
        
        // Calcula aspect ratio
        float aspectRatio = (float)screenWidth / screenHeight;
        
        // Obtém vetores de orientação da câmera
        Vector3f lookVec = new Vector3f(camera.getLookVector()).normalize();
        Vector3f upVec = new Vector3f(camera.getUpVector()).normalize();
        Vector3f rightVec = new Vector3f();
        // right = look × up, then up is rebuilt as right × look, so all three vectors are
        // perpendicular even if the camera's up was not exactly perpendicular to look.
        lookVec.cross(upVec, rightVec).normalize();
        
        // Recalcula up vector para garantir ortogonalidade
        rightVec.cross(lookVec, upVec).normalize();
        
        // Set uniforms (usando matriz de view-projection atual)
        shader.setCameraPosition((float)cameraPos.x, (float)cameraPos.y, (float)cameraPos.z);
        shader.setCameraLook(lookVec.x, lookVec.y, lookVec.z);
        shader.setCameraUp(upVec.x, upVec.y, upVec.z);
        shader.setCameraRight(rightVec.x, rightVec.y, rightVec.z);
        shader.setFovScale(tanHalfFov, aspectRatio);
        shader.setInverseViewProjectionMatrix(invViewProjMatrix);
        shader.setViewProjectionMatrix(currentViewProjMatrix);
        shader.setTime(mc.level.getGameTime() + partialTicks);
        shader.setSunDirection(sunDirection.x, sunDirection.y, sunDirection.z);
        shader.setSunIntensity(sunIntensity);
        // Full window size, not the half-resolution target size.
        shader.setScreenSize(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        
        // Cloud parameters
        shader.setCloudCoverage(cloudCoverage);
        shader.setCloudAltitude(cloudAltitude);
        shader.setCloudThickness(cloudThickness);
        shader.setWindDirection(windDirection.x, windDirection.y, windDirection.z);
        shader.setWindSpeed(windSpeed);
        
        // Quality level
        shader.setQualityLevel(qualityLevel);
        
        // Storm params
        if (tornadoEntity != null) {
            shader.setStormActive(true);
            shader.setStormCenter(
                (float)tornadoEntity.getX(),
                (float)tornadoEntity.getY(),
                (float)tornadoEntity.getZ()
            );
            float stormRadius = 50.0f + tornadoEntity.getTier() * 30.0f;
            shader.setStormRadius(stormRadius);
            shader.setTornadoTier(tornadoEntity.getTier());
        } else {
            shader.setStormActive(false);
            // With no tornado, storm is off and tier is set to 1 so the uniform still holds a
            // defined value.
            shader.setTornadoTier(1.0f);
        }
        
        // Render fullscreen quad
        GL30.glBindVertexArray(quadVAO);
        // Six vertices, the quad's two triangles.
        GL30.glDrawArrays(GL30.GL_TRIANGLES, 0, 6);
        GL30.glBindVertexArray(0);
        
        shader.unbind();
        
        // Unbind texture
        GL30.glActiveTexture(GL30.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        
        // Restaura estado
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }
    
    // === Setters para parâmetros de clouds ===
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setCloudCoverage(float coverage) {
        // Clamped to 0..1: 1.4 becomes 1 and -0.2 becomes 0.
        this.cloudCoverage = Math.max(0.0f, Math.min(1.0f, coverage));
    }
    
    public void setCloudAltitude(float altitude) {
        this.cloudAltitude = altitude;
    }
    
    public void setCloudThickness(float thickness) {
        this.cloudThickness = thickness;
    }
    
    public void setWindSpeed(float speed) {
        this.windSpeed = speed;
    }
    
    public void setWindDirection(Vector3f direction) {
        // The argument is copied into the existing vector, so the caller's vector is neither kept
        // nor changed.
        this.windDirection.set(direction).normalize();
    }
    
    public void setQualityLevel(int level) {
        // Clamped to 0..2, though the adaptive loop in render may move it again on the next frame.
        this.qualityLevel = Math.max(0, Math.min(2, level));
    }
    
    public int getQualityLevel() {
        return qualityLevel;
    }
    
    /**
     * In milliseconds.
     */
    public float getSmoothedFrameTime() {
        return smoothedFrameTime;
    }
    
    /**
     * Releases every GL object and render target, resetting handles to -1 and targets to null so
     * the guards treat them as absent, then cleans up the shared shader; the GL calls need the
     * context to be current.
     */
    public void cleanup() {
        if (quadVAO > 0) {
            GL30.glDeleteVertexArrays(quadVAO);
            quadVAO = -1;
        }
        if (quadVBO > 0) {
            GL30.glDeleteBuffers(quadVBO);
            quadVBO = -1;
        }
        if (domeVAO > 0) {
            GL30.glDeleteVertexArrays(domeVAO);
            domeVAO = -1;
        }
        if (domeVBO > 0) {
            GL30.glDeleteBuffers(domeVBO);
            domeVBO = -1;
        }
        if (cloudTarget != null) {
            cloudTarget.destroyBuffers();
            cloudTarget = null;
        }
        if (previousFrame != null) {
            previousFrame.destroyBuffers();
            previousFrame = null;
        }
        CloudShaderManager.getInstance().cleanup();
    }
}
