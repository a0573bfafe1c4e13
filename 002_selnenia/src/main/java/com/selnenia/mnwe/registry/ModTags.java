/*
 * The mod's tag keys. Blocks in mnwe:blast_immune survive both the burrow and the shockwave; the
 * tag's members come from data, and a missing tag file means an empty tag.
 */
package com.selnenia.mnwe.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class ModTags {
    /** Blocks that blasts leave in place. */
    public static final TagKey<Block> BLAST_IMMUNE =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("mnwe", "blast_immune"));
}
