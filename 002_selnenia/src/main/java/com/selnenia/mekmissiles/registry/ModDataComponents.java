/*
 * The mod's data component register. No component is registered yet; the register is still
 * attached to the mod bus in MekanismMissiles.
 */
package com.selnenia.mekmissiles.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    /** Data component types under the mekmissiles namespace. */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "mekmissiles");
}
