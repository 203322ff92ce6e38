/*
 * Declares two sound events in a deferred register that the tornado constructor attaches to the
 * mod bus, so both exist only after registration fires.
 */
package com.example.examplemod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, tornado.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> TORNADO_ROAR = register("tornado_roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> TORNADO_SIREN = register("tornado_siren");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The id is tornado:<name>, as in tornado:tornado_roar; a variable-range event is heard
        // farther when it is played louder.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(tornado.MODID, name)));
    }
}
