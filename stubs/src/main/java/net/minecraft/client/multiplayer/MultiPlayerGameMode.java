// Stand-in for Minecraft's MultiPlayerGameMode: a click runs on the client and is sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Connection connection;

    public MultiPlayerGameMode(Minecraft minecraft, Connection connection) {
        this.connection = connection;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        boolean sneaking = player.isSecondaryUseActive();
        connection.sendToServer(() -> {
            ServerPlayer server = connection.getPlayer();
            server.setShiftKeyDown(sneaking);
            server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hitResult);
        });
        return ServerPlayerGameMode.useItemOn(player, player.level(), player.getItemInHand(hand), hand, hitResult, sneaking);
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        connection.sendToServer(() -> {
            ServerPlayer server = connection.getPlayer();
            server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
        });
        ItemStack stack = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> result = stack.use(player.level(), player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    public void destroyBlock(BlockPos pos) {
        // Only the server breaks the block here; Minecraft's destroyBlock breaks it in the client
        // world at once.
        connection.sendToServer(() -> connection.getPlayer().gameMode.destroyBlock(pos));
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        // A mismatched container id is dropped silently here, where Minecraft logs a warning.
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, clickType, player);
        connection.sendToServer(() -> {
            ServerPlayer server = connection.getPlayer();
            if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
                server.containerMenu.clicked(slotId, button, clickType, server);
            }
        });
    }
}
