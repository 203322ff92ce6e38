/*
 * Declares the mod's one entity type in a deferred register; the builder supplier runs only after
 * the tornado constructor attaches ENTITY_TYPES to the mod bus and registration fires, and TORNADO
 * then resolves to that built type.
 */
package com.example.examplemod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, tornado.MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<TornadoEntity>> TORNADO = ENTITY_TYPES.register("tornado",
        () -> EntityType.Builder.<TornadoEntity>of(TornadoEntity::new, MobCategory.MISC).build("tornado"));
}
