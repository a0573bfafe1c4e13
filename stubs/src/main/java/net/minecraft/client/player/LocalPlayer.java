// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Minecraft sends a container-close packet here; this stub instead runs a task on the server that
 * closes a menu with the same id.
 */
public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID id) {
        super(level, id);
        this.minecraft = minecraft;
    }

    /** Closes the open menu here and tells the server. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) {
            int id = containerMenu.containerId;
            Connection connection = minecraft.getConnection();
            connection.sendToServer(() -> {
                ServerPlayer player = connection.getPlayer();
                if (player != null && player.containerMenu != null && player.containerMenu.containerId == id) player.doCloseContainer();
            });
        }
        super.closeContainer();
        if (minecraft.screen != null) minecraft.setScreen(null);
    }
}
