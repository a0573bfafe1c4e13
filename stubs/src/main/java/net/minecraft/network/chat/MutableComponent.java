// Stand-in for Minecraft's MutableComponent: a text with appended siblings (styles are not drawn).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String literal, @Nullable String key) {
        this.literal = literal;
        this.key = key;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Drops the style; the game's method applies the formatting to this component.
     */
    public MutableComponent withStyle(ChatFormatting style) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : Language.getInstance().getOrDefault(key));
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    @Override
    public String toString() { return getString(); }
}
