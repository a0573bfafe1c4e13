/*
 * Client screen for the bomb remote item, with two views switched by currentState. The constructor
 * copies the fuse and two flags out of the stack's data component and groups the linked bombs by
 * bomb id. Buttons change these local copies and then call init() to rebuild the widgets,
 * renderBackground() draws the panel and render() the text for the current view, and mouseScrolled
 * pages the coordinate list. The settings are sent to the server on DETONATE and again in onClose,
 * which also writes them back into the stack with the existing links and owner kept.
 */
package com.selnenia.mnwe.client.gui;

import com.selnenia.mnwe.common.item.component.BombRemoteData;
import com.selnenia.mnwe.common.item.component.LinkedBomb;
import com.selnenia.mnwe.network.DetonateBombsPayload;
import com.selnenia.mnwe.network.SyncRemoteSettingsPayload;
import com.selnenia.mnwe.registry.ModDataComponents;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class BombRemoteScreen extends Screen {

    /**
     * Held so onClose can write the edited settings back into this same stack.
     */
    private final ItemStack remoteStack;

    /**
     * Fuse in ticks (20 per second), edited here in steps of 20 and kept by the +/- buttons within
     * 0..12000.
     */
    private int fuse;
    private boolean sequential;
    private boolean ignoreRedstone;

    /**
     * Bomb id to its linked bombs. groupingBy builds a HashMap, so the order of the target buttons
     * follows the map, not the link order.
     */
    private final Map<String, List<LinkedBomb>> groupedBombs;

    private enum ViewState { MAIN, COORDS }
    private ViewState currentState = ViewState.MAIN;
    /**
     * Key into groupedBombs for the COORDS view; empty until a target button is pressed.
     */
    private String selectedBombType = "";

    /**
     * Index of the first coordinate row shown, kept within 0..size - MAX_VISIBLE_COORDS by
     * mouseScrolled.
     */
    private int coordsScrollOffset = 0;
    private static final int MAX_VISIBLE_COORDS = 8;

    private static final int MEK_TEXT_COLOR = 0x404040;
    private static final int LCD_TEXT_COLOR = 0xFF00FFFF;
    private static final int TERMINAL_GREEN = 0xFF00FF00;

    private static final int GUI_WIDTH = 220;
    private static final int GUI_HEIGHT = 166;

    public BombRemoteScreen(ItemStack stack) {
        super(Component.literal("Bomb Remote"));
        this.remoteStack = stack;

        // A stack without the component falls back to DEFAULT, so the screen always has data to
        // read.
        BombRemoteData data = stack.getOrDefault(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT);

        this.fuse = BombRemoteData.clampFuse(data.fuse());
        this.sequential = data.sequential();
        this.ignoreRedstone = data.ignoreRedstone();

        // A type with several linked bombs becomes one key with a list, which the buttons show as
        // the count.
        this.groupedBombs = data.linkedBombs().stream()
                .collect(Collectors.groupingBy(LinkedBomb::bombId));
    }

    private String formatBombName(String rawId) {
        // Removes every "mnwe:" occurrence and then capitalises each underscore word, so
        // "mnwe:big_bomb" becomes "Big Bomb". Empty words from doubled underscores are skipped,
        // and trim drops the trailing space.
        String stripped = rawId.replace("mnwe:", "");
        String[] words = stripped.split("_");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                formatted.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1))
                        .append(" ");
            }
        }
        return formatted.toString().trim();
    }

    @Override
    protected void init() {
        super.init();
        // The button callbacks call init() directly to rebuild labels and views, so old widgets
        // must be cleared here or each toggle would stack a second set of buttons.
        this.clearWidgets();

        // Both views are centred the same way and render() repeats this layout, so the two must
        // change together.
        int leftPos = (this.width - GUI_WIDTH) / 2;
        int topPos = (this.height - GUI_HEIGHT) / 2;

        if (currentState == ViewState.MAIN) {
            this.addRenderableWidget(Button.builder(Component.literal("Seq: " + (sequential ? "ON" : "OFF")), btn -> {
                sequential = !sequential;
                // Rebuilding is what refreshes the ON/OFF label.
                this.init();
            }).bounds(leftPos + 8, topPos + 25, 85, 20).build());

            this.addRenderableWidget(Button.builder(Component.literal("No RS: " + (ignoreRedstone ? "ON" : "OFF")), btn -> {
                ignoreRedstone = !ignoreRedstone;
                this.init();
            }).bounds(leftPos + 8, topPos + 48, 85, 20).build());

            this.addRenderableWidget(Button.builder(Component.literal("-"), btn -> {
                // The fuse buttons need no rebuild because the fuse value is drawn in render(),
                // not in a label.
                fuse = Math.max(0, fuse - 20);
            }).bounds(leftPos + 8, topPos + 75, 20, 20).build());

            this.addRenderableWidget(Button.builder(Component.literal("+"), btn -> {
                fuse = Math.min(BombRemoteData.MAX_FUSE, fuse + 20);
            }).bounds(leftPos + 73, topPos + 75, 20, 20).build());

            this.addRenderableWidget(Button.builder(Component.literal("DETONATE!"), btn -> {
                // Settings are queued before the detonate request, so the server receives the
                // current fuse and flags ahead of it. onClose then sends them again and saves them
                // to the stack.
                PacketDistributor.sendToServer(new SyncRemoteSettingsPayload(fuse, sequential, ignoreRedstone));
                PacketDistributor.sendToServer(new DetonateBombsPayload());
                this.onClose();
            }).bounds(leftPos + 8, topPos + 138, 204, 20).build());

            int yOffset = topPos + 25;
            // One button per bomb type, stacked 23 pixels apart down the right column.
            for (Map.Entry<String, List<LinkedBomb>> entry : groupedBombs.entrySet()) {
                String formattedName = formatBombName(entry.getKey());
                int count = entry.getValue().size();
                String buttonText = formattedName + " (" + count + ")";

                this.addRenderableWidget(Button.builder(Component.literal(buttonText), btn -> {
                    // The lambda captures this entry, so each button opens the list for its own
                    // type; the scroll offset resets so a shorter list never starts past its end.
                    this.selectedBombType = entry.getKey();
                    this.currentState = ViewState.COORDS;
                    this.coordsScrollOffset = 0;
                    this.init();
                }).bounds(leftPos + 105, yOffset, 107, 20).build());

                yOffset += 23;
            }
        }
        else if (currentState == ViewState.COORDS) {
            // The COORDS view has only a back button; the coordinate rows are drawn text, not
            // widgets.
            this.addRenderableWidget(Button.builder(Component.literal("<- Back"), btn -> {
                this.currentState = ViewState.MAIN;
                this.init();
            }).bounds(leftPos + 8, topPos + GUI_HEIGHT - 28, 60, 20).build());
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (currentState == ViewState.COORDS) {
            List<LinkedBomb> bombs = groupedBombs.get(selectedBombType);
            if (bombs != null && bombs.size() > MAX_VISIBLE_COORDS) {
                int maxScroll = bombs.size() - MAX_VISIBLE_COORDS;
                // Scrolling up (positive scrollY) lowers the offset, and the result is clamped, so
                // 12 bombs allow offsets 0 through 4. Shorter lists pass the event on to the
                // superclass.
                int scrollDirection = -(int)Math.signum(scrollY);
                coordsScrollOffset = Math.max(0, Math.min(maxScroll, coordsScrollOffset + scrollDirection));
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is filled in the background step, which super.render runs before the buttons,
        // so they sit on top of it; render draws the text after so it stays visible.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);

        int leftPos = (this.width - GUI_WIDTH) / 2;
        int topPos = (this.height - GUI_HEIGHT) / 2;

        graphics.fill(leftPos, topPos, leftPos + GUI_WIDTH, topPos + GUI_HEIGHT, 0xFFC6C6C6);
        graphics.fill(leftPos - 1, topPos - 1, leftPos + GUI_WIDTH + 1, topPos, 0xFFFFFFFF);
        graphics.fill(leftPos - 1, topPos, leftPos, topPos + GUI_HEIGHT, 0xFFFFFFFF);
        graphics.fill(leftPos - 1, topPos + GUI_HEIGHT, leftPos + GUI_WIDTH + 1, topPos + GUI_HEIGHT + 1, 0xFF555555);
        graphics.fill(leftPos + GUI_WIDTH, topPos, leftPos + GUI_WIDTH + 1, topPos + GUI_HEIGHT, 0xFF555555);

        graphics.fill(leftPos + 4, topPos + 4, leftPos + GUI_WIDTH - 4, topPos + 18, 0xFF2B2B2B);
        graphics.fill(leftPos + 4, topPos + 18, leftPos + GUI_WIDTH - 4, topPos + 19, 0xFF111111);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int leftPos = (this.width - GUI_WIDTH) / 2;
        int topPos = (this.height - GUI_HEIGHT) / 2;

        if (currentState == ViewState.MAIN) {
            graphics.drawString(this.font, "Bomb Remote Config", leftPos + 8, topPos + 7, LCD_TEXT_COLOR, false);
            graphics.drawString(this.font, "Linked Targets", leftPos + 120, topPos + 7, LCD_TEXT_COLOR, false);

            graphics.fill(leftPos + 98, topPos + 22, leftPos + 99, topPos + 130, 0xFFAAAAAA);
            graphics.fill(leftPos + 99, topPos + 22, leftPos + 100, topPos + 130, 0xFFFFFFFF);

            int lcdX = leftPos + 30;
            int lcdY = topPos + 75;
            graphics.fill(lcdX, lcdY, lcdX + 41, lcdY + 20, 0xFF111111);
            graphics.fill(lcdX + 1, lcdY + 1, lcdX + 40, lcdY + 19, 0xFF222222);

            float seconds = fuse / 20.0f;
            // Whole seconds print without decimals, for example 40 ticks gives "2s", while 30
            // ticks gives "1.5s".
            String fuseText = (fuse % 20 == 0 ? (int)seconds : String.format("%.1f", seconds)) + "s";
            int textWidth = this.font.width(fuseText);
            // Centred in the 41-pixel-wide display by subtracting half the text width from its
            // midpoint.
            graphics.drawString(this.font, fuseText, lcdX + 21 - (textWidth / 2), lcdY + 6, TERMINAL_GREEN, false);
        }
        else if (currentState == ViewState.COORDS) {
            String formattedName = formatBombName(selectedBombType);
            graphics.drawString(this.font, "Tracking: " + formattedName, leftPos + 8, topPos + 7, LCD_TEXT_COLOR, false);

            graphics.fill(leftPos + 8, topPos + 25, leftPos + GUI_WIDTH - 8, topPos + GUI_HEIGHT - 35, 0xFF111111);
            graphics.fill(leftPos + 9, topPos + 26, leftPos + GUI_WIDTH - 9, topPos + GUI_HEIGHT - 36, 0xFF1A1A1A);

            List<LinkedBomb> bombs = groupedBombs.get(selectedBombType);
            if (bombs != null) {
                int yOff = topPos + 30;

                // Shows at most eight rows from the offset; numbering uses i + 1 so labels stay
                // tied to list position while scrolling.
                int endIndex = Math.min(bombs.size(), coordsScrollOffset + MAX_VISIBLE_COORDS);
                for (int i = coordsScrollOffset; i < endIndex; i++) {
                    BlockPos pos = bombs.get(i).pos().pos();
                    String coordText = String.format("> Target %d:  X:%d Y:%d Z:%d", i + 1, pos.getX(), pos.getY(), pos.getZ());
                    graphics.drawString(this.font, coordText, leftPos + 14, yOff, TERMINAL_GREEN, false);
                    yOff += 12;
                }

                if (bombs.size() > MAX_VISIBLE_COORDS) {
                    int maxScroll = bombs.size() - MAX_VISIBLE_COORDS;
                    int scrollBarHeight = 96;
                    // With 12 bombs maxScroll is 4, so the handle is max(10, 96 / 5) = 19 pixels
                    // tall.
                    int handleHeight = Math.max(10, scrollBarHeight / (maxScroll + 1));
                    // The handle moves over the track height minus its own: at offset 2 of 4 it
                    // sits 2 * 77 / 4 = 38 pixels below the track top.
                    int handleY = topPos + 30 + (coordsScrollOffset * (scrollBarHeight - handleHeight) / maxScroll);

                    graphics.fill(leftPos + GUI_WIDTH - 15, topPos + 30, leftPos + GUI_WIDTH - 12, topPos + 30 + scrollBarHeight - 2, 0xFF333333);
                    graphics.fill(leftPos + GUI_WIDTH - 15, handleY, leftPos + GUI_WIDTH - 12, handleY + handleHeight, 0xFFAAAAAA);
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Sends the settings to the server on every close, including the one that follows
        // DETONATE.
        PacketDistributor.sendToServer(new SyncRemoteSettingsPayload(fuse, sequential, ignoreRedstone));

        BombRemoteData oldData = remoteStack.getOrDefault(ModDataComponents.BOMB_REMOTE_DATA.get(), BombRemoteData.DEFAULT);
        // Only the fuse and flags change; the linked bombs and owner are copied from the stack's
        // current data so they are kept.
        BombRemoteData newData = new BombRemoteData(oldData.linkedBombs(), fuse, sequential, ignoreRedstone, oldData.owner());
        remoteStack.set(ModDataComponents.BOMB_REMOTE_DATA.get(), newData);

        super.onClose();
    }
}
