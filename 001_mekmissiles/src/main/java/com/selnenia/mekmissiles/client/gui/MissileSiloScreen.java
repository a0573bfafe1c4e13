/*
 * Draws the controller panel entirely from filled rectangles, with no texture. renderBg draws the
 * frame, the slot wells and the two gauges, and renderLabels draws the text in panel-relative
 * coordinates. Both read the silo block entity from the client level through silo(). When that
 * entity is absent, the gauges stay empty and the performance and fuel sections are skipped. The
 * three text fields accept only strings that fit an int. fire() turns the field values into a
 * LaunchMissilePayload sent to the server with the menu's block position.
 */
package com.selnenia.mekmissiles.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.selnenia.mekmissiles.common.block.MissileSilo;
import com.selnenia.mekmissiles.common.blockentity.MissileSiloBlockEntity;
import com.selnenia.mekmissiles.common.menu.MissileSiloMenu;
import com.selnenia.mekmissiles.common.missile.MissileSlots;
import com.selnenia.mekmissiles.common.missile.MissileSpec;
import com.selnenia.mekmissiles.network.LaunchMissilePayload;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Launch Controller screen. It shows whether the silo is formed, the energy and fuel gauges, the rocket part
 * slots, the performance forecast of the assembled rocket and the fuel status, and provides the targeting fields
 * plus a FIRE button. The values are read from the silo every frame, so they change live.
 */
public class MissileSiloScreen extends AbstractContainerScreen<MissileSiloMenu> {

    /**
     * Text colours; the last three carry an explicit opaque alpha byte.
     */
    private static final int LABEL_COLOR = 0x404040;
    private static final int VALUE_COLOR = 0x1F1F1F;
    private static final int MUTED_COLOR = 0x707070;
    private static final int READY_COLOR = 0xFF2E7D32;
    private static final int NOT_READY_COLOR = 0xFFC62828;
    private static final int WARN_COLOR = 0xFFB25000;

    /** Gauge geometry, measured from the left edge. */
    private static final int BAR_LEFT = 8;
    /**
     * The gauge fill spans BAR_RIGHT - BAR_LEFT = 104 pixels, the same width as the FIRE button.
     */
    private static final int BAR_RIGHT = 112;
    private static final int BAR_HEIGHT = 6;
    private static final int ENERGY_BAR_Y = 112;
    private static final int TANK_BAR_Y = 138;

    /** Two columns of performance lines. */
    private static final int STATS_A = 194;
    /**
     * The second column starts 84 pixels right of the first.
     */
    private static final int STATS_B = 278;
    /**
     * Pixel width passed to wrap() for the fuel status lines.
     */
    private static final int STATS_WIDTH = 158;
    private static final int ROW = 11;
    /**
     * Y offset of the rule above the player inventory; the Inventory label sits six pixels below
     * it.
     */
    private static final int DIVIDER_Y = 172;

    /**
     * Created in init(), so they are null until the screen is first initialised.
     */
    private EditBox xBox;
    private EditBox zBox;
    private EditBox burstBox;

    public MissileSiloScreen(MissileSiloMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Must be set before init(), because super.init() centres the panel from these sizes to
        // compute leftPos and topPos.
        this.imageWidth = 360;
        this.imageHeight = 272;
    }

