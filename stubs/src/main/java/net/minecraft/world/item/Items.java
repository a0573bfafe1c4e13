// Stand-in for Minecraft's Items: air and flint and steel.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * A plain Item here; Minecraft's flint and steel lights fires and has 64 durability.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().stacksTo(1)));

    private Items() {}

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), item);
    }
}
