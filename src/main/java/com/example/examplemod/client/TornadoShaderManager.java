/*
 * Builds one GL shader program from a GLSL vertex and fragment source read off the classpath,
 * caches its uniform locations, and offers bind plus typed uniform setters. A single lazily
 * created instance holds the program and shader handles, the cached locations, a reused matrix
 * buffer, and two status flags. Callers are expected to run initialize with a current GL context,
 * then bind, then call setters, since glUniform writes to whichever program is in use, and finally
 * unbind. Any load or compile failure sets loadFailed, which blocks further initialize calls until
 * reload clears it.
 */
package com.example.examplemod.client;

import com.example.examplemod.tornado;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

/**
 * Manager for the tornado volumetric shader.
 * Handles shader compilation, uniform management, and binding.
 */
public class TornadoShaderManager {
    /**
     * Created on first getInstance call with no locking, so every caller shares the same handles
     * and flags.
     */
    private static TornadoShaderManager instance;
    
    // Shader program
    private int shaderProgram = -1;
    /**
     * -1 means no GL object is held; cleanup deletes only handles greater than 0.
     */
    private int vertexShader = -1;
    private int fragmentShader = -1;
    
    // Uniform locations
    private int uTornadoPositionLoc = -1;
    /**
     * Each location stays -1 when glGetUniformLocation finds no active uniform of that name, and
     * the setters then skip the upload.
     */
    private int uTimeLoc = -1;
    private int uSunDirectionLoc = -1;
    private int uSunIntensityLoc = -1;
    private int uCameraPosLoc = -1;
    private int uInvViewProjMatLoc = -1;
    private int uTierLoc = -1;
    private int uScreenSizeLoc = -1;
    private int uModelViewMatLoc = -1;
    private int uProjMatLoc = -1;
    private int uBoxSizeLoc = -1;
    private int uBoxCenterLoc = -1;
    private int uDepthTextureLoc = -1;
    private int uViewProjMatLoc = -1;
    
    // Reused for matrix uniforms
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    
    /**
     * initialized becomes true only after compile, link and location caching all succeed;
     * loadFailed stays set across cleanup and is cleared only by reload.
     */
    private boolean initialized = false;
    private boolean loadFailed = false;
    
    public static TornadoShaderManager getInstance() {
        if (instance == null) {
            instance = new TornadoShaderManager();
        }
        return instance;
    }
    
    private TornadoShaderManager() {}
    
