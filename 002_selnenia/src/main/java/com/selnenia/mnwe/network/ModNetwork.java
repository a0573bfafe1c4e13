/*
 * Registers the mod's four payloads under a versioned channel and holds the server handlers for
 * the remote item's screen. Incoming handlers defer their work to the main thread with
 * enqueueWork. Each server handler finds a remote in the sender's hands, rereads that stack's
 * component, checks the owner, and writes back a changed copy of the stack. The client therefore
 * sends only new settings or a bare detonate request, never the link list.
 */
package com.selnenia.mnwe.network;

import com.selnenia.mnwe.client.ClientBlastVisuals;
import com.selnenia.mnwe.common.block.AbstractBombBlock;
import com.selnenia.mnwe.common.block.ModBlockStateProperties;
import com.selnenia.mnwe.common.item.BombRemoteItem;
import com.selnenia.mnwe.common.item.component.BombRemoteData;
import com.selnenia.mnwe.common.item.component.LinkedBomb;
import com.selnenia.mnwe.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/** Registers the mod's payloads and handles the remote's packets on the server. */
public class ModNetwork {
    /**
     * Both sides must register the same version string for these payloads to be accepted.
     */
    public static final String PROTOCOL = "2";

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("mnwe").versioned(PROTOCOL);

        r.playToServer(SyncRemoteSettingsPayload.TYPE, SyncRemoteSettingsPayload.STREAM_CODEC,
                (SyncRemoteSettingsPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> applyRemoteSettings(ctx.player(), payload)));

        // The detonate payload's contents are not read; the handler works only from the sender's
        // held remote.
        r.playToServer(DetonateBombsPayload.TYPE, DetonateBombsPayload.STREAM_CODEC,
                (DetonateBombsPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> detonateLinkedBombs(ctx.player())));

        r.playToClient(BlastVisualPayload.TYPE, BlastVisualPayload.STREAM_CODEC,
                (BlastVisualPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> ClientBlastVisuals.blast(payload)));

        r.playToClient(GasCloudParticlesPayload.TYPE, GasCloudParticlesPayload.STREAM_CODEC,
                (GasCloudParticlesPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> ClientBlastVisuals.gasCloud(payload)));
    }

    public static void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Nullable
    private static InteractionHand remoteHand(Player player) {
        // The main hand wins when both hands hold a remote.
        if (player.getMainHandItem().getItem() instanceof BombRemoteItem) return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().getItem() instanceof BombRemoteItem) return InteractionHand.OFF_HAND;
        return null;
    }

    /** A changed redstone setting is pushed to the linked bombs, not just stored on the item. */
    private static void applyRemoteSettings(Player player, SyncRemoteSettingsPayload payload) {
        InteractionHand hand = remoteHand(player);
        if (hand == null) return;

        ItemStack stack = player.getItemInHand(hand);
        BombRemoteData data = stack.getOrDefault(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT);
        // Unlike use on the item, this does not bind an unowned remote to the sender.
        if (!data.usableBy(player.getUUID())) return;

        // Writes a changed copy instead of editing the held stack. Links and owner come from the
        // stored data, and only the clamped fuse and the two flags come from the packet.
        ItemStack updated = stack.copy();
        updated.set(ModDataComponents.BOMB_REMOTE_DATA.get(), new BombRemoteData(
                data.linkedBombs(), BombRemoteData.clampFuse(payload.fuse()),
                payload.sequential(), payload.ignoreRedstone(), data.owner()));
        player.setItemInHand(hand, updated);

        // The stored flag is compared before the update, so bombs are only rewritten when the
        // setting actually changes.
        if (data.ignoreRedstone() != payload.ignoreRedstone() && player.level() instanceof ServerLevel level) {
            for (LinkedBomb linked : data.linkedBombs()) {
                applyRedstoneSetting(level, linked, payload.ignoreRedstone());
            }
        }
    }

    private static void applyRedstoneSetting(ServerLevel anyLevel, LinkedBomb linked, boolean ignoreRedstone) {
        // Looks up the level by the link's dimension so bombs in other dimensions are updated, and
        // skips unknown dimensions.
        ServerLevel bombLevel = anyLevel.getServer().getLevel(linked.pos().dimension());
        if (bombLevel == null) return;
        BlockPos pos = linked.pos().pos();
        BlockState state = bombLevel.getBlockState(pos);
        // Only modded bombs have this property; foreign TNT in the list is untouched.
        if (state.hasProperty(ModBlockStateProperties.IGNORES_REDSTONE)
                && state.getValue(ModBlockStateProperties.IGNORES_REDSTONE) != ignoreRedstone) {
            bombLevel.setBlock(pos, state.setValue(ModBlockStateProperties.IGNORES_REDSTONE, ignoreRedstone), Block.UPDATE_ALL);
        }
    }

    private static void detonateLinkedBombs(Player player) {
        InteractionHand hand = remoteHand(player);
        if (hand == null || !(player.level() instanceof ServerLevel level)) return;

        ItemStack stack = player.getItemInHand(hand);
        BombRemoteData data = stack.getOrDefault(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT);

        if (!data.usableBy(player.getUUID())) {
            player.displayClientMessage(Component.literal("This remote is locked to another player!").withStyle(ChatFormatting.RED), true);
            return;
        }

        // The stored fuse is clamped again before use, bounding it to 0..MAX_FUSE.
        int fuse = BombRemoteData.clampFuse(data.fuse());
        // Counts actually detonated bombs, not list positions, so broken links never leave a gap.
        int detonations = 0;

        for (LinkedBomb linkedBomb : data.linkedBombs()) {
            // Each link is looked up in its own dimension, so one remote can prime bombs across
            // dimensions; unknown dimensions are skipped.
            ServerLevel bombLevel = level.getServer().getLevel(linkedBomb.pos().dimension());
            if (bombLevel == null) continue;

            BlockPos pos = linkedBomb.pos().pos();
            BlockState state = bombLevel.getBlockState(pos);

            // Only the mod's own bomb blocks can be primed remotely.
            if (state.getBlock() instanceof AbstractBombBlock bombBlock) {
                PrimedTnt entity = bombBlock.createPrimed(bombLevel, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player, state);
                // A null entity skips the bomb without counting it and leaves the block in place.
                if (entity == null) continue;
                int finalFuse = fuse;
                // Example with fuse 100 and links A, broken B, C: A is detonation 0 and gets 100
                // ticks, and C is detonation 1 and gets 200.
                if (data.sequential()) finalFuse = BombRemoteData.sequentialFuse(fuse, detonations);
                // The block is cleared before the entity is added, so the primed bomb replaces it.
                bombLevel.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                entity.setFuse(finalFuse);
                bombLevel.addFreshEntity(entity);
                bombLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
                detonations++;
            }
        }

        ItemStack updated = stack.copy();
        // Every detonation, even one that primed nothing, clears all links and resets fuse and
        // modes to the default values, keeping only the owner.
        updated.set(ModDataComponents.BOMB_REMOTE_DATA.get(), new BombRemoteData(List.of(), 100, false, false, data.owner()));
        player.setItemInHand(hand, updated);
    }
}
