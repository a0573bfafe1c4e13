/*
 * Draws the client-side tracking console for a radar block: a square scope with grid rings, a
 * rotating sweep and one blip per track, plus a text panel listing contacts with bearing,
 * distance, altitude, ETA and impact point. Every frame it looks up the block entity at the menu's
 * position in the client level. When that lookup fails, the scope shows only its grid and the
 * panel reads OFFLINE with no contacts. renderBg paints the frame and scope, then renderLabels
 * paints text in coordinates relative to the panel's top-left corner. Blip placement and the
 * "Scope" label both take their scale from scopeRange, so the two always agree.
 */
package com.selnenia.mekmissiles.client.gui;

import com.selnenia.mekmissiles.common.blockentity.RadarBlockEntity;
import com.selnenia.mekmissiles.common.menu.RadarMenu;
import com.selnenia.mekmissiles.common.radar.RadarTrack;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class RadarScreen extends AbstractContainerScreen<RadarMenu> {

    private static final int LABEL_COLOR = 0x404040;
    private static final int VALUE_COLOR = 0x1F1F1F;
    private static final int MUTED_COLOR = 0x707070;
    private static final int READY_COLOR = 0xFF2E7D32;
    private static final int ALARM_COLOR = 0xFFC62828;
    private static final int WARN_COLOR = 0xFFB25000;

    /**
     * Pixel offsets from leftPos/topPos. The scope spans x 8 to 136, the divider sits at x 140,
     * and the contact list starts at x 146.
     */
    private static final int SCOPE_X = 8;
    private static final int SCOPE_Y = 22;
    private static final int SCOPE_SIZE = 128;
    private static final int SCOPE_RADIUS = SCOPE_SIZE / 2;
    private static final int LIST_X = 146;
    private static final int LIST_Y = 22;
    private static final int LIST_WIDTH = 174;
    /**
     * Each contact takes two text lines, drawn at y and y + 10, so 22 pixels leaves a small gap
     * between rows.
     */
    private static final int ROW_HEIGHT = 22;

    private static final int SCOPE_BACKGROUND = 0xFF0B1A0B;
    private static final int SCOPE_GRID = 0xFF1E4620;
    private static final int SCOPE_SWEEP = 0xFF3FBF4A;
    private static final int SCOPE_BLIP = 0xFFFF5252;
    private static final int SCOPE_BLIP_EXO = 0xFFFFD54F;

    public RadarScreen(final RadarMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title);
        // AbstractContainerScreen centres the panel from these sizes when the screen initialises,
        // so they must be set here in the constructor.
        this.imageWidth = 328;
        this.imageHeight = 178;
    }

    /**
     * The block entity is resolved again on every call, not cached. If the block is removed or
     * replaced while the screen is open, this returns null and the screen falls back to the
     * offline display.
     */
    private @Nullable RadarBlockEntity radar() {
        if (this.minecraft == null || this.minecraft.level == null) {
            return null;
        }
        final BlockEntity be = this.minecraft.level.getBlockEntity(this.menu.getPos());
        return be instanceof RadarBlockEntity found ? found : null;
    }

    /**
     * An empty list stands in for a missing radar, so the list code needs no separate null branch.
     */
    private List<RadarTrack> tracks(@Nullable final RadarBlockEntity be) {
        return be == null ? List.of() : be.getTracks();
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        final int left = this.leftPos;
        final int top = this.topPos;

        // A light top and left edge and a dark bottom and right edge around the grey fill give the
        // panel a raised bevel.
        graphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xFFC6C6C6);
        graphics.fill(left - 1, top - 1, left + this.imageWidth + 1, top, 0xFFFFFFFF);
        graphics.fill(left - 1, top, left, top + this.imageHeight, 0xFFFFFFFF);
        graphics.fill(left - 1, top + this.imageHeight, left + this.imageWidth + 1, top + this.imageHeight + 1, 0xFF555555);
        graphics.fill(left + this.imageWidth, top, left + this.imageWidth + 1, top + this.imageHeight, 0xFF555555);

        graphics.fill(left + 4, top + 4, left + this.imageWidth - 4, top + 16, 0xFF2B2B2B);
        // This is the vertical divider between the scope and the contact list.
        graphics.fill(left + 140, top + 20, left + 141, top + this.imageHeight - 6, 0xFF8B8B8B);

        drawScope(graphics, left + SCOPE_X, top + SCOPE_Y, radar());
    }

    private void drawScope(final GuiGraphics graphics, final int x, final int y, @Nullable final RadarBlockEntity be) {
        graphics.fill(x - 1, y - 1, x + SCOPE_SIZE + 1, y + SCOPE_SIZE + 1, 0xFF373737);
        graphics.fill(x, y, x + SCOPE_SIZE, y + SCOPE_SIZE, SCOPE_BACKGROUND);

        final int cx = x + SCOPE_RADIUS;
        final int cy = y + SCOPE_RADIUS;
        // A crosshair runs through the centre. The rings below have radii 63, 42 and 21 pixels,
        // because 64 * 2 / 3 truncates to 42 and 64 / 3 to 21.
        graphics.fill(x, cy, x + SCOPE_SIZE, cy + 1, SCOPE_GRID);
        graphics.fill(cx, y, cx + 1, y + SCOPE_SIZE, SCOPE_GRID);
        drawRing(graphics, cx, cy, SCOPE_RADIUS - 1);
        drawRing(graphics, cx, cy, SCOPE_RADIUS * 2 / 3);
        drawRing(graphics, cx, cy, SCOPE_RADIUS / 3);

        // A missing or unpowered radar gets only the empty grid, with no sweep and no blips.
        if (be == null || !be.isPowered()) {
            return;
        }

        long clientTicks = 0L;
        if (this.minecraft != null && this.minecraft.level != null) {
            clientTicks = this.minecraft.level.getGameTime();
        }
        // The sweep turns once every 80 game ticks, measured clockwise from straight up. For
        // example, tick 20 gives a quarter turn, where sin is 1 and cos is 0, so the line points
        // right. It uses game time, not partialTick, so it advances in whole-tick steps.
        final double sweep = (clientTicks % 80L) / 80.0 * Math.PI * 2.0;
        for (int r = 2; r < SCOPE_RADIUS - 1; r++) {
            final int px = cx + (int) Math.round(Math.sin(sweep) * r);
            final int py = cy - (int) Math.round(Math.cos(sweep) * r);
            graphics.fill(px, py, px + 1, py + 1, SCOPE_SWEEP);
        }

        final double range = scopeRange(be);
        for (final RadarTrack track : be.getTracks()) {
            final double dx = track.x() - (this.menu.getPos().getX() + 0.5D);
            final double dz = track.z() - (this.menu.getPos().getZ() + 0.5D);
            // The scope range is mapped onto 61 pixels. With a range of 200 the scale is 0.305 px
            // per block, so a contact 100 blocks along +x lands 31 px right of centre. Screen y
            // grows downward like world z, so +z is drawn down the scope.
            final double scale = (SCOPE_RADIUS - 3.0D) / range;
            int px = cx + (int) Math.round(dx * scale);
            int py = cy + (int) Math.round(dz * scale);
            // Clamping px and py to [origin + 1, origin + 125] keeps the 3x3 blip inside the
            // 128-pixel scope.
            px = Math.max(x + 1, Math.min(x + SCOPE_SIZE - 3, px));
            py = Math.max(y + 1, Math.min(y + SCOPE_SIZE - 3, py));
            final int colour = track.exo() ? SCOPE_BLIP_EXO : SCOPE_BLIP;
            graphics.fill(px - 1, py - 1, px + 2, py + 2, colour);
        }
    }

    // Scope range grows past the radar range so every tracked contact stays on screen.
    private double scopeRange(final RadarBlockEntity be) {
        // The range never drops below 1, so the scale in drawScope never divides by zero. Each
        // track's distance is padded by 10 percent: with a radar range of 100 and a contact 150
        // away, the scope range becomes 165 and the contact sits inside the rim.
        double range = Math.max(1.0D, be.getRange());
        final double px = this.menu.getPos().getX() + 0.5D;
        final double pz = this.menu.getPos().getZ() + 0.5D;
        for (final RadarTrack track : be.getTracks()) {
            final double distance = track.distanceTo(px, pz) * 1.1D;
            if (distance > range) {
                range = distance;
            }
        }
        return range;
    }

    private void drawRing(final GuiGraphics graphics, final int cx, final int cy, final int radius) {
        // Each ring is 96 dots. At radius 63 the circumference is about 396 pixels, so the outer
        // ring is dotted with gaps of roughly 4 pixels.
        for (int i = 0; i < 96; i++) {
            final double angle = i / 96.0D * Math.PI * 2.0D;
            final int px = cx + (int) Math.round(Math.sin(angle) * radius);
            final int py = cy - (int) Math.round(Math.cos(angle) * radius);
            graphics.fill(px, py, px + 1, py + 1, SCOPE_GRID);
        }
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        graphics.drawString(this.font, "Tracking Console", 8, 6, 0xFFFFFF, false);
        final RadarBlockEntity be = radar();
        String status = "OFFLINE";
        int statusColour = MUTED_COLOR;
        if (be != null) {
            status = be.statusLine();
            // Red means unpowered or contacts present, and green means powered with no contacts.
            statusColour = !be.isPowered() ? ALARM_COLOR
                    : be.getTracks().isEmpty() ? READY_COLOR : ALARM_COLOR;
        }
        // The status is right-aligned by subtracting its rendered width from the panel width minus
        // an 8-pixel margin.
        graphics.drawString(this.font, status, this.imageWidth - 8 - this.font.width(status), 6, statusColour, false);

        if (be != null) {
            // Scope shows the same enlarged range the blips use, so it can be larger than Range.
            graphics.drawString(this.font,
                    "Tier " + be.getTier() + "  Range " + be.getRange()
                            + "  Scope " + Math.round(scopeRange(be)),
                    8, 154, LABEL_COLOR, false);
            graphics.drawString(this.font, energyLine(be), 8, 165, LABEL_COLOR, false);
        }

        final List<RadarTrack> tracks = tracks(be);
        if (tracks.isEmpty()) {
            graphics.drawString(this.font, "No contacts", LIST_X, LIST_Y, MUTED_COLOR, false);
            graphics.drawString(this.font, "Sky clear within radar range.", LIST_X, LIST_Y + 12, MUTED_COLOR, false);
            return;
        }

        final double px = this.menu.getPos().getX() + 0.5D;
        final double py = this.menu.getPos().getY();
        final double pz = this.menu.getPos().getZ() + 0.5D;

        // 178 - 22 - 12 = 144 pixels of space, which fits 144 / 22 = 6 full rows.
        final int available = this.imageHeight - LIST_Y - 12;
        final int rows = Math.min(tracks.size(), available / ROW_HEIGHT);

        for (int i = 0; i < rows; i++) {
            final RadarTrack track = tracks.get(i);
            final int y = LIST_Y + i * ROW_HEIGHT;
            final String head = track.missileClass().label()
                    + "  " + track.bearingFrom(px, pz)
                    + "  " + Math.round(track.distanceTo(px, pz)) + "m";
            // ETA in ticks sets the colour: under 200 is alarm, 200 to 599 is warning (450, for
            // instance, is amber), and 600 or more is the normal value colour.
            final int headColour = track.etaTicks() < 200 ? ALARM_COLOR
                    : track.etaTicks() < 600 ? WARN_COLOR : VALUE_COLOR;
            graphics.drawString(this.font, trim(head, LIST_WIDTH), LIST_X, y, headColour, false);

            // py here holds the block's Y, not Z, so the altitude is height above the radar block.
            final String detail = "alt " + Math.round(track.altitudeAbove(py))
                    + "  ETA " + track.etaText()
                    + "  X " + track.impactX() + " Z " + track.impactZ();
            graphics.drawString(this.font, trim(detail, LIST_WIDTH), LIST_X, y + 10, MUTED_COLOR, false);
        }

        // With 9 tracks and 6 rows shown, "+3 more" appears directly under the last row.
        if (tracks.size() > rows) {
            graphics.drawString(this.font, "+" + (tracks.size() - rows) + " more",
                    LIST_X, LIST_Y + rows * ROW_HEIGHT, MUTED_COLOR, false);
        }
    }

    /**
     * Characters are dropped one at a time until the text plus "..." fits. At least one character
     * is always kept, even if the result is still wider than maxWidth.
     */
    private String trim(final String text, final int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        String cut = text;
        while (cut.length() > 1 && this.font.width(cut + "...") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    private String energyLine(final RadarBlockEntity be) {
        return "Energy " + compact(be.getEnergy().getEnergyStored())
                + "/" + compact(be.getEnergy().getMaxEnergyStored());
    }

    /**
     * 999 prints as "999", 2500 as "2.5k", 45678 as "45k" (integer division truncates), and
     * 2500000 as "2.5M". Locale.ROOT keeps the decimal point a dot.
     */
    private String compact(final long value) {
        if (value < 1000L) {
            return Long.toString(value);
        }
        if (value < 10_000L) {
            return String.format(Locale.ROOT, "%.1fk", value / 1000.0D);
        }
        if (value < 1_000_000L) {
            return (value / 1000L) + "k";
        }
        return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0D);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // super.render dims the world and draws the panel, so the tooltip comes last and sits
        // above everything.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
