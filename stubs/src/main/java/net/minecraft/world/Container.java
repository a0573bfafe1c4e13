// Stand-in for Minecraft's Container: a fixed set of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    ItemStack removeItem(int slot, int amount);

    default int getMaxStackSize() { return 64; }

    default void setChanged() {
    }

    default boolean stillValid(Player player) { return true; }
}
