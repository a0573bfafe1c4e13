/*
 * Client-only entry point, loaded only on the client because of the dist filter. It registers the
 * renderer of the primed nuclear bomb, which is drawn like primed TNT with the bomb's block.
 */
package com.selnenia.mnwe;

import com.selnenia.mnwe.registry.ModEntities;

import net.minecraft.client.renderer.entity.TntRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@Mod(value = MekanismNuclearWeaponsExplosives.MODID, dist = Dist.CLIENT)
public class MekanismNuclearWeaponsExplosivesClient {
    public MekanismNuclearWeaponsExplosivesClient(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(MekanismNuclearWeaponsExplosivesClient::registerRenderers);
    }

    /** An entity type without a renderer would crash the client as soon as one is shown. */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.NUCLEAR_BOMB.get(), TntRenderer::new);
    }
}
