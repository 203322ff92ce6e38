/*
 * Constructed by the mod loader with the mod event bus, it attaches both deferred registers to
 * that bus so their entries are created when registration fires, and it hooks command registration
 * on the game-wide NeoForge bus, where RegisterCommandsEvent is posted.
 */
package com.example.examplemod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main mod class: registers the tornado entity, its sounds and the /tornado command.
 */
@Mod(tornado.MODID)
public class tornado {
    public static final String MODID = "tornado";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public tornado(IEventBus modEventBus) {
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> TornadoCommand.register(event.getDispatcher()));
    }
}
