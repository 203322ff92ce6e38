// Stand-in for the host's mod loading (FML in Minecraft 1.21.1 with NeoForge 21.1, not served here):
// reads the mod id from META-INF/neoforge.mods.toml, builds the mod bus, constructs the @Mod class with
// that id, registers each @EventBusSubscriber(modid = id) class on the bus its annotation names (client
// ones only on the client), then fires registration, renderer registration (client) and
// RegisterCommandsEvent. Once per process, as in the game.
package host;

import com.mojang.brigadier.CommandDispatcher;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    public static String modId;
    public static Object mod;

    private Host() {}

    public static synchronized void load(Dist dist) throws Exception {
        if (mod != null) return;
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        String text;
        try (var in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text.substring(text.indexOf("[[mods]]")));
        if (!id.find()) throw new IllegalStateException("No modId under [[mods]] in " + toml);
        modId = id.group(1);

        List<Class<?>> classes = classesBeside(toml);
        for (Class<?> c : classes) {
            Mod annotation = c.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId) && Arrays.asList(annotation.dist()).contains(dist)) {
                mod = c.getConstructor(IEventBus.class).newInstance(MOD_BUS);
            }
        }
        if (mod == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(c);
                SUBSCRIBERS.add(c);
            }
        }
        MOD_BUS.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        MOD_BUS.post(new RegisterEvent(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT));
        if (dist == Dist.CLIENT) MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
    }

    /** Opens the game window with its GL context, then fires client setup, as the game does at start. */
    public static void setupClient(int width, int height) {
        Minecraft.getInstance().createWindow(width, height);
        MOD_BUS.post(new FMLClientSetupEvent());
    }

    /** The classes in the folder or jar that holds the mod's neoforge.mods.toml, not initialised. */
    private static List<Class<?>> classesBeside(URL toml) throws Exception {
        URI uri = toml.toURI();
        Path root = "jar".equals(uri.getScheme())
            ? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
            : Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                if (!name.endsWith("module-info")) classes.add(Class.forName(name, false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }
}
