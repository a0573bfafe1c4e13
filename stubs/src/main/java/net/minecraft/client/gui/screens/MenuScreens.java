// Stand-in for Minecraft's MenuScreens: which screen shows which menu type.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type,
                                                                                                ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    public static Map<MenuType<?>, ScreenConstructor<?, ?>> registered() { return Map.copyOf(SCREENS); }

    /** Shows the screen bound to the menu's type, if there is one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(AbstractContainerMenu menu, Minecraft minecraft, Component title) {
        ScreenConstructor constructor = SCREENS.get(menu.getType());
        // An unregistered menu type opens nothing and is not reported, where Minecraft logs a
        // warning.
        if (constructor != null) minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