    @Override
    protected void init() {
        super.init();

        xBox = new EditBox(this.font, this.leftPos + 26, this.topPos + 30, 80, 14, Component.literal("X"));
        zBox = new EditBox(this.font, this.leftPos + 26, this.topPos + 48, 80, 14, Component.literal("Z"));
        burstBox = new EditBox(this.font, this.leftPos + 44, this.topPos + 66, 62, 14, Component.literal("Burst"));
        // The filter vetoes any edit that would leave the field outside isIntInput, so the stored
        // text is always blank, a lone minus or a valid int.
        xBox.setFilter(MissileSiloScreen::isIntInput);
        zBox.setFilter(MissileSiloScreen::isIntInput);
        burstBox.setFilter(MissileSiloScreen::isIntInput);
        // Without a saved target the fields stay blank, and fire() does nothing until both
        // coordinates are typed.
        if (menu.isInitTargetSet()) {
            xBox.setValue(Integer.toString(menu.getInitTargetX()));
            zBox.setValue(Integer.toString(menu.getInitTargetZ()));
        } else {
            xBox.setValue("");
            zBox.setValue("");
        }
        burstBox.setValue(Integer.toString(menu.getInitAirburst()));
        // Ten characters fit every positive int's digits, but a negative coordinate is limited to
        // nine digits after the minus.
        xBox.setMaxLength(10);
        zBox.setMaxLength(10);
        burstBox.setMaxLength(6);
        this.addRenderableWidget(xBox);
        this.addRenderableWidget(zBox);
        this.addRenderableWidget(burstBox);

        // Sits under the tank gauge and matches its width.
        this.addRenderableWidget(Button.builder(Component.literal("FIRE"), btn -> fire())
                .bounds(this.leftPos + 8, this.topPos + 150, 104, 16).build());
    }

    /**
     * Blank and a lone "-" are allowed so the user can clear a field or start a negative number.
     * Because && binds tighter than ||, the bitLength test applies only to matched digit strings.
     * It keeps the value inside int range: "2147483648" has bit length 32 and is rejected, while
     * "-2147483648" has 31 and is accepted.
     */
    private static boolean isIntInput(String s) {
        return s.isEmpty() || s.equals("-") || s.matches("-?\\d+") && new BigInteger(s).bitLength() < 32;
    }