    /**
     * Initialize the shader program.
     * Does nothing if already initialized or if a previous load failed.
     */
    public void initialize() {
        // After one failure this returns at once on every later call, so a broken shader is not
        // recompiled every frame.
        if (initialized || loadFailed) return;
        
        try {
            tornado.LOGGER.info("Initializing tornado volumetric shader...");
            
            // Load shader source files
            String vertexSource = loadShaderSource("tornado:shaders/core/tornado_volumetric.vsh");
            String fragmentSource = loadShaderSource("tornado:shaders/core/tornado_volumetric.fsh");
            
            // loadShaderSource returns null for a missing resource or a read error, and either
            // case ends the load here.
            if (vertexSource == null || fragmentSource == null) {
                tornado.LOGGER.error("Failed to load shader source files");
                loadFailed = true;
                return;
            }
            
            // Compile vertex shader
            vertexShader = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
            GL20.glShaderSource(vertexShader, vertexSource);
            GL20.glCompileShader(vertexShader);
            
            if (GL20.glGetShaderi(vertexShader, GL20.GL_COMPILE_STATUS) == GL20.GL_FALSE) {
                String log = GL20.glGetShaderInfoLog(vertexShader);
                tornado.LOGGER.error("Vertex shader compilation failed: {}", log);
                // cleanup deletes the vertex shader just created, since no program exists yet to
                // own it.
                cleanup();
                loadFailed = true;
                return;
            }
            
            // Compile fragment shader
            fragmentShader = GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
            GL20.glShaderSource(fragmentShader, fragmentSource);
            GL20.glCompileShader(fragmentShader);
            
            if (GL20.glGetShaderi(fragmentShader, GL20.GL_COMPILE_STATUS) == GL20.GL_FALSE) {
                String log = GL20.glGetShaderInfoLog(fragmentShader);
                tornado.LOGGER.error("Fragment shader compilation failed: {}", log);
                // By now both shaders exist, and cleanup deletes both.
                cleanup();
                loadFailed = true;
                return;
            }
            
            // Link program
            shaderProgram = GL20.glCreateProgram();
            GL20.glAttachShader(shaderProgram, vertexShader);
            GL20.glAttachShader(shaderProgram, fragmentShader);
            
            // Bind attribute locations
            GL20.glBindAttribLocation(shaderProgram, 0, "Position");
            GL20.glBindAttribLocation(shaderProgram, 1, "UV0");
            
            // Attribute bindings only take effect at link time, so they must precede this call;
            // vertex data has to feed Position at index 0 and UV0 at index 1.
            GL20.glLinkProgram(shaderProgram);
            
            if (GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) == GL20.GL_FALSE) {
                String log = GL20.glGetProgramInfoLog(shaderProgram);
                tornado.LOGGER.error("Shader program linking failed: {}", log);
                cleanup();
                loadFailed = true;
                return;
            }
            
            // Cache uniform locations
            cacheUniformLocations();
            
            // Set last, so bind and isReady never see a half-built program.
            initialized = true;
            tornado.LOGGER.info("Tornado volumetric shader initialized successfully!");
            
        } catch (Exception e) {
            // Also catches runtime errors such as an invalid path rejected by
            // ResourceLocation.parse, leaving the same failed state as a compile error.
            tornado.LOGGER.error("Exception during shader initialization", e);
            cleanup();
            loadFailed = true;
        }
    }
    
    /**
     * Names must match the GLSL declarations exactly; ModelViewMat and ProjMat have no u prefix,
     * unlike the rest.
     */
    private void cacheUniformLocations() {
        uTornadoPositionLoc = GL20.glGetUniformLocation(shaderProgram, "uTornadoPosition");
        uTimeLoc = GL20.glGetUniformLocation(shaderProgram, "uTime");
        uSunDirectionLoc = GL20.glGetUniformLocation(shaderProgram, "uSunDirection");
        uSunIntensityLoc = GL20.glGetUniformLocation(shaderProgram, "uSunIntensity");
        uCameraPosLoc = GL20.glGetUniformLocation(shaderProgram, "uCameraPos");
        uInvViewProjMatLoc = GL20.glGetUniformLocation(shaderProgram, "uInvViewProjMat");
        uTierLoc = GL20.glGetUniformLocation(shaderProgram, "uTier");
        uScreenSizeLoc = GL20.glGetUniformLocation(shaderProgram, "uScreenSize");
        uModelViewMatLoc = GL20.glGetUniformLocation(shaderProgram, "ModelViewMat");
        uProjMatLoc = GL20.glGetUniformLocation(shaderProgram, "ProjMat");
        uBoxSizeLoc = GL20.glGetUniformLocation(shaderProgram, "uBoxSize");
        uBoxCenterLoc = GL20.glGetUniformLocation(shaderProgram, "uBoxCenter");
        uDepthTextureLoc = GL20.glGetUniformLocation(shaderProgram, "uDepthTexture");
        uViewProjMatLoc = GL20.glGetUniformLocation(shaderProgram, "uViewProjMat");
        
        tornado.LOGGER.debug("Uniform locations - Position: {}, Time: {}, Tier: {}, DepthTex: {}", 
            uTornadoPositionLoc, uTimeLoc, uTierLoc, uDepthTextureLoc);
    }
    
    private String loadShaderSource(String path) {
        try {
            ResourceLocation location = ResourceLocation.parse(path);
            // For "tornado:shaders/core/tornado_volumetric.vsh" this gives
            // "/assets/tornado/shaders/core/tornado_volumetric.vsh", an absolute classpath path.
            String resourcePath = "/assets/" + location.getNamespace() + "/" + location.getPath();
            
            InputStream stream = TornadoShaderManager.class.getResourceAsStream(resourcePath);
            if (stream == null) {
                tornado.LOGGER.error("Could not find shader resource: {}", resourcePath);
                return null;
            }
            
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                // Lines are rejoined with "\n", so the final newline is dropped, which GLSL does
                // not need.
                return reader.lines().collect(Collectors.joining("\n"));
            }
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions reach the catch in initialize.
            tornado.LOGGER.error("Failed to load shader: {}", path, e);
            return null;
        }
    }
    
    /**
     * Bind the shader program for rendering.
     * Call this before setting uniforms.
     */
    public void bind() {
        // Does nothing when not ready, so callers should check isReady first or their setters will
        // hit whatever program is current.
        if (!initialized || loadFailed) return;
        GL20.glUseProgram(shaderProgram);
    }
    
    /**
     * Unbind the shader program.
     */
    public void unbind() {
        // Unconditional, so it resets to the fixed pipeline state even if bind did nothing.
        GL20.glUseProgram(0);
    }
    
    /**
     * Check if the shader is ready to use.
     */
    public boolean isReady() {
        return initialized && !loadFailed;
    }
    
    // ===== Uniform Setters =====
    
    public void setTornadoPosition(float x, float y, float z) {
        // Every setter writes to the currently used program, so bind must come first; a -1
        // location makes the call a no-op.
        if (uTornadoPositionLoc >= 0) {
            GL20.glUniform3f(uTornadoPositionLoc, x, y, z);
        }
    }
    
    public void setTornadoPosition(Vector3f pos) {
        setTornadoPosition(pos.x, pos.y, pos.z);
    }
    
    public void setTime(float time) {
        if (uTimeLoc >= 0) {
            GL20.glUniform1f(uTimeLoc, time);
        }
    }
    
    public void setSunDirection(float x, float y, float z) {
        if (uSunDirectionLoc >= 0) {
            GL20.glUniform3f(uSunDirectionLoc, x, y, z);
        }
    }
    
    public void setSunIntensity(float intensity) {
        if (uSunIntensityLoc >= 0) {
            GL20.glUniform1f(uSunIntensityLoc, intensity);
        }
    }
    
    public void setCameraPosition(float x, float y, float z) {
        if (uCameraPosLoc >= 0) {
            GL20.glUniform3f(uCameraPosLoc, x, y, z);
        }
    }
    
    public void setCameraPosition(Vector3f pos) {
        setCameraPosition(pos.x, pos.y, pos.z);
    }
    
    public void setInverseViewProjectionMatrix(Matrix4f matrix) {
        if (uInvViewProjMatLoc >= 0) {
            // clear resets the position to 0; JOML's get writes 16 column-major floats at that
            // position without moving it, which is why transpose is false.
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uInvViewProjMatLoc, false, matrixBuffer);
        }
    }
    
    public void setModelViewMatrix(Matrix4f matrix) {
        if (uModelViewMatLoc >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uModelViewMatLoc, false, matrixBuffer);
        }
    }
    
    public void setProjectionMatrix(Matrix4f matrix) {
        if (uProjMatLoc >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uProjMatLoc, false, matrixBuffer);
        }
    }
    
    public void setTier(float tier) {
        if (uTierLoc >= 0) {
            GL20.glUniform1f(uTierLoc, tier);
        }
    }
    
    public void setScreenSize(float width, float height) {
        if (uScreenSizeLoc >= 0) {
            GL20.glUniform2f(uScreenSizeLoc, width, height);
        }
    }
    
    public void setBoxSize(float width, float height, float depth) {
        if (uBoxSizeLoc >= 0) {
            GL20.glUniform3f(uBoxSizeLoc, width, height, depth);
        }
    }
    
    public void setBoxCenter(float x, float y, float z) {
        if (uBoxCenterLoc >= 0) {
            GL20.glUniform3f(uBoxCenterLoc, x, y, z);
        }
    }
    
    /**
     * Takes a texture unit index, for example 0 for GL_TEXTURE0, not a texture object id.
     */
    public void setDepthTexture(int textureUnit) {
        if (uDepthTextureLoc >= 0) {
            GL20.glUniform1i(uDepthTextureLoc, textureUnit);
        }
    }
    
    public void setViewProjectionMatrix(Matrix4f matrix) {
        if (uViewProjMatLoc >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uViewProjMatLoc, false, matrixBuffer);
        }
    }
    
    /**
     * Clean up shader resources.
     */
    public void cleanup() {
        // A handle of 0 or -1 is never a valid program or shader, so only real objects are
        // deleted.
        if (shaderProgram > 0) {
            GL20.glDeleteProgram(shaderProgram);
            shaderProgram = -1;
        }
        if (vertexShader > 0) {
            GL20.glDeleteShader(vertexShader);
            vertexShader = -1;
        }
        if (fragmentShader > 0) {
            GL20.glDeleteShader(fragmentShader);
            fragmentShader = -1;
        }
        // Uniform locations and loadFailed are left as they are; initialize recomputes the
        // locations on success.
        initialized = false;
    }
    
    /**
     * Reload shaders, clearing any previous load failure.
     */
    public void reload() {
        // cleanup first, so the old program is deleted before a new one is built; clearing
        // loadFailed lets initialize run again.
        cleanup();
        loadFailed = false;
        initialize();
    }
}
