/*
 * Compiles a volumetric cloud vertex and fragment shader pair, read from the mod's classpath
 * assets, into one OpenGL program, then feeds it per-frame values through uniform setters. A
 * single lazily created instance holds the program, its shader objects and every cached uniform
 * location. Callers run initialize with a current GL context, then bind before calling setters,
 * because each glUniform call writes to whichever program is in use. Any load, compile, link or
 * runtime failure sets loadFailed, which is never cleared, so initialize returns at once on every
 * later call. Setters skip any uniform whose cached location is negative.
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
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

/**
 * Manages the volumetric cloud shader compilation and uniforms
 */
public class CloudShaderManager {
    
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * this is the only instance.
     */
    private static CloudShaderManager instance;
    
    /**
     * GL object names; -1 means nothing is held, and cleanup deletes only values above zero before
     * resetting them to -1.
     */
    private int shaderProgram = -1;
    private int vertexShader = -1;
    private int fragmentShader = -1;
    
    // Uniform locations
    private int uCameraPosLoc = -1;
    /**
     * Every location stays -1 until cacheUniformLocations runs after a successful link;
     * glGetUniformLocation also returns -1 for a name the shader lacks or the linker dropped, and
     * the setters treat that the same as "not cached".
     */
    private int uInvViewProjMatLoc = -1;
    private int uViewProjMatLoc = -1;
    private int uTimeLoc = -1;
    private int uSunDirectionLoc = -1;
    private int uSunIntensityLoc = -1;
    private int uScreenSizeLoc = -1;
    private int uCloudCoverageLoc = -1;
    private int uCloudAltitudeLoc = -1;
    private int uCloudThicknessLoc = -1;
    private int uWindDirectionLoc = -1;
    private int uWindSpeedLoc = -1;
    private int uStormActiveLoc = -1;
    private int uStormCenterLoc = -1;
    private int uStormRadiusLoc = -1;
    private int uTornadoTierLoc = -1;
    private int uDepthTextureLoc = -1;  // For depth buffer occlusion
    
    // Quality level, frustum corners and camera basis vectors
    private int uQualityLevelLoc = -1;
    /**
     * Location of an array of vec3 values; setFrustumCorners uploads length / 3 vectors starting
     * here.
     */
    private int uFrustumCornersLoc = -1;
    private int uCameraLookLoc = -1;
    private int uCameraUpLoc = -1;
    private int uCameraRightLoc = -1;
    
    // Simple matrix uniforms
    private int uModelViewMatLoc = -1;
    private int uProjMatLoc = -1;
    private int uFovScaleLoc = -1;
    
    // Reusable buffer for matrix uploads
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    
    /**
     * Set only after linking and location caching both succeed; cleanup clears it again.
     */
    private boolean initialized = false;
    /**
     * Once true it stays true, so bind, isReady and initialize all refuse to work for the rest of
     * the session.
     */
    private boolean loadFailed = false;
    
    public static CloudShaderManager getInstance() {
        if (instance == null) {
            instance = new CloudShaderManager();
        }
        return instance;
    }
    
    private CloudShaderManager() {}
    
