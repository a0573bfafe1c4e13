// Stand-in for Minecraft's Bootstrap: creates the built-in registry entries before mods load.
package net.minecraft.server;

import mekanism.api.MekanismAPI;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        // Reading one field of each holder class runs its registrations.
        if (Blocks.AIR == null || Items.AIR == null || EntityType.ITEM == null || MekanismAPI.EMPTY_CHEMICAL == null) {
            throw new IllegalStateException("Built-in registries failed to load");
        }
    }
}
