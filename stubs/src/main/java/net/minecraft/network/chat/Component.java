// Stand-in for Minecraft's Component: chat and GUI text, literal or translated through the loaded language.
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }
}
