/*
 * Registers the mod's items under the mnwe namespace: the nuclear bomb's block item, which is also
 * a tier-3 bomb payload, and the bomb remote, one per stack because its settings live on the stack.
 */
package com.selnenia.mnwe.registry;

import com.selnenia.mnwe.common.entity.NuclearBombEntity;
import com.selnenia.mnwe.common.item.BombBlockItem;
import com.selnenia.mnwe.common.item.BombRemoteItem;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("mnwe");

    /** Places the nuclear bomb block, and as a payload primes a NuclearBombEntity directly. */
    public static final Supplier<BombBlockItem> NUCLEAR_BOMB = ITEMS.register("nuclear_bomb",
            () -> new BombBlockItem(ModBlocks.NUCLEAR_BOMB.get(), new Item.Properties(), 3, NuclearBombEntity::new));

    /** The remote detonator. */
    public static final Supplier<BombRemoteItem> BOMB_REMOTE = ITEMS.register("bomb_remote",
            () -> new BombRemoteItem(new Item.Properties().stacksTo(1)));
}
