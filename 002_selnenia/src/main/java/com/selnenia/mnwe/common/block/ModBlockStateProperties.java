/*
 * Holds the mod's own block state properties. IGNORES_REDSTONE marks a bomb block that redstone
 * must not prime; the bomb remote sets it on the bombs it links.
 */
package com.selnenia.mnwe.common.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class ModBlockStateProperties {
    /** True when the bomb is not primed by a redstone signal. */
    public static final BooleanProperty IGNORES_REDSTONE = BooleanProperty.create("ignores_redstone");

    private ModBlockStateProperties() {
    }
}
