/*
 * The recipe type and recipe serializer registers under the mnwe namespace. The mod class registers
 * both on the bus, but no entries are declared yet, so they stay empty.
 */
package com.selnenia.mnwe.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {
    /** Empty: no recipe type is registered here yet. */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "mnwe");
    /** Empty: no recipe serializer is registered here yet. */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mnwe");
}
