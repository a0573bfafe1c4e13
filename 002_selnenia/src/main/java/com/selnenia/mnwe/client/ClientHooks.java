/*
 * The client-only calls that common code makes. It is only reached behind a client-side check, so
 * a dedicated server never loads it or the screen classes it names.
 */
package com.selnenia.mnwe.client;

import com.selnenia.mnwe.client.gui.BombRemoteScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class ClientHooks {

    private ClientHooks() {
    }

    /** Opens the bomb remote's settings screen for the given remote stack. */
    public static void openBombRemoteScreen(ItemStack stack) {
        Minecraft.getInstance().setScreen(new BombRemoteScreen(stack));
    }
}
