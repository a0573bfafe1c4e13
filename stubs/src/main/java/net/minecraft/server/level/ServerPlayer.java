// Stand-in for Minecraft's ServerPlayer: opens menus through the client's menu factory, keeps the open menu
// and the inventory in step with the client, and keeps the messages it was shown.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public Connection connection;
    /** Messages shown to this player, in chat and on the action bar. */
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    final IntOpenHashSet trackedEntities = new IntOpenHashSet();
    private final ItemStack[] sentInventory = new ItemStack[41];
    private final List<ItemStack> sentMenu = new ArrayList<>();
    private ItemStack sentCarried = ItemStack.EMPTY;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id) {
        super(level, id);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        java.util.Arrays.fill(sentInventory, ItemStack.EMPTY);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /**
     * Only records the message, while the game sends it to the client as a system chat packet.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message);
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        int id = containerCounter;
        MenuType<?> type = menu.getType();
        Component title = provider.getDisplayName();
        byte[] data = Connection.write(extraData);
        connection.send(() -> ClientPacketListener.handleOpenScreen(type, id, title, data));
        containerMenu = menu;
        sentMenu.clear();
        sentCarried = ItemStack.EMPTY;
        return OptionalInt.of(id);
    }

    /** Closes the open menu and tells the client. */
    @Override
    public void closeContainer() {
        if (containerMenu == null) return;
        int id = containerMenu.containerId;
        connection.send(() -> ClientPacketListener.handleContainerClose(id));
        doCloseContainer();
    }

    /** Closes the open menu on this side. */
    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Here null means no menu is open, while the game's player falls back to inventoryMenu,
        // which is never null.
        containerMenu = null;
    }

    @Override
    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        if (containerMenu != null) broadcastMenu(containerMenu);
        for (int slot = 0; slot < sentInventory.length; slot++) {
            ItemStack stack = getInventory().getItem(slot);
            if (ItemStack.matches(sentInventory[slot], stack)) continue;
            sentInventory[slot] = stack.copy();
            int index = slot;
            byte[] data = encode(stack);
            connection.send(() -> ClientPacketListener.handleInventorySlot(index, data));
        }
    }

    /**
     * Syncs slots and the carried stack only, while the game's menu sync also sends data slots.
     */
    private void broadcastMenu(AbstractContainerMenu menu) {
        int id = menu.containerId;
        for (int slot = 0; slot < menu.slots.size(); slot++) {
            ItemStack stack = menu.slots.get(slot).getItem();
            if (slot < sentMenu.size() && ItemStack.matches(sentMenu.get(slot), stack)) continue;
            if (slot < sentMenu.size()) sentMenu.set(slot, stack.copy());
            else sentMenu.add(stack.copy());
            int index = slot;
            byte[] data = encode(stack);
            connection.send(() -> ClientPacketListener.handleContainerSlot(id, index, data));
        }
        if (!ItemStack.matches(sentCarried, menu.getCarried())) {
            sentCarried = menu.getCarried().copy();
            byte[] data = encode(sentCarried);
            connection.send(() -> ClientPacketListener.handleCarried(id, data));
        }
    }

    private static byte[] encode(ItemStack stack) {
        return Connection.write(buf -> ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack));
    }
}
