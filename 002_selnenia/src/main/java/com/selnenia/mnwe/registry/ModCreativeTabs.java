/*
 * Builds the mod's creative tab, with the nuclear bomb as its icon and a translatable title,
 * holding the bomb and the remote in that order.
 */
package com.selnenia.mnwe.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mnwe");

    /** The items are resolved only when the tab is built, after item registration. */
    public static final Supplier<CreativeModeTab> MNWE_TAB =
            CREATIVE_MODE_TABS.register("mnwe_tab", () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(ModItems.NUCLEAR_BOMB.get()))
                    .title(Component.translatable("creativetab.mnwe_tab"))
                    .displayItems((parameters, output) -> {
                        output.accept(ModItems.NUCLEAR_BOMB.get());
                        output.accept(ModItems.BOMB_REMOTE.get());
                    })
                    .build());
}
