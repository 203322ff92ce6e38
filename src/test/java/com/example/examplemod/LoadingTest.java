/*
 * Checks that the host can load the mod and that the entity class stays loadable without any
 * client classes. The first test loads on the client side and compares registry lookups by id with
 * the mod's own holders using assertSame, so each entry must be the very object that was
 * registered. The second test builds a class loader from the test class path, with the platform
 * loader as parent, that refuses every net.minecraft.client class, and then initialises
 * TornadoEntity through it.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.CloudRenderHandler;
import com.example.examplemod.client.TornadoRenderEvents;
import host.Host;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void hostConstructsTheModWhichRegistersItsEntitySoundsCommandAndClientParts() throws Exception {
        Host.load(Dist.CLIENT);

        assertEquals("tornado", Host.modId);
        assertInstanceOf(tornado.class, Host.mod);
        assertSame(ModEntities.TORNADO.get(), BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("tornado:tornado")));
        assertSame(ModSounds.TORNADO_ROAR.get(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("tornado:tornado_roar")));
        assertSame(ModSounds.TORNADO_SIREN.get(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("tornado:tornado_siren")));
        assertTrue(Host.COMMANDS.getRoot().getChildren().stream().anyMatch(node -> node.getName().equals("tornado")));
        assertTrue(Host.SUBSCRIBERS.containsAll(List.of(ClientModEvents.class, CloudRenderHandler.class, TornadoRenderEvents.class)));
        assertInstanceOf(TornadoRenderer.class,
            EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).get(ModEntities.TORNADO.get()));
    }

    @Test
    void theEntityClassLoadsOnADedicatedServerWhichHasNoClientClasses() throws Exception {
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) urls[i] = new File(paths[i]).toURI().toURL();
        // The platform loader cannot see the class path, so TornadoEntity and every class it
        // reaches are found through this findClass, and the client filter applies to all of them.
        try (URLClassLoader server = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
                return super.findClass(name);
            }
        }) {
            // forName with true runs static initialisers, so any client class reached while
            // loading or initialising makes this throw.
            assertDoesNotThrow(() -> Class.forName(TornadoEntity.class.getName(), true, server));
        }
    }
}
