// Stand-in for Minecraft's ChatFormatting (the styles the mods apply).
package net.minecraft;

public enum ChatFormatting {
    RED
}
