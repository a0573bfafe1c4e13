/*
 * Common entry point of the mod, built by the mod loader with the mod event bus. The constructor
 * loads the configs and attaches every deferred register to the bus. It then calls the missile
 * part bootstrap and adds listeners for network registration and capabilities. The capabilities
 * expose the missile silo's part inventory, energy store and chemical handler to neighbouring
 * blocks.
 */
package com.selnenia.mekmissiles;

import com.mojang.logging.LogUtils;
import com.selnenia.mekmissiles.common.missile.MissileParts;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.network.ModNetwork;
import com.selnenia.mekmissiles.registry.ModBlockEntities;
import com.selnenia.mekmissiles.registry.ModBlocks;
import com.selnenia.mekmissiles.registry.ModChemicals;
import com.selnenia.mekmissiles.registry.ModCreativeTabs;
import com.selnenia.mekmissiles.registry.ModDataComponents;
import com.selnenia.mekmissiles.registry.ModEntities;
import com.selnenia.mekmissiles.registry.ModItems;
import com.selnenia.mekmissiles.registry.ModMenus;

import java.io.IOException;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.slf4j.Logger;

@Mod(MekanismMissiles.MODID)
public class MekanismMissiles {

    public static final String MODID = "mekmissiles";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MekanismMissiles(IEventBus modEventBus) {
        // A config failure is only logged, so the registers below are still attached and the mod
        // keeps loading.
        try {
            ModConfigs.registerConfigs();
        } catch (IOException e) {
            LOGGER.error("Failed to register configs", e);
        }
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModChemicals.CHEMICALS.register(modEventBus);
        MissileParts.bootstrap();
        modEventBus.addListener(ModNetwork::register);
        modEventBus.addListener(MekanismMissiles::registerCapabilities);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each lambda ignores the side argument, so every face of the silo returns the same
        // handler.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.MISSILE_SILO.get(),
                (blockEntity, side) -> blockEntity.getParts());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.MISSILE_SILO.get(),
                (blockEntity, side) -> blockEntity.getEnergy());
        // Fully qualified because the NeoForge Capabilities class is already imported under that
        // name; this one is Mekanism's.
        event.registerBlockEntity(mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                ModBlockEntities.MISSILE_SILO.get(),
                (blockEntity, side) -> blockEntity.getChemicalHandler());
    }
}
