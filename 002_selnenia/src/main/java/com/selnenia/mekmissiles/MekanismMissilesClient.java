/*
 * Client-only entry point, loaded only on the client because of the dist filter. It registers the
 * GUI screens for the silo and radar menus and the renderers for the missile entity and the silo
 * block entity. It also hooks logging out so that server-synced config values are replaced by the
 * local ones.
 */
package com.selnenia.mekmissiles;

import com.selnenia.mekmissiles.client.ClientEffects;
import com.selnenia.mekmissiles.client.gui.MissileSiloScreen;
import com.selnenia.mekmissiles.client.gui.RadarScreen;
import com.selnenia.mekmissiles.client.renderer.MissileRenderer;
import com.selnenia.mekmissiles.client.renderer.MissileSiloRenderer;
import com.selnenia.mekmissiles.registry.ModBlockEntities;
import com.selnenia.mekmissiles.registry.ModEntities;
import com.selnenia.mekmissiles.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = MekanismMissiles.MODID, dist = Dist.CLIENT)
public class MekanismMissilesClient {
    public MekanismMissilesClient(IEventBus modEventBus, ModContainer container) {
        // Screen and renderer registration are mod-bus events, whereas logging out is a game event
        // and is registered on NeoForge.EVENT_BUS.
        modEventBus.addListener(MekanismMissilesClient::registerScreens);
        modEventBus.addListener(MekanismMissilesClient::registerRenderers);
        NeoForge.EVENT_BUS.addListener(MekanismMissilesClient::onLoggingOut);
    }

    /**
     * Undoes whatever a server pushed at login, so the next world or server starts from the
     * player's own config.
     */
    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientEffects.restoreLocalConfig();
    }

    /**
     * Binds each menu type to the screen that opens when the server sends that menu; a menu type
     * without a binding here would have no GUI.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.MISSILE_SILO_MENU.get(), MissileSiloScreen::new);
        event.register(ModMenus.RADAR_MENU.get(), RadarScreen::new);
    }

    /**
     * Only the silo gets a block entity renderer; the radar has none registered here.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.MISSILE_ENTITY.get(), MissileRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MISSILE_SILO.get(), MissileSiloRenderer::new);
    }
}
