// Stand-in for Minecraft's Font: a fixed-width font of 6 pixels a character and 9 a line.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