    /**
     * Returns the fallback for blank, a lone minus, or anything Integer.parseInt refuses.
     */
    private int parseOr(EditBox box, int fallback) {
        String s = box.getValue();
        if (s.isEmpty() || s.equals("-")) return fallback;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void fire() {
        String xs = xBox.getValue();
        String zs = zBox.getValue();
        // Both coordinates must hold a number; a blank burst field is allowed and becomes 0.
        if (xs.isEmpty() || xs.equals("-") || zs.isEmpty() || zs.equals("-")) return;
        int x = parseOr(xBox, 0);
        int z = parseOr(zBox, 0);
        int burst = parseOr(burstBox, 0);
        // Negative burst values are raised to 0 before sending.
        if (burst < 0) burst = 0;
        PacketDistributor.sendToServer(new LaunchMissilePayload(menu.getPos(), x, z, burst));
    }

    /** The silo's block entity, or null if there is none on the client. */
    @Nullable
    private MissileSiloBlockEntity silo() {
        if (minecraft == null || minecraft.level == null) return null;
        BlockEntity be = minecraft.level.getBlockEntity(menu.getPos());
        // Yields null when the block at the menu position is not a silo, such as after it has been
        // broken.
        return be instanceof MissileSiloBlockEntity ms ? ms : null;
    }

    /** Whether the multiblock is formed, checked against the live world so the status line updates as it is built. */
    private boolean siloReady() {
        MissileSiloBlockEntity be = silo();
        if (be == null || minecraft == null || minecraft.level == null) return false;
        // Uses the silo's stored facing to test the structure in the client world, so the result
        // follows blocks placed or removed while the screen is open.
        return MissileSilo.isValid(minecraft.level, menu.getPos(), be.getFacing());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean typing = xBox.isFocused() || zBox.isFocused() || burstBox.isFocused();
        // While a field has focus, the inventory key is consumed here so typing that letter does
        // not close the screen. All other keys go to super, which routes them to the focused
        // field.
        if (typing && minecraft != null && minecraft.options.keyInventory.isActiveAndMatches(
                InputConstants.getKey(keyCode, scanCode))) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;
        // Light grey panel with a one-pixel bevel outside it: white on the top and left edges,
        // dark grey on the bottom and right edges.
        graphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xFFC6C6C6);
        graphics.fill(left - 1, top - 1, left + this.imageWidth + 1, top, 0xFFFFFFFF);
        graphics.fill(left - 1, top, left, top + this.imageHeight, 0xFFFFFFFF);
        graphics.fill(left - 1, top + this.imageHeight, left + this.imageWidth + 1,
                top + this.imageHeight + 1, 0xFF555555);
        graphics.fill(left + this.imageWidth, top, left + this.imageWidth + 1,
                top + this.imageHeight, 0xFF555555);

        // Dark header behind the title
        graphics.fill(left + 4, top + 4, left + this.imageWidth - 4, top + 16, 0xFF2B2B2B);
        // Divider between the target controls and the rocket slots
        graphics.fill(left + 116, top + 20, left + 117, top + 166, 0xFF8B8B8B);
        // Divider between the rocket slots and the performance table
        graphics.fill(left + 188, top + 20, left + 189, top + 166, 0xFF8B8B8B);
        // Horizontal rule above the player inventory
        graphics.fill(left + 4, top + DIVIDER_Y, left + this.imageWidth - 4, top + DIVIDER_Y + 1, 0xFF8B8B8B);

        // Rocket part slots, then the player inventory
        for (int i = 0; i < MissileSiloMenu.MACHINE_SLOTS; i++) {
            // Positions come from the menu's layout constants, so changing those constants moves
            // these wells with them.
            drawSlot(graphics, left + MissileSiloMenu.SLOT_X, top + MissileSiloMenu.SLOT_TOP + i * MissileSiloMenu.SLOT_SPACING);
        }
        // The 3x9 main inventory, then the hotbar row at its own Y.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, left + MissileSiloMenu.INVENTORY_X + col * MissileSiloMenu.SLOT_SPACING,
                        top + MissileSiloMenu.INVENTORY_Y + row * MissileSiloMenu.SLOT_SPACING);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(graphics, left + MissileSiloMenu.INVENTORY_X + col * MissileSiloMenu.SLOT_SPACING, top + MissileSiloMenu.HOTBAR_Y);
        }

        // The gauges are refreshed every frame; a null block entity gives a fraction of 0 and an
        // empty bar.
        MissileSiloBlockEntity be = silo();
        drawBar(graphics, left, top + ENERGY_BAR_Y, energyFraction(be), 0xFFB8860B);
        drawBar(graphics, left, top + TANK_BAR_Y, tankFraction(be), 0xFF2F6F8F);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y) {
        // An 18x18 dark border around a 16x16 well, the size of an item icon drawn at x, y.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    private void drawBar(GuiGraphics graphics, int left, int y, double fraction, int colour) {
        graphics.fill(left + BAR_LEFT - 1, y - 1, left + BAR_RIGHT + 1, y + BAR_HEIGHT + 1, 0xFF373737);
        graphics.fill(left + BAR_LEFT, y, left + BAR_RIGHT, y + BAR_HEIGHT, 0xFF555555);
        // The fraction is clamped to 0..1 and scaled to 104 pixels, so 0.5 gives 52. A zero width
        // skips the fill.
        int width = (int) Math.round((BAR_RIGHT - BAR_LEFT) * Math.max(0.0, Math.min(1.0, fraction)));
        if (width > 0) {
            graphics.fill(left + BAR_LEFT, y, left + BAR_LEFT + width, y + BAR_HEIGHT, colour);
        }
    }

    private double energyFraction(@Nullable MissileSiloBlockEntity be) {
        // A non-positive maximum yields 0 instead of dividing by zero.
        return be == null || be.getEnergy().getMaxEnergyStored() <= 0 ? 0.0
                : (double) be.getEnergy().getEnergyStored() / be.getEnergy().getMaxEnergyStored();
    }

    private double tankFraction(@Nullable MissileSiloBlockEntity be) {
        return be == null || be.getFuelTank().getCapacity() <= 0 ? 0.0
                : (double) be.getFuelTank().getStored() / be.getFuelTank().getCapacity();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The pose is already offset to the panel origin here, so these coordinates are relative
        // to leftPos and topPos.
        graphics.drawString(this.font, "Missile Launch Controller", 8, 6, 0xFFFFFF, false);
        graphics.drawString(this.font, "Inventory", MissileSiloMenu.INVENTORY_X, 178, LABEL_COLOR, false);

        graphics.drawString(this.font, "Target", 8, 20, LABEL_COLOR, false);
        graphics.drawString(this.font, "X", 12, 33, LABEL_COLOR, false);
        graphics.drawString(this.font, "Z", 12, 51, LABEL_COLOR, false);
        graphics.drawString(this.font, "Burst", 12, 69, LABEL_COLOR, false);

        boolean silo = siloReady();
        graphics.drawString(this.font, silo ? "Silo: FORMED" : "Silo: INCOMPLETE",
                8, 88, silo ? READY_COLOR : NOT_READY_COLOR, false);

        MissileSiloBlockEntity be = silo();
        graphics.drawString(this.font, energyLine(be), 8, 102, LABEL_COLOR, false);
        graphics.drawString(this.font, tankLine(be), 8, 128, LABEL_COLOR, false);

        graphics.drawString(this.font, "Rocket", 122, 20, LABEL_COLOR, false);
        for (int i = 0; i < MissileSiloMenu.MACHINE_SLOTS; i++) {
            // Indexes past MissileSlots.COUNT up to MACHINE_SLOTS are labelled Fuel. This relies
            // on the menu's first MACHINE_SLOTS slots being the rocket slots in drawing order. A
            // label is dark when its slot holds an item and muted when it is empty.
            String name = i < MissileSlots.COUNT
                    ? MissileSlots.definition(i).label() : "Fuel";
            boolean filled = !menu.slots.get(i).getItem().isEmpty();
            graphics.drawString(this.font, name, 144, MissileSiloMenu.SLOT_TOP + i * MissileSiloMenu.SLOT_SPACING + 4,
                    filled ? VALUE_COLOR : MUTED_COLOR, false);
        }

        // Without a block entity, the performance table and fuel status are left blank.
        if (be == null) return;
        // The spec is rebuilt from the current parts every frame, so the forecast follows slot
        // changes immediately.
        MissileSpec spec = be.buildSpec();

        // Flight performance
        graphics.drawString(this.font, "Class: " + spec.missileClass().label(), STATS_A, 24, VALUE_COLOR, false);
        graphics.drawString(this.font, spec.flightProfile().label(), STATS_A, 35, MUTED_COLOR, false);

        // When the rocket cannot lift off, T/W turns orange and a T/W LOW flag appears below it.
        boolean lifts = spec.canLiftOff();
        graphics.drawString(this.font, "Cruise: " + format(spec.speed()), STATS_A, 50, VALUE_COLOR, false);
        graphics.drawString(this.font, "Delta-v: " + format(spec.deltaV()), STATS_B, 50, VALUE_COLOR, false);
        graphics.drawString(this.font, "Climb: " + format(spec.climbSpeed()), STATS_A, 61, VALUE_COLOR, false);
        graphics.drawString(this.font, "T/W: " + format(spec.thrustToWeight()), STATS_B, 61,
                lifts ? VALUE_COLOR : WARN_COLOR, false);
        // Range is rounded to a whole number, while the other values use two decimals.
        graphics.drawString(this.font, "Range: " + Math.round(spec.maxRange()), STATS_A, 72, VALUE_COLOR, false);
        graphics.drawString(this.font, "Mass: " + format(spec.totalMass()), STATS_B, 72, VALUE_COLOR, false);
        graphics.drawString(this.font, "CEP: " + format(spec.cep()), STATS_A, 83, VALUE_COLOR, false);
        if (!lifts) {
            graphics.drawString(this.font, "T/W LOW", STATS_B, 83, WARN_COLOR, false);
        }

        // Launch readiness and fuel
        int builtTier = be.getSiloTier();
        // A tier of 0 or less means no pad is built. For example, built tier 1 against required
        // tier 2 shows "Pad: T1, need T2" in red.
        boolean padOk = builtTier >= spec.requiredSiloTier();
        String padText = builtTier <= 0
                ? "Pad: none, need T" + spec.requiredSiloTier()
                : "Pad: T" + builtTier + (padOk ? "" : ", need T" + spec.requiredSiloTier());
        graphics.drawString(this.font, padText, STATS_A, 100, padOk ? VALUE_COLOR : NOT_READY_COLOR, false);
        graphics.drawString(this.font, warheadLine(spec), STATS_A, 111,
                spec.payloadFits() ? VALUE_COLOR : NOT_READY_COLOR, false);
        graphics.drawString(this.font, "Fuel: " + spec.fuelName(), STATS_A, 122,
                spec.hasFuel() ? VALUE_COLOR : MUTED_COLOR, false);
        graphics.drawString(this.font, format(be.getLoadedFuelMass()) + " / " + format(be.getFuelCapacity()),
                STATS_A, 133, MUTED_COLOR, false);

        // Fuel status, wrapped to the column width
        String status = be.fuelStatus();
        // Only a status that begins with "Fuelling" or equals "Fuelled" is shown green; every
        // other status is orange. Each wrapped line sits 10 pixels below the previous one.
        boolean good = status.startsWith("Fuelling") || status.equals("Fuelled");
        int y = 147;
        for (String line : wrap(status, STATS_WIDTH)) {
            graphics.drawString(this.font, line, STATS_A, y, good ? READY_COLOR : WARN_COLOR, false);
            y += 10;
        }
    }

    /** Wraps text to fit a pixel width, breaking at spaces. */
    private List<String> wrap(String text, int maxWidth) {
        // A greedy fill that starts a new line when adding the next word would exceed maxWidth.
        // Empty text returns no lines.
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            // The length check keeps a single word wider than maxWidth from emitting an empty line
            // first; such a word gets a line of its own.
            if (this.font.width(candidate) > maxWidth && current.length() > 0) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (current.length() > 0) {
            lines.add(current.toString());
        }
        return lines;
    }

    private String energyLine(@Nullable MissileSiloBlockEntity be) {
        // Without a block entity only the bare label is shown.
        if (be == null) return "Energy";
        return "Energy " + compact(be.getEnergy().getEnergyStored())
                + "/" + compact(be.getEnergy().getMaxEnergyStored());
    }

    private String tankLine(@Nullable MissileSiloBlockEntity be) {
        if (be == null) return "Tank";
        return "Tank " + compact(be.getFuelTank().getStored())
                + "/" + compact(be.getFuelTank().getCapacity()) + " mB";
    }

    /** A short number so large FE and fuel values fit the small labels. */
    private String compact(long value) {
        // For example, 1500 gives "1.5k", 25_000 gives "25k" (truncated), and 12_345_678 gives
        // "12M". The %.1f branches round, so 9999 becomes "10.0k". Locale.ROOT keeps the decimal
        // point a dot.
        if (value < 1000) return Long.toString(value);
        if (value < 10_000) return String.format(Locale.ROOT, "%.1fk", value / 1000.0);
        if (value < 1_000_000) return (value / 1000) + "k";
        if (value < 10_000_000) return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0);
        return (value / 1_000_000) + "M";
    }

    private String warheadLine(MissileSpec spec) {
        // Three cases: no warhead, a warhead above the rated tier, or one that fits.
        if (!spec.hasPayload()) return "Warhead: none, max T" + spec.payloadRating();
        if (!spec.payloadFits()) return "Warhead T" + spec.payloadTier() + " over max T" + spec.payloadRating();
        return "Warhead: T" + spec.payloadTier() + ", max T" + spec.payloadRating();
    }

    private String format(double value) {
        // Locale.ROOT keeps the dot separator whatever the player's locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background dims the world first, super then draws the panel, slots, labels and
        // widgets, and the tooltip is drawn last so it sits on top.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
