/*
 * Implements the remote detonator item. Using it on a TNT-type block links that block's position,
 * and using it in the air prunes broken links and opens the settings screen on the client. All
 * state lives in the stack's BOMB_REMOTE_DATA component, which is replaced with a new record on
 * every change. Both paths first enforce ownership, and the first server-side use binds the remote
 * to that player.
 */
package com.selnenia.mnwe.common.item;

import com.selnenia.mnwe.client.ClientHooks;
import com.selnenia.mnwe.common.block.ModBlockStateProperties;
import com.selnenia.mnwe.common.item.component.BombRemoteData;
import com.selnenia.mnwe.common.item.component.LinkedBomb;
import com.selnenia.mnwe.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Binds many bomb blocks and detonates them all. */
public class BombRemoteItem extends Item {
    public BombRemoteItem(Properties properties) {
        // Attaching the default component means every new stack carries remote data, while the
        // getOrDefault calls below still fall back to DEFAULT for stacks lacking it.
        super(properties.component(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockState clickedState = level.getBlockState(context.getClickedPos());
        Player player = context.getPlayer();
        ItemStack remote = context.getItemInHand();

        // Without a player there is no owner to check or bind, so the click gets the plain item
        // behaviour.
        if (player == null) return super.useOn(context);

        BombRemoteData data = remote.getOrDefault(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT);

        // The lock check runs on both sides so that each returns FAIL, but only the server sends
        // the message, so it is not shown twice.
        if (data.owner().isPresent() && !data.owner().get().equals(player.getUUID())) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.literal("§cThis remote is locked to another player!"), true);
            }
            return InteractionResult.FAIL;
        }

        // Any TntBlock can be linked, including ones without the redstone property, although
        // detonation in ModNetwork only primes AbstractBombBlock instances.
        if (clickedState.getBlock() instanceof TntBlock) {
            if (!level.isClientSide) {
                if (data.owner().isEmpty()) {
                    // data is a local value, so the new owner only reaches the stack through the
                    // set call below, together with the new link.
                    data = data.withOwner(player.getUUID());
                    player.displayClientMessage(Component.literal("§aRemote bound to you!"), true);
                }

                GlobalPos pos = GlobalPos.of(level.dimension(), context.getClickedPos());
                // Stored as the block's registry key string; withNewBomb ignores the link if this
                // position is already listed, so relinking the same block changes nothing.
                String bombId = BuiltInRegistries.BLOCK.getKey(clickedState.getBlock()).toString();

                remote.set(ModDataComponents.BOMB_REMOTE_DATA.get(), data.withNewBomb(new LinkedBomb(bombId, pos)));

                // Apply global setting to new bomb if it differs
                if (clickedState.hasProperty(ModBlockStateProperties.IGNORES_REDSTONE)) {
                    // Writing the block only when the value differs avoids a needless block
                    // update.
                    boolean currentRedstone = clickedState.getValue(ModBlockStateProperties.IGNORES_REDSTONE);
                    if (currentRedstone != data.ignoreRedstone()) {
                        level.setBlock(context.getClickedPos(), clickedState.setValue(ModBlockStateProperties.IGNORES_REDSTONE, data.ignoreRedstone()), Block.UPDATE_ALL);
                    }
                }

                player.displayClientMessage(Component.literal("Linked: ").append(clickedState.getBlock().getName()), true);
            }

            // The client also reports success so the interaction completes there, while all
            // changes are made on the server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        return super.useOn(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BombRemoteData data = stack.getOrDefault(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT);

        // Ownership check
        if (data.owner().isPresent() && !data.owner().get().equals(player.getUUID())) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.literal("§cThis remote is locked to another player!"), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        // Bind remote to the user on first open
        if (!level.isClientSide && data.owner().isEmpty()) {
            data = data.withOwner(player.getUUID());
            stack.set(ModDataComponents.BOMB_REMOTE_DATA.get(), data);
            player.displayClientMessage(Component.literal("§aRemote bound to you!"), true);
        }

        // Validate linked bombs (check for broken links)
        List<LinkedBomb> validBombs = new ArrayList<>();
        boolean changed = false;
        for (LinkedBomb bomb : data.linkedBombs()) {
            Level targetLevel = level;
            // On the server each link is checked in its own dimension's level. On the client the
            // current level is used, so links in other dimensions fail the dimension test below
            // and are kept unchecked.
            if (!level.isClientSide() && level.getServer() != null) {
                targetLevel = level.getServer().getLevel(bomb.pos().dimension());
            }
            if (targetLevel != null && targetLevel.dimension() == bomb.pos().dimension()) {
                if (targetLevel.isLoaded(bomb.pos().pos())) {
                    BlockState state = targetLevel.getBlockState(bomb.pos().pos());
                    boolean isTnt = state.getBlock() instanceof TntBlock;
                    if (isTnt) {
                        validBombs.add(bomb);
                    } else {
                        changed = true; // Block was destroyed/changed
                    }
                } else {
                    // Not loaded, assume it's still there
                    validBombs.add(bomb);
                }
            } else {
                // Assume valid if dimension is unknown or not loaded
                validBombs.add(bomb);
            }
        }

        // The component is only rewritten when a link was dropped, and the fuse, modes and owner
        // are kept.
        if (changed) {
            data = new BombRemoteData(validBombs, data.fuse(), data.sequential(), data.ignoreRedstone(), data.owner());
            stack.set(ModDataComponents.BOMB_REMOTE_DATA.get(), data);
        }

        if (level.isClientSide) {
            ClientHooks.openBombRemoteScreen(stack);
        }

        return InteractionResultHolder.success(stack);
    }
}
