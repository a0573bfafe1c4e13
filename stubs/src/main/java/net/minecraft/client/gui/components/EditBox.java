// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    @Override
    public void onClick(double mouseX, double mouseY) { setFocused(true); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || value.length() >= maxLength) return false;
        // Text is only appended: there is no cursor, and characters that Minecraft forbids in chat
        // are not rejected.
        String next = value + codePoint;
        if (filter.test(next)) value = next;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; Minecraft's EditBox also handles the arrows, delete, home,
        // end and clipboard keys.
        if (!isFocused() || keyCode != InputConstants.KEY_BACKSPACE) return false;
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.drawString(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
