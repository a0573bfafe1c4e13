/*
 * The casing block the missile silo is built from: the launch pad and the four corner pillars that
 * MissileSilo checks. It has no behaviour of its own.
 */
package com.selnenia.mekmissiles.common.block;

import net.minecraft.world.level.block.Block;

/** Structural casing of the missile silo multiblock. */
public class MissileSiloCasingBlock extends Block {
    /** Creates the casing with the given block properties. */
    public MissileSiloCasingBlock(Properties properties) {
        super(properties);
    }
}
