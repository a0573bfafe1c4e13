// Stand-in for NeoForge's SlotItemHandler: a menu slot backed by an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final Container EMPTY_INVENTORY = new Container() {
        @Override
        public int getContainerSize() { return 0; }

        @Override
        public ItemStack getItem(int slot) { return ItemStack.EMPTY; }

        @Override
        public void setItem(int slot, ItemStack stack) {
        }

        @Override
        public ItemStack removeItem(int slot, int amount) { return ItemStack.EMPTY; }
    };
    private final IItemHandler itemHandler;
    private final int handlerIndex;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY_INVENTORY, index, x, y);
        this.itemHandler = itemHandler;
        this.handlerIndex = index;
    }

    @Override
    public ItemStack getItem() { return itemHandler.getStackInSlot(handlerIndex); }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerIndex, stack);
        setChanged();
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(handlerIndex, stack); }

    @Override
    public boolean mayPickup(Player player) { return !itemHandler.extractItem(handlerIndex, 1, true).isEmpty(); }

    @Override
    public int getMaxStackSize() { return itemHandler.getSlotLimit(handlerIndex); }

    /**
     * Here this is just the smaller of the slot limit and the item's limit; NeoForge instead
     * simulates inserting a full stack into the emptied slot.
     */
    @Override
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    @Override
    public ItemStack remove(int amount) { return itemHandler.extractItem(handlerIndex, amount, false); }
}
