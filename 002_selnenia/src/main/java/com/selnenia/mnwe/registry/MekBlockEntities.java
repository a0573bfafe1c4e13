/*
 * The block entity type register under the mnwe namespace. The mod class registers it on the bus,
 * but no entries are declared yet, so it stays empty.
 */
package com.selnenia.mnwe.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekBlockEntities {
    /** Empty: no block entity type is registered here yet. */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "mnwe");
}
