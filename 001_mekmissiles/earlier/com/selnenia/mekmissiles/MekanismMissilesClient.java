/*
 * Client-only entry point that is loaded just on the client distribution. Its constructor adds two
 * mod-bus listeners: one binds the silo menu type to its screen, and the other registers the
 * renderers for the missile entity and the silo block entity.
 */
package com.selnenia.mekmissiles;

import com.selnenia.mekmissiles.client.gui.MissileSiloScreen;
import com.selnenia.mekmissiles.client.renderer.MissileRenderer;
import com.selnenia.mekmissiles.client.renderer.MissileSiloRenderer;
import com.selnenia.mekmissiles.common.menu.MissileSiloMenu;
import com.selnenia.mekmissiles.registry.ModBlockEntities;
import com.selnenia.mekmissiles.registry.ModEntities;
import com.selnenia.mekmissiles.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(value = MekanismMissiles.MODID, dist = Dist.CLIENT)
public class MekanismMissilesClient {

    public MekanismMissilesClient(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(MekanismMissilesClient::registerScreens);
        modEventBus.addListener(MekanismMissilesClient::registerRenderers);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // The factory receives the menu as the registered type, so it is cast to MissileSiloMenu
        // before the screen is built.
        event.register(ModMenus.MISSILE_SILO_MENU.get(),
                (menu, playerInventory, title) -> new MissileSiloScreen((MissileSiloMenu) menu, playerInventory, title));
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.MISSILE_ENTITY.get(), MissileRenderer::new);
        // The silo block entity gets its own renderer, separate from the flying missile entity's
        // renderer.
        event.registerBlockEntityRenderer(ModBlockEntities.MISSILE_SILO.get(), MissileSiloRenderer::new);
    }
}
