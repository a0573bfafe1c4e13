/*
 * The menu type register under the mnwe namespace. The mod class registers it on the bus, but no
 * entries are declared yet, so it stays empty.
 */
package com.selnenia.mnwe.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekContainers {
    /** Empty: no menu type is registered here yet. */
    public static final DeferredRegister<MenuType<?>> CONTAINER_TYPES =
            DeferredRegister.create(Registries.MENU, "mnwe");
}
