/*
 * The GPS targeter: used on a block, it tells the player that block's X and Z in chat, ready to be
 * typed into the launch controller's target fields. It stores nothing.
 */
package com.selnenia.mekmissiles.common.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** Reads out the coordinates of the block it is used on. */
public class GpsTargeterItem extends Item {
    /** Creates the targeter with the given item properties. */
    public GpsTargeterItem(Properties properties) {
        super(properties);
    }

    /** On the server, tells the player the clicked block's X and Z. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (!context.getLevel().isClientSide && player != null) {
            BlockPos pos = context.getClickedPos();
            player.displayClientMessage(Component.literal("GPS target: X " + pos.getX() + " Z " + pos.getZ()), false);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
