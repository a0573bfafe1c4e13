/*
 * Base of the tests that play the game: each test gets a fresh stand-in server and client with one player
 * logged in, and helpers for the actions a player takes.
 */
package com.selnenia;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

public abstract class GameTest {
    /** The first air layer above the flat ground. */
    protected static final int Y = Level.GROUND_TOP + 1;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft mc;

    @BeforeEach
    void boot() {
        Main.boot();
        level = Main.server().overworld();
        player = Main.server().getPlayers().get(0);
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void logOut() {
        Main.shutdown();
    }

    protected static void tick(int ticks) {
        Main.tick(ticks);
    }

    protected void place(BlockPos pos, Block block) {
        place(pos, block.defaultBlockState());
    }

    protected void place(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Puts a stack in the player's main hand on the server. */
    protected ItemStack hold(ItemLike item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    protected static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
    }

    /** A server-side right click on a block with what the player holds. */
    protected InteractionResult useOn(BlockPos pos) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos));
    }

    /** A right click on a block made on the client, as a player does; the server handles it on the next tick. */
    protected InteractionResult clientUseOn(BlockPos pos) {
        InteractionResult result = mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit(pos));
        tick(1);
        return result;
    }
}
