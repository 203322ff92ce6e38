// The host's client run (stand-in for the Minecraft 1.21.1 client with NeoForge 21.1): loads the mod as
// the client, opens the window (OpenGL through LWJGL; under xvfb-run -a when there is no display) and
// fires client setup, puts a tornado of the given tier in the client level with the player at the given
// distance, then runs ticks (ClientTickEvent.Post, then the level's client ticks) and frames (the entity
// renderers, then RenderLevelStageEvent at AFTER_TRANSLUCENT_BLOCKS and AFTER_PARTICLES) with the camera
// at the player's eyes looking at the tornado. It writes the last frame to a PNG and prints what it saw.
// Usage: ClientRun <tier 1-5> <distance> <out.png> [ticks, default 160] [--mesh]
package host;

import com.example.examplemod.ModEntities;
import com.example.examplemod.TornadoEntity;
import com.example.examplemod.TornadoRenderer;
import com.example.examplemod.client.CloudShaderManager;
import com.example.examplemod.client.CloudVolumetricRenderer;
import com.example.examplemod.client.TornadoShaderManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public final class ClientRun {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    public static final int FULL_BRIGHT = 0xF000F0;

    public final ClientLevel level = new ClientLevel();
    public final TornadoEntity tornado;
    public final LocalPlayer player;
    public final Camera camera = new Camera();
    public final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;

    public ClientRun(int tier, double distance) throws Exception {
        Host.load(Dist.CLIENT);
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() == null) Host.setupClient(WIDTH, HEIGHT);
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        mc.level = level;
        // In the game a client level receives its entities from the server; here the tornado and
        // the player are both created directly in the client level, and no server runs.
        tornado = ModEntities.TORNADO.get().create(level);
        tornado.setTier(tier);
        tornado.setPos(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
        level.addFreshEntity(tornado);
        player = new LocalPlayer(level);
        player.setPos(0.5 + distance, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) distance, 0), 0.5);
        level.addFreshEntity(player);
        mc.player = player;

        // The player's eyes, looking at the funnel 30 blocks up
        Vec3 eyes = player.position().add(0, 1.62, 0);
        Vec3 look = tornado.position().add(0, 30, 0).subtract(eyes);
        camera.setPosition(eyes);
        camera.setRotation((float) Math.toDegrees(Math.atan2(-look.x, look.z)), (float) -Math.toDegrees(Math.atan2(look.y, look.horizontalDistance())));
        RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(mc.options.fov().get()), (float) WIDTH / HEIGHT, 0.05f, 1024f));
        RenderSystem.setModelViewMatrix(new Matrix4f().rotateX((float) Math.toRadians(camera.getXRot()))
            .rotateY((float) Math.toRadians(camera.getYRot()) + (float) Math.PI));
        mc.getMainRenderTarget().setClearColor(0.53f, 0.68f, 0.92f, 1f);
    }

    /** One client tick: ClientTickEvent.Post, then every entity of the client level ticks. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        level.tick();
    }

    /** One frame: clears the main target (depth 1.0), runs the entity renderers, then the two stages. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame() {
        Minecraft.getInstance().getMainRenderTarget().clear(Minecraft.ON_OSX);
        PoseStack poseStack = new PoseStack();
        Vec3 cameraPos = camera.getPosition();
        // Unlike the game's entity render dispatcher, every entity with a renderer is drawn with
        // no culling check, with yaw and partial tick fixed at 0, and with full-bright light
        // instead of the light at its position.
        for (Entity entity : level.getAllEntities()) {
            EntityRenderer renderer = renderers.get(entity.getType());
            if (renderer == null) continue;
            poseStack.pushPose();
            poseStack.translate(entity.getX() - cameraPos.x, entity.getY() - cameraPos.y, entity.getZ() - cameraPos.z);
            renderer.render(entity, 0f, 0f, poseStack, buffers, FULL_BRIGHT);
            poseStack.popPose();
        }
        buffers.endBatch();
        // Always 0, where the game's tracker gives how far the frame is between two ticks.
        DeltaTracker partialTick = runsNormally -> 0f;
        // Only these two stages are posted; the game posts RenderLevelStageEvent at many more
        // stages of each frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, partialTick, camera));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, partialTick, camera));
    }

    /** The main render target's pixels, top row first. */
    public BufferedImage screenshot() {
        Minecraft.getInstance().getMainRenderTarget().bindWrite(false);
        ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 4);
        GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int i = ((HEIGHT - 1 - y) * WIDTH + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
            }
        }
        return image;
    }

    public static void main(String[] args) throws Exception {
        boolean mesh = Arrays.asList(args).contains("--mesh");
        String[] values = Arrays.stream(args).filter(a -> !a.equals("--mesh")).toArray(String[]::new);
        if (values.length < 3) {
            System.err.println("Usage: ClientRun <tier 1-5> <distance> <out.png> [ticks, default 160] [--mesh]");
            System.exit(2);
        }
        int ticks = values.length > 3 ? Integer.parseInt(values[3]) : 160;
        ClientRun run = new ClientRun(Integer.parseInt(values[0]), Double.parseDouble(values[1]));
        System.out.println("tornado shader: " + (TornadoShaderManager.getInstance().isReady() ? "compiled and linked" : "FAILED (see log)"));
        System.out.println("cloud shader: " + (CloudShaderManager.getInstance().isReady() ? "compiled and linked" : "FAILED (see log)"));
        if (mesh) TornadoRenderer.setUseVolumetricShaders(false);
        System.out.println("volumetric tornado: " + TornadoRenderer.isUsingVolumetricShaders() + ", volumetric clouds: "
            + CloudVolumetricRenderer.getInstance().isEnabled());
        System.out.printf("F%d tornado at %s, player %.0f blocks away%n", run.tornado.getTier(), run.tornado.position(),
            Math.sqrt(run.player.distanceToSqr(run.tornado)));
        for (int t = 1; t <= ticks; t++) {
            run.tick();
            if (t % 10 == 0 || t == ticks) run.renderFrame();
        }
        ImageIO.write(run.screenshot(), "png", new File(values[2]));
        System.out.println("frame written to " + values[2]);
        System.out.println("vanilla clouds: " + Minecraft.getInstance().options.getCloudsType()
            + ", cloud quality level: " + CloudVolumetricRenderer.getInstance().getQualityLevel());
        System.out.println("mesh funnel vertices drawn: " + run.buffers.getDrawnVertices());
        for (Level.PlayedSound sound : run.level.sounds) System.out.println("tick " + sound.tick() + ": sound " + sound.sound().getLocation());
        Map<String, Integer> particles = new TreeMap<>();
        run.level.particles.forEach(p -> particles.merge(p.toString(), 1, Integer::sum));
        System.out.println("particles spawned: " + particles);
    }
}
