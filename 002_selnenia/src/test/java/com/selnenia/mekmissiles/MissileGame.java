/*
 * Shared set-up for the mekmissiles tests: a launch controller facing north at CTRL with its silo built
 * behind it, parts and power fed in through the block capabilities as pipes and cables do.
 */
package com.selnenia.mekmissiles;

import com.selnenia.GameTest;
import com.selnenia.mekmissiles.common.blockentity.MissileSiloBlockEntity;
import com.selnenia.mekmissiles.common.entity.MissileEntity;
import com.selnenia.mekmissiles.common.missile.MissileSlots;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.registry.ModBlocks;
import com.selnenia.mekmissiles.registry.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

abstract class MissileGame extends GameTest {
    static final BlockPos CTRL = new BlockPos(0, Y, 2);
    static final Supplier<? extends Item> NUKE = com.selnenia.mnwe.registry.ModItems.NUCLEAR_BOMB;
    static final AABB WORLD = new AABB(-2000, -64, -2000, 2000, 320, 2000);

    MissileSiloBlockEntity silo() {
        return (MissileSiloBlockEntity) level.getBlockEntity(CTRL);
    }

    void placeController() {
        place(CTRL, ModBlocks.MISSILE_LAUNCH_CONTROLLER.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    /** Places the controller (if missing) and the pad and pillars of a tier, then waits for the structure check. */
    MissileSiloBlockEntity buildSilo(int tier) {
        if (silo() == null) placeController();
        int r = tier - 1;
        BlockPos center = CTRL.relative(Direction.SOUTH, 1 + r);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) place(center.offset(dx, 0, dz), ModBlocks.MISSILE_SILO_CASING.get());
        }
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                for (int dy = 0; dy < ModConfigs.MISSILE_SILO_HEIGHT; dy++) {
                    place(center.offset(sx * (r + 1), dy, sz * (r + 1)), ModBlocks.MISSILE_SILO_CASING.get());
                }
            }
        }
        tick(20);
        return silo();
    }

    IItemHandler items() {
        return level.getCapability(Capabilities.ItemHandler.BLOCK, CTRL, Direction.UP);
    }

    /** Inserts each part into the slot its type belongs to; true when all were taken. */
    @SafeVarargs
    final boolean install(Supplier<? extends Item>... parts) {
        boolean all = true;
        for (Supplier<? extends Item> part : parts) {
            ItemStack stack = new ItemStack(part.get());
            all &= items().insertItem(MissileSlots.slotForItem(stack.getItem()), stack, false).isEmpty();
        }
        return all;
    }

    void addFuel(Supplier<? extends Item> grain, int count) {
        items().insertItem(MissileSiloBlockEntity.FUEL_SLOT, new ItemStack(grain.get(), count), false);
    }

    void charge(int fe) {
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, CTRL, Direction.UP);
        for (int i = 0; i < fe / 2000; i++) energy.receiveEnergy(2000, false);
    }

    /** A tier 2 silo holding a fuelled, powered ballistic missile with a nuclear warhead. */
    MissileSiloBlockEntity armed() {
        buildSilo(2);
        install(ModItems.ROCKET_ENGINE, ModItems.HEAVY_AIRFRAME, ModItems.ROCKET_NOSE_CONE, NUKE, ModItems.FIXED_FINS);
        addFuel(ModItems.COMPOSITE_GRAIN, 2);
        charge(60000);
        tick(20);
        return silo();
    }

    List<MissileEntity> missiles() {
        return level.getEntitiesOfClass(MissileEntity.class, WORLD);
    }

    String lastActionBar() {
        return player.actionBar.get(player.actionBar.size() - 1).getString();
    }
}
