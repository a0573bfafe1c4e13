// Stand-in for Minecraft's KeyMapping: a named key binding.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int keyCode;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }

    /** NeoForge: whether the key is this binding's key. */
    public boolean isActiveAndMatches(InputConstants.Key key) { return key.getValue() == keyCode; }
}
