// Stand-in for Minecraft's GuiGraphics: draws rectangles and text into a BufferedImage (text in an AWT font,
// items as plain squares) and keeps the strings drawn so a run can read them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    /** Every string drawn, in order. */
    public final List<String> drawnText = new ArrayList<>();
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public BufferedImage image() { return image; }

    public PoseStack pose() { return pose; }

    private Vector3f offset() { return pose.last().pose().getTranslation(new Vector3f()); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f at = offset();
        graphics.setColor(new Color(color, true));
        graphics.fillRect((int) at.x + Math.min(x1, x2), (int) at.y + Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
        Vector3f at = offset();
        try {
            // As in the game, a colour without alpha is drawn opaque.
            graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
            graphics.drawString(text, (int) at.x + x, (int) at.y + y + 8);
        } catch (Throwable noFonts) {
            // A machine without fonts still gets the rectangles and the recorded text.
        }
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Items are drawn as a square of a colour taken from the item. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | stack.getItem().toString().hashCode() & 0xFFFFFF);
    }
}
