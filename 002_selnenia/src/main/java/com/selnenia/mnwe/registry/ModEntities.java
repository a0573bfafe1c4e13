/*
 * Registers the mod's entity types under the mnwe namespace: the primed nuclear bomb, sized and
 * tracked like primed TNT and immune to fire.
 */
package com.selnenia.mnwe.registry;

import com.selnenia.mnwe.common.entity.NuclearBombEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "mnwe");

    /** The primed nuclear bomb. */
    public static final Supplier<EntityType<NuclearBombEntity>> NUCLEAR_BOMB = ENTITIES.register("nuclear_bomb",
            () -> EntityType.Builder.<NuclearBombEntity>of(NuclearBombEntity::new, MobCategory.MISC)
                    .fireImmune()
                    .sized(0.98F, 0.98F)
                    .clientTrackingRange(10)
                    .updateInterval(10)
                    .build("nuclear_bomb"));
}
