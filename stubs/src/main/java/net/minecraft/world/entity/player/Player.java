// Stand-in for Minecraft's Player: inventory, hands, open menu and messages.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /**
     * Null at first in this stub, while Minecraft's Player starts it at its own inventory menu and
     * never leaves it null.
     */
    @Nullable
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private boolean shiftKeyDown;

    protected Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Shows a message in chat, or above the hotbar when actionBar is true. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, buf -> { }); }

    /** NeoForge: opens a menu, writing extra data the client's menu is built from; only server players can. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    /**
     * Sets null here, where Minecraft's Player goes back to its inventory menu.
     */
    public void closeContainer() { containerMenu = null; }

    public boolean isSecondaryUseActive() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
