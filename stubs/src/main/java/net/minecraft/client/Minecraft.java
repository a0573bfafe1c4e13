// Stand-in for Minecraft's client: world, player, screen, font, options and renderers. Instead of a real
// window it takes key presses, typed characters, clicks and scrolls, and draws the screen into an image.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.Connection;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /**
     * The GUI size is fixed here, unlike Minecraft, which derives it from the window size and GUI
     * scale.
     */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static Minecraft instance;

    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    public final MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final Options options = new Options();
    private final Connection connection;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private EntityRenderDispatcher entityRenderDispatcher;
    private BlockEntityRenderDispatcher blockEntityRenderDispatcher;

    public Minecraft(Connection connection) {
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(this, connection);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Connection getConnection() { return connection; }

    /** The stand-in client is always connected to a separate server, never to one it hosts. */
    public boolean isLocalServer() { return false; }

    /**
     * A null screen only closes the open one here, whereas Minecraft shows the title screen when
     * no world is loaded.
     */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** One client tick: packets from the server, then the world and the open screen. */
    public void tick() {
        connection.handleClientbound();
        if (level != null) level.tick();
        if (screen != null) screen.tick();
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        level = null;
        player = null;
    }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, blockRenderer);
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        if (blockEntityRenderDispatcher == null) blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(itemRenderer, blockRenderer);
        return blockEntityRenderDispatcher;
    }

    /** Draws the open screen into an image, with the mouse at the given place. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this, new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    // ---- the stand-in window's input ----

    public void keyPress(int keyCode) {
        InputConstants.setKeyDown(keyCode, true);
        if (screen != null) screen.keyPressed(keyCode, 0, 0);
    }

    public void keyRelease(int keyCode) { InputConstants.setKeyDown(keyCode, false); }

    public void typeText(String text) {
        for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c, 0);
    }

    public void click(double x, double y, int button) {
        if (screen != null) screen.mouseClicked(x, y, button);
    }

    public void scroll(double x, double y, double amount) {
        if (screen != null) screen.mouseScrolled(x, y, 0.0, amount);
    }
}
