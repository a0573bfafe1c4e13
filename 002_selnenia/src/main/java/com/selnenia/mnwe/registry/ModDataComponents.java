/*
 * Registers the mod's item data components under the mnwe namespace: the bomb remote's data,
 * saved with its Codec and sent to clients with its StreamCodec.
 */
package com.selnenia.mnwe.registry;

import com.selnenia.mnwe.common.item.component.BombRemoteData;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "mnwe");

    /** The bomb remote's links, fuse, modes and owner. The id is stored in item data. */
    public static final Supplier<DataComponentType<BombRemoteData>> BOMB_REMOTE_DATA = DATA_COMPONENTS.register(
            "bomb_remote_data", () -> DataComponentType.<BombRemoteData>builder()
                    .persistent(BombRemoteData.CODEC)
                    .networkSynchronized(BombRemoteData.STREAM_CODEC)
                    .build());
}
