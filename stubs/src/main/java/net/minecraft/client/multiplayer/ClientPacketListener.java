// Stand-in for Minecraft's ClientPacketListener: applies what the server sent to the client's world,
// player and screens.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ClientPacketListener {
    private ClientPacketListener() {}

    private static Minecraft mc() { return Minecraft.getInstance(); }

    public static void handleLogin(ResourceKey<Level> dimension, int id, UUID uuid, Vec3 pos, long time) {
        ClientLevel level = new ClientLevel(dimension);
        level.setGameTime(time);
        LocalPlayer player = new LocalPlayer(mc(), level, uuid);
        player.setId(id);
        player.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        level.addEntity(player);
        mc().level = level;
        mc().player = player;
    }

    public static void handleChunkBlock(BlockPos pos, BlockState state, @Nullable CompoundTag tag) {
        handleBlockUpdate(pos, state);
        BlockEntity blockEntity = mc().level == null ? null : mc().level.getBlockEntity(pos);
        if (blockEntity != null && tag != null) blockEntity.handleUpdateTag(tag, RegistryAccess.BUILTIN);
    }

    public static void handleBlockUpdate(BlockPos pos, BlockState state) {
        if (mc().level != null) mc().level.setServerVerifiedBlockState(pos, state, 19);
    }

    public static void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = mc().level == null ? null : mc().level.getBlockEntity(packet.getPos());
        if (blockEntity != null) blockEntity.onDataPacket(packet, RegistryAccess.BUILTIN);
    }

    public static void handleSetTime(long time) {
        if (mc().level != null) mc().level.setGameTime(time);
    }

    public static void handleAddEntity(EntityType<?> type, int id, UUID uuid, Vec3 pos, float yRot, float xRot, Vec3 motion, byte[] data) {
        ClientLevel level = mc().level;
        Entity entity = level == null ? null : type.create(level);
        if (entity == null) return;
        entity.setId(id);
        entity.setUUID(uuid);
        entity.moveTo(pos.x, pos.y, pos.z, yRot, xRot);
        entity.setDeltaMovement(motion);
        entity.getEntityData().assignValues(Connection.read(data));
        level.addEntity(entity);
    }

    public static void handleMoveEntity(int id, Vec3 pos, float yRot, float xRot, Vec3 motion, @Nullable byte[] data) {
        Entity entity = mc().level == null ? null : mc().level.getEntity(id);
        if (entity == null) return;
        // Position and rotation jump at once; Minecraft moves a remote entity there over a few
        // ticks with lerpTo.
        entity.setPos(pos.x, pos.y, pos.z);
        entity.setYRot(yRot);
        entity.setXRot(xRot);
        entity.setDeltaMovement(motion);
        if (data != null) entity.getEntityData().assignValues(Connection.read(data));
    }

    public static void handleRemoveEntity(int id) {
        if (mc().level != null) mc().level.removeEntity(id);
    }

    /** The server opened a menu: the client builds its own from the menu type and the extra data, then its screen. */
    public static void handleOpenScreen(MenuType<?> type, int id, Component title, byte[] data) {
        if (mc().player == null) return;
        AbstractContainerMenu menu = type.create(id, mc().player.getInventory(), Connection.read(data));
        // containerMenu is set even when no screen is registered for the type, whereas Minecraft
        // leaves it unchanged then.
        mc().player.containerMenu = menu;
        MenuScreens.create(menu, mc(), title);
    }

    public static void handleContainerSlot(int id, int slot, byte[] data) {
        AbstractContainerMenu menu = mc().player == null ? null : mc().player.containerMenu;
        if (menu != null && menu.containerId == id) menu.setItem(slot, decode(data));
    }

    public static void handleCarried(int id, byte[] data) {
        AbstractContainerMenu menu = mc().player == null ? null : mc().player.containerMenu;
        if (menu != null && menu.containerId == id) menu.setCarried(decode(data));
    }

    public static void handleInventorySlot(int slot, byte[] data) {
        if (mc().player != null) mc().player.getInventory().setItem(slot, decode(data));
    }

    public static void handleContainerClose(int id) {
        // Ignored unless the id matches the open menu, and containerMenu becomes null; Minecraft
        // closes whatever is open and falls back to the player's inventory menu.
        if (mc().player != null && mc().player.containerMenu != null && mc().player.containerMenu.containerId == id) {
            mc().player.containerMenu = null;
            mc().setScreen(null);
        }
    }

    private static ItemStack decode(byte[] data) { return ItemStack.OPTIONAL_STREAM_CODEC.decode(Connection.read(data)); }
}