    /**
     * Initialize the shader program
     */
    public void initialize() {
        // Makes repeat calls cheap no-ops, and stops a failed build from being retried every
        // frame.
        if (initialized || loadFailed) return;
        
        try {
            tornado.LOGGER.info("Initializing volumetric cloud shader...");
            
            // Load shader source code
            String vertexSource = loadShaderSource("tornado:shaders/core/clouds_volumetric.vsh");
            String fragmentSource = loadShaderSource("tornado:shaders/core/clouds_volumetric.fsh");
            
            // loadShaderSource returns null both for a missing resource and for a read error, and
            // the cause has already been logged by then.
            if (vertexSource == null || fragmentSource == null) {
                tornado.LOGGER.error("Failed to load cloud shader source files");
                loadFailed = true;
                return;
            }
            
            // Compile vertex shader
            vertexShader = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
            GL20.glShaderSource(vertexShader, vertexSource);
            GL20.glCompileShader(vertexShader);
            
            // Compile errors are not thrown by GL, so the status must be queried; the info log
            // holds the driver's error text.
            if (GL20.glGetShaderi(vertexShader, GL20.GL_COMPILE_STATUS) == GL20.GL_FALSE) {
                String log = GL20.glGetShaderInfoLog(vertexShader);
                tornado.LOGGER.error("Cloud vertex shader compilation failed: {}", log);
                // Deletes whatever exists so far; for a vertex compile failure that is only the
                // vertex shader, since the fragment shader and program are still -1.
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
                tornado.LOGGER.error("Cloud fragment shader compilation failed: {}", log);
                cleanup();
                loadFailed = true;
                return;
            }
            
            // Create and link shader program
            shaderProgram = GL20.glCreateProgram();
            // Both shaders must be attached before linking; they stay attached and are deleted
            // separately by cleanup.
            GL20.glAttachShader(shaderProgram, vertexShader);
            GL20.glAttachShader(shaderProgram, fragmentShader);
            
            // Bind attribute locations BEFORE linking
            GL20.glBindAttribLocation(shaderProgram, 0, "Position");
            GL20.glBindAttribLocation(shaderProgram, 1, "UV0");
            
            // Linking is what applies the attribute bindings above, so Position lands in slot 0
            // and UV0 in slot 1 for any vertex data laid out that way.
            GL20.glLinkProgram(shaderProgram);
            
            // A link can fail even when both stages compiled, for example when their inputs and
            // outputs do not match.
            if (GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) == GL20.GL_FALSE) {
                String log = GL20.glGetProgramInfoLog(shaderProgram);
                tornado.LOGGER.error("Cloud shader program linking failed: {}", log);
                cleanup();
                loadFailed = true;
                return;
            }
            
            // Cache uniform locations
            cacheUniformLocations();
            
            // Set last, so isReady only reports true once the program is linked and all locations
            // are cached.
            initialized = true;
            tornado.LOGGER.info("Volumetric cloud shader initialized successfully!");
            
        } catch (Exception e) {
            // Catches unchecked errors that escape the steps above, such as ResourceLocation.parse
            // rejecting a path, since loadShaderSource itself catches only IOException.
            tornado.LOGGER.error("Exception during cloud shader initialization", e);
            cleanup();
            loadFailed = true;
        }
    }
    
    /**
     * Needs a linked program; querying locations before the link would give -1 for every name.
     */
    private void cacheUniformLocations() {
        uCameraPosLoc = GL20.glGetUniformLocation(shaderProgram, "uCameraPos");
        uInvViewProjMatLoc = GL20.glGetUniformLocation(shaderProgram, "uInvViewProjMat");
        uViewProjMatLoc = GL20.glGetUniformLocation(shaderProgram, "uViewProjMat");
        uTimeLoc = GL20.glGetUniformLocation(shaderProgram, "uTime");
        uSunDirectionLoc = GL20.glGetUniformLocation(shaderProgram, "uSunDirection");
        uSunIntensityLoc = GL20.glGetUniformLocation(shaderProgram, "uSunIntensity");
        uScreenSizeLoc = GL20.glGetUniformLocation(shaderProgram, "uScreenSize");
        uCloudCoverageLoc = GL20.glGetUniformLocation(shaderProgram, "uCloudCoverage");
        uCloudAltitudeLoc = GL20.glGetUniformLocation(shaderProgram, "uCloudAltitude");
        uCloudThicknessLoc = GL20.glGetUniformLocation(shaderProgram, "uCloudThickness");
        uWindDirectionLoc = GL20.glGetUniformLocation(shaderProgram, "uWindDirection");
        uWindSpeedLoc = GL20.glGetUniformLocation(shaderProgram, "uWindSpeed");
        uStormActiveLoc = GL20.glGetUniformLocation(shaderProgram, "uStormActive");
        uStormCenterLoc = GL20.glGetUniformLocation(shaderProgram, "uStormCenter");
        uStormRadiusLoc = GL20.glGetUniformLocation(shaderProgram, "uStormRadius");
        uTornadoTierLoc = GL20.glGetUniformLocation(shaderProgram, "uTornadoTier");
        uDepthTextureLoc = GL20.glGetUniformLocation(shaderProgram, "uDepthTexture");
        uQualityLevelLoc = GL20.glGetUniformLocation(shaderProgram, "uQualityLevel");
        uFrustumCornersLoc = GL20.glGetUniformLocation(shaderProgram, "uFrustumCorners");
        uCameraLookLoc = GL20.glGetUniformLocation(shaderProgram, "uCameraLook");
        uCameraUpLoc = GL20.glGetUniformLocation(shaderProgram, "uCameraUp");
        uCameraRightLoc = GL20.glGetUniformLocation(shaderProgram, "uCameraRight");
        
        // Simple matrix uniforms
        uModelViewMatLoc = GL20.glGetUniformLocation(shaderProgram, "ModelViewMat");
        // These three names are queried the same way as the others, so a shader without them just
        // leaves their setters inert.
        uProjMatLoc = GL20.glGetUniformLocation(shaderProgram, "ProjMat");
        uFovScaleLoc = GL20.glGetUniformLocation(shaderProgram, "uFovScale");
    }
    
    /**
     * Turns a "namespace:path" id into a classpath path;
     * "tornado:shaders/core/clouds_volumetric.vsh" becomes
     * "/assets/tornado/shaders/core/clouds_volumetric.vsh".
     */
    private String loadShaderSource(String path) {
        try {
            ResourceLocation location = ResourceLocation.parse(path);
            String resourcePath = "/assets/" + location.getNamespace() + "/" + location.getPath();
            
            InputStream stream = CloudShaderManager.class.getResourceAsStream(resourcePath);
            if (stream == null) {
                tornado.LOGGER.error("Could not find cloud shader resource: {}", resourcePath);
                return null;
            }
            
            // Closing the reader also closes the stream; lines are rejoined with "\n", so Windows
            // line endings are normalised and any trailing newline is dropped.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                return reader.lines().collect(Collectors.joining("\n"));
            }
        } catch (IOException e) {
            tornado.LOGGER.error("Failed to load cloud shader: {}", path, e);
            return null;
        }
    }
    
    /**
     * Bind the shader program for rendering
     */
    public void bind() {
        // Leaves the current program unchanged when not ready, so uniform setters called
        // afterwards would write to whatever program was already in use.
        if (!initialized || loadFailed) return;
        GL20.glUseProgram(shaderProgram);
    }
    
    /**
     * Unbind the shader program
     */
    public void unbind() {
        // Runs even when not ready, restoring the fixed default program 0.
        GL20.glUseProgram(0);
    }
    
    /**
     * Check if shader is ready for use
     */
    public boolean isReady() {
        return initialized && !loadFailed;
    }
    
    // === Uniform Setters ===
    
    public void setCameraPosition(float x, float y, float z) {
        // Each setter follows this pattern: a negative location means the shader has no such
        // uniform, and the write is skipped.
        if (uCameraPosLoc >= 0) {
            GL20.glUniform3f(uCameraPosLoc, x, y, z);
        }
    }
    
    public void setInverseViewProjectionMatrix(Matrix4f matrix) {
        if (uInvViewProjMatLoc >= 0) {
            // The shared buffer is reset to position 0 because JOML's get writes 16 column-major
            // floats from the current position without moving it, so the buffer can be handed to
            // GL as is with transpose set to false.
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uInvViewProjMatLoc, false, matrixBuffer);
        }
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
    
    public void setScreenSize(float width, float height) {
        if (uScreenSizeLoc >= 0) {
            GL20.glUniform2f(uScreenSizeLoc, width, height);
        }
    }
    
    public void setCloudCoverage(float coverage) {
        if (uCloudCoverageLoc >= 0) {
            GL20.glUniform1f(uCloudCoverageLoc, coverage);
        }
    }
    
    public void setCloudAltitude(float altitude) {
        if (uCloudAltitudeLoc >= 0) {
            GL20.glUniform1f(uCloudAltitudeLoc, altitude);
        }
    }
    
    public void setCloudThickness(float thickness) {
        if (uCloudThicknessLoc >= 0) {
            GL20.glUniform1f(uCloudThicknessLoc, thickness);
        }
    }
    
    public void setWindDirection(float x, float y, float z) {
        if (uWindDirectionLoc >= 0) {
            GL20.glUniform3f(uWindDirectionLoc, x, y, z);
        }
    }
    
    public void setWindSpeed(float speed) {
        if (uWindSpeedLoc >= 0) {
            GL20.glUniform1f(uWindSpeedLoc, speed);
        }
    }
    
    public void setStormActive(boolean active) {
        if (uStormActiveLoc >= 0) {
            // The boolean is sent as an int, 1 or 0, which is how GLSL bool uniforms are set
            // through glUniform1i.
            GL20.glUniform1i(uStormActiveLoc, active ? 1 : 0);
        }
    }
    
    public void setStormCenter(float x, float y, float z) {
        if (uStormCenterLoc >= 0) {
            GL20.glUniform3f(uStormCenterLoc, x, y, z);
        }
    }
    
    public void setStormRadius(float radius) {
        if (uStormRadiusLoc >= 0) {
            GL20.glUniform1f(uStormRadiusLoc, radius);
        }
    }
    
    public void setTornadoTier(float tier) {
        if (uTornadoTierLoc >= 0) {
            GL20.glUniform1f(uTornadoTierLoc, tier);
        }
    }
    
    /**
     * Set depth texture binding (for depth buffer occlusion)
     * @param textureUnit The texture unit index the depth texture is bound to
     */
    public void setDepthTexture(int textureUnit) {
        if (uDepthTextureLoc >= 0) {
            // A sampler uniform takes the texture unit index, not the texture name; passing 2
            // reads from whatever is bound to GL_TEXTURE2.
            GL20.glUniform1i(uDepthTextureLoc, textureUnit);
        }
    }
    
    /**
     * Set the view-projection matrix
     */
    public void setViewProjectionMatrix(Matrix4f matrix) {
        if (uViewProjMatLoc >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uViewProjMatLoc, false, matrixBuffer);
        }
    }
    
    // === Quality and Camera Uniforms ===
    
    public void setQualityLevel(int level) {
        if (uQualityLevelLoc >= 0) {
            // Sent as an integer, so the shader must declare it as int for the write to take
            // effect.
            GL20.glUniform1i(uQualityLevelLoc, level);
        }
    }
    
    public void setCameraLook(float x, float y, float z) {
        if (uCameraLookLoc >= 0) {
            GL20.glUniform3f(uCameraLookLoc, x, y, z);
        }
    }
    
    public void setCameraUp(float x, float y, float z) {
        if (uCameraUpLoc >= 0) {
            GL20.glUniform3f(uCameraUpLoc, x, y, z);
        }
    }
    
    public void setCameraRight(float x, float y, float z) {
        if (uCameraRightLoc >= 0) {
            GL20.glUniform3f(uCameraRightLoc, x, y, z);
        }
    }
    
    /**
     * Set frustum corner rays for world-space ray generation
     * Needs at least 12 floats (xyz triples); shorter arrays are ignored
     */
    public void setFrustumCorners(float[] corners) {
        // Twelve floats give four xyz vectors; LWJGL sends length / 3 vectors, so a 14-float array
        // uploads four and drops the last two floats. A null array throws a NullPointerException
        // here.
        if (uFrustumCornersLoc >= 0 && corners.length >= 12) {
            GL20.glUniform3fv(uFrustumCornersLoc, corners);
        }
    }
    
    /**
     * Set model-view matrix (ModelViewMat)
     */
    public void setModelViewMatrix(Matrix4f matrix) {
        if (uModelViewMatLoc >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uModelViewMatLoc, false, matrixBuffer);
        }
    }
    
    /**
     * Set projection matrix (ProjMat)
     */
    public void setProjectionMatrix(Matrix4f matrix) {
        if (uProjMatLoc >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(uProjMatLoc, false, matrixBuffer);
        }
    }
    
    /**
     * Set FOV scale values for ray direction calculation
     */
    public void setFovScale(float tanHalfFov, float aspectRatio) {
        // Both values share one vec2: x holds the tangent of half the field of view and y the
        // aspect ratio.
        if (uFovScaleLoc >= 0) {
            GL20.glUniform2f(uFovScaleLoc, tanHalfFov, aspectRatio);
        }
    }
    
    /**
     * Clean up shader resources
     */
    public void cleanup() {
        // Safe to call at any stage of initialize because each handle is checked on its own; it
        // also runs from every failure path there.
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
        // loadFailed is left untouched, so after cleanup initialize rebuilds the program only if
        // no earlier attempt failed.
        initialized = false;
    }
}
