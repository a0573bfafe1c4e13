/*
 * The bomb-payload contract shared with other mods: an item that can spawn its bomb's primed
 * entity without placing a block and that states its payload tier. The static helpers look the
 * contract up on an item or stack, so callers never cast themselves.
 */
package com.selnenia.mnwe.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An item that carries a bomb which can be primed directly, for example as a missile warhead. */
public interface IBombPayload {

    /**
     * Creates this bomb's primed entity at the given position without adding it to the level; the
     * caller sets the fuse if it wants another and adds the entity.
     */
    @Nullable
    PrimedTnt createPrimed(Level level, double x, double y, double z, @Nullable LivingEntity igniter);

    /** The payload tier, which carriers compare with what they can lift. */
    int tier();

    /** The payload behind a stack, or null for an empty stack or an item that is no payload. */
    @Nullable
    static IBombPayload of(ItemStack stack) {
        // An empty stack reports air, which is no payload.
        return stack.getItem() instanceof IBombPayload payload ? payload : null;
    }

    /** Whether the item is a bomb payload. */
    static boolean isPayload(Item item) {
        return item instanceof IBombPayload;
    }
}
