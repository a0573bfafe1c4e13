/*
 * Registers the mod's blocks under the mnwe namespace: the nuclear bomb, which breaks instantly and
 * resists no explosion like TNT, so a nearby blast sets it off.
 */
package com.selnenia.mnwe.registry;

import com.selnenia.mnwe.common.block.NuclearBombBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("mnwe");

    /** The nuclear bomb block; its item is ModItems.NUCLEAR_BOMB. */
    public static final Supplier<NuclearBombBlock> NUCLEAR_BOMB = BLOCKS.register("nuclear_bomb",
            () -> new NuclearBombBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(0.0f, 0.0f)
                    .sound(SoundType.METAL)));
}
