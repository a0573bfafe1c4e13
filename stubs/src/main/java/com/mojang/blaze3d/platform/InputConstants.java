// Stand-in for Mojang's InputConstants: key codes, and the keys the stand-in window holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_E = 69;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_LSHIFT = 340;
    private static final Set<Integer> DOWN = new HashSet<>();

    private InputConstants() {}

    public static Key getKey(int keyCode, int scanCode) { return new Key(keyCode); }

    public static boolean isKeyDown(int keyCode) { return DOWN.contains(keyCode); }

    /** The stand-in window reports a key going down or up. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) DOWN.add(keyCode);
        else DOWN.remove(keyCode);
    }

    public record Key(int getValue) {
    }
}
